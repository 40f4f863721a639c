package app.signin;

import api.ClientApi;

import client.AccountAccessor;

import com.google.android.gms.common.api.Scope;

import connection.ConnectionOutcome;

import java.util.Set;

/**
 * Receives the sign-in outcome and forwards it to the manager's handler. On sign-in failure it
 * disconnects the client held by the registered record.
 */
public final class SignInConnectionHandler implements com.google.android.gms.common.internal.a_2.c_2, SignInCallbacks {
    public Set<Scope> scopes = null;
    public AccountAccessor connection = null;
    public final ApiKey<?> apiKey;
    public final com.google.android.gms.common.api.internal.b_2 manager;
    public boolean signInPending = false;
    public final ClientApi.Client client;

    // Handles the outcome on the manager's handler thread.
    @Override
    public final void a(ConnectionOutcome result) {
        manager.x.post(new SignInCallbackTask(this, result));
    }

    /**
     * Does nothing when no record is registered for apiKey. Otherwise the record's client is
     * disconnected before the failure is reported.
     */
    public final void handleSignInFailed(ConnectionOutcome result) {
        com.google.android.gms.common.api.internal.d_2<?> clientRecord = this.manager.u.get(this.apiKey);
        if (clientRecord != null) {
            com.google.android.gms.common.internal.d_2.c(clientRecord.x.x);
            ClientApi.Client client = clientRecord.m;
            String name = client.getClass().getName();
            String valueOf = String.valueOf(result);
            // The 25 extra characters cover the fixed text: 19 for "onSignInFailed for " plus 6
            // for " with ".
            client.disconnect(new StringBuilder(name.length() + 25 + valueOf.length()).append("onSignInFailed for ").append(name).append(" with ").append(valueOf).toString());
            clientRecord.m(result, null);
        }
    }

    public SignInConnectionHandler(com.google.android.gms.common.api.internal.b_2 manager, ClientApi.Client client, ApiKey<?> apiKey) {
        this.manager = manager;
        this.client = client;
        this.apiKey = apiKey;
    }
}
