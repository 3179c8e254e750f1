package ctrip.android.view.h5v2.plugin.interfaces.event;

import android.net.Uri;

import ctrip.android.view.h5v2.plugin.H5URLCommand;

/**
 * H5事件回调
 * 业务流程类，如：扫一扫、通讯录获取、地址簿选取
 *
 */
public interface H5BusinessEventListener extends H5EventListenerBase{

    /**
     * Name: CallbackAddressToHybrid
     * 通知hybrid调用回调函数，返回地址数据（收货地址选取、添加）
     * @param sourceUri
     */
    public void callbackAddressToHybrid(android.net.Uri sourceUri);

    /**
     * Name: GetContact
     * 通知hybrid调用回调函数，返回联系人数据（获取联系人）
     */
    public void readContact();

    /**
     * Name: GetDeviceInfo
     * 获取设备信息
     * @param command
     */
    public void getDeviceInfoByFragment(H5URLCommand command);

}
