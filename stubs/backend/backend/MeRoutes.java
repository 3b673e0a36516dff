package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** The "me" area's paths (MeApiClient). */
final class MeRoutes implements Backend.Area {
    @Override
    public void register(Backend backend) {
        // balance and earnings of a user; "his" (daily totals) and "profit" are kept by the
        // areas that pay out
        backend.on("member/extra", request -> {
            JSONObject member = backend.members.get(request.getLong("id"));
            JSONObject reply = new JSONObject()
                    .put("timeCoin", member.getDouble("timeCoin"))
                    .put("totalCoin", member.getDouble("totalCoin"))
                    .put("his", member.has("his") ? member.getJSONArray("his") : new JSONArray());
            if (member.has("profit")) reply.put("profit", member.getJSONObject("profit"));
            return reply;
        });
    }
}
