// Stand-in for Crashlytics' background worker: runs each task at once on the calling thread.
package t5;

public class CrashlyticsWorker {
    public void b(Runnable task) {
        task.run();
    }
}
