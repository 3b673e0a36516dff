/*
 * Shows a bottom payment dialog built from a PayInfo and drives it through idle, processing, error
 * and success states on its pay button. create picks a subclass by payType and stores the PayInfo
 * as an argument, onCreate reads it back, and onCreateView puts a shared title and a subclass body
 * into the base layout. Subclasses then fill the body in initBodyViews and may replace the pay
 * button's click in initListeners. The caller sets payListener to start payment and later calls
 * onPaySuccess or markFailed. The button's progress value also decides whether the dialog can be
 * dismissed.
 */
package com.tm.treasure.deal.dialog.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.gyf.barlibrary.ImmersionBar;
import com.tm.common.util.AsyncRunner;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.vo.PayInfo;
import com.tm.treasure.deal.dialog.pay.impl.CityCardPayDialogFragment;
import com.tm.treasure.deal.dialog.pay.impl.GoodsPayDialogFragment;
import com.tm.treasure.deal.dialog.pay.impl.InvestPayDialogFragment;
import com.tm.treasure.me.model.UserInfo;

/**
 * 支付对话框框基类
 */
public abstract class BasePayDialogFragment extends DialogFragment {
    
    /**
     * Read from the arguments in onCreate; subclasses read it while building their views, and
     * setTotalCost writes totalCost back into it.
     */
    protected PayInfo payInfo;
    /**
     * bodyView and titleView are set in onCreateView before initBodyViews runs, so subclasses can
     * look up their widgets through them.
     */
    protected View bodyView;
    protected View titleView;
    /**
     * Its progress value is the dialog's state: idle, 10 while a payment is running, error or
     * success.
     */
    protected CircularProgressButton payButton;
    /**
     * When null, a pay click still enters the processing state, but no payment is started.
     */
    public OnPayListener payListener;
    public OnDismissListener dismissListener;

    protected Activity activity;

    /**
     * 根据支付业务创建支付对话框弹窗
     * 
     * @param payInfo 支付信息
     */
    public static BasePayDialogFragment create(PayInfo payInfo) {
        Bundle arg = new Bundle();
        arg.putSerializable("pay_info", payInfo);
        BasePayDialogFragment frag;
        // Type 4 also opens the invest dialog, which checks for it to relabel its charge row; any
        // unknown type falls back to the goods dialog.
        switch (payInfo.payType) {
            case PayInfo.TYPE_PAY_SALE:
                frag = new GoodsPayDialogFragment();
                break;
            case PayInfo.TYPE_PAY_RENT:
                frag = new InvestPayDialogFragment();
                break;
            case PayInfo.TYPE_PAY_CARD:
                frag = new CityCardPayDialogFragment();
                break;
            case 4:
                frag = new InvestPayDialogFragment();
                break;
            default:
                frag = new GoodsPayDialogFragment();
        }
        frag.setArguments(arg);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws; the field is used for toasts and for
        // hiding the keyboard on dismiss.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.buttom_dialog_style);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments payInfo stays null, so instances are meant to come from create.
            payInfo = (PayInfo) args.getSerializable("pay_info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // 拼接title和body
        View view = inflater.inflate(R.layout.fragment_dialog_pay_base, container);
        RelativeLayout title = (RelativeLayout) view.findViewById(R.id.rl_title_container);
        RelativeLayout body = (RelativeLayout) view.findViewById(R.id.rl_body_container);
        // Title and body are inflated without a parent and then added into the base layout's two
        // containers.
        titleView = inflater.inflate(R.layout.fragment_dialog_pay_title, null);
        bodyView = inflater.inflate(getLayoutId(), null);
        title.addView(titleView);
        body.addView(bodyView);

        payButton = (CircularProgressButton) view.findViewById(R.id.btn_pay);
        // The order matters: the body is built first, then the default pay click is bound, and
        // only then can initListeners replace that click.
        initBodyViews();
        bindPayButton();
        initListeners();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Puts the dialog's window into immersive status-bar mode without forcing a keyboard
        // state.
        ImmersionBar.with(this, getDialog()).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED).init();
    }

    /**
     * 绑定支付按钮默认点击事件
     */
    protected final void bindPayButton() {
        payButton.setIndeterminateProgressMode(true);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the idle and error states react; clicks during processing or success are
                // ignored.
                if (payButton.getProgress() == CircularProgressButton.IDLE_STATE_PROGRESS) {
                    setDismissable(false);
                    // 10 marks the processing state; onStart and dismissUnlessProcessing compare
                    // against this exact value.
                    payButton.setProgress(10);
                    if (payListener != null) {
                        payListener.onPayStart(payInfo);
                    }
                } else if (payButton.getProgress() == CircularProgressButton.ERROR_STATE_PROGRESS) {
                    // After a failure, the next click closes the dialog instead of retrying.
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Dims the screen behind the dialog to 30 percent.
        layoutParams.dimAmount = 0.3f;
        window.setAttributes(layoutParams);
        // Sets cancelability each time the dialog starts, because the Dialog object only exists
        // from this point on; a payment in progress keeps it blocked.
        setDismissable(payButton.getProgress() != 10);
    }

    /**
     * 获取内容区域布局 layout id
     */
    public abstract int getLayoutId();

    /**
     * 初始化内容区域布局
     */
    public abstract void initBodyViews();

    /**
     * 初始化支事件
     */
    public abstract void initListeners();

    protected final void setButtonText(String text) {
        payButton.setText(text);
    }

    protected final void resetPayButton() {
        payButton.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
        setButtonText("确认支付");

    }

    public final void showOnce(FragmentManager fm) {
        if (fm != null && !isAdded()) { // 防止重复弹出弹窗
            show(fm, "");
            // Runs the show now, so that isAdded holds for a second call.
            fm.executePendingTransactions();
        }
    }

    public final void dismissUnlessProcessing() {
        // Uses the state-loss variant so it can still close when called after the host has saved
        // its state, such as from the delayed success callback.
        if (payButton.getProgress() != 10) {
            dismissAllowingStateLoss();
        }
    }

    private void setDismissable(boolean flag) {
        // setCancelable blocks the back key; the outside-touch flag needs the Dialog, which is
        // null before onStart.
        setCancelable(flag);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(flag);
        }
    }

    public final void markFailed() {
        // Makes the dialog dismissable again and turns the button red, so the next click dismisses
        // it.
        setDismissable(true);
        payButton.setProgress(CircularProgressButton.ERROR_STATE_PROGRESS);
    }

    public final void onPaySuccess() {
        // Refreshes the user's extra info after payment, presumably balances; the dialog closes
        // one second later so the success state stays visible, unless it is no longer added.
        UserInfo.getInstanceOrLogin().requestExtraInfo(null);
        payButton.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);
        AsyncRunner.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Skips the close if the fragment was removed during the delay.
                if (isAdded()) {
                    dismissUnlessProcessing();
                }
            }
        }, 1000L);
    }

    protected final void setTotalCost(double cost) {
        // Every total change goes through here, so payInfo and the displayed total stay in step.
        payInfo.totalCost = cost;
        updateTotalPrice();
    }

    /* CommonPayDialogFragment内部使用，子类最好不要调用 ↓↓*/

    /**
     * 更新价格，{@link #setTotalCost(double)}后会自动调用，所以子类不要手动调用此方法<p/>
     * {@link com.tm.treasure.deal.dialog.pay.impl.CommonPayDialogFragment#updateTotalPrice()}
     */
    public abstract void updateTotalPrice();
    /* ↑↑*/

    public final void showToast(CharSequence msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnPayListener {
        void onPayStart(PayInfo payInfo);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, whether from a cancel or from code.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if(activity instanceof Activity){
            // Hides any keyboard left open by an input field in the dialog, using the focused
            // view's window token.
            View view = activity.getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                if (binder != null) {
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }
}
