/*
 * Request lifecycle callbacks: subclasses must handle start, progress, each item and completion,
 * while error and cancel default to doing nothing.
 */
package com.tm.netapi.listener;

public abstract class HttpListenerAdapter<T> {
    public abstract void onStart();

    public abstract void onProgress(int progress);

    public abstract void onNext(T t);

    public void onError(Throwable throwable) {

    }

    public abstract void onComplete();

    public void onCancel() {

    }
}
