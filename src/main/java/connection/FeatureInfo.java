package connection;

/**
 * A feature that a service offers.
 */
public class FeatureInfo {
}
