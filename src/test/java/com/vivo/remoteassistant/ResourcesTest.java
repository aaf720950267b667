/*
 * Checks that literal numeric resource ids still name the intended entries. One id must name
 * blank_operate, a string id must format "01" and "05" as "01 min 05 s", and a colour id must be
 * opaque white. If resources are renumbered, the test fails.
 */
package com.vivo.remoteassistant;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's manifest and aapt's resource table load, with the numeric ids the code holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void pinnedIdsResolveToTheirNames() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.vivo.remoteassistant", context.getPackageName());
        assertEquals("blank_operate", context.getResources().getResourceEntryName(2131296374));
        assertEquals("01 min 05 s", context.getString(2131689704, "01", "05"));
        // 0xFFFFFFFF is the int -1, the same value getColor returns for opaque white.
        assertEquals(0xFFFFFFFF, context.getColor(2131099745));
    }
}
