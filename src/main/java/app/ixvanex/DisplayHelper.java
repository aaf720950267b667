package app.ixvanex;

import android.view.InputEvent;
import android.view.MotionEvent;

import com.vivo.car.annotations.AndroidVersion;
import com.vivo.car.annotations.ApiVersion;

import java.util.List;

import app.util.CheckVersionUtil;
import app.util.ErrorReporter;
import fallback.ApiFallbackCallback;
import vivoapi.VivoDisplayApi;

/**
 * Display API facade.
 *
 */
public class DisplayHelper {
    /** display api. */
    public static VivoDisplayApi displayApi;

    /**
     * Filters the given layers on the display.
     */
    public static boolean filterLayers(int displayId, List<String> layers,
                                       ApiFallbackCallback... callbacks) {
        // With API_1, negative displayIds are also rejected. The older path checks only the
        // layers. Each return false runs only if the reporter does not throw.
        if (CheckVersionUtil.isVersionSupported(ApiVersion.API_1, AndroidVersion.ANDROID_NULL)) {
            if (displayId < 0 || layers == null || layers.size() <= 0) {
                ErrorReporter.logAndThrowIllegalArgument("VivoDisplayApi",
                        "displayId < 0 or layers is empty when call FilterLayers new api");
                return false;
            }
        } else {
            if (layers == null || layers.size() <= 0) {
                ErrorReporter.logAndThrowIllegalArgument("VivoDisplayApi",
                        "layers is empty when call FilterLayers old api");
                return false;
            }
        }
        return getDisplayApi().filterLayers(displayId, layers, callbacks);
    }

    /**
     * Dispatches an input event to the given display.
     * @param inputEvent The events dispatched to the display.
     */
    public static boolean dispatchInputEvent(int displayId, InputEvent inputEvent){
        // No argument check here, unlike dispatchTouchEvent.
        return getDisplayApi().dispatchInputEvent(displayId,inputEvent);
    }

    /**
     * Dispatches a touch event to the given display.
     * @param displayId The display where the events dispatched to.
     * @param motionEvent The MotionEvent dispatched to display.
     * @return {@code false} if the arguments are invalid, otherwise the result of the display api.
     */
    public static boolean dispatchTouchEvent(int displayId, MotionEvent motionEvent,
                                             ApiFallbackCallback... callbacks){
        // This check applies whatever the API version.
        if (displayId < 0 || motionEvent == null) {
            ErrorReporter.logAndThrowIllegalArgument("VivoDisplayApi",
                    "arg wrong when dispatchTouchEvent displayId = " + displayId + ",event = null ?"
                            + (motionEvent == null));
            return false;
        }
        // The callbacks are not passed on to the display API.
        return getDisplayApi().dispatchTouchEvent(displayId,motionEvent);
    }

    /**
     * get the display interface.
     *
     * @return display interface.
     */
    public static VivoDisplayApi getDisplayApi() {
        // initDisplayApi, called from IxvaNexUtils.init, must have run first.
        if (displayApi == null) {
            ErrorReporter.logAndThrowRuntime("VivoDisplayApi",
                    String.format("%s is null,should call IxvaNexSDK.init(application) first,"
                            + "Otherwise it will trigger a NullPointerException", "vivoDisplay"));
        }
        return displayApi;
    }

    /**
     * init the display api.
     */
    public static synchronized void initDisplayApi() {
        // Synchronized with a null check, so the display API is created only once.
        if (displayApi == null) {
            displayApi = ApiFactory.createDisplayApi();
        }
    }

    public static int getDisplayValue(String param, String value, int displayId, ApiFallbackCallback... callbacks) {
        // Unlike dispatchTouchEvent, this passes the callbacks through.
        return getDisplayApi().getDisplayValue(param, value, displayId, callbacks);
    }

}
