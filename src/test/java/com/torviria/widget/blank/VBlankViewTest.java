/*
 * Checks that VBlankView.Builder turns two centre-button labels into buttons in the operate layout
 * and wires up their click listener.
 */
package com.torviria.widget.blank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VBlankViewTest {

    /** Centre buttons set on the builder are built into the operate area, and clicks reach their listener. */
    @Test
    public void builderAddsCenterButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VBlankView blank = new VBlankView(activity);
        // A one-element array lets the lambda count the clicks.
        int[] clicks = {0};
        new VBlankView.Builder(blank).setCenterButtons("Retry", "Settings", v -> clicks[0]++, null).build();

        // The operate layout is shown and holds exactly the two buttons, the first labelled Retry.
        assertEquals(View.VISIBLE, blank.operateLayout.getVisibility());
        assertEquals(2, blank.operateLayout.getChildCount());
        TextView first = (TextView) blank.operateLayout.getChildAt(0);
        assertEquals("Retry", first.getText().toString());
        // performClick runs the listener attached by the builder, so the count goes from 0 to 1.
        first.performClick();
        assertEquals(1, clicks[0]);
    }
}
