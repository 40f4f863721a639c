// Stand-in for Crashlytics' worker task wrapper: runs the task on the worker.
package com.google.firebase.crashlytics.internal.common;

public class WorkerTask implements Runnable {
    public final CrashlyticsWorker worker;
    public final Runnable task;

    public WorkerTask(CrashlyticsWorker worker, Runnable task) {
        this.worker = worker;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
