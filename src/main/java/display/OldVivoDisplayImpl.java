package display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.InputEvent;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import fallback.ApiFallbackCallback;
import layer.LayerPrefixes;
import app.util.CheckVersionUtil;
import app.util.ContextUtil;
import app.util.ErrorReporter;
import app.util.VCastLog;
import vivo.BaseVivoDisplay;

public class OldVivoDisplayImpl extends BaseVivoDisplay {


    public OldVivoDisplayImpl() {
        VCastLog.verboseLog("android_old_VivoDisplayImpl", "init");
    }

    @Override
    public boolean filterLayers(int displayId, List<String> filters, ApiFallbackCallback... callbacks) {
        // Any non-zero checkVersion result returns false before the filters are read.
        int result = CheckVersionUtil.checkVersion(-1, Build.VERSION_CODES.Q, "FilterLayers", callbacks);
        VCastLog.debugLog("android_old_VivoDisplayImpl", "check_result:FilterLayers");
        if (result != 0) {
            return false;
        }
        VCastLog.verboseLog("android_old_VivoDisplayImpl", "call old FilterLayers displayId =" + displayId + ",layers =" + new Gson().toJson(filters));
        List<String> stringListInside = new ArrayList<>();
        List<String> stringListOutside = new ArrayList<>();
        String packageName = null;
        // Each filter is tagged by prefix. The package entry names the package, and the last one
        // wins. "inside:" and "outside:" entries add a layer name. Empty names and untagged
        // entries are ignored.
        for (String layer : filters) {
            if (layer.startsWith(LayerPrefixes.PACKAGE)) {
                packageName = layer.substring(LayerPrefixes.PACKAGE.length(), layer.length());
            } else if (layer.startsWith("inside:")) {
                // 7 and 8 are the lengths of "inside:" and "outside:", e.g. "inside:Wallpaper"
                // adds "Wallpaper".
                String inside = layer.substring(7, layer.length());
                if (!TextUtils.isEmpty(inside)) {
                    stringListInside.add(inside);
                }
            } else if (layer.startsWith("outside:")) {
                String outside = layer.substring(8, layer.length());
                if (!TextUtils.isEmpty(outside)) {
                    stringListOutside.add(outside);
                }
            }
        }
        if (packageName == null) {
            // logAndThrowIllegalArgument may throw; the return false below applies only if it
            // returns.
            ErrorReporter.logAndThrowIllegalArgument("android_old_VivoDisplayImpl", "packageName == null when FilterLayers");
            return false;
        }
        // At least one inside or outside layer is required.
        if (stringListInside.size() <= 0 && stringListOutside.size() <= 0) {
            ErrorReporter.logAndThrowIllegalArgument("android_old_VivoDisplayImpl", "insideLayers and  outsideLayers empty when FilterLayers");
            return false;
        }
        // This runs before the filters are applied. Its own failures are only logged, so filtering
        // still proceeds.
        applySupportVirtualDisplayNames(packageName);
        // Empty lists become empty arrays, never null.
        return DisplayUtils.filterLayers(stringListInside.toArray(new String[0]), stringListOutside.toArray(new String[0]));
    }


    @Override
    public boolean dispatchInputEvent(int displayId, InputEvent inputEvent, ApiFallbackCallback... callbacks) {
        // Gated on P here, while the layer and display-name calls are gated on Q.
        int result = CheckVersionUtil.checkVersion(-1, Build.VERSION_CODES.P, "dispatchInputEvent", callbacks);
        VCastLog.debugLog("android_old_VivoDisplayImpl", "check_result:dispatchInputEvent");
        if (result != 0) {
            return false;
        }
        VCastLog.verboseLog("android_old_VivoDisplayImpl", "key" + new Gson().toJson(inputEvent));
        try {
            Context context = ContextUtil.getApplication().getApplicationContext();
            InputManager inputManager = context.getSystemService(InputManager.class);
            @SuppressLint("PrivateApi")
            Method injectInputEventMethod = InputManager.class.getDeclaredMethod("injectInputEvent", InputEvent.class, int.class, int.class);
            injectInputEventMethod.setAccessible(true);
            VCastLog.debugLog("android_old_VivoDisplayImpl", "inject KeyEvent to diaplay,id =" + displayId + ",keyCode = ");
            // displayId goes in the first int slot and 0 in the second. A reflection failure and a
            // false result both end in false.
            boolean injected = (boolean) injectInputEventMethod.invoke(inputManager, inputEvent, displayId, 0);
            VCastLog.debugLog("android_old_VivoDisplayImpl", "inject MotionEvent result :" + injected);
            return injected;
        } catch (Exception e) {
            VCastLog.debugLog("android_old_VivoDisplayImpl", "inject KeyEvent fail cause:" + e);
        }
        return false;
    }

    @Override
    public int getDisplayIdByName(String packageName, String displayOldName, int invalideId, ApiFallbackCallback... callbacks) {
        // These fixed names map to fixed ids without calling the base class. Any other name,
        // including null, falls through to super.
        if (TextUtils.equals(displayOldName, "vivo_car_screen")) {
            return 80000;
        }
        if (TextUtils.equals(displayOldName, "vivo_car_screen_2")) {
            return 80002;
        }
        if (TextUtils.equals(displayOldName, "vivo_car_screen_3")) {
            return 80003;
        }
        if (TextUtils.equals(displayOldName, "Carlife_PresentationScreen")) {
            return 81000;
        }
        return super.getDisplayIdByName(packageName, displayOldName, invalideId, callbacks);
    }

    /**
     * Every failure path only logs, and nothing is returned to the caller. A null vivoDisplay ends
     * in a caught and logged exception.
     */
    public void applySupportVirtualDisplayNames(String displayNames, ApiFallbackCallback... callbacks) {
        int result = CheckVersionUtil.checkVersion(-1, Build.VERSION_CODES.Q, "setSupportVirtualDisplayNames", callbacks);
        VCastLog.debugLog("android_old_VivoDisplayImpl", "check_result:setSupportVirtualDisplayNames");
        if (result != 0) {
            return;
        }
        VCastLog.debugLog("android_old_VivoDisplayImpl", " setSupportVirtualDisplayNames :" + displayNames);
        try {
            Method setSupportVirtualDisplayNames = vivoDisplay.getClass().getDeclaredMethod("setSupportVirtualDisplayNames", String.class);
            setSupportVirtualDisplayNames.setAccessible(true);
            setSupportVirtualDisplayNames.invoke(vivoDisplay, displayNames);
        } catch (Exception e) {
            VCastLog.logError("android_old_VivoDisplayImpl", " setSupportVirtualDisplayNames " + e.toString());
        }
    }
}
