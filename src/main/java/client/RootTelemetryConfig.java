/*
 * Holds the global telemetry switch, the timing flag, the invocation limit, the batch period and
 * the version, all public and mutable.
 */
package client;

/**
 * The telemetry settings that apply to every connection.
 */
public class RootTelemetryConfig {
    public boolean enabled;
    public boolean timingEnabled;
    public int maxInvocations;
    public int batchPeriod;
    public int version;
}
