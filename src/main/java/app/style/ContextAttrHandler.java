/*
 * Style processor that only adjusts the Context. It swaps in a density-adjusted Context when
 * attribute index 3 is true, and does no per-view work.
 */
package app.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import app.welmetia.EffectProcessor;
import com.vivo.remoteassistant.ui.utils.DensityUtils;

public class ContextAttrHandler implements EffectProcessor {

    @Override
    public Context wrapContext(Context origCtx, TypedArray typedArray) {
        // A missing attribute reads as false, so the original Context passes through unchanged.
        boolean applyDensity = typedArray.getBoolean(3, false);
        return applyDensity ? DensityUtils.adjustContext(origCtx) : origCtx;
    }

    @Override
    public boolean process(View view, TypedArray typedArray) {
        // Returning false means this handler never reports a view as handled.
        return false;
    }
}
