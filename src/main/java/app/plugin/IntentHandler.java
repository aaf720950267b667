/*
 * Abstract contract for handlers that test whether they accept an Intent, start from a Context and
 * list the permissions they need.
 */
package app.plugin;

import android.content.Context;
import android.content.Intent;

public abstract class IntentHandler {

    public abstract boolean canHandle(Intent intent);

    public abstract void start(Context context);

    public abstract String[] getPermissions();
}
