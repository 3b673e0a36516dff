/*
 * Shows one list that mixes two section titles, a divider and cat cards, picking a layout per row
 * from CatVo.type. Only cat-card rows get data bound. Each card shows a price tag, a state icon, a
 * background colour, the name with a sex icon, rarity stars, generation and id, cycle time and the
 * image. The mode given to the constructor decides whether each card shows an extra info_opt
 * button. Taps on that button go to actionListener together with the row position.
 */
package com.tm.treasure.deal.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;
import com.tm.common.ireyclerview.universaladapter.recyclerview.MultiItemTypeAdapter;
import com.tm.common.ireyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.vo.CatVo;
import com.tm.treasure.mining.view.widget.RoundRelativeLayout;

public final class CatListAdapter extends MultiItemTypeAdapter {
    /**
     * Fixed at construction and read only in convert: with 12 or 13 every card shows info_opt and
     * hides its state tag.
     */
    private int mode;

    public interface OnActionListener {
        void onOfflineBtnClick(CatVo item, int position);
    }

    public OnActionListener actionListener;

    public CatListAdapter(Context context, int mode) {
        // The view type of a row is CatVo.type itself. getLayoutId maps the two title types and
        // the divider type to their own layouts, and any other value falls back to item_cat.
        super(context, new MultiItemTypeSupport() {
            @Override
            public int getItemViewType(Object o) {
                CatVo item = (CatVo) o;
                return item.type;
            }

            @Override
            public int getLayoutId(int viewType) {
                if (viewType == CatVo.TYPE_TITLE_SALE_OFFICE)
                    return R.layout.item_sale_office_title;
                else if (viewType == CatVo.TYPE_TITLE_SALE_USER)
                    return R.layout.item_sale_user_title;
                else if (viewType == CatVo.TYPE_DIVIDER)
                    return R.layout.office_user_divider;
                return R.layout.item_cat;
            }
        });

        this.mode = mode;
    }

    @Override
    public void convert(final ViewHolderHelper holder, Object o) {
        final CatVo item = (CatVo) o;
        // The switch matches on the inflated layout, so the title and divider rows reach the
        // default branch and keep the content of their static layouts.
        switch (holder.layoutId) {
            case R.layout.item_cat:
                //可售价格
                TextView itemTMCTag = (TextView) holder.findView(R.id.item_tmc_tag);
                // The price tag shows only for a positive price. With price 5 it is made visible,
                // its text is deal_timb_num formatted with 5, and the sell-price icon sits on its
                // left. With 0 or less it is set to GONE.
                if (item.price > 0) {
                    itemTMCTag.setVisibility(View.VISIBLE);
                    itemTMCTag.setText(String.format(context.getString(R.string.deal_timb_num), item.price));
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.cat_sell_price_small_icon);
                    // setCompoundDrawables draws a drawable at its own bounds, so bounds of zero
                    // size would make the icon invisible; this is why each icon gets its minimum
                    // size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    itemTMCTag.setCompoundDrawables(drawable, null, null, null);
                } else {
                    itemTMCTag.setVisibility(View.GONE);
                }


                //标签
                switch (item.state) {
                    // STATE_NORMAL shows the new-cat icon only when isNew is true and hides the
                    // tag otherwise. Each of the other three listed states always shows its own
                    // icon.
                    case CatVo.STATE_NORMAL:
                        if (item.isNew) {
                            holder.setVisible(R.id.item_tag, true);
                            holder.setImageResource(R.id.item_tag, R.mipmap.item_new_cat_icon);
                        } else {
                            holder.setVisible(R.id.item_tag, false);
                        }
                        break;
                    case CatVo.STATE_HANG_SALE:
                        holder.setVisible(R.id.item_tag, true);
                        holder.setImageResource(R.id.item_tag, R.mipmap.cat_item_sell_tag_icon);
                        break;
                    case CatVo.STATE_RENT:
                        holder.setVisible(R.id.item_tag, true);
                        holder.setImageResource(R.id.item_tag, R.mipmap.cat_item_lease_tag_icon);
                        break;
                    case CatVo.STATE_APPOINT_SALE:
                        holder.setVisible(R.id.item_tag, true);
                        holder.setImageResource(R.id.item_tag, R.mipmap.cat_item_appoint_tag_icon);
                        break;

                }

                //背景颜色
                RoundRelativeLayout bg = (RoundRelativeLayout) holder.findView(R.id.image_layout);
                // The colour goes through the rounded layout's delegate rather than the view's own
                // background, which keeps the rounded shape.
                bg.getDelegate().setBackgroundColor(item.background);

                //猫名
                String catName = String.format(context.getString(R.string.item_cat_name_text), item.name);
                TextView itemCatName = (TextView) holder.findView(R.id.item_cat_name);
                itemCatName.setText(catName);

                //性别图标
                switch (item.sex) {
                    // Sex 0 puts the girl icon and 1 the boy icon to the left of the name; no
                    // other value sets an icon here.
                    case 0:
                        Drawable girlImg = context.getResources().getDrawable(R.mipmap.cat_girl_small);
                        girlImg.setBounds(0, 0, girlImg.getMinimumWidth(), girlImg.getMinimumHeight());
                        itemCatName.setCompoundDrawables(girlImg, null, null, null);
                        break;
                    case 1:
                        Drawable boyImg = context.getResources().getDrawable(R.mipmap.cat_boy_small);
                        boyImg.setBounds(0, 0, boyImg.getMinimumWidth(), boyImg.getMinimumHeight());
                        itemCatName.setCompoundDrawables(boyImg, null, null, null);
                        break;
                }

                //稀有度
                SimpleRatingBar simpleRatingBar = (SimpleRatingBar) holder.findView(R.id.item_rating_star);


                // Generation 0 hides the star bar and shows the no_rarity view instead. For any
                // other generation the stars show item.rarity.
                if (item.generations == 0) {
                    simpleRatingBar.setVisibility(View.GONE);
                    holder.setVisible(R.id.no_rarity, true);
                } else {
                    holder.setVisible(R.id.no_rarity, false);
                    simpleRatingBar.setVisibility(View.VISIBLE);
                    simpleRatingBar.setRating(item.rarity);
                }


                //代数及ID
                holder.setText(R.id.item_cat_id, String.format(context.getString(R.string.id_and_generations_text), item.generations, "#" + item.wCatId));

                //剩余时间
                holder.setText(R.id.cat_cycle_time, String.format(context.getString(R.string.cat_cycle_time), item.remainingTime, item.cycle));

                // The remaining-time text is always set, but rest_id shows only while
                // remainingTime is above 0.
                if (item.remainingTime > 0) {
                    holder.setVisible(R.id.rest_id, true);
                } else {
                    holder.setVisible(R.id.rest_id, false);
                }

                ImageView catImage = (ImageView) holder.findView(R.id.item_cat_image);
                Glide.with(context).load(item.url).into(catImage);

                // This runs after the state switch, so in modes 12 and 13 the state tag is hidden
                // even when that switch has just shown it.
                if (mode == 13 || mode == 12) {
                    holder.setVisible(R.id.info_opt, true);
                    holder.setVisible(R.id.item_tag, false);
                    holder.setOnClickListener(R.id.info_opt, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                // holder.position is read when the tap happens, not at bind time,
                                // so the listener gets the position the holder has at that moment.
                                actionListener.onOfflineBtnClick(item, holder.position);
                            }
                        }
                    });
                } else {
                    holder.setVisible(R.id.info_opt, false);
                }
                break;
            default:
                break;
        }
    }
}
