package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mining teams' paths (TeamRequest): a user creates one team and leads it, and joins at most
 * one other team by its captain's wid. Grades and awards follow from what the teams hold: the team
 * grade from its size (the captain counted), the bole grade from how many of its members lead a
 * team of their own; a member is healthy unless its "isHealthy" field is 0.
 */
final class TeamRoutes implements Backend.Area {
    /** Team grades: members needed, name, member and captain award (%). */
    private static final int[] TEAM_NEED = {0, 2, 10, 30, 100, 300};
    private static final String[] TEAM_NAME = {"见习矿队", "青铜矿队", "白银矿队", "黄金矿队", "铂金矿队", "钻石矿队"};
    private static final int[] MEMBER_AWARD = {0, 2, 4, 6, 8, 10};
    private static final int[] CAPTAIN_AWARD = {0, 5, 10, 15, 20, 25};
    /** Bole grades: member captains needed, name, award (%). */
    private static final int[] BOLE_NEED = {0, 1, 3, 5, 10, 20};
    private static final String[] BOLE_NAME = {"", "一星伯乐", "二星伯乐", "三星伯乐", "四星伯乐", "五星伯乐"};
    private static final int[] BOLE_AWARD = {0, 1, 2, 3, 4, 5};

    private static final class Team {
        long teamId;
        long captain;
        String des;
        /** The captain first, then the members in joining order. */
        final List<Long> members = new ArrayList<>();
    }

    private final Map<Long, Team> byCaptain = new LinkedHashMap<>();
    private long nextTeamId = 1;
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.on("/mineTeam/createTeam", request -> {
            long userId = backend.members.get(request.getLong("userId")).getLong("id");
            if (byCaptain.containsKey(userId)) throw new Backend.Refusal(Backend.REFUSED, "您已经有自己的矿队了");
            Team team = new Team();
            team.teamId = nextTeamId++;
            team.captain = userId;
            team.des = request.getString("des");
            team.members.add(userId);
            byCaptain.put(userId, team);
            return new JSONObject();
        });
        // the team the user leads (belong 1) and the one the user joined (belong 0)
        backend.on("/mineTeam/meTeamList", request -> {
            long userId = backend.members.get(request.getLong("userId")).getLong("id");
            JSONArray list = new JSONArray();
            if (byCaptain.containsKey(userId)) list.put(team(byCaptain.get(userId)).put("belong", 1));
            Team joined = joined(userId);
            if (joined != null) list.put(team(joined).put("belong", 0));
            return new JSONObject().put("list", list);
        });
        backend.on("/mineTeam/joinTeam", request -> {
            long userId = backend.members.get(request.getLong("userId")).getLong("id");
            JSONObject captain = backend.members.byWid(request.getString("teamUserId"));
            Team team = captain == null ? null : byCaptain.get(captain.getLong("id"));
            if (team == null) throw new Backend.Refusal(Backend.REFUSED, "该ID没有矿队");
            if (team.captain == userId) throw new Backend.Refusal(Backend.REFUSED, "不能加入自己的矿队");
            if (joined(userId) != null) throw new Backend.Refusal(Backend.REFUSED, "您已加入矿队，请先退出");
            team.members.add(userId);
            return new JSONObject();
        });
        backend.on("/mineTeam/myTeam", request -> {
            Team team = byCaptain.get(backend.members.get(request.getLong("userId")).getLong("id"));
            if (team == null) throw new Backend.Refusal(Backend.REFUSED, "您还没有自己的矿队");
            return new JSONObject().put("info", team(team));
        });
        backend.on("/mineTeam/exitTeam", request -> {
            leave(backend.members.get(request.getLong("userId")).getLong("id"), "您还没有加入矿队");
            return new JSONObject();
        });
        // the captain's id is not sent: the member named leaves the team it joined
        backend.on("/mineTeam/fireTeam", request -> {
            leave(backend.members.get(request.getLong("userId")).getLong("id"), "该成员不在矿队中");
            return new JSONObject();
        });
        // a team's members that are healthy (isHealthy 1) or not (0)
        backend.on("/mineTeam/myMember", request -> {
            backend.members.get(request.getLong("userId"));
            JSONArray list = new JSONArray();
            for (Team team : byCaptain.values()) {
                if (team.teamId != request.getLong("teamId")) continue;
                for (long id : team.members) {
                    JSONObject member = backend.members.get(id);
                    if (member.optInt("isHealthy", 1) == request.getInt("isHealthy")) list.put(member(team, id));
                }
            }
            return new JSONObject().put("list", list);
        });
    }

    /** The team (not its own) that the user belongs to, or null. */
    private Team joined(long userId) {
        for (Team team : byCaptain.values()) {
            if (team.captain != userId && team.members.contains(userId)) return team;
        }
        return null;
    }

    private void leave(long userId, String refusal) {
        Team team = joined(userId);
        if (team == null) throw new Backend.Refusal(Backend.REFUSED, refusal);
        team.members.remove(Long.valueOf(userId));
    }

    /** The highest grade whose need the count meets. */
    private static int grade(int[] need, int count) {
        int grade = 0;
        while (grade + 1 < need.length && count >= need[grade + 1]) grade++;
        return grade;
    }

    /** Members of the team that lead a team of their own. */
    private int captains(Team team) {
        int captains = 0;
        for (long id : team.members) {
            if (id != team.captain && byCaptain.containsKey(id)) captains++;
        }
        return captains;
    }

    private JSONObject team(Team team) throws JSONException {
        JSONObject captain = backend.members.get(team.captain);
        int count = team.members.size(), healthy = 0, captains = captains(team);
        JSONArray list = new JSONArray();
        for (long id : team.members) {
            if (backend.members.get(id).optInt("isHealthy", 1) == 1) healthy++;
            list.put(member(team, id));
        }
        int level = grade(TEAM_NEED, count), next = Math.min(level + 1, TEAM_NEED.length - 1);
        int bole = grade(BOLE_NEED, captains), nextBole = Math.min(bole + 1, BOLE_NEED.length - 1);
        return new JSONObject().put("teamId", team.teamId).put("des", team.des)
                .put("number", captain.getString("wid")).put("captainName", captain.optString("name"))
                .put("imgUrl", captain.optString("headUrl"))
                .put("level", level).put("levelName", TEAM_NAME[level]).put("cLevel", bole)
                .put("teamCount", count).put("currMax", Math.max(TEAM_NEED[next], count))
                .put("memberAward", MEMBER_AWARD[level]).put("captainAward", CAPTAIN_AWARD[level])
                .put("nextMemberAward", MEMBER_AWARD[next]).put("nextCaptainAward", CAPTAIN_AWARD[next])
                .put("healthyDegree", (double) healthy / count).put("isHealthy", healthy * 2 >= count ? 1 : 0)
                .put("captainNumber", captains).put("talentAward", BOLE_AWARD[bole])
                .put("nextTalentAward", BOLE_AWARD[nextBole]).put("nextTalentName", BOLE_NAME[nextBole])
                .put("nextTalentCount", Math.max(BOLE_NEED[nextBole] - captains, 0))
                .put("boleInvited", captains).put("boleRequired", BOLE_NEED[nextBole])
                .put("boleReward", BOLE_AWARD[nextBole])
                .put("boleTotalReward", captain.optDouble("boleTotalReward", 0))
                .put("list", list);
    }

    /** A member row; level and cLevel are those of the team the member leads, if any. */
    private JSONObject member(Team team, long id) throws JSONException {
        JSONObject member = backend.members.get(id);
        Team own = byCaptain.get(id);
        return new JSONObject().put("userId", id).put("wUserId", member.getString("wid"))
                .put("userName", member.optString("name")).put("imgUrl", member.optString("headUrl"))
                .put("belong", id == team.captain ? 1 : 0)
                .put("level", own == null ? 0 : grade(TEAM_NEED, own.members.size()))
                .put("cLevel", own == null ? 0 : grade(BOLE_NEED, captains(own)));
    }
}
