/*
 * Mirrors WebView load progress on the owning NewsDelegate's progress bar, hiding it at 100 and
 * showing the current value below that.
 */
package com.tm.treasure.mining.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class NewsWebChromeClient extends WebChromeClient {
    final NewsDelegate delegate;

    public NewsWebChromeClient(NewsDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        // A new load after a finished one makes the bar visible again at its first report below
        // 100.
        if (newProgress == 100) {
        	this.delegate.progressBar.setVisibility(View.GONE);
        } else {
            if (this.delegate.progressBar.getVisibility() == View.GONE) {
            	this.delegate.progressBar.setVisibility(View.VISIBLE);
            }
            this.delegate.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(webView, newProgress);
    }
}
