// Stands for the vivo app update SDK: no update server here, so there is never anything to update.
package update;

import android.content.Context;

public class UpdateManager {
    public static void init(Context context) {
    }

    public static void checkUpdate(Context context, int flag) {
    }

    public static void launch(Context context, int flag) {
    }
}
