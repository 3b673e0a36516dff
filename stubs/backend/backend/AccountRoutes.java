package backend;

import io.rong.imlib.ImCloud;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The account paths (AccountApi: login, SMS codes, register / bind phone, password reset) and the
 * IM token (DiscussApiClient). Passwords arrive and are kept as md5 hex. SMS codes are issued here
 * and printed in this server's log: that is its stand-in for the SMS gateway.
 */
public final class AccountRoutes implements Backend.Area {
    /** err_code when a WeChat or QQ account has no phone yet: the app asks to bind one. */
    public static final int NO_PHONE = 1006;
    /** The routes of the backend started last, where tests read the codes sent. */
    public static AccountRoutes current;

    private final Map<String, String> codes = new HashMap<>();
    private final Set<Long> verified = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private Backend backend;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        current = this;
        // {type 1 mobile+password, 2 wxId, 3 qqId}
        backend.on("login/login/", request -> {
            int type = request.getInt("type");
            String key = type == 1 ? "mobile" : type == 2 ? "wxId" : "qqId";
            JSONObject member = find(key, request.optString(key));
            if (member == null && type != 1) throw new Backend.Refusal(NO_PHONE, "请绑定手机号");
            if (member == null) throw new Backend.Refusal(Backend.NO_SUCH_USER, "该手机号未注册");
            if (type == 1 && !member.getString("passwd").equals(request.optString("password"))) {
                throw new Backend.Refusal(Backend.REFUSED, "密码错误");
            }
            return loginReply("loginedMember", member);
        });
        backend.on("verificationcode/getRegisterCode/", request -> {
            if (find("mobile", request.getString("mobile")) != null) {
                throw new Backend.Refusal(Backend.REFUSED, "该手机号已注册");
            }
            return send(request.getString("mobile"));
        });
        // binding a phone to a WeChat or QQ account: the phone may have an account already
        backend.on("verificationcode/getCode/", request -> send(request.getString("mobile")));
        // {verificationCode:{mobile, vcCode}, member:{name, unionId, mobile, passwd, headUrl, wxId, qqId}}
        backend.on("member/register/", request -> {
            JSONObject code = request.getJSONObject("verificationCode");
            JSONObject fields = request.getJSONObject("member");
            String mobile = code.optString("mobile");
            check(mobile, code.optString("vcCode"));
            if (!mobile.equals(fields.optString("mobile"))) throw new Backend.Refusal(Backend.REFUSED, "手机号与验证码不符");
            JSONObject member = find("mobile", mobile);
            boolean bind = fields.has("wxId") || fields.has("qqId");
            if (member != null && !bind) throw new Backend.Refusal(Backend.REFUSED, "该手机号已注册");
            codes.remove(mobile);
            if (member == null) {
                fields.remove("id");
                member = backend.members.add(fields.put("name", fields.optString("name", "矿工" + mobile.substring(7))));
            } else {
                for (String key : new String[] {"wxId", "qqId", "unionId"}) {
                    if (fields.has(key)) member.put(key, fields.get(key));
                }
            }
            return loginReply("registerMember", member);
        });
        backend.on("verificationcode/getFindPasswdCode/", request -> {
            JSONObject member = find("mobile", request.getString("mobile"));
            if (member == null) throw new Backend.Refusal(Backend.NO_SUCH_USER, "该手机号未注册");
            send(member.getString("mobile"));
            return new JSONObject().put("mobileMember", new JSONObject()
                    .put("id", member.getLong("id")).put("mobile", member.getString("mobile")));
        });
        backend.on("verificationcode/authentication/", request -> {
            String mobile = request.getString("mobile");
            check(mobile, request.optString("vcCode"));
            codes.remove(mobile);
            verified.add(find("mobile", mobile).getLong("id"));
            return new JSONObject();
        });
        // {id, password}: only after the account's phone passed authentication
        backend.on("member/resetPassword/", request -> {
            JSONObject member = backend.members.get(request.getLong("id"));
            if (!verified.remove(member.getLong("id"))) throw new Backend.Refusal(Backend.REFUSED, "请先验证手机号");
            member.put("passwd", request.getString("password"));
            return new JSONObject();
        });
        // {userId: wid, name, portraitUri}: the IM cloud's token for the user
        backend.on("im/token", request -> {
            if (backend.members.byWid(request.getString("userId")) == null) {
                throw new Backend.Refusal(Backend.NO_SUCH_USER, "用户不存在");
            }
            String token = ImCloud.getToken(request.getString("userId"), request.optString("name"),
                    request.optString("portraitUri"));
            return new JSONObject().put("userToken", new JSONObject().put("token", token));
        });
    }

    /** The code last sent to this mobile and not used yet, or null. */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** The reply of a login or registration: the member under the given key, with its levels. */
    public static JSONObject loginReply(String key, JSONObject member) throws Exception {
        return new JSONObject().put("level", member.optInt("level", 1)).put("cLevel", member.optInt("cLevel", 1))
                .put("isHealthy", member.optInt("isHealthy", 1)).put(key, new JSONObject(member.toString()));
    }

    private JSONObject find(String key, String value) {
        return value.isEmpty() ? null : backend.members.find(key, value);
    }

    private synchronized JSONObject send(String mobile) throws Exception {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("backend stand-in, SMS to " + mobile + ": 验证码 " + code);
        return new JSONObject();
    }

    private synchronized void check(String mobile, String code) {
        if (!code.equals(codes.get(mobile))) throw new Backend.Refusal(Backend.REFUSED, "验证码错误");
    }
}
