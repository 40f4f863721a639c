/*
 * Groups the Client contract: whether sign-in is required, connecting with an account and scopes,
 * the default scopes, and disconnecting with a reason.
 */
package api;

import client.AccountAccessor;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class ClientApi {

    /**
     * A client that connects to its service.
     */
    public interface Client {
        boolean needsSignIn();

        void connectService(AccountAccessor account, Set<Scope> scopes);

        Set<Scope> getDefaultScopes();

        void disconnect(String reason);
    }
}
