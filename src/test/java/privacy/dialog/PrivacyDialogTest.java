package privacy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyDialogTest {

    /** Agreeing tells the listener first "before", then the click itself. */
    @Test
    public void positiveClickReachesListenerInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder calls = new StringBuilder();
        PrivacyDialog dialog = new PrivacyDialog.Builder(activity)
                .setMessage("We keep your data private.").setPositiveText("Agree").setNegativeText("Exit").create();
        dialog.setListener(new PrivacyDialogListener() {
            public void onBeforePositiveClick() { calls.append("before;"); }
            public void onPositiveClick(DialogInterface d, int which) { calls.append("agree"); }
        });
        dialog.show();
        AlertDialog inner = (AlertDialog) dialog.getDialog();
        assertTrue(inner.isShowing());
        inner.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("before;agree", calls.toString());
    }
}
