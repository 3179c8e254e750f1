package app.branding;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.util.ChannelUtil;

public abstract class AppConfig {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String getProductName() {
        return "ctripfinanceaphone";
    }

    public abstract String getAppKey();

    public abstract String getFlavorTag();

    public String getSdkVersion() {
        return "875.372";
    }

    public String getAppId() {
        return "5193";
    }

    public String getPort() {
        return "8081";
    }

    public String getChannelId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 113, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return ChannelUtil.getChannelId();
    }

    public String getPlatformId() {
        return "36";
    }

    public String getAbi() {
        return "arm64-v8a";
    }
}
