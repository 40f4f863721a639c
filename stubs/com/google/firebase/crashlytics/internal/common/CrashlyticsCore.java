// Stand-in for Crashlytics' core: its start time and its controller.
package com.google.firebase.crashlytics.internal.common;

public class CrashlyticsCore {
    /** Start time in milliseconds. */
    public final long startTime = System.currentTimeMillis();
    public final CrashlyticsController controller = new CrashlyticsController();
}
