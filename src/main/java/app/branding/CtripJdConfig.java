/*
 * Fills in the two abstract AppConfig values for one brand and keeps every shared default
 * unchanged.
 */
package app.branding;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.DeviceUtil;

public class CtripJdConfig extends AppConfig {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getAppKey() {
        return "ctripjd";
    }

    /**
     * The tag is a fixed prefix followed directly by DeviceUtil.getAppVersion(). The prefix's
     * trailing underscore is the only separator.
     */
    @Override
    public String getFlavorTag() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 114, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "_ctripjdphone_cthy_" + DeviceUtil.getAppVersion();
    }
}
