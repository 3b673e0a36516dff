/*
 * Rx mapping step that passes a response through unchanged, but throws HttpTimeException when it
 * is null or its text is empty.
 */
package com.tm.netapi.http.validate;

import com.tm.netapi.exception.HttpTimeException;

import rx.functions.Func1;

public final class ResponseValidator implements Func1<Object, Object> {
    @Override
    public Object call(Object response) {
        if (response == null || "".equals(response.toString())) {
            throw new HttpTimeException("数据错误");
        }
        return response;
    }
}
