/*
 * Builds the list item's switch and passes the follow-system-colour flag to any View through a
 * reflective call. Callers therefore need only a View, not the switch's own type.
 */
package widgethelper;

import android.content.Context;
import android.view.View;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

/** Creates a list item's switch and hands the follow-system-colour choice on to it. */
public class Logger {
    public static View createSwitch(Context context) {
        return new VLoadingMoveBoolButton(context);
    }

    public static void applySystemColor(View view, boolean followSystemColor) {
        // The method is matched by its name and a single boolean parameter.
        VReflectionUtils.invokeMethod(view, "setFollowSystemColor", new Class[]{boolean.class}, new Object[]{followSystemColor});
    }
}
