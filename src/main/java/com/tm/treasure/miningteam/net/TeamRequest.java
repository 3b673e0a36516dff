/*
 * Builds and sends the team server calls. Each public method stores its endpoint path in the
 * inherited method field, packs its arguments into a JSON object, serializes it, and passes the
 * Retrofit observable from TeamRequestMethod to execute. The listener given to the constructor
 * gets the reply. The stored paths are the same strings that MyTeamActivity.onNext matches against
 * userCode, so renaming one means renaming the other.
 */
package com.tm.treasure.miningteam.net;

import com.tm.netapi.api.BaseApi;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.discuss.data.vo.MemberInfo;
import com.tm.treasure.me.model.UserInfo;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 请求类
 */

public final class TeamRequest extends BaseApi {
    /**
     * Retrofit proxy for TeamRequestMethod. It is built once per request object from the base
     * class's Retrofit instance.
     */
    private TeamRequestMethod requestMethod;

    public TeamRequest(HttpOnNextListener listener, RxAppCompatActivity context) {
        super(listener, context);
        requestMethod = getRetrofit().create(TeamRequestMethod.class);
    }

    /**
     * 申请矿队
     *
     * @param notice 公告
     */
    public final void createTeam(String notice) {
        // If building the JSON fails, the exception is only printed and no request is sent, so the
        // listener hears nothing; the same holds in every method below.
        try {
            this.method = "/mineTeam/createTeam";
            JSONObject reqJson = new JSONObject();
            // The user id comes from UserInfo.getInstanceOrLogin(), so every call except
            // fireMember is sent on behalf of the current user.
            reqJson.put("userId", UserInfo.getInstanceOrLogin().userId);
            reqJson.put("des", notice);

            execute(requestMethod.createTeam(reqJson.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取团队列表
     */
    public final void getTeamList() {
        try {
            this.method = "/mineTeam/meTeamList";
            JSONObject reqJson = new JSONObject();
            reqJson.put("userId", UserInfo.getInstanceOrLogin().userId);

            execute(requestMethod.getTeamList(reqJson.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入团队
     *
     * @param teamUserId 团队长的id
     */
    public final void joinTeam(String teamUserId) {
        try {
            this.method = "/mineTeam/joinTeam";
            JSONObject reqJson = new JSONObject();
            reqJson.put("userId", UserInfo.getInstanceOrLogin().userId);
            reqJson.put("teamUserId", teamUserId);

            // The endpoint is joinTeam, but the matching interface method is named addTeam; both
            // map to /mineTeam/joinTeam.
            execute(requestMethod.addTeam(reqJson.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的团队
     */
    public final void getMyTeam() {
        try {
            this.method = "/mineTeam/myTeam";
            JSONObject reqJson = new JSONObject();
            reqJson.put("userId", UserInfo.getInstanceOrLogin().userId);

            execute(requestMethod.myTeam(reqJson.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出队伍
     */
    public final void exitTeam() {
        try {
            this.method = "/mineTeam/exitTeam";
            JSONObject reqJson = new JSONObject();
            reqJson.put("userId", UserInfo.getInstanceOrLogin().userId);

            execute(requestMethod.exitTeam(reqJson.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 团队成员列表
     *
     * @param teamId    团队id
     * @param isHealthy 是否健康
     */
    public final void getTeamMembers(long teamId, int isHealthy) {
        try {
            this.method = "/mineTeam/myMember";
            JSONObject reqJson = new JSONObject();
            reqJson.put("teamId", teamId);
            // The flag is sent as the int passed in, the same 0/1 form that TeamInfo parses from
            // isHealthy.
            reqJson.put("isHealthy", isHealthy);
            reqJson.put("userId", UserInfo.getInstanceOrLogin().userId);

            execute(requestMethod.teamMember(reqJson.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开除队员
     *
     * @param member 要开除的人
     */
    public final void fireMember(MemberInfo member) {
        try {
            this.method = "/mineTeam/fireTeam";
            JSONObject reqJson = new JSONObject();
            // Unlike the other calls, the userId sent here is that of the member being removed,
            // not the signed-in user.
            reqJson.put("userId", member.userId);

            execute(requestMethod.removeTeam(reqJson.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
