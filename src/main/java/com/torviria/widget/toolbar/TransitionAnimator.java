/*
 * A TransitionBuilder holds the shared timing, and each start call builds a fresh AnimatorSet of
 * two ValueAnimators from it, one per listener pair. The animator never touches views itself: the
 * text or image listeners read the animated alpha on each frame and apply it. Only one transition
 * runs at a time, because starting another ends the current one first.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Swaps a button's content with two fades played together: the old content's alpha runs 1 to 0
 * and the new content's 0 to 1, each with its own delay, duration and curve; each fade tells its
 * listener of start, every frame ("alpha") and end.
 */
public class TransitionAnimator {
    public interface TransitionListener {
        void onAnimationStart(Animator animator);

        void onAnimationUpdate(ValueAnimator animator);

        void onAnimationEnd(Animator animator);
    }

    /** Timings (delays and durations of the fade out and the fade in) and their curves. */
    public static class TransitionBuilder {
        /**
         * Indices 0 and 1 hold the delays and 2 and 3 the durations, fade out before fade in; all
         * are zero until setTimings, so both fades finish at once.
         */
        long[] timings = new long[4];
        long[] reverseTimings = new long[4];
        /**
         * Null entries, the default, make ValueAnimator interpolate linearly.
         */
        Interpolator[] interpolators = new Interpolator[2];
        Interpolator[] reverseInterpolators = new Interpolator[2];

        public void setTimings(long outDelay, long inDelay, long outDuration, long inDuration) {
            timings = new long[]{outDelay, inDelay, outDuration, inDuration};
        }

        public void setInterpolators(Interpolator out, Interpolator in) {
            interpolators = new Interpolator[]{out, in};
        }

        /** The same for the way back; this animator plays forward only. */
        public void setReverseTimings(long outDelay, long inDelay, long outDuration, long inDuration) {
            reverseTimings = new long[]{outDelay, inDelay, outDuration, inDuration};
        }

        public void setReverseInterpolators(Interpolator out, Interpolator in) {
            reverseInterpolators = new Interpolator[]{out, in};
        }
    }

    private final TransitionBuilder builder;
    private final TransitionListener[] textListeners = new TransitionListener[2];
    private final TransitionListener[] imageListeners = new TransitionListener[2];
    private AnimatorSet running;

    public TransitionAnimator(TransitionBuilder builder) {
        this.builder = builder;
    }

    public void setTextListeners(TransitionListener out, TransitionListener in) {
        textListeners[0] = out;
        textListeners[1] = in;
    }

    public void setImageListeners(TransitionListener out, TransitionListener in) {
        imageListeners[0] = out;
        imageListeners[1] = in;
    }

    public void startTextTransition() {
        start(textListeners);
    }

    public void startImageTransition() {
        start(imageListeners);
    }

    private void start(TransitionListener[] listeners) {
        if (running != null) {
            // end() jumps the old fades to their final alpha and fires their end callbacks, so
            // listeners never see two transitions overlap.
            running.end();
        }
        running = new AnimatorSet();
        // Phase 0 fades out and phase 1 fades in; a null listener in either slot still plays that
        // fade, only unseen.
        running.playTogether(fade(1f, 0f, 0, listeners[0]), fade(0f, 1f, 1, listeners[1]));
        running.start();
    }

    private ValueAnimator fade(float from, float to, int phase, TransitionListener listener) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("alpha", from, to));
        // After setTimings(0, 100, 150, 200) the fade out runs from 0 to 150 ms and the fade in
        // from 100 to 300 ms, so the set ends at 300 ms.
        animator.setStartDelay(builder.timings[phase]);
        animator.setDuration(builder.timings[2 + phase]);
        animator.setInterpolator(builder.interpolators[phase]);
        if (listener != null) {
            animator.addUpdateListener(listener::onAnimationUpdate);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(animation);
                }
            });
        }
        return animator;
    }
}
