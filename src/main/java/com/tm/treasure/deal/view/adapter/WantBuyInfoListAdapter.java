/*
 * Fills the item_want_buy_info list from BuyVo objects. Each row gets the header image, title and
 * content. A tap on the recover button is forwarded to actionListener with the row's BuyVo, and
 * nothing happens while no listener is set.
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

public final class WantBuyInfoListAdapter extends BaseItemAdapter {

    public interface OnActionListener {
        void onBtnRecoverClick(BuyVo item);
    }

    public OnActionListener actionListener;

    public WantBuyInfoListAdapter(Context context) {
        super(context, R.layout.item_want_buy_info);
    }

    @Override
    public void convert(ViewHolderHelper holder, final Object o) {
        final BuyVo item = (BuyVo) o;
        ImageView img_head = (ImageView) holder.findView(R.id.img_header);
        // The header is cropped to fill the view and then rounded with a 58dp value converted to
        // pixels; the loading placeholder shows until the image arrives.
        Glide.with(context).load(item.headerUrl).dontAnimate().placeholder(R.mipmap.ic_loading_default)
                .transform(new CenterCrop(context), new RoundedBitmapTransform(context, DisplayUtils.dp2px(58))).into(img_head);
        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.txt_content, item.content);

        // This button is the only click target bound here, and the handler reports the item of the
        // latest bind because each bind installs a new handler.
        holder.setOnClickListener(R.id.btn_recover, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.onBtnRecoverClick(item);
            }
        });
    }
}
