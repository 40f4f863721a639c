// Stand-in for Play services' call status: its code and connection outcome.
package com.google.android.gms.common.api;

import connection.ConnectionOutcome;

public class Status {
    public final int statusCode;
    /** May be null. */
    public final ConnectionOutcome connectionResult;

    public Status(int statusCode, ConnectionOutcome outcome) {
        this.statusCode = statusCode;
        this.connectionResult = outcome;
    }
}
