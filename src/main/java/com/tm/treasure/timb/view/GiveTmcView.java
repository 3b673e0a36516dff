/*
 * Input view for GiveTmcActivity. It has an ID box with a history popup, an avatar, and a count
 * box whose value drives a fixed 10% fee, computed in doubles with ArithUtils. Count edits arrive
 * in onTextChanged, which caps the count at 9999 and then calls refreshCharge to set the count,
 * fee and total from the text. The activity reads count and totalAmount as public fields and the
 * ID through getKeyword, fills the ID box with bindRecord, and fills the popup's adapter.
 */
package com.tm.treasure.timb.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tm.common.util.ArithUtils;
import com.tm.common.util.DisplayUtils;
import com.tm.common.util.ToastUtils;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.mining.view.widget.RoundedBitmapTransform;
import com.tm.treasure.timb.data.po.MemberTransferRecord;

public class GiveTmcView extends BaseView implements TextWatcher {

    private static final String TAG = GiveTmcView.class.getSimpleName();

    /**
     * A fixed rate, unlike GiveTimView, where the activity supplies it.
     */
    private double feeRate = 0.1;
    private double feeAmount;
    public double totalAmount;
    public int count; // TMC的应赠送个数

    // 成员的头像
    private ImageView headerImage;
    public SearchPopupWindow searchPopup;
    public EditText keywordEdit;
    // 减少按钮
    private ImageButton decreaseButton;
    // 输入框
    public EditText timNumInput;
    // 增加按钮
    private ImageButton increaseButton;
    // 转账费用
    private TextView transferChargeText;
    // 实际扣费
    private TextView trueChargeText;
    // 确认按钮
    private TextView confirmButton;
    private TextView confirmText;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_give_tmc;
    }

    @Override
    public final void initView() {
        super.initView();
        this.headerImage = this.findView(R.id.img_header);
        this.keywordEdit = this.findView(R.id.edt_key_words);
        this.decreaseButton = this.findView(R.id.imbtn_decrease);
        this.timNumInput = this.findView(R.id.edt_tim_num);
        this.increaseButton = this.findView(R.id.imbtn_increase);
        this.transferChargeText = this.findView(R.id.txt_transfer_charge);
        this.trueChargeText = this.findView(R.id.txt_true_charge);
        this.confirmButton = this.findView(R.id.txt_confirm);
        // 设置EditText默认值
        timNumInput.setText("1");
        // This runs before the listener is attached, so the first charges (0.1 fee, 1.1 total)
        // come from here and not from onTextChanged.
        refreshCharge();
        timNumInput.addTextChangedListener(this);
        // Looks up the same id as confirmButton, so both fields refer to one view.
        confirmText = findView(R.id.txt_confirm);
        // Built with the hosting activity; GiveTmcActivity.refreshSearchHistory fills its adapter,
        // and the activity sets the popup's width once it has focus.
        this.searchPopup = new SearchPopupWindow(this.getActivity());
        // 监听点击事件，只要内容有，就弹弹窗
        keywordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With no history entries, a tap on the box opens nothing.
                boolean showable = searchPopup.adapter.getData().size() != 0;
                if (showable) {
                    GiveTmcView.this.searchPopup.showAsDropDown(keywordEdit);
                }
            }
        });
    }

    /**
     * A null record is ignored. Otherwise the ID box gets rongId, and the avatar loads from
     * headerUrl with a loading placeholder, center-cropped and rounded. The ID box has no text
     * watcher, so the count is left alone.
     */
    public final void bindRecord(MemberTransferRecord member) {
        if (member != null) {
            this.keywordEdit.setText(member.rongId);
            Glide.with(context)
                    .load(member.headerUrl)
                    .dontAnimate()
                    .placeholder(R.mipmap.ic_loading_default)
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedBitmapTransform(context, DisplayUtils.dp2px(25))})
                    .into(headerImage);
        }
    }

    /**
     * An empty box sets count to 0 and shows zero charges but leaves totalAmount as it was.
     * Otherwise fee = count × 0.1 and total = fee + count, so 7 gives 0.7 and 7.7.
     */
    private void refreshCharge() {
        String countStr = timNumInput.getText().toString();
        if (TextUtils.isEmpty(countStr)) {
            this.transferChargeText.setText("0TMC");
            this.trueChargeText.setText("0TMC");
            count = 0;
        } else {
            count = Integer.valueOf(countStr).intValue();
            feeAmount = ArithUtils.multiply(count, feeRate);
            totalAmount = ArithUtils.add(feeAmount, count);
            this.transferChargeText.setText(feeAmount + "TMC");
            this.trueChargeText.setText(totalAmount + "TMC");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.setConfirmEnabled(true);
        String countStr = timNumInput.getText().toString();
        // Unlike GiveTimView, an empty box is not refilled; it falls through to refreshCharge with
        // count 0, which the activity then refuses.
        if (!TextUtils.isEmpty(countStr)) {
            this.count = Integer.valueOf(countStr).intValue();
            // Rewriting to 9999 re-enters this method with the capped text before this call's own
            // refreshCharge runs, so both calls end on 9999.
            if (this.count > 9999) {
                this.timNumInput.setText("9999");
                ToastUtils.showToast(this.getActivity(), "一次最多赠送9999TMC");
            }

        }
        this.refreshCharge();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public final void setConfirmEnabled(boolean isBalanceAvailable) {
        if (isBalanceAvailable) {
            this.confirmButton.setText("确认");
            this.confirmButton.setTextColor(-16741633);
            this.confirmButton.setEnabled(true);
            this.confirmButton.setBackgroundResource(R.drawable.selector_rec_so_ffffff_e5f3ff_co_18);
        } else {
            this.confirmButton.setText("余额不足");
            this.confirmButton.setTextColor(Color.WHITE);
            this.confirmButton.setEnabled(false);
            this.confirmButton.setBackgroundResource(R.drawable.shape_rec_so_ededed_co_18);
        }
    }

    /**
     * Returns the trimmed ID text; the activity uses it for the self-check, the dialog text and
     * the dealTo value.
     */
    public final String getKeyword() {
        return this.keywordEdit.getText().toString().trim();
    }

    public final void changeNum(int opera) {
        String countStr = timNumInput.getText().toString();
        // An empty box counts as 0, so plus gives 1, and minus also gives 1 because of its floor.
        this.count = Integer.valueOf(TextUtils.isEmpty(countStr) ? "0" : countStr).intValue();
        if (opera == 0) {
            ++this.count;
            this.timNumInput.setText("" + this.count);
        } else if (opera == 1) {
            if (this.count <= 1) {
                this.count = 1;
            } else {
                --this.count;
            }

            this.timNumInput.setText("" + this.count);
        }
    }

    @Override
    public final void onDestroy() {
    }
}
