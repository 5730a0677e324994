/*
 * Behavior built on ViewOffsetBehavior with no members of its own; both constructors run only the
 * superclass no-argument constructor.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ViewOffsetBehavior;

public class AppBarLayout$BaseBehavior<T> extends ViewOffsetBehavior {
    public AppBarLayout$BaseBehavior() {
    }

    public AppBarLayout$BaseBehavior(Context context, AttributeSet attrs) {
    }
}
