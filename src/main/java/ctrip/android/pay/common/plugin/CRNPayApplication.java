/*
 * Exposes a native module named PayApplication whose constants give the script side the pay app
 * id, inner version, package name, system code, client ID and source ID. React Native reads these
 * through getConstants. A patch may substitute the whole map.
 */
package ctrip.android.pay.common.plugin;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.config.AppInfoConfig;

import java.util.HashMap;
import java.util.Map;

public class CRNPayApplication extends ReactContextBaseJavaModule {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The script side looks the module up by this name, which getName returns.
     */
    public static final String MODULE_NAME = "PayApplication";

    public CRNPayApplication(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public Map<String, Object> getConstants() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16231, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // A new map is built on each call from the current values in CtripPayInit, AppInfoConfig
        // and ClientID. The key names are what script code reads, so renaming one breaks its
        // readers.
        Map<String, Object> constants = new HashMap<>();
        constants.put("appId", CtripPayInit.INSTANCE.getAppId());
        constants.put("version", CtripPayInit.INSTANCE.getINNER_VERSION());
        constants.put("bundleId", AppInfoConfig.getPackageName());
        constants.put("systemCode", AppInfoConfig.getSystemCode());
        constants.put("clientID", ClientID.getClientID());
        constants.put("sourceId",AppInfoConfig.getSourceId());
        return constants;
    }
}
