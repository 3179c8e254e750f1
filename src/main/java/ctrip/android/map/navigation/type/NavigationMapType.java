/*
 * Lists the four navigation map apps, each with a short key, an English name, a label descriptor
 * and an Android package name. The labels are built once at enum initialisation by calling the
 * CTNavigationLanguageData getters. getDisplayName still resolves the text on every call through
 * CTNavigationLanguageManager.
 */
package ctrip.android.map.navigation.type;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.navigation.language.CTNavigationLanguageData;
import ctrip.android.map.navigation.language.CTNavigationLanguageManager;
import ctrip.android.map.navigation.language.CTNavigationLanguageModel;

public enum NavigationMapType {
    /**
     * Constructor arguments are evaluated in declaration order when the class initialises, so each
     * data getter's PatchProxy check runs then, and only once.
     */
    GAODE("autonavi", "AMap", CTNavigationLanguageData.getGaodeTextData(), "com.autonavi.minimap"),
    BAIDU("baidu", "BaiduMap", CTNavigationLanguageData.getBaiduMapTextData(), "com.baidu.BaiduMap"),
    GOOGLE("google", "GoogleMap", CTNavigationLanguageData.getGoogleTextData(), "com.google.android.apps.maps"),
    TENCENT("tencent", "TencentMap", CTNavigationLanguageData.getTencentTextData(), "com.tencent.map");

    public static ChangeQuickRedirect changeQuickRedirect;
    private final String enName;
    private final String key;
    private final CTNavigationLanguageModel languageModel;
    private final String packageName;

    NavigationMapType(String key, String enName, CTNavigationLanguageModel languageModel, String packageName) {
        this.key = key;
        this.enName = enName;
        this.languageModel = languageModel;
        this.packageName = packageName;
    }

    /**
     * As an instance method, it passes this and false to PatchProxy. For example, if the lookup
     * for TENCENT returns empty, the result is the default 腾讯地图.
     */
    public String getDisplayName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12292, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return CTNavigationLanguageManager.getLanguageText(this.languageModel);
    }

    public String getEnName() {
        return this.enName;
    }

    public String getKey() {
        return this.key;
    }

    /**
     * The package name is a plain string, and nothing here checks whether that app is installed.
     */
    public String getPackageName() {
        return this.packageName;
    }
}
