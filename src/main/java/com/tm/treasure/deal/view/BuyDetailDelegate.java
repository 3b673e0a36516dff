/*
 * Binds one buy request to a detail screen. initView looks up the avatar and five text views in
 * the activity_buy_detail layout, and showBuy then fills them from a BuyVo. showBuy also disables
 * the deal button when the request belongs to the logged-in user. initView must run before
 * showBuy, because showBuy writes into the fields that initView assigns.
 */
package com.tm.treasure.deal.view;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tm.common.util.DisplayUtils;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.vo.BuyVo;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.mining.view.widget.RoundedBitmapTransform;

public class BuyDetailDelegate extends BaseView {

    private ImageView headerImage;//头像
    private TextView idText;
    private TextView dateText;
    private TextView titleText;
    private TextView contentText;
    private TextView dealButton;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_buy_detail;
    }

    @Override
    public final void initView() {
        super.initView();
        headerImage = (ImageView) findView(R.id.img_header);
        idText = (TextView) findView(R.id.txt_id);
        dateText = (TextView) findView(R.id.txt_date);
        titleText = (TextView) findView(R.id.txt_title);
        contentText = (TextView) findView(R.id.txt_content);
        dealButton = (TextView) findView(R.id.txt_deal);

    }

    public void showBuy(BuyVo buy) {
        // TextUtils.equals treats two null ids as equal, and a null on only one side as different.
        // showBuy never re-enables the button, so a delegate reused for another request keeps it
        // disabled.
        if (TextUtils.equals(buy.userId, UserInfo.getInstanceOrLogin().wid)) {
            dealButton.setEnabled(false);//自己的发宝，不能抢单
        }
        // The avatar is center-cropped first and then passed through RoundedBitmapTransform with
        // DisplayUtils.dp2px(20). dontAnimate shows it without a fade, and the loading placeholder
        // fills the view until the image arrives.
        Glide.with(context).load(buy.headerUrl).dontAnimate().placeholder(R.mipmap.ic_loading_default)
                .transform(new CenterCrop(context),
                        new RoundedBitmapTransform(context, DisplayUtils.dp2px(20))).into(headerImage);
        // With a userId of 42, for example, the label reads "ID:  42", with two spaces after the
        // colon.
        idText.setText("ID:  " + buy.userId);
        dateText.setText(buy.time);
        titleText.setText(buy.title);
        contentText.setText(buy.content);
    }

    @Override
    public final void onDestroy() {

    }
}
