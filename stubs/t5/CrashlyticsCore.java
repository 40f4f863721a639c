// Stand-in for Crashlytics' core: its start time and its controller.
package t5;

public class CrashlyticsCore {
    /** Start time in milliseconds. */
    public final long c = System.currentTimeMillis();
    /** The controller. */
    public final CrashlyticsController f = new CrashlyticsController();
}
