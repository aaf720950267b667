/*
 * Opens AgreementDetailActivity once per document type and checks its title and the start of its
 * body.
 */
package com.vivo.remoteassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgreementDetailActivityTest {

    /** Type 1 shows the user agreement asset, type 0 the privacy terms. */
    @Test
    public void typePicksTheDocument() {
        TextView[] agreement = open(1);
        assertEquals("Remote assistance user agreement", agreement[0].getText().toString());
        // Only the opening words of the body are checked, as the body holds the whole document.
        assertTrue(agreement[1].getText().toString().startsWith("User agreement"));
        TextView[] privacy = open(0);
        assertEquals("Remote assistance privacy terms", privacy[0].getText().toString());
        assertTrue(privacy[1].getText().toString().startsWith("Privacy terms"));
    }

    /**
     * Each call starts a fresh activity from an intent carrying the type extra and runs it through
     * setup. It returns the title and content views in that order.
     */
    private static TextView[] open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementDetailActivity.class)
                .putExtra(AgreementDetailActivity.TYPE_EXTRA, type);
        AgreementDetailActivity activity = Robolectric.buildActivity(AgreementDetailActivity.class, intent).setup().get();
        return new TextView[]{activity.findViewById(R.id.tvTitle), activity.findViewById(R.id.tvContent)};
    }
}
