/*
 * Builds JSON request bodies for creating a team and for naming a member, and returns an empty
 * string if building fails.
 */
package com.tm.treasure.discuss.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBuilder {


    //创建团队json
    public static String buildGroupJson(String wId, String teamId, String teamName) {

        String json = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // userId is sent as a one-element array. For example, wId 42, teamId t1 and teamName A
            // give {"userId":["42"],"groupId":"t1","groupName":"A"}.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(wId);
            jsonObject.put("userId", jsonArray);
            jsonObject.put("groupId", teamId);
            jsonObject.put("groupName", teamName);

            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static String buildMemberJson(String wId) {

        String json = "";
        JSONObject jsonObject = new JSONObject();
        try {

            // For example, wId 42 gives {"memberId":"42"}.
            jsonObject.put("memberId", wId);

            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
