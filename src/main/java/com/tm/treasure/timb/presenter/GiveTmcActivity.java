/*
 * Screen for giving TMC to a member ID that is typed into a keyword box or picked from a popup of
 * past recipients. start launches it with an optional member and a type, and type 1 locks the ID
 * box to that member. A valid confirm opens a dialog, and on approval sendTransfer keeps a pending
 * record and posts the give request. onNext lowers the local balance, saves the pending record
 * into the search history and refreshes the popup, while onError drops the record.
 */
package com.tm.treasure.timb.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tm.common.util.CollectionUtils;
import com.tm.common.widget.CustomDialog;
import com.tm.common.widget.DialogHelper;
import com.tm.mvpbase.databind.DataBindActivity;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.vo.MemberInfo;
import com.tm.treasure.discuss.im.manager.UserInfoEngine;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.timb.data.po.MemberTransferRecord;
import com.tm.treasure.timb.net.GiveTimRequest;
import com.tm.treasure.timb.search.SearchMemberManager;
import com.tm.treasure.timb.view.GiveTmcView;
import com.tm.treasure.timb.view.adapter.SearchListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveTmcActivity extends DataBindActivity<GiveTmcView>
		implements View.OnClickListener, HttpOnNextListener {

    private final static String TAG = GiveTmcActivity.class.getSimpleName();

    private CustomDialog dialog;

    private MemberInfo member;
    private int transferType;

    private SearchMemberManager tmcManager;
    private UserInfoEngine userInfoEngine;

    private GiveTimRequest request;

    /**
     * Set only in sendTransfer and cleared in both onNext and onError, so a record reaches the
     * history only after a transfer that succeeded.
     */
    private MemberTransferRecord pendingRecord; // 此引用作为发送请求的缓存

    /**
     * Uses the extra keys that initData reads; any type other than 1 leaves the ID box editable.
     */
    public static void start(Context context, MemberInfo member, int type) {
        Intent intent = new Intent(context, GiveTmcActivity.class);
        intent.putExtra("memberInfo", member);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected final Class<GiveTmcView> getDelegateClass() {
        return GiveTmcView.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        this.tmcManager = SearchMemberManager.getInstance();
        this.userInfoEngine = UserInfoEngine.getInstance();
        this.request = new GiveTimRequest(this, this);

        setTitle(getString(R.string.title_give_tim));

        Intent intent = getIntent();
        this.member = (MemberInfo) intent.getSerializableExtra("memberInfo");
        // Without a type extra the value is -1, which takes the editable branch.
        this.transferType = intent.getIntExtra("type", -1);
        // With no member the ID box starts empty, and the user types an ID or picks one from
        // history.
        if (this.member != null) {
            // Only rongId and headerUrl are filled, because bindRecord uses just these to fill the
            // ID box and load the avatar.
            MemberTransferRecord tmp = new MemberTransferRecord();
            tmp.rongId = this.member.memberId;
            tmp.headerUrl = this.member.headerUrl;
            if (this.transferType == 1) {
                this.delegate.keywordEdit.setEnabled(false);
            } else {
                this.delegate.keywordEdit.setEnabled(true);
            }

            this.delegate.bindRecord(tmp);
        }
        this.delegate.setClickListeners(this, R.id.imbtn_decrease, R.id.imbtn_increase, R.id.txt_confirm);
        //初始化历史搜索列表
        refreshSearchHistory();
        // Picking a history entry only fills the ID box and the avatar and closes the popup;
        // nothing is sent.
        this.delegate.searchPopup.adapter.listener = new SearchListAdapter.OnActionListener() {
            @Override
            public final void onItemClick(MemberTransferRecord record) {
                delegate.bindRecord(record);
                delegate.searchPopup.dismiss();
            }
        };
    }

    /**
     * Copies the stored records into a fresh list, so a null or empty load gives the adapter an
     * empty list, and the ID box click then skips showing the popup.
     */
    private void refreshSearchHistory() {
        List<MemberTransferRecord> list = new ArrayList<>();
        List<MemberTransferRecord> localList = SearchMemberManager.loadMembers();
        if (!CollectionUtils.isEmpty(localList)) {
            list.addAll(localList);
        }
        this.delegate.searchPopup.adapter.setData(list);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 搜索框的长度
        int width = this.delegate.keywordEdit.getWidth();
        // The popup is sized to the ID box once the window has focus, when the box has been laid
        // out; before that its width is still wrap_content.
        this.delegate.searchPopup.setWidth(width);
    }

    @Override
    public void onNext(String result, String method) {
        // 刷新个人信息
        UserInfo.getInstanceOrLogin().requestExtraInfo(null);
        GiveTmcView view = this.delegate;
        // Unlocks the ID box after a success, so a screen opened with type 1 can then give to
        // another ID.
        if (!view.keywordEdit.isEnabled()) {
            view.keywordEdit.setEnabled(true);
        }
        UserInfo info = UserInfo.getInstanceOrLogin();
        // The balance is lowered here by the fee-inclusive total, so the next balance check in
        // onClick sees the spend. For example, a balance of 20 with count 5 has a total of 5.5 and
        // leaves 14.5.
        if (info != null && info.extra != null) {
            double balance = info.extra.timeCoin;
            info.extra.timeCoin = balance - view.totalAmount;
        }
        // This must come after the balance update, because the reset runs
        // GiveTmcView.onTextChanged, which recomputes totalAmount for one coin.
        view.timNumInput.setText("1");
        view.showToast("赠送成功");
        if (this.pendingRecord != null) {
            // The record is stamped with the current user's wid before it is saved, so history
            // entries carry who made them.
            this.pendingRecord.myRongId = UserInfo.getInstanceOrLogin().wid;
            // 保存到本地
            SearchMemberManager.save(pendingRecord);
            // 刷新历史列表
            refreshSearchHistory();
            // 本次transfer成功，重置为null
            this.pendingRecord = null;
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        // 置空pendingRecord
        this.pendingRecord = null;
        this.delegate.showToast(e.getDisplayMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_decrease:
                this.delegate.changeNum(1);
                break;
            case R.id.imbtn_increase:
                this.delegate.changeNum(0);
                break;
            case R.id.txt_confirm:
                GiveTmcView view = this.delegate;
                String keyword = view.keywordEdit.getText().toString().trim();
                boolean isAvailable;
                // Checks run in order: empty ID, the user's own wid, count ≤ 0, then balance below
                // the fee-inclusive total, with missing extra info counted as 0.
                if (TextUtils.isEmpty(keyword)) {
                    view.showToast("请输入赠送人员ID");
                    isAvailable = false;
                } else if (TextUtils.equals(keyword, UserInfo.getInstanceOrLogin().wid)) {
                    view.showToast("您不能给自己赠送TMC");
                    isAvailable = false;
                } else if (view.count <= 0) {
                    view.showToast("请至少赠送一个TMC");
                    isAvailable = false;
                } else if ((UserInfo.getInstanceOrLogin().extra != null
                        ? UserInfo.getInstanceOrLogin().extra.timeCoin : 0.0) < view.totalAmount) {
                    view.showToast("余额不足");
                    // Confirm stays disabled until the count box is edited again.
                    view.setConfirmEnabled(false);
                    isAvailable = false;
                } else {
                    isAvailable = true;
                }
                if (isAvailable) {
                    // The dialog shows the count as a double without the fee; for example, count 5
                    // reads "5.0 TMC" while the check above compared against 5.5.
                    this.dialog = DialogHelper.createDialog(this, R.string.tip_text, "确认向ID: " + delegate.getKeyword() + " 赠送 " + (double) delegate.count + " TMC？",
                            R.string.cancel_text, new android.content.DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, R.string.sure_text, new android.content.DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The dialog is dismissed before sending; the cancel button
                                    // only dismisses, so no request is made.
                                    sendTransfer();
                                }
                            });
                    this.dialog.setCancelable(true);
                    this.dialog.show();
                }
                break;
        }
    }

    /**
     * Reads the ID from the box again at send time. headerUrl gets fixed text because the avatar
     * URL is not kept here. The record becomes pendingRecord before the request, so onNext can
     * save it.
     */
    public final void sendTransfer() {
        String id = delegate.getKeyword();
        MemberTransferRecord tmp = new MemberTransferRecord();
        tmp.rongId = id;
        tmp.headerUrl = "noUrl";
        this.pendingRecord = tmp;
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", UserInfo.getInstanceOrLogin().userId);
            // The amount sent is the bare count, without the fee, while the balance check above
            // used the total that includes the fee.
            obj.put("amount", (double) delegate.count);
            obj.put("dealTo", tmp.rongId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.request.giveTim(obj.toString());
    }
}
