/*
 * WebViewClient for NewsDelegate that keeps HTTP and HTTPS navigation inside the WebView, hands
 * other schemes to other apps, refuses pages with certificate errors, and reports load start and
 * finish to the delegate's actionListener.
 */
package com.tm.treasure.mining.view;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class NewsWebViewClient extends WebViewClient {
    final NewsDelegate delegate;
    final Object homeUrl;

    public NewsWebViewClient(NewsDelegate delegate, Object homeUrl) {
        this.delegate = delegate;
        this.homeUrl = homeUrl;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Pairs with NewsDelegate.initView, which turns automatic image loading off below API 19;
        // images load once the first page has finished.
        if (!this.delegate.webView.getSettings().getLoadsImagesAutomatically()) {
        	this.delegate.webView.getSettings().setLoadsImagesAutomatically(true);
        }

        // Reaching the home page clears history, so back navigation cannot return past it. A null
        // or non-String homeUrl never matches.
        if (url.equals(this.homeUrl)){
        	this.delegate.webView.clearHistory();
        }

        if (this.delegate.actionListener != null) {
        	this.delegate.actionListener.onLoadingFinish(url);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {

        if (this.delegate.actionListener != null) {
        	this.delegate.actionListener.onLoadingStart(url);
        }

        // Non-HTTP schemes are handed to another app as a browsable VIEW intent; a failure to find
        // one is only logged. Either way the WebView does not load them itself.
        if (!url.startsWith("http://") && !url.startsWith("https://")
               ) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                webView.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        // HTTP and HTTPS links load in this same WebView; returning true marks the navigation as
        // handled here.
        webView.loadUrl(url);
        return true;
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
        // Pages with invalid certificates are not loaded.
        handler.cancel();
    }
}
