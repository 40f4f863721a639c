// Stand-in for Play services' OAuth scope.
package com.google.android.gms.common.api;

/**
 * Has no equals or hashCode, so two scopes with the same URI are distinct set members; Play
 * services' Scope compares by URI.
 */
public class Scope {
    public final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
