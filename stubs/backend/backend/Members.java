package backend;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend stand-in's users, as the member objects the app reads (id, wid, name, mobile,
 * passwd, headUrl, ..., timeCoin, totalCoin); areas add the fields they keep.
 */
public final class Members {
    private final Map<Long, JSONObject> byId = new LinkedHashMap<>();
    private long nextId = 10001;

    /** Stores a new user with the given fields; id and wid (the public ID, 8 digits as the app takes IDs) are assigned. */
    public JSONObject add(JSONObject fields) throws JSONException {
        long id = nextId++;
        JSONObject member = new JSONObject(fields.toString()).put("id", id).put("wid", String.valueOf(80000000 + id));
        if (!member.has("timeCoin")) member.put("timeCoin", 0.0);
        if (!member.has("totalCoin")) member.put("totalCoin", member.getDouble("timeCoin"));
        byId.put(id, member);
        return member;
    }

    /** The user with this id; refuses the request when there is none. */
    public JSONObject get(long id) {
        JSONObject member = byId.get(id);
        if (member == null) throw new Backend.Refusal(Backend.NO_SUCH_USER, "用户不存在");
        return member;
    }

    /** Every user, in the order they were added. */
    public Iterable<JSONObject> all() {
        return byId.values();
    }

        /** The user with this public ID, or null. */
    public JSONObject byWid(String wid) {
        return find("wid", wid);
    }

    /** The first user whose field has this value, or null. */
    public JSONObject find(String key, String value) {
        for (JSONObject member : byId.values()) {
            if (member.optString(key).equals(value)) return member;
        }
        return null;
    }
}
