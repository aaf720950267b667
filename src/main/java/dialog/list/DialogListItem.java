/*
 * Plain data for one dialog row, whose checked flag the adapter reads on bind and toggles on
 * click; icon and sub text have no setters and are set through the public fields.
 */
package dialog.list;

import android.graphics.drawable.Drawable;

public class DialogListItem {

    public Drawable icon;
    public String subText;
    public String mainText;
    public boolean checked;

    public Drawable getIcon() {
        return icon;
    }

    public String getSubText() {
        return subText;
    }

    public String getMainText() {
        return mainText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }
}
