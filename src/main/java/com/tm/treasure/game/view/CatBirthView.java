/*
 * Holds the breeding screen's widgets and the display calls the presenter makes on them.
 * enableBirth updates the tip and gas text and, the first time breeding becomes possible, starts a
 * bubble loop. That loop adds one bubble every 200 ms until the presenter sets paying. startAnim
 * hides the selection layout and hands the new cat's image to the hatching animation.
 */
package com.tm.treasure.game.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.vo.CatVo;
import com.tm.treasure.game.view.widget.CatAnimView;
import com.tm.treasure.game.view.widget.PeriscopeLayout;
import com.tm.treasure.mining.view.widget.RoundRelativeLayout;

/**
 * 猫繁殖合成
 */
public class CatBirthView extends BaseView {
    public TextView birthTip;
    public RoundRelativeLayout boyLayout;
    public ImageView boyCat;
    public RoundRelativeLayout girlLayout;
    public ImageView girlCat;
    public Button birthButton;
    public CatAnimView catAnim;
    private PeriscopeLayout periscope;
    /**
     * True while a bubble loop is scheduled. It keeps repeated enableBirth calls from starting a
     * second loop.
     */
    public boolean periscopeRunning;
    /**
     * Set by the presenter when payment starts; the bubble loop checks it on each tick and stops.
     */
    public  boolean paying;
    public CheckBox qfCheckBox;
    public TextView qfText;

    @Override
    public final void onDestroy() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.cat_birth_activity;
    }

    @Override
    public final void initView() {
        super.initView();
        birthTip = (TextView) findView(R.id.birth_tip);
        boyLayout = (RoundRelativeLayout) findView(R.id.boy_layout);
        boyCat = (ImageView) findView(R.id.boy_cat);
        girlLayout = (RoundRelativeLayout) findView(R.id.girl_layout);
        girlCat = (ImageView) findView(R.id.girl_cat);

        periscope = (PeriscopeLayout) findView(R.id.hart_view);
        birthButton = (Button) findView(R.id.birth_opt);
        catAnim = (CatAnimView) findView(R.id.cat_anim_view);
        qfCheckBox = (CheckBox) findView(R.id.cb_qf);
        qfText = (TextView) findView(R.id.qf_text);

    }

    public void setBoyInfo(CatVo cat) {
        boyLayout.getDelegate().setBackgroundColor(cat.background);
        Glide.with(getActivity()).load(cat.url).into(boyCat);
    }

    public void setGirlInfo(CatVo cat) {
        girlLayout.getDelegate().setBackgroundColor(cat.background);
        Glide.with(getActivity()).load(cat.url).into(girlCat);
    }

    public void enableBirth(boolean enable, String gas) {
        if (enable) {
            birthTip.setText(getString(R.string.start_birth_text));
        } else {
            birthTip.setText(getString(R.string.select_birth_text));
        }
        // The gas value fills the placeholder of the birth_qf_text format string.
        qfText.setText(String.format(getString(R.string.birth_qf_text), gas));
        birthButton.setEnabled(enable);
        // The loop starts only when breeding is enabled and no loop is already running.
        if (enable && !periscopeRunning) {
            periscopeRunning = true;
            startPeriscope();
        }
    }

    public void startAnim(String url) {
        // The selection layout is made invisible rather than gone, so the layout keeps its space
        // while the animation view appears.
        findView(R.id.birth_layout).setVisibility(View.INVISIBLE);
        catAnim.setCatImage(url);
        catAnim.setVisibility(View.VISIBLE);
        catAnim.startAnim();
    }

    /**
     * Reschedules itself through postDelayed every 200 ms, adding one bubble per tick. Once paying
     * is true, the next tick clears periscopeRunning and schedules nothing further, which ends the
     * loop.
     */
    public final void startPeriscope() {
        if (paying) {
            periscopeRunning = false;
        } else {
            periscope.addBubble();
            periscope.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPeriscope();
                }
            }, 200);
        }
    }
}
