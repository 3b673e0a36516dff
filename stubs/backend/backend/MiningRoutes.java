package backend;

import com.sun.net.httpserver.HttpExchange;
import com.tm.treasure.R;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The mining area's paths (MiningApi, YybReporter) and files. The app catalogue, the invite
 * channels, the news platforms and their articles and the pay rules come from the seed file
 * mining.json beside this class. Each catalogue app's APK is built here with aapt (a package of
 * that name and version, padded to apkSize) and served under /apk/ with Range support; the news
 * articles and their pictures are served under /pages/. Users (in Members) keep "miningCertified",
 * "minedSeconds" and "newsSeconds"; reported time is paid into their timeCoin.
 */
public final class MiningRoutes implements Backend.Area {
    static final String SEED = "stubs/backend/backend/mining.json";
    private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    private static final int CHUNK = 8192;
    /** built APKs by package name, kept for the JVM (aapt takes a while) */
    private static final Map<String, byte[]> APKS = new ConcurrentHashMap<>();

    private JSONObject seed;
    private String base;
    private final Map<Integer, Integer> codesLeft = new HashMap<>();
    private final Set<String> codes = new HashSet<>();
    private final Map<String, Integer> newsRead = new HashMap<>();
    /** marquee lines: who mined how much */
    public final List<String> awards = new ArrayList<>();
    /** what YybReporter sent: {event, apps, head} */
    public final List<JSONObject> adReports = new ArrayList<>();
    /** the mine is closed (settling) each day from closedFrom to closedTo */
    public LocalTime closedFrom;
    public LocalTime closedTo;
    /** the APK download's bandwidth in bytes per second; 0: as fast as it goes */
    public volatile int bytesPerSecond;
    /** the Range header of the last APK request */
    public volatile String lastRange;

    @Override
    public void register(Backend backend) {
        final JSONArray channels;
        try {
            seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
            closedFrom = LocalTime.parse(seed.getJSONArray("closed").getString(0));
            closedTo = LocalTime.parse(seed.getJSONArray("closed").getString(1));
            channels = seed.getJSONArray("channels");
            for (int i = 0; i < channels.length(); i++) {
                codesLeft.put(channels.getJSONObject(i).getInt("type"), channels.getJSONObject(i).getInt("count"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("mining seed " + SEED, e);
        }
        base = RuntimeEnvironment.getApplication().getString(R.string.server_url);

        backend.on("miningcertificate/verification", request -> new JSONObject()
                .put("certified", backend.members.get(request.getLong("userId")).optBoolean("miningCertified")));
        backend.on("miningcertificate/auth", request -> {
            JSONObject member = backend.members.get(request.getLong("userId"));
            if (!codes.remove(request.optString("code").trim().toUpperCase())) {
                throw new Backend.Refusal(Backend.REFUSED, "邀请码无效");
            }
            member.put("miningCertified", true);
            return new JSONObject();
        });
        backend.on("invitationcode/channelList", request -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                list.put(new JSONObject().put("name", channel.getString("name")).put("type", channel.getInt("type"))
                        .put("count", codesLeft.get(channel.getInt("type"))));
            }
            return new JSONObject().put("list", list);
        });
        backend.on("invitationcode/queryByChannelId", request -> {
            int channel = request.getInt("channelId");
            if (codesLeft.getOrDefault(channel, 0) <= 0) {
                throw new Backend.Refusal(Backend.REFUSED, "该渠道的邀请码已领完");
            }
            codesLeft.put(channel, codesLeft.get(channel) - 1);
            String code = Long.toString(Math.abs(new Random().nextLong()) % 2176782336L, 36).toUpperCase();
            codes.add(code);
            return new JSONObject().put("code", code);
        });
        backend.on("mine/check", request -> {
            refuseWhenClosed();
            return new JSONObject().put("open", true);
        });
        backend.on("mine/index/", request -> {
            backend.members.get(request.getLong("userID"));
            JSONArray all = seed.getJSONArray("apps");
            JSONArray list = new JSONArray();
            int start = request.optInt("start");
            for (int i = start; i < all.length() && i < start + request.optInt("limit", all.length()); i++) {
                JSONObject app = new JSONObject(all.getJSONObject(i).toString());
                String pkg = app.getString("pkg_name");
                list.put(app.put("apk_url", base + "apk/" + pkg + ".apk").put("apk_md5", md5(apk(pkg)))
                        .put("icon_url", base + "pages/img/" + i + ".png").put("apk_org", "stand-in"));
            }
            JSONArray lines = new JSONArray();
            for (int i = Math.max(0, awards.size() - 10); i < awards.size(); i++) {
                lines.put(awards.get(i));
            }
            return new JSONObject().put("list", list).put("awards", lines);
        });
        backend.on("report/mine", request -> {
            JSONObject member = backend.members.get(request.getLong("userId"));
            refuseWhenClosed();
            int seconds = request.getInt("seconds");
            int multiple = 1;
            String field = "minedSeconds";
            if (request.optInt("type", 1) == 2) {
                platform(request.getInt("streamId"));
                multiple = seed.getInt("newsMultiple");
                field = "newsSeconds";
            } else {
                JSONObject app = app(request.optString("pkgName"));
                // the computing power counts only for the APK this server gave out
                if (app != null && md5(apk(app.getString("pkg_name"))).equals(request.optString("apkMd5"))) {
                    multiple = app.getInt("multiple");
                }
            }
            double basic = round(seconds * seed.getDouble("ratePerSecond"));
            double extra = round(basic * (multiple - 1));
            double award = round(seconds / 600 * seed.getDouble("awardPer10Minutes"));
            double total = round(basic + extra + award);
            member.put(field, member.optInt(field) + seconds)
                    .put("timeCoin", round(member.getDouble("timeCoin") + total))
                    .put("totalCoin", round(member.getDouble("totalCoin") + total));
            if (total > 0) {
                awards.add(member.optString("name") + " 挖矿获得 " + total + " TMC");
            }
            return new JSONObject().put("basic", basic).put("extra", extra).put("award", award)
                    .put("avg_profit", seed.getDouble("ratePerSecond"));
        });
        backend.on("getad/", request -> new JSONObject());
        backend.on("yyb/report", request -> {
            adReports.add(request);
            return new JSONObject();
        });
        backend.on("news/list", request -> {
            JSONArray platforms = seed.getJSONArray("platforms");
            JSONArray list = new JSONArray();
            for (int i = 0; i < platforms.length(); i++) {
                JSONObject platform = platforms.getJSONObject(i);
                list.put(new JSONObject().put("id", platform.getInt("id")).put("name", platform.getString("name"))
                        .put("reward", platform.getDouble("reward")).put("time", platform.getInt("time"))
                        .put("count", platform.getJSONArray("articles").length()));
            }
            return new JSONObject().put("list", list);
        });
        backend.on("news/info", request -> {
            JSONObject platform = platform(request.getInt("streamId"));
            int id = platform.getInt("id");
            JSONObject news = new JSONObject().put("type", platform.getInt("type"));
            if (platform.getInt("type") == 2) {
                return new JSONObject().put("news", news.put("url", base + "pages/" + id + "/index.html"));
            }
            String reader = request.getLong("userId") + "/" + id;
            int from = request.optBoolean("isRefresh") ? 0 : newsRead.getOrDefault(reader, 0);
            JSONArray articles = platform.getJSONArray("articles");
            JSONArray data = new JSONArray();
            for (int n = from; n < articles.length() && n < from + seed.getInt("pageSize"); n++) {
                JSONObject article = articles.getJSONObject(n);
                JSONArray images = new JSONArray();
                for (int k = 0; k < (n % 3 == 0 ? 3 : 1); k++) {
                    images.put(base + "pages/img/" + (n + k) + ".png");
                }
                data.put(new JSONObject().put("title", article.getString("title"))
                        .put("author_name", article.getString("author")).put("author", article.getString("author"))
                        .put("date", article.getString("date")).put("url", base + "pages/" + id + "/" + n + ".html")
                        .put("images", images));
            }
            newsRead.put(reader, from + data.length());
            return new JSONObject().put("news", news.put("data", data));
        });
        backend.serve("/apk/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/apk/".length());
            JSONObject app = app(name.replace(".apk", ""));
            if (app == null) {
                send(exchange, 404, "text/plain", "no such apk".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // written on a thread of its own: a slow download must not hold the server
            new Thread(() -> sendApk(exchange, apk(app.optString("pkg_name")))).start();
        });
        backend.serve("/pages/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().substring("/pages/".length()).split("/");
            try {
                if (path[0].equals("img")) {
                    send(exchange, 200, "image/png", picture(Integer.parseInt(path[1].replace(".png", ""))));
                } else {
                    send(exchange, 200, "text/html; charset=utf-8",
                            page(platform(Integer.parseInt(path[0])), path[1]).getBytes(StandardCharsets.UTF_8));
                }
            } catch (RuntimeException | JSONException e) {
                send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private void refuseWhenClosed() {
        LocalTime now = LocalTime.now();
        if (!now.isBefore(closedFrom) && now.isBefore(closedTo)) {
            throw new Backend.Refusal(1003, "矿场结算中，" + closedFrom + "至" + closedTo + "不能挖矿");
        }
    }

    private static double round(double value) {
        return Math.round(value * 10000) / 10000.0;
    }

    private JSONObject app(String pkg) {
        JSONArray all = seed.optJSONArray("apps");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("pkg_name").equals(pkg)) return all.optJSONObject(i);
        }
        return null;
    }

    private JSONObject platform(int id) {
        JSONArray platforms = seed.optJSONArray("platforms");
        for (int i = 0; i < platforms.length(); i++) {
            if (platforms.optJSONObject(i).optInt("id") == id) return platforms.optJSONObject(i);
        }
        throw new Backend.Refusal(Backend.REFUSED, "没有这个资讯平台");
    }

    /** The catalogue app's APK: the package, its version and a padding asset, made by aapt. */
    public byte[] apk(String pkg) {
        return APKS.computeIfAbsent(pkg, key -> {
            try {
                JSONObject app = app(key);
                Path dir = Files.createTempDirectory("stand-in-apk");
                Files.write(dir.resolve("AndroidManifest.xml"), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                        + " package=\"" + key + "\" android:versionCode=\"" + app.getString("app_version") + "\""
                        + " android:versionName=\"" + app.getString("app_version") + "\">"
                        + "<application android:label=\"" + app.getString("app_name") + "\" /></manifest>")
                        .getBytes(StandardCharsets.UTF_8));
                Path assets = Files.createDirectories(dir.resolve("assets"));
                byte[] padding = new byte[seed.getInt("apkSize")];
                new Random(key.hashCode()).nextBytes(padding);
                Files.write(assets.resolve("padding.bin"), padding);
                Path out = dir.resolve("app.apk");
                Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", dir.resolve("AndroidManifest.xml").toString(),
                        "-I", FRAMEWORK, "-A", assets.toString(), "-F", out.toString()).inheritIO().start();
                if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed for " + key);
                return Files.readAllBytes(out);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "Range: bytes=N-" asks for the file from byte N on (206); no Range, the whole file. */
    private void sendApk(HttpExchange exchange, byte[] apk) {
        try (OutputStream out = exchange.getResponseBody()) {
            String range = exchange.getRequestHeaders().getFirst("Range");
            lastRange = range;
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            if (from > 0) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            }
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
            for (int i = from; i < apk.length; i += CHUNK) {
                out.write(apk, i, Math.min(CHUNK, apk.length - i));
                out.flush();
                if (bytesPerSecond > 0) Thread.sleep(CHUNK * 1000L / bytesPerSecond);
            }
        } catch (IOException | InterruptedException broken) {
            // the app stopped reading (a paused download)
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] picture(int n) throws IOException {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((n * 0.13f) % 1, 0.5f, 0.9f);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 80; y++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** index.html links every article; an article is long enough to scroll and links the next. */
    private String page(JSONObject platform, String name) throws JSONException {
        JSONArray articles = platform.getJSONArray("articles");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(platform.getString("name")).append("</title></head><body>");
        if (name.equals("index.html")) {
            html.append("<h2>").append(platform.getString("name")).append("</h2>");
            for (int n = 0; n < articles.length(); n++) {
                html.append("<p><a href=\"").append(n).append(".html\">")
                        .append(articles.getJSONObject(n).getString("title")).append("</a></p>");
            }
        } else {
            int n = Integer.parseInt(name.replace(".html", ""));
            JSONObject article = articles.getJSONObject(n);
            html.append("<h2>").append(article.getString("title")).append("</h2><p>")
                    .append(article.getString("author")).append(" ").append(article.getString("date")).append("</p>");
            for (int k = 0; k < 20; k++) {
                html.append("<p>").append(article.getString("text")).append("</p>");
            }
            if (n + 1 < articles.length()) {
                html.append("<p><a href=\"").append(n + 1).append(".html\">下一篇：")
                        .append(articles.getJSONObject(n + 1).getString("title")).append("</a></p>");
            }
        }
        return html.append("</body></html>").toString();
    }
}
