/*
 * Holds one row of a ListPopup: its title, icons, flags and list position, with bindViews as the
 * hook for rows that need more. Identity rests only on the hashCode field, which setTitle derives
 * from the title and setHashCode can override, so equals and hashCode always agree.
 */
package popup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** An item of a ListPopup. Items with the same hash code (by default their title's) are one item. */
public class ListItemInfo {
    public String title;
    public Drawable leftIcon;
    public Drawable rightIcon;
    public boolean enabled = true;
    public boolean showDivider;
    public boolean showDot;
    public boolean checked;
    public int hashCode;
    public int position;

    public ListItemInfo() {
    }

    public ListItemInfo(String title) {
        setTitle(title);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // A null title gives 0, so untitled items all match each other; two items with equal
        // titles get the same String hash and match too.
        hashCode = title == null ? 0 : title.hashCode();
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(Drawable leftIcon) {
        this.leftIcon = leftIcon;
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Replaces the title's hash, so items with the same title can count as different, or different
     * titles as one.
     */
    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Lets an item adjust its row after the popup bound it; a plain item leaves the row as it is. */
    public void bindViews(ImageView leftIcon, ImageView rightIcon, TextView title, View content, View root) {
    }

    @Override
    public boolean equals(Object o) {
        // Only the hash is compared, so titles whose String hashes collide also count as one item.
        return o instanceof ListItemInfo && ((ListItemInfo) o).hashCode == hashCode;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }
}
