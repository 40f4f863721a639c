/*
 * Listens for a task's completion and turns its outcome into a MethodInvocation telemetry event,
 * which is posted to the GoogleApiManager's handler. It first checks the manager's telemetry
 * switch and the process-wide root config, then looks up the client record for apiKey. Limits,
 * batch period and version come from the root config when present, and the client's
 * connection-level config from getTelemetryConfig can replace the timing flag and the limit or
 * cancel the report. Status and connection-result codes come from the task's success, cancellation
 * or exception, and timing is recorded only when allowed and timeoutMillis is positive.
 */
package app.signin;

import android.os.Handler;

import api.ApiStatusException;

import client.ConnectionInfo;
import client.ConnectionTelemetryConfig;
import client.MethodInvocation;
import client.RootTelemetryConfig;
import client.RootTelemetryConfigManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ClientRecord;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.internal.BaseGmsClient;

import connection.ConnectionOutcome;

import tasks.CompleteListener;
import tasks.TaskResult;

import util.IntArrays;

public final class TelemetryReporter<T> implements CompleteListener<T> {
    public final ApiKey<?> apiKey;
    public final GoogleApiManager apiManager;
    /**
     * Carried into the event only when timing is recorded; zero or a negative value turns timing
     * off.
     */
    public final long timeoutMillis;
    public final int featureId;

    /**
     * Returns the connection config only when it is enabled, the feature passes its lists, and the
     * invocation count is below maxInvocations. With maxInvocations 3, a count of 3 gives null.
     */
    public static ConnectionTelemetryConfig getTelemetryConfig(ClientRecord<?> clientRecord, BaseGmsClient<?> options, int featureId) {
        ConnectionInfo connectionInfo = options.connectionInfo;
        ConnectionTelemetryConfig telemetryConfig = connectionInfo == null ? null : connectionInfo.telemetryConfig;
        if (telemetryConfig == null || !telemetryConfig.enabled) {
            return null;
        }
        // A non-null allow list takes precedence and the deny list is then ignored: allowList {4,
        // 7} admits feature 7 and rejects feature 5 whatever denyList holds; only when allowList
        // is null does the deny list apply.
        int[] allowList = telemetryConfig.allowList;
        if (allowList != null) {
            if (!IntArrays.contains(allowList, featureId)) {
                return null;
            }
        } else {
            int[] denyList = telemetryConfig.denyList;
            if (denyList != null && IntArrays.contains(denyList, featureId)) {
                return null;
            }
        }
        int invocationCount = clientRecord.invocationCount;
        int maxInvocations = telemetryConfig.maxInvocations;
        if (invocationCount < maxInvocations) {
            return telemetryConfig;
        }
        return null;
    }

    @Override
    public final void onComplete(TaskResult<T> task) {
        int statusCode;
        int connectionResultCode;
        long timeout;
        long currentTimeMillis;
        // When telemetry is not enabled on the manager, nothing is sent.
        if (!this.apiManager.isTelemetryEnabled()) {
            return;
        }
        RootTelemetryConfig rootTelemetryConfiguration = RootTelemetryConfigManager.getInstance().config;
        // A missing root config counts as enabled; only a present config whose enabled flag is
        // false stops the report.
        if (rootTelemetryConfiguration == null || rootTelemetryConfiguration.enabled) {
            GoogleApiManager manager = this.apiManager;
            ApiKey<?> apiKey = this.apiKey;
            ClientRecord<?> clientRecord = manager.clientRecords.get(apiKey);
            // Only a client that is a BaseGmsClient provides the options read below.
            if (clientRecord != null && (clientRecord.client instanceof BaseGmsClient)) {
                BaseGmsClient<?> options = (BaseGmsClient<?>) clientRecord.client;
                boolean recordTiming = this.timeoutMillis > 0;
                int gCoreServiceId = options.gCoreServiceId;
                // Defaults used when there is no root config: batch period 5000, limit 100
                // invocations and version 0.
                int batchPeriod = 5000;
                int maxInvocations = 100;
                int version = 0;
                if (rootTelemetryConfiguration != null) {
                    // Timing needs both a positive timeout and the root config's timing flag.
                    recordTiming &= rootTelemetryConfiguration.timingEnabled;
                    maxInvocations = rootTelemetryConfiguration.maxInvocations;
                    batchPeriod = rootTelemetryConfiguration.batchPeriod;
                    version = rootTelemetryConfiguration.version;
                    // Only tests that connection info is present; whether its config is enabled is
                    // checked inside getTelemetryConfig.
                    boolean hasEnabledTelemetryConfiguration = options.connectionInfo != null;
                    // A connection config applies only when the client has connection info and is
                    // not connecting. If getTelemetryConfig rejects it, no report is sent at all.
                    if (hasEnabledTelemetryConfiguration && !options.isConnecting()) {
                        ConnectionTelemetryConfig telemetryConfig = getTelemetryConfig(clientRecord, options, this.featureId);
                        if (telemetryConfig == null) {
                            return;
                        }
                        // The connection config replaces the root timing flag and invocation limit
                        // rather than combining with them.
                        recordTiming = telemetryConfig.timingEnabled && this.timeoutMillis > 0;
                        maxInvocations = telemetryConfig.maxInvocations;
                    }
                }
                GoogleApiManager reportManager = this.apiManager;
                // Success gives status 0 and connection code 0; cancellation gives 100 and -1; an
                // ApiStatusException gives its status code and its connection result's error code,
                // or -1 when that is absent; any other failure gives 101 and -1.
                if (task.isSuccessful()) {
                    connectionResultCode = 0;
                    statusCode = 0;
                } else if (task.isCanceled()) {
                    statusCode = 100;
                    connectionResultCode = -1;
                } else {
                    Exception exception = task.getException();
                    if (exception instanceof ApiStatusException) {
                        Status status = ((ApiStatusException) exception).status;
                        statusCode = status.statusCode;
                        ConnectionOutcome connectionResult = status.connectionResult;
                        connectionResultCode = connectionResult == null ? -1 : connectionResult.errorCode;
                    } else {
                        statusCode = 101;
                        connectionResultCode = -1;
                    }
                }
                // Without timing both time fields are 0, so the event carries no timing.
                if (recordTiming) {
                    timeout = this.timeoutMillis;
                    currentTimeMillis = System.currentTimeMillis();
                } else {
                    timeout = 0;
                    currentTimeMillis = 0;
                }
                MethodInvocation telemetryEvent = new MethodInvocation(this.featureId, statusCode, connectionResultCode, timeout, currentTimeMillis, null, null, gCoreServiceId);
                Handler handler = reportManager.handler;
                // Message code 18 carries the event with the version, batch period and invocation
                // limit, queued on the manager's handler for processing there.
                handler.sendMessage(handler.obtainMessage(18, new TelemetryMessage(telemetryEvent, version, batchPeriod, maxInvocations)));
            }
        }
    }

    public TelemetryReporter(GoogleApiManager manager, int featureId, ApiKey<?> apiKey, long timeoutMillis) {
        this.apiManager = manager;
        this.featureId = featureId;
        this.apiKey = apiKey;
        this.timeoutMillis = timeoutMillis;
    }
}
