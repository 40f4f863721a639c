// Stand-in for Crashlytics' entry point (one instance); no crash report leaves the device.
package p5;

import t5.CrashlyticsCore;

public class f_2 {
    private static final f_2 instance = new f_2();

    /** The core. */
    public final CrashlyticsCore a = new CrashlyticsCore();

    public static f_2 a() {
        return instance;
    }
}
