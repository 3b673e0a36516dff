/*
 * Binds NewsPlatform rows into item_news_platform: the name as plain text, and the task count and
 * expected reward as HTML, each number wrapped in a colored font tag.
 */
package com.tm.treasure.mining.view.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;
import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.treasure.R;
import com.tm.treasure.mining.modle.NewsPlatform;

public final class NewsPlatformAdapter extends BaseItemAdapter {


    @Override
    public final void convert(ViewHolderHelper mHelper, Object mItem) {
        NewsPlatform item = (NewsPlatform) mItem;
        mHelper.setText(R.id.txt_name, item.name);

        TextView taskCount = (TextView) mHelper.getView(R.id.txt_count);
        taskCount.setText(Html.fromHtml("任务<font color= #0781fe>" + item.count + "</font>条"));

        TextView reward = (TextView) mHelper.getView(R.id.txt_reward);
        // The reward keeps three decimals, e.g. 1.23456 becomes 1.235. String.format uses the
        // default locale, so the decimal separator follows the device.
        reward.setText(Html.fromHtml("预计奖励<font color= #0781fe>" + String.format("%.3f", item.reward) + "</font>TMC"));

    }

    public NewsPlatformAdapter(Context context) {
        super(context, R.layout.item_news_platform);
    }
}
