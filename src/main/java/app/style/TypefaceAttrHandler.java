/*
 * Typeface processor for TextViews. It reads a font family and style from attribute indexes 5 and
 * 6, and sets a FontUtils typeface when either value is positive.
 */
package app.style;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import app.welmetia.EffectProcessor;
import com.vivo.remoteassistant.ui.utils.FontUtils;

public class TypefaceAttrHandler implements EffectProcessor {

    @Override
    public boolean process(View view, TypedArray typedArray) {
        if (!(view instanceof TextView )) {
            return false;
        }

        int fontFamily = typedArray.getInteger(5, 0);
        int fontStyle = typedArray.getInteger(6, 0);

        // Both default to 0, so the view's typeface is only replaced when at least one attribute
        // is present and positive.
        if (fontFamily > 0 || fontStyle > 0) {
            ((TextView)view).setTypeface(FontUtils.getTypeface(view.getContext(), fontFamily, fontStyle));
        }

        // Returns false even after setting a typeface, unlike the text-size handler, which returns
        // true when it acts.
        return false;
    }
}
