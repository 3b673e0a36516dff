/*
 * Opens a web page described by a WebViewModel passed in the intent, using WebFragment as the
 * view. start stores the model as the "model" extra, and initData reads it back, sets the title
 * and loads model.url.
 */
package com.tm.treasure.me.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.me.model.WebViewModel;
import com.tm.treasure.me.view.WebFragment;

/**
 * Title:   网页
 */
public class MyWebActivity extends ActivityPresenter<WebFragment> {
    private WebViewModel model;

    public static void start(Context context, WebViewModel model) {
        Intent intent = new Intent(context, MyWebActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }
    @Override
    protected final Class<WebFragment> getDelegateClass() {
        return WebFragment.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        // The extra must be present, because model is dereferenced at once. When both a title
        // resource and a title string are set, the string wins because it is applied second.
        model = (WebViewModel) getIntent().getSerializableExtra("model");
        if (model.titleResId != 0) {
            setTitle(getString(model.titleResId), true);
        }
        if (!TextUtils.isEmpty(model.title)) {
            setTitle(model.title, true);
        }
        delegate.webView.loadUrl(model.url);
    }
}
