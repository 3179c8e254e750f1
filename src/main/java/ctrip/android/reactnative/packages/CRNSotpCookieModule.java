/*
 * React Native module "SOTPCookieModule" that gives JavaScript synchronous access to the SOTP
 * cookies held by CookieManager. JS can read all cookies as one key/value map, or set one cookie
 * scoped to a list of domains or a list of service codes. Errors are caught inside each method and
 * never reach JS.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.comm.CookieManager;
import ctrip.business.model.header.Extention;

import java.util.ArrayList;
import java.util.List;

public class CRNSotpCookieModule extends ReactContextBaseJavaModule {
    private static final String NAME = "SOTPCookieModule";

    public CRNSotpCookieModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Static redirect hook consulted by the PatchProxy.proxy call at the top of each exposed
     * method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getSOTPCookie() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26161,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        WritableMap resultMap = Arguments.createMap();
        try {
            List<Extention> cookies = CookieManager.getInstance().getAllCookies();
            if (cookies != null && cookies.size() > 0) {
                for (Extention sotpCookie : cookies) {
                    resultMap.putString(sotpCookie.Key, sotpCookie.Value);
                }
            }
        } catch (Exception e) {

        }
        return resultMap;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public void setSOTPCookieForDomainList(ReadableMap options) {
        if (PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 26163,
                new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        try {
            String key = options.getString("key");
            String value = options.getString("value");
            ReadableArray domainList = options.getArray("domainList");
            List<String> domainArray = new ArrayList<>();
            for (int i = 0; i < domainList.size(); i++) {
                domainArray.add(domainList.getString(i));
            }
            CookieManager.getInstance().setCookieForDomainList(key, value, domainArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public void setSOTPCookieForServiceCodeList(ReadableMap options) {
        if (PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 26162,
                new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        try {
            String key = options.getString("key");
            String value = options.getString("value");
            ReadableArray serviceCodeList = options.getArray("serviceCodeList");
            List<String> serviceCodes = new ArrayList<>();
            for (int i = 0; i < serviceCodeList.size(); i++) {
                serviceCodes.add(serviceCodeList.getString(i));
            }
            CookieManager.getInstance().setCookieForServiceCodeList(key, value, serviceCodes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
