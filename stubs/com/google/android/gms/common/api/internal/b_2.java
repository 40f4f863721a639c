// Stand-in for Play services' API manager: the client records by key, its handler, and whether
// telemetry is reported. No Play services connection is made.
package com.google.android.gms.common.api.internal;

import android.os.Handler;

import app.signin.ApiKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b_2 {
    /** Client records by API key. */
    public final Map<ApiKey<?>, d_2<?>> u = new ConcurrentHashMap<>();
    /** The manager's handler. */
    public final Handler x;
    public boolean reportsTelemetry;

    public b_2(Handler handler) {
        this.x = handler;
    }

    /** Whether telemetry is reported. */
    public boolean e() {
        return reportsTelemetry;
    }
}
