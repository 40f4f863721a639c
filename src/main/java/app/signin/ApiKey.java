package app.signin;

/**
 * Identifies an API's client record in the manager.
 */
public final class ApiKey<O> {
}
