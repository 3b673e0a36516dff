/*
 * Sells city cards in a quantity the user picks, in two steps on the same layout. First, a stepper
 * and an edit field set count, and each valid change recomputes the total as price times count.
 * The pay button starts out as a confirm button: it checks that count is positive, hides the
 * stepper, shows the price times count, and then rebinds the base pay click so a second press
 * starts payment.
 */
package com.tm.treasure.deal.dialog.pay.impl;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tm.common.util.ToastUtils;
import com.tm.treasure.R;

/**
 * 城市卡支付，可购买多张<p/>
 * 
 */
public final class CityCardPayDialogFragment extends CommonPayDialogFragment {

    /**
     * Follows the edit field: the last accepted number, or 0 while the field is empty.
     */
    private int count = 1;

    private LinearLayout addReduceLayout;
    private ImageButton decreaseButton;
    private ImageButton increaseButton;
    private EditText numberEdit;
    private TextView cardPriceLabel;
    private TextView cardPriceView;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_dialog_pay_buy_city_card;// 此布局有两种状态
    }

    @Override
    public final void initBodyViews() {
        super.initBodyViews();
        setButtonText("确认购买");
        cardPriceLabel = (TextView) bodyView.findViewById(R.id.tv_card_price);
        cardPriceView = (TextView) bodyView.findViewById(R.id.tv_card_price_value);
        decreaseButton = (ImageButton) bodyView.findViewById(R.id.imbtn_price_decrease);
        numberEdit = (EditText) bodyView.findViewById(R.id.edt_price_num);
        increaseButton = (ImageButton) bodyView.findViewById(R.id.imbtn_price_increase);
        addReduceLayout = (LinearLayout) bodyView.findViewById(R.id.ll_price_addreduce);
        // Set before the watcher is attached, so the header keeps payInfo.totalCost until the user
        // changes the number.
        numberEdit.setText("1");
        cardPriceView.setText(String.format("%.2f TMC/张", payInfo.price));
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int changed) {
                String countStr = numberEdit.getText().toString();
                if (!TextUtils.isEmpty(countStr)) {
                    // A setText inside this method calls the watcher again with the corrected
                    // text, and that inner call sets count and the total before the outer call
                    // goes on.
                    int inputNum = Integer.valueOf(countStr);
                    if (inputNum <= 0) {
                        numberEdit.setText("1");
                        numberEdit.setSelection(numberEdit.length());
                    } else {
                        count = inputNum;
                        // A buyCardNum of 0 or less means no per-purchase cap, only the 9999
                        // limit. With a cap of 5, typing 8 rewrites the field to "5", and the
                        // inner call sets count to 5, so the setTotalCost below also charges 5
                        // cards.
                        if (payInfo.buyCardNum > 0 && count > payInfo.buyCardNum) {
                            numberEdit.setText("" + payInfo.buyCardNum);
                            numberEdit.setSelection(numberEdit.length());
                            ToastUtils.showToast(getActivity(), "本次最多购买"
                                    + payInfo.buyCardNum + "张");
                        } else if (count > 9999) {
                            numberEdit.setText("9999");
                            numberEdit.setSelection(numberEdit.length());
                            ToastUtils.showToast(getActivity(), "一次最多购买9999张");
                        }
                        setTotalCost(payInfo.price * count);
                    }
                } else {
                    // An empty field buys nothing, so the confirm click asks for at least one card.
                    count = 0;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public final void initListeners() {
        View.OnClickListener confirm = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs instead of the base pay click until the count is confirmed.
                if (count <= 0) {
                    showToast("请至少购买一张投资卡");
                } else {
                    addReduceLayout.setVisibility(View.INVISIBLE);
                    cardPriceLabel.setText("城市投资卡");
                    cardPriceView.setText(String.format("%.2f TMC × %d", payInfo.price, count));
                    // Resetting restores the idle state and the "确认支付" text, and rebinding makes
                    // the next click start payment.
                    resetPayButton();
                    bindPayButton();
                }
            }
        };
        // The confirm step shows no spinner; bindPayButton turns indeterminate mode back on
        // afterwards.
        payButton.setIndeterminateProgressMode(false);
        payButton.setOnClickListener(confirm);
        decreaseButton.setOnClickListener(new View.OnClickListener() {// 减
            public void onClick(View v) {
                String countText = numberEdit.getText().toString();
                // An empty field reads as 0, and anything at 1 or below stays at 1, so "3" becomes
                // 2 but "1" stays 1.
                count = Integer.valueOf(TextUtils.isEmpty(countText) ? "0" : countText);
                if (count <= 1) {
                    count = 1;
                } else {
                    count--;
                }
                numberEdit.setText("" + count);
                setTotalCost(payInfo.price * count);
            }
        });
        increaseButton.setOnClickListener(new View.OnClickListener() {// 加
            public void onClick(View v) {
                String countText = numberEdit.getText().toString();
                count = Integer.valueOf(TextUtils.isEmpty(countText) ? "0" : countText);
                // There is no cap here: the new text goes through the watcher, which clamps it to
                // buyCardNum or 9999 and shows a toast.
                count++;
                numberEdit.setText("" + count);
                setTotalCost(payInfo.price * count);
            }
        });
    }

}
