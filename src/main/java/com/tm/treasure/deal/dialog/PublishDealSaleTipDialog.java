/*
 * Confirmation dialog shown before a cat is listed for sale or for rent, with its text built from
 * a SaleTipInfo. The info goes to BaseDialog in the constructor and reaches bindData as an Object,
 * where it is cast back. Both buttons dismiss the dialog and then report the choice through
 * actionListener.
 */
package com.tm.treasure.deal.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tm.common.widget.BaseDialog;
import com.tm.treasure.R;

public final class PublishDealSaleTipDialog extends BaseDialog {

    /**
     * Plain holder of the shown values; type selects both the question wording and the price
     * label.
     */
    public static final class SaleTipInfo {
        // 0 挂售, 1 出租
        public int type;
        public String userId;
        public String name;
        public double price;
        public double fuelCost;
        // 燃料费
        
    }
    
    public interface OnActionListener {
        void onConfirmClick();

        void onCancelClick();
    }

    private TextView contentText;
    private TextView priceText;
    private TextView fuelCostText;
    private Button negativeButton;
    private Button positiveButton;

    public OnActionListener actionListener;

    public PublishDealSaleTipDialog(Context context, SaleTipInfo saleTipInfo) {
        super(context, true, saleTipInfo);
    }

    @Override
    protected void initViews() {
        contentText = (TextView) findViewById(R.id.txt_content);
        priceText = (TextView) findViewById(R.id.txt_price);
        fuelCostText = (TextView) findViewById(R.id.txt_flue_cost);
        negativeButton = (Button) findViewById(R.id.negativeButton);
        positiveButton = (Button) findViewById(R.id.positiveButton);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sale_tip;
    }

    @Override
    protected void bindData(Object data) {
        SaleTipInfo saleTipInfo = (SaleTipInfo) data;
        
        // A non-empty userId takes priority over type and always reads as a directed sale. With no
        // userId, a type other than 0 or 1 leaves the content text as the layout has it.
        if (!TextUtils.isEmpty(saleTipInfo.userId)) {
            contentText.setText("确认挂售" + saleTipInfo.name + "给用户" + saleTipInfo.userId + "?");
        } else {
            if (saleTipInfo.type == 0) {
                contentText.setText("确认挂售" + saleTipInfo.name + "?");
            } else if (saleTipInfo.type == 1) {
                contentText.setText("确认出租" + saleTipInfo.name + "?");
            }
        }

        // Type 0 shows a sale price and type 1 a rent per use. The fuel cost line is set for every
        // type.
        if (saleTipInfo.type == 0) {
            priceText.setText("挂售价格："+String
                    .format(context.getString(R.string.deal_timb_num), saleTipInfo.price));
        } else if (saleTipInfo.type == 1) {
            priceText.setText("租金：" + String.format(context.getString(R.string.deal_timb_num), saleTipInfo.price) + "/每次");
        }
        fuelCostText.setText("燃料费："+String.format(context.getString(R.string.deal_timb_num), saleTipInfo.fuelCost));
    }
    
    @Override
    protected void initListeners() {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the listener acts on an already closed
                // dialog; with a null listener the tap only closes it.
                dismiss();
                if (null != actionListener) {
                    actionListener.onCancelClick();
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != actionListener) {
                    actionListener.onConfirmClick();
                }
            }
        });
    }
    
}
