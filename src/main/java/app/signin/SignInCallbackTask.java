/*
 * Runnable posted by SignInConnectionHandler that acts on one service-binding outcome for that
 * handler's client. On success it connects the client's service: with the handler's stored
 * connection and scopes when the client needs sign-in, or with no account and the client's default
 * scopes otherwise. On failure, or when the broker throws SecurityException, it reports a failure
 * to the client's record in the manager.
 */
package app.signin;

import android.util.Log;

import api.ClientApi;

import com.google.android.gms.common.api.internal.ClientRecord;

import connection.ConnectionOutcome;

public final class SignInCallbackTask implements Runnable {
    public final SignInConnectionHandler handler;
    public final ConnectionOutcome result;

    @Override // java.lang.Runnable
    public final void run() {
        ConnectionOutcome disconnectResult;
        ClientRecord<?> clientRecord = this.handler.manager.clientRecords.get(this.handler.apiKey);
        // When the manager holds no record for the key, the outcome is dropped without connecting
        // or reporting.
        if (clientRecord == null) {
            return;
        }
        if (!this.result.isSuccess()) {
            disconnectResult = this.result;
        } else {
            this.handler.signInPending = true;
            if (this.handler.client.needsSignIn()) {
                if (this.handler.signInPending) {
                    // The connect waits only on a stored connection; while it is null, nothing is
                    // connected and nothing is reported.
                    if (this.handler.connection != null) {
                        this.handler.client.connectService(this.handler.connection, this.handler.scopes);
                    }
                }
                return;
            } else {
                try {
                    ClientApi.Client client = this.handler.client;
                    client.connectService(null, client.getDefaultScopes());
                    return;
                } catch (SecurityException e) {
                    Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                    this.handler.client.disconnect("Failed to get service from broker.");
                    // The failure report then carries a new outcome with error code 10 in place of
                    // the successful one.
                    disconnectResult = new ConnectionOutcome(10);
                }
            }
        }
        clientRecord.reportFailure(disconnectResult, null);
    }

    public SignInCallbackTask(SignInConnectionHandler signInConnectionHandler, ConnectionOutcome result) {
        this.handler = signInConnectionHandler;
        this.result = result;
    }
}
