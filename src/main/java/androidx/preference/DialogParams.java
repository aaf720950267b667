/*
 * A plain holder of dialog settings that the caller fills field by field. A CustomDialog subclass
 * reads them through the getters when it builds its dialog, and the fields stay public and
 * writable afterwards.
 */
package androidx.preference;

import android.content.DialogInterface;
import android.view.View;

/** What a preference's dialog shows: style 1 a single-choice list, 2 a custom view; title and buttons. */
public class DialogParams {
    /**
     * Only the values 1 and 2 carry a meaning; the default of 0 matches neither of them.
     */
    public int style;
    public CharSequence dialogTitle;
    public CharSequence[] singleChoiceItems;
    /**
     * The default of -1 lies outside every array index.
     */
    public int defaultSingleChoiceIndex = -1;
    public DialogInterface.OnClickListener onClickListener;
    public View view;
    /**
     * Each button's text goes with the listener further down; a button's text and listener are
     * kept apart and set separately.
     */
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveOnClickListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeOnClickListener;

    public int getStyle() {
        return style;
    }

    public CharSequence getDialogTitle() {
        return dialogTitle;
    }

    public CharSequence[] getSingleChoiceItems() {
        return singleChoiceItems;
    }

    public int getDefaultSingleChoiceIndex() {
        return defaultSingleChoiceIndex;
    }

    public DialogInterface.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public View getView() {
        return view;
    }

    public CharSequence getPositiveButtonText() {
        return positiveButtonText;
    }

    public DialogInterface.OnClickListener getPositiveOnClickListener() {
        return positiveOnClickListener;
    }

    public CharSequence getNegativeButtonText() {
        return negativeButtonText;
    }

    public DialogInterface.OnClickListener getNegativeOnClickListener() {
        return negativeOnClickListener;
    }
}
