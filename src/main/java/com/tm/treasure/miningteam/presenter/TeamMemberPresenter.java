/*
 * Fragment presenter for one tab of a team's member list, showing either the members whose health
 * meets the bar or those below it, as chosen by the type argument. newInstance packs teamId and
 * type into the arguments, readArguments restores them, and initListeners builds the TeamRequest,
 * registers on the EventBus and wires the page-load and row-click callbacks. Page loads call
 * getTeamMembers, and the reply arrives in onNext, which refills members and redraws. A confirmed
 * kick calls fireMember; its reply posts a MemberEvent, and onMessageEvent removes the member with
 * the same memberId from this tab's list.
 */
package com.tm.treasure.miningteam.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.tm.common.util.CollectionUtils;
import com.tm.common.widget.CustomDialog;
import com.tm.common.widget.DialogHelper;
import com.tm.mvpbase.databind.DataBindFragment;
import com.tm.mvpbase.databind.DataBinder;
import com.tm.mvpbase.view.BaseListView;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.discuss.data.vo.MemberInfo;
import com.tm.treasure.discuss.presenter.MemberDetailDialog;
import com.tm.treasure.discuss.view.adapter.MemberListAdapter;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.miningteam.model.MemberEvent;
import com.tm.treasure.miningteam.net.TeamRequest;
import com.tm.treasure.miningteam.view.TeamMembersView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TeamMemberPresenter extends DataBindFragment<TeamMembersView>
        implements HttpOnNextListener {

    /**
     * Reused across reloads: every "/mineTeam/myMember" reply clears and refills this list,
     * and kick events remove entries from it in place.
     */
    public List<MemberInfo> members = new ArrayList<>();

    private int type;    //成员类型：1 达标，2 不达标
    private long teamId;     //团队id


    /**
     * Arguments go through a Bundle so the values survive the framework recreating the fragment;
     * the keys "teamId" and "type" must match the ones read in readArguments.
     */
    public static TeamMemberPresenter newInstance(long teamId, int type) {

        Bundle bundle = new Bundle();
        bundle.putLong("teamId", teamId);
        bundle.putInt("type", type);

        TeamMemberPresenter presenter = new TeamMemberPresenter();
        presenter.setArguments(bundle);
        return presenter;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);

        // getInt returns 0 when the key is absent, and onLoadPage has no branch for 0, so such a
        // tab never sends a request.
        type = arguments.getInt("type");
        teamId = arguments.getLong("teamId");

    }

    @Override
    public DataBinder createBinder() {
        return null;
    }

    @Override
    protected Class<TeamMembersView> getViewClass() {
        return TeamMembersView.class;
    }

    @Override
    protected void initListeners() {

        super.initListeners();
        // This needs the view to exist already: TeamRequest takes view.getActivity(), and the cast
        // below relies on TeamMembersView.createAdapter returning a MemberListAdapter.
        teamNetwork = new TeamRequest(this, view.getActivity());
        // Paired with unregister in onDestroy; without this registration onMessageEvent never
        // receives kick events.
        EventBus.getDefault().register(this);

        ((MemberListAdapter)view.getAdapter()).onActionListener = new MemberListAdapter.OnActionListener() {
            @Override
            public void onItemClick(MemberInfo info) {

                // The confirm keeps it in a field for the later "/mineTeam/fireTeam" reply, so a
                // click on another row before the reply does not replace it.
                info.isShowRemoveTeam = true;
                MemberDetailDialog dialog = new MemberDetailDialog(view.getActivity(), info);
                dialog.removeTeamClickListener = new MemberDetailDialog.OnRemoveTeamViewClickListener() {
                    @Override
                    public void onRemoveTeamViewClick() {

                        //请求移出队伍数据
                        if (!TextUtils.equals(info.memberId, UserInfo.getInstanceOrLogin().wid)){

                            // Only reached when the clicked member's memberId differs from the
                            // logged-in user's wid; the tip_remove_team string takes the member's
                            // name as its format argument.
                            String text = String.format(TeamMemberPresenter.this.getString(R.string.tip_remove_team), info.name);
                            CustomDialog customDialog = DialogHelper.createDialog(TeamMemberPresenter.this.getActivity(),
                                    R.string.tip_text, text, R.string.cancel_text,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                        }
                                    }, R.string.sure_text, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                            // selectedMember is set only on confirm and just
                                            // before the request, because the fireTeam reply in
                                            // onNext reads it to post the event and name the
                                            // member in the toast.
                                            selectedMember = info;
                                            teamNetwork.fireMember(selectedMember);
                                        }
                                    });

                            customDialog.setCancelable(true);
                            customDialog.show();

                        }else {

                            // Kicking oneself is refused locally and no request is sent.
                            view.showToast("不能将自己踢出");
                        }
                    }
                };
                dialog.showDialog();
            }
        };

        view.listener = new BaseListView.OnPageLoadListener() {
            @Override
            public void onLoadPage(int page, int pageSize) {
                // Type 1 asks with flag 1 and type 2 with flag 0. page and pageSize are ignored,
                // so each load fetches the whole list, matching load-more being off in
                // TeamMembersView.
                if (type == 1){

                    teamNetwork.getTeamMembers(teamId, 1);
                }else if (type == 2){

                    teamNetwork.getTeamMembers(teamId, 0);
                }
            }
        };
    }


    /**
     * 成功回调处理
     *
     * @param result 接口返回的json数据
     * @param method 用于判断是哪个接口
     */
    @Override
    public void onNext(String result, String method) {
        try {
            // method names the endpoint that the reply belongs to; one listener serves both of
            // this presenter's requests.
            switch (method) {

                //获取我的团队数
                case "/mineTeam/myMember":
                    // new JSONObject throws JSONException on a reply that is not an object. The
                    // catch below only logs it, so members and the screen stay as they were.
                    JSONObject jResult = new JSONObject(result);
                    JSONArray jArray = jResult.optJSONArray("list");
                    // members is initialised at declaration, so this null check only matters
                    // if the public field is set to null elsewhere. An empty or missing "list"
                    // leaves the list empty.
                    if (members != null){

                        members.clear();
                    }
                    if (jArray != null && jArray.length() > 0){

                        // optInt and optString return defaults for missing keys instead of
                        // throwing, so a row with missing fields still becomes a MemberInfo.
                        for (int i=0; i<jArray.length(); i++){

                            MemberInfo info = new MemberInfo();
                            JSONObject teamObject = jArray.optJSONObject(i);
                            info.boleGrade = teamObject.optInt("cLevel");
                            info.teamGrade = teamObject.optInt("level");
                            info.name = teamObject.optString("userName");
                            info.headerUrl = teamObject.optString("imgUrl");
                            info.userId = teamObject.optInt("userId");
                            info.memberId = teamObject.optString("wUserId");
                            info.belong = teamObject.optInt("belong");

                            members.add(info);
                        }
                    }
                    // Called even when no rows came back, so an empty reply clears the previous
                    // display.
                    view.showData(members);
                    break;

                case "/mineTeam/fireTeam":    //踢出队伍

                    // members is not edited here; removing the entry is left to onMessageEvent,
                    // which handles MemberEvent.
                    MemberEvent.post(selectedMember);
                    view.showToast(selectedMember.name + "已经被移除");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*
     * 处理异常错误数据
     *
     * @param e 统一使用ApiException来处理异常回调参数，可使用e.getDisplayMessage()来进行提示
     */
    @Override
    public void onError(ApiException e, String method) {
        // A failed load goes to the list view's showError, while a failed kick only shows a toast
        // and leaves the list unchanged.
        switch (method) {

            case "/mineTeam/myMember":
                //请求我的团队失败
                view.showError(e);
                break;

            case "/mineTeam/fireTeam":
                //请求移除队伍失败
                view.showToast(e.getDisplayMessage());
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops kick events from reaching this fragment and its view once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MemberEvent event) {

        // A null or empty list has nothing to remove, so showData is skipped as well.
        if (!CollectionUtils.isEmpty(members)){

            for (int i=0; i<members.size(); i++){

                MemberInfo temp = members.get(i);
                // Matches on memberId and removes only the first match. For example, with [A, B,
                // C] and an event for B, index 1 is removed and showData gets [A, C]. A member not
                // in this tab leaves the list unchanged, but it is still redrawn.
                if (TextUtils.equals(event.member.memberId, temp.memberId)){

                    members.remove(i);
                    break;
                }
            }
            view.showData(members);
        }
    }

    /**
     * Holds the member whose kick was confirmed most recently; it is read when the fireTeam reply
     * arrives.
     */
    MemberInfo selectedMember;    //获取点击成员实例
    /**
     * Created in initListeners and null before that runs.
     */
    TeamRequest teamNetwork;
}
