/*
 * Binds the fixed-investment screen and fills it once in initView. It shows the user's ID taken
 * from the UserInfo instance, and puts three award amounts into the same reward template.
 */
package com.tm.treasure.city.view;

import android.text.Html;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;

public class FixedInvestView extends BaseView {
    private TextView goldAwardText;
    private TextView platinumAwardText;
    private TextView diamondsAwardText;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_fixed_invest;
    }

    @Override
    public final void initView() {
        super.initView();
        TextView userIdText = findView(R.id.tv_user_id);
        // The wid value is read once at setup, so a later change to the user is not reflected
        // until the view is built again.
        userIdText.setText("ID:" + UserInfo.getInstanceOrLogin().wid);


        goldAwardText = findView(R.id.tv_gold_award);
        // The amounts are literal strings formatted into rmb_award_text and rendered through
        // Html.fromHtml. The platinum and diamond lines below use the same pattern.
        goldAwardText.setText(Html.fromHtml(String.format(getResourceString(R.string.rmb_award_text), "14,224")));

        platinumAwardText = findView(R.id.tv_platinum_award);
        platinumAwardText.setText(Html.fromHtml(String.format(getResourceString(R.string.rmb_award_text), "91,584")));

        diamondsAwardText = findView(R.id.tv_diamonds_award);
        diamondsAwardText.setText(Html.fromHtml(String.format(getResourceString(R.string.rmb_award_text), "206,992")));
    }

    @Override
    public final void onDestroy() {

    }


}
