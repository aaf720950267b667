/*
 * Shows a ListPopup anchored to a small view inside an activity, gives it three items of which two
 * share a title, and checks the number of rows shown and the position the item listener receives.
 */
package popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListPopupTest {

    /** Items with the same title are one item; a tap on a row reports its position. */
    @Test
    public void showsDistinctItemsAndReportsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        // The anchor is attached 100 by 100 inside the content view so the popup has a real,
        // laid-out view to anchor to.
        root.addView(anchor, 100, 100);
        activity.setContentView(root);
        // Lets the layout pass run so the anchor has a size and a window before show() uses it.
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> taps = new ArrayList<>();
        ListPopup popup = new ListPopup(activity);
        // Wrapped in an ArrayList because Arrays.asList is fixed-size; the two "Settings" entries
        // are expected to show as one row, leaving two.
        popup.setItemInfos(new ArrayList<>(Arrays.asList(new ListItemInfo("Settings"), new ListItemInfo("Feedback"), new ListItemInfo("Settings"))));
        popup.setAnchorView(anchor);
        popup.setOnItemClickListener((parent, view, position, id) -> taps.add(position));
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(popup.isShowing());
        ListView list = popup.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Clicks position 1 with id 1 on a freshly made row view; the listener should get 1, the
        // "Feedback" row once duplicates are merged.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Arrays.asList(1), taps);
    }
}
