package com.tm.common.config;

/**
 * Description: 分享链接与文案。SHARE_HOST is the site that serves the share and guide pages; it is
 * not part of this app.
 */
public final class ShareConfig {
    /**
     * All five links start with this host, which must end in a slash because the paths below are
     * appended to it without one.
     */
    private static final String SHARE_HOST = "https://www.example.com/";

    /**
     * 邀请链接，参数：邀请码.
     */
    public static final String SHARE_URL_FORMAT = SHARE_HOST + "share/invite?code=%s";
    /**
     * 邀请文案，参数：昵称、邀请码、链接.
     */
    public static final String SHARE_TEXT_FORMAT = "%s邀请你加入时间矿工，一起挖矿赚TMC！邀请码：%s，下载地址：%s";
    /**
     * 应用下载链接.
     */
    public static final String shareUrl = SHARE_HOST + "download";
    /**
     * 分享应用文案，参数：链接.
     */
    public static final String shareTextFormat = "时间矿工：用手机时间挖矿赚TMC，下载地址：%s";
    /**
     * 猫咪分享链接，参数：猫咪 id.
     */
    public static final String SHARE_CAT_URL = SHARE_HOST + "share/cat?id=%d";
    /**
     * 猫咪分享文案，参数：链接.
     */
    public static final String SHARE_TEXT = "我在时间矿工养了一只猫咪，快来看看吧：%s";
    public static final String CAT_GUIDE_URL = SHARE_HOST + "guide/cat";
}
