/*
 * View ids for the edit text's error and info entries and its line content view.
 */
package com.torviria.widget.edittext;

public final class R$id {
    public static final int error = 2131296482;
    public static final int info = 2131296550;
    public static final int torviria_vedittext_line_content = 2131296713;

    private R$id() {
    }
}
