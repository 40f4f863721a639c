package app.signin;

import android.os.Handler;

import api.ApiStatusException;

import client.ConnectionInfo;
import client.ConnectionTelemetryConfig;
import client.MethodInvocation;
import client.RootTelemetryConfig;
import client.RootTelemetryConfigManager;

import com.google.android.gms.common.api.Status;

import connection.ConnectionOutcome;

import tasks.CompleteListener;
import tasks.TaskResult;

import util.IntArrays;

/**
 * Turns a finished task into a MethodInvocation and sends it to the manager's handler, subject to
 * the root and per-connection telemetry settings.
 */
public final class TelemetryReporter<T> implements CompleteListener<T> {
    public final ApiKey<?> apiKey;
    public final com.google.android.gms.common.api.internal.b_2 apiManager;
    public final long timeoutMillis;
    public final int featureId;

    /**
     * Returns the connection config only when it is enabled, the feature passes its lists, and w
     * is below maxInvocations. With maxInvocations 3, w of 3 gives null.
     */
    public static ConnectionTelemetryConfig getTelemetryConfig(com.google.android.gms.common.api.internal.d_2<?> clientRecord, com.google.android.gms.common.internal.a_2<?> options, int featureId) {
        ConnectionInfo configSetManager = options.v;
        ConnectionTelemetryConfig telemetryConfig = configSetManager == null ? null : configSetManager.telemetryConfig;
        if (telemetryConfig == null || !telemetryConfig.enabled) {
            return null;
        }
        int[] allowList = telemetryConfig.allowList;
        // An allow list, when present, decides alone; the deny list is consulted only when
        // allowList is null.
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
        int connectionStatus = clientRecord.w;
        int maxConnectionAttempts = telemetryConfig.maxInvocations;
        if (connectionStatus < maxConnectionAttempts) {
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
        // When apiManager.e() is false nothing is sent.
        if (!this.apiManager.e()) {
            return;
        }
        RootTelemetryConfig rootTelemetryConfiguration = RootTelemetryConfigManager.getInstance().config;
        // A missing root config still reports using the defaults below; only a root config with
        // enabled false stops reporting.
        if (rootTelemetryConfiguration == null || rootTelemetryConfiguration.enabled) {
            com.google.android.gms.common.api.internal.b_2 manager = this.apiManager;
            ApiKey<?> apiKey = this.apiKey;
            com.google.android.gms.common.api.internal.d_2<?> clientRecord = manager.u.get(apiKey);
            // Only a client that is an a_2 instance provides the options read below.
            if (clientRecord != null && (clientRecord.m instanceof com.google.android.gms.common.internal.a_2)) {
                com.google.android.gms.common.internal.a_2<?> options = (com.google.android.gms.common.internal.a_2<?>) clientRecord.m;
                // Timing needs a positive timeout in every case.
                boolean recordTiming = this.timeoutMillis > 0;
                int gCoreServiceId = options.q;
                // Defaults apply when there is no root config: batch period 5000, max invocations
                // 100, version 0.
                int batchPeriod = 5000;
                int maxInvocations = 100;
                int version = 0;
                if (rootTelemetryConfiguration != null) {
                    recordTiming &= rootTelemetryConfiguration.timingEnabled;
                    maxInvocations = rootTelemetryConfiguration.maxInvocations;
                    batchPeriod = rootTelemetryConfiguration.batchPeriod;
                    version = rootTelemetryConfiguration.version;
                    boolean hasEnabledTelemetryConfiguration = options.v != null;
                    // A connection config applies only when options.v is set and options.g() is
                    // false. If getTelemetryConfig rejects it, no report is sent at all.
                    if (hasEnabledTelemetryConfiguration && !options.g()) {
                        ConnectionTelemetryConfig telemetryConfig = getTelemetryConfig(clientRecord, options, this.featureId);
                        if (telemetryConfig == null) {
                            return;
                        }
                        // This replaces the root timing flag rather than combining with it, and
                        // the connection's maxInvocations replaces the root's.
                        recordTiming = telemetryConfig.timingEnabled && this.timeoutMillis > 0;
                        maxInvocations = telemetryConfig.maxInvocations;
                    }
                }
                com.google.android.gms.common.api.internal.b_2 reportManager = this.apiManager;
                // Success gives 0 and 0, cancellation gives 100 and -1, and an ApiStatusException
                // gives its status code and error code (-1 if absent). Any other failure gives 101
                // and -1.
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
                        statusCode = status.m;
                        ConnectionOutcome connectionResult = status.p;
                        connectionResultCode = connectionResult == null ? -1 : connectionResult.errorCode;
                    } else {
                        statusCode = 101;
                        connectionResultCode = -1;
                    }
                }
                // Without timing, both the timeout and the timestamp are sent as 0.
                if (recordTiming) {
                    timeout = this.timeoutMillis;
                    currentTimeMillis = System.currentTimeMillis();
                } else {
                    timeout = 0;
                    currentTimeMillis = 0;
                }
                MethodInvocation telemetryEvent = new MethodInvocation(this.featureId, statusCode, connectionResultCode, timeout, currentTimeMillis, null, null, gCoreServiceId);
                Handler handler = reportManager.x;
                // Sent as message 18, together with the root version, batch period and max
                // invocations.
                handler.sendMessage(handler.obtainMessage(18, new TelemetryMessage(telemetryEvent, version, batchPeriod, maxInvocations)));
            }
        }
    }

    public TelemetryReporter(com.google.android.gms.common.api.internal.b_2 manager, int featureId, ApiKey<?> apiKey, long timeoutMillis) {
        this.apiManager = manager;
        this.featureId = featureId;
        this.apiKey = apiKey;
        this.timeoutMillis = timeoutMillis;
    }
}
