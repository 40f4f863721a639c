/*
 * Static helper that shifts a view horizontally by offset pixels.
 */
package viewsupport;

import android.view.View;

public final class ViewSupport {
    public static void offsetLeftAndRight(View view, int offset) {
        view.offsetLeftAndRight(offset);
    }
}
