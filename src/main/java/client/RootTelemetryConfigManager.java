/*
 * A single shared holder. Its config is volatile, so a value written on one thread is seen by
 * readers on other threads.
 */
package client;

/**
 * Holds the root telemetry settings; null until they are known.
 */
public final class RootTelemetryConfigManager {
    private static final RootTelemetryConfigManager instance = new RootTelemetryConfigManager();

    public volatile RootTelemetryConfig config;

    public static RootTelemetryConfigManager getInstance() {
        return instance;
    }
}
