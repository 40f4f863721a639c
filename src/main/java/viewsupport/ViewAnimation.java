package viewsupport;

/**
 * A view's running animation.
 */
public class ViewAnimation {
}
