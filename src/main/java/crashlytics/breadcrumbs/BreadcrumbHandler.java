/*
 * Registers a listener that is to receive breadcrumb events.
 */
package crashlytics.breadcrumbs;

public interface BreadcrumbHandler {
    void registerBreadcrumbHandler(BreadcrumbEventListener breadcrumbEventListener);
}
