package app.announcer;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

/**
 * A class to hold any views added dynamically to the window.
 */
public class OverlayHolder {
    /**
     * Reference to the {@link WindowManager} from the spawning service
     */
    public WindowManager windowManager;
    /**
     * The button to be used for stopping incoming announcements
     */
    public Button button;
    /**
     * The view holding the button to be stopping.
     */
    public static View overlayView;
}
