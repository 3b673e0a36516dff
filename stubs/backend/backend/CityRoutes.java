package backend;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The city investment paths (CityApi). The cities, the plans and the VIP card catalogue come from
 * the seed file cities.json beside this class; each city keeps its prize pool, its VIP places and
 * this period's drawn plans; each user (in Members) keeps "cityCards" (cards per city and type),
 * "cityInvests" (VIP investment per city) and "lotteries" (the interim investments and their draws).
 */
final class CityRoutes implements Backend.Area {
    static final String SEED = "stubs/backend/backend/cities.json";
    static final long YEAR = 365L * 24 * 3600 * 1000;

    private final Map<String, JSONObject> cities = new LinkedHashMap<>();
    private JSONObject seed;

    @Override
    public void register(Backend backend) {
        try {
            seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), "UTF-8"));
            JSONArray list = seed.getJSONArray("cities");
            for (int i = 0; i < list.length(); i++) {
                JSONObject city = new JSONObject(list.getJSONObject(i).toString());
                city.put("periods", 1).put("residueMoney", city.getDouble("cash"))
                        .put("vipLeft", city.getInt("vipPlaces")).put("winning", draw());
                cities.put(city.getString("cityName"), city);
            }
        } catch (Exception e) {
            throw new IllegalStateException("city seed " + SEED, e);
        }
        backend.on("/cityManage/city_list", request -> {
            backend.members.get(request.getLong("userId"));
            JSONArray list = new JSONArray();
            for (JSONObject city : cities.values()) {
                list.put(new JSONObject().put("cityName", city.getString("cityName")).put("city", city.getInt("city"))
                        .put("teamType", city.getInt("teamType")).put("cash", city.getInt("cash")));
            }
            return new JSONObject().put("list", list);
        });
        backend.on("/cityManage/start_invest", request -> {
            JSONObject member = backend.members.get(request.getLong("userId"));
            JSONObject city = city(request);
            JSONObject invest = child(member, "cityInvests").optJSONObject(city.getString("cityName"));
            return new JSONObject().put("info", new JSONObject().put("periods", city.getLong("periods"))
                    .put("totalMoney", money(city.getDouble("cash"))).put("residueMoney", money(city.getDouble("residueMoney")))
                    .put("residueCount", city.getInt("vipLeft")).put("investType", invest == null ? 0 : invest.getInt("investType"))
                    .put("status", status(city)));
        });
        // isPool: 2 the user's team is unhealthy, 0 no chance left this period, 1 open
        backend.on("/cityManage/problem", request -> {
            JSONObject member = backend.members.get(request.getLong("userId"));
            JSONObject city = city(request);
            int pool = member.optInt("isHealthy", 1) == 0 ? 2 : status(city) == 1 ? 1 : 0;
            return new JSONObject().put("isPool", pool).put("tmc", city.getDouble("tmc"))
                    .put("sumCash", money(city.getDouble("residueMoney")))
                    .put("problem", city.getJSONArray("problem")).put("answer", seed.getJSONArray("answer"));
        });
        // interim investment: the user pays the city's price for 5 chosen plans, which are matched
        // against the 5 plans drawn for the period: 5 hits win a gold card, 3 or 4 cash from the pool
        backend.on("/cityManage/only_invest", request -> {
            JSONObject member = backend.members.get(request.getLong("userId"));
            JSONObject city = city(request);
            if (status(city) != 1) throw refuse("当期城市的投资机会已满,无法投资,请等待下期投资");
            Set<String> plans = strings(seed.getJSONArray("answer"));
            Set<String> chosen = strings(request.getJSONArray("answer"));
            if (chosen.size() != 5 || !plans.containsAll(chosen)) throw refuse("请选择5个投资方案");
            pay(member, city.getDouble("tmc"));
            JSONArray winning = city.getJSONArray("winning");
            int hits = 0;
            for (int i = 0; i < winning.length(); i++) {
                if (chosen.contains(winning.getString(i))) hits++;
            }
            JSONObject award = new JSONObject().put("type", 0);
            if (hits == 5) {
                award.put("type", 3).put("cardNumber", 1).put("cardType", 1);
                JSONObject cards = child(child(member, "cityCards"), city.getString("cityName"));
                cards.put("1", cards.optInt("1") + 1);
            } else if (hits >= 3) {
                double money = Math.min(hits * city.getDouble("prize"), city.getDouble("residueMoney"));
                city.put("residueMoney", city.getDouble("residueMoney") - money);
                member.put("cash", member.optDouble("cash", 0) + money);
                award.put("type", 2).put("money", money);
            }
            award.put("residueMoney", city.getDouble("residueMoney"))
                    .put("message", "本期开奖方案：" + join(winning) + "，您命中" + hits + "个");
            if (!member.has("lotteries")) member.put("lotteries", new JSONArray());
            member.getJSONArray("lotteries").put(new JSONObject().put("cityName", city.getString("cityName"))
                    .put("answer", request.getJSONArray("answer")).put("winning", winning).put("award", award));
            return new JSONObject().put("award", award);
        });
        backend.on("/cityManage/my_invest", request -> {
            JSONObject member = backend.members.get(request.getLong("userId"));
            JSONObject city = city(request);
            String type = cardType(request);
            return new JSONObject().put("info", new JSONObject().put("needCount", seed.getJSONObject("needCards").getInt(type))
                    .put("totalCount", child(child(member, "cityCards"), city.getString("cityName")).optInt(type)));
        });
        backend.on("/cityManage/buy_card", request -> {
            JSONObject member = backend.members.get(request.getLong("userId"));
            JSONObject city = city(request);
            String type = cardType(request);
            int number = request.getInt("number");
            if (number <= 0) throw refuse("请至少购买一张投资卡");
            pay(member, number * seed.getJSONObject("cardPrice").getDouble(type));
            JSONObject cards = child(child(member, "cityCards"), city.getString("cityName"));
            cards.put(type, cards.optInt(type) + number);
            return new JSONObject();
        });
        // becomes a VIP investor (or renews) with the cards the type needs: one more year of
        // monthly dividends
        backend.on("/cityManage/make_invest", request -> {
            JSONObject member = backend.members.get(request.getLong("userId"));
            JSONObject city = city(request);
            String type = cardType(request);
            JSONObject cards = child(child(member, "cityCards"), city.getString("cityName"));
            int need = seed.getJSONObject("needCards").getInt(type);
            if (cards.optInt(type) < need) throw refuse("投资卡数量不足");
            JSONObject invests = child(member, "cityInvests");
            JSONObject invest = invests.optJSONObject(city.getString("cityName"));
            if (invest == null) {
                if (city.getInt("vipLeft") <= 0) throw refuse("VIP投资者名额已满");
                city.put("vipLeft", city.getInt("vipLeft") - 1);
                invest = new JSONObject().put("residueCount", 0).put("already", 0.0).put("validUntil", System.currentTimeMillis());
                invests.put(city.getString("cityName"), invest);
            }
            cards.put(type, cards.getInt(type) - need);
            invest.put("investType", Integer.parseInt(type)).put("validUntil", invest.getLong("validUntil") + YEAR)
                    .put("residueCount", invest.getInt("residueCount") + seed.getInt("dividendPeriods"));
            return new JSONObject();
        });
        backend.on("/cityManage/user_info", request -> {
            JSONObject invest = invest(backend, request);
            double perPeriod = seed.getJSONObject("yearDividend").getDouble(String.valueOf(invest.getInt("investType")))
                    / seed.getInt("dividendPeriods");
            return new JSONObject().put("info", new JSONObject().put("nextProfitRmb", money(perPeriod))
                    .put("totalAlreadyRmb", money(invest.getDouble("already")))
                    .put("totalResidueRmb", money(perPeriod * invest.getInt("residueCount")))
                    .put("totalResidueCount", invest.getInt("residueCount"))
                    .put("validityTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(invest.getLong("validUntil")))));
        });
        backend.on("/cityManage/close_invest", request -> {
            invest(backend, request);
            JSONObject city = city(request);
            child(backend.members.get(request.getLong("userId")), "cityInvests").remove(city.getString("cityName"));
            city.put("vipLeft", city.getInt("vipLeft") + 1);
            return new JSONObject();
        });
    }

    private JSONObject city(JSONObject request) throws JSONException {
        JSONObject city = cities.get(request.getString("cityName"));
        if (city == null) throw refuse("城市不存在");
        return city;
    }

    private JSONObject invest(Backend backend, JSONObject request) throws JSONException {
        JSONObject member = backend.members.get(request.getLong("userId"));
        JSONObject invest = child(member, "cityInvests").optJSONObject(city(request).getString("cityName"));
        if (invest == null) throw refuse("您还不是该城市的VIP投资者");
        return invest;
    }

    private String cardType(JSONObject request) throws JSONException {
        String type = String.valueOf(request.getInt("investType"));
        if (!seed.getJSONObject("cardPrice").has(type)) throw refuse("没有这种投资卡");
        return type;
    }

    /** -1 ended (the pool is spent), 0 not started (no pool), 1 running. */
    private static int status(JSONObject city) throws JSONException {
        return city.getDouble("cash") == 0 ? 0 : city.getDouble("residueMoney") <= 0 ? -1 : 1;
    }

    /** This period's winning plans: 5 of the seed's plans, drawn at random. */
    private JSONArray draw() throws JSONException {
        List<String> plans = new ArrayList<>(strings(seed.getJSONArray("answer")));
        Collections.shuffle(plans);
        return new JSONArray(plans.subList(0, 5));
    }

    private static void pay(JSONObject member, double amount) throws JSONException {
        if (member.getDouble("timeCoin") < amount) throw refuse("余额不足");
        member.put("timeCoin", Math.round((member.getDouble("timeCoin") - amount) * 100) / 100.0);
    }

    private static JSONObject child(JSONObject parent, String key) throws JSONException {
        if (!parent.has(key)) parent.put(key, new JSONObject());
        return parent.getJSONObject(key);
    }

    private static Set<String> strings(JSONArray array) throws JSONException {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) set.add(array.getString(i));
        return set;
    }

    private static String join(JSONArray array) throws JSONException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < array.length(); i++) text.append(i == 0 ? "" : "、").append(array.getString(i));
        return text.toString();
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    private static Backend.Refusal refuse(String message) {
        return new Backend.Refusal(Backend.REFUSED, message);
    }
}
