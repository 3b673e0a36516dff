/*
 * Binds each BuyVo row of the item_buy list: it loads the poster's header image with Glide, fills
 * the user id, time and title texts, and wires two click targets. A tap on the chat button or on
 * the whole item container is forwarded to actionListener with the BuyVo bound to that row.
 * Nothing happens on a tap while no listener is set.
 */
package com.tm.treasure.deal.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;
import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.common.util.DisplayUtils;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.vo.BuyVo;
import com.tm.treasure.mining.view.widget.RoundedBitmapTransform;

/**
 * Description:求购内容适配器
 */
public final class BuyListAdapter extends BaseItemAdapter {

    public interface OnActionListener {
        void onItemClick(BuyVo item);

        void onBtnChatClick(BuyVo item);
    }

    /**
     * Public and assigned by the owner after construction; it may stay null, so both click
     * handlers check it before each call.
     */
    public OnActionListener actionListener;

    public BuyListAdapter(Context context) {
        super(context, R.layout.item_buy);
    }

    @Override
    public void convert(ViewHolderHelper holder, final Object o) {
        final BuyVo item = (BuyVo) o;
        ImageView img_head = (ImageView) holder.findView(R.id.img_header);
        // CenterCrop runs before RoundedBitmapTransform, so the rounding is applied to the already
        // cropped square; 58dp goes through DisplayUtils.dp2px so it scales with screen density.
        Glide.with(context).load(item.headerUrl).dontAnimate().placeholder(R.mipmap.ic_loading_default)
                .transform(new CenterCrop(context), new RoundedBitmapTransform(context, DisplayUtils.dp2px(58))).into(img_head);
        holder.setText(R.id.txt_id, item.userId);
        holder.setText(R.id.txt_time, item.time);
        holder.setText(R.id.txt_content, item.title);
        // The listener closes over the item of this bind, and every rebind installs a new one, so
        // a recycled view always reports its current BuyVo.
        holder.setOnClickListener(R.id.btn_go_chat, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.onBtnChatClick(item);
            }
        });

        holder.setOnClickListener(R.id.item_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.onItemClick(item);
            }
        });
    }
}
