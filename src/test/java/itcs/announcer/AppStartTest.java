/*
 * Checks that starting the app sends Timber messages at info level and above to Crashlytics. Each
 * one arrives both as a crash-log line prefixed with milliseconds since Crashlytics started and as
 * a non-fatal report made on the logging thread.
 */
package itcs.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CrashlyticsController;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  /**
   * Timber's trees are global. Removing them after each test keeps the next app start from logging
   * everything twice.
   */
  @After
  public void uproot() {
    Timber.uprootAll();
  }

  @Test
  public void appStartSendsInfoAndAboveToCrashReporting() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof AnnouncerApp);
    CrashlyticsController crashlytics = FirebaseCrashlytics.getInstance().core.controller;
    // Cleared first because app start may already have logged.
    crashlytics.crashLog.clear();
    crashlytics.nonFatalReports.clear();
    Timber.v("verbose");
    Timber.d("debug");
    assertTrue(crashlytics.crashLog.isEmpty() && crashlytics.nonFatalReports.isEmpty());

    // Lower bound for the elapsed-time prefix. The logged value must fall between this and the
    // value read after logging.
    long before = System.currentTimeMillis() - FirebaseCrashlytics.getInstance().core.startTime;
    Timber.i("info");
    Timber.w("warning");
    Timber.e("error");
    assertEquals(3, crashlytics.crashLog.size());
    assertEquals(3, crashlytics.nonFatalReports.size());
    String[] line = crashlytics.crashLog.get(0).split(" ", 2);
    assertEquals("info", line[1]);
    long sinceStart = Long.parseLong(line[0]);
    assertTrue(sinceStart >= before && sinceStart <= System.currentTimeMillis() - FirebaseCrashlytics.getInstance().core.startTime);
    assertSame(Thread.currentThread(), crashlytics.nonFatalReports.get(0).thread);

    Robolectric.setupActivity(SettingsActivity.class);
    // Index 3 is the first entry after the three above; it is written while SettingsActivity is
    // set up.
    assertTrue(crashlytics.crashLog.get(3).endsWith(" activitysettingsrecreate"));
  }
}
