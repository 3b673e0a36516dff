package com.tm.treasure.me.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

public class WebFragment extends BaseView {

    public WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.my_web_layout;
    }

    @Override
    public void initView() {
        super.initView();
        webView = findView(R.id.webview);

        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay in this WebView; other schemes are handed to whatever app handles
                // ACTION_VIEW, and a failure there is only logged.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    try {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Handled here: the WebView does not try the non-http URL itself.
                    return true;
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // Destroying the WebView stops its scripts and timers and dropping the reference lets it
        // be collected; later calls must expect webView to be null.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
