/*
 * Runs an action on a view with some arguments and reports whether it was performed. Arguments has
 * no fields.
 */
package accessibility;

import android.view.View;

/**
 * An accessibility action performed on a view.
 */
public interface ViewAccessibilityCommand {
    boolean performAccessibilityAction(View view, Arguments arguments);

    /**
     * The action's arguments.
     */
    class Arguments {
    }
}
