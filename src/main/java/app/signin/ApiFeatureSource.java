package app.signin;

import connection.FeatureInfo;

/**
 * A feature that can list its FeatureInfo entries and test whether a client record supports it.
 */
public abstract class ApiFeatureSource extends ApiFeature {
    public ApiFeatureSource(int tapCode) {
        super(tapCode);
    }

    public abstract FeatureInfo[] getFeatures(com.google.android.gms.common.api.internal.d_2 clientRecord);

    public abstract boolean isSupported(com.google.android.gms.common.api.internal.d_2<?> clientRecord);
}
