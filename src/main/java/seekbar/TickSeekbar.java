/*
 * Every method defaults to doing nothing, and getCurrentTickLevel to returning 0, so a wrapper
 * overrides only what its seek bars support. Callers may call any method without checking first,
 * and a wrapper that lacks tick levels answers 0 whatever was set.
 */
package seekbar;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The tick (gear) calls the seek bar wrappers take; a wrapper answers those its seek bars have.
 */
public interface TickSeekbar {
    default void setCurrentTickLevel(int level) {
    }

    default void setCurrentTickLevel(int level, boolean isFormKeyRepeat) {
    }

    default int getCurrentTickLevel() {
        return 0;
    }

    default void setTickContentDes(List<String> tickContentDesList) {
    }

    default void setTickCount(int tickCount) {
    }

    default void setTickMark(Drawable tickMark) {
    }

    default void setTickMarkColor(int tickMarkColor) {
    }

    default void setTickMarkColor(int tickMarkColor, int tickMarkColorSelf) {
    }

    default void setTickProgress(int[] tickProgress) {
    }

    default void setVigourStyle(boolean isVigourStyle) {
    }
}
