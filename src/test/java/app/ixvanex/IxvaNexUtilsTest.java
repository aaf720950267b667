/*
 * Checks which display implementation IxvaNexUtils.init leaves behind under Robolectric, and how
 * its lookup by name answers.
 */
package app.ixvanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import display.OldVivoDisplayImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IxvaNexUtilsTest {

    /** Init does not throw; without the cast service's API the display facade is the old-device one, with its fixed screen ids. */
    @Test
    public void displayCallReachesOldDeviceImplementation() {
        IxvaNexUtils.init(RuntimeEnvironment.getApplication());
        assertTrue(DisplayHelper.getDisplayApi() instanceof OldVivoDisplayImpl);
        // vivo_car_screen maps to 80000; any other name gets the default passed last, here -1.
        assertEquals(80000, DisplayHelper.getDisplayApi().getDisplayIdByName("p", "vivo_car_screen", -1));
        assertEquals(-1, DisplayHelper.getDisplayApi().getDisplayIdByName("p", "other", -1));
    }
}
