/*
 * Handles a deep-link Intent without showing a screen. onCreate reads the Intent URI and, only for
 * the path /h5_assist with a code query parameter, hands the code to awakeByCode. awakeByCode
 * converts the code and passes it to AwakeHelper wrapped in a DeeplinkAwakeHandler. The activity
 * finishes in every case.
 */
package com.vivo.remoteassistant;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vivo.remoteassistant.awake.AwakeHelper;
import com.vivo.remoteassistant.awake.deeplink.DeeplinkAwakeHandler;
import app.datareport.EventTracker;
import com.vivo.remoteassistant.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.CharsKt;

public final class DirectAssistActivity extends FragmentActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public final String TAG = "DirectAssistActivity";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            Uri parse = getIntent().getData();
            String str = this.TAG;
            LogUtil.logDebug(str, "uri is: " + parse + ", " + (parse != null ? parse.getPath() : null));
            String path = parse != null ? parse.getPath() : null;
            // The hash comparison only screens the path and equals decides the match, so any other
            // path, a null URI or a missing code parameter ends with no awakening.
            if (path != null && path.hashCode() == -462969140 && path.equals("/h5_assist")) {
                String queryParameter = parse.getQueryParameter("code");
                if (queryParameter != null) {
                    awakeByCode(queryParameter);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(this.TAG, "parse parameter failed: ", e);
        } finally {
            // Placed in finally so the activity closes alike after success, a skipped path or a
            // caught exception.
            finish();
        }
    }

    // The code is a base-36 encoded number that is passed on in decimal form.
    public final void awakeByCode(String str) {
        try {
            // parseLong throws NumberFormatException for characters outside 0-9 and a-z (either
            // case) or a value beyond the long range; for example "zz" gives 35*36+35 = 1295,
            // which is passed on as "1295".
            DeeplinkAwakeHandler deeplinkAwakeHandler = new DeeplinkAwakeHandler(String.valueOf(Long.parseLong(str, CharsKt.checkRadix(36))));
            AwakeHelper.INSTANCE.awake(deeplinkAwakeHandler);
        } catch (Exception e) {
            LogUtil.logWarning(this.TAG, "awake failed: ", e);
            // Failures from parsing or from awake are logged and reported as event 10124_2 with
            // the exception message, and are never rethrown.
            EventTracker.newSingleEvent("10124_2").putString("sub_id", "10124_2_1").putString("1", "3").putString("2", "awake failed: " + e.getMessage()).report();
        }
    }
}
