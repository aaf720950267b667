// Stand-in for the app-update SDK: asks the system store to check this package for a newer version (no store here: nothing happens).
package update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UpdateManager {
    private static Context appContext;

    public static void init(Context context) { appContext = context.getApplicationContext(); }

    public static void launch(Context context, int flag) { checkUpdate(context, flag); }

    public static void checkUpdate(Context context, int flag) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (appContext != null && intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
