/*
 * Binder base class for the ad ID interface, with one constant set to zero.
 */
package ads.identifier;

import android.os.Binder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends Binder implements AdIdService, IInterface {

    public static final int FIRST_TRANSACTION_CODE;

    static {
        FIRST_TRANSACTION_CODE = 0;
    }
}
