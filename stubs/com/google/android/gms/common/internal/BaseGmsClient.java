// Stand-in for Play services' base client: keeps what it is asked to connect or disconnect with.
package com.google.android.gms.common.internal;

import api.ClientApi;

import client.AccountAccessor;
import client.ConnectionInfo;

import com.google.android.gms.common.api.Scope;

import connection.ConnectionOutcome;

import java.util.Collections;
import java.util.Set;

public class BaseGmsClient<T> implements ClientApi.Client {
    public ConnectionInfo connectionInfo;
    public int gCoreServiceId;
    public boolean connecting;
    public boolean signInRequired;
    public Set<Scope> defaultScopes = Collections.emptySet();
    public AccountAccessor connectedAccount;
    public Set<Scope> connectedScopes;
    public String disconnectReason;

    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public boolean needsSignIn() {
        return signInRequired;
    }

    @Override
    public void connectService(AccountAccessor account, Set<Scope> scopes) {
        connectedAccount = account;
        connectedScopes = scopes;
    }

    @Override
    public Set<Scope> getDefaultScopes() {
        return defaultScopes;
    }

    @Override
    public void disconnect(String reason) {
        // Only records the reason, whereas Play services' BaseGmsClient also tears down its
        // service connection.
        disconnectReason = reason;
    }

    /** Receives the outcome of a sign-in connection. */
    public interface ConnectionProgressReportCallbacks {
        void onReportServiceBinding(ConnectionOutcome outcome);
    }
}
