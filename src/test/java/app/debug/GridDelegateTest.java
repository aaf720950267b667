/*
 * Checks that GridDelegate swaps a view's side padding for the grid margin in a phone-sized
 * window, and that reset puts the old padding back.
 */
package app.debug;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridDelegateTest {

    /** On a phone in portrait the view is indented by the grid's 24dp side margin, as padding; reset restores it. */
    @Test
    public void phoneWindowIndentsByGridMargin() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(context);
        view.setPadding(3, 0, 3, 0);
        GridDelegate delegate = new GridDelegate(view, context, null, 0, 0);
        // The 3px sides must be cached while the view still has them, since resetIndent restores
        // the cached values.
        delegate.cacheDefaultPadding();

        // The margin in px is 24dp times density, rounded; at density 2 it is 48.
        int margin = Math.round(24 * context.getResources().getDisplayMetrics().density);
        assertEquals(margin, view.getPaddingLeft());
        assertEquals(margin, view.getPaddingRight());
        delegate.resetIndent();
        assertEquals(3, view.getPaddingLeft());
    }
}
