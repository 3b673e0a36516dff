package backend;

import com.sun.net.httpserver.HttpExchange;
import com.tm.treasure.R;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's releases (UpdateManager): "version/check" answers the newest one, whose APK is served
 * under /update/. It starts as the installed version (1, "1.0"); a test publishes a newer one with
 * {@link #release}.
 */
public final class UpdateRoutes implements Backend.Area {
    private JSONObject latest = new JSONObject();
    private byte[] apk = new byte[0];

    @Override
    public void register(Backend backend) {
        release(1, "1.0", "", new byte[0]);
        backend.on("/version/check", request -> new JSONObject().put("info", new JSONObject(latest.toString())));
        backend.serve("/update/", this::send);
    }

    public synchronized void release(int versionCode, String versionName, String content, byte[] apk) {
        try {
            String url = RuntimeEnvironment.getApplication().getString(R.string.server_url)
                    + "update/timetreasure_" + versionName + ".apk";
            latest = new JSONObject().put("versionCode", versionCode).put("versionName", versionName)
                    .put("content", content).put("url", url);
            this.apk = apk;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, apk.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(apk);
        }
    }
}
