/*
 * Records the screen's width and height in pixels from a context's display metrics, as a
 * serializable snapshot that is created only through newInstance.
 */
package com.elvalio.atom.uc.common.global;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed so that serialized instances still deserialize across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -8394605837359003340L;
    public int screenWidth;
    public int screenHeight;

    /**
     * Both sizes are read once here, so this class does not update an existing instance after a
     * rotation or configuration change.
     */
    private DeviceInfo(Context context) {
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public static DeviceInfo newInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1680, new Class[]{Context.class});
        if (result.isSupported) {
            return (DeviceInfo) result.result;
        }
        return new DeviceInfo(context);
    }
}
