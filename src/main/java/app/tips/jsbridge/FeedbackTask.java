/*
 * Carries one feedback submission from the UI thread to a background POST. The constructor builds
 * the field map from getCommonParams plus the feedback fields, and setDetailInfo may add entry and
 * host-app fields before execute. doInBackground sends the whole map as one flat JSON object and
 * reports true only for an HTTP 200 reply.
 */
package app.tips.jsbridge;

import android.content.Context;
import android.os.AsyncTask;

import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.util.common.SLog;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends one feedback (chosen issues and text) to the tips server as JSON. The system property
 * tips.server (e.g. http://127.0.0.1:8480) points it at another server.
 */
public class FeedbackTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "FeedbackTask";
    private final Context context;
    private final Map<String, String> params;

    public FeedbackTask(Context context, String type, String id, String content, String issues, String packageName) {
        // Keeps only the application context, so a pending task holds no activity.
        this.context = context.getApplicationContext();
        params = DeviceUtils.getCommonParams(context);
        params.put("type", type);
        params.put("id", id);
        params.put("content", content);
        params.put("issues", issues);
        params.put("packageName", packageName);
    }

    /** The tips entry the feedback was given from, and the host app. */
    public void setDetailInfo(String entryId, String appPackageName, String versionCode) {
        params.put("entryId", entryId);
        params.put("appPackageName", appPackageName);
        params.put("versionCode", versionCode);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The environment picks the default host; the tips.server property, when set, replaces it
        // entirely.
        String server = AppInfoUtils.getNetEnv() == NetEnv.ENV_USER
                ? "https://tips.content.example" : "https://tips-test.content.example";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(System.getProperty("tips.server", server)
                    + "/feedback/commit").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Try-with-resources closes the body stream before getResponseCode sends the request
            // and reads the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            SLog.d(TAG, "feedback sent, code " + code);
            // Any other code, including another 2xx such as 201, counts as failure.
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            // Any exception, including a connect or read timeout after 10 seconds, is logged and
            // returned as false instead of thrown.
            SLog.e(TAG, "feedback failed: " + e.getMessage());
            return false;
        } finally {
            // Runs on success, failure and exception alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
