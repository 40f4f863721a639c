// Stand-in for Crashlytics' non-fatal task: records the report with the controller.
package com.google.firebase.crashlytics.internal.common;

public class NonFatalReportTask implements Runnable {
    public final CrashlyticsController controller;
    public final long time;
    public final Throwable throwable;
    public final Thread thread;

    public NonFatalReportTask(CrashlyticsController controller, long time, Throwable throwable, Thread thread) {
        this.controller = controller;
        this.time = time;
        this.throwable = throwable;
        this.thread = thread;
    }

    @Override
    public void run() {
        controller.nonFatalReports.add(this);
    }
}
