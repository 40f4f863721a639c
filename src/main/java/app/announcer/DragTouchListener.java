package app.announcer;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * A class to handle touch-based dragging and position updating of the floating button. Holds logic for determining the
 * new position of the view after a touch-based drag
 */
public class DragTouchListener implements View.OnTouchListener {

    /**
     * The container object holding this touch listener
     */
    public final OverlayHolder owner;

    /**
     * The starting value of the y-axis of where a drag starts on the button
     */
    public float touchDownRawY;
    /**
     * The initial y position of the drag
     */
    public float initialLayoutY;

    /**
     * Construct a new touch listener given its parent {@link OverlayHolder}
     * @param owner the container of the touch listener
     */
    public DragTouchListener(OverlayHolder owner) {
        this.owner = owner;
        this.touchDownRawY = 0;
        this.initialLayoutY = 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen, so they stay stable while the
                // overlay moves under the finger.
                this.touchDownRawY = event.getRawY();
                // The window's y at touch-down is the base for every move, so the button does not
                // jump. OverlayHolder.overlayView must be set before any touch arrives.
                this.initialLayoutY = ((WindowManager.LayoutParams) OverlayHolder.overlayView.getLayoutParams()).y;
                Log.d("test", "iy: " + this.initialLayoutY + " dy: " + this.touchDownRawY);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                Log.d("test", "x: " + x + " y: " + y);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) OverlayHolder.overlayView.getLayoutParams();
                // New y is the start y plus the finger's travel. Example: start 300, finger moving
                // from 500 to 560 gives y 360. Only y changes; x stays put.
                params.y = (int)(this.initialLayoutY + y - this.touchDownRawY);
                this.owner.windowManager.updateViewLayout(OverlayHolder.overlayView, params);
                break;
        }
        // Returning true for every action consumes it, so the view's own touch handling does not
        // run.
        return true;
    }

}
