/*
 * Chooses, for each of the audio, video, display and input APIs, between a newer implementation
 * and an Old-prefixed fallback, using one version check against ApiVersion.API_1 and
 * AndroidVersion.ANDROID_NULL. Each create method builds a new object on every call, so the holder
 * classes call it only while their field is still null. getCastManager reads the application
 * stored by IxvaNexUtils.init and caches the system cast service in a static field.
 */
package app.ixvanex;

import android.annotation.SuppressLint;

import com.vivo.car.annotations.AndroidVersion;
import com.vivo.car.annotations.ApiVersion;

import vivo.app.vivocast.VivoCastManager;

import app.util.CheckVersionUtil;
import app.util.ContextUtil;
import app.util.ErrorReporter;
import app.util.VCastLog;
import display.OldVivoAudioImpl;
import display.OldVivoDisplayImpl;
import display.OldVivoDisplayStub;
import display.OldVivoVideoImpl;
import vivoapi.VivoAudioApi;
import vivoapi.VivoDisplayApi;
import vivoapi.VivoInputApi;
import vivoapi.VivoVideoApi;

/**
 * Creates the API implementations that match the platform.
 */
public class ApiFactory {

    /**
     * All four create methods apply the same check, so the APIs switch to the newer or older kind
     * together; for input the older branch returns a stub type instead of an Old...Impl.
     */
    public static VivoAudioApi createAudioApi() {
        if (CheckVersionUtil.isVersionSupported(ApiVersion.API_1, AndroidVersion.ANDROID_NULL)) {
            return new VivoAudioApi();
        }
        return new OldVivoAudioImpl();
    }

    /**
     * Create video API.
     *
     * @return The video api.
     */
    public static VivoVideoApi createVideoApi() {
        if (CheckVersionUtil.isVersionSupported(ApiVersion.API_1, AndroidVersion.ANDROID_NULL)) {
            return new VivoVideoApi();
        }
        return new OldVivoVideoImpl();
    }

    public static VivoDisplayApi createDisplayApi() {

        if (CheckVersionUtil.isVersionSupported(ApiVersion.API_1, AndroidVersion.ANDROID_NULL)) {
            return new VivoDisplayApi();
        }
        return new OldVivoDisplayImpl();
    }

    public static VivoInputApi createInputApi() {

        if (CheckVersionUtil.isVersionSupported(ApiVersion.API_1, AndroidVersion.ANDROID_NULL)) {
            return new VivoInputApi();
        }
        return new OldVivoDisplayStub();
    }

    /**
     * Holds the system service once it is found; it stays null while the lookup returns null, so
     * the lookup is retried on the next call.
     */
    public static VivoCastManager castManager;

    @SuppressLint("WrongConstant")
    public static VivoCastManager getCastManager() {
        // Requires IxvaNexUtils.init to have set the application.
        if (ContextUtil.getApplication() == null) {
            ErrorReporter.logAndThrowRuntime("ApiFactory", "NullPointerException:SDK not init");
        }
        if (castManager == null) {
            castManager = (VivoCastManager) ContextUtil.getApplication().getSystemService("vivo_cast_service");
            VCastLog.verboseLog("ApiFactory","castManager = " + castManager);
        }
        VivoCastManager ixvaNexManager;
        // When no system service is available, a manager is built directly from the application on
        // each call and is never stored in castManager.
        if (castManager == null) {
            VCastLog.verboseLog("ApiFactory","getCastManager = null");
            ixvaNexManager = new VivoCastManager(ContextUtil.getApplication());
        } else {
            ixvaNexManager = castManager;
        }
        return ixvaNexManager;
    }
}
