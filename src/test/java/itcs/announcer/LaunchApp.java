/*
 * Walks the app's screens in order. Starting from the launch intent, it builds each activity,
 * idles the main looper, and prints the activity name and its visible texts. It then follows the
 * next activity that this activity started.
 */
package itcs.announcer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app: the launcher activity, then each activity of the app that it starts, printing
 * every screen's activity and the texts of its views. Not a default surefire include: run with
 * mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
  @Test
  public void launch() throws Exception {
    android.content.Context ctx = RuntimeEnvironment.getApplication();
    Intent next = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    java.util.Set<String> shown = new java.util.HashSet<>();
    Activity activity = null;
    for (; next != null; next = shadowOf(activity).getNextStartedActivity()) {
      // Skips intents with no component and activities already shown, which ends cycles between
      // screens. A skipped intent still advances to the next intent started by the same activity.
      if (next.getComponent() == null || !shown.add(next.getComponent().getClassName())) continue;
      @SuppressWarnings("unchecked")
      Class<? extends Activity> activityClass =
          (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
      activity = Robolectric.buildActivity(activityClass, next).setup().get();
      // Runs posted work, including startActivity calls made while the screen sets up, before the
      // texts or the next intent are read.
      ShadowLooper.idleMainLooper();
      System.out.println("activity: " + activity.getClass().getName());
      dump(activity.getWindow().getDecorView(), "");
    }
  }

  private static void dump(View v, String indent) {
    // Only the view's own visibility flag is checked. Buttons are TextViews too, so their labels
    // print.
    if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
      System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      // Adds two spaces of indent per tree level.
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
