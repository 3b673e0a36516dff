package com.tm.netapi.exception;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * retryWhen handler of a download: a request that fails on the network is sent again, up to three
 * times one second apart; any other failure ends the download at once.
 */
public final class DownErrorHandler implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private static final int RETRIES = 3;

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        // Attempts are numbered 1 to 4. With four IOExceptions in a row, the first three each wait
        // one second and retry, and the fourth is passed on as the error.
        return errors.zipWith(Observable.range(1, RETRIES + 1), new Func2<Throwable, Integer, Throwable>() {
            @Override
            public Throwable call(Throwable error, Integer attempt) {
                // null marks a retry. A non-IO error on attempt 1 is passed on at once.
                return error instanceof IOException && attempt <= RETRIES ? null : error;
            }
        }).flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable error) {
                return error == null ? Observable.timer(1, TimeUnit.SECONDS) : Observable.error(error);
            }
        });
    }
}
