/*
 * Dialog for setting a cat's rent, built from a SaleInfo handed in through newInstance. initArgs
 * restores the SaleInfo, initViews fills the cat card, and initListeners filters the rent field.
 * On confirm it validates the rent, writes it into that same SaleInfo and passes the object to
 * listener. The sure button does not close the dialog; only the close icon does.
 */
package com.tm.treasure.deal.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

public final class RentDialogFragment extends BaseDialogFragment {

    public interface OnBtnSaleClickListener {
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
    private EditText priceEdit;
    private ImageView deleteImage;
    private TextView sureButton;

    private double price;
    private String content;
    
    public OnBtnSaleClickListener listener;
    
    /**
     * Stores the SaleInfo as a Serializable under "sale_info", the key that initArgs reads back.
     */
    public static RentDialogFragment newInstance(SaleInfo saleInfo) {
        Bundle args = new Bundle();
        args.putSerializable("sale_info", saleInfo);
        RentDialogFragment fragment = new RentDialogFragment();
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
        return R.layout.fragment_dialog_rent;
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
        priceEdit = (EditText) findViewById(R.id.edt_price);
        deleteImage = (ImageView) findViewById(R.id.img_delete);
        sureButton = (TextView) findViewById(R.id.btn_sure);
        
        // saleInfo.cat is used without a null check, so the SaleInfo must carry a cat.
        CatVo cat = saleInfo.cat;
        
        catBgLayout.setBackgroundColor(cat.background);
        Glide
                .with(context)
                .load(cat.url)
                .into(catImage);
        String strCatName = String.format(context.getString(R.string.item_cat_name_text),cat.name);
        catNameText.setText(strCatName);

        // Generation 0 shows the no-rarity image in place of the rating bar.
        if (0 == cat.generations){
            ratingBar.setVisibility(View.GONE);
            noRarityImage.setVisibility(View.VISIBLE);
        }else {
            noRarityImage.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(cat.rarity);
        }

        // catId+"" passes the id to the format as a String rather than a number.
        String strCatID = String.format(context.getString(R.string.id_and_generations_text),
                cat.generations,cat.catId+"");
        catIdText.setText(strCatID);

        String strCycleTime = String.format(context.getString(R.string.cat_cycle_time),
                cat.remainingTime,cat.cycle);
        cycleTimeText.setText(strCycleTime);
    }

    @Override
    protected void initListeners() {
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only valid input updates saleInfo and reaches the listener. A failed check has
                // already shown its toast, and the dialog stays open.
                if (validateInput()) {
                    saleInfo.price = price;
                    saleInfo.content = content;
                    if (listener != null) {
                        listener.onBtnSaleClick(saleInfo);
                    }
                }
            }
        });

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is cleared at once, so the field never holds just a dot.
                if (TextUtils.equals(s, ".")) {
                    priceEdit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps at most 5 characters before the dot and 2 after, removing one character
                // per pass. Each delete changes s and re-runs the watcher until the text fits. For
                // example, "123456" has no dot and length 6, so index 5 goes, giving "12345".
                // "12.345" has pos 2 and 3 decimals, so index 5 goes, giving "12.34". A pos of 0
                // is treated like no dot.
                String content = s.toString();
                int pos = content.indexOf(".");
                if (pos <= 0) {
                    if (content.length() > 5) {
                        s.delete(5, 6);
                    }
                } else {
                    if (pos > 5) {
                        s.delete(5, 6);
                    } else if (content.length() - pos - 1 > 2) {
                        s.delete(pos + 3, pos + 4);
                    }
                }
            }
        });
    }

    /**
     * Returns true only for a non-empty, parseable price above 0, and leaves that value in price.
     * For example, "0.00" parses to 0 and is rejected with a toast.
     */
    private boolean validateInput(){
        boolean result = false;

        if (TextUtils.isEmpty(priceEdit.getText().toString())){
            Toast.makeText(context,"请输入租金",Toast.LENGTH_SHORT).show();
        }else {
            try {
                price = Double.valueOf(priceEdit.getText().toString());
            }catch (NumberFormatException exception){
                Toast.makeText(context,"请输入正确的租金",Toast.LENGTH_SHORT).show();
                return result;
            }

            if (price <= 0) {
                Toast.makeText(context, "租金必须大于0", Toast.LENGTH_SHORT).show();
            }else {
                result = true;
            }
        }

        return result;
    }

}
