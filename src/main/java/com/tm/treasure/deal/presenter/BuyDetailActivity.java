/*
 * Screen that shows a single want-to-buy post. It is started through start, which puts the BuyVo
 * into the Intent; initData reads it back, renders it and wires the chat and deal buttons to
 * onClick. Chat opens a private conversation, and deal opens the cat list unless the post belongs
 * to the current user.
 */
package com.tm.treasure.deal.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.vo.BuyVo;
import com.tm.treasure.deal.view.BuyDetailDelegate;
import com.tm.treasure.discuss.im.ImManager;
import com.tm.treasure.me.model.UserInfo;

public class BuyDetailActivity extends ActivityPresenter<BuyDetailDelegate> implements View.OnClickListener {

    private BuyVo buyVo;

    /**
     * The extra key buy_detail must match the key read in initData, or the screen opens with
     * nothing to show.
     */
    public static void start(Context context, BuyVo buyVo) {
        Intent starter = new Intent(context, BuyDetailActivity.class);
        starter.putExtra("buy_detail", buyVo);
        context.startActivity(starter);
    }

    @Override
    protected final Class<BuyDetailDelegate> getDelegateClass() {
        return BuyDetailDelegate.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle("\u6c42\u8d2d\u8be6\u60c5");
        buyVo = (BuyVo) getIntent().getSerializableExtra("buy_detail");
        // If the extra is missing, nothing is rendered, but the click listeners are still attached
        // on the next line.
        if (buyVo != null) {
            delegate.showBuy(buyVo);
        }
        delegate.setClickListeners(this, R.id.txt_chat, R.id.txt_deal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_chat:
                ImManager.startPrivateChat(delegate.getActivity(), this.buyVo.userId, this.buyVo.userId);
                break;
            case R.id.txt_deal:
                // The post's userId is compared with the current user's wid; when they match, a
                // toast is shown and no deal screen opens.
                if (TextUtils.equals(this.buyVo.userId, UserInfo.getInstanceOrLogin().wid)) {
                    delegate.showToast("\u4f60\u4e0d\u80fd\u4e0e\u81ea\u5df1\u4ea4\u6613");
                    return;
                }
                // Opens the cat list with the type code 6 so the user can choose a cat for this
                // deal.
                CatListActivity.start(delegate.getActivity(), 6);
                break;
            default:
                break;
        }
    }
}
