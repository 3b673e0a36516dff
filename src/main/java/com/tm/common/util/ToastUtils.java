/*
 * Shows a short toast through the application context, so the toast does not keep the passed-in
 * context alive.
 */
package com.tm.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Description: 短提示.
 */
public final class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
