/*
 * Stand-in for Tencent MTA's start-up exception (the MTA SDK is served by no registry).
 */
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
