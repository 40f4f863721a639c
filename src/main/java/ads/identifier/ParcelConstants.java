package ads.identifier;

/**
 * Constants of the advertising-ID parcels.
 */
public final class ParcelConstants {
    public static final int INIT = 0;
}
