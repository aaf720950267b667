/*
 * Returns the ResponsiveState for a context by delegating to ResponsiveState.of.
 */
package responsive;

import android.content.Context;

import app.debug.ResponsiveState;

public class ResponsiveUtils {
    public static ResponsiveState getResponsiveState(Context context) {
        return ResponsiveState.of(context);
    }
}
