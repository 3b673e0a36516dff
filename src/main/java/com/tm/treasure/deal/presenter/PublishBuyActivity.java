/*
 * Screen for publishing a request to buy. The toolbar's right title checks that the title and then
 * the content fields are filled, and only then sends publishBuyRequest. Any success posts
 * StateEvent 1003, shows a toast and closes the screen. A failure shows the server's message and
 * keeps the form open for another try.
 */
package com.tm.treasure.deal.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.game.event.StateEvent;
import com.tm.treasure.deal.net.CatDealRequest;
import com.tm.treasure.deal.view.PublishBuyFragment;

public class PublishBuyActivity extends ActivityPresenter<PublishBuyFragment> implements HttpOnNextListener {
    private CatDealRequest dealApi;
    @Override
    protected final Class<PublishBuyFragment> getDelegateClass() {
        return PublishBuyFragment.class;
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, PublishBuyActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected final void initData() {
        super.initData();
        dealApi = new CatDealRequest(this,this);
        setTitle("发布求购");
        delegate.getToolbar().setmTxtRightTitleShow(true);

        // Clicking the right title hides the keyboard before validating, so the toasts are not
        // hidden behind it.
        delegate.getToolbar().setRightTitle("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                boolean valid;
                // The content is read only when the title is present. With an empty title,
                // delegate.content keeps its previous value.
                delegate.title = delegate.titleView.getText().toString();
                if (TextUtils.isEmpty(delegate.title)) {
                    delegate.showToast("请输入标题");
                    valid = false;
                } else {
                    delegate.content = delegate.contentView.getText().toString();
                    if (TextUtils.isEmpty(delegate.content)) {
                        delegate.showToast("请输入内容");
                        valid = false;
                    } else {
                        valid = true;
                    }
                }
                // Nothing is sent unless both fields are non-empty; each missing field gets its
                // own toast.
                if (valid) {
                    dealApi.publishBuyRequest
                            (delegate.title,delegate.content);
                }
            }
        });
    }

    @Override
    public void onNext(String result, String method) {
        StateEvent.post(1003);
        delegate.showToast("发布成功");
        finish();
    }

    @Override
    public void onError(ApiException e, String method) {
        delegate.showToast(e.getDisplayMessage());
    }
}
