// Stands for the push SDK's resolver of the app's handler class for a push action.
package service;

import android.content.Context;

public interface ImageCache {
    String resolveClassName(Context context, String action);
}
