package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import unnamed.fr0;
import unnamed.m50;

public class FloatingActionButton$BaseBehavior<T> extends m50 {
    public FloatingActionButton$BaseBehavior() {
    }

    public FloatingActionButton$BaseBehavior(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, fr0.c);
        // Reads index 0 with default true, then discards it, so the attribute changes nothing.
        typedArray.getBoolean(0, true);
        typedArray.recycle();
    }
}
