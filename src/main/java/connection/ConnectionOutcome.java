/*
 * Immutable error code. isSuccess compares it with 0, and toString embeds it, as in
 * ConnectionOutcome{errorCode=4}.
 */
package connection;

/**
 * The result of a connection; error code 0 is success.
 */
public final class ConnectionOutcome {
    public final int errorCode;

    public ConnectionOutcome(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    @Override
    public String toString() {
        return "ConnectionOutcome{errorCode=" + errorCode + "}";
    }
}
