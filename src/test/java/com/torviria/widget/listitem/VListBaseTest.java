/*
 * Checks VListBase's card-style gate and how it fades and enables its parts. It uses an anonymous
 * subclass whose view hooks and layout do nothing.
 */
package com.torviria.widget.listitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VListBaseTest {

    /** Below ROM 15 a card style is ignored and the item stays plain; disabled parts, a lone custom widget too, fade to 0.3 by day. */
    @Test
    public void cardStyleNeedsRom15() {
        VListBase item = new VListBase(RuntimeEnvironment.getApplication(), null, 0, 0) {
            public void prepareSummaryView() {}
            public void onTitleChanged() {}
            public void initViews() {}
            protected void onLayout(boolean changed, int l, int t, int r, int b) {}
        };
        item.setCardStyle(1);
        // Style 1 is dropped below ROM 15, so the field stays 0 and the top-start corner is not
        // rounded.
        assertEquals(0, item.cardStyle);
        assertFalse(item.cornerTopStart);

        View child = new View(RuntimeEnvironment.getApplication());
        // A disabled part fades to alpha 0.3 under the day theme.
        item.applyEnabledState(child, false);
        assertEquals(0.3f, child.getAlpha(), 0f);

        View widget = new View(RuntimeEnvironment.getApplication());
        item.setCustomWidgetView(widget);
        // Disabling the item reaches the custom widget as well.
        item.setEnabled(false);
        assertFalse(widget.isEnabled());
        item.setEnabled(true);
        assertTrue(widget.isEnabled());
        // Enabling again restores both the widget's enabled flag and its full alpha.
        assertEquals(1f, widget.getAlpha(), 0f);
    }
}
