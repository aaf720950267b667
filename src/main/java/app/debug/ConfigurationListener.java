/*
 * Lets BaseStateManager report window measurements: once through onResponsiveStateChanged on
 * register, then through onResponsiveConfigurationChanged on each configuration change that yields
 * a state.
 */
package app.debug;

import android.app.Activity;
import android.content.res.Configuration;

/** A view or dialog that lays itself out by the window's ResponsiveState. */
public interface ConfigurationListener {
    /** The activity whose window is measured; null measures by the view's own resources. */
    Activity getResponsiveSubject();

    void onResponsiveStateChanged(ResponsiveState state);

    /** changed tells whether the window status differs from the one before. */
    void onResponsiveConfigurationChanged(Configuration newConfig, ResponsiveState state, boolean changed);
}
