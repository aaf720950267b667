/*
 * Checks VEditText's default hint colour, and that a text colour set by the caller survives
 * turning follow-system-colour off.
 */
package com.torviria.widget.edittext;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VEditTextTest {

    /** The style's colours apply; a colour set from outside survives the theme colours coming back. */
    @Test
    public void styleColoursApplyAndOutsideColourIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        VEditText editText = new VEditText(context);
        // The hint colour comes from the rom13_5 colour resource right after construction.
        assertEquals(context.getColor(R$color.torviria_vedittext_hintcolor_rom13_5), editText.getCurrentHintTextColor());

        editText.setTextColor(Color.RED);
        // The flag changes after setTextColor, which is the order under test: restoring the theme
        // colours must not replace the red.
        editText.setFollowSystemColor(false);
        assertEquals(Color.RED, editText.getCurrentTextColor());
    }
}
