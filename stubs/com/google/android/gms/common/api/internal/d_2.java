// Stand-in for Play services' client record: its client, invocation count and manager; it keeps
// the failures reported to it.
package com.google.android.gms.common.api.internal;

import api.ClientApi;

import connection.ConnectionOutcome;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class d_2<O> {
    /** The client. */
    public final ClientApi.Client m;
    /** Invocations so far. */
    public int w;
    /** The manager. */
    public final b_2 x;
    public final List<ConnectionOutcome> failures = new CopyOnWriteArrayList<>();

    public d_2(b_2 manager, ClientApi.Client client) {
        this.x = manager;
        this.m = client;
    }

    /** Takes a failure report. */
    public void m(ConnectionOutcome outcome, Exception exception) {
        failures.add(outcome);
    }
}
