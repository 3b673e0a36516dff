/*
 * Pages through the user's invite codes: the list view asks for a page, and MeApiClient fetches it
 * with the page and page size as start and limit. onNext turns each JSON entry into a
 * DateFormatter row for the delegate. The adapter calls back here to copy a code to the clipboard
 * or to share it through the system chooser.
 */
package com.tm.treasure.me.presenter;

import android.content.ClipboardManager;
import android.content.Intent;

import com.tm.common.config.ShareConfig;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.mvpbase.view.BaseListView;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.me.model.DateFormatter;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.net.MeApiClient;
import com.tm.treasure.me.view.InviteCodeListFragment;
import com.tm.treasure.me.view.adapter.InviteCodeListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:   我的邀请码: the user's invite codes with their term; a valid code can be copied or
 * shared. A row is a DateFormatter: inviteCode, the term termStart～termEnd and the state (1 valid,
 * 2 expired).
 */
public class MyInviteCodeActivity extends ActivityPresenter<InviteCodeListFragment>
        implements HttpOnNextListener, InviteCodeListAdapter.OnActionListener {
    private MeApiClient apiClient;

    @Override
    protected final Class<InviteCodeListFragment> getDelegateClass() {
        return InviteCodeListFragment.class;
    }

    @Override
    protected final void initData() {
        super.initData();
        setTitle("我的邀请码");
        apiClient = new MeApiClient(this, this);
        // Set before any page is requested; apiClient must exist first, since the listener calls
        // it.
        delegate.listener = new BaseListView.OnPageLoadListener() {
            @Override
            public void onLoadPage(int page, int pageSize) {
                apiClient.getInviteCodes(UserInfo.getInstanceOrLogin().userId, page, pageSize);
            }
        };
        ((InviteCodeListAdapter) delegate.getAdapter()).listener = this;
    }

    @Override
    public void onNext(String resultData, String method) {
        try {
            // A reply without "list" gives null, and the loop's guard then yields an empty page
            // rather than an error.
            JSONArray codes = new JSONObject(resultData).optJSONArray("list");
            List<DateFormatter> rows = new ArrayList<>();
            for (int i = 0; codes != null && i < codes.length(); i++) {
                JSONObject code = codes.getJSONObject(i);
                DateFormatter row = new DateFormatter();
                row.inviteCode = code.optString("code");
                // A missing time reads as 0 through optLong and is formatted like any other value.
                row.termStart = row.formatDate(code.optLong("startTime"));
                row.termEnd = row.formatDate(code.optLong("endTime"));
                // state defaults to 0 when absent, which matches neither 1 nor 2.
                row.state = code.optInt("state");
                rows.add(row);
            }
            delegate.showData(rows);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        delegate.showError(e);
    }

    @Override
    public void onShareClick(DateFormatter code) {
        // SHARE_URL_FORMAT receives the code as its only argument; the text format then takes the
        // user's name, the code and that URL, in that order.
        String url = String.format(ShareConfig.SHARE_URL_FORMAT, code.inviteCode);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(ShareConfig.SHARE_TEXT_FORMAT,
                UserInfo.getInstanceOrLogin().name, code.inviteCode, url));
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    @Override
    public void onCopyClick(DateFormatter code) {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(code.inviteCode);
        delegate.showToast("复制成功");
    }
}
