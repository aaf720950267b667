/*
 * Exposes Android methods to page script through @JavascriptInterface and holds the hosting
 * activity only weakly, so a page call made after the activity is gone does nothing or returns an
 * empty result. Script pulls request parameters as JSON strings and sends page-state callbacks,
 * which are posted to the UI thread of a TipsJumperActivity. Script also sends analytics maps, to
 * which entryId and the current package are added before reporting. Feedback runs from
 * startFaqActivity to showFeedbackDialog, whose buttons report events and, on commit, start a
 * FeedbackTask. mFeedbackDialog is cleared on commit and on dismiss, so the next request builds a
 * fresh dialog.
 */
package app.tips.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torviria.core.utils.VBlurUtils;
import com.vivo.tipshelper.R;
import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.data.bean.IntentInfo;
import com.vivo.tipshelper.ui.TipsJumperActivity;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import feedback.FeedbackDialog;
import statistics.TipsStatisticsReporter;

public class JsInterface {
    private static final String TAG = "TipsJsInterface";
    private static final String TYPE_FEEDBACK = "4";
    /**
     * Bridge methods re-read this on each call, so after the activity is collected they must cope
     * with a null referent.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Last title sent by the page through titleBar.
     */
    public String title;
    /**
     * One shared dialog; null means the next showFeedbackDialog builds a new one with listeners
     * bound to that call's arguments.
     */
    public FeedbackDialog mFeedbackDialog;
    /**
     * Fixed at construction and read only by getReqParams.
     */
    public boolean filter = false;
    public int entryId;
    /**
     * Set by needGoBack from script; no bridge method clears it, and native code reads it through
     * isGoBackNeeded.
     */
    public boolean goBackNeeded = false;
    /**
     * Most recent upload, kept so that a still-running one can be cancelled when the next feedback
     * is submitted.
     */
    public FeedbackTask mFeedbackTask;

    public JsInterface(Activity activity, int id, boolean filter) {
        this.activityRef = new WeakReference<>(activity);
        this.entryId = id;
        this.filter = filter;
    }

    @JavascriptInterface
    public String getReqParams() {
        SLog.d(TAG, "getReqParams...");
        Activity activity = activityRef.get();
        if (activity == null) { return ""; }
        try {
            DeviceInfoUtils.init();
            Map<String, String> map = DeviceUtils.getCommonParams(activity);
            map.put("appInfo", DeviceInfoUtils.getAppInfo(activity));
            map.put("metaDataInfo", DeviceInfoUtils.getMetaDataInfo(activity));
            map.put("entryId", String.valueOf(entryId));
            // The package fields come from the SDK's current package info, not from the activity
            // itself.
            map.put("appPackageName", TipsHelperSdk.getInstance().getCurPackageInfo().packageName );
            map.put("appName", AppInfoUtils.getAppName(activity,
                    TipsHelperSdk.getInstance().getCurPackageInfo().packageName ));
            map.put("versionCode", String.valueOf(TipsHelperSdk.getInstance().getCurPackageInfo().versionCode));
            // Inverted mapping: filter true sends "0" and false sends "1".
            map.put("filter", filter ? "0" : "1");
            map.put("type", "2");
            SLog.d(TAG, "getReqParams = " + map.toString());
            return new JSONObject(map).toString();
        } catch (Exception e) {
            SLog.d(TAG, "getReqParams:", e);
        }
        return "";
    }

    @JavascriptInterface
    public String getHelpGuideParams() {
        SLog.v(TAG, "getHelpGuideParams...");
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(entryId));
        if (activityRef.get() != null) {
            String activityPkgName = TipsHelperSdk.getInstance().getCurPackageInfo().packageName;
            map.put("show_pkg", activityPkgName);
            map.put("show_pkg_name", AppInfoUtils.getAppName(activityRef.get(), activityPkgName));
        }
        map.put("versionCode", String.valueOf(TipsHelperSdk.getInstance().getCurPackageInfo().versionCode));
        try {
            return new JSONObject(map).toString();
        } catch (Exception e) {
            return "";
        }
    }

    @JavascriptInterface
    public void onLoadComplete(String result) {
        SLog.i(TAG, "onLoadComplete...");
        Activity activity = activityRef.get();
        // Page-state callbacks act only when the host is a TipsJumperActivity; other hosts, or a
        // collected activity, ignore them.
        if (activity instanceof TipsJumperActivity) {
            String bDisplayResult = result;
            // Only the exact string "false" shows the loaded page. Null or any other value leaves
            // the page as it is.
            if (TextUtils.equals(bDisplayResult, "false")) {
                // Bridge calls arrive off the UI thread, so the activity callback is posted with
                // runOnUiThread.
                activity.runOnUiThread(((TipsJumperActivity) activity)::onLoadSuccess);
            }
        }
    }

    @JavascriptInterface
    public void showLoading() {
        SLog.i(TAG, "showLoading...");
        Activity activity = activityRef.get();
        if (activity instanceof TipsJumperActivity) {
            activity.runOnUiThread(((TipsJumperActivity) activity)::onLoading);
        }
    }

    @JavascriptInterface
    public void onDetailPageLoadError() {
        SLog.i(TAG, "onDetailPageLoadError...");
        Activity activity = activityRef.get();
        if (activity instanceof TipsJumperActivity) {
            activity.runOnUiThread(((TipsJumperActivity) activity)::onDetailPageLoadError);
        }
    }

    @JavascriptInterface
    public void onDetailPageLoadFail(String msg) {
        SLog.i(TAG, "onDetailPageLoadFail...");
        Activity activity = activityRef.get();
        if (activity instanceof TipsJumperActivity) {
            String errMsg = msg;
            activity.runOnUiThread(() -> showDetailError(activity, errMsg));
        }
    }

    /**
     * Callers must pass a TipsJumperActivity, or the cast throws ClassCastException;
     * onDetailPageLoadFail checks this before posting.
     */
    public static void showDetailError(Activity activity, String errMsg) {
        ((TipsJumperActivity) activity).onDetailPageLoadFail(errMsg);
    }

    @JavascriptInterface
    public void exit() {
        SLog.i(TAG, "exit...");
        Activity activity = activityRef.get();
        if (activity != null) {
            // finish() is called directly from the bridge call, not posted to the UI thread.
            activity.finish();
        }
    }

    @JavascriptInterface
    public void reportClickData(String extras) {
        SLog.d(TAG, "params = " + extras);
        try {
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(extras, HashMap.class);
            map.put("control_id", String.valueOf(entryId));
            if (activityRef.get() != null) {
                String activityPkgName = TipsHelperSdk.getInstance().getCurPackageInfo().packageName;
                map.put("show_pkg", activityPkgName);
                map.put("show_pkg_name", AppInfoUtils.getAppName(activityRef.get(), activityPkgName));
            }
            TipsStatisticsReporter.getInstance().report(activityRef.get(),
                    "46|38|1|10", 1,
                    map);
        } catch (Exception e) {
            SLog.e(TAG, "e = " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void reportExporsureData(String extras) {
        SLog.d(TAG, "params = " + extras);
        try {
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(extras, HashMap.class);
            map.put("control_id", String.valueOf(entryId));
            if (activityRef.get() != null) {
                String activityPkgName = TipsHelperSdk.getInstance().getCurPackageInfo().packageName;
                map.put("show_pkg", activityPkgName);
                map.put("show_pkg_name", AppInfoUtils.getAppName(activityRef.get(), activityPkgName));
            }
            TipsStatisticsReporter.getInstance().report(activityRef.get(),
                    "46|38|1|7", 1,
                    map);
        } catch (Exception e) {
            SLog.e(TAG, "e = " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void reportH5CardClick(String extras) {
        SLog.v(TAG, "params = " + extras);
        try {
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(extras, HashMap.class);
            map.put("control_id", String.valueOf(entryId));
            if (activityRef.get() != null) {
                String activityPkgName = TipsHelperSdk.getInstance().getCurPackageInfo().packageName;
                map.put("show_pkg", activityPkgName);
                map.put("show_pkg_name", AppInfoUtils.getAppName(activityRef.get(), activityPkgName));
            }
            TipsStatisticsReporter.getInstance().report(activityRef.get(),
                    "46|39|1|10", 1, map);
        } catch (Exception e) {
            SLog.e(TAG, "e = " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void reportH5CardExposure(String extras) {
        SLog.v(TAG, "params = " + extras);
        try {
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(extras, HashMap.class);
            map.put("control_id", String.valueOf(entryId));
            if (activityRef.get() != null) {
                String activityPkgName = TipsHelperSdk.getInstance().getCurPackageInfo().packageName;
                map.put("show_pkg", activityPkgName);
                map.put("show_pkg_name", AppInfoUtils.getAppName(activityRef.get(), activityPkgName));
            }
            TipsStatisticsReporter.getInstance().report(activityRef.get(),
                    "46|39|1|7", 1, map);
        } catch (Exception e) {
            SLog.e(TAG, "e = " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void needGoBack() {
        goBackNeeded = true;
    }

    /**
     * Not annotated, so only native code can call it, not page script.
     */
    public boolean isGoBackNeeded() {
        return goBackNeeded;
    }

    @JavascriptInterface
    public void startFaqActivity(String id, String type, String title, String packageName, boolean showExperienceButton) {
        SLog.d(TAG, "title = " + title + " , packageName = " + packageName + " , showExperienceButton = " + showExperienceButton);

        if (activityRef.get() != null) {
            Context context = activityRef.get();

            String url = id;
            String intentType = type;
            String mTitle = title;
            boolean showExpButton = showExperienceButton;

            ((Activity) context).runOnUiThread(() -> showFeedbackDialog(context, intentType, url, packageName, mTitle, showExpButton));
        }
    }

    @JavascriptInterface
    public int getStatusBarHeight() {
        SLog.i(TAG, "getStatusBarHeight...");
        Activity activity = activityRef.get();
        int statusBarHeight = DeviceUtils.px2dp(activity, ResourceUtils.getStatusBarHeight(activity));
        return statusBarHeight;
    }

    @JavascriptInterface
    public String getSpaceSystemSupportVersion() {
        Activity activity = activityRef.get();
        return VBlurUtils.isSystemSupportBlur(activity) ? "1" : "0";
    }

    @JavascriptInterface
    public void titleBar(String title) {
        this.title = title;
        SLog.d(TAG, "mTitleName：" + this.title);
    }

    /**
     * The dialog is built only when none exists, so its listeners keep the type, id, package and
     * title of the call that created it. Later calls made while it exists reuse those bindings
     * even if their arguments differ.
     */
    public final void showFeedbackDialog(Context context, String type, String id, String packageName, String title, boolean showExperienceButton) {
        if (mFeedbackDialog == null) {
            String url = id;

            String Type = type;
            mFeedbackDialog = new FeedbackDialog(context);
            mFeedbackDialog.setCommitClickListener(view -> {
                submitFeedback(context, Type, url, packageName, title, view);
            });
            mFeedbackDialog.setCancelClickListener(view -> {
                reportFeedbackCancel(title, url, Type, context, view);
            });
            mFeedbackDialog.setOnlineServiceClickListener(view -> {
                reportFeedbackConfirm(title, url, Type, context, view);
            });

            mFeedbackDialog.setDismissListener(dialog -> {
                onFeedbackDialogDismissed(dialog);
            });
        }

        // The open event is reported only when the dialog is not already visible, so repeated
        // requests while it is showing are not counted twice.
        if (!mFeedbackDialog.isShowing()) {
            HashMap<String, String> param = new HashMap<>();
            param.put("title", title);
            param.put("id", id);
            // Type "4" is reported as "5"; every other type passes through unchanged.
            param.put("type", TextUtils.equals(type, TYPE_FEEDBACK) ? "5" : type);
            param.put("source", "sdk");
            TipsStatisticsReporter.getInstance().report(context,
                    "46|35|1|7", 1, param);
            mFeedbackDialog.show();
        }
        // Applied on every call, even when the dialog was already showing, so the latest request
        // decides whether the custom issue type is present.
        if (showExperienceButton) {
            mFeedbackDialog.addCustomIssueType();
        } else {
            mFeedbackDialog.removeCustomIssueType();
        }
    }

    /**
     * button_name 3 marks cancel; confirm uses 1 and submit uses 2, all under the same event code.
     */
    public static void reportFeedbackCancel(String title, String id, String type, Context context, View view) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("title", title);
        maps.put("id", id);
        maps.put("type", TextUtils.equals(type, TYPE_FEEDBACK) ? "5" : type);
        maps.put("source", "sdk");
        maps.put("button_name", String.valueOf(3));
        TipsStatisticsReporter.getInstance().report(context,
                "46|35|2|10", 1, maps);
    }

    /**
     * Reports the online-service button first, then opens online service through FeedbackUtils.
     */
    public static void reportFeedbackConfirm(String title, String id, String type, Context context, View view) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("title", title);
        maps.put("id", id);
        maps.put("type", TextUtils.equals(type, TYPE_FEEDBACK) ? "5" : type);
        maps.put("source", "sdk");
        maps.put("button_name", String.valueOf(1));
        TipsStatisticsReporter.getInstance().report(context,
                "46|35|2|10", 1, maps);
        FeedbackUtils.openOnlineService(context);
    }

    public final void submitFeedback(Context context, String type, String id, String packageName, String title, View view) {
        // Cancels a still-running earlier upload, then runs the new task on the thread-pool
        // executor so it is not queued behind other AsyncTasks.
        if (mFeedbackTask != null && mFeedbackTask.getStatus() == AsyncTask.Status.RUNNING) {
            mFeedbackTask.cancel(true);
        }
        // Reads the dialog's input and selected issues before mFeedbackDialog is cleared below;
        // moving that clear above this would throw a NullPointerException. A null packageName is
        // sent as "".
        mFeedbackTask = new FeedbackTask(
                context,
                type,
                id,
                mFeedbackDialog.getInputText(),
                mFeedbackDialog.getSelectedIssues().toString(),
                packageName == null ? "" : packageName
        );
        // Detail info is attached only for a positive entryId; zero or negative sends none.
        if (entryId > 0) {
            mFeedbackTask.setDetailInfo(String.valueOf(entryId),
                    TipsHelperSdk.getInstance().getCurPackageInfo().packageName,
                    String.valueOf(TipsHelperSdk.getInstance().getCurPackageInfo().versionCode));
        }
        mFeedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Cleared so the next request builds a fresh dialog with new listeners; the dialog is not
        // dismissed here.
        mFeedbackDialog = null;
        String toastText = context.getResources().getString(R.string.tips_sdk_feedback_commit_toast);
        Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();

        HashMap<String, String> maps = new HashMap<>();
        maps.put("title", title);
        maps.put("id", id);
        maps.put("type", TextUtils.equals(type, TYPE_FEEDBACK) ? "5" : type);
        maps.put("source", "sdk");
        maps.put("button_name", String.valueOf(2));
        TipsStatisticsReporter.getInstance().report(context,
                "46|35|2|10", 1, maps);
    }

    public final void onFeedbackDialogDismissed(DialogInterface dialog) {
        // Any dismissal reported by the dialog also clears the reference, so the next request
        // rebuilds it.
        mFeedbackDialog = null;
    }

    @JavascriptInterface
    public boolean isShowExperience(String data) {
        SLog.d(TAG, "url:" + data);
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        boolean ret = false;
        try {
            String url = data;
            if (url.startsWith("openapp")) {
                Uri uri = Uri.parse(url);
                String action = uri.getQueryParameter("intentAction");
                String category = uri.getQueryParameter("intentCategory");
                String pkg = uri.getQueryParameter("jumpPackage");
                String cls = uri.getQueryParameter("jumpPage");
                String type = uri.getQueryParameter("jumpType");
                String extra = uri.getQueryParameter("intentExtra");
                String permission = uri.getQueryParameter("jumpPermission");

                // Falls back to scanning raw '&'-separated pieces in four cases: the parsed
                // intentExtra is missing or empty, it ends with the key itself, or the query does
                // not end with "end". The first piece that starts with "intentExtra=" and is
                // longer than the key supplies the raw value.
                if ((extra == null) || (extra.equals(""))
                        || (extra.endsWith("intentExtra=")) || (uri.getQuery() != null && !uri.getQuery().endsWith("end"))) {
                    String[] array = uri.toString().split("&");
                    if (array.length > 0) {
                        for (int index = 0; index < array.length; index += 1) {
                            if ((array[index] != null) && (array[index].startsWith("intentExtra=")) && (array[index].length() > 12)) {
                                // 12 is the length of "intentExtra=", so substring(12) keeps only
                                // the value.
                                extra = array[index].substring(12, array[index].length());
                                break;
                            }
                        }
                    }
                }

                // the extra may itself contain '&', so prefer everything after the key when longer
                String[] tempArray = uri.toString().split("intentExtra=");
                String extraAfterKey = "";
                if (tempArray.length > 1) {
                    extraAfterKey = tempArray[1];
                }
                // Example: for a link ending "&intentExtra=a&b=c", the split gives "a&b=c", which
                // is longer than "a", so the whole tail is used.
                if (extraAfterKey.length() > (extra == null ? 0 : extra.length())) {
                    extra = extraAfterKey;
                }

                IntentInfo intentInfo = new IntentInfo();
                // Always marked available here; IntentUtils.isJumpAvailable makes the real
                // decision, with the jump type passed separately.
                intentInfo.setAvailable(true);
                intentInfo.setAction(action);
                intentInfo.setCategory(category);
                intentInfo.setPackageName(pkg);
                intentInfo.setComponentName(cls);
                intentInfo.setIntentUri(extra);
                intentInfo.setPermission(permission);

                SLog.d(TAG, "action:" + action + ", category:" + category + ", pkg:" + pkg + ", cls:" + cls + ", type:" + type + ", extra:" + extra + ", permission:" + permission);

                ret = IntentUtils.isJumpAvailable(activityRef.get(), intentInfo, type, false);
            }
        } catch (Exception e) {
        }
        return ret;
    }
}
