/*
 * Immutable carrier for one invocation, together with the version, batch period and invocation
 * limit it is reported under. LibraryPartsTest expects a period of 5000 and a limit of 100 when no
 * root settings are known.
 */
package app.signin;

import client.MethodInvocation;

/**
 * A method invocation with the root telemetry settings it is reported under.
 */
public final class TelemetryMessage {
    public final MethodInvocation invocation;
    public final int version;
    public final int batchPeriod;
    public final int maxInvocations;

    public TelemetryMessage(MethodInvocation invocation, int version, int batchPeriod, int maxInvocations) {
        this.invocation = invocation;
        this.version = version;
        this.batchPeriod = batchPeriod;
        this.maxInvocations = maxInvocations;
    }
}
