package com.tm.netapi.listener;

import rx.c_2;

public interface HttpOnNextSubListener {
    /**
     * Passes the subscription along with the data so the receiver can keep or end it.
     */
    void onNext(c_2 subscription, String data);
}
