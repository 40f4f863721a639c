/*
 * Abstract base for API features that, given a client record, report the features they offer and
 * whether they support that record; the tap code is passed up to ApiFeature.
 */
package app.signin;

import com.google.android.gms.common.api.internal.ClientRecord;

import connection.FeatureInfo;

public abstract class ApiFeatureSource extends ApiFeature {
    public ApiFeatureSource(int tapCode) {
        super(tapCode);
    }

    public abstract FeatureInfo[] getFeatures(ClientRecord clientRecord);

    public abstract boolean isSupported(ClientRecord<?> clientRecord);
}
