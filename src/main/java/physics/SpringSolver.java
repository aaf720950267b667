/*
 * Computes the spring's position analytically from elapsed time rather than by stepping, so step
 * may be called with any t in any order. configure sets the endpoints, mass and settle threshold,
 * and it resets the state. step stores the position and velocity that the getters return.
 * getSettlingDistance scans time for the first settled millisecond, then puts the state back at
 * time 0.
 */
package physics;

import spring.SpringConfig;

/**
 * A damped spring pulled from start to target, released at rest: positions by time (seconds) in
 * closed form. Settled means within 1/damping of the target and slower than 1/damping per second.
 */
public class SpringSolver {
    private SpringConfig config;
    private float start;
    private float target;
    private float mass = 1f;
    private float threshold = 0.1f;
    private float position;
    private float velocity;

    public SpringSolver(SpringConfig config) {
        this.config = config;
    }

    public void configure(float start, float target, int mode, SpringConfig config, float mass, float damping) {
        this.start = start;
        this.target = target;
        this.config = config;
        this.mass = mass;
        // For example, damping 20 gives a threshold of 0.05. Damping 0 makes the threshold
        // infinite, so every time counts as settled.
        this.threshold = 1f / damping;
        position = start;
        velocity = 0f;
    }

    /** The offset from the target at time t. */
    private double offset(double t) {
        // d0 is the starting offset, w0 is the undamped angular frequency sqrt(tension / mass),
        // and zeta is the damping ratio friction / (2 sqrt(tension · mass)).
        double d0 = start - target;
        double w0 = Math.sqrt(config.tension / mass);
        double zeta = config.friction / (2 * Math.sqrt(config.tension * mass));
        // Under-damped case: the offset oscillates inside a decaying envelope, and the sine term
        // makes the starting velocity zero.
        if (zeta < 1) {
            double wd = w0 * Math.sqrt(1 - zeta * zeta);
            return Math.exp(-zeta * w0 * t) * (d0 * Math.cos(wd * t) + zeta * w0 * d0 / wd * Math.sin(wd * t));
        }
        // Critically damped case: only exact equality lands here, so values close to 1 take one of
        // the other branches.
        if (zeta == 1) {
            return (d0 + w0 * d0 * t) * Math.exp(-w0 * t);
        }
        // Over-damped case: two real decay rates, mixed so that the offset is d0 and the velocity
        // is 0 at t = 0. For example, w0 = 1 and zeta = 1.25 give root 0.75, r1 = -0.5 and r2 =
        // -2, and at t = 0 the result is (2 - 0.5) · d0 / 1.5 = d0.
        double root = Math.sqrt(zeta * zeta - 1);
        double r1 = -w0 * (zeta - root);
        double r2 = -w0 * (zeta + root);
        return (-r2 * Math.exp(r1 * t) + r1 * Math.exp(r2 * t)) * d0 / (r1 - r2);
    }

    /** Moves the spring to time t and returns its position. */
    public float step(float t) {
        position = (float) (target + offset(t));
        // Velocity comes from a central difference over ±0.1 ms. At t = 0 the earlier sample is
        // clamped to 0, which makes it a forward difference over 0.1 ms.
        velocity = (float) ((offset(t + 1e-4) - offset(Math.max(0, t - 1e-4))) / (t > 1e-4 ? 2e-4 : 1e-4));
        return position;
    }

    public boolean isSettled(float t) {
        // Changes the stored position and velocity as a side effect.
        step(t);
        return Math.abs(position - target) < threshold && Math.abs(velocity) < threshold;
    }

    /** How long the spring takes to settle, in milliseconds (at most 10 s). */
    public float getSettlingDistance() {
        float ms = 0;
        // Steps of 1 ms; a spring that never settles gives 10000.
        while (ms < 10000 && !isSettled(ms / 1000f)) {
            ms++;
        }
        // Puts the state back at the start, so the scan leaves no trace in getPosition or
        // getVelocity.
        step(0);
        return ms;
    }

    public float getPosition() {
        return position;
    }

    public float getVelocity() {
        return velocity;
    }

    public float getStart() {
        return start;
    }

    public float getTarget() {
        return target;
    }
}
