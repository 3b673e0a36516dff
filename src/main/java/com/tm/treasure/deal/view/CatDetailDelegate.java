/*
 * Renders one cat's details and sets the action buttons for the screen that shows it. initView
 * finds the fixed views and sets up a five-column tag grid. showCat then fills the price, state
 * tag, name, sex icon, rarity, cycle text, image, tags and rest indicator from a CatVo. Last, it
 * picks the main button's text and enabled state from the actionMode field. actionMode,
 * listButton, buyButton and the owner views are public and are not assigned here, so the caller
 * must set them before calling showCat.
 */
package com.tm.treasure.deal.view;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.tm.common.ireyclerview.decoration.GridSpacingItemDecoration;
import com.tm.common.util.DisplayUtils;
import com.tm.common.view.AutoResizeTextView;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.vo.CatVo;
import com.tm.treasure.deal.view.adapter.CatTagAdapter;
import com.tm.treasure.game.event.StateEvent;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.mining.view.widget.RoundedBitmapTransform;

public class CatDetailDelegate extends BaseView {

    private TextView priceText;
    private ImageView stateTag;
    private RelativeLayout iconLayout;
    private SimpleRatingBar ratingBar;
    private ImageView rarityIcon;
    private AutoResizeTextView nameText;
    private ImageView catImage;
    private TextView catIdText;
    private RecyclerView tagList;
    private View restLayout;
    private CatTagAdapter tagAdapter;
    /**
     * The caller assigns these two buttons, and showCat touches them only when actionMode is 1, so
     * other modes can leave them null.
     */
    public Button listButton, buyButton;
    private CatVo cat;

    /**
     * Selects the button logic at the end of showCat. The handled values are 1, 2, 4, 5, 6, 9, 10
     * and 11; any other value leaves mainButton exactly as it was.
     */
    public int actionMode;
    private Button mainButton;
    /**
     * These owner views are optional. showCat fills them only when ownerLayout is non-null, and in
     * that case it dereferences userIconView, ownerIdText, ownerNameText and dealMsgText without
     * further checks.
     */
    public View ownerLayout;
    public ImageView userIconView;
    public TextView ownerIdText, ownerNameText;
    public TextView dealMsgText;

    @Override
    public final int getLayoutId() {
        return R.layout.delegate_cat_detail;
    }

    @Override
    public final void initView() {
        super.initView();
        priceText = (TextView) findView(R.id.cat_tmc_tag);
        stateTag = (ImageView) findView(R.id.cat_state_tag);
        iconLayout = (RelativeLayout) findView(R.id.cat_icon_layout);
        nameText = (AutoResizeTextView) findView(R.id.cat_name);
        ratingBar = (SimpleRatingBar) findView(R.id.rating_star);
        rarityIcon = (ImageView) findView(R.id.no_rarity);
        catIdText = (TextView) findView(R.id.cat_id);
        catImage = (ImageView) findView(R.id.cat_image);
        tagList = (RecyclerView) findView(R.id.cat_tag_list);
        restLayout = findView(R.id.rest_id);
        // The grid has five columns, and the spacing decoration below is given the same span count
        // of 5 with a 7dp gap.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        tagList.setLayoutManager(layoutManager);
        // With nested scrolling turned off, the tag grid does not take part in a parent's nested
        // scrolling.
        tagList.setNestedScrollingEnabled(false);
        tagAdapter = new CatTagAdapter(context);
        tagList.addItemDecoration(new GridSpacingItemDecoration(5, DisplayUtils.dp2px(7)));
        tagList.setAdapter(tagAdapter);
        mainButton = (Button) findView(R.id.button);
    }

    public void showCat(final CatVo catVo) {
        this.cat = catVo;
        // A price of zero or less hides the label with INVISIBLE rather than GONE, so its space in
        // the layout is kept.
        if (catVo.price > 0) {
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(String.format(context.getString(R.string.deal_timb_num),
                    catVo.price));
            Drawable drawable = context.getResources().getDrawable(R.mipmap.cat_sell_price_big_icon);
            // setCompoundDrawables draws a drawable using its own bounds, so they are set to the
            // intrinsic minimum size first; the sex icons below do the same.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            priceText.setCompoundDrawables(drawable, null, null, null);
        } else {
            priceText.setVisibility(View.INVISIBLE);
        }
        // There is no default case. A state outside these four constants leaves stateTag with its
        // previous visibility and image.
        switch (catVo.state) {
            case CatVo.STATE_NORMAL:
                stateTag.setVisibility(View.GONE);
                break;
            case CatVo.STATE_HANG_SALE:
                stateTag.setVisibility(View.VISIBLE);
                stateTag.setImageResource(R.mipmap.cat_item_sell_tag_icon);
                break;
            case CatVo.STATE_RENT:
                stateTag.setVisibility(View.VISIBLE);
                stateTag.setImageResource(R.mipmap.cat_item_lease_tag_icon);
                break;
            case CatVo.STATE_APPOINT_SALE:
                stateTag.setVisibility(View.VISIBLE);
                stateTag.setImageResource(R.mipmap.cat_item_appoint_tag_icon);
                break;
        }
        iconLayout.setBackgroundColor(catVo.background);
        final String catName = String.format(context.getString(R.string.cat_name_text), catVo.name, catVo.generations);
        ViewTreeObserver vto = nameText.getViewTreeObserver();
        // Text is set after layout so the auto-resizing view measures against its real width; the
        // listener removes itself after that first pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nameText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The size is reset to 30sp on every pass, so the auto-resizing view always starts
                // from the same size and not from a size it shrank to earlier.
                nameText.setTextSize(30.0F);
                nameText.setText(catName);
            }
        });

        // Sex 0 gets the girl icon and 1 the boy icon. Any other value leaves whatever compound
        // drawable nameText already had.
        switch (catVo.sex) {
            case 0:
                Drawable drawable_girl = context.getResources().getDrawable(R.mipmap.cat_girl_big);
                drawable_girl.setBounds(0, 0, drawable_girl.getMinimumWidth(), drawable_girl.getMinimumHeight());
                nameText.setCompoundDrawables(drawable_girl, null, null, null);
                break;
            case 1:
                Drawable drawable_boy = context.getResources().getDrawable(R.mipmap.cat_boy_big);
                drawable_boy.setBounds(0, 0, drawable_boy.getMinimumWidth(), drawable_boy.getMinimumHeight());
                nameText.setCompoundDrawables(drawable_boy, null, null, null);
                break;
        }
        // A generation-0 cat shows the rarity icon in place of the star bar. Other generations
        // show stars set from rarity.
        if (catVo.generations == 0) {
            ratingBar.setVisibility(View.GONE);
            rarityIcon.setVisibility(View.VISIBLE);
        } else {
            rarityIcon.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(catVo.rarity);
        }
        String cycleText = String.format(context.getString(R.string.cat_cycle_time), catVo.remainingTime, catVo.cycle);
        // With wCatId 123, for example, the text is "#123 · " followed by the formatted cycle
        // string built from remainingTime and cycle.
        catIdText.setText("#" + catVo.wCatId + " · " + cycleText);
        Glide.with(context).load(catVo.url).into(catImage);
        // The adapter's list is replaced by reference and then fully refreshed; no item-level diff
        // is done.
        tagAdapter.tags = catVo.tag;
        tagAdapter.notifyDataSetChanged();
        // The rest indicator only appears for a positive remainingTime. Because remainingIsZero
        // below tests == 0, a negative value hides the indicator but still counts as resting for
        // the buttons.
        if (catVo.remainingTime > 0) {
            restLayout.setVisibility(View.VISIBLE);
        } else {
            restLayout.setVisibility(View.GONE);
        }

        if (ownerLayout != null) {
            // A null or empty owner wId hides the whole owner block.
            if (TextUtils.isEmpty(this.cat.wId)) {
                ownerLayout.setVisibility(View.GONE);
            } else {
                ownerLayout.setVisibility(View.VISIBLE);
                RoundedBitmapTransform transformation = new RoundedBitmapTransform(context);
                Glide.with(context).load(this.cat.userIcon)
                        .transform(transformation)
                        .into(userIconView);//加载头像
                ownerIdText.setText(String.format(getString(R.string.id_text), this.cat.wId));
                ownerNameText.setText(this.cat.userName);
                dealMsgText.setText(this.cat.dealMsg);
            }
        }

        boolean remainingIsZero = this.cat.remainingTime == 0;//剩余时间为0可以进行操作
        switch (actionMode) {
            // Mode 1: only the NORMAL state enables the toolbar's right title and the birth view.
            // In that state the list button reads "交易" for sex 1 and "挂售" otherwise. Any other
            // state makes it read "下架".
            case 1:
                mainButton.setText("炫耀一下");
                if (this.cat.state == CatVo.STATE_NORMAL) {
                    getToolbar().setmTxtRightTitleShow(true);
                    findView(R.id.cat_birth).setEnabled(true);
                    if (this.cat.sex == 1) {
                        listButton.setText("交易");
                    } else {
                        listButton.setText("挂售");
                    }
                } else {
                    getToolbar().setmTxtRightTitleShow(false);
                    findView(R.id.cat_birth).setEnabled(false);
                    listButton.setText("下架");
                }
                // The buy button is enabled only when the rest time is exactly zero and the cat is
                // not on sale. The ownership check below can still override this.
                buyButton.setEnabled(remainingIsZero);
                if (this.cat.state == CatVo.STATE_HANG_SALE) {
                    buyButton.setEnabled(false);
                }

                // The ownership check runs last so that it overrides every enable made above. If
                // the cat's owner no longer matches the logged-in userId, all controls are
                // disabled and a StateEvent is posted with mode 1.
                if (this.cat.ownId != UserInfo.getInstanceOrLogin().userId) {//自己列表只能由自己操作
                    buyButton.setEnabled(false);
                    getToolbar().setmTxtRightTitleShow(false);
                    listButton.setEnabled(false);
                    mainButton.setEnabled(false);
                    mainButton.setText("猫的主人已变更");
                    StateEvent.post(actionMode);
                } else {
                    mainButton.setEnabled(true);
                }
                break;
            case 2:
                // Mode 2 enables the button only when remainingTime is exactly zero; otherwise the
                // label shows the cat is resting.
                mainButton.setEnabled(remainingIsZero);
                if (remainingIsZero) {
                    mainButton.setText("租用");
                } else {
                    mainButton.setText("休息中");
                }
                break;
            case 4:
                //购买界面，只能购买
                if(this.cat.ownId == UserInfo.getInstanceOrLogin().userId){
                    mainButton.setText("不能购买自己的猫咪");
                    mainButton.setEnabled(false);
                }else{
                    if (this.cat.state != CatVo.STATE_HANG_SALE && this.cat.state != CatVo.STATE_APPOINT_SALE) {
                        mainButton.setEnabled(false);
                        mainButton.setText("已被购买或下架");
                    } else {
                        mainButton.setEnabled(true);
                        mainButton.setText("购买");
                    }
                }
                break;
            case 5:
                //购买界面，跳过所有判断
                mainButton.setText("购买");
                break;
            case 6:
                // Modes 6 and 9 differ only in the final label. Hang-sale and rent states disable
                // the button, and every other state, including appoint sale, enables it.
                if (this.cat.state == CatVo.STATE_HANG_SALE) {
                    mainButton.setText("挂售中");
                    mainButton.setEnabled(false);
                } else if (this.cat.state == CatVo.STATE_RENT) {
                    mainButton.setText("出租中");
                    mainButton.setEnabled(false);
                } else {
                    mainButton.setText("出售");
                    mainButton.setEnabled(true);
                }
                break;

            case 9:
                if (this.cat.state == CatVo.STATE_HANG_SALE) {
                    mainButton.setText("挂售中");
                    mainButton.setEnabled(false);
                } else if (this.cat.state == CatVo.STATE_RENT) {
                    mainButton.setText("出租中");
                    mainButton.setEnabled(false);
                } else {
                    mainButton.setText("出租");
                    mainButton.setEnabled(true);
                }
                break;
            case 10:
            // Modes 10 and 11 follow the same rest-time rule as mode 2, with the label "确定".
            case 11:
                mainButton.setEnabled(remainingIsZero);
                if (remainingIsZero) {
                    mainButton.setText("确定");
                } else {
                    mainButton.setText("休息中");
                }
                break;
        }
    }

    @Override
    public final void onDestroy() {

    }

}
