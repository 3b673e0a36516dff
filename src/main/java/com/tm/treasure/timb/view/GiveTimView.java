/*
 * Input view for GiveTimCoinsActivity. It shows a member's avatar, nickname and ID, keeps the coin
 * count in an EditText, and exposes the count, fee rate and total as public fields the activity
 * reads and sets. Edits to the count box arrive in onTextChanged, which updates the count, caps it
 * at 9999 and recomputes the charges. The plus and minus buttons work by rewriting the box text,
 * so they follow the same path. feeRate and quantity start at 0 until the activity sets them, so
 * refreshCharge gives 0 before that.
 */
package com.tm.treasure.timb.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tm.common.util.DisplayUtils;
import com.tm.mvpbase.view.BaseView;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.vo.MemberInfo;
import com.tm.treasure.mining.view.widget.RoundedBitmapTransform;

public class GiveTimView extends BaseView implements TextWatcher {

    /**
     * Set by the activity; refreshCharge multiplies the amount by it to get the fee.
     */
    public float feeRate;
    private float feeAmount;
    public float totalAmount;
    /**
     * A multiplier applied to count in refreshCharge; the activity sets it to 1.
     */
    public int quantity;
    public int count; // TIM币的应赠送个数

    // 成员的头像
    private ImageView headerImage;
    // 姓名
    private TextView nameText;
    // ID
    private TextView idText;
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


    @Override
    public final int getLayoutId() {
        return R.layout.activity_give_timb;
    }

    @Override
    public final void initView() {
        super.initView();
        this.headerImage = this.findView(R.id.img_header);
        this.nameText = this.findView(R.id.txt_name);
        this.idText = this.findView(R.id.txt_id);
        this.decreaseButton = this.findView(R.id.imbtn_decrease);
        this.timNumInput = this.findView(R.id.edt_tim_num);
        this.increaseButton = this.findView(R.id.imbtn_increase);
        this.transferChargeText = this.findView(R.id.txt_transfer_charge);
        this.trueChargeText = this.findView(R.id.txt_true_charge);
        this.confirmButton = this.findView(R.id.txt_confirm);
        // 设置EditText默认值
        timNumInput.setText("1");
        timNumInput.addTextChangedListener(this);
    }

    public final void bindMember(MemberInfo member) {
        Glide.with(context)
                .load(member.headerUrl)
                .dontAnimate()
                .placeholder(member.defaultHeaderImgId)
                .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedBitmapTransform(context, DisplayUtils.dp2px(25))})
                .into(this.headerImage);
        this.nameText.setText("昵称：" + member.name);
        this.idText.setText("ID：" + member.memberId);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit re-enables confirm, which undoes a low-balance disable.
        this.setConfirmEnabled(true);
        String countStr = timNumInput.getText().toString();
        if (!TextUtils.isEmpty(countStr)) {
            this.count = Integer.valueOf(countStr).intValue();

            // A value over 9999 is rewritten to 9999, which re-enters this method with the capped
            // text; typing 12345 ends with count 9999 and charges for 9999.
            if (this.count > 9999) {
                this.timNumInput.setText("9999");
                this.showToast("一次最多赠送9999个");
            }
            this.refreshCharge();
        } else {
            // An emptied box is refilled with "1", which re-enters this method and recomputes the
            // charges for one coin.
            this.timNumInput.setText("1");
            this.count = 1;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * With false the button also takes the low-balance label and the grey background and stops
     * taking clicks.
     */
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
     * Computes x = count × quantity, fee = x × feeRate and total = x + fee in float. Count 3 with
     * quantity 1 and rate 0.1 gives a fee of about 0.3 and a total of about 3.3. The activity
     * compares totalAmount with the balance and sends it as the amount.
     */
    public final void refreshCharge() {
        float x = this.count * this.quantity;
        feeAmount = x * this.feeRate;
        totalAmount = x + feeAmount;
        this.transferChargeText.setText(feeAmount + "TMC");
        this.trueChargeText.setText(totalAmount + "TMC");
    }

    /**
     * opera 0 adds one and opera 1 subtracts one with a floor of 1; any other value only re-reads
     * count. Rewriting the text triggers onTextChanged, which refreshes the charges.
     */
    public final void changeNum(int opera) {
        String countStr = timNumInput.getText().toString();
        this.count = Integer.valueOf(countStr).intValue();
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
