/*
 * Stand-in for the RongCloud IM SDK's client types (the SDK is served by no registry): the
 * callbacks and listeners the app implements. The client work itself is in RongIM and ImCloud.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public final class RongIMClient {

    private RongIMClient() {
    }

    public enum ErrorCode {
        NOT_INITIALIZED, NOT_CONNECTED
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The token was not issued by the IM service: the app should fetch a new one. */
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            CONNECTED("Connected."),
            CONNECTING("Connecting."),
            DISCONNECTED("Disconnected."),
            KICKED_OFFLINE_BY_OTHER_CLIENT("The same user connected on another device."),
            NETWORK_UNAVAILABLE("Network unavailable."),
            TOKEN_INCORRECT("Token incorrect."),
            SERVER_INVALID("Server invalid.");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        /** @param left messages of the same batch still to come (this service delivers one at a time) */
        boolean onReceived(Message message, int left);
    }
}
