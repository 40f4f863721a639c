// Stand-in for Google Mobile Ads' initialisation status; it carries nothing.
package com.google.android.gms.ads.initialization;

/**
 * A class with no members, whereas Google Mobile Ads' InitializationStatus is an interface giving
 * each adapter's status.
 */
public class InitializationStatus {
}
