package itcs.announcer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  @Before
  public void reset() {
    SettingsActivity.tutotialSkipped = false;
  }

  private static String started(Activity activity) {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    return intent == null ? null : intent.getComponent().getClassName();
  }

  @Test
  public void launchOpensFirstUnmetTutorial() {
    SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
    assertEquals(TutorialAccessibilityActivity.class.getName(), started(activity));
  }
}
