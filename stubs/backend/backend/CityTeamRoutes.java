package backend;

import org.json.JSONObject;

/** The city, team and TMC-transfer area's paths (CityApi, TeamRequest, GiveTimRequest). */
final class CityTeamRoutes implements Backend.Area {
    /** Share of a gift the giver pays on top, as GiveTmcView shows it. */
    static final double FEE_RATE = 0.1;

    @Override
    public void register(Backend backend) {
        // give TMC: {userId, amount, dealTo: the receiver's wid}; the giver pays amount plus fee
        backend.on("deal/give", request -> {
            JSONObject giver = backend.members.get(request.getLong("userId"));
            JSONObject receiver = backend.members.byWid(request.getString("dealTo"));
            double amount = request.getDouble("amount");
            if (receiver == null) throw new Backend.Refusal(Backend.REFUSED, "该用户不存在");
            if (amount <= 0) throw new Backend.Refusal(Backend.REFUSED, "请至少赠送一个TMC");
            double total = Math.round(amount * (1 + FEE_RATE) * 100) / 100.0;
            if (giver.getDouble("timeCoin") < total) throw new Backend.Refusal(Backend.REFUSED, "余额不足");
            giver.put("timeCoin", giver.getDouble("timeCoin") - total);
            receiver.put("timeCoin", receiver.getDouble("timeCoin") + amount);
            MeRoutes.record(giver, 3, 2, amount, null, giver.getString("wid"), receiver.getString("wid"));
            MeRoutes.record(giver, 5, 2, total - amount, null, giver.getString("wid"), receiver.getString("wid"));
            MeRoutes.record(receiver, 4, 1, amount, null, giver.getString("wid"), receiver.getString("wid"));
            return new JSONObject();
        });
    }
}
