/*
 * Shows the user's nickname and avatar on the user settings screen; initView must run before
 * showUserInfo, which copies the name and loads the avatar.
 */
package com.tm.treasure.me.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.mining.view.widget.RoundedBitmapTransform;

public class UserSettingFragment extends BaseView {

    private ImageView avatarView;

    private TextView nickNameView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_setting;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void initView() {
        avatarView = findView(R.id.iv_user_icon);
        nickNameView = findView(R.id.tv_nick_name);
    }

    public void showUserInfo(UserInfo userInfo) {
        nickNameView.setText(userInfo.name);
        // The avatar is center-cropped, then passed through RoundedBitmapTransform in array order,
        // and cross-fades in as it appears.
        Glide.with(context)
                .load(userInfo.headUrl)
                .crossFade()
                .transform(new BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                        new RoundedBitmapTransform(context)})
                .into(avatarView);
    }
}
