/*
 * Renders the user's profile page: name, id, avatar, team and bole grade badges, and coin totals.
 * initView must run first to look up the views; showUserInfo then copies a UserInfo into them. It
 * picks badge icons from the level fields and fills the coin texts only when extra data is
 * present. notifyPointView is public so other code can reach it.
 */
package com.tm.treasure.me.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.mining.view.widget.RoundedBitmapTransform;

public class MeFragment extends BaseView {

    public TextView notifyPointView;

    private ImageView avatarView;

    private TextView userNameView;

    private TextView userIdView;

    private TextView timeBView;

    private TextView yesterdayTmcView;

    private TextView totalTmcView;

    private ImageView teamGradeView;

    private ImageView boleGradeView;

    private TextView yesterdayTimeView;

    @Override
    public int getLayoutId() {
        return R.layout.me_fragment_layout;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void initView() {
        avatarView = findView(R.id.iv_user_icon);
        teamGradeView = findView(R.id.iv_team_grade);
        boleGradeView = findView(R.id.iv_bole_grade);
        userNameView = findView(R.id.tv_user_name);
        userIdView = findView(R.id.tv_user_id);
        timeBView = findView(R.id.tv_timeb);
        yesterdayTmcView = findView(R.id.tv_yesterday_tmc);
        totalTmcView = findView(R.id.tv_total_tmc);
        notifyPointView = findView(R.id.txt_notify_point);
        yesterdayTimeView = findView(R.id.tv_yesterday_time);
    }

    public void showUserInfo(UserInfo userInfo) {
        userNameView.setText(userInfo.name);
        // The id is inserted into the id_text string resource, which serves as a format template.
        userIdView.setText(String.format(getString(R.string.id_text), userInfo.wid));
        // Both transformations are applied in array order to the avatar.
        Glide.with(context)
                .load(userInfo.headUrl)
                .crossFade()
                .transform(new BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                        new RoundedBitmapTransform(context)})
                .into(avatarView);

        // Level 0 hides the team badge and 1 to 4 pick their own icons; any other value, such as 7
        // or -1, falls to the default and shows the level 5 icon.
        switch (userInfo.level){
            case 0: teamGradeView.setVisibility(View.GONE);
                break;
            case 1: teamGradeView.setVisibility(View.VISIBLE);
                teamGradeView.setImageResource(R.mipmap.grade_icon_small_1);
                break;
            case 2:teamGradeView.setVisibility(View.VISIBLE);
                teamGradeView.setImageResource(R.mipmap.grade_icon_small_2);
                break;
            case 3:teamGradeView.setVisibility(View.VISIBLE);
                teamGradeView.setImageResource(R.mipmap.grade_icon_small_3);
                break;
            case 4:teamGradeView.setVisibility(View.VISIBLE);
                teamGradeView.setImageResource(R.mipmap.grade_icon_small_4);
                break;
            default:teamGradeView.setVisibility(View.VISIBLE);
                teamGradeView.setImageResource(R.mipmap.grade_icon_small_5);
                break;
        }

        // Only the exact values 0, 10 and 50, or anything from 200 up, change this badge; a value
        // such as 30 or 100 matches no branch and leaves its visibility and icon as they were.
        if (userInfo.cLevel == 0){
            boleGradeView.setVisibility(View.GONE);
        }else if (userInfo.cLevel == 10){
            boleGradeView.setVisibility(View.VISIBLE);
            boleGradeView.setImageResource(R.mipmap.bole_icon_1);
        }else if (userInfo.cLevel == 50){
            boleGradeView.setVisibility(View.VISIBLE);
            boleGradeView.setImageResource(R.mipmap.bole_icon_2);
        }else if (userInfo.cLevel >= 200){
            boleGradeView.setVisibility(View.VISIBLE);
            boleGradeView.setImageResource(R.mipmap.bole_icon_3);
        }


        // Without extra data, the coin texts and the date keep whatever they last showed.
        if (userInfo.extra != null) {
            // Formatted to two decimals with the default locale, so 3.1 becomes "3.10" and the
            // decimal separator follows the device settings.
            timeBView.setText(String.format("%.2f", userInfo.extra.timeCoin));
            totalTmcView.setText(String.format("%.2f", userInfo.extra.totalCoin));
            yesterdayTmcView.setText(String.format("%.2f", userInfo.extra.latestTotal));
            // The date view is only ever made visible here; an empty or null date leaves it in its
            // previous state.
            if (!TextUtils.isEmpty(userInfo.extra.latestDate)) {
                yesterdayTimeView.setVisibility(View.VISIBLE);
                yesterdayTimeView.setText(userInfo.extra.latestDate);
            }
        }
    }
}
