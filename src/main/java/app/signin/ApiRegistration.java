/*
 * Holds an ApiFeature, its numeric feature id and the ApiHandle of its client, in final fields set
 * once by the constructor.
 */
package app.signin;

import api.ApiHandle;

public final class ApiRegistration {
    public final ApiFeature feature;
    public final int featureId;
    public final ApiHandle<?> client;

    public ApiRegistration(ApiFeature feature, int featureId, ApiHandle<?> client) {
        this.feature = feature;
        this.featureId = featureId;
        this.client = client;
    }
}
