package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 广告 ID 服务的 Binder 接口
 */

public interface AdIdService extends IInterface {

    /**
     * 获取广告ID
     * @return 广告Id
     */
    String getAdvertisingId() throws RemoteException;
    /**
     * 设置广告ID追踪模式
     * @param value 追踪模式
     */
    boolean setAdTrackingLimited(boolean value) throws RemoteException;
    /**
     * 查询广告ID追踪模式
     * @return 追踪模式
     */
    boolean isAdTrackingLimited() throws RemoteException;
}
