// Stand-in for Crashlytics' worker task wrapper: runs the task on the worker.
package t5;

public class g_2 implements Runnable {
    public final CrashlyticsWorker worker;
    public final Runnable task;

    public g_2(CrashlyticsWorker worker, Runnable task) {
        this.worker = worker;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
