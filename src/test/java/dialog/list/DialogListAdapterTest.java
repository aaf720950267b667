/*
 * Checks DialogListAdapter's single-choice behaviour by building two items, clicking rows made by
 * getView, and reading back the items' checked flags and the positions the click listener
 * received.
 */
package dialog.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogListAdapterTest {

    /** In a single-choice list a new pick unchecks the previous one, and each pick is reported. */
    @Test
    public void singleChoiceMovesTheCheck() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DialogListItem> items = new ArrayList<>();
        for (String s : new String[]{"Wi-Fi", "Mobile data"}) {
            DialogListItem item = new DialogListItem();
            item.setMainText(s);
            items.add(item);
        }
        List<Integer> picks = new ArrayList<>();
        // The listener only records the position it is given, so picks shows the order and count
        // of reported clicks.
        DialogListAdapter adapter = new DialogListAdapter(activity, items, (d, which) -> picks.add(which));
        adapter.setDialog(new Dialog(activity));
        ListView parent = new ListView(activity);
        // Each getView call passes a null convertView, so every click lands on a freshly built
        // row; the check state is therefore read from the items, not the rows.
        adapter.getView(0, null, parent).performClick();
        adapter.getView(1, null, parent).performClick();

        assertEquals(Arrays.asList(0, 1), picks);
        assertFalse(items.get(0).isChecked());
        assertTrue(items.get(1).isChecked());
    }
}
