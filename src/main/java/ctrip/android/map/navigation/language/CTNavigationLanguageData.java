/*
 * Supplies one fixed label descriptor for each navigation text. Each static getter builds a new
 * CTNavigationLanguageModel holding an appid, a lookup key and a built-in default string, and
 * CTNavigationLanguageManager.getLanguageText later resolves it to display text. Every getter
 * first asks PatchProxy whether a patch handles the call, and if so returns that result instead.
 * NavigationMapType calls four of these getters while its constants are created, so those four
 * models last for the life of the enum.
 */
package ctrip.android.map.navigation.language;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTNavigationLanguageData {
    /**
     * Patch hook passed to every PatchProxy.proxy call below. Each method passes its own numeric
     * id, so a patch can target that method alone. The null target and true flag fit these static
     * methods, while NavigationMapType's instance method passes this and false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns a new model on each call. The Chinese string is only the fallback, returned when the
     * key lookup gives nothing.
     */
    public static CTNavigationLanguageModel getBaiduMapTextData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12279, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTNavigationLanguageModel) proxyResult.result;
        }
        return new CTNavigationLanguageModel("37007", "key.hotel.map.baidu.name", "百度地图");
    }

    /**
     * Unlike most getters here, this one passes appid 37999, which is the same value the
     * two-argument model constructor fills in.
     */
    public static CTNavigationLanguageModel getCancelTextData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12282, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTNavigationLanguageModel) proxyResult.result;
        }
        return new CTNavigationLanguageModel("37999", "key.common.feedback.alert.cancel", "取消");
    }

    /**
     * Start-point label. getToTextData below is its end-point counterpart and uses the same appid.
     */
    public static CTNavigationLanguageModel getFromTextData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12283, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTNavigationLanguageModel) proxyResult.result;
        }
        return new CTNavigationLanguageModel("37007", "key.hotel.map.start.point", "起点");
    }

    public static CTNavigationLanguageModel getGaodeTextData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12280, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTNavigationLanguageModel) proxyResult.result;
        }
        return new CTNavigationLanguageModel("37007", "key.hotel.map.gaode.name", "高德地图");
    }

    public static CTNavigationLanguageModel getGoogleTextData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12278, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTNavigationLanguageModel) proxyResult.result;
        }
        return new CTNavigationLanguageModel("37007", "key.hotel.map.google.name", "Google Maps");
    }

    /**
     * The two toast getters are built the same way as the map-name getters and differ only in key
     * and default text.
     */
    public static CTNavigationLanguageModel getNoMapToastData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12286, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTNavigationLanguageModel) proxyResult.result;
        }
        return new CTNavigationLanguageModel("37007", "key.hotel.map.no.map.tip", "请安装地图应用");
    }

    public static CTNavigationLanguageModel getNotSupportToastData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12285, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTNavigationLanguageModel) proxyResult.result;
        }
        return new CTNavigationLanguageModel("37007", "key.hotel.map.navigation.not.support.tip", "您当前地图版本可能不支持导航功能");
    }

    public static CTNavigationLanguageModel getTencentTextData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12281, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTNavigationLanguageModel) proxyResult.result;
        }
        // This is the only getter built with the two-argument constructor. The appid therefore
        // becomes that constructor's 37999, and the key argument is empty rather than a dotted
        // key.
        return new CTNavigationLanguageModel("", "腾讯地图");
    }

    public static CTNavigationLanguageModel getToTextData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12284, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTNavigationLanguageModel) proxyResult.result;
        }
        return new CTNavigationLanguageModel("37007", "key.hotel.map.end.point", "终点");
    }
}
