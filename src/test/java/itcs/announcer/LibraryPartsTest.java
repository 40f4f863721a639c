/*
 * Tests support classes under Robolectric. Sign-in handling and telemetry reporting run against a
 * GoogleApiManager whose handler holds back message 18 in sent and passes every other message to
 * the main looper. Each test registers one ClientRecord under key. The rest covers the
 * advertising-ID binder proxy, breadcrumb registration logging and the swipe-dismiss accessibility
 * action.
 */
package itcs.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.identifier.AdIdServiceBinder;
import ads.identifier.AdIdServiceProxy;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import api.ApiStatusException;
import app.signin.ApiKey;
import app.signin.SignInConnectionHandler;
import app.signin.TelemetryMessage;
import app.signin.TelemetryReporter;
import client.AccountAccessor;
import client.ConnectionInfo;
import client.ConnectionTelemetryConfig;
import client.MethodInvocation;
import client.RootTelemetryConfig;
import client.RootTelemetryConfigManager;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ClientRecord;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.material.behavior.SwipeDismissBehavior;
import connection.ConnectionOutcome;
import crashlytics.breadcrumbs.BreadcrumbRegistrationLogger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import tasks.TaskResult;
import timber.log.Timber;
import ui.swipe.SwipeDismissAccessibilityAction;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
  /**
   * Holds the telemetry messages captured instead of dispatched, so tests can read the
   * TelemetryMessage from obj.
   */
  private final List<Message> sent = new ArrayList<>();
  private final ApiKey<Object> key = new ApiKey<>();
  private final BaseGmsClient<Object> client = new BaseGmsClient<>();
  private GoogleApiManager manager;
  private ClientRecord<Object> record;

  @Before
  public void setUp() {
    manager = new GoogleApiManager(new Handler(Looper.getMainLooper()) {
      @Override
      public boolean sendMessageAtTime(Message message, long uptimeMillis) {
        // Handler's send and post methods all end in sendMessageAtTime, so overriding it catches
        // every message 18.
        if (message.what == 18) return sent.add(message);
        return super.sendMessageAtTime(message, uptimeMillis);
      }
    });
    record = new ClientRecord<>(manager, client);
    // Handlers find the record through key. brokerSecurityExceptionDisconnectsAndReportsTen clears
    // this map to show that a failure is then dropped.
    manager.clientRecords.put(key, record);
  }

  @After
  public void uproot() {
    Timber.uprootAll();
  }

  /**
   * onReportServiceBinding only queues work on the manager's handler, which the non-idle looper
   * shows. Idling then runs that work before the caller checks results.
   */
  private ConnectionOutcome signIn(SignInConnectionHandler handler, int errorCode) {
    ConnectionOutcome outcome = new ConnectionOutcome(errorCode);
    handler.onReportServiceBinding(outcome);
    assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    shadowOf(Looper.getMainLooper()).idle();
    return outcome;
  }

  @Test
  public void signInOutcomeConnectsOrReportsOnManagersHandler() {
    SignInConnectionHandler handler = new SignInConnectionHandler(manager, client, key);
    client.defaultScopes = Collections.singleton(new Scope("profile"));
    // Success without required sign-in connects with the client's default scopes and no account.
    signIn(handler, 0);
    assertSame(client.defaultScopes, client.connectedScopes);
    assertNull(client.connectedAccount);
    client.connectedScopes = null;
    // Error 4 does not connect; it is recorded as a failure on the record.
    assertEquals(Collections.singletonList(signIn(handler, 4)), record.failures);
  }

  @Test
  public void signInNeededConnectsOnlyWithAnAccountAccessor() {
    SignInConnectionHandler handler = new SignInConnectionHandler(manager, client, key);
    client.signInRequired = true;
    // With sign-in required, success alone does not connect. The handler also needs connection and
    // scopes set, and it then passes both to the client.
    signIn(handler, 0);
    assertNull(client.connectedScopes);
    handler.connection = new AccountAccessor();
    handler.scopes = Collections.singleton(new Scope("email"));
    signIn(handler, 0);
    assertSame(handler.connection, client.connectedAccount);
    assertSame(handler.scopes, client.connectedScopes);
    assertTrue(record.failures.isEmpty());
  }

  @Test
  public void brokerSecurityExceptionDisconnectsAndReportsTen() {
    BaseGmsClient<Object> refusing = new BaseGmsClient<Object>() {
      @Override
      public void connectService(AccountAccessor account, Set<Scope> scopes) {
        throw new SecurityException("refused");
      }
    };
    // A SecurityException from connectService disconnects with a fixed reason and records failure
    // code 10.
    signIn(new SignInConnectionHandler(manager, refusing, key), 0);
    assertEquals("Failed to get service from broker.", refusing.disconnectReason);
    assertEquals(10, record.failures.get(0).errorCode);
    manager.clientRecords.clear();
    // With no record under key, the failure is dropped, so the old record still holds only one.
    signIn(new SignInConnectionHandler(manager, client, key), 4);
    assertEquals(1, record.failures.size());
  }

  @Test
  public void handleSignInFailedDisconnectsOnHandlerThreadOnly() {
    ConnectionOutcome outcome = new ConnectionOutcome(4);
    new SignInConnectionHandler(manager, client, key).handleSignInFailed(outcome);
    // The reason is built from the client class and the outcome's toString, for example
    // onSignInFailed for com.google.android.gms.common.internal.BaseGmsClient with
    // ConnectionOutcome{errorCode=4}.
    assertEquals("onSignInFailed for " + BaseGmsClient.class.getName() + " with " + outcome, client.disconnectReason);
    assertEquals(Collections.singletonList(outcome), record.failures);

    HandlerThread thread = new HandlerThread("manager");
    thread.start();
    GoogleApiManager other = new GoogleApiManager(new Handler(thread.getLooper()));
    other.clientRecords.put(key, new ClientRecord<>(other, client));
    // Called from the test thread while the manager's handler runs on another thread, it throws
    // IllegalStateException.
    assertThrows(IllegalStateException.class,
        () -> new SignInConnectionHandler(other, client, key).handleSignInFailed(outcome));
    // Stops the extra looper so its thread ends.
    thread.quit();
  }

  /**
   * Enabled root settings with limit 50, period 1000 and version 3; each call chooses timing.
   */
  private RootTelemetryConfig root(boolean timing) {
    RootTelemetryConfig root = new RootTelemetryConfig();
    root.enabled = true;
    root.timingEnabled = timing;
    root.maxInvocations = 50;
    root.batchPeriod = 1000;
    root.version = 3;
    return root;
  }

  private TelemetryMessage report(TaskResult<Object> task) {
    sent.clear();
    // 42 becomes the featureId and 500 the timeoutMillis of the reported invocation. A null result
    // means nothing was sent.
    new TelemetryReporter<>(manager, 42, key, 500).onComplete(task);
    return sent.isEmpty() ? null : (TelemetryMessage) sent.get(0).obj;
  }

  private void assertCodes(int status, int connection, TaskResult<Object> task) {
    MethodInvocation invocation = report(task).invocation;
    assertEquals(status, invocation.statusCode);
    assertEquals(connection, invocation.connectionResultCode);
  }

  @Test
  public void telemetryReportsFinishedTaskAsMessage18() {
    manager.telemetryEnabled = true;
    client.gCoreServiceId = 7;
    // The root settings live in a process-wide singleton, so each telemetry test sets them before
    // reporting.
    RootTelemetryConfigManager.getInstance().config = root(true);
    TelemetryMessage message = report(new TaskResult<>(false, null));
    assertEquals(3, message.version);
    assertEquals(1000, message.batchPeriod);
    assertEquals(50, message.maxInvocations);
    MethodInvocation invocation = message.invocation;
    assertEquals(42, invocation.featureId);
    assertEquals(7, invocation.serviceId);
    // A successful task reports 0 for both codes.
    assertEquals(0, invocation.statusCode + invocation.connectionResultCode);
    assertEquals(500, invocation.timeoutMillis);
    assertTrue(invocation.timestamp > 0);

    // With timing off: a cancelled task gives 100 and -1; a status exception gives its status and
    // connection codes, or -1 when the status has no outcome; any other exception gives 101; and
    // the timestamp is 0.
    RootTelemetryConfigManager.getInstance().config = root(false);
    assertCodes(100, -1, new TaskResult<>(true, null));
    assertCodes(8, 5, new TaskResult<>(false, new ApiStatusException(new Status(8, new ConnectionOutcome(5)))));
    assertCodes(8, -1, new TaskResult<>(false, new ApiStatusException(new Status(8, null))));
    assertCodes(101, -1, new TaskResult<>(false, new IllegalStateException()));
    assertEquals(0, report(new TaskResult<>(true, null)).invocation.timestamp);

    // Without root settings the report is still sent, with batch period 5000 and limit 100.
    RootTelemetryConfigManager.getInstance().config = null;
    message = report(new TaskResult<>(false, null));
    assertEquals(5000, message.batchPeriod);
    assertEquals(100, message.maxInvocations);
  }

  @Test
  public void telemetryFollowsRootAndConnectionSettings() {
    RootTelemetryConfigManager.getInstance().config = root(true);
    TaskResult<Object> done = new TaskResult<>(false, null);
    // Nothing is sent while the manager's telemetryEnabled is false, nor while the root settings
    // are disabled.
    assertNull(report(done));
    manager.telemetryEnabled = true;
    RootTelemetryConfigManager.getInstance().config.enabled = false;
    assertNull(report(done));
    RootTelemetryConfigManager.getInstance().config = root(true);

    ConnectionTelemetryConfig connection = new ConnectionTelemetryConfig();
    connection.enabled = true;
    connection.maxInvocations = 2;
    // Feature 42 is in both lists and is still reported, because the allow list decides when one
    // is present.
    connection.allowList = new int[] {41, 42};
    connection.denyList = new int[] {42};
    client.connectionInfo = new ConnectionInfo();
    client.connectionInfo.telemetryConfig = connection;
    TelemetryMessage message = report(done);
    // The enabled connection config supplies the limit 2. Its timing flag is unset, so
    // timeoutMillis is 0.
    assertEquals(2, message.maxInvocations);
    assertEquals(0, message.invocation.timeoutMillis);
    connection.allowList = new int[] {41};
    // An allow list without 42 blocks the report.
    assertNull(report(done));
    connection.allowList = null;
    // Without an allow list, the deny list that contains 42 blocks the report.
    assertNull(report(done));
    connection.denyList = null;
    record.invocationCount = 2;
    // With neither list, the 2 invocations already counted on the record reach the limit and block
    // the report.
    assertNull(report(done));
    client.connecting = true;
    // While the client is connecting, the connection config is passed over and the root limit of
    // 50 applies.
    assertEquals(50, report(done).maxInvocations);
  }

  @Test
  public void advertisingIdProxyReadsAndSetsOverBinder() throws Exception {
    AdIdServiceBinder service = new AdIdServiceBinder("ad-id-1");
    AdIdServiceProxy proxy = new AdIdServiceProxy(service);
    // The proxy reads the ID and the flag from the binder. Setting the flag returns true and
    // changes the binder's field.
    assertEquals("ad-id-1", proxy.getAdvertisingId());
    assertFalse(proxy.isAdTrackingLimited());
    assertTrue(proxy.setAdTrackingLimited(true));
    assertTrue(service.limited);
    assertTrue(proxy.isAdTrackingLimited());

    AdIdServiceProxy failing = new AdIdServiceProxy(new AdIdServiceBinder(null) {
      @Override
      public String getAdvertisingId() {
        throw new IllegalStateException("no ID");
      }
    });
    // Exceptions from the binder reach the caller unchanged.
    assertThrows(IllegalStateException.class, failing::getAdvertisingId);
  }

  @Test
  public void breadcrumbRegistrationOnlyLogsWhenDebugIsOn() {
    // Nothing is logged until the FirebaseCrashlytics tag is loggable at DEBUG, and a null
    // listener is accepted.
    new BreadcrumbRegistrationLogger().registerBreadcrumbHandler(null);
    assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").isEmpty());
    ShadowLog.setLoggable("FirebaseCrashlytics", Log.DEBUG);
    new BreadcrumbRegistrationLogger().registerBreadcrumbHandler(null);
    assertEquals("Could not register handler for breadcrumbs events.",
        ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg);
  }

  /**
   * Builds a view 300 pixels wide at left 0 with a forced layout direction and runs the
   * swipe-dismiss action on it. It asserts that the action's result equals allowed; the listener
   * tags the views it dismisses.
   */
  private static View swiped(int direction, boolean rtl, boolean allowed) {
    Context context = RuntimeEnvironment.getApplication();
    View view = new View(context) {
      @Override
      public int getLayoutDirection() {
        return rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
      }
    };
    view.layout(0, 0, 300, 40);
    SwipeDismissBehavior behavior = new SwipeDismissBehavior() {
      @Override
      public boolean canSwipeDismissView(View v) {
        return allowed;
      }
    };
    behavior.swipeDirection = direction;
    behavior.listener = v -> v.setTag("dismissed");
    assertEquals(allowed, new SwipeDismissAccessibilityAction(behavior).performAccessibilityAction(view, null));
    return view;
  }

  @Test
  public void swipeDismissMovesViewOneWidthTowardsTheEdgeAndFades() {
    // The view moves by its full width, 300. Direction 0 goes right in LTR and left in RTL,
    // direction 1 goes the other way, and direction 2 fades alpha to 0.
    assertEquals(-300, swiped(0, true, true).getLeft());
    assertEquals(-300, swiped(1, false, true).getLeft());
    assertEquals(300, swiped(0, false, true).getLeft());
    View dismissed = swiped(1, true, true);
    assertEquals(300, dismissed.getLeft());
    // The listener ran for the dismissed view.
    assertEquals("dismissed", dismissed.getTag());
    assertEquals(0f, swiped(2, false, true).getAlpha(), 0f);
    // When dismissing is not allowed, the position, alpha and tag stay as they were.
    View untouched = swiped(1, false, false);
    assertEquals(0, untouched.getLeft());
    assertEquals(1f, untouched.getAlpha(), 0f);
    assertNull(untouched.getTag());
  }
}
