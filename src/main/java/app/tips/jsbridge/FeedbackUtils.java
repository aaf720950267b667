/*
 * Builds one browser intent for the service page. The same intent both tests whether any app can
 * show the page and opens it, so the test and the launch agree.
 */
package app.tips.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.tipshelper.util.common.SLog;

/** The online customer service, a web page opened in the browser. */
public class FeedbackUtils {
    private static final String ONLINE_SERVICE_URL = "https://kefu.content.example/chat?source=tips";

    private static Intent onlineServiceIntent() {
        // NEW_TASK lets a non-activity context start it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(ONLINE_SERVICE_URL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** True when some app can open the service page. */
    public static boolean isOnlineServiceEnabled(Context context) {
        return onlineServiceIntent().resolveActivity(context.getPackageManager()) != null;
    }

    public static void openOnlineService(Context context) {
        try {
            // A failed start, such as no app to handle it, is logged instead of thrown.
            context.startActivity(onlineServiceIntent());
        } catch (Exception e) {
            SLog.e("FeedbackUtils", "openOnlineService: " + e.getMessage());
        }
    }
}
