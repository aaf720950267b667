/*
 * Adapts a VFastScroller to the FastScrollerBase interface. createScroller builds one for the
 * parent with zero padding, the fast-scroll bar and text popup off and the plain scroll bar on,
 * returning null if building throws. The constructor casts the base class's scrollerObject into a
 * typed field. Each forwarding method checks that field, so a null scroller turns them into no-ops
 * and onTouchEvent into false.
 */
package dialog.list;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.torviria.widget.scrollbar.VFastScroller;
import com.torviria.widget.scrollbar.VFastScrollerBuilder;

public class FastScrollerImpl extends FastScrollerBase {
    private VFastScroller scroller = null;

    public FastScrollerImpl(ViewGroup parent) {
        super(parent);
        try {
            scroller = (VFastScroller) scrollerObject;
        } catch (Throwable e) {
            // scroller stays null if the cast fails
        }
    }


    @Override
    public Object getScroller() {
        return scroller;
    }

    @Override
    public Object createScroller(ViewGroup parent) {
        try {
            VFastScroller vFastScroller = new VFastScrollerBuilder(parent).setPadding(0, 0, 0, 0).setViewHelper(new ScrollerViewHelper(parent)).build();
            vFastScroller.setFastScrollBarEnabled(false);
            vFastScroller.setScrollBarEnabled(true);
            vFastScroller.setTextPopupViewEnabled(false);
            return vFastScroller;
        } catch (Throwable e) {
            return null;
        }
    }


    @Override
    public void onScrollChanged() {
        if (scroller != null) {
            scroller.onScrollChanged();
        }
    }

    @Override
    public void onScrollChanged(float alphaForScrollBar) {
        if (scroller != null) {
            scroller.onScrollChanged(alphaForScrollBar);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scroller != null) {
            return scroller.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void refreshColors() {
        if (scroller != null) {
            scroller.refreshColors();
        }
    }

    @Override
    public void setScrollbarPadding(int left, int top, int right, int bottom) {
        // Only top and bottom reach the scroller; left and right are dropped.
        if (scroller != null) {
            scroller.setScrollbarPadding(top, bottom);
        }
    }

    @Override
    public void setScrollBarEnabled(boolean enableScrollbar) {
        if (scroller != null) {
            scroller.setScrollBarEnabled(enableScrollbar);
        }
    }


    /**
     * Keeps the host view group that createScroller passes to the builder as its view helper.
     */
    public static class ScrollerViewHelper implements VFastScroller.ViewHelper {
        private final ViewGroup host;

        public ScrollerViewHelper(ViewGroup host) {
            this.host = host;
        }

    }
}
