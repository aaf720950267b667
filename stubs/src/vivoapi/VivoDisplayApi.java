// Stands for the vivo cast SDK's display API: no cast engine here, so calls are refused.
package vivoapi;

import android.view.InputEvent;
import android.view.MotionEvent;

import java.util.List;

import fallback.ApiFallbackCallback;

public class VivoDisplayApi {
    public boolean filterLayers(int displayId, List<String> layers, ApiFallbackCallback... callbacks) {
        return false;
    }

    public boolean dispatchInputEvent(int displayId, InputEvent event, ApiFallbackCallback... callbacks) {
        return false;
    }

    public boolean dispatchTouchEvent(int displayId, MotionEvent event, ApiFallbackCallback... callbacks) {
        return false;
    }

    /** Returns invalidId: no display is known by name. */
    public int getDisplayIdByName(String packageName, String name, int invalidId, ApiFallbackCallback... callbacks) {
        return invalidId;
    }

    /** Returns -1: no display value is known. */
    public int getDisplayValue(String param, String value, int displayId, ApiFallbackCallback... callbacks) {
        return -1;
    }
}
