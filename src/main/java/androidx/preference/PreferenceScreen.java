/*
 * Declares the root settings group, styled by the library's preferenceScreenStyle attribute with
 * the platform attribute as its fallback.
 */
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.core.content.res.TypedArrayUtils;

/** The root of a settings hierarchy; within a list it is a row of its own whose children live elsewhere. */
public final class PreferenceScreen extends PreferenceGroup {
    public PreferenceScreen(@NonNull Context context, AttributeSet attrs) {
        // TypedArrayUtils.getAttr uses the library attribute when the theme defines it, else the
        // platform one, so a theme without the library attribute still styles the screen.
        super(context, attrs, TypedArrayUtils.getAttr(context, R.attr.preferenceScreenStyle, android.R.attr.preferenceScreenStyle));
    }

    @Override
    protected boolean isOnSameScreenAsChildren() {
        return false;
    }
}
