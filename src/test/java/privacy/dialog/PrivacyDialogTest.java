/*
 * Builds a PrivacyDialog with an HTML message and two buttons, shows it, and checks that the link
 * survives into the message view and that each button runs its "before" callback and then its
 * click callback. The listener appends to one StringBuilder, so the final string records the order
 * of all four calls.
 */
package privacy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyDialogTest {

    /** The HTML message shows with its link; agree and disagree each reach the listener after its "before" call. */
    @Test
    public void showsHtmlMessageAndReportsBothButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder calls = new StringBuilder();
        // Html.fromHtml with flags 0 (legacy mode) turns the anchor into a URLSpan over its text.
        PrivacyDialog dialog = new PrivacyDialog.Builder(activity)
                .setMessage(Html.fromHtml("Read the <a href=\"https://example.org/p\">privacy policy</a>.", 0))
                .setPositiveText("Agree").setNegativeText("Exit").create();
        dialog.setListener(new PrivacyDialogListener() {
            public void onBeforePositiveClick() { calls.append("before;"); }
            public void onPositiveClick(DialogInterface d, int which) { calls.append("agree;"); }
            public void onBeforeNegativeClick() { calls.append("before;"); }
            public void onNegativeClick(DialogInterface d, int which) { calls.append("disagree"); }
        });
        dialog.show();
        // getDialog is expected to be an AlertDialog, so its real buttons can be clicked.
        AlertDialog inner = (AlertDialog) dialog.getDialog();
        assertTrue(inner.isShowing());
        // toString drops the markup, so only the visible text is compared here.
        assertEquals("Read the privacy policy.", dialog.privacyStateView.getText().toString());
        Spanned shown = (Spanned) dialog.privacyStateView.getText();
        // The span's URL is checked separately because text equality doesn't see spans.
        assertEquals("https://example.org/p", shown.getSpans(0, shown.length(), URLSpan.class)[0].getURL());

        inner.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The negative click follows the positive one on the same dialog, so the expected string
        // also requires the dialog to keep reporting clicks after agree.
        inner.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Click handling posted to the main looper runs here, before the order is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("before;agree;before;disagree", calls.toString());
    }
}
