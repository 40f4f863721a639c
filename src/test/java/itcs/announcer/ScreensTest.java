/*
 * Drives SettingsActivity and its tutorial screens under Robolectric, using shadows of the
 * accessibility manager, power manager, permissions, overlay setting and package manager to meet
 * or withhold each requirement. On each resume, SettingsActivity checks the requirements in a
 * fixed order (accessibility, battery optimisation, both permissions, overlay) and starts the
 * tutorial for the first one that is unmet. Each tutorial asks for its own requirement and
 * finishes once it is met. The helpers read the queue of started intents, and each read takes one
 * intent off it.
 */
package itcs.announcer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import announcer.MorseEncoder;
import app.announcer.AutoStartDialogs;
import app.announcer.MorsePlayer;
import java.time.Duration;
import java.util.Collections;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PcmRecorder.class)
public class ScreensTest {
  /**
   * Timber's trees are static and would otherwise carry over into later tests.
   */
  @After
  public void uproot() {
    timber.log.Timber.uprootAll();
  }

  /**
   * A vendor settings activity; only the test that adds it to the package manager makes the
   * auto-start dialog and the catAdditional group appear.
   */
  private static final ComponentName VENDOR = new ComponentName("com.huawei.systemmanager",
      "com.huawei.systemmanager.optimize.process.ProtectActivity");
  private Application app;

  /**
   * tutotialSkipped and the overlay permission are static, so they are reset here rather than left
   * over from an earlier test.
   */
  @Before
  public void reset() {
    app = RuntimeEnvironment.getApplication();
    SettingsActivity.tutotialSkipped = false;
    ShadowSettings.setCanDrawOverlays(false);
  }

  /**
   * Takes the next intent off the activity's started queue, so two calls in a row report two
   * different starts, or null once the queue is empty.
   */
  private static String started(Activity activity) {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    return intent == null ? null : intent.getComponent().getClassName();
  }

  /**
   * A pause followed by a resume runs the activity's onResume checks again; the result is the next
   * queued start, normally the one this resume made.
   */
  private static String resumed(ActivityController<?> controller) {
    controller.pause().resume();
    return started(controller.get());
  }

  /**
   * Lists the app's service as enabled in the AccessibilityManager only; the secure settings are
   * left unchanged.
   */
  private void listAccessibilityService() {
    AccessibilityServiceInfo info = new AccessibilityServiceInfo();
    info.setComponentName(new ComponentName(app, MyAccessibilityService.class));
    shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
        .setEnabledAccessibilityServiceList(Collections.singletonList(info));
  }

  /**
   * Meets every requirement SettingsActivity checks, including the secure-setting entry that
   * listing the service alone does not satisfy.
   */
  private void allowEverything() {
    listAccessibilityService();
    Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
    // The value is the package/class form of the service's component name.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        "itcs.announcer/itcs.announcer.MyAccessibilityService");
    shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
        .setIgnoringBatteryOptimizations(app.getPackageName(), true);
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
    ShadowSettings.setCanDrawOverlays(true);
  }

  @Test
  public void launchOpensFirstUnmetTutorial() {
    SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
    assertEquals(TutorialAccessibilityActivity.class.getName(), started(activity));
    // Only one tutorial is started per launch.
    assertNull(started(activity));
  }

  @Test
  public void launchRoutingChecksEachRequirementInOrderOnResume() {
    ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    listAccessibilityService();
    // listed by the manager but not named in the secure setting: still the accessibility tutorial
    assertEquals(TutorialAccessibilityActivity.class.getName(), resumed(controller));
    // With the skip flag set, the accessibility step is passed even though it is still unmet, so
    // routing moves on to battery optimisation.
    SettingsActivity.tutotialSkipped = true;
    assertEquals(TutorialBatteryOptimisationActivity.class.getName(), resumed(controller));
    shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
        .setIgnoringBatteryOptimizations(app.getPackageName(), true);
    assertEquals(TutorialPermissionsActivity.class.getName(), resumed(controller));
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    // One of the two permissions is not enough, so routing still stops at the permissions
    // tutorial.
    assertEquals(TutorialPermissionsActivity.class.getName(), resumed(controller));
    shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    assertEquals(TutorialOverlayActivity.class.getName(), resumed(controller));
    SettingsActivity.tutotialSkipped = false;
    allowEverything();
    controller.pause().resume();
    // Empties any starts still queued from earlier resumes, so the last check sees only what one
    // more resume starts.
    while (started(controller.get()) != null) { }
    assertNull(resumed(controller));
  }

  private static PreferenceFragmentCompat settings(SettingsActivity activity) {
    // Finds the preference fragment placed in the R.id.settings container.
    return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
  }

  private static void click(Preference preference) {
    // Calls the preference's click listener directly, as a tap on its row would.
    preference.getOnPreferenceClickListener().onPreferenceClick(preference);
  }

  @Test
  public void settingsShowPreferencesBannerAndPlayTestAtSavedSpeedAndPitch() throws Exception {
    allowEverything();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("MAwpm", 15).putInt("MApitch", 900).commit();
    PcmRecorder.reset(1 << 20);
    // The reference audio comes from a player built with the values saved just above (15 wpm at
    // both speeds, 900 Hz) playing the encoded word.
    new MorsePlayer(15, 15, 900, false).playMorse(MorseEncoder.encode("test"));
    short[] expected = PcmRecorder.written();
    // The capacity is set to the reference length, so anything the activity writes beyond it is
    // dropped and the comparison covers exactly those samples.
    PcmRecorder.reset(expected.length);

    // recreate() rebuilds the activity, so everything that follows checks the second instance.
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().recreate().get();
    // With every requirement met, no tutorial starts.
    assertNull(started(activity));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    PreferenceFragmentCompat fragment = settings(activity);
    assertNotNull(fragment.findPreference("MAenabled"));
    // No vendor screen is known here, so the extra group stays hidden.
    assertFalse(fragment.findPreference("catAdditional").isVisible());
    click(fragment.findPreference("MAtestBTN"));
    // await gives playback up to five seconds to reach the reference length; if fewer samples
    // arrive, the arrays differ.
    assertArrayEquals(expected, PcmRecorder.await(expected.length));
  }

  @Test
  public void autoStartDialogOpensVendorScreenOnlyFromPositiveButton() {
    allowEverything();
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(VENDOR);
    SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
    PreferenceFragmentCompat fragment = settings(activity);
    // Knowing the vendor activity makes the extra group visible.
    assertTrue(fragment.findPreference("catAdditional").isVisible());
    click(fragment.findPreference("MAtestBTN2"));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals(app.getText(R.string.dialog_battery_title),
        ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
    assertEquals(app.getText(R.string.dialog_battery_message),
        ((TextView) dialog.findViewById(android.R.id.message)).getText());
    assertEquals(app.getText(R.string.dialog_battery_button_negative),
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    assertEquals(app.getText(R.string.dialog_battery_button_positive),
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Runs the main looper's queued messages so that the button's dismiss and click handling
    // finish before the checks.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    // The negative button closes the dialog without starting anything.
    assertNull(shadowOf(activity).getNextStartedActivity());
    click(fragment.findPreference("MAtestBTN2"));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The positive button starts exactly the vendor component.
    assertEquals(VENDOR, shadowOf(activity).getNextStartedActivity().getComponent());
  }

  @Test
  public void noVendorScreenGivesNoDialog() {
    allowEverything();
    SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
    // Without the vendor activity the builder returns null, and clicking the button shows no
    // dialog at all.
    assertNull(AutoStartDialogs.buildAutoStartDialog(activity));
    click(settings(activity).findPreference("MAtestBTN2"));
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void accessibilityTutorialPollsUntilEnabledAndShowsHintOnReturn() {
    ActivityController<TutorialAccessibilityActivity> controller =
        Robolectric.buildActivity(TutorialAccessibilityActivity.class).setup();
    Activity activity = controller.get();
    View hint = activity.findViewById(R.id.tutorial_acc_tv);
    // The hint stays hidden until the user has been sent to accessibility settings and comes back.
    assertEquals(View.GONE, hint.getVisibility());
    activity.findViewById(R.id.action_button).performClick();
    assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    // Coming back starts nothing, since the service is still not enabled, and it shows the hint.
    assertNull(resumed(controller));
    assertEquals(View.VISIBLE, hint.getVisibility());
    // Two seconds of polling with the service still off start nothing.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertNull(started(activity));
    listAccessibilityService();
    // Listing the service in the AccessibilityManager alone satisfies the poll, although
    // SettingsActivity's routing also wants the secure setting; within one more second
    // SettingsActivity is started.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(SettingsActivity.class.getName(), started(activity));
  }

  @Test
  public void closedAccessibilityTutorialStopsPolling() {
    ActivityController<TutorialAccessibilityActivity> controller =
        Robolectric.buildActivity(TutorialAccessibilityActivity.class).setup();
    controller.get().findViewById(R.id.action_button).performClick();
    // Discards the accessibility-settings intent so the later check sees only what polling might
    // start.
    shadowOf(controller.get()).getNextStartedActivity();
    // After destroy, no poll may start SettingsActivity, even once the service is listed.
    controller.pause().stop().destroy();
    listAccessibilityService();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertNull(started(controller.get()));
  }

  @Test
  public void accessibilityTutorialSkipReturnsToSettings() {
    Activity activity = Robolectric.setupActivity(TutorialAccessibilityActivity.class);
    activity.findViewById(R.id.acc_tut_skip).performClick();
    // Skipping sets the static flag that SettingsActivity's routing reads to pass the
    // accessibility step.
    assertTrue(SettingsActivity.tutotialSkipped);
    assertEquals(SettingsActivity.class.getName(), started(activity));
  }

  @Test
  public void batteryTutorialAsksForThisPackageAndClosesOnceIgnored() {
    ActivityController<TutorialBatteryOptimisationActivity> controller =
        Robolectric.buildActivity(TutorialBatteryOptimisationActivity.class).setup();
    controller.get().findViewById(R.id.battery_optimisation_btn).performClick();
    Intent intent = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.getAction());
    // The request names this app's package as a package: URI.
    assertEquals("package:itcs.announcer", intent.getDataString());
    // The tutorial stays open until the power manager reports the app as ignoring optimisations,
    // which is checked on resume.
    assertFalse(controller.get().isFinishing());
    shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
        .setIgnoringBatteryOptimizations(app.getPackageName(), true);
    controller.pause().resume();
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void permissionsTutorialRequestsBothAndClosesOnceGranted() {
    ActivityController<TutorialPermissionsActivity> controller =
        Robolectric.buildActivity(TutorialPermissionsActivity.class).setup();
    controller.get().findViewById(R.id.grant_permissions_btn).performClick();
    org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
        shadowOf(controller.get()).getLastRequestedPermission();
    assertEquals(1, request.requestCode);
    // Both permissions go in one request with code 1, phone state first.
    assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS},
        request.requestedPermissions);
    shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    controller.pause().resume();
    // Granting only contacts keeps the tutorial open; it finishes on the first resume after both
    // are granted.
    assertFalse(controller.get().isFinishing());
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    controller.pause().resume();
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void overlayTutorialAsksForThisPackageAndClosesOnceAllowed() {
    ActivityController<TutorialOverlayActivity> controller =
        Robolectric.buildActivity(TutorialOverlayActivity.class).setup();
    controller.get().findViewById(R.id.overlay_permission_btn).performClick();
    Intent intent = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
    assertEquals("package:itcs.announcer", intent.getDataString());
    // Like the battery tutorial, it finishes only on a resume after overlays are allowed.
    assertFalse(controller.get().isFinishing());
    ShadowSettings.setCanDrawOverlays(true);
    controller.pause().resume();
    assertTrue(controller.get().isFinishing());
  }
}
