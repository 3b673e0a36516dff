package backend;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pet and deal market's paths (CatDealRequest): the users' cats, the official catalogue (seed
 * file deal-cats.json beside this class), listings for sale and for rent, buying that moves the cat
 * and the coins, breeding, and buy requests. A cat is kept as the object the app reads (CatDto,
 * DetailBean keys) plus its listing (sellId, wid of an appointed buyer, descript).
 */
public final class DealRoutes implements Backend.Area {
    /** err_code: the cat was bought or taken down meanwhile (the app's "1002"). */
    static final int GONE = 1002;
    /** err_code of market/bear when the father is no longer for rent (the app's "1001"). */
    static final int NOT_FOR_RENT = 1001;

    private final JSONObject seed;
    private final Map<Long, JSONObject> cats = new LinkedHashMap<>();
    private final List<JSONObject> wants = new ArrayList<>();
    private Backend backend;
    private long nextId = 1;

    public DealRoutes() {
        try {
            seed = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."),
                    "stubs/backend/backend/deal-cats.json")), "UTF-8"));
            JSONArray official = seed.getJSONArray("official");
            for (int i = 0; i < official.length(); i++) {
                JSONObject kind = official.getJSONObject(i);
                list(newCat(0, new JSONObject(kind.toString())), 2, kind.getDouble("price"), "", "官方出售");
            }
        } catch (Exception e) {
            throw new IllegalStateException("deal-cats.json", e);
        }
    }

    /** Gives a user a first-generation cat (as the official shop would); returns it. */
    public JSONObject give(long userId, String name, int sex) throws Exception {
        return newCat(userId, new JSONObject().put("name", name).put("sex", sex).put("bgColor", sex == 1 ? "BBDEFB" : "F8BBD0")
                .put("catEra", 0).put("star", 5).put("totalCd", 3600));
    }

    /** The cat with this gene id, as stored (null if none). */
    public JSONObject cat(long catId) {
        return cats.get(catId);
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.on("/cat/list", r -> page(r, c -> c.optLong("userId") == r.optLong("userId"), "list"));
        backend.on("market/lease", r -> page(r, c -> c.optInt("state") == 3, "list"));
        backend.on("market/index/system", r -> page(r, c -> c.optLong("userId") == 0, "system"));
        // the official cats come first, on the first page only; start counts them in
        backend.on("market/index", r -> {
            JSONArray system = r.getInt("start") == 0 ? sorted(r, c -> c.optLong("userId") == 0) : new JSONArray();
            int skip = r.getInt("start") == 0 ? 0 : sorted(r, c -> c.optLong("userId") == 0).length();
            r.put("start", Math.max(0, r.getInt("start") - skip));
            return page(r, c -> c.optLong("userId") != 0 && (c.optInt("state") == 2 || c.optInt("state") == 4), "user")
                    .put("system", system);
        });
        // tag 1: the user's own cats of that sex; tag 2: other players' fathers for rent
        backend.on("market/pair", r -> page(r, c -> r.optInt("tag") == 1
                ? c.optLong("userId") == r.optLong("userId") && c.optInt("sex") == r.optInt("sex") && c.optInt("state") == 1
                : c.optLong("userId") != r.optLong("userId") && c.optInt("state") == 3, "list"));
        backend.on("market/detail", r -> {
            JSONObject cat = shown(existing(r.getLong("catId")));
            JSONObject owner = cat.getLong("userId") == 0 ? new JSONObject() : backend.members.get(cat.getLong("userId"));
            return new JSONObject().put("detail", cat.put("wId", owner.optString("wid")).put("nickName", owner.optString("name"))
                    .put("headImage", owner.optString("headUrl")).put("pray", seed.getDouble("prayPrice")));
        });
        backend.on("/cat/sell", this::sell);
        backend.on("cat/offline", this::offline);
        backend.on("market/buy", this::buy);
        backend.on("market/bear", this::bear);
        backend.on("cat/recover", r -> {
            JSONObject cat = existing(r.getLong("catId"));
            if (cat.getInt("state") != 1) throw new Backend.Refusal(Backend.REFUSED, "请先下架");
            JSONObject owner = backend.members.get(cat.getLong("userId"));
            owner.put("timeCoin", owner.getDouble("timeCoin") + seed.getDouble("breedFuelFee") / 2);
            cats.remove(cat.getLong("catId"));
            return new JSONObject();
        });
        // dealType 2: the user's cats on sale, 3: for rent (a deal in progress has state 2), 5: buy requests
        backend.on("cat/deal", r -> {
            int type = r.getInt("dealType");
            if (type == 5) {
                return window(r, wants, w -> w.optLong("userId") == r.optLong("userId"));
            }
            JSONObject reply = page(r, c -> c.optLong("userId") == r.optLong("userId")
                    && (type == 3 ? c.optInt("state") == 3 : c.optInt("state") == 2 || c.optInt("state") == 4), "list");
            JSONArray list = reply.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                list.getJSONObject(i).put("state", 2).put("dealType", type).put("id", list.getJSONObject(i).getLong("sellId"));
            }
            return reply;
        });
        backend.on("/cat/want", this::want);
        backend.on("/cat/getWants", r -> window(r, wants, w -> w.optInt("state") == 2));
    }

    /** A buy request {userId, title, descript}. */
    public JSONObject want(JSONObject r) throws Exception {
        JSONObject member = backend.members.get(r.getLong("userId"));
        wants.add(0, new JSONObject().put("id", nextId++).put("userId", member.getLong("id")).put("wid", member.getString("wid"))
                .put("headImage", member.optString("headUrl")).put("title", r.getString("title"))
                .put("descript", r.getString("descript")).put("state", 2)
                .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        return new JSONObject();
    }

    /** Lists a cat {catId, sellType 2 sale / 3 rent, price, wid of an appointed buyer or "", descript}. */
    public JSONObject sell(JSONObject r) throws Exception {
        JSONObject cat = existing(r.getLong("catId"));
        double price = r.getDouble("price");
        String wid = r.optString("wid");
        if (cat.getInt("state") != 1) throw new Backend.Refusal(Backend.REFUSED, "猫咪已在交易中");
        if (price <= 0) throw new Backend.Refusal(Backend.REFUSED, "价格必须大于0");
        if (r.getInt("sellType") == 3 && cat.getInt("sex") != 1) throw new Backend.Refusal(Backend.REFUSED, "只有公猫可以出租");
        if (!wid.isEmpty() && backend.members.byWid(wid) == null) throw new Backend.Refusal(Backend.REFUSED, "该用户不存在");
        list(cat, r.getInt("sellType") == 3 ? 3 : wid.isEmpty() ? 2 : 4, price, wid, r.optString("descript"));
        return new JSONObject();
    }

    /** Takes a listing down {id (buy request), catId, type 2 sale / 3 rent / 5 buy request}. */
    public JSONObject offline(JSONObject r) throws Exception {
        if (r.getInt("type") == 5) {
            for (JSONObject want : wants) {
                if (want.getLong("id") == r.getLong("id") && want.getInt("state") == 2) {
                    want.put("state", 3);
                    return new JSONObject();
                }
            }
            throw new Backend.Refusal(GONE, "求购已下架");
        }
        JSONObject cat = existing(r.getLong("catId"));
        if (cat.getInt("state") == 1) throw new Backend.Refusal(GONE, "您的猫咪已被购买");
        unlist(cat);
        return new JSONObject();
    }

    /** Buys a listing: the buyer pays price and fuel fee, the seller gets the price, the cat moves. */
    private JSONObject buy(JSONObject r) throws Exception {
        JSONObject buyer = backend.members.get(r.getLong("userId"));
        JSONObject cat = null;
        for (JSONObject c : cats.values()) {
            if (c.getLong("sellId") == r.getLong("sellId") && (c.getInt("state") == 2 || c.getInt("state") == 4)) cat = c;
        }
        if (cat == null) throw new Backend.Refusal(GONE, "它被人买走或下架了");
        if (cat.getLong("userId") == buyer.getLong("id")) throw new Backend.Refusal(Backend.REFUSED, "不能购买自己的猫咪");
        if (cat.getInt("state") == 4 && !cat.getString("wid").equals(buyer.getString("wid"))) {
            throw new Backend.Refusal(Backend.REFUSED, "这只猫咪已指定出售给其他玩家");
        }
        pay(buyer, cat.getDouble("price") + cat.getDouble("fuelFee"), cat.getLong("userId"), cat.getDouble("price"));
        record(buyer, cat.getLong("userId"), cat.getDouble("price"), cat.getDouble("fuelFee"), cat.getString("name"),
                cat.getLong("userId") == 0 ? 2 : 8, 7, 13);
        if (cat.getLong("userId") == 0) {
            // the official shop sells copies: the buyer gets a new cat of the same kind
            cat = newCat(buyer.getLong("id"), new JSONObject(cat.toString()));
        }
        unlist(cat.put("userId", buyer.getLong("id")).put("isNew", 1));
        return new JSONObject();
    }

    /** Breeds a kitten for the user: a father (own or rented) and the user's own mother, both rested. */
    private JSONObject bear(JSONObject r) throws Exception {
        JSONObject user = backend.members.get(r.getLong("userId"));
        JSONObject father = existing(r.getLong("father"));
        JSONObject mother = existing(r.getLong("mother"));
        boolean own = father.getLong("userId") == user.getLong("id");
        if (father.getInt("sex") != 1 || mother.getInt("sex") != 0 || mother.getLong("userId") != user.getLong("id")) {
            throw new Backend.Refusal(Backend.REFUSED, "请选择一只公猫和一只自己的母猫");
        }
        if (!own && father.getInt("state") != 3) throw new Backend.Refusal(NOT_FOR_RENT, "这只猫咪已不再出租");
        if (rest(father) > 0 || rest(mother) > 0) throw new Backend.Refusal(Backend.REFUSED, "猫咪休息中");
        double rent = own ? 0 : father.getDouble("price");
        pay(user, rent + r.getDouble("fuelFee"), father.getLong("userId"), rent);
        record(user, father.getLong("userId"), rent, r.getDouble("fuelFee"), father.getString("name"), 10, 9, 14);
        JSONArray names = seed.getJSONArray("kittenNames");
        int era = Math.max(father.getInt("catEra"), mother.getInt("catEra")) + 1;
        JSONArray label = new JSONArray();
        for (JSONObject parent : new JSONObject[] {father, mother}) {
            if (parent.getJSONArray("label").length() > 0) label.put(parent.getJSONArray("label").get(0));
        }
        JSONObject kitten = newCat(user.getLong("id"), new JSONObject().put("name", names.getString((int) (nextId % names.length())))
                .put("sex", (int) (nextId % 2)).put("bgColor", mother.getString("bgColor")).put("catEra", era)
                .put("star", Math.max(1, (father.getInt("star") + mother.getInt("star")) / 2)).put("totalCd", 3600 * (era + 1))
                .put("label", label).put("isNew", 1));
        for (JSONObject parent : new JSONObject[] {father, mother}) {
            parent.put("restUntil", System.currentTimeMillis() + parent.getInt("totalCd") * 1000L);
        }
        return new JSONObject().put("cat", new JSONObject().put("id", kitten.getLong("catId")).put("catName", kitten.getString("name"))
                .put("imageUrl", kitten.getString("image")).put("backColor", kitten.getString("bgColor"))
                .put("catStatus", kitten.getInt("state")).put("catSex", kitten.getInt("sex"))
                .put("attr1", kitten.getInt("totalCd") / 60).put("catLevel", kitten.getInt("star")).put("catEra", era));
    }

    /** The ledger of a payment: the payer's price (source paid) and fuel fee (fuel), the payee's price (got). */
    private void record(JSONObject payer, long payeeId, double price, double fee, String goods, int paid, int got, int fuel)
            throws Exception {
        JSONObject payee = payeeId == 0 || payeeId == payer.getLong("id") ? null : backend.members.get(payeeId);
        String from = payer.getString("wid"), to = payee == null ? null : payee.getString("wid");
        if (price > 0) MeRoutes.record(payer, paid, 2, price, goods, from, to);
        MeRoutes.record(payer, fuel, 2, fee, goods, from, to);
        if (payee != null) MeRoutes.record(payee, got, 1, price, goods, from, to);
    }

    /** Takes cost from the payer (refused when the balance is short) and gives the payee (0: none) its share. */
    private void pay(JSONObject payer, double cost, long payeeId, double share) throws Exception {
        if (payer.getDouble("timeCoin") < cost) throw new Backend.Refusal(Backend.REFUSED, "余额不足");
        payer.put("timeCoin", payer.getDouble("timeCoin") - cost);
        if (payeeId != 0 && payeeId != payer.getLong("id")) {
            JSONObject payee = backend.members.get(payeeId);
            payee.put("timeCoin", payee.getDouble("timeCoin") + share);
        }
    }

    private JSONObject newCat(long userId, JSONObject kind) throws Exception {
        long catId = 1000000 + nextId++;
        JSONObject cat = kind.put("catId", catId).put("wCatId", String.valueOf(catId % 1000000 + 20000)).put("userId", userId)
                .put("image", kind.optString("image")).put("state", 1).put("price", 0).put("sellId", 0).put("wid", "")
                .put("descript", "").put("isAppoint", 0).put("restUntil", 0).put("time", nextId)
                .put("fuelFee", seed.getDouble("breedFuelFee"));
        if (!cat.has("label")) cat.put("label", new JSONArray());
        cats.put(catId, cat);
        return cat;
    }

    private void list(JSONObject cat, int state, double price, String wid, String descript) throws Exception {
        cat.put("state", state).put("price", price).put("wid", wid).put("descript", descript).put("sellId", nextId++)
                .put("isAppoint", state == 4 ? 1 : 0).put("time", nextId)
                .put("fuelFee", Math.round(price * seed.getDouble("listingFuelRate") * 100) / 100.0);
    }

    private void unlist(JSONObject cat) throws Exception {
        cat.put("state", 1).put("price", 0).put("wid", "").put("sellId", 0).put("isAppoint", 0)
                .put("fuelFee", seed.getDouble("breedFuelFee"));
    }

    private JSONObject existing(long catId) {
        JSONObject cat = cats.get(catId);
        if (cat == null) throw new Backend.Refusal(GONE, "猫咪不存在");
        return cat;
    }

    private static long rest(JSONObject cat) throws Exception {
        return Math.max(0, cat.getLong("restUntil") - System.currentTimeMillis()) / 1000;
    }

    /** A copy of the cat as the app reads it, with its rest time left (cd) in seconds. */
    private static JSONObject shown(JSONObject cat) throws Exception {
        return new JSONObject(cat.toString()).put("cd", rest(cat));
    }

    /** The cats that match, in the order of the request's sort key (sortTime, sortEra, sortStar, sortPrice: 1 or -1). */
    private JSONArray sorted(JSONObject r, Predicate<JSONObject> which) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject cat : cats.values()) {
            if (which.test(cat)) out.add(shown(cat));
        }
        String[][] keys = {{"sortTime", "time"}, {"sortEra", "catEra"}, {"sortStar", "star"}, {"sortPrice", "price"}};
        Comparator<JSONObject> order = Comparator.comparingDouble(c -> -c.optDouble("time"));
        for (String[] key : keys) {
            if (r.has(key[0])) {
                int sign = r.getInt(key[0]);
                order = Comparator.comparingDouble(c -> sign * c.optDouble(key[1]));
            }
        }
        out.sort(order);
        return new JSONArray(out);
    }

    private JSONObject page(JSONObject r, Predicate<JSONObject> which, String field) throws Exception {
        JSONArray all = sorted(r, which);
        JSONArray part = new JSONArray();
        for (int i = r.getInt("start"); i < all.length() && i < r.getInt("start") + r.getInt("limit"); i++) part.put(all.get(i));
        return new JSONObject().put(field, part);
    }

    private static JSONObject window(JSONObject r, List<JSONObject> items, Predicate<JSONObject> which) throws Exception {
        JSONArray part = new JSONArray();
        int index = 0;
        for (JSONObject item : items) {
            if (which.test(item) && index++ >= r.getInt("start") && part.length() < r.getInt("limit")) part.put(item);
        }
        return new JSONObject().put("list", part);
    }
}
