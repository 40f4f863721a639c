/*
 * Drives the caller announcer end to end under Robolectric. Phone-state broadcasts either show the
 * ring overlay or are forwarded to CallService. MyAccessibilityService looks the caller up in the
 * ContactsProvider table, from window text or from a node tree. CallService then plays de, the
 * name twice and the number in Morse, and the test compares its output sample by sample with a
 * reference that MorsePlayer writes directly. The static flags of these classes outlive a test, so
 * reset() clears them before each one.
 */
package itcs.announcer;

import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import androidx.preference.PreferenceManager;
import announcer.MorseEncoder;
import app.announcer.MorsePlayer;
import app.announcer.OverlayHolder;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;

/**
 * PcmRecorder is installed as a shadow, so audio written during a test can be read back with
 * written() and await().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PcmRecorder.class)
public class CallFlowTest {
  /**
   * Removes the Timber trees that app start planted; they are global and would otherwise pile up
   * across tests.
   */
  @After
  public void uproot() {
    timber.log.Timber.uprootAll();
  }

  private Application app;

  @Before
  public void reset() {
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    // These statics survive between tests. Each is put back to its idle value so that one test's
    // overlay, player or caller cannot leak into the next.
    OverlayHolder.overlayView = null;
    SettingsActivity.activityContext = null;
    MyAccessibilityService.announcing = false;
    CallService.isPlaying = CallService.isOnCall = false;
    CallService.pendingLaunch = CallService.pendingRestart = false;
    CallService.tonePlayer = null;
    CallService.contactName = CallService.phoneNumber = null;
    PcmRecorder.reset(1 << 21);
  }

  /**
   * Broadcasts the state, then idles the main looper so the app's receiver has run before the
   * caller asserts.
   */
  private void phoneState(String state) {
    app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        .putExtra(TelephonyManager.EXTRA_STATE, state));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Changes only what TelephonyManager reports as the call state. No broadcast is sent, so only
   * code that reads the state sees the change.
   */
  private void callState(int state) {
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
  }

  /**
   * Accepts only Boolean or Integer values; anything else fails the Integer cast. commit() writes
   * at once, so the app reads the new value immediately.
   */
  private static void setPref(String key, Object value) {
    android.content.SharedPreferences.Editor e =
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
    else e.putInt(key, (Integer) value);
    e.commit();
  }

  /**
   * Pops one started-service intent. Each call sees the next start, and null means none is left.
   */
  private String startedService() {
    Intent intent = shadowOf(app).getNextStartedService();
    return intent == null ? null : intent.getComponent().getClassName();
  }

  @Test
  public void ringingShowsOverlayAndOtherStatesForwardToService() {
    Robolectric.setupActivity(SettingsActivity.class);
    phoneState(EXTRA_STATE_RINGING);
    View overlay = OverlayHolder.overlayView;
    assertTrue(overlay.isAttachedToWindow());
    assertNotNull(overlay.findViewById(R.id.toggle_btn));
    // A second RINGING broadcast must neither announce nor start the service.
    phoneState(EXTRA_STATE_RINGING);
    assertFalse(MyAccessibilityService.announcing);
    assertNull(startedService());

    // OFFHOOK is forwarded to CallService with the state and a result extra. It also marks the
    // announcement as running and removes the overlay.
    phoneState(EXTRA_STATE_OFFHOOK);
    Intent forwarded = shadowOf(app).getNextStartedService();
    assertEquals(CallService.class.getName(), forwarded.getComponent().getClassName());
    assertEquals(EXTRA_STATE_OFFHOOK, forwarded.getStringExtra("state"));
    assertTrue(forwarded.hasExtra("result"));
    assertTrue(MyAccessibilityService.announcing);
    assertFalse(overlay.isAttachedToWindow());

    phoneState(EXTRA_STATE_IDLE);
    assertEquals(CallService.class.getName(), startedService());
  }

  @Test
  public void disabledShowsNoOverlayAndStartsNoService() {
    Robolectric.setupActivity(SettingsActivity.class);
    // With MAenabled off, no overlay appears and no service is started.
    setPref("MAenabled", false);
    phoneState(EXTRA_STATE_RINGING);
    assertNull(OverlayHolder.overlayView);
    assertFalse(MyAccessibilityService.announcing);
    phoneState(EXTRA_STATE_IDLE);
    assertNull(startedService());
  }

  /**
   * Dispatches one touch at the root with down time and event time 0, then idles so that handlers
   * posted by the touch run.
   */
  private static void touch(View root, int action, float x, float y) {
    root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void overlayTapOnStopStopsPlayerAndDragOnFrameMovesIt() {
    phoneState(EXTRA_STATE_RINGING);
    // Uses the same argument shape as announce(): 20 for both wpm values and pitch 600.
    MorsePlayer player = new MorsePlayer(20, 20, 600, false);
    CallService.tonePlayer = player;
    View overlay = OverlayHolder.overlayView;
    View stop = overlay.findViewById(R.id.toggle_btn);
    float x = stop.getLeft() + stop.getWidth() / 2f, y = stop.getTop() + stop.getHeight() / 2f;
    touch(overlay, MotionEvent.ACTION_DOWN, x, y);
    touch(overlay, MotionEvent.ACTION_UP, x, y);
    assertNull(CallService.tonePlayer);
    // Stopping releases the player's AudioTrack, which leaves it uninitialized.
    assertEquals(AudioTrack.STATE_UNINITIALIZED, player.track.getState());

    // A drag that starts off the button, from (1, 1) to (1, 61), must move the window's y by
    // exactly 60.
    int top = ((WindowManager.LayoutParams) overlay.getLayoutParams()).y;
    touch(overlay, MotionEvent.ACTION_DOWN, 1, 1);
    touch(overlay, MotionEvent.ACTION_MOVE, 1, 61);
    assertEquals(top + 60, ((WindowManager.LayoutParams) overlay.getLayoutParams()).y);
  }

  /**
   * Registers ContactsProvider under the contacts authority so that the service's contact queries
   * read its SQLite table, then creates the service.
   */
  private MyAccessibilityService lookupService() {
    Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    return Robolectric.setupService(MyAccessibilityService.class);
  }

  /**
   * A window-state event whose text list holds one string; this is the form in which these tests
   * hand caller text to the service.
   */
  private static AccessibilityEvent windowText(String text) {
    AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    event.getText().add(text);
    return event;
  }

  @Test
  public void callerFoundByNameThenNumberStartsServiceOncePerRing() {
    MyAccessibilityService service = lookupService();
    callState(TelephonyManager.CALL_STATE_RINGING);
    // Matches Alice Smith regardless of case. contactName keeps the text as received, while
    // phoneNumber is the row's data4 value.
    service.onAccessibilityEvent(windowText("alice smith"));
    assertEquals("alice smith", CallService.contactName);
    assertEquals("5551234567", CallService.phoneNumber);
    assertEquals(CallService.class.getName(), startedService());
    // Ignored: announcing stays set after the first start, so only one start happens per ring.
    service.onAccessibilityEvent(windowText("Bob"));
    assertNull(startedService());

    MyAccessibilityService.announcing = false;
    // The punctuated number text resolves to Bob's row. Both name and number then come from the
    // table, the number in its data4 form +442079460000.
    service.onAccessibilityEvent(windowText("+44 (20) 7946-0000"));
    assertEquals("Bob", CallService.contactName);
    assertEquals("+442079460000", CallService.phoneNumber);
    assertEquals(CallService.class.getName(), startedService());
  }

  @Test
  public void callerFoundInNodeTree() throws Exception {
    MyAccessibilityService service = lookupService();
    callState(TelephonyManager.CALL_STATE_RINGING);
    AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
    AccessibilityNodeInfo label = AccessibilityNodeInfo.obtain();
    // The lookup finds the label by its view ID; the empty sibling added first is passed over.
    label.setViewIdResourceName("com.android.dialer:id/caller_name");
    label.setText("Alice Smith");
    shadowOf(root).addChild(AccessibilityNodeInfo.obtain());
    shadowOf(root).addChild(label);
    AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
    service.onAccessibilityEvent(event);
    // The node path completes off the test thread, so this polls up to 500 times at 10 ms, about
    // five seconds, for the start.
    for (int i = 0; i < 500 && shadowOf(app).peekNextStartedService() == null; i++) Thread.sleep(10);
    assertEquals(CallService.class.getName(), startedService());
    assertEquals("Alice Smith", CallService.contactName);
    assertEquals("5551234567", CallService.phoneNumber);
  }

  @Test
  public void lookupIgnoresUnknownTextOtherStatesAndDisabledSetting() {
    MyAccessibilityService service = lookupService();
    callState(TelephonyManager.CALL_STATE_RINGING);
    // Three rejections in turn: text with no matching contact, a match while the call state is
    // IDLE, and a match with MAenabled off.
    service.onAccessibilityEvent(windowText("Unknown caller"));
    callState(TelephonyManager.CALL_STATE_IDLE);
    service.onAccessibilityEvent(windowText("Alice Smith"));
    callState(TelephonyManager.CALL_STATE_RINGING);
    setPref("MAenabled", false);
    service.onAccessibilityEvent(windowText("Alice Smith"));
    assertNull(CallService.contactName);
    assertNull(startedService());
  }

  /** Sends one start; once playback is stopped, waits for its thread so no sample is left to come. */
  private ServiceController<CallService> start(ServiceController<CallService> service, int id)
      throws InterruptedException {
    // Creates the service only when none is passed, so later starts go to the same instance and
    // its looper.
    if (service == null) service = Robolectric.buildService(CallService.class, new Intent()).create();
    service.startCommand(0, id);
    // The start command's work is queued on the service's own looper, which must be idled
    // separately from the main looper.
    shadowOf(service.get().looper).idle();
    Thread announcer = service.get().announcerThread;
    // Joins only after playback has stopped. While playback continues, the thread keeps writing
    // and the caller reads samples through await().
    if (announcer != null && !CallService.isPlaying) announcer.join(5000);
    return service;
  }

  /**
   * Sets the ring stream volume; 0 takes the silent-ringer path in
   * numberOnlyAnnouncementAndSilentRinger.
   */
  private void ringVolume(int volume) {
    ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
        .setStreamVolume(AudioManager.STREAM_RING, volume, 0);
  }

  /** Rings for the caller and checks that the service plays the text at the given speed and pitch. */
  private ServiceController<CallService> announce(String name, String text, int wpm, int pitch)
      throws Exception {
    PcmRecorder.reset(1 << 21);
    // Records the reference by playing the expected text through a fresh MorsePlayer, then resets
    // the recorder to that many samples before the service plays.
    new MorsePlayer(wpm, wpm, pitch, false).playMorse(MorseEncoder.encode(text));
    short[] expected = PcmRecorder.written();
    PcmRecorder.reset(expected.length);
    ringVolume(5);
    callState(TelephonyManager.CALL_STATE_RINGING);
    CallService.contactName = name;
    CallService.phoneNumber = "555";
    ServiceController<CallService> service = start(null, 1);
    assertTrue(CallService.isPlaying);
    // Compares the service's output, as returned by await for the reference's length, with the
    // reference sample by sample.
    assertArrayEquals(expected, PcmRecorder.await(expected.length));
    return service;
  }

  @Test
  public void announcementPlaysCallerInMorseUntilNextStart() throws Exception {
    // CallService reads these preferences, so the reference below is built with the same 24 wpm
    // and pitch 800.
    setPref("MAwpm", 24);
    setPref("MApitch", 800);
    // The expected text is de, the name twice, then the number, with each word followed by a
    // space.
    ServiceController<CallService> service = announce("Home", "de Home Home 555 ", 24, 800);
    // The second start stops playback, clears the player and has the service stop itself.
    start(service, 2);
    assertFalse(CallService.isPlaying);
    assertNull(CallService.tonePlayer);
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
  }

  @Test
  public void numberOnlyAnnouncementAndSilentRinger() throws Exception {
    // An empty name leaves only de and the number. The outer start then stops that playback.
    start(announce("", "de 555 ", 20, 600), 2);
    // Cleared because the previous call left it set.
    CallService.isOnCall = false;
    PcmRecorder.reset(1000);
    // With the ringer at 0, a start marks the call as on but creates no player, and nothing is
    // written in the next 100 ms.
    ringVolume(0);
    start(null, 1);
    assertTrue(CallService.isOnCall);
    assertNull(CallService.tonePlayer);
    Thread.sleep(100);
    assertEquals(0, PcmRecorder.written().length);
  }

  @Test
  public void answeredCallOpensSettingsWhenItEnds() throws Exception {
    ringVolume(5);
    callState(TelephonyManager.CALL_STATE_RINGING);
    CallService.contactName = "Home";
    CallService.phoneNumber = "555";
    start(null, 1);
    // Answering opens no activity yet. SettingsActivity opens only on the later start that sees
    // IDLE.
    callState(TelephonyManager.CALL_STATE_OFFHOOK);
    start(null, 1);
    assertNull(shadowOf(app).getNextStartedActivity());
    callState(TelephonyManager.CALL_STATE_IDLE);
    start(null, 1);
    Intent settings = shadowOf(app).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
  }
}
