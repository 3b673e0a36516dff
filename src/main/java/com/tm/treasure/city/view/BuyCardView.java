/*
 * Binds the card-purchase screen and shows how many cards the user has, needs and must reach. The
 * screen's presenter calls refreshCardNum with the target and owned counts, and the method either
 * shows the shortfall with the buy button or enables submit and hides the shortfall row.
 */
package com.tm.treasure.city.view;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

/**
 * @description 未达到开卡条件
 */
public class BuyCardView extends BaseView {

    public RelativeLayout cardImage;
    public TextView userIdText;
    public TextView needNumText;
    public TextView haveNumText;
    public TextView totalNumText;
    public Button submitButton;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_buy_card;
    }


    @Override
    public final void initView() {
        super.initView();
        cardImage = findView(R.id.card_layout);
        userIdText = findView(R.id.tv_user_id);
        needNumText = findView(R.id.tv_need_num);
        haveNumText = findView(R.id.tv_have_num);
        totalNumText = findView(R.id.tv_total_num);
        submitButton = findView(R.id.bt_submit);
    }

    @Override
    public final void onDestroy() {

    }

    /**
     * The shortfall is totalCardNum minus haveCardNum. For example, total 5 and have 3 give 2, so
     * the buy button is shown and the need text gets 2. Total 3 and have 5 give -2, so submit is
     * enabled and the need row is hidden. isUpdate switches the need and total lines to their
     * upgrade strings.
     */
    public final void refreshCardNum(int totalCardNum, int haveCardNum, boolean isUpdate) {
        if (totalCardNum - haveCardNum > 0) {
            findView(R.id.bt_buy).setVisibility(View.VISIBLE);
            // The formatted resource string is passed through Html.fromHtml, so any markup in the
            // string is rendered rather than shown as text.
            needNumText.setText(Html.fromHtml(String.format(getResourceString(isUpdate ? R.string.upgrade_num_text : R.string.need_num_text), totalCardNum - haveCardNum)));
        } else {
            submitButton.setEnabled(true);
            findView(R.id.need_num_layout).setVisibility(View.GONE);
        }
        haveNumText.setText(Html.fromHtml(String.format(getResourceString(R.string.have_num_text), haveCardNum)));
        totalNumText.setText(Html.fromHtml(String.format(getResourceString(isUpdate ? R.string.upgrade_total_num_text : R.string.total_num_text), totalCardNum)));
    }
}
