/*
 * Scrolling-view behavior built on ViewOffsetBehavior whose constructors both create two Rect
 * objects, and the one given a Context and AttributeSet also reads one
 * ScrollingViewBehavior_Layout dimension in pixels.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.draderia.R;
import unnamed.ViewOffsetBehavior;

public class AppBarLayout$ScrollingViewBehavior extends ViewOffsetBehavior {
    public AppBarLayout$ScrollingViewBehavior(Context context, AttributeSet attrs) {
        super();
        new Rect();
        new Rect();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollingViewBehavior_Layout);
        typedArray.getDimensionPixelSize(0, 0);
        // Recycling hands the TypedArray back for reuse, so it must follow the read and the array
        // is not touched afterwards.
        typedArray.recycle();
    }

    public AppBarLayout$ScrollingViewBehavior() {
        super();
        new Rect();
        new Rect();
    }
}
