/*
 * Callback that is told when a sign-in attempt ends in a failed outcome.
 */
package app.signin;

import connection.ConnectionOutcome;

public interface SignInCallbacks {
    void handleSignInFailed(ConnectionOutcome result);
}
