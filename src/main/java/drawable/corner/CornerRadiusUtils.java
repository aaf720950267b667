/*
 * Rounds the corners of drawables to a radius picked by level. changeDrawableForLevel asks
 * getSuitableCorner for a pixel radius, which comes from a dp int-array resource or, when theme
 * fillets are supported and a style index is given, from VThemeIconUtils. changeDrawable then
 * applies it by drawable type. GradientDrawables, and GradientDrawable children of layer and
 * state-list drawables, are changed in place, while a BitmapDrawable is replaced by a new drawable
 * holding a rounded copy. A radius of -1 leaves the drawable unchanged.
 */
package drawable.corner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.remoteassistant.MainApplication;
import com.vivo.remoteassistant.utils.DeviceUtil;
import com.vivo.remoteassistant.utils.LogUtil;

import org.joor.Reflect;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CornerRadiusUtils {

    /**
     * Static and shared by all callers; each array resource id is read from Resources once, then
     * served from this map.
     */
    public static Map<Integer, int[]> cornerArrayCache = null;

    /**
     * volatile so the double-checked locking in getInstance hands out a fully constructed object.
     */
    public static volatile CornerRadiusUtils instance;

    public static CornerRadiusUtils getInstance() {
        if (instance == null) {
            synchronized (CornerRadiusUtils.class) {
                if (instance == null) {
                    instance = new CornerRadiusUtils();
                }
            }
        }
        return instance;
    }

    public final Drawable changeBitmapDrawable(BitmapDrawable bitmapDrawable, int i) {
        // The source bitmap is not drawn over; a new bitmap and a new drawable are built with the
        // application's resources.
        return new BitmapDrawable(MainApplication.getApplicationInstance().getResources(), getRoundedBitmap(bitmapDrawable.getBitmap(), i));
    }

    public final Drawable changeGradientDrawable(GradientDrawable gradientDrawable, int i) {
        // Mutates and returns the same object, so every holder of this GradientDrawable sees the
        // new radius.
        gradientDrawable.setCornerRadius(i);
        return gradientDrawable;
    }

    public final Drawable changeLayerDrawable(LayerDrawable layerDrawable, float f) {
        int numberOfLayers = layerDrawable.getNumberOfLayers();
        // Only GradientDrawable layers take the radius; layers of other types keep their shape.
        for (int i = 0; i < numberOfLayers; i++) {
            Drawable drawable = layerDrawable.getDrawable(i);
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setCornerRadius(f);
            }
        }
        return layerDrawable;
    }

    public final Drawable changeStateListDrawable(StateListDrawable stateListDrawable, float f) {
        // Runs only on API 30 and later; older versions return the drawable unchanged.
        // getStateCount and getStateDrawable are called through jOOR reflection.
        if (Build.VERSION.SDK_INT > 29) {
            // The per-state drawables are reached reflectively.
            try {
                int intValue = ((Integer) Reflect.on(stateListDrawable).call("getStateCount").get()).intValue();
                for (int i = 0; i < intValue; i++) {
                    Drawable drawable = (Drawable) Reflect.on(stateListDrawable).call("getStateDrawable", i).get();
                    if (drawable instanceof GradientDrawable) {
                        ((GradientDrawable) drawable).setCornerRadius(f);
                    }
                }
            } catch (Exception e) {
                // A reflective failure is logged and swallowed; children changed before it keep
                // their new radius.
                LogUtil.logError("CornerChangeUtils", "changeStateListDrawable: ", e);
            }
        }
        return stateListDrawable;
    }

    public int[] getCornerArray(int i) {
        if (cornerArrayCache == null) {
            cornerArrayCache = new HashMap();
        }
        if (!cornerArrayCache.containsKey(Integer.valueOf(i))) {
            // Resources.getIntArray throws Resources.NotFoundException for an unknown id, and then
            // nothing is cached.
            cornerArrayCache.put(Integer.valueOf(i), MainApplication.getApplicationInstance().getResources().getIntArray(i));
        }
        return cornerArrayCache.get(Integer.valueOf(i));
    }

    // Maps a style index to the control type passed to VThemeIconUtils.
    public final int getFilletStyle(int i) {
        // Index 3 and every larger index map to 103.
        if (i == 0) {
            return 100;
        }
        if (i == 1) {
            return 101;
        }
        if (i == 2) {
            return 102;
        }
        return 103;
    }

    public static Drawable changeDrawableForLevel(Drawable drawable, int i, int i2, int i3) {
        return changeDrawable(drawable, getInstance().getSuitableCorner(i, i2, i3));
    }

    public static Drawable changeDrawable(Drawable drawable, int i) {
        LogUtil.logInfo("CornerChangeUtils", "changeDrawable: " + i);
        // -1 is the no-value result of getSuitableCorner, for example when the level is past the
        // end of the array.
        if (i == -1) {
            return drawable;
        }
        if (drawable instanceof GradientDrawable) {
            return getInstance().changeGradientDrawable((GradientDrawable) drawable, i);
        }
        if (drawable instanceof BitmapDrawable) {
            return getInstance().changeBitmapDrawable((BitmapDrawable) drawable, i);
        }
        if (drawable instanceof LayerDrawable) {
            // The int radius widens to float for the layer and state-list paths.
            return getInstance().changeLayerDrawable((LayerDrawable) drawable, i);
        }
        if (drawable instanceof StateListDrawable) {
            return getInstance().changeStateListDrawable((StateListDrawable) drawable, i);
        }
        // Any other drawable type comes back untouched.
        return drawable;
    }

    public final Bitmap getRoundedBitmap(Bitmap bitmap, float f) {
        // The output has the source's size, in ARGB_4444.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        LogUtil.logInfo("CornerChangeUtils", "getBitmap: width:" + bitmap.getWidth() + "; height:" + bitmap.getHeight());
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // Clearing to transparent keeps the cut-off corners see-through.
        canvas.drawARGB(0, 0, 0, 0);
        G2CornerUtil.canvasDrawG2RoundRectF(canvas, rectF, f, f, paint);
        // With SRC_IN the bitmap drawn next keeps only the pixels where the rounded rectangle was
        // painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return createBitmap;
    }

    // Returns the corner radius in px, or -1 when no suitable value exists.
    public int getSuitableCorner(int i, int i2, int i3) {
        // The resource array is used when theme fillets are unsupported or no style index is given
        // (i3 negative). For an array {4, 8, 12} at density 2.0: level 2 gives dpToPx(12) = 24,
        // level 3 fails the length check and gives -1, and level -1 falls back to entry 1, giving
        // 16.
        if (!DeviceUtil.isThemeFilletSupported() || i3 < 0) {
            int[] cornerArray = getCornerArray(i);
            LogUtil.logInfo("CornerChangeUtils", "systemLevel:" + i2 + "  ,getSuitableCorner: " + Arrays.toString(cornerArray));
            if (cornerArray == null || cornerArray.length <= i2) {
                return -1;
            }
            if (i2 < 0) {
                return dpToPx(cornerArray[1]);
            }
            return dpToPx(cornerArray[i2]);
        }
        // Otherwise the theme gives the radius for the mapped style, and the resource id and level
        // are not used.
        return VThemeIconUtils.getFilletByStyle(MainApplication.getApplicationInstance(), getFilletStyle(i3), true);
    }

    public int dpToPx(float f) {
        // The cast truncates: 5 dp at density 2.75 is 13.75, giving 13 px.
        return (int) (f * MainApplication.getApplicationInstance().getResources().getDisplayMetrics().density);
    }

    public CornerRadiusUtils() {
    }
}
