package com.torviria.widget.privacycompliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VPrivacyComplianceViewTest {

    /** A new set of check boxes replaces the old one, with only the default index checked. */
    @Test
    public void checkboxesReplaceEarlierOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VPrivacyComplianceView view = new VPrivacyComplianceView(activity);
        activity.setContentView(view);
        view.setCheckbox(0, "a", "b", "c");
        view.setCheckbox(1, "x", "y");

        assertEquals(View.VISIBLE, view.checkboxArea.getVisibility());
        assertEquals(2, view.checkBoxes.size());
        assertTrue(view.checkBoxes.get(1).isChecked() && !view.checkBoxes.get(0).isChecked());
    }

    /** The first attach hides the consent content, and the start animation brings it back. */
    @Test
    public void firstAttachRevealsContent() {
        VPrivacyComplianceView.isFirstStart = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VPrivacyComplianceView view = new VPrivacyComplianceView(activity);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(1f, view.buttonArea.getAlpha(), 0f);
        assertEquals(View.VISIBLE, view.appContent.getVisibility());
        assertEquals(View.GONE, view.appCenter.getVisibility());
    }
}
