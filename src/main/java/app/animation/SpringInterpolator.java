/*
 * Maps animation progress through one of three curves chosen by mMode: a spring simulation driven
 * by SpringSolver (0), a normalized exponential ease curve (1), or the identity (any other value).
 * Every constructor and setValue funnel into initSpringSolver, which writes tension and friction
 * into the shared mConfig, configures the solver from 0 to range and derives mRange. The spring
 * path turns progress into solver time using mRange. setSpringConfig only stores values, so it
 * must come before setValue to take effect.
 */
package app.animation;

import android.view.animation.Interpolator;

import spring.SpringConfig;
import physics.SpringSolver;
import com.vivo.remoteassistant.utils.LogUtil;

/**
 * 弹簧插值器
 */
public class SpringInterpolator implements Interpolator {
    public static float DEFAULT_MASS = 1.0f;
    public static float DEFAULT_DAMPING = 10.0f;

    public float mValue = 0.0f;
    public float mRange;
    public float mCurrentValue;
    public ScrollEndListener mListener;
    public final SpringConfig mConfig = new SpringConfig(90.0d, 20.0d);
    public int mMode = 0;
    public final SpringSolver mSpringSolver = new SpringSolver(null);

    public SpringInterpolator() {
        this(1000.0f);
    }

    public SpringInterpolator(float range) {
        this(range, 0, 90.0d, 20.0d);
    }

    public SpringInterpolator(float range, int mode, double tension, double friction) {
        this(range, mode, tension, friction, DEFAULT_MASS, DEFAULT_DAMPING);
    }

    public SpringInterpolator(float range, int mode, double tension, double friction, float mass, float damping) {
        initSpringSolver(range, mode, tension, friction, mass, damping);
    }

    /**
     * Scales the curve so that input 1 maps to 1; computeCurve(1) is about 0.99942, so COEF is
     * about 1.00058.
     */
    public static final float COEF = 1.0f / computeCurve(1.0f);
    public static final float COFF = 1.0f - (COEF * computeCurve(1.0f));

    /**
     * The input is stretched by 8 and split at y = 1, where both branches give about 0.36788.
     * Above that point the curve rises toward 1. Example: x = 0.5 gives y = 4, then 0.36788 + (1 −
     * e^−3)·0.63212 ≈ 0.9685.
     */
    public static float computeCurve(float x) {
        float y = 8.0f * x;
        if (y < 1.0f) {
            return y - (1.0f - ((float) Math.exp(-y)));
        }
        return 0.36787945f + ((1.0f - ((float) Math.exp(1.0f - y))) * 0.63212055f);
    }

    public float getRange() {
        return mRange;
    }

    public float getCurrentValue() {
        // Only the spring mode has a meaningful position; the other modes report 0.
        if (mMode == 0) {
            return mSpringSolver.getPosition();
        }
        return 0.0f;
    }

    public float interpolateSpring(float input) {
        // Exactly 1 returns 1 and notifies the listener without stepping the solver, so the
        // animation always ends at its target.
        if (Float.compare(input, 1.0f) == 0) {
            if (mListener != null) {
                mListener.endScroll();
            }
            return 1.0f;
        }

        // Example: with mRange 520 and input 0.5, the solver is stepped to time 0.26.
        float timeStep = (mRange * input) / 1000.0f;
        float position = mSpringSolver.step(timeStep);
        // The listener can fire here and again at input 1.
        if (mSpringSolver.isSettled(timeStep)) {
            LogUtil.logDebug("VPInterpolator2", "equilibrium at" + timeStep);
            if (mListener != null) {
                mListener.endScroll();
            }
        }

        float velocity = Math.abs(mSpringSolver.getVelocity());
        float distance = mSpringSolver.getTarget() - mSpringSolver.getStart();
        float workRemaining = distance + velocity;

        // A near-zero distance would make the normalized ratio blow up, so the velocity-based
        // denominator is used instead.
        if (Math.abs(distance) < 1.0E-5f) {
            return (position + workRemaining) / workRemaining;
        }
        mCurrentValue = position / distance;
        LogUtil.logDebug("VPInterpolator2", "getInterpolation mValue=" + mCurrentValue);
        return mCurrentValue;
    }

    public float interpolateEase(float input) {
        if (Float.compare(input, 1.0f) == 0) {
            if (mListener != null) {
                mListener.endScroll();
            }
        }
        float output = COEF * computeCurve(input);
        // Zero output stays 0; only positive output gets the COFF offset.
        return output > 0.0f ? output + COFF : output;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setScrollEndListener(ScrollEndListener listener) {
        mListener = listener;
    }

    public void setSpringConfig(SpringConfig config) {
        mConfig.tension = config.tension;
        mConfig.friction = config.friction;
    }

    @Override
    public float getInterpolation(float input) {
        if (mMode == 0) {
            return interpolateSpring(input);
        } else if (mMode == 1) {
            return interpolateEase(input);
        } else {
            return input;
        }
    }

    public void setValue(float range, int mode) {
        LogUtil.logDebug("VPInterpolator2", "setValue distance=" + range + " , tension=" + mConfig.tension + ", friction=" + mConfig.friction);
        initSpringSolver(range, mode, mConfig.tension, mConfig.friction);
    }

    public void initSpringSolver(float range, int mode, double tension, double friction) {
        initSpringSolver(range, mode, tension, friction, DEFAULT_MASS, DEFAULT_DAMPING);
    }

    public void initSpringSolver(float range, int mode, double tension, double friction, float mass, float damping) {
        mConfig.tension = tension;
        mConfig.friction = friction;
        LogUtil.logDebug("VPInterpolator2", "tension=" + tension + " , friction=" + friction);
        mSpringSolver.configure(0.0f, range, mode, mConfig, mass, damping);
        // The extra 20 is added to the settling distance, and interpolateSpring uses mRange to
        // scale progress into solver time.
        mRange = mSpringSolver.getSettlingDistance() + 20.0f;
    }

    public interface ScrollEndListener {
        void endScroll();
    }
}
