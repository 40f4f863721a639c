// Stand-in for Material's SwipeDismissBehavior: its swipe direction, its dismiss listener, and
// whether a view may be swipe-dismissed (any view may, as in Material's default).
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {
    /** Swipe direction: 0 start to end, 1 end to start, 2 any. */
    public int c;

    /** Told when a view has been dismissed; may be null. */
    public OnDismissListener listener;

    public interface OnDismissListener {
        void onDismiss(View view);
    }

    /** Whether the view may be swipe-dismissed. */
    public boolean s(View view) {
        return true;
    }
}
