package itcs.announcer

import android.app.Application
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.common.CrashLogTask
import com.google.firebase.crashlytics.internal.common.NonFatalReportTask
import com.google.firebase.crashlytics.internal.common.WorkerTask
import timber.log.Timber

class AnnouncerApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Plant the crash reporting tree, refusing to plant Timber into itself
        val tree: Timber.Tree = CrashReportingTree()
        Timber.plant(tree)
    }

    inner class CrashReportingTree : Timber.Tree() {
        public override fun log(priority: Int, tag: String?, message: String?, t: Throwable?) {
            // Verbose and debug messages return early, so only info and higher priorities reach
            // the crash log and the non-fatal report.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return
            }
            // Append the message to the crash log, timestamped relative to the core's start time
            val core = FirebaseCrashlytics.getInstance().core
            val timestamp = System.currentTimeMillis() - core.startTime
            val controller = core.controller
            controller.backgroundWorker.submit(CrashLogTask(controller, timestamp, message))

            // Record a non-fatal report on the current thread
            // Created here, so its stack trace records the log call site.
            val exception = RuntimeException("error report")
            val reportController = FirebaseCrashlytics.getInstance().core.controller
            val worker = reportController.backgroundWorker
            worker.submit(WorkerTask(worker, NonFatalReportTask(reportController, System.currentTimeMillis(), exception, Thread.currentThread())))
        }

    }
}
