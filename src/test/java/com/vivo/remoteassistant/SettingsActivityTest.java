/*
 * Checks that the assistant range choice is stored and survives a new settings screen. `radios`
 * gathers every CompoundButton under the settings container, and `radio` picks one by exact text
 * or throws. The first screen clicks "Family only", and PersistRepository must then report range
 * 2. That screen is taken through pause, stop and destroy. A second screen must then show exactly
 * four buttons, with only "Family only" checked.
 */
package com.vivo.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.vivo.remoteassistant.repository.PersistRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.webrtc.AppGlobals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest {

    @Before
    public void context() {
        // Runs before each test, so AppGlobals.context always holds the current test's
        // application.
        AppGlobals.context = RuntimeEnvironment.getApplication();
    }

    /** Tapping "Family only" stores range 2; a new settings screen shows it checked and only it. */
    @Test
    public void familyOnlyIsStoredAndShownAfterRestart() {
        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        radio(first.get(), "Family only").performClick();
        assertEquals(2, PersistRepository.getAssistantRange());
        // Full teardown means the second screen can only learn the choice from storage, not from
        // views still alive.
        first.pause().stop().destroy();

        SettingsActivity second = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<CompoundButton> radios = radios(second.findViewById(R.id.settings), new ArrayList<>());
        // Adding or removing an option in the layout changes this count.
        assertEquals(4, radios.size());
        for (CompoundButton b : radios) {
            // The button's text is the failure message, so a wrong state names the option; each
            // button must be checked exactly when it reads "Family only".
            assertEquals(b.getText().toString(), "Family only".contentEquals(b.getText()), b.isChecked());
        }
    }

    private static CompoundButton radio(SettingsActivity activity, String title) {
        for (CompoundButton b : radios(activity.findViewById(R.id.settings), new ArrayList<>())) {
            if (title.contentEquals(b.getText())) return b;
        }
        // A renamed option fails here with its title, rather than later with a null.
        throw new AssertionError("no radio " + title);
    }

    /**
     * Pre-order walk in child order that appends to and returns the caller's list, so the order
     * follows the layout.
     */
    private static List<CompoundButton> radios(View view, List<CompoundButton> out) {
        if (view instanceof CompoundButton) out.add((CompoundButton) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) radios(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
