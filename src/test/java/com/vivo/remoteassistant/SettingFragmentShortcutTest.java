/*
 * Checks the settings screen's add-shortcut button. Pinning is switched on in the shadow
 * ShortcutManager before the screen is built. The test clicks the button, then reads the first
 * pinned shortcut and checks its action, its target activity and its launcher extra. It also
 * checks that the button now reads "Added" and is disabled. A second settings screen is then built
 * against the same manager, and its button must start out disabled.
 */
package com.vivo.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.torviria.widget.button.VButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.webrtc.AppGlobals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingFragmentShortcutTest {

    /** The add button pins a shortcut that opens MainActivity with the LAUNCHER action, then shows it as added. */
    @Test
    public void shortcutLaunchesMainActivity() {
        AppGlobals.context = RuntimeEnvironment.getApplication();
        ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // Set before the activity exists, so the screen sees pinning as supported when it sets up
        // the button.
        shadowOf(manager).setIsRequestPinShortcutSupported(true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs work the screen posted during setup, so the button is in place before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        VButton button = activity.findViewById(R.id.shortcut);
        button.performClick();

        // Throws if the click pinned nothing, since the shadow's pinned list is then empty.
        ShortcutInfo shortcut = manager.getPinnedShortcuts().get(0);
        Intent intent = shortcut.getIntent();
        assertEquals("com.vivo.remoteassistant.LAUNCHER", intent.getAction());
        assertEquals(MainActivity.class.getName(), shortcut.getActivity().getClassName());
        assertTrue(intent.getBooleanExtra("is_from_launcher", false));
        // The text is compared in the default English resources.
        assertEquals("Added", button.getButtonTextView().getText().toString());
        assertFalse(button.isEnabled());

        // Reopened once pinned, the button stays disabled.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The new screen reads the pin state during setup and posted work, so the looper is idled
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.findViewById(R.id.shortcut).isEnabled());
    }
}
