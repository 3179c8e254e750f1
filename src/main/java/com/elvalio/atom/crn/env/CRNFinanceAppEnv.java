/*
 * Exposes app-level constants to React Native under the module name "CRNFinanceApp". When JS reads
 * the module's constants, getConstants fetches the map from the bus entry
 * "userCenter/GET_CONSTANTS" with the application context, unless an installed hot patch supplies
 * the result first.
 */
package com.elvalio.atom.crn.env;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;
import ctrip.foundation.FoundationContextHolder;

import java.util.Map;

/**
 *
 * app级别的CRNModel
 */

public class CRNFinanceAppEnv extends ReactContextBaseJavaModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CRNFinanceAppEnv(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @Override
    public String getName() {
        return "CRNFinanceApp";
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> getConstants() {
        // If a hot patch is installed for this method, PatchProxy reports isSupported and its
        // result is returned cast to a Map, so the bus is not queried at all.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 214,
                new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        return (Map<String, Object>) Bus.callData(FoundationContextHolder.getContext(),
                "userCenter/GET_CONSTANTS");
    }
}
