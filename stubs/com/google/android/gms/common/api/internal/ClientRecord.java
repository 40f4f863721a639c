// Stand-in for Play services' client record: its client, invocation count and manager; it keeps
// the failures reported to it.
package com.google.android.gms.common.api.internal;

import api.ClientApi;

import connection.ConnectionOutcome;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientRecord<O> {
    public final ClientApi.Client client;
    public int invocationCount;
    public final GoogleApiManager manager;
    public final List<ConnectionOutcome> failures = new CopyOnWriteArrayList<>();

    public ClientRecord(GoogleApiManager manager, ClientApi.Client client) {
        this.manager = manager;
        this.client = client;
    }

    public void reportFailure(ConnectionOutcome outcome, Exception exception) {
        failures.add(outcome);
    }
}
