// Stand-in for Crashlytics' controller: keeps the crash log and the non-fatal reports in memory.
package com.google.firebase.crashlytics.internal.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashlyticsController {
    /** The worker that runs the controller's tasks. */
    public final CrashlyticsWorker backgroundWorker = new CrashlyticsWorker();
    /** Crash log lines: "timestamp message". */
    public final List<String> crashLog = new CopyOnWriteArrayList<>();
    public final List<NonFatalReportTask> nonFatalReports = new CopyOnWriteArrayList<>();
}
