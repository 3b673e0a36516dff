package com.tm.treasure.city.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;

public class CityHeroView extends BaseView {

    public TextView titleText;
    public Button fixedInvestButton;
    private TextView awardText;
    private TextView award2Text;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_city_hero;
    }

    @Override
    public final void initView() {
        super.initView();
        titleText = findView(R.id.txt_main_title);
        awardText = findView(R.id.tv_award);
        award2Text = findView(R.id.tv_award2);
        fixedInvestButton = findView(R.id.bt_fixed_invest);
        // Placeholder state: period 0, no places left and no invest type leave both invest buttons
        // disabled until real data arrives. Status 0 gives the not-started text.
        setHeroAward(0, "--", "--", 0, 0, 0, "--");
    }

    @Override
    public final void onDestroy() {

    }


    /**
     * @param status -1 已结束，0：未开始，1：进行中
     */
    public final void setHeroAward(long period, String totalMoney, String residueMoney, int residueCount, int investType, int status, String cityName) {
        // Interim invest follows the period here, but the status branches below overwrite it for
        // status -1, 0 and 1; any other status keeps this period-based state.
        if (period == 0) {
            findView(R.id.bt_interim_invest).setEnabled(false);
        } else {
            findView(R.id.bt_interim_invest).setEnabled(true);
        }

        if (residueCount == 0 && investType == 0) {
            fixedInvestButton.setEnabled(false);
        } else {
            fixedInvestButton.setEnabled(true);
        }
        String txt = "我要成为VIP投资者";

        // Only investType picks the label; residueCount only affects whether the button
        // is enabled. Types outside 1 to 3 keep the default text.
        switch (investType) {
            case 1:
                txt = "我是黄金VIP";
                break;
            case 2:
                txt = "我是白金VIP";
                break;
            case 3:
                txt = "我是钻石VIP";
                break;
        }

        fixedInvestButton.setText(txt);
        // Only this city shows the second award line; the format there receives cityName and
        // residueCount.
        if ("罗马".equals(cityName)) {
            award2Text.setVisibility(View.VISIBLE);
            if (status == -1) {
                awardText.setText(String.format(getResourceString(R.string.city_hero_award_finish_info_text), period, totalMoney, residueMoney));
                award2Text.setText(String.format(getResourceString(R.string.city_hero_award_finish_info_text2), cityName, residueCount));
                findView(R.id.bt_interim_invest).setEnabled(false);
            } else if (status == 1) {
                awardText.setText(String.format(getResourceString(R.string.city_hero_award_info_text), period, totalMoney, residueMoney));
                award2Text.setText(String.format(getResourceString(R.string.city_hero_award_info_text2), cityName, residueCount));
                findView(R.id.bt_interim_invest).setEnabled(true);
            } else if (status == 0) {
                awardText.setText(getResourceString(R.string.city_hero_award_not_start_info_text));
                award2Text.setText(String.format(getResourceString(R.string.city_hero_award_not_start_info_text2), cityName, residueCount));
                findView(R.id.bt_interim_invest).setEnabled(false);
            }
        } else {
            award2Text.setVisibility(View.GONE);

            if (status == -1) {
                awardText.setText(String.format(getResourceString(R.string.city_hero_award_finish_info_text), period, totalMoney, residueMoney));
                findView(R.id.bt_interim_invest).setEnabled(false);
            } else if (status == 1) {
                awardText.setText(String.format(getResourceString(R.string.city_hero_award_info_text), period, totalMoney, residueMoney));
                findView(R.id.bt_interim_invest).setEnabled(true);
            } else if (status == 0) {
                awardText.setText(getResourceString(R.string.city_hero_award_not_start_info_text));
                findView(R.id.bt_interim_invest).setEnabled(false);
            }
        }


    }

}
