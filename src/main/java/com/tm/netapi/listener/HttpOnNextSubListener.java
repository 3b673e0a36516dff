/*
 * Receives response data together with an Rx Subscription passed alongside it.
 */
package com.tm.netapi.listener;

import rx.Subscription;

public interface HttpOnNextSubListener {
    void onNext(Subscription subscription, String data);
}
