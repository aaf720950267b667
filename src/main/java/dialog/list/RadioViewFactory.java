/*
 * Creates the kit's radio button for single-choice rows, sized by the current display scale, and
 * tells a container whether a given button is of that kind.
 */
package dialog.list;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.torviria.widget.dialog.VDialogCustomRadioButton;

/** Makes the radio buttons of single-choice lists. */
public class RadioViewFactory {
    public final Context context;

    public RadioViewFactory(Context context) {
        this.context = context;
    }

    public static RadioViewFactory create(Context context) {
        return new RadioViewFactory(context);
    }

    public View getSelectView() {
        return createView(context);
    }

    public View createView(Context context) {
        // The scale is read each time a button is made, so buttons made after the user changes the
        // display size get the new value.
        return new VDialogCustomRadioButton(context, DisplayScaleUtil.getDisplayScale());
    }

    /** The kit's radio button sizes itself; its container then wraps it. */
    public boolean needsWrapContent(RadioButton button) {
        // A plain RadioButton, or null, gives false.
        return button instanceof VDialogCustomRadioButton;
    }
}
