/*
 * Holds one API feature's tap code, which is fixed at construction.
 */
package app.signin;

/**
 * A feature of an API, known by its tap code.
 */
public class ApiFeature {
    public final int tapCode;

    public ApiFeature(int tapCode) {
        this.tapCode = tapCode;
    }
}
