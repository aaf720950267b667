/*
 * Reports the outcome of one blur request as a single success flag.
 */
package blur;

/** Told whether a view's background blur could be applied. */
public interface BlurCallback {
    void onBlurApplied(boolean isSuccess);
}
