/*
 * Callback that receives the dialog whose title button was clicked.
 */
package support;

import com.torviria.widget.sheet.VBottomSheetDialog;

/** Told when a sheet title button is clicked. */
public interface SheetButtonListener {
    void onClick(VBottomSheetDialog dialog);
}
