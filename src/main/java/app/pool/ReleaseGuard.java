package app.pool;

import androidx.annotation.NonNull;

/**
 * Tracks whether a pooled object has been handed back. FactoryPool clears it on acquire and sets
 * it on release.
 */
public abstract class ReleaseGuard {
    @NonNull public static ReleaseGuard create() {
        return new ReleaseGuard.DefaultReleaseGuard();
    }
    public ReleaseGuard() {
    }
    /**
     * Sets whether the object represented by this {@link ReleaseGuard} has been released.
     */
    public abstract void setReleased(boolean released);

    /**
     * Throws a {@link IllegalStateException} if the object represented by this {@link
     * ReleaseGuard} has been released.
     */
    public abstract void throwIfReleased();

    public static class DefaultReleaseGuard extends ReleaseGuard {
        /**
         * Volatile, so a release on one thread is seen by throwIfReleased on another.
         */
        public volatile boolean released;
        public DefaultReleaseGuard() {
            super();
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public void throwIfReleased() {
            if(this.released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
