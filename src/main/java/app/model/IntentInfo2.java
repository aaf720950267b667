/*
 * Pairs an Intent with one boolean flag; both fields are public, so the getters are not the only
 * access.
 */
package app.model;

import android.content.Intent;

public class IntentInfo2 {
    public Intent intent;
    public boolean flagged;

    public IntentInfo2(Intent intent, boolean isFlagged) {
        this.intent = intent;
        this.flagged = isFlagged;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
