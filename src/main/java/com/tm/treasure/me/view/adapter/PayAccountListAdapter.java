/*
 * Binds payment account rows. The account number is masked as a phone number or as an email, and
 * the text is coloured blue when the account is selected. A tap on the row container hands the
 * bound PayAccountInfo to the public listener.
 */
package com.tm.treasure.me.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tm.common.ireyclerview.universaladapter.ViewHolderHelper;
import com.tm.common.ireyclerview.universaladapter.recyclerview.BaseItemAdapter;
import com.tm.common.util.MaskUtils;
import com.tm.common.util.ValidateUtils;
import com.tm.treasure.R;
import com.tm.treasure.me.model.PayAccountInfo;

import java.util.List;

public final class PayAccountListAdapter extends BaseItemAdapter {

    public interface OnActionListener {

        void onItemClick(PayAccountInfo payAccountInfo);
    }

    public OnActionListener listener;

    public PayAccountListAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public void convert(ViewHolderHelper holder, Object object) {
        final PayAccountInfo info = (PayAccountInfo) object;
        holder.setOnClickListener(R.id.item_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(info);
                }
            }
        });

        TextView textView = holder.getView(R.id.txt_account_no);

        //账号为邮箱或者手机号码
        if(ValidateUtils.isPhoneNumber(info.payAccountNo)){//手机号码
            textView.setText(MaskUtils.maskPhone(info.payAccountNo));
        }else {//邮箱
            ValidateUtils.validate(info.payAccountNo);
            textView.setText(MaskUtils.maskEmail(info.payAccountNo));
        }

        // Both branches set the colour, so a recycled row does not keep a previous row's selected
        // highlight.
        if (info.isSelected) {
            textView.setTextColor(context.getResources().getColor(R.color.txt_blue));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.txt10black));
        }
    }

}
