/*
 * Fades a selection background in and out by animating its alpha with ObjectAnimator through
 * opacityProperty. It draws the owning drawable's bounds as a rectangle or as a cached rounded
 * path with that alpha. show records the start time, cancels running animators and fades from 0 to
 * the drawable's maximum alpha. hide fades back to 0, delayed so the shown state lasts a minimum
 * time, and marks the selector finished when the fade ends. Live animators are kept in a list that
 * each draw call prunes.
 */
package selector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.G2PathCache;
import com.torviria.core.utils.VLogUtils;

import java.util.ArrayList;

public class SelectorOpacity extends SelectorBase {
    public static final PathInterpolator defaultEnterInterpolator = new PathInterpolator(
        0.33F, 0.0F, 0.67F, 1.0F);
    public static final PathInterpolator defaultExitInterpolator = new PathInterpolator(
        0.33F, 0.0F, 0.67F, 1.0F);
    /**
     * Each animation frame stores the new alpha and then calls clear() through notifyFinished, so
     * clear runs on every update, not only at the end.
     */
    public static final IntProperty<SelectorOpacity> opacityProperty = new IntProperty<SelectorOpacity>(
        "opacity") {
        @Override
        public Integer get(SelectorOpacity selector) {
            return SelectorOpacity.getOpacity(selector);
        }

        @Override
        public void set(SelectorOpacity selector, int value) {
            SelectorOpacity.setOpacity(selector, value);
            SelectorOpacity.notifyFinished(selector);
        }
    };
    /**
     * Attached only to hide animators. When one ends, the listener sets finished and prunes
     * stopped animators.
     */
    public final AnimatorListenerAdapter animatorListener;
    public ArrayList<Animator> animators;
    /**
     * Current paint alpha, from 0 to the drawable's maximum alpha. It starts at 0, so nothing
     * shows before show().
     */
    public int alpha;
    /**
     * A value of zero or less lets applyAnimatorConfig pick the default length.
     */
    public int enterDuration;
    public int exitDuration;
    /**
     * 1 selects the default durations and 2 a fixed 150 ms. Other positive values keep the
     * animator's own duration, and 0 or less defers to the enter and exit durations.
     */
    public int customType;
    public PathInterpolator customEnterInterpolator;
    public PathInterpolator customExitInterpolator;
    public G2PathCache pathCache;

    public SelectorOpacity(ItemBackgroundDrawable drawable, boolean flag) {
        super(drawable);
        this.alpha = 0;
        this.enterDuration = 0;
        this.exitDuration = 0;
        this.customType = 0;
        this.pathCache = new G2PathCache();
        this.animators = new ArrayList<>();
        this.animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                SelectorOpacity.this.finished = true;
                SelectorOpacity.handleAnimationEnd(SelectorOpacity.this);
            }
        };
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        this.removeFinishedAnimators();
        this.drawBackground(canvas, paint);
    }

    @Override
    public void drawRounded(Canvas canvas, Paint paint, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.removeFinishedAnimators();
        this.drawRoundPath(canvas, paint, radius, topLeft, topRight, bottomLeft, bottomRight);
    }

    @Override
    public void end() {
        // end() on each animator jumps it to its final alpha before the list is emptied.
        for(int index = 0; index < this.animators.size(); ++index) {
            this.animators.get(index).end();
        }

        this.animators.clear();
    }

    @Override
    public void reset() {
        this.resetState();
    }

    public final void resetState() {
        this.clear();
    }

    // Delays hiding so that the shown state lasts at least 100 ms.
    public final long computeStartDelay() {
        // Example: startTime 1000 and now 1040 give elapsed 40, so the fade waits 60 ms; an
        // elapsed time of 0, or of 100 or more, gives no delay.
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - this.startTime;
        return elapsed > 0L && elapsed < 100L ? 100L - elapsed : 0L;
    }

    public final void drawBackground(Canvas canvas, Paint paint) {
        paint.setAlpha(this.alpha);
        // Fills the whole bounds, with the paint's alpha overwritten on each call.
        canvas.drawRect(this.drawable.getBounds(), paint);
    }

    public final void drawRoundPath(Canvas canvas, Paint paint, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        paint.setAlpha(this.alpha);
        // The path cache builds the rounded outline from the bounds, rounding only the corners
        // whose flags are true.
        canvas.drawPath(this.pathCache.getG2RoundConerPath(radius, this.drawable.getBounds().left, this.drawable.getBounds().top, this.drawable.getBounds().right, this.drawable.getBounds().bottom, topLeft, topRight, bottomLeft, bottomRight), paint);
    }

    public void show() {
        // computeStartDelay measures from this time if hide follows soon after.
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startShowAnimation();
    }

    public void hide() {
        this.startHideAnimation();
    }

    public final void startShowAnimation() {
        // Existing animators are cancelled so that an earlier fade does not keep writing alpha
        // alongside the new one.
        for(int index = 0; index < this.animators.size(); ++index) {
            this.animators.get(index).cancel();
        }

        this.animators.clear();
        ObjectAnimator animator = ObjectAnimator.ofInt(this, opacityProperty, new int[]{0, this.drawable.getMaxAlpha()});
        this.applyAnimatorConfig(animator, this.customType, this.enterDuration, this.customEnterInterpolator, true);
        animator.start();
        this.animators.add(animator);
    }

    public final void startHideAnimation() {
        // Unlike show, this does not cancel running animators; the new one is added next to them.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, opacityProperty, new int[]{this.drawable.getMaxAlpha(), 0});
        this.applyAnimatorConfig(animator, this.customType, this.exitDuration, this.customExitInterpolator, false);
        animator.addListener(this.animatorListener);
        animator.setStartDelay(this.computeStartDelay());
        animator.start();
        this.animators.add(animator);
    }

    public static void handleAnimationEnd(SelectorOpacity selector) {
        selector.removeFinishedAnimators();
    }

    public static int getOpacity(SelectorOpacity selector) {
        return selector.alpha;
    }

    public static int setOpacity(SelectorOpacity selector, int alpha) {
        return selector.alpha = alpha;
    }

    public static void notifyFinished(SelectorOpacity selector) {
        selector.endAnimation();
    }

    public final void endAnimation() {
        this.clear();
    }

    public final void removeFinishedAnimators() {
        if (!this.animators.isEmpty()) {
            // Walking backwards means remove(index) shifts only entries already checked. An
            // animator counts as finished once isStarted is false, which happens after it ends or
            // is cancelled.
            for(int index = this.animators.size() - 1; index >= 0; --index) {
                if (!this.animators.get(index).isStarted()) {
                    this.animators.remove(index);
                }
            }
        }

    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public void setEnterDuration(int enterDuration) {
        this.enterDuration = enterDuration;
    }

    public void setCustomEnterInterpolator(PathInterpolator interpolator) {
        this.customEnterInterpolator = interpolator;
    }

    public void setExitDuration(int exitDuration) {
        this.exitDuration = exitDuration;
    }

    public void setCustomExitInterpolator(PathInterpolator interpolator) {
        this.customExitInterpolator = interpolator;
    }

    public final void setDefaultDuration(ObjectAnimator animator, boolean enter) {
        // Default lengths are 60 ms to fade in and 300 ms to fade out.
        if (enter) {
            animator.setDuration(60L);
        } else {
            animator.setDuration(300L);
        }

    }

    public final void applyAnimatorConfig(ObjectAnimator animator, int type, int duration, PathInterpolator interpolator, boolean enter) {
        VLogUtils.i("VivoSelectorOpacity", "customType = " + type + ";customDuration = " + duration + ";mode = " + enter);
        // Example: type 0, exitDuration 0 and enter false fall through to the 300 ms default,
        // while type 0 with exitDuration 200 uses 200 ms.
        if (type > 0) {
            if (type == 1) {
                this.setDefaultDuration(animator, enter);
            } else if (type == 2) {
                animator.setDuration(150L);
            } else {
                VLogUtils.i("VivoSelectorOpacity", "模块type传参错误");
            }
        } else if (duration > 0) {
            animator.setDuration(duration);
        } else {
            this.setDefaultDuration(animator, enter);
        }

        // A custom interpolator wins for this direction; otherwise the default for enter or exit
        // applies.
        if (interpolator != null) {
            VLogUtils.i("VivoSelectorOpacity", "customInterpolator");
            animator.setInterpolator(interpolator);
        } else {
            if (enter) {
                animator.setInterpolator(defaultEnterInterpolator);
            } else {
                animator.setInterpolator(defaultExitInterpolator);
            }

        }

    }
}
