package com.tm.netapi.exception;

/**
 * A failed request as the listener sees it: the server's err_code and err_message, or the
 * transport failure as cause with a message to show.
 */
public class ApiException extends Exception {
    private int code;
    private String displayMessage;

    /**
     * Code stays 0, and the cause's message is shown until BaseApi replaces it with net_error.
     */
    public ApiException(Throwable e) {
        super(e);
        displayMessage = e.getMessage();
    }

    public ApiException(int code, String displayMessage) {
        // Both messages start equal; only displayMessage can be changed later.
        super(displayMessage);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
