/*
 * Stand-in for the Tencent QQ open SDK's result listener (the SDK is served by no registry).
 */
package com.tencent.tauth;

public interface IUiListener {
    /** @param response the JSON reply (a JSONObject) */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
