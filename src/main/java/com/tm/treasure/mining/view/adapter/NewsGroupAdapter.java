/*
 * Binds NewsItem rows into news_item_layout, which holds two alternative sections: one with three
 * pictures and one with a single picture. convert picks a section by image count and hides the
 * other, so a recycled row never shows both. Images load through Glide with the base adapter's
 * context.
 */
package com.tm.treasure.mining.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;
import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.treasure.R;
import com.tm.treasure.mining.modle.NewsItem;

public final class NewsGroupAdapter extends BaseItemAdapter {

    @Override
    public final void convert(ViewHolderHelper mHelper, Object mItem) {
        NewsItem item = (NewsItem) mItem;
        // Three or more images use layout_1 with the first three; 0, 1 or 2 images use layout_2
        // with at most the first. The images list must not be null.
        if (item.images.size() > 2) {
            mHelper.getView(R.id.layout_1).setVisibility(View.VISIBLE);
            mHelper.getView(R.id.layout_2).setVisibility(View.GONE);
            // Each section has its own title, author and date views, so the text goes to the
            // section being shown.
            mHelper.setText(R.id.tv_title_1, item.title);
            mHelper.setText(R.id.tv_author, item.author);
            mHelper.setText(R.id.tv_data, item.date);
            Glide.with(context).load(item.images.get(0)).into((ImageView) mHelper.getView(R.id.iv_binder1_1));
            Glide.with(context).load(item.images.get(1)).into((ImageView) mHelper.getView(R.id.iv_binder1_2));
            Glide.with(context).load(item.images.get(2)).into((ImageView) mHelper.getView(R.id.iv_binder1_3));
        } else {
            mHelper.getView(R.id.layout_1).setVisibility(View.GONE);
            mHelper.getView(R.id.layout_2).setVisibility(View.VISIBLE);
            mHelper.setText(R.id.tv_title_2, item.title);
            mHelper.setText(R.id.tv_author2, item.author);
            mHelper.setText(R.id.tv_data2, item.date);
            // With no images the picture is cleared, so a recycled row shows none of the item it
            // last showed.
            Glide.with(context).load(item.images.isEmpty() ? null : item.images.get(0)).into((ImageView) mHelper.getView(R.id.iv_binder2_1));
        }

    }

    public NewsGroupAdapter(Context context) {
        super(context, R.layout.news_item_layout);
    }

}
