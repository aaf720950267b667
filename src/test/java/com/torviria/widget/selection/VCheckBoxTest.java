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

import selection.drawables.CheckboxDrawablesRom14;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VCheckBoxTest {

    /** A ROM that names no version gets the system drawable, unless the latest style is asked for. */
    @Test
    public void systemDrawableUnlessLatestStyle() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(new VCheckBox(context).useSystemDrawable);

        VCheckBox latest = new VCheckBox(context, 0, VCheckBox.COMPAT_LATEST);
        assertFalse(latest.useSystemDrawable);
        assertTrue(latest.styleProvider instanceof CheckboxDrawablesRom14);
        latest.setChecked(true);
        assertTrue(latest.getButtonDrawable().isStateful());
    }
}
