/*
 * Static helpers that let UI kit code work with views, drawables and contexts without its own null
 * checks: every setter returns quietly when its view or drawable is null, and getters return null
 * or false. The colour helpers build ColorStateLists whose disabled colour is faded through
 * colorPlusAlpha. Size and margin setters share Integer.MIN_VALUE as a "leave this side alone"
 * marker and write back through setLayoutParams. The animated-vector helpers work as a pair:
 * startAnimatedVectorDrawable may register a restart callback, and stopAnimatedVectorDrawable
 * removes it.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

/** Null-safe view setters and colour helpers of the UI kit. */
public class VViewUtils {
    /**
     * A factor, not a final alpha: colorPlusAlpha multiplies the colour's own alpha by it, so an
     * opaque colour ends at alpha 77 and a half-transparent one ends lower.
     */
    private static final float DISABLED_ALPHA = 0.3f;

    /** The colour with its alpha multiplied by alpha (0..1). */
    public static int colorPlusAlpha(int color, float alpha) {
        // The unsigned shift reads the alpha byte as 0..255 even for opaque colours, whose int is
        // negative, and alpha is clamped to 0..1 first. Example: 0x80FF0000 with 0.5 gives 128 ×
        // 0.5 = 64.
        int a = Math.round((color >>> 24) * Math.max(0f, Math.min(1f, alpha)));
        // Keeps the RGB bits and puts the scaled alpha back on top, so 0x80FF0000 becomes
        // 0x40FF0000.
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /** Colours for the normal, focused, checked, selected and disabled states. */
    public static ColorStateList generateStateListColors(int normal, int focused, int checked, int selected, int disabled) {
        // ColorStateList takes the first spec that matches, so the order sets priority: disabled
        // beats selected, selected beats checked, and checked beats focused. The empty spec comes
        // last and catches every other state, so an enabled view that is both checked and focused
        // gets the checked colour.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_selected},
                {android.R.attr.state_checked}, {android.R.attr.state_focused}, {}},
                new int[]{disabled, selected, checked, focused, normal});
    }

    /** The colour, faded to DISABLED_ALPHA when disabled. */
    public static ColorStateList generateStateListColorsByColor(int color) {
        // The not-enabled spec comes first and gets the faded colour; the empty spec then matches
        // every enabled state.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{colorPlusAlpha(color, DISABLED_ALPHA), color});
    }

    public static ColorStateList generateStateListColorsByColorResId(Context context, int colorResId) {
        // Resolves the resource to a colour through VResUtils, then builds the same enabled and
        // faded pair.
        return generateStateListColorsByColor(VResUtils.getColor(context, colorResId));
    }

    public static Drawable tintDrawableColor(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint does not show on other drawables
        // loaded from the same resource; callers should use the returned drawable.
        Drawable d = drawable.mutate();
        d.setTintList(tint);
        d.setTintMode(mode);
        return d;
    }

    /** alpha from 0 to 1. */
    public static void setDrawableAlpha(Drawable drawable, float alpha) {
        if (drawable != null) {
            // Maps 0..1 onto the drawable's 0..255 scale with rounding, so 0.5 gives 128.
            drawable.setAlpha(Math.round(255 * alpha));
        }
    }

    public static Activity getActivityFromContext(Context context) {
        // Walks down through wrappers such as ContextBridge by getBaseContext until an Activity
        // turns up. A context that is not a ContextWrapper, or null, ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isActivityValid(Activity activity) {
        // An Activity that is finishing or destroyed counts as invalid, and so does null.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static View findViewById(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }

    /** Inflates layoutRes into the ViewStub stubId under root. */
    public static View inflateVS(View root, int stubId, int layoutRes) {
        View stub = findViewById(root, stubId);
        // Null comes back whenever the id does not name a ViewStub under root: a null root, a
        // missing id, or a stub already replaced by an earlier inflate.
        if (!(stub instanceof ViewStub)) {
            return null;
        }
        ((ViewStub) stub).setLayoutResource(layoutRes);
        // inflate puts the layout in place of the stub in its parent and returns the inflated
        // view.
        return ((ViewStub) stub).inflate();
    }

    public static boolean isVisibility(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setVisibility(View view, int visibility) {
        // Calls setVisibility only when the value differs, so repeated calls with the same state
        // do nothing.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static Object getTag(View view, int key) {
        return view == null ? null : view.getTag(key);
    }

    public static void setTag(View view, int key, Object tag) {
        if (view != null) {
            view.setTag(key, tag);
        }
    }

    public static CharSequence getTalkbackContentDes(View view) {
        if (view == null) {
            return null;
        }
        CharSequence des = view.getContentDescription();
        // The content description wins. The TextView's text is used only when no description is
        // set, and any other view without one gives null.
        if (des == null && view instanceof TextView) {
            des = ((TextView) view).getText();
        }
        return des;
    }

    public static void setContentDescription(View view, CharSequence des) {
        if (view != null) {
            view.setContentDescription(des);
        }
    }

    public static void setFocusable(View view, boolean focusable) {
        if (view != null) {
            view.setFocusable(focusable);
        }
    }

    public static void setImportantForAccessibility(View view, int mode) {
        if (view != null) {
            view.setImportantForAccessibility(mode);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static void setTextColor(TextView view, ColorStateList colors) {
        // Unlike the int overload, a null list is ignored and the current colours stay.
        if (view != null && colors != null) {
            view.setTextColor(colors);
        }
    }

    public static void setTextSize(TextView view, int dimenResId) {
        if (view != null && VResUtils.isAvailableResId(dimenResId)) {
            // The dimension is resolved to pixels here and passed as COMPLEX_UNIT_PX, so the text
            // view does not scale it again; unavailable ids leave the size unchanged.
            view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(view.getContext(), dimenResId));
        }
    }

    public static void setTextSize(TextView view, int unit, float size) {
        if (view != null) {
            view.setTextSize(unit, size);
        }
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    public static void setImageTintList(ImageView view, ColorStateList tint) {
        if (view != null) {
            view.setImageTintList(tint);
        }
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    public static void setBackgroundTintList(View view, ColorStateList tint) {
        if (view != null) {
            view.setBackgroundTintList(tint);
        }
    }

    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setMinimumWidth(View view, int width) {
        if (view != null) {
            view.setMinimumWidth(width);
        }
    }

    public static void setMinimumHeight(View view, int height) {
        if (view != null) {
            view.setMinimumHeight(height);
        }
    }

    public static void setPadding(View view, int start, int top, int end, int bottom) {
        if (view != null) {
            // Relative padding: start and end swap sides in right-to-left layouts.
            view.setPaddingRelative(start, top, end, bottom);
        }
    }

    public static void setPaddingTop(View view, int top) {
        if (view != null) {
            // Rebuilds the padding from the current start, end and bottom, so only the top
            // changes.
            view.setPaddingRelative(view.getPaddingStart(), top, view.getPaddingEnd(), view.getPaddingBottom());
        }
    }

    public static void setPaddingBottom(View view, int bottom) {
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), bottom);
        }
    }

    public static void setHeight(View view, int height) {
        // Width is passed as Integer.MIN_VALUE, so only the height is written.
        setWidthHeight(view, Integer.MIN_VALUE, height);
    }

    /** Integer.MIN_VALUE keeps that side as it is. */
    public static void setWidthHeight(View view, int width, int height) {
        // A view without layout params, whether null or not yet given any, is left alone.
        ViewGroup.LayoutParams lp = view == null ? null : view.getLayoutParams();
        if (lp != null) {
            // Integer.MIN_VALUE works as the skip marker because MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2) are real negative sizes that must pass through.
            if (width != Integer.MIN_VALUE) {
                lp.width = width;
            }
            if (height != Integer.MIN_VALUE) {
                lp.height = height;
            }
            // Writing the fields alone does not relayout; setLayoutParams hands the params back
            // and requests a new layout.
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginTop(View view, int top) {
        // Each shorthand passes Integer.MIN_VALUE for the sides it leaves, so setMarginTop(v, 16)
        // writes only topMargin.
        setMargins(view, Integer.MIN_VALUE, top, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static void setMarginBottom(View view, int bottom) {
        setMargins(view, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, bottom);
    }

    public static void setMarginEnd(View view, int end) {
        setMargins(view, Integer.MIN_VALUE, Integer.MIN_VALUE, end, Integer.MIN_VALUE);
    }

    public static void setMarginTopBottom(View view, int top, int bottom) {
        setMargins(view, Integer.MIN_VALUE, top, Integer.MIN_VALUE, bottom);
    }

    public static void setMarginStartEnd(View view, int start, int end) {
        setMargins(view, start, Integer.MIN_VALUE, end, Integer.MIN_VALUE);
    }

    private static void setMargins(View view, int start, int top, int end, int bottom) {
        ViewGroup.LayoutParams lp = view == null ? null : view.getLayoutParams();
        // Params without margins (plain ViewGroup.LayoutParams, or none at all) make this a no-op.
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        if (start != Integer.MIN_VALUE) {
            // Start and end use the relative setters so they follow layout direction, while top
            // and bottom are written straight to the fields.
            mlp.setMarginStart(start);
        }
        if (top != Integer.MIN_VALUE) {
            mlp.topMargin = top;
        }
        if (end != Integer.MIN_VALUE) {
            mlp.setMarginEnd(end);
        }
        if (bottom != Integer.MIN_VALUE) {
            mlp.bottomMargin = bottom;
        }
        // Reassigning the params requests the relayout that the changed margins need.
        view.setLayoutParams(mlp);
    }

    /** Shrinks the view a little while it is pressed. */
    public static void setClickAnimByTouchListener(View view) {
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            // A press shrinks the view to 90% in 200 ms. Release or cancel grows it back to full
            // size in 250 ms, starting from wherever the shrink had got to.
            if (action == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(200).start();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(250).start();
            }
            // Returning false leaves the event unconsumed, so the view still handles it and clicks
            // and press states keep working.
            return false;
        });
    }

    public static boolean isAnimatedvectorDrawable(Drawable drawable) {
        return drawable instanceof AnimatedVectorDrawable;
    }

    public static boolean isAnimatedVectorDrawableRunning(View view, Drawable drawable, boolean repeat) {
        // True only for an AnimatedVectorDrawable that is running; other drawables, null included,
        // give false.
        return drawable instanceof AnimatedVectorDrawable && ((AnimatedVectorDrawable) drawable).isRunning();
    }

    /** Starts the animation; with repeat it restarts at each end while the view is attached. */
    public static void startAnimatedVectorDrawable(View view, Drawable drawable, boolean repeat) {
        if (!(drawable instanceof AnimatedVectorDrawable)) {
            return;
        }
        AnimatedVectorDrawable avd = (AnimatedVectorDrawable) drawable;
        // Earlier callbacks are cleared first, so repeated starts never stack restart loops. A
        // start without repeat also ends a loop left by an earlier repeating start.
        avd.clearAnimationCallbacks();
        if (repeat) {
            avd.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable d) {
                    // The loop stops once the view is detached. The restart is posted to the
                    // view's queue rather than called inside the end callback.
                    if (view.isAttachedToWindow()) {
                        view.post(avd::start);
                    }
                }
            });
        }
        avd.start();
    }

    public static void stopAnimatedVectorDrawable(View view, Drawable drawable) {
        // Removing the callbacks before stop means the restart loop from
        // startAnimatedVectorDrawable cannot start the animation again.
        if (drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).clearAnimationCallbacks();
            ((AnimatedVectorDrawable) drawable).stop();
        }
    }
}
