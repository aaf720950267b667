/*
 * Subclasses RecyclerView without changing its behaviour; the three constructors forward to the
 * matching super constructors, so the view can be built from code, inflated from XML, or inflated
 * with a default style attribute.
 */
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The UI kit's list view: a RecyclerView that layouts and code use under the kit's name. */
public class VRecyclerView extends RecyclerView {
    public VRecyclerView(Context context) {
        super(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
