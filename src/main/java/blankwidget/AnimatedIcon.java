/*
 * Wraps one drawable chosen at creation and forwards animation control only when the drawable
 * supports it. start and stop do nothing unless it is Animatable, and the callback methods need
 * Animatable2, such as an animated vector.
 */
package blankwidget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

/**
 * The blank view's icon: a Lottie animation from an asset file, or a drawable resource (animated
 * when it is an animated vector), or a given placeholder.
 */
public class AnimatedIcon {
    private final Drawable drawable;

    private AnimatedIcon(Drawable drawable) {
        this.drawable = drawable;
    }

    public static AnimatedIcon create(Context context, int resId, String lottieAsset) {
        // A non-empty asset name wins; resId is used only without one.
        if (!TextUtils.isEmpty(lottieAsset)) {
            LottieDrawable lottie = new LottieDrawable();
            // fromAssetSync reads and parses the asset on the calling thread before returning.
            lottie.setComposition(LottieCompositionFactory.fromAssetSync(context, lottieAsset).getValue());
            return new AnimatedIcon(lottie);
        }
        return new AnimatedIcon(context.getDrawable(resId));
    }

    /** A placeholder; mutate gives this icon its own copy of the drawable's state. */
    public static AnimatedIcon createFromDrawable(Context context, Drawable placeholder, boolean mutate) {
        // mutate applies only to a non-null placeholder. Without it, the drawable's state stays
        // shared with other users of the same drawable.
        return new AnimatedIcon(placeholder != null && mutate ? placeholder.mutate() : placeholder);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void start() {
        // Checked at each call, so a resource drawable that is not animated just stays still.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void stop() {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    public void registerAnimationCallback(Animatable2.AnimationCallback callback) {
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).registerAnimationCallback(callback);
        }
    }

    public void clearAnimationCallbacks() {
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).clearAnimationCallbacks();
        }
    }
}
