/*
 * Drives FeedbackDialog on a plain Robolectric activity by setting the input text and ticking
 * issue rows, then reads the commit button's state, the character counter and the input's
 * accessibility text. The NoFontLink shadow replaces Os.readlink for every test in the class
 * through the @Config shadows list, so the dialog always meets the failing path when it reads a
 * link. Each dialog is shown before its views are touched, and most tests idle the main looper
 * first.
 */
package feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.view.View;
import android.widget.CheckBox;

import com.vivo.tipshelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FeedbackDialogTest.NoFontLink.class)
public class FeedbackDialogTest {

    /** As on a device without the system font link: readlink fails (the host's native readlink gives null). */
    @Implements(Os.class)
    public static class NoFontLink {
        @Implementation
        protected static String readlink(String path) throws ErrnoException {
            // Throws ENOENT, the error for a missing path, whatever path is asked about.
            throw new ErrnoException("readlink", OsConstants.ENOENT);
        }
    }

    /** Commit needs a ticked issue or 1 to 300 typed characters; past 300 it is off and the counter warns. */
    @Test
    public void commitFollowsIssuesAndTextLength() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackDialog dialog = new FeedbackDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing typed and nothing ticked: commit starts disabled.
        assertFalse(dialog.commitButton.isEnabled());

        dialog.inputText.setText("a");
        assertTrue(dialog.commitButton.isEnabled());
        // new char[301] is all '\0', and replacing that gives 301 x's, one past the limit.
        dialog.inputText.setText(new String(new char[301]).replace('\0', 'x'));
        assertFalse(dialog.commitButton.isEnabled());
        // The counter reads typed length over the 300 limit and keeps counting past it.
        assertEquals("301/300", dialog.countIndicator.getText().toString());
        dialog.inputText.setText("");
        // Empty text with no ticked issue turns commit off again, so the tick that follows is the
        // only thing that can enable it.
        assertFalse(dialog.commitButton.isEnabled());

        ((CheckBox) dialog.issueList.getChildAt(0).findViewById(R.id.checkbox)).performClick();
        assertTrue(dialog.commitButton.isEnabled());
        assertEquals(1, dialog.getSelectedIssues().size());
    }

    /** A row rebound to another issue leaves the ticked issue ticked. */
    @Test
    public void reboundRowKeepsTickedIssue() {
        FeedbackDialog dialog = new FeedbackDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View row = dialog.issueList.getChildAt(0);
        ((CheckBox) row.findViewById(R.id.checkbox)).performClick();
        // Rebinding the first row's holder to position 1 makes that row show another issue; the
        // selection is expected to stay with the issue ticked before, so the count stays at 1.
        dialog.adapter.onBindViewHolder(dialog.issueList.getChildViewHolder(row), 1);
        assertEquals(1, dialog.getSelectedIssues().size());
    }

    /** Past 300 characters the input turns to its warning look (red counter, limit announced); back at 300 it returns. */
    @Test
    public void inputWarnsPast300AndRecovers() {
        FeedbackDialog dialog = new FeedbackDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        String text = new String(new char[300]).replace('\0', 'x');
        dialog.inputText.setText(text + "x");
        // 0xFFE02020 is opaque red in ARGB; 0xFFB2B2B2 below is the normal grey.
        assertEquals(0xFFE02020, dialog.countIndicator.getCurrentTextColor());
        assertEquals(dialog.context.getString(R.string.tips_sdk_accessible_max_count), dialog.inputText.getContentDescription());

        dialog.inputText.setText(text);
        assertEquals(0xFFB2B2B2, dialog.countIndicator.getCurrentTextColor());
        // Back at the limit, the content description is the typed text again instead of the
        // warning.
        assertEquals(text, dialog.inputText.getContentDescription().toString());
    }
}
