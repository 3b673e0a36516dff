package backend;

import com.tm.treasure.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's releases (UpdateManager): "version/check" answers the newest one, whose APK is served
 * under /update/. It starts as the installed version (1, "1.0"); a test publishes a newer one with
 * {@link #release}.
 */
public final class UpdateRoutes implements Backend.Area {
    private volatile JSONObject latest = new JSONObject();
    private volatile byte[] apk = new byte[0];

    @Override
    public void register(Backend backend) {
        release(1, "1.0", "", new byte[0]);
        backend.on("/version/check", request -> new JSONObject().put("info", latest));
        backend.serve("/update/", exchange -> MiningRoutes.send(exchange, 200, "application/vnd.android.package-archive", apk));
    }

    public void release(int versionCode, String versionName, String content, byte[] apk) {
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
}
