package com.tm.netapi.exception;

/**
 * Thrown inside a request's stream when the reply cannot be used; BaseApi hands it on to the
 * listener as an ApiException.
 */
public class HttpTimeException extends RuntimeException {
    public HttpTimeException(String detailMessage) {
        // Unchecked, so it can be thrown from inside an Rx map function.
        super(detailMessage);
    }
}
