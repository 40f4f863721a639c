package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 广告 ID 服务代理，继承自 BinderProxyBase 基类
 * <p>
 * 提供 广告ID 相关操作的接口，包括获取 广告 ID、查询跟踪授权状态等
 * <p>
 * 在 BinderProxyBase 的基础上创建请求包裹，并解析响应包裹
 */
@SuppressWarnings("WeakerAccess")
public final class AdIdServiceProxy
        extends BinderProxyBase
        implements AdIdService {

    /**
     * 构造方法
     * @param remote Binder 代理
     */
    public AdIdServiceProxy(IBinder remote) {
        super(remote);
    }

    /**
     * 获取广告 ID
     * @return 广告 ID
     */
    @Override
    public final String getAdvertisingId()
            throws RemoteException {
        Parcel data = this.createRequestParcel();
        // Transaction code 1 takes no arguments and returns the ID as a string.
        Parcel response = this.transactAndRead(1, data);
        String result = response.readString();
        // transactAndRead hands over the reply, so it is recycled here once it has been read.
        response.recycle();
        return result;
    }

    /**
     * 设置 广告 ID 跟踪模式
     * @param val 未使用，请求中始终写入 1
     * @return 操作结果
     * @throws RemoteException Binder 通信异常
     */
    @Override
    public final boolean setAdTrackingLimited(boolean val)
            throws RemoteException {
        boolean result = true;
        Parcel data = createRequestParcel();
        data.writeInt(1);
        // Code 2. A reply int of zero gives false and any other value gives true.
        Parcel response = transactAndRead(2, data);
        int value = response.readInt();
        if (value == 0) {
            result = false;
        }
        response.recycle();
        return result;
    }

    /**
     * 查询 广告 ID 跟踪模式
     * @return 是否已启用
     * @throws RemoteException Binder 通信异常
     */
    @Override
    public final boolean isAdTrackingLimited()
            throws RemoteException {
        boolean result = true;
        Parcel data = createRequestParcel();
        // Code 6 takes no arguments. Its reply int maps to a boolean as above, with zero giving
        // false.
        Parcel response = transactAndRead(6, data);
        int value = response.readInt();
        if(value == 0) {
            result = false;
        }
        response.recycle();
        return result;
    }
}
