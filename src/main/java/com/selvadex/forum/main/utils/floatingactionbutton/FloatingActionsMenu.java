/*
 * Subclass of the library's floating actions menu that keeps only the two-argument constructor
 * used by layout inflation.
 */
package com.selvadex.forum.main.utils.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingActionsMenu extends com.getbase.floatingactionbutton.FloatingActionsMenu {
    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
