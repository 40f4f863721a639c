/*
 * Immutable record of one reported call.
 */
package client;

/**
 * One reported API call.
 */
public final class MethodInvocation {
    public final int featureId;
    /**
     * LibraryPartsTest expects 100 for a cancelled task, 101 for a failure that is not an
     * ApiStatusException, and otherwise the status code.
     */
    public final int statusCode;
    /**
     * LibraryPartsTest expects -1 when the failure carries no connection outcome.
     */
    public final int connectionResultCode;
    public final long timeoutMillis;
    /**
     * LibraryPartsTest expects 0 when root timing is turned off.
     */
    public final long timestamp;
    public final String moduleId;
    public final String entryPoint;
    public final int serviceId;

    public MethodInvocation(int featureId, int statusCode, int connectionResultCode, long timeoutMillis, long timestamp, String moduleId, String entryPoint, int serviceId) {
        this.featureId = featureId;
        this.statusCode = statusCode;
        this.connectionResultCode = connectionResultCode;
        this.timeoutMillis = timeoutMillis;
        this.timestamp = timestamp;
        this.moduleId = moduleId;
        this.entryPoint = entryPoint;
        this.serviceId = serviceId;
    }
}
