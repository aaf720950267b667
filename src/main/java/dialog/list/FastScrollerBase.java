/*
 * Base for a scroll bar adapter whose concrete scroller is hidden behind Object. The constructor
 * asks the subclass to build the scroller for the parent view and keeps it in scrollerObject.
 * Because createScroller runs inside the base constructor, a subclass's own fields are not yet set
 * at that point, so it must work from parent alone.
 */
package dialog.list;

import android.view.MotionEvent;
import android.view.ViewGroup;

/** A list's scroll bar, built by the subclass for its parent; every call goes to that scroller. */
public abstract class FastScrollerBase {
    protected final Object scrollerObject;

    public FastScrollerBase(ViewGroup parent) {
        scrollerObject = createScroller(parent);
    }

    public abstract Object getScroller();

    public abstract Object createScroller(ViewGroup parent);

    public abstract void onScrollChanged();

    public abstract void onScrollChanged(float alphaForScrollBar);

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void refreshColors();

    public abstract void setScrollbarPadding(int left, int top, int right, int bottom);

    public abstract void setScrollBarEnabled(boolean enableScrollbar);
}
