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

    /** The app's own url scheme; the same name as the product, e.g. "ctripfinanceaphone://pcenter/userlogin". */
    public String getAppScheme() {
        return getProductName();
    }

    /** The app tag sent to the foundation library (AppInfoConfig.appTagStr). */
    public String getAppTag() {
        return "CtripFinance";
    }

    /** The inner version (cver) sent to servers; the same value as the sdk version. */
    public String getInnerVersion() {
        return getSdkVersion();
    }

    /** The system code of Android clients in request heads. */
    public String getSystemCode() {
        return "32";
    }

    /** The source id is the channel id of this install. */
    public String getSourceId() {
        return getChannelId();
    }

    /** The source id of the Jinli (Gionee) store channel; this brand has none. */
    public String getSidJinli() {
        return "";
    }
}
