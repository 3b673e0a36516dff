/*
 * Holds one team's data as read from a JSON reply, and turns raw numbers into display text along
 * the way. A caller creates an empty instance, calls parseJson once and then reads the public
 * fields; MyTeamActivity does this for each entry of the team list reply. The member list is
 * parsed into TeamMember objects in the same pass.
 */
package com.tm.treasure.miningteam.model;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 组队信息类
 */

public final class TeamInfo {

    public boolean isHealthy;//是否健康
    public String nextCaptainAward;//下一个队长加成
    public int teamCount;//人数
    public String des;//描述
    public int nextTalentCount;
    public String healthyDegree;//健康度
    public int cLevel;//当前连队
    public String imgUrl;
    public String captainAward;//队长加成
    public int captainNumber;//队长号数
    public String userName;//队长名称
    public String talentAward;//天赋加成
    public long teamId;//组队id
    public int level;//当前连
    public String nextMemberAward;//下一个组员加成
    public String memberAward;//组员加成
    public String number;//队伍编号
    public ArrayList<TeamMember> members;//队伍成员
    public int currMax;//当前最大连队
    public String nextTalentAward;//下一天赋加成
    public String levelName;//当前连队名称
    public String nextTalentName;//下一天赋元素
    public int boleInvited, boleRequired;//伯乐：已推荐队长数、下一级所需队长数
    public String boleReward, boleTotalReward;//伯乐：下一级加成、累计收益


    public TeamInfo() {
    }

    /**
     * 解析数据
     *
     * @param object json对象
     */
    public TeamInfo parseJson(JSONObject object) {
        teamId = object.optLong("teamId");
        level = object.optInt("level");
        cLevel = object.optInt("cLevel");
        levelName = object.optString("levelName");
        number = object.optString("number");
        // optInt reads a missing or non-integer award key as 0, so the text then becomes "0%"; a
        // value of 5 gives "5%".
        memberAward = object.optInt("memberAward") + "%";
        captainAward = object.optInt("captainAward") + "%";
        userName = object.optString("captainName");
        imgUrl = object.optString("imgUrl");
        des = object.optString("des");
        nextMemberAward = object.optInt("nextMemberAward") + "%";
        nextCaptainAward = object.optInt("nextCaptainAward") + "%";
        talentAward = object.optInt("talentAward") + "%";
        captainNumber = object.optInt("captainNumber");
        nextTalentAward = object.optInt("nextTalentAward") + "%";
        nextTalentCount = object.optInt("nextTalentCount");
        nextTalentName = object.optString("nextTalentName");
        boleInvited = object.optInt("boleInvited");
        boleRequired = object.optInt("boleRequired");
        boleReward = object.optInt("boleReward") + "%";
        boleTotalReward = object.optString("boleTotalReward");
        currMax = object.optInt("currMax");
        teamCount = object.optInt("teamCount");
        double healthyTemp = object.optDouble("healthyDegree");
        // The percent pattern scales by 100 and keeps two decimals, so 0.1234 becomes "12.34%".
        healthyDegree = new DecimalFormat("0.00%").format(healthyTemp);//返回百分比

        // Only 0 and 1 change isHealthy; any other value leaves the field as it was, which is
        // false on a new instance.
        int healthyType = object.optInt("isHealthy");
        if (healthyType == 0) {
            isHealthy = false;//不健康
        } else if (healthyType == 1) {
            isHealthy = true;//健康
        }

        // When the list key is missing or the array is empty, members stays null rather than
        // empty, so readers must check for null.
        JSONArray memberArray = object.optJSONArray("list");
        if (memberArray != null && memberArray.length() > 0) {
            this.members = new ArrayList<>();
            for (int i = 0; i < memberArray.length(); i++) {
                TeamMember member = new TeamMember();
                JSONObject temp = memberArray.optJSONObject(i);
                member.wUserId = temp.optString("wUserId");
                member.userId = temp.optInt("userId");
                member.imgUrl = temp.optString("imgUrl");
                member.userName = temp.optString("userName");
                member.belong = temp.optInt("belong");
                members.add(member);
            }
        }
        // Returns the same instance, so parsing can be chained right after construction.
        return this;
    }
}
