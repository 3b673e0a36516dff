package com.tm.treasure.init.model.po;

/**
 * The welcome-page record of one app version (a row of LOGIN_RECORD): isGuideShown true means the
 * welcome pages are still to be shown.
 */
public class LoginRecord {
    public Long id;
    public int versionCode;
    public boolean isGuideShown;

    public LoginRecord() {
    }

    public LoginRecord(Long id, int versionCode, boolean isGuideShown) {
        this.id = id;
        this.versionCode = versionCode;
        this.isGuideShown = isGuideShown;
    }
}
