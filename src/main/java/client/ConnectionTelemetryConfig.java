/*
 * Per-connection telemetry switches, allow and deny lists of feature IDs, and an invocation limit.
 */
package client;

/**
 * A connection's telemetry settings.
 */
public class ConnectionTelemetryConfig {
    public boolean enabled;
    public int[] allowList;
    public int[] denyList;
    public int maxInvocations;
    public boolean timingEnabled;
}
