/*
 * Receives connection-progress and sign-in callbacks for one client, identified by apiKey within a
 * GoogleApiManager. Each binding outcome is posted to the manager's handler as a
 * SignInCallbackTask, which reads the scopes, connection and signInPending fields kept here. A
 * sign-in failure disconnects the client held in the manager's record for the key, with a message
 * naming its class and the outcome, and reports the outcome to that record.
 */
package app.signin;

import api.ClientApi;

import client.AccountAccessor;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ClientRecord;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.Preconditions;

import connection.ConnectionOutcome;

import java.util.Set;

public final class SignInConnectionHandler implements BaseGmsClient.ConnectionProgressReportCallbacks, SignInCallbacks {
    /**
     * Both start null; SignInCallbackTask connects with them only when connection is non-null.
     */
    public Set<Scope> scopes = null;
    public AccountAccessor connection = null;
    public final ApiKey<?> apiKey;
    public final GoogleApiManager manager;
    public boolean signInPending = false;
    public final ClientApi.Client client;

    // Handles the outcome on the manager's handler thread.
    @Override
    public final void onReportServiceBinding(ConnectionOutcome result) {
        manager.handler.post(new SignInCallbackTask(this, result));
    }

    public final void handleSignInFailed(ConnectionOutcome result) {
        // A key with no record in the manager makes this a no-op.
        ClientRecord<?> clientRecord = this.manager.clientRecords.get(this.apiKey);
        if (clientRecord != null) {
            // Must be called on the manager's handler thread, which this check asserts.
            Preconditions.checkHandlerThread(clientRecord.manager.handler);
            ClientApi.Client client = clientRecord.client;
            String name = client.getClass().getName();
            String valueOf = String.valueOf(result);
            client.disconnect(new StringBuilder(name.length() + 25 + valueOf.length()).append("onSignInFailed for ").append(name).append(" with ").append(valueOf).toString());
            clientRecord.reportFailure(result, null);
        }
    }

    public SignInConnectionHandler(GoogleApiManager manager, ClientApi.Client client, ApiKey<?> apiKey) {
        this.manager = manager;
        this.client = client;
        this.apiKey = apiKey;
    }
}
