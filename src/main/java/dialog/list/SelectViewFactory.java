/*
 * Creates the kit's check box with a type number fixed when the factory is built, and reports
 * whether a check box is of that kind so that its container can wrap it. Every creating path ends
 * in the two-argument createView.
 */
package dialog.list;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.torviria.widget.dialog.VDialogCustomCheckBox;

/** Makes the check boxes of dialogs and lists. displayScale is the check box type given to them. */
public class SelectViewFactory {
    public final Context context;
    public final int displayScale;

    public SelectViewFactory(Context context) {
        // With no type given, 0 is used.
        this(context, 0);
    }

    public SelectViewFactory(Context context, int displayScale) {
        this.context = context;
        this.displayScale = displayScale;
    }

    public static SelectViewFactory create(Context context, int displayScale) {
        return new SelectViewFactory(context, displayScale);
    }

    public View getSelectView() {
        return createView(context, displayScale);
    }

    /**
     * The given context is used, but the type stays the factory's own.
     */
    public View createView(Context context) {
        return createView(context, displayScale);
    }

    /** The kit's check box sizes itself; its container then wraps it. */
    public boolean needsWrapContent(CheckBox box) {
        // Any other CheckBox, and null, give false.
        return box instanceof VDialogCustomCheckBox;
    }

    public View createView(Context context, int displayScale) {
        return new VDialogCustomCheckBox(context, displayScale);
    }
}
