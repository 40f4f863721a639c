/*
 * Holds a connection's telemetry settings; the field stays null until it is assigned.
 */
package client;

public class ConnectionInfo {
    public ConnectionTelemetryConfig telemetryConfig;
}
