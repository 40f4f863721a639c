// Stand-in for Play services' base client: keeps what it is asked to connect or disconnect with.
package com.google.android.gms.common.internal;

import api.ClientApi;

import client.AccountAccessor;
import client.ConnectionInfo;

import com.google.android.gms.common.api.Scope;

import connection.ConnectionOutcome;

import java.util.Collections;
import java.util.Set;

public class a_2<T> implements ClientApi.Client {
    /** Connection info. */
    public ConnectionInfo v;
    /** Service id. */
    public int q;
    public boolean connecting;
    public boolean signInRequired;
    public Set<Scope> defaultScopes = Collections.emptySet();
    public AccountAccessor connectedAccount;
    public Set<Scope> connectedScopes;
    public String disconnectReason;

    /** Whether the client is connecting. */
    public boolean g() {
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
        disconnectReason = reason;
    }

    /** Receives the outcome of a sign-in connection. */
    public interface c_2 {
        void a(ConnectionOutcome outcome);
    }
}
