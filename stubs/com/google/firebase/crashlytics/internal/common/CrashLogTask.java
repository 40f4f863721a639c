// Stand-in for Crashlytics' log task: appends one line to the controller's crash log.
package com.google.firebase.crashlytics.internal.common;

public class CrashLogTask implements Runnable {
    public final CrashlyticsController controller;
    public final long timestamp;
    public final String message;

    public CrashLogTask(CrashlyticsController controller, long timestamp, String message) {
        this.controller = controller;
        this.timestamp = timestamp;
        this.message = message;
    }

    @Override
    public void run() {
        controller.crashLog.add(timestamp + " " + message);
    }
}
