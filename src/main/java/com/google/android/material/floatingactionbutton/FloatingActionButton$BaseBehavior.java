/*
 * Floating action button behavior built on CoordinatorLayoutBehavior; the Context and AttributeSet
 * constructor reads one boolean layout attribute, which defaults to true when absent.
 */
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.draderia.R;
import unnamed.CoordinatorLayoutBehavior;

public class FloatingActionButton$BaseBehavior<T> extends CoordinatorLayoutBehavior {
    public FloatingActionButton$BaseBehavior() {
    }

    public FloatingActionButton$BaseBehavior(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionButton_Behavior_Layout);
        typedArray.getBoolean(0, true);
        // Recycling must come after the read, since the TypedArray may be reused once released.
        typedArray.recycle();
    }
}
