package app.announcer;

import android.util.Log;
import android.view.View;

import itcs.announcer.CallService;

/**
 * The owner argument is not kept.
 */
public class StopCallClickListener implements View.OnClickListener {

    /**
     * Construct a new Click listener.
     */
    public StopCallClickListener (OverlayHolder owner) { }


    /**
     * On click, release the tone player and stop any tone playing
     * @param view the button being clicked
     */
    @Override
    public void onClick(View view) {
        try {
            // When no player exists, the resulting NullPointerException is caught, so the click
            // does nothing. The player is released before the reference is cleared.
            CallService.tonePlayer.release();
            CallService.tonePlayer= null;
            Log.d("click", "stop click");
        } catch (Exception e) {
            // There was no tone to be found
        }
    }
}
