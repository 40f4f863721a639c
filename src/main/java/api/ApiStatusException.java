/*
 * Carries the failing Status as a public field so that handlers can read its codes.
 */
package api;

import com.google.android.gms.common.api.Status;

/**
 * A failed API call, with its status.
 */
public class ApiStatusException extends Exception {
    public final Status status;

    public ApiStatusException(Status status) {
        this.status = status;
    }
}
