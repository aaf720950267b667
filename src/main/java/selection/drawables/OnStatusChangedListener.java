/*
 * Callback that receives a CompoundButton together with an int status value.
 */
package selection.drawables;

import android.widget.CompoundButton;

public interface OnStatusChangedListener {
    void onStatusChanged(CompoundButton compoundButton, int i);
}
