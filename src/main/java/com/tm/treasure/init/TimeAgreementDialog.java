/*
 * Shows the privacy page from the app's assets in a WebView, sized to 80% of the screen height,
 * with agree and disagree buttons. Either button first dismisses the dialog and then calls
 * actionListener, if one was set. Dismissing comes first, so a listener that finishes its
 * activity, as RegisterActivity's does on disagree, acts only after the dialog is gone.
 */
package com.tm.treasure.init;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tm.common.util.DisplayUtils;
import com.tm.common.widget.BaseDialog;
import com.tm.treasure.R;

/**
 * 使用时间协议
 */
public final class TimeAgreementDialog extends BaseDialog {

    private TextView agreeView, disagreeView;
    private WebView webView;
    /**
     * Package-private, so callers in this package assign it directly. It may stay null, in which
     * case the buttons only dismiss the dialog.
     */
    OnActionListener actionListener;

    public TimeAgreementDialog(Context context) {
        super(context, false);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_time_agreenment;
    }

    @Override
    protected void onBindData(Object data) {

    }

    @Override
    protected void initViews() {
        webView = (WebView) findView(R.id.webview);
        agreeView = (TextView) findView(R.id.txt_agree);
        disagreeView = (TextView) findView(R.id.txt_disagree);


        // JavaScript is enabled for the local page, and the vertical scrollbar is hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl("file:///android_asset/privacy.html");

    }

    @Override
    protected int getDialogHeight() {
        // For example, a screen 2000 px high gives 1600; the cast drops any fraction.
        return (int) (DisplayUtils.getScreenHeight() * 0.8);
    }

    @Override
    protected void initListeners() {
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (null != actionListener) {
                    actionListener.onAgreeClick();
                }
            }
        });

        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (null != actionListener) {
                    actionListener.onDisagreeClick();
                }
            }
        });
    }

    public interface OnActionListener {
        void onAgreeClick();

        void onDisagreeClick();
    }
}
