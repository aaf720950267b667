/*
 * Text-size processor for TextViews. It reads a level from attribute index 4 and, when that level
 * is positive, rescales the view's current size through DimenUtils.
 */
package app.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.welmetia.EffectProcessor;
import com.vivo.remoteassistant.ui.utils.DimenUtils;

public class TextSizeAttrHandler implements EffectProcessor {

    @Override
    public boolean process(View view, TypedArray typedArray) {
        if (!(view instanceof TextView )) {
            return false;
        }

        // A missing attribute gives -1, and zero is treated the same, so only positive levels
        // resize.
        int level = typedArray.getInt(4, -1);
        if (level > 0) {
            Context context = view.getContext();
            TextView textView = (TextView)view;
            // The current pixel size is converted to sp, limited by level, and converted back to
            // pixels. Setting it in PX units stops the platform from scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.spToPxLimited(context, DimenUtils.pxToSp(context, textView.getTextSize()), level));
            return true;
        }
        return false;
    }
}
