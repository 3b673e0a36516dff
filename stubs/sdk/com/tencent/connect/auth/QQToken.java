/*
 * Stand-in for the Tencent QQ open SDK's token (the SDK is served by no registry). The expiry is
 * the public field "e", which the app's QqLoginHelper writes by reflection.
 */
package com.tencent.connect.auth;

public class QQToken {

    private String openId;
    private String accessToken;
    private int authSource;
    /** Expiry, in epoch seconds. */
    public long e = -1;

    /** @param appId the app's QQ id, which this stand-in does not check */
    public QQToken(String appId) {
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** @param expiresIn seconds from now, or null to leave the expiry as it is */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        if (expiresIn != null) {
            e = System.currentTimeMillis() / 1000 + Long.parseLong(expiresIn);
        }
    }

    public long getExpireTimeInSecond() {
        return e;
    }

    public int getAuthSource() {
        return authSource;
    }

    public void setAuthSource(int authSource) {
        this.authSource = authSource;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() != 0 && System.currentTimeMillis() / 1000 < e;
    }
}
