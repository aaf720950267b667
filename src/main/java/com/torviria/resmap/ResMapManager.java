/*
 * Hands views a context wrapped in ContextBridge, and reads styled attributes from any given
 * context.
 */
package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.resmap.bridge.ContextBridge;

/**
 * Gives the UI kit's views a ContextBridge to read resources through. This build carries one set
 * of resources for every ROM version, so the bridge reads them as they are.
 */
public class ResMapManager {
    public static Context byRomVer(Context context) {
        // A context that already is a ContextBridge is returned as it is, so repeated calls never
        // stack wrappers.
        return context instanceof ContextBridge ? context : new ContextBridge(context);
    }

    public static TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }
}
