/*
 * Checks the card types PreferenceGroupAdapter gives to preferences when the static card-style
 * flag is on and the ROM property reports version 15. A category with one child gives that child
 * the single type. A category with several visible children gives top, middle and bottom by
 * position among the visible ones. The @After method turns the static flag off again, so other
 * tests see the plain style.
 */
package androidx.preference;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceCategoryTest {

    @After
    public void plainStyle() {
        PreferenceGroupAdapter.isCardStyle = false;
    }

    /** Shown children get card types single (1), top (2), middle (4) and bottom (3); a hidden one is skipped until shown. */
    @Test
    public void visibleChildrenGetCardTypes() {
        // The ROM property is overridden before any preference or adapter is built, so everything
        // created below reads rom_15.0.
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_15.0");
        PreferenceGroupAdapter.isCardStyle = true;
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.PreferenceThemeOverlay);
        PreferenceScreen screen = new PreferenceScreen(context, null);
        PreferenceCategory alone = new PreferenceCategory(context);
        PreferenceCategory group = new PreferenceCategory(context);
        screen.addPreference(alone);
        screen.addPreference(group);
        Preference only = new Preference(context);
        alone.addPreference(only);
        Preference[] rows = new Preference[4];
        for (int i = 0; i < rows.length; i++) {
            group.addPreference(rows[i] = new Preference(context));
        }
        // Row 2 is hidden before the adapter exists, so it gets -1 and row 3 becomes the last
        // visible child, taking bottom (3).
        rows[2].setVisible(false);
        // The adapter is built only for its effect of assigning types; the instance is not kept.
        new PreferenceGroupAdapter(screen);
        assertArrayEquals(new int[]{1, 2, 4, -1, 3}, types(only, rows));

        // Only the visibility changes here and no new adapter is built. Row 2 turning middle (4)
        // therefore shows that the types follow later changes.
        rows[2].setVisible(true);
        assertArrayEquals(new int[]{1, 2, 4, 4, 3}, types(only, rows));
    }

    private static int[] types(Preference only, Preference[] rows) {
        return new int[]{only.getCardType(), rows[0].getCardType(), rows[1].getCardType(), rows[2].getCardType(), rows[3].getCardType()};
    }
}
