/*
 * View for the news screen, combining a paged list from NewsGroupAdapter with a WebView panel that
 * starts hidden. Page requests from the list pass to loadDataListener. Toolbar clicks and page
 * loading events go to actionListener, and a reward image can be faded out on demand.
 * NewsWebViewClient, NewsWebChromeClient and RewardAnimationStarter read its package-private
 * webView, progressBar and rewardAnimator, so initView must run before any of them is used.
 */
package com.tm.treasure.mining.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.mvpbase.view.BaseListView;
import com.tm.mvpbase.view.listener.OnLoadDataListener;
import com.tm.treasure.R;
import com.tm.treasure.mining.modle.NewsItem;
import com.tm.treasure.mining.view.adapter.NewsGroupAdapter;

import java.util.ArrayList;

public class NewsDelegate extends BaseListView {
    public WebView webView;
    public LinearLayout webLayout;
    public View listLayout;

    public ImageView rewardImage;
    /**
     * Read at event time by the toolbar listeners and NewsWebViewClient, so it may be assigned
     * after initView; while it is null those events are dropped.
     */
    public OnActionListener actionListener;
    /**
     * Asks for news: type 0 a refresh, type 1 the next page.
     */
    public OnLoadDataListener loadDataListener;
    ObjectAnimator rewardAnimator;
    ContentLoadingProgressBar progressBar;

    @Override
    public final BaseItemAdapter createAdapter() {
        return new NewsGroupAdapter(getActivity());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    public final void initView() {
        super.initView();
        webView = (WebView) findView(R.id.web_view);
        webLayout = (LinearLayout) findView(R.id.ll_webview);
        progressBar = (ContentLoadingProgressBar) findView(R.id.progressBar);
        webLayout.setVisibility(View.GONE);
        // The hardware layer is set only from API 22 up, because the check is strictly greater
        // than 21.
        if (Build.VERSION.SDK_INT > 21) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Below API 19 images are held back while loading; NewsWebViewClient.onPageFinished turns
        // automatic image loading back on.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        listLayout = findView(R.id.list_layout);

        rewardImage = (ImageView) findView(R.id.img_rewar);
        rewardImage.setVisibility(View.GONE);
        // Fades the reward image from opaque to transparent over 1500 ms, after which the end
        // listener sets it GONE.
        rewardAnimator = ObjectAnimator.ofFloat(rewardImage, "alpha", 1.0F, 0F);
        rewardAnimator.setDuration(1500);
        rewardAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                rewardImage.setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });

        // Page 0 is reported as type 0, a refresh, and any other page as type 1 with its number,
        // e.g. page 3 gives onLoadData(1, 3).
        listener = new OnPageLoadListener() {
            @Override
            public void onLoadPage(int page, int pageSize) {
                if (loadDataListener != null) {
                    loadDataListener.onLoadData(page == 0 ? 0 : 1, page);
                }
            }
        };

        getToolbar().setLeftTitleClickListener(new View.OnClickListener() {
            @Override
			public final void onClick(View v) {
                if (actionListener != null) {
                	actionListener.onLeftImageClick();
                }
            }
        });
        getToolbar().setLeftTitle2ClickListener(new View.OnClickListener() {
            @Override
			public final void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onLeftImage2Click();
                }
            }
        });
    }

    public final void showNews(ArrayList<NewsItem> news) {
        showData(news);
    }

    /**
     * Alpha is reset to 1 because the previous fade left it at 0. The start is posted to the
     * image, so the animator runs on a later pass of the main thread, after the image has been
     * made visible.
     */
    public final void showRewardAnim() {
        rewardImage.setAlpha(1.0F);
        rewardImage.setVisibility(View.VISIBLE);
        rewardImage.post(new RewardAnimationStarter(this));
    }

    /**
     * homeUrl is compared with equals against each finished URL, so it must be a String equal to
     * that URL for history clearing to happen.
     */
    public final WebViewClient createWebViewClient(Object homeUrl) {
        return new NewsWebViewClient(this, homeUrl);
    }

    public final WebChromeClient createWebChromeClient() {
        return new NewsWebChromeClient(this);
    }

    /**
     * Toolbar clicks from initView arrive as the two image-click methods; NewsWebViewClient calls
     * onLoadingStart and onLoadingFinish.
     */
    public interface OnActionListener {
        void onLeftImage2Click();

        void onLeftImageClick();

        void onLoadingStart(String url);

        void onLoadingFinish(String url);

        void onStartLocalView();
    }

    @Override
    public final void onDestroy() {
        // The client is detached and a blank page loaded so no callback reaches this delegate
        // after it is destroyed; then the WebView itself is destroyed.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.destroy();
        }

        // Set to null even when it already was, so a second onDestroy skips the WebView cleanup.
        webView = null;
    }

}
