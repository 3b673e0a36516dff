/*
 * Reads the flag is_menu_guide_show from the preferences file pref_common through SpUtils.
 */
package com.tm.common.util;

import com.tm.treasure.TimeApplication;

/**
 * Description: 公共偏好 "pref_common" 中的标记.
 */
public final class CommonPrefs {

    public static boolean isMenuGuideShown() {
        return SpUtils.getBoolean(TimeApplication.getAppContext(), "pref_common", "is_menu_guide_show");
    }
}
