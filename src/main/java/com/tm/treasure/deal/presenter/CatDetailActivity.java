/*
 * Shows one cat and runs the deal actions on it: sharing, breeding, buying, listing it for sale or
 * rent, taking a listing down and giving the cat up. initData reads the launch type and the cat
 * from the intent. The type decides which views exist and which clicks are wired. onCreate then
 * builds the CatDealRequest and asks for fresh details. Click handlers open dialogs whose confirm
 * callbacks fire requests. Replies arrive in onNext or onError, keyed by a method name, and there
 * the shared cat field is updated, the screen is redrawn and StateEvent values are posted.
 */
package com.tm.treasure.deal.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tm.common.config.ShareConfig;
import com.tm.common.util.ArithUtils;
import com.tm.common.util.AsyncRunner;
import com.tm.common.widget.CustomDialog;
import com.tm.common.widget.DialogHelper;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.MainActivity;
import com.tm.treasure.R;
import com.tm.treasure.deal.data.dto.CatDetailDto;
import com.tm.treasure.deal.data.vo.CatVo;
import com.tm.treasure.deal.data.vo.PayInfo;
import com.tm.treasure.deal.data.vo.SaleInfo;
import com.tm.treasure.deal.dialog.PublishDealSaleTipDialog;
import com.tm.treasure.deal.dialog.RentDialogFragment;
import com.tm.treasure.deal.dialog.SaleDialogFragment;
import com.tm.treasure.deal.dialog.pay.BasePayDialogFragment;
import com.tm.treasure.deal.net.CatDealRequest;
import com.tm.treasure.deal.view.CatDetailDelegate;
import com.tm.treasure.game.event.StateEvent;
import com.tm.treasure.game.presenter.CatBirthActivity;
import com.tm.treasure.me.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click listener for its own views and the HTTP listener for every request it
 * sends through dealApi.
 */
public class CatDetailActivity extends ActivityPresenter<CatDetailDelegate>
        implements View.OnClickListener, HttpOnNextListener {
    /**
     * Launch mode from the intent, or -1 when the extra is missing. It picks the views in initData
     * and the main button's action in onClick, and onError posts it as a StateEvent.
     */
    private int                catType;
    /**
     * Starts as the intent's copy, is replaced by the fetched detail, and is then changed in place
     * by the publish and offline replies.
     */
    CatVo cat;
    /**
     * Sale price the user confirmed, held until the publish_sale_cat reply copies it into
     * cat.price.
     */
    double salePrice;
    /**
     * Rent price the user confirmed, held until the publish_rent_cat reply copies it into
     * cat.price.
     */
    double rentPrice;
    CatDealRequest dealApi;
    /**
     * The last opened dialogs are kept so the network callbacks can mark them or dismiss them;
     * each stays null until first opened.
     */
    private BasePayDialogFragment payDialog;
    private SaleDialogFragment    saleDialog;
    private RentDialogFragment    rentDialog;
    /**
     * Built on the first deal-button click and reused after that; popupView holds its measured
     * size.
     */
    private PopupWindow           popupWindow;
    private View                  popupView;

    /**
     * initData reads both extras back under the keys "type" and "data".
     */
    public static void start(Context context, int type, CatVo cat) {
        Intent intent = new Intent(context, CatDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", cat);
        context.startActivity(intent);
    }

    @Override
    protected final Class<CatDetailDelegate> getDelegateClass() {
        return CatDetailDelegate.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lines below dereference cat, so cat (read from the intent in initData) must be set
        // by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.cat_details_text));
        // Clicks on the right title come back to onClick here; initData shows this title only for
        // type 1.
        delegate.getToolbar().setRightTitle("弃养",this);
        dealApi = new CatDealRequest(this, this);
        dealApi.loadCatDetail(cat.catId, cat.state);
        // Draws the intent's copy at once, so the screen is filled before the detail reply redraws
        // it.
        delegate.showCat(cat);
    }

    @Override
    protected final void initData() {
        super.initData();
        // A missing extra gives -1, which falls to the default branches below and leaves only the
        // main button wired.
        catType = getIntent().getIntExtra("type", -1);
        cat = (CatVo) getIntent().getSerializableExtra("data");
        delegate.actionMode = catType;
        // Type 1 reveals the extra buttons and the right title. Types 2, 4 and 5 inflate the owner
        // info block and look up its views, which exist only after inflate. Any other type just
        // hides the button stub.
        switch (catType) {
            case 1:
                delegate.findView(R.id.more_btn_stub).setVisibility(View.VISIBLE);
                delegate.buyButton = (Button) delegate.findView(R.id.cat_birth);
                delegate.getToolbar().setmTxtRightTitleShow(true);
                delegate.listButton = (Button) delegate.findView(R.id.cat_deal);
                break;
            case 2:
            case 4:
            case 5:
                delegate.getToolbar().setmTxtRightTitleShow(false);
                delegate.findView(R.id.more_btn_stub).setVisibility(View.GONE);
                delegate.ownerLayout = ((ViewStub) delegate.findView(R.id.owner_info_layout)).inflate();
                delegate.userIconView = (ImageView) delegate.findView(R.id.owner_icon);
                delegate.ownerIdText = (TextView) delegate.findView(R.id.owner_id);
                delegate.dealMsgText = (TextView) delegate.findView(R.id.owner_msg);
                delegate.ownerNameText = (TextView) delegate.findView(R.id.owner_name);
                break;
            default:
                delegate.findView(R.id.more_btn_stub).setVisibility(View.GONE);
                break;
        }
        // Only type 1 listens to the birth and deal buttons, so in other modes clicks on them
        // reach nothing here.
        switch (catType) {
            case 1:
                delegate.setClickListeners(this, R.id.button, R.id.cat_birth, R.id.cat_deal);
                break;
            default:
                delegate.setClickListeners(this, R.id.button);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // The main button's action follows catType: 1 shares, 2, 8, 10 and 11 open
                // breeding, 4 and 5 pay, 6 opens the sale dialog, and 9 opens the rent dialog. Any
                // other type does nothing.
                switch (catType) {
                    case 1:
                        // catId is formatted into the share URL template, and that URL into the
                        // share text.
                        String url = String.format(ShareConfig.SHARE_CAT_URL, cat.catId);
                        Intent intent=new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_TEXT, String.format(
                                ShareConfig.SHARE_TEXT, url));
                        startActivity(Intent.createChooser(intent, "分享"));
                        break;
                    case 2:
                        openBirth();
                        break;
                    case 4:
                    case 5:
                        // Price, fuel fee, wId and name go into a sale-type PayInfo, and the
                        // dialog is kept in payDialog so the buy reply can report to it.
                        payDialog = BasePayDialogFragment.create(
                                new PayInfo(cat.price, cat.fuelFee, cat.wId, cat.name, PayInfo.TYPE_PAY_SALE));
                        payDialog.showOnce(getSupportFragmentManager());
                        payDialog.payListener = new BasePayDialogFragment.OnPayListener() {
                            @Override
                            public final void onPayStart(PayInfo params) {
                                // Buys only for sale-type payments; the buyer is the user returned
                                // by UserInfo.getInstanceOrLogin.
                                if (params.payType == PayInfo.TYPE_PAY_SALE) {
                                    dealApi.buyCat(cat.sellId, UserInfo.getInstanceOrLogin().userId);
                                }
                            }
                        };
                        break;
                    case 6:
                        openSaleDialog();
                        break;
                    case 8:
                    case 10:
                    case 11:
                        openBirth();
                        break;
                    case 9:
                        openRentDialog();
                        break;
                }
                break;
            case R.id.cat_birth:
                openBirth();
                break;
            case R.id.txt_right_title:
                showConfirm(1);
                break;
            case R.id.cat_deal:
                // Only a cat in the normal state can be listed. For sex 1 a sell-or-lease popup
                // appears, and otherwise the sale dialog opens directly. A cat in any other state
                // is offered for takedown instead.
                if (cat.state == CatVo.STATE_NORMAL){/*正常状态*/
                    if (cat.sex == 1){
                        if (popupWindow == null) {
                            popupView = LayoutInflater.from(this).inflate(R.layout.popup, null);
                            popupView.findViewById(R.id.cat_sell).setOnClickListener(this);
                            popupView.findViewById(R.id.cat_lease).setOnClickListener(this);
                            // Measuring with UNSPECIFIED gives the popup's natural size before it
                            // is shown, and the position below needs that size.
                            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            popupWindow = new PopupWindow(popupView,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, true
                            );
                        }
                        int pHeight = popupView.getMeasuredHeight();
                        int pWidth = popupView.getMeasuredWidth();
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        // Centres the popup above the button. For example, a button at x 100,
                        // width 200, top 900, with a popup 120 wide and 80 high, puts the popup at
                        // x 100+100-60=140 and y 900-80=820.
                        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                                (location[0] + v.getWidth() / 2) - pWidth / 2, location[1] - pHeight);
                    }else {
                        openSaleDialog();
                    }
                } else {
                    showConfirm(2);
                }
                break;
            case R.id.cat_sell:
                // The popup's own items close it first, then open the matching dialog.
                dismissPopup();
                openSaleDialog();
                break;
            case R.id.cat_lease:
                dismissPopup();
                openRentDialog();
                break;
        }
    }

    /**
     * Does nothing if the popup was never built or is already closed.
     */
    private void dismissPopup(){
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Type 1 confirms giving the cat up through recoverCat, and type 2 confirms taking it down
     * through offlineCat. Any other type shows an empty message, and its confirm button only
     * closes the dialog.
     */
    private void showConfirm(final int type) {
        String message="";
        if (type == 1){
            message = "你的猫咪会被官方收养并退回一部分燃料费,是否确认弃养"+cat.name+"?";
        }else if (type == 2){
            message = "确定下架"+cat.name+"?";
        }
        CustomDialog confirmDialog = DialogHelper.createDialog(this,
                R.string.tip_text, message, R.string.cancel_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, R.string.sure_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (type == 1){
                            dealApi.recoverCat(cat.catId);
                        }else if (type == 2){
                            // Sends the cat's current state; the cat/offline reply reads that same
                            // state before resetting it.
                            dealApi.offlineCat(0L,cat.catId,cat.state);
                        }
                    }
                });
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    private void openBirth(){
        Intent intent = new Intent(this, CatBirthActivity.class);
        // Passes the current cat, which is the fetched detail once it has arrived, under the key
        // "birthCat".
        intent.putExtra("birthCat",cat);
        startActivity(intent);
    }

    /**
     * Opens the sale form. Pressing sale shows a tip dialog, and confirming that tip sends the
     * publish request; cancelling it does nothing.
     */
    private void openSaleDialog(){
        SaleInfo saleInfo = new SaleInfo();
        saleInfo.cat = cat;
        saleDialog = SaleDialogFragment.newInstance(saleInfo);
        saleDialog.showDialog(getSupportFragmentManager());
        saleDialog.listener = new SaleDialogFragment.OnBtnSaleClickListener() {
            @Override
            public void onBtnSaleClick(final SaleInfo info) {
                PublishDealSaleTipDialog.SaleTipInfo saleTipInfo = new PublishDealSaleTipDialog.SaleTipInfo();
                saleTipInfo.userId = info.specialUserId;
                saleTipInfo.name = info.cat.name;
                saleTipInfo.price = info.price;
                // The tip's fuel cost is 10% of the price, so a price of 50 shows a cost of 5.
                saleTipInfo.fuelCost = ArithUtils.multiply(saleTipInfo.price,0.1d);
                saleTipInfo.type = 0;
                PublishDealSaleTipDialog dialog = new PublishDealSaleTipDialog(CatDetailActivity.this,saleTipInfo);
                dialog.actionListener = new PublishDealSaleTipDialog.OnActionListener() {
                    @Override
                    public void onConfirmClick() {
                        String userId = "";
                        // The target user is sent only for a special sale; otherwise an empty
                        // string is sent.
                        if (info.isSpecialSale){
                            userId = info.specialUserId;
                        }
                        // Saved here because the success reply carries no price to copy into cat.
                        salePrice = info.price;
                        // The first argument is the method name that onNext and onError switch on.
                        // A sale sends 2 where a rent sends 3.
                        dealApi.publishSaleOrRentCat("publish_sale_cat",info.cat.catId, userId, 2, info.price, info.content);

                    }

                    @Override
                    public void onCancelClick() {

                    }
                };
                dialog.showDialog();
            }
        };
    }
    /**
     * Same flow as openSaleDialog, but the tip uses type 1, no target user is sent, and the price
     * is saved in rentPrice.
     */
    private void openRentDialog(){
        SaleInfo saleInfo = new SaleInfo();
        saleInfo.cat = cat;
        rentDialog = RentDialogFragment.newInstance(saleInfo);
        rentDialog.showDialog(getSupportFragmentManager());
        rentDialog.listener = new RentDialogFragment.OnBtnSaleClickListener() {
            @Override
            public void onBtnSaleClick(final SaleInfo info) {
                PublishDealSaleTipDialog.SaleTipInfo saleTipInfo = new PublishDealSaleTipDialog.SaleTipInfo();
                saleTipInfo.userId = info.specialUserId;
                saleTipInfo.name = info.cat.name;
                saleTipInfo.price = info.price;
                saleTipInfo.fuelCost = ArithUtils.multiply(saleTipInfo.price,0.1d);
                saleTipInfo.type = 1;
                PublishDealSaleTipDialog dialog = new PublishDealSaleTipDialog(CatDetailActivity.this,saleTipInfo);
                dialog.actionListener = new PublishDealSaleTipDialog.OnActionListener() {
                    @Override
                    public void onConfirmClick() {
                        String content = "";
                        // TextUtils.isEmpty is true for null too, so a missing description is sent
                        // as an empty string.
                        if (!TextUtils.isEmpty(info.content)){
                            content = info.content;
                        }
                        rentPrice = info.price;
                        dealApi.publishSaleOrRentCat("publish_rent_cat",info.cat.catId, "", 3, info.price, content);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                };
                dialog.showDialog();
            }
        };
    }
    @Override
    public void onNext(String result, String method) {
        Gson gson = new Gson();
        switch (method){
            case "market/detail":
                CatDetailDto dto = gson.fromJson(result, CatDetailDto.class);
                CatVo intentCat = cat;
                // The fetched detail replaces cat, but its fuel fee is overwritten with the intent
                // copy's value. The pay dialog later reads cat.fuelFee.
                cat = dto.getDetail().transform(catType);
                cat.fuelFee = intentCat.fuelFee;
                delegate.showCat(cat);
                break;
            case "market/buy":
                try {
                    // only checks that the response is valid JSON
                    new JSONObject(result);
                    // payDialog is set only by the type 4 and 5 main button, so it may still be
                    // null here.
                    if (payDialog != null){
                        payDialog.onPaySuccess();
                    }
                    StateEvent.post(1);
                    StateEvent.post(4);
                    UserInfo.getInstanceOrLogin().requestExtraInfo(null);
                    // Opens the main screen 1500 ms after a successful buy.
                    AsyncRunner.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.startMain(delegate.getActivity());
                        }
                    },1500);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "publish_rent_cat":
                // Marks the cat as rented at the remembered price, redraws it, and closes the rent
                // form.
                cat.state = CatVo.STATE_RENT;
                cat.price = rentPrice;
                delegate.showCat(cat);
                StateEvent.post(2);
                StateEvent.post(1);
                delegate.showToast("出租成功");
                if (rentDialog != null){
                    rentDialog.dismissDialog();
                }
                break;
            case "publish_sale_cat":
                // Marks the cat as listed for sale at the remembered price, redraws it, and closes
                // the sale form.
                cat.state = CatVo.STATE_HANG_SALE;
                cat.price = salePrice;
                delegate.showCat(cat);
                StateEvent.post(4);
                StateEvent.post(1);
                delegate.showToast("挂售成功");
                if (saleDialog != null){
                    saleDialog.dismissDialog();
                }
                break;
            case "cat/offline":
                // The event to post depends on the state before takedown, so it must be read
                // before the state is reset to normal below.
                if (cat.state == CatVo.STATE_RENT){
                    StateEvent.post(2);
                }else if (cat.state == CatVo.STATE_HANG_SALE){
                    StateEvent.post(4);
                }
                cat.state = CatVo.STATE_NORMAL;
                // A cat that is no longer listed carries a price of 0.
                cat.price = 0d;
                delegate.showCat(cat);
                StateEvent.post(1);
                delegate.showToast("您已将"+cat.name+"下架") ;
                break;
            case "cat/recover":
                // Refreshes the user info, then closes this screen, because the cat is gone.
                UserInfo.getInstanceOrLogin().requestExtraInfo(null);
                StateEvent.post(1);
                finish();
                delegate.showToast("您已弃养了"+cat.name) ;
                break;
        }
    }
    @Override
    public void onError(ApiException e, String method) {
        switch (method){
            case "market/buy":
                if (payDialog != null){
                    // Lets the pay dialog show the failure.
                    payDialog.markFailed();
                }
                // Code 1002 gets its own message and posts catType as a StateEvent; other codes
                // show the server's display message.
                if (e.getCode() == 1002) {
                    delegate.showToast("它被人买走或下架了，再看看其他猫咪吧") ;
                    StateEvent.post(catType);
                }else {
                    delegate.showToast(e.getDisplayMessage()) ;
                }
                break;
            case "publish_rent_cat":
                // The form is closed on failure as well, so the user must reopen it to try again.
                if (rentDialog != null){
                    rentDialog.dismissDialog();
                }
                delegate.showToast(e.getDisplayMessage());
                break;
            case "publish_sale_cat":
                if (saleDialog != null){
                    saleDialog.dismissDialog();
                }
                delegate.showToast(e.getDisplayMessage());
                break;
            case "cat/offline":
                // Code 1002 posts catType and shows its own message; any other code shows the
                // server's message.
                if (e.getCode() == 1002) {
                    StateEvent.post(catType);
                    delegate.showToast("您的猫咪已被购买") ;
                } else {
                    delegate.showToast(e.getDisplayMessage()) ;
                }
                break;
            default:{
                delegate.showToast(e.getDisplayMessage()) ;
            }
            break;
        }
    }
}
