/*
 * Checks the tap behaviour of VCheckBox and VRadioButton through performClick.
 */
package com.torviria.widget.selection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VCheckBoxTest {

    /** A tap flips the check box each time, a radio button only turns on; a multi-status box ignores taps. */
    @Test
    public void tapsToggle() {
        Context context = RuntimeEnvironment.getApplication();
        VCheckBox box = new VCheckBox(context);
        box.performClick();
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());

        VRadioButton radio = new VRadioButton(context, 0);
        radio.performClick();
        // The second tap must leave the radio button on.
        radio.performClick();
        assertTrue(radio.isChecked());

        // The box is unchecked after its second tap, so a tap that still toggled would leave it
        // checked here. With the multi-status listener set, it must stay off.
        box.setCheckMultiStatusChangeListener((view, status) -> { });
        box.performClick();
        assertFalse(box.isChecked());
    }
}
