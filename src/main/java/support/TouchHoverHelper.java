/*
 * Shows a highlight under the registered view the pointer hovers, recomputed by refresh whenever
 * the pointer moves or visibility changes. init must run first: it gives the root whose overlay
 * holds the highlight and the context for dp sizes, and refresh does nothing while root is null.
 * Hover events record the pointer's screen position and show the highlight; a touch hides it until
 * the gesture ends or is cancelled. The first registered view becomes the handle bar, which
 * updateHandleBar can swap.
 */
package support;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VPixelUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pointer hover on a pad: a rounded highlight of a set size sits under whichever registered view
 * the pointer hovers, drawn on the window's overlay; touching hides it.
 */
public class TouchHoverHelper {
    public ViewGroup root;
    public Context context;
    /** Each view with its highlight width and height in dp. */
    public final Map<View, int[]> targets = new LinkedHashMap<>();
    public final GradientDrawable highlight = new GradientDrawable();
    public View handleBar;
    public View hovered;
    public boolean visible = true;
    public float x = -1, y = -1;

    public void init(ViewGroup root, Context context) {
        this.root = root;
        this.context = context;
        highlight.setColor(0x1A000000);
    }

    public void addHoverViews(ViewGroup container, List<View> views, List<Integer> widths, List<Integer> heights, int radiusDp) {
        highlight.setCornerRadius(VPixelUtils.dp2Px(context, radiusDp));
        for (int i = 0; i < views.size(); i++) {
            // Null views are skipped, but sizes are still read by index, so the three lists must
            // line up.
            if (views.get(i) != null) {
                targets.put(views.get(i), new int[]{widths.get(i), heights.get(i)});
            }
        }
        if (handleBar == null && !views.isEmpty()) {
            handleBar = views.get(0);
        }
    }

    /** The handle bar may be rebuilt; the new one takes the old one's highlight size. */
    public void updateHandleBar(View bar) {
        if (bar != null && bar != handleBar) {
            int[] size = targets.remove(handleBar);
            if (size != null) {
                targets.put(bar, size);
            }
            handleBar = bar;
        }
    }

    public void onGenericMotionEvent(MotionEvent event) {
        boolean exit = event.getAction() == MotionEvent.ACTION_HOVER_EXIT;
        // On exit the pointer becomes (-1, -1), a point off the screen, so refresh finds no view
        // there.
        x = exit ? -1 : event.getRawX();
        y = exit ? -1 : event.getRawY();
        visible = true;
        refresh();
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Up and cancel show the highlight; every other action, such as down or move, hides it.
        setHoverVisible(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
    }

    public void setHoverVisible(boolean visible) {
        this.visible = visible;
        refresh();
    }

    /** Puts the highlight under the view the pointer is over, or takes it away. */
    public void refresh() {
        if (root == null) {
            return;
        }
        View target = null;
        Rect rect = new Rect();
        int[] at = new int[2];
        for (View view : targets.keySet()) {
            view.getLocationOnScreen(at);
            rect.set(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            // After the break, rect still holds this view's screen bounds, which the centring
            // below uses.
            if (view.isShown() && rect.contains((int) x, (int) y)) {
                target = view;
                break;
            }
        }
        // The highlight is removed on every pass, so it is never added twice and disappears when
        // nothing is hovered.
        root.getOverlay().remove(highlight);
        hovered = visible ? target : null;
        if (hovered != null) {
            int[] size = targets.get(hovered);
            int w = VPixelUtils.dp2Px(context, size[0]);
            int h = VPixelUtils.dp2Px(context, size[1]);
            int[] rootAt = new int[2];
            root.getLocationOnScreen(rootAt);
            // Overlay coordinates are relative to root. E.g. a target centred at screen (300,
            // 500), root at (0, 100), and a size of 40 x 40 dp at density 3 give w = h = 120 and
            // bounds (240, 340, 360, 460).
            int cx = rect.centerX() - rootAt[0];
            int cy = rect.centerY() - rootAt[1];
            highlight.setBounds(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
            root.getOverlay().add(highlight);
        }
    }
}
