/*
 * Holds one listener and the ResponsiveState last measured for it. register must come first:
 * onConfigurationChanged does nothing while no listener is set. Each measurement picks a context
 * from the listener and hands it to ResponsiveState.of.
 */
package app.debug;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/** Measures its listener's window and tells it the ResponsiveState, again on each configuration change. */
public class BaseStateManager {
    private ConfigurationListener listener;
    private ResponsiveState state;

    public void register(ConfigurationListener listener) {
        this.listener = listener;
        state = measure();
        if (state != null) {
            listener.onResponsiveStateChanged(state);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ResponsiveState now = listener == null ? null : measure();
        if (now != null) {
            // Changed is true on the first state or when windowStatus differs, e.g. full screen 1
            // to split 4; a resize that keeps the status, such as a split window staying under 0.4
            // of the height, gives false.
            boolean changed = state == null || state.windowStatus != now.windowStatus;
            state = now;
            listener.onResponsiveConfigurationChanged(newConfig, now, changed);
        }
    }

    private ResponsiveState measure() {
        Context context = listener.getResponsiveSubject();
        // The subject activity wins; a View or Dialog listener falls back to its own context, and
        // any other listener without a subject yields no state.
        if (context == null && listener instanceof View) {
            context = ((View) listener).getContext();
        } else if (context == null && listener instanceof Dialog) {
            context = ((Dialog) listener).getContext();
        }
        return context == null ? null : ResponsiveState.of(context);
    }
}
