// Stands for the vivo springkit's listener of NestedScrollLayout's scrolling and spring pull.
package nestedscroll;

import android.view.View;

public interface NestedScrollListener {
    void onScrollStart();

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);

    void onScrollEnd();

    void onSpringBack();

    void onTranslationChanged(float translation);
}
