/*
 * A plain ContextWrapper that forwards every call to the base context it wraps.
 */
package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/** The context through which the UI kit reads its resources for the ROM version. */
public class ContextBridge extends ContextWrapper {
    public ContextBridge(Context base) {
        super(base);
    }
}
