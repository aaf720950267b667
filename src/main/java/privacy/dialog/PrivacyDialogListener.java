/*
 * Callbacks that PrivacyDialog forwards from its inner dialog and checkbox rows. Every method has
 * an empty default, so implementers override only the ones they need.
 */
package privacy.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public interface PrivacyDialogListener {
    default void onPositiveClick(DialogInterface dialog, int btnName) {
    }

    default void onBeforePositiveClick() {
    }

    default void onBeforeNegativeClick() {
    }

    default void onNegativeClick(DialogInterface dialog, int btnName) {
    }

    default void onShow() {
    }

    /**
     * Returning true consumes the key, for example to stop back from cancelling.
     */
    default boolean onKeyEvent(DialogInterface dialogInterface, int code, KeyEvent event) {
        return false;
    }

    default void onCheckboxChanged(String text, boolean isChecked) {
    }

    default void onDismiss() {
    }

    default void onCancel(DialogInterface dialog) {
    }
}
