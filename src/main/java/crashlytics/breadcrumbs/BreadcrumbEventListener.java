package crashlytics.breadcrumbs;

/**
 * Receives breadcrumb events.
 */
public interface BreadcrumbEventListener {
}
