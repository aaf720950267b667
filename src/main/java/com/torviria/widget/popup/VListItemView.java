/*
 * Lets a popup's row report configuration changes: once a Handler is set, each change the view
 * receives posts empty message 100 to it, after the frame layout's own handling has run.
 */
package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A ListPopup row. A configuration change it sees is passed to its popup as message 100. */
public class VListItemView extends FrameLayout {
    private Handler handler;

    public VListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without a handler, the change is only handled by the frame layout itself.
        if (handler != null) {
            handler.sendEmptyMessage(100);
        }
    }
}
