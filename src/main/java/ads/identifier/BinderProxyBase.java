package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 含有 Binder 代理成员的基类
 * <p>
 * 该类定义了通信用的服务名字符串、IInterface 接口的 asBinder 方法，
 * 以及请求包裹的创建与发送
 */
@SuppressWarnings("WeakerAccess")
public class BinderProxyBase implements IInterface {

    /**
     * 服务名 字符串
     */
    private static final String INTERFACE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * Binder 代理
     */
    public final IBinder remote;

    /**
     * 构造方法仅涉及一个参数：Binder 代理
     * @param remote Binder 代理
     */
    public BinderProxyBase(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * 创建请求包裹，包含了固定的服务名，不可更改
     * @return 请求包裹
     */
    public final Parcel createRequestParcel() {

        Parcel parcel = Parcel.obtain();
        // The interface token must be written first so the remote side can check the descriptor
        // before it reads any arguments.
        parcel.writeInterfaceToken(INTERFACE_DESCRIPTOR);
        return parcel;
    }

    /**
     * 请求服务，返回结果
     * @param what 请求的消息标志
     * @param parcel 请求包裹
     * @return 响应包裹
     * @throws RemoteException Binder 通信异常
     */
    public final Parcel transactAndRead(int what, Parcel parcel) throws RemoteException {
        Parcel response = Parcel.obtain();
        try {
            // Flags 0 makes this a blocking two-way call, and the reply is written into response.
            this.remote.transact(what, parcel, response, 0);
            // An exception written by the remote side is rethrown here, before any result is read.
            response.readException();
            return response;
        } catch (RuntimeException | RemoteException e) {
            // On a RuntimeException or RemoteException the reply is recycled here. On success the
            // caller owns it and must recycle it.
            response.recycle();
            throw e;
        } finally {
            // The request parcel is always recycled, so callers must not touch it after this call.
            parcel.recycle();
        }
    }
}
