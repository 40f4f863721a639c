// Stand-in for Play services' call status: its code and connection outcome.
package com.google.android.gms.common.api;

import connection.ConnectionOutcome;

public class Status {
    /** Status code. */
    public final int m;
    /** Connection outcome, may be null. */
    public final ConnectionOutcome p;

    public Status(int statusCode, ConnectionOutcome outcome) {
        this.m = statusCode;
        this.p = outcome;
    }
}
