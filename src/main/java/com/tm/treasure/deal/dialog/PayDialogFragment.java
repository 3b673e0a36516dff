/*
 * Confirmation sheet for a purchase or a fuel-fee payment, filled from a PayInfo passed in the
 * arguments under "pay_info". onCreate reads the PayInfo, onCreateView chooses which rows to show
 * by payType and price and wires the buttons, and onStart docks the window at the bottom of the
 * screen. The pay button's progress value is the shared state: 10 marks a payment in progress.
 * While it is 10 the dialog cannot be cancelled and the close icon does nothing. The caller learns
 * of the tap through payListener.
 */
package com.tm.treasure.deal.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.vo.PayInfo;

/**
 * 购买确认弹出对话框
 */
public final class PayDialogFragment extends DialogFragment {

    /**
     * Read from the arguments in onCreate. onCreateView uses its fields directly, so the arguments
     * must carry a PayInfo under "pay_info" before the view is built.
     */
    PayInfo payInfo;

    private RelativeLayout goodLayout;
    private RelativeLayout owerLayout;
    private RelativeLayout priceLayout;
    private RelativeLayout chargeLayout;
    
    private TextView goodText;
    private TextView totalPriceText;
    private TextView goodNameText;
    private TextView owerIdText;
    private TextView owerText;
    private TextView priceText;
    private TextView priceInfoText;
    private TextView chargeCostText;
    private ImageView deleteImage;
    CircularProgressButton payButton;

    /**
     * Fired once for each tap on the idle pay button; the dialog itself performs no payment.
     */
    public interface OnPayListener {
        void onPayStart(PayInfo payInfo);
    }

    /**
     * Set by the caller. When it is null, a pay tap still locks the dialog and starts the spinner,
     * but nothing else happens.
     */
    public OnPayListener payListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 无标题样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.buttom_dialog_style);

        Bundle bundle = getArguments();
        if (bundle != null) {
            payInfo = (PayInfo) bundle.getSerializable("pay_info");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_pay, container);
        goodLayout = (RelativeLayout) v.findViewById(R.id.rl_good);
        owerLayout = (RelativeLayout) v.findViewById(R.id.rl_ower);
        priceLayout = (RelativeLayout) v.findViewById(R.id.rl_price);
        chargeLayout = (RelativeLayout) v.findViewById(R.id.rl_charge);
        
        goodText = (TextView) v.findViewById(R.id.txt_good);
        totalPriceText = (TextView) v.findViewById(R.id.txt_total_price);
        goodNameText = (TextView) v.findViewById(R.id.txt_good_name);
        owerIdText = (TextView) v.findViewById(R.id.txt_ower_id);
        owerText = (TextView) v.findViewById(R.id.txt_ower);
        priceText = (TextView) v.findViewById(R.id.txt_price);
        priceInfoText = (TextView) v.findViewById(R.id.txt_price_info);
        chargeCostText = (TextView) v.findViewById(R.id.txt_charge_cost);
        deleteImage = (ImageView) v.findViewById(R.id.img_delete);
        payButton = (CircularProgressButton) v.findViewById(R.id.btn_pay);
        
        // A sale fills the goods name, owner and unit price rows; the charge row is made visible
        // first but ends up GONE.
        if (payInfo.payType == PayInfo.TYPE_PAY_SALE) {
            goodLayout.setVisibility(View.VISIBLE);
            owerLayout.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.VISIBLE);
            chargeLayout.setVisibility(View.VISIBLE);
            
            goodNameText.setText(payInfo.name);
            // 拥有者ID为空时显示为官方
            if (TextUtils.isEmpty(payInfo.owerId)) {
                owerText.setText("拥有者");
                owerIdText.setText("官方");
            } else {
                owerText.setText("拥有者ID");
                owerIdText.setText(payInfo.owerId);
            }
            priceInfoText.setText(String.format(getActivity().getString(R.string.deal_timb_num),
                    payInfo.price));

            chargeLayout.setVisibility(View.GONE);
        } else {
            if (payInfo.price <= 0) {
                goodLayout.setVisibility(View.VISIBLE);
                owerLayout.setVisibility(View.INVISIBLE);
                priceLayout.setVisibility(View.INVISIBLE);
                chargeLayout.setVisibility(View.INVISIBLE);
                goodText.setText("燃料费");
                goodNameText.setText(String.format(getActivity().getString(R.string.deal_timb_num),
                        payInfo.fuelCost));
            } else {
                priceLayout.setVisibility(View.INVISIBLE);
                goodLayout.setVisibility(View.VISIBLE);
                owerLayout.setVisibility(View.VISIBLE);
                chargeLayout.setVisibility(View.INVISIBLE);
                goodText.setText("燃料费");
                goodNameText.setText(String.format(getActivity().getString(R.string.deal_timb_num),
                        payInfo.fuelCost));
                
                owerText.setText("价格");
                owerIdText.setText(String.format(getActivity().getString(R.string.deal_timb_num),
                        payInfo.price));
            }
        }
        
        // The total uses the timb_num format, while the row values above use deal_timb_num.
        totalPriceText.setText(String.format(getActivity().getString(R.string.timb_num),
                payInfo.totalCost));

        // With indeterminate mode on, a non-idle progress such as 10 shows a spinning ring instead
        // of a percentage.
        payButton.setIndeterminateProgressMode(true); // turn on indeterminate progress
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// When idle, the tap locks the dialog, moves to the in-progress value 10 and
            	// notifies the listener. In the error state, the tap closes the dialog. Any other
            	// progress, including 10, is ignored, so repeated taps fire no second onPayStart.
            	if (payButton.getProgress() == CircularProgressButton.IDLE_STATE_PROGRESS) {
            		setDismissible(false);
            		
                	payButton.setProgress(10);
                	
                	if (payListener != null) {
                		payListener.onPayStart(payInfo);
                	}
            	} else if (payButton.getProgress() == CircularProgressButton.ERROR_STATE_PROGRESS) {
            		dismiss();
            	}
            }
        });
        
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The close icon is ignored while progress is 10, the in-progress value set by the
            	// pay button.
            	if (payButton.getProgress() != 10) {
            		dismiss();
            	}
            }
        });

        return v;
    }
    
    /**
     * Toggles back-key cancel and outside-touch cancel together. getDialog() can be null when this
     * runs before the dialog exists; in that case only the cancelable flag is set.
     */
    final void setDismissible(boolean dismissible) {
    	if (dismissible) {
    		setCancelable(true);
    		if (getDialog() != null) {
    			getDialog().setCanceledOnTouchOutside(true);
    		}
    	} else {
    		setCancelable(false);
    		if (getDialog() != null) {
    			getDialog().setCanceledOnTouchOutside(false);
    		}
    	}
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // getDialog() already exists by onStart. Gravity BOTTOM turns the dialog into a sheet
        // docked at the screen's lower edge.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置宽度是全屏, 高度是wrap_content
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置窗口背景darken程度
        wl.dimAmount = 0.3f;
        window.setAttributes(wl);

        // Each start resets to dismissible unless a payment is in progress (progress 10), which
        // stays locked after the fragment is restarted.
        setDismissible(payButton.getProgress() != 10);
    }
}
