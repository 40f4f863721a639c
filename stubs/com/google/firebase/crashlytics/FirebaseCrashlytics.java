// Stand-in for Crashlytics' entry point (one instance); no crash report leaves the device.
package com.google.firebase.crashlytics;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    /**
     * Works without any Firebase setup, whereas Crashlytics' getInstance throws when the default
     * FirebaseApp has not been initialised.
     */
    public static FirebaseCrashlytics getInstance() {
        return instance;
    }
}
