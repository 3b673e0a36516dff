/*
 * Builds a dialog from the dialog_custom layout with a title, a message and two buttons. When
 * Builder.contentView is set, it instead hides the title, message and buttons and puts that view
 * in the content frame. Callers fill the Builder's fields, and create() reads them once. A button
 * without a listener dismisses the dialog, while a button with a listener leaves dismissing to
 * that listener.
 */
package com.tm.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tm.treasure.R;

/**
 * 通用对话框：标题、内容、左右两个按钮，或由 Builder.contentView 给出的整块内容。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Requested in the constructor because it must come before create() sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        /** Replaces title, message and buttons when set. */
        public View contentView;
        String title;
        String message;
        String leftText;
        String rightText;
        DialogInterface.OnClickListener leftListener;
        DialogInterface.OnClickListener rightListener;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(R.layout.dialog_custom);
            TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
            if (contentView != null) {
                dialog.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                ((FrameLayout) dialog.findViewById(R.id.dialog_content)).addView(contentView);
                // Returns early, so the title, message and button fields are ignored in this mode.
                return dialog;
            }
            titleView.setText(title);
            messageView.setText(message);
            // The left button reports BUTTON_NEGATIVE and the right one BUTTON_POSITIVE, so a
            // single listener can tell them apart.
            bindButton(dialog, R.id.dialog_left, leftText, leftListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, R.id.dialog_right, rightText, rightListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }

        private static void bindButton(final CustomDialog dialog, int id, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            TextView button = (TextView) dialog.findViewById(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener replaces the default dismissal, so it must close the dialog
                    // itself when needed.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
