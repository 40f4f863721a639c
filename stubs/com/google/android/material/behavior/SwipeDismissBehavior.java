// Stand-in for Material's SwipeDismissBehavior: its swipe direction, its dismiss listener, and
// whether a view may be swipe-dismissed (any view may, as in Material's default).
package com.google.android.material.behavior;

import android.view.View;

/**
 * swipeDirection starts at 0 here, whereas Material's behavior starts at 2, any direction.
 */
public class SwipeDismissBehavior {
    /** 0 start to end, 1 end to start, 2 any. */
    public int swipeDirection;

    /** Told when a view has been dismissed; may be null. */
    public OnDismissListener listener;

    public interface OnDismissListener {
        void onDismiss(View view);
    }

    public boolean canSwipeDismissView(View view) {
        return true;
    }
}
