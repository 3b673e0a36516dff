package backend;

import com.tm.treasure.R;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import io.rong.imlib.ImCloud;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The "me" area's paths (MeApiClient). A member keeps here: "records" (the ledger, newest last),
 * "notices", "inviteCodes", "usableCash"/"totalCash" (dividend in RMB) and "payAccount".
 */
public final class MeRoutes implements Backend.Area {
    private static final long DAY = 24L * 3600 * 1000;
    private static long nextId = 1;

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
        backend.on("/userWithdraw/get_user", request -> {
            JSONObject member = backend.members.get(request.getLong("userId"));
            return new JSONObject().put("usableCash", member.optDouble("usableCash", 0))
                    .put("totalCash", member.optDouble("totalCash", 0));
        });
        // the ledger by its public ID ("userId" is the wid), newest first, paged
        backend.on("deal/records", request -> {
            JSONObject member = backend.members.byWid(request.getString("userId"));
            if (member == null) throw new Backend.Refusal(Backend.NO_SUCH_USER, "用户不存在");
            return page(member.optJSONArray("records"), request);
        });
        backend.on("/userWithdraw/check_account", request -> {
            JSONObject member = backend.members.get(request.getLong("userId"));
            if (!request.getString("passwd").equals(member.optString("passwd"))) {
                throw new Backend.Refusal(Backend.REFUSED, "登录密码错误");
            }
            // the code AccountRoutes sent to the account's phone ("verificationcode/getCode/")
            if (!request.getString("code").equals(AccountRoutes.current.smsCode(member.optString("mobile")))) {
                throw new Backend.Refusal(Backend.REFUSED, "验证码错误");
            }
            member.put("payAccount", new JSONObject().put("payAccountNo", request.getString("payAccountNo"))
                    .put("name", request.getString("name")).put("cardNo", request.getString("cardNo")));
            return new JSONObject();
        });
        // withdraw: the amount leaves the dividend balance at once (frozen until paid out)
        backend.on("/userWithdraw/extract", request -> {
            JSONObject member = backend.members.get(request.getLong("userId"));
            JSONObject account = member.optJSONObject("payAccount");
            double amount = request.getDouble("amount");
            if (account == null || !account.getString("payAccountNo").equals(request.getString("payAccountNo"))) {
                throw new Backend.Refusal(Backend.REFUSED, "请先绑定支付宝账号");
            }
            if (amount <= 0 || amount > member.optDouble("usableCash", 0)) {
                throw new Backend.Refusal(Backend.REFUSED, "提现金额超过可提现余额");
            }
            member.put("usableCash", member.optDouble("usableCash", 0) - amount);
            record(member, 17, 2, amount, "提现到" + account.getString("payAccountNo"), null, null);
            notify(member, "提现申请", String.format("您提现%.2f元的申请已提交。", amount), null);
            return new JSONObject().put("usableCash", member.getDouble("usableCash"));
        });
        backend.on("notice/queryByMemberId", request ->
                page(backend.members.get(request.getLong("memberId")).optJSONArray("notices"), request));
        backend.on("notice/batchRead", request -> {
            JSONArray notices = backend.members.get(request.getLong("userId")).optJSONArray("notices");
            int read = 0;
            for (int i = 0; notices != null && i < notices.length(); i++) {
                if (!notices.getJSONObject(i).getBoolean("isRead")) read++;
                notices.getJSONObject(i).put("isRead", true);
            }
            return new JSONObject().put("count", read);
        });
        backend.on("notice/read", request -> {
            notice(backend, request.getLong("id")).put("isRead", true);
            return new JSONObject();
        });
        backend.on("invitationcode/queryByMemberId", request -> {
            JSONArray codes = backend.members.get(request.getLong("userId")).optJSONArray("inviteCodes");
            for (int i = 0; codes != null && i < codes.length(); i++) {
                JSONObject code = codes.getJSONObject(i);
                code.put("state", code.getLong("endTime") > System.currentTimeMillis() ? 1 : 2);
            }
            return page(codes, request);
        });
        backend.on("member/alterName", request -> {
            String name = request.getString("name").trim();
            if (name.isEmpty()) throw new Backend.Refusal(Backend.REFUSED, "昵称不能为空");
            backend.members.get(request.getLong("id")).put("name", name);
            return new JSONObject();
        });
        // the avatar: the JPEG is kept with the member and served at its headUrl; the reply goes out encoded
        backend.onEncoded("member/uploadImage2", request -> {
            JSONObject member = backend.members.get(Long.parseLong(request.getString("userId")));
            member.put("photo", request.getString("image"));
            member.put("headUrl", RuntimeEnvironment.getApplication().getString(R.string.server_url)
                    + "member/photo/" + member.getLong("id") + "-" + (nextId++) + ".jpg");
            return new JSONObject().put("memberPhoto", new JSONObject().put("headUrl", member.getString("headUrl")));
        });
        backend.serve("/member/photo/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/member/photo/".length());
            JSONObject member = backend.members.get(Long.parseLong(name.substring(0, name.indexOf('-'))));
            MiningRoutes.send(exchange, 200, "image/jpeg", Base64.getDecoder().decode(member.optString("photo")));
        });
    }

    /** Adds an entry to the member's ledger (as "deal/records" lists it); source as DealInfoModel. */
    public static void record(JSONObject member, int source, int isIncome, double amount, String goodsName,
                              String fromWid, String toWid) throws JSONException {
        Date now = new Date();
        JSONObject entry = new JSONObject().put("dd", new SimpleDateFormat("yyyy-MM-dd").format(now))
                .put("deal_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now))
                .put("source", source).put("is_income", isIncome).put("amount", String.format("%.2f", amount))
                .put("order_no", String.format("%d%06d", now.getTime(), nextId++)).put("goods_name", goodsName)
                .put("state", 1).put("state_name", "交易成功").put("from_wid", fromWid).put("to_wid", toWid);
        append(member, "records", entry);
    }

    /**
     * Sends the member a system notification (also an IM system message, which the app counts as
     * unread); an invite code given with it shows in its detail.
     */
    public static void notify(JSONObject member, String title, String content, String invateCode) throws JSONException {
        ImCloud.publish("system", Conversation.ConversationType.SYSTEM, member.getString("wid"), TextMessage.obtain(title));
        append(member, "notices", new JSONObject().put("id", nextId++).put("name", "系统管理员")
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("title", title).put("content", content).put("type", 1)
                .put("invateCode", invateCode).put("isRead", false));
    }

    /** Gives the member a new invite code, valid for the given days, and tells them of it. */
    public static String grantInviteCode(JSONObject member, int days) throws JSONException {
        String code = Long.toString(member.getLong("id") * 1000 + nextId++, 36).toUpperCase();
        long now = System.currentTimeMillis();
        append(member, "inviteCodes", new JSONObject().put("code", code).put("startTime", now)
                .put("endTime", now + days * DAY));
        notify(member, "邀请码", "您获得了一个新的邀请码，有效期" + days + "天。", code);
        return code;
    }

    private static void append(JSONObject member, String key, JSONObject item) throws JSONException {
        if (!member.has(key)) member.put(key, new JSONArray());
        member.getJSONArray(key).put(item);
    }

    /** {"list": newest first from "start", at most "limit"; "total"}. */
    private static JSONObject page(JSONArray items, JSONObject request) throws JSONException {
        JSONArray list = new JSONArray();
        int total = items == null ? 0 : items.length();
        int start = request.optInt("start"), limit = request.optInt("limit", total);
        for (int i = total - 1 - start; i >= 0 && list.length() < limit; i--) {
            list.put(items.get(i));
        }
        return new JSONObject().put("list", list).put("total", total);
    }

    private static JSONObject notice(Backend backend, long id) throws JSONException {
        for (JSONObject member : backend.members.all()) {
            JSONArray notices = member.optJSONArray("notices");
            for (int i = 0; notices != null && i < notices.length(); i++) {
                if (notices.getJSONObject(i).getLong("id") == id) return notices.getJSONObject(i);
            }
        }
        throw new Backend.Refusal(Backend.REFUSED, "消息不存在");
    }
}
