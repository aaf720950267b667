/*
 * Adds no code to VigourSeekbar; its two constructors pass straight through, for code and layout
 * XML.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress seek bar: VigourSeekbar as it stands.
 */
public class VProgressSeekbar extends VigourSeekbar {
    public VProgressSeekbar(Context context) {
        super(context);
    }

    public VProgressSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
