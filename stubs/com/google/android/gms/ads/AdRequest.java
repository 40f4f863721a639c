// Stand-in for Google Mobile Ads' ad request and its builder; it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * Ignores the builder, whereas a Google Mobile Ads request keeps the builder's settings.
     */
    AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
