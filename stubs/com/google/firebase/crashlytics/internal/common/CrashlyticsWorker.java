// Stand-in for Crashlytics' background worker: runs each task at once on the calling thread.
package com.google.firebase.crashlytics.internal.common;

public class CrashlyticsWorker {
    public void submit(Runnable task) {
        // Runs the task at once on the calling thread, unlike Crashlytics' worker, which queues
        // tasks on a background executor.
        task.run();
    }
}
