/*
 * Builds one DeviceInfo when the class loads, from the context FoundationContextHolder supplies at
 * that moment, and gives that same object to every getDeviceInfo caller.
 */
package app.device;

import android.content.Context;

import com.elvalio.atom.uc.common.global.DeviceInfo;
import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.FoundationContextHolder;

public class DeviceInfoHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static DeviceInfoHolder instance = new DeviceInfoHolder();

    private Context context;
    private DeviceInfo deviceInfo;

    private DeviceInfoHolder() {
        context = FoundationContextHolder.getContext();
        deviceInfo = DeviceInfo.newInstance(context);
    }

    public static DeviceInfo getDeviceInfo() {
        return instance.deviceInfo;
    }
}
