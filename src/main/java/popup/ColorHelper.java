/*
 * Keeps a popup, its context and an accent colour together. setMainColor only stores the new
 * value; nothing here redraws the popup.
 */
package popup;

import android.content.Context;

/** Holds a ListPopup's main (accent) colour, which its selected items take. */
public class ColorHelper {
    public final ListPopup popup;
    public final Context context;
    public int mainColor;

    public ColorHelper(ListPopup popup, Context context, int mainColor) {
        this.popup = popup;
        this.context = context;
        this.mainColor = mainColor;
    }

    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
    }
}
