package itcs.announcer

import android.app.Application
import android.util.Log
import p5.f_2
import t5.g_2
import t5.s_2
import t5.t_2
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
            f_2.a()
            val core = f_2.a().a
            val timestamp = System.currentTimeMillis() - core.c
            val controller = core.f
            controller.d_4.b(s_2(controller, timestamp, message))

            // Record a non-fatal report on the current thread
            val crashlytics = f_2.a()
            // Created here, so its stack trace records the log call site.
            val exception = RuntimeException("error report")
            val reportController = crashlytics.a.f
            val thread = Thread.currentThread()
            val currentTimeMillis = System.currentTimeMillis()
            val worker = reportController.d_4
            val task = t_2(reportController, currentTimeMillis, exception, thread)
            worker.b(g_2(worker, task))
        }

    }
}
