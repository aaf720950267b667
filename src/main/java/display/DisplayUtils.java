package display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;

import java.lang.reflect.Method;

import app.util.VCastLog;

public class DisplayUtils {
    public static int screenWidth;

    /** Reads the screen's real width (insets included) from the default display. */
    public static void initDisplay(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            initDisplay(context);
        }
        return screenWidth;
    }

    public static boolean filterLayers(String[] inside, String[] outside) {
        VCastLog.debugLog("DisplayUtils", "FilterLayers  name1 = " + (new Gson()).toJson(inside) + ",name2 =" + (new Gson()).toJson(outside));
        try {
            // SurfaceControl.setFilterLayers is reached by reflection. Any failure, including a
            // missing method, is logged and yields false.
            Class<?> clazz = Class.forName("android.view.SurfaceControl");
            Method method = clazz.getDeclaredMethod("setFilterLayers", String[].class, String[].class);
            method.setAccessible(true);
            // The method is static, so invoke gets null as the receiver.
            return (boolean) method.invoke(null, inside, outside);
        } catch (Exception e) {
            VCastLog.logError("DisplayUtils", "SurfaceControl: Error occurred when setFilterLayers e =  " + e);
        }
        return false;
    }


}
