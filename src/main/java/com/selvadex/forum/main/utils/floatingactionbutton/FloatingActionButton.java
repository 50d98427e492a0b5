/*
 * Subclass of the library's floating action button that keeps only the two-argument constructor
 * used by layout inflation.
 */
package com.selvadex.forum.main.utils.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingActionButton extends com.getbase.floatingactionbutton.FloatingActionButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
