package backend;

import io.rong.imlib.ImCloud;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The talk area's group paths (DiscussApiClient): the official groups (the seed file
 * talk-groups.json beside this class), the groups a member belongs to with their members, and
 * joining a group (made when its id is new); every member joined here is joined to the IM
 * cloud's group too.
 */
public final class TalkRoutes implements Backend.Area {
    /** The routes of the backend started last, where tests join members to groups. */
    public static TalkRoutes current;

    private static final class Group {
        int id;
        String groupId;
        String name;
        String descript;
        boolean official;
        /** The members' wids in joining order. */
        final List<String> members = new ArrayList<>();
    }

    private final Map<String, Group> groups = new LinkedHashMap<>();
    private Backend backend;

    public TalkRoutes() {
        try {
            JSONArray official = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."),
                    "stubs/backend/backend/talk-groups.json")), "UTF-8"));
            for (int i = 0; i < official.length(); i++) {
                JSONObject seed = official.getJSONObject(i);
                Group group = group(seed.getString("groupId"), seed.getString("name"));
                group.descript = seed.getString("descript");
                group.official = true;
            }
        } catch (Exception e) {
            throw new IllegalStateException("talk-groups.json", e);
        }
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        current = this;
        // {memberId: wid}: the official groups, "add" telling whether the member has joined
        backend.on("im/officeGroups", request -> {
            String wid = member(request.getString("memberId")).getString("wid");
            JSONArray list = new JSONArray();
            for (Group group : groups.values()) {
                if (group.official) list.put(bean(group).put("add", group.members.contains(wid)));
            }
            return new JSONObject().put("list", list);
        });
        // {memberId: wid}: the member's groups, and the members of those groups (the app's GROUP_MEMBER rows)
        backend.on("im/myGroups", request -> {
            String wid = member(request.getString("memberId")).getString("wid");
            JSONArray list = new JSONArray();
            JSONArray members = new JSONArray();
            for (Group group : groups.values()) {
                if (!group.members.contains(wid)) continue;
                list.put(bean(group).put("add", true));
                for (String memberWid : group.members) {
                    JSONObject member = backend.members.byWid(memberWid);
                    members.put(new JSONObject().put("userId", memberWid).put("id", member.getLong("id"))
                            .put("name", member.optString("name")).put("headerUrl", member.optString("headUrl"))
                            .put("groupId", group.groupId));
                }
            }
            return new JSONObject().put("list", list).put("members", members);
        });
        // {userId: [wid...], groupId, groupName}: the users join the group
        backend.on("im/joinGroup", request -> {
            JSONArray wids = request.getJSONArray("userId");
            for (int i = 0; i < wids.length(); i++) {
                member(wids.getString(i));
            }
            for (int i = 0; i < wids.length(); i++) {
                join(wids.getString(i), request.getString("groupId"), request.optString("groupName"));
            }
            return new JSONObject();
        });
    }

    /** Joins the member to the group, here and in the IM cloud; a new group id makes the group. */
    public void join(String wid, String groupId, String name) {
        Group group = group(groupId, name);
        if (!group.members.contains(wid)) {
            group.members.add(wid);
        }
        ImCloud.joinGroup(wid, groupId);
    }

    private Group group(String groupId, String name) {
        Group group = groups.get(groupId);
        if (group == null) {
            group = new Group();
            group.id = groups.size() + 1;
            group.groupId = groupId;
            group.name = name;
            group.descript = "";
            groups.put(groupId, group);
        }
        return group;
    }

    private JSONObject member(String wid) {
        JSONObject member = backend.members.byWid(wid);
        if (member == null) throw new Backend.Refusal(Backend.NO_SUCH_USER, "用户不存在");
        return member;
    }

    /** A group as the app's MyGoupList.ListBean reads it; images are the first members' heads. */
    private JSONObject bean(Group group) throws JSONException {
        JSONArray images = new JSONArray();
        for (String wid : group.members) {
            String head = backend.members.byWid(wid).optString("headUrl");
            if (!head.isEmpty() && images.length() < 4) images.put(head);
        }
        return new JSONObject().put("id", group.id).put("groupId", group.groupId).put("name", group.name)
                .put("descript", group.descript).put("count", group.members.size()).put("images", images);
    }
}
