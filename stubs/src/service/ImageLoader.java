// Stands for the push SDK's handler resolver: the app's own receiver declared for the action.
package service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import helper.ContextHelper;

public class ImageLoader implements ImageCache {
    public ImageLoader(ContextHelper helper) {
    }

    /** The class name of the app's receiver for action, or null when it declares none. */
    @Override
    public String resolveClassName(Context context, String action) {
        List<ResolveInfo> found = context.getPackageManager()
                .queryBroadcastReceivers(new Intent(action).setPackage(context.getPackageName()), 0);
        return found.isEmpty() ? null : found.get(0).activityInfo.name;
    }
}
