package com.tm.common.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the app's confirm dialogs.
 */
public final class DialogHelper {

    /**
     * A dialog with a title, a message and two buttons; each button calls its listener, which
     * dismisses the dialog itself.
     */
    public static CustomDialog createDialog(Context context, int titleRes, String message,
                                            int leftTextRes, DialogInterface.OnClickListener leftListener,
                                            int rightTextRes, DialogInterface.OnClickListener rightListener) {
        // The Builder fields are package-private, so code in this package fills them directly.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.title = context.getString(titleRes);
        builder.message = message;
        builder.leftText = context.getString(leftTextRes);
        // A null listener makes its button simply dismiss the dialog.
        builder.leftListener = leftListener;
        builder.rightText = context.getString(rightTextRes);
        builder.rightListener = rightListener;
        return builder.create();
    }
}
