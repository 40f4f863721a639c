// Stand-in for Play services' API manager: the client records by key, its handler, and whether
// telemetry is reported. No Play services connection is made.
package com.google.android.gms.common.api.internal;

import android.os.Handler;

import app.signin.ApiKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleApiManager {
    public final Map<ApiKey<?>, ClientRecord<?>> clientRecords = new ConcurrentHashMap<>();
    public final Handler handler;
    public boolean telemetryEnabled;

    public GoogleApiManager(Handler handler) {
        this.handler = handler;
    }

    public boolean isTelemetryEnabled() {
        return telemetryEnabled;
    }
}
