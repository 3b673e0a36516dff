/*
 * Receives a tagged request's response text or its ApiException failure.
 */
package com.tm.netapi.listener;

import com.tm.netapi.exception.ApiException;

/**
 * 描述：http接口回调
 */

public interface HttpOnNextListener {
    void onError(ApiException e, String tag);

    void onNext(String response, String tag);
}
