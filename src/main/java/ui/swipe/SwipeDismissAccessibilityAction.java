package ui.swipe;

import android.view.View;

import accessibility.ViewAccessibilityCommand;

import com.google.android.material.behavior.SwipeDismissBehavior;

import viewsupport.ViewSupport;

public class SwipeDismissAccessibilityAction implements ViewAccessibilityCommand {
    public final SwipeDismissBehavior behavior;

    @Override
    public boolean performAccessibilityAction(View view, ViewAccessibilityCommand.Arguments arguments) {
        // When the behavior does not let the view be swipe-dismissed, it is left untouched and the
        // action reports false.
        if (!this.behavior.canSwipeDismissView(view)) {
            return false;
        }
        boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int swipeDirection = this.behavior.swipeDirection;
        // slide towards the start edge for the matching direction and layout
        boolean start = (swipeDirection == 0 && isRtl) || (swipeDirection == 1 && !isRtl);
        // Moves by one full width, then fades out. A 300 px view moves by -300 (left) when start
        // holds, otherwise by +300.
        int width = view.getWidth();
        if (start) {
            width = -width;
        }
        ViewSupport.offsetLeftAndRight(view, width);
        view.setAlpha(0.0f);
        // The owner's listener removes the dismissed view or updates its state.
        SwipeDismissBehavior.OnDismissListener listener = this.behavior.listener;
        if (listener != null) {
            listener.onDismiss(view);
        }
        return true;
    }

    public SwipeDismissAccessibilityAction(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
    }
}
