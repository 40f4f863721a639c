/*
 * Breadcrumb handler registration that registers nothing and only logs a debug message; the
 * listener passed in is never stored.
 */
package crashlytics.breadcrumbs;

import android.util.Log;

/**
 * 记录信息
 */
public class BreadcrumbRegistrationLogger implements BreadcrumbHandler {

    /**
     * 打印日志，未进行其他操作
     * @param breadcrumbEventListener 未被使用
     */
    @Override
    public void registerBreadcrumbHandler(BreadcrumbEventListener breadcrumbEventListener) {

        // The message is printed only when debug logging is enabled for this tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Could not register handler for breadcrumbs events.", null);
        }
    }
}
