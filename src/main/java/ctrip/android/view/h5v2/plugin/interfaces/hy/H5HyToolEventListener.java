package ctrip.android.view.h5v2.plugin.interfaces.hy;

import android.net.Uri;

/**
 * H5工具类事件接口
 *
 */
public interface H5HyToolEventListener {

    /**
     * Name: CallbackAddressToHybrid
     * 通知hybrid调用回调函数，返回地址数据（收货地址选取、添加）
     * @param uri
     */
    void callbackAddressToHybrid(Uri uri);

    /**
     * Name: GetContact
     * 通知hybrid调用回调函数，返回联系人数据（获取联系人）
     */
    void readContact();
}
