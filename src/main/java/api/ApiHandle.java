package api;

/**
 * The handle through which an API is used.
 */
public class ApiHandle<O> {
}
