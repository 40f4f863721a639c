// Stand-in for Google Play services' advertising-ID service, the other side of AdIdServiceProxy:
// holds an ID and the limited-tracking flag and answers transactions 1, 2 and 6.
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;

public class AdIdServiceBinder extends AdIdServiceStub {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public final String id;
    public boolean limited;

    public AdIdServiceBinder(String id) {
        this.id = id;
    }

    /** Answers a transaction; an exception is written to the reply, as a remote Binder does. */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        try {
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    String id = getAdvertisingId();
                    reply.writeNoException();
                    reply.writeString(id);
                    return true;
                case 2:
                    boolean set = setAdTrackingLimited(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(set ? 1 : 0);
                    return true;
                case 6:
                    boolean limited = isAdTrackingLimited();
                    reply.writeNoException();
                    reply.writeInt(limited ? 1 : 0);
                    return true;
                default:
                    return false;
            }
        } catch (RuntimeException e) {
            reply.writeException(e);
            return true;
        }
    }

    @Override
    public String getAdvertisingId() {
        // Always returns the ID given to the constructor, unlike Google Play services, whose
        // service answers with the device's current advertising ID, which the user can reset.
        return id;
    }

    @Override
    public boolean setAdTrackingLimited(boolean value) {
        limited = value;
        return true;
    }

    @Override
    public boolean isAdTrackingLimited() {
        return limited;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
