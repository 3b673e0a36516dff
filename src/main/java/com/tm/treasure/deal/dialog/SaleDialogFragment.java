/*
 * Dialog for listing a cat for sale, built from a SaleInfo handed in through newInstance. initArgs
 * restores the SaleInfo, initViews fills the cat card and syncs the special-buyer switch, and
 * initListeners wires the checkbox, the price filter and the buttons. On confirm, validateInput
 * checks the optional buyer id and then the price. The same SaleInfo, now holding price, content,
 * isSpecialSale and, for a special sale, specialUserId, goes to listener. The dialog stays open
 * until the caller or the close icon dismisses it.
 */
package com.tm.treasure.deal.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.tm.common.widget.BaseDialogFragment;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.vo.CatVo;
import com.tm.treasure.deal.data.vo.SaleInfo;
import com.tm.treasure.me.model.UserInfo;

/**
 * 出售弹出框界面
 */
public final class SaleDialogFragment extends BaseDialogFragment {

    // 出售按钮回调接口
    public interface OnBtnSaleClickListener {
        /**
         * Receives the same SaleInfo object that the dialog has just edited.
         */
        void onBtnSaleClick(SaleInfo saleInfo);
    }

    private SaleInfo saleInfo;

    private FrameLayout catBgLayout;
    private ImageView catImage;
    private TextView catNameText;
    private SimpleRatingBar ratingBar;
    private ImageView noRarityImage;
    private TextView catIdText;
    private TextView cycleTimeText;
    private CheckBox specialCheckBox;
    private EditText specialUserIdEdit;
    private EditText priceEdit;
    private EditText contentEdit;
    private ImageView deleteImage;
    private TextView sureButton;

    /**
     * Written both on focus loss and in validateInput; only validateInput copies it into saleInfo.
     */
    private String specialUserId;
    private double price;
    private String content;
    
    public OnBtnSaleClickListener listener;
    
    public static SaleDialogFragment newInstance(SaleInfo saleInfo) {
        Bundle args = new Bundle();
        args.putSerializable("sale_info", saleInfo);
        SaleDialogFragment fragment = new SaleDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    protected void initArgs(Bundle bundle) {
        super.initArgs(bundle);
        saleInfo = (SaleInfo) bundle.getSerializable("sale_info");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_sale;
    }

    @Override
    protected void initViews() {
        catBgLayout =  (FrameLayout) findViewById(R.id.bg_imge_cat);
        catImage =  (ImageView) findViewById(R.id.img_cat);
        catNameText = (TextView) findViewById(R.id.item_cat_name);
        ratingBar = (SimpleRatingBar) findViewById(R.id.item_rating_star);
        noRarityImage = (ImageView) findViewById(R.id.no_rarity);
        catIdText = (TextView) findViewById(R.id.item_cat_id);
        cycleTimeText = (TextView) findViewById(R.id.cat_cycle_time);
        specialUserIdEdit = (EditText) findViewById(R.id.edt_special_userid);
        specialCheckBox = (CheckBox) findViewById(R.id.cb_special_user);
        priceEdit = (EditText) findViewById(R.id.edt_price);
        contentEdit = (EditText) findViewById(R.id.ext_content);
        deleteImage = (ImageView) findViewById(R.id.img_delete);
        sureButton = (TextView) findViewById(R.id.btn_sure);
        // Runs after specialUserIdEdit has been found and before any listener exists. As a result,
        // saleInfo.isSpecialSale starts out matching the checkbox state from the layout.
        setSpecialSaleEnabled(specialCheckBox.isChecked());
        
        CatVo cat = saleInfo.cat;
        // Without a cat, the card keeps whatever the layout shows by default.
        if (cat != null) {
            catBgLayout.setBackgroundColor(cat.background);
            Glide
                    .with(context)
                    .load(cat.url)
                    .into(catImage);
            String strCatName = String.format(context.getString(R.string.item_cat_name_text),cat.name);
            catNameText.setText(strCatName);
            catNameText.setText(strCatName);
            // Sex 0 and 1 put a girl or boy icon to the left of the name; any other value adds no
            // icon. setBounds is needed because setCompoundDrawables draws with the drawable's own
            // bounds, which are empty until set.
            switch (cat.sex) {
                case 0: {
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.cat_girl_small);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    catNameText.setCompoundDrawables(drawable, null, null, null);
                    break;
                }
                case 1: {
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.cat_boy_small);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    catNameText.setCompoundDrawables(drawable, null, null, null);
                    break;
                }
                default:{
                }
            }

            // Generation 0 shows the no-rarity image in place of the rating bar.
            if (0 == cat.generations){
                ratingBar.setVisibility(View.GONE);
                noRarityImage.setVisibility(View.VISIBLE);
            }else {
                noRarityImage.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(cat.rarity);
            }

            String strCatID = String.format(context.getString(R.string.id_and_generations_text),
                    cat.generations,cat.catId+"");
            catIdText.setText(strCatID);

            String strCycleTime = String.format(context.getString(R.string.cat_cycle_time),
                    cat.remainingTime,cat.cycle);
            cycleTimeText.setText(strCycleTime);
        }
    }

    /**
     * The enabled flag is mirrored into saleInfo.isSpecialSale, which decides whether
     * validateInput checks the buyer id. Disabling keeps any typed text in the field, but that
     * text is then ignored.
     */
    public void setSpecialSaleEnabled(boolean enabled){
        if (enabled){
            specialUserIdEdit.setEnabled(true);
            specialUserIdEdit.setHint("请输入玩家id");
            specialUserIdEdit.setBackgroundResource(R.drawable.shape_rec_so_f6f6f6_co_7);
            saleInfo.isSpecialSale = true;
        }else {
            specialUserIdEdit.setEnabled(false);
            specialUserIdEdit.setHint("");
            specialUserIdEdit.setBackgroundResource(R.drawable.shape_rec_so_fdfdfd_co_7);
            saleInfo.isSpecialSale = false;
        }
    }

    @Override
    protected void initListeners() {
        specialUserIdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus check only warns: a wrong length shows a toast but blocks nothing. The
                // real gate is in validateInput.
                if (!specialCheckBox.isChecked()) {
                    // 未选中时不校验
                    return;
                }

                if (!hasFocus) {
                    // 失去焦点, 校验ID
                    specialUserId = specialUserIdEdit.getText().toString();
                    if (specialUserId.length() != 8){
                        Toast.makeText(context, "请输入正确的玩家id(8位)", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        specialCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSpecialSaleEnabled(isChecked);
            }
        });

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.equals(s, ".")) {
                    priceEdit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a dot, the text is cut to 5 characters, one per pass, since each delete
                // re-runs the watcher. With a dot, only the decimals are capped at 2. For example,
                // "8.125" has pos 1 and 3 decimals, so index 4 goes, giving "8.12". Digits before
                // a dot have no cap here.
                String content = s.toString();
                int pos = content.indexOf(".");
                if (pos <= 0) {
                    if (content.length() > 5) {
                        s.delete(5, 6);
                    }
                } else {
                    if (content.length() - pos - 1 > 2) {
                        s.delete(pos + 3, pos + 4);
                    }
                }
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only valid input updates saleInfo and reaches the listener. A failed check has already
        // shown its toast, and the dialog stays open.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    saleInfo.price = price;
                    saleInfo.content = content;
                    if (listener != null) {
                        listener.onBtnSaleClick(saleInfo);
                    }
                }
            }
        });
    }
    
    /**
     * Checks run in order and stop at the first failure. For a special sale, the buyer id must be
     * non-empty, exactly 8 characters long and different from the current user's wid. Then the
     * price must be non-empty, parse as a double and be above 0. The buyer id goes into saleInfo
     * as soon as it passes, even if the price check then fails. content is read only on full
     * success.
     */
    private boolean validateInput(){
        boolean result = false;
        if (saleInfo.isSpecialSale) {
            specialUserId = specialUserIdEdit.getText().toString();

            // 验证指定玩家id
            if (TextUtils.isEmpty(specialUserId)) {
                Toast.makeText(context, "请输入玩家id", Toast.LENGTH_SHORT).show();
                return result;
            } else if (specialUserId.length() != 8) {
                Toast.makeText(context, "请输入正确的玩家id(8位)", Toast.LENGTH_SHORT).show();
                return result;
            } else if (TextUtils.equals(specialUserId, UserInfo.getInstanceOrLogin().wid)) {
                Toast.makeText(context, "你不能指定出售给自己", Toast.LENGTH_SHORT).show();
                return result;
            }
            saleInfo.specialUserId = specialUserId;
        }
        if (TextUtils.isEmpty(priceEdit.getText().toString())){
            Toast.makeText(context,"请输入金额",Toast.LENGTH_SHORT).show();
        }else {
                try {
                    price = Double.valueOf(priceEdit.getText().toString());
                }catch (NumberFormatException exception){
                    Toast.makeText(context,"请输入正确的价格",Toast.LENGTH_SHORT).show();
                    return result;
                }

            if (price <= 0){
                Toast.makeText(context,"价格必须大于0",Toast.LENGTH_SHORT).show();
            }else {
                content = contentEdit.getText().toString();
                result = true;
            }
        }

        return result;
    }
}
