/*
 * Connects the native SOTP cookie store, CookieManager, to JavaScript under the module name
 * "SOTPCookie". getSOTPCookie, setSOTPCookieForServiceCodeList and setSOTPCookieForDomainList run
 * their matching Sync method, then call back with the success map from CRNPluginManager. The Sync
 * setters catch every exception, so those callbacks report success even when nothing was stored.
 * Every method except getName first lets PatchProxy take the call over when it reports
 * isSupported.
 */
package ctrip.android.reactnative.modules;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeSOTPCookieSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.comm.CookieManager;
import ctrip.business.model.header.Extention;

import java.util.ArrayList;
import java.util.List;

@ReactModule(name = NativeSOTPCookieModule.NAME)
public class NativeSOTPCookieModule extends NativeSOTPCookieSpec {

	public static final String NAME = "SOTPCookie";
	public static ChangeQuickRedirect changeQuickRedirect;

	public NativeSOTPCookieModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	@NonNull
	public String getName() {

		return NAME;
	}

	@Override
	public void getSOTPCookie(final Callback cb) {
		if (PatchProxy.proxy(new Object[]{cb}, this, changeQuickRedirect, false, 26082, new Class[]{Callback.class}).isSupported) {
			return;
		}
		final WritableMap result = CRNPluginManager.buildSuccessMap();
		// The callback receives the same flattened cookie map that a synchronous caller would get.
		WritableMap result_data = getSOTPCookieSync();
		CRNPluginManager.gotoCallback(cb, result, result_data);
	}

	@Override
	public WritableMap getSOTPCookieSync() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26083, new Class[0]);
		if (proxyResult.isSupported) {
			return (WritableMap) proxyResult.result;
		}
		// Each Extention contributes its Key and Value, so a later cookie with the same Key
		// overwrites an earlier one. A null or empty list, or an exception while reading, yields
		// an empty or partly filled map instead of an error.
		WritableMap result_data = new WritableNativeMap();
		try {
			List<Extention> cookieList = CookieManager.getInstance().getAllCookies();
			if (cookieList != null && cookieList.size() > 0) {
				for (Extention extention : cookieList) {
					result_data.putString(extention.Key, extention.Value);
				}
			}
		} catch (Exception e) {
		}
		return result_data;
	}

	@Override
	public void setSOTPCookie(ReadableMap param, final Callback cb) {
		if (PatchProxy.proxy(new Object[]{param, cb}, this, changeQuickRedirect, false, 26084, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
			return;
		}
		CRNPluginManager.gotoCallback(cb, CRNPluginManager.buildSuccessMap());
	}

	@Override
	public void setSOTPCookieForServiceCodeList(ReadableMap param, final Callback cb) {
		if (PatchProxy.proxy(new Object[]{param, cb}, this, changeQuickRedirect, false, 26085, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
			return;
		}
		// This runs synchronously before the callback, so the callback fires only after the cookie
		// call has returned or failed.
		setSOTPCookieForServiceCodeListSync(param);
		CRNPluginManager.gotoCallback(cb, CRNPluginManager.buildSuccessMap());
	}

	@Override
	public void setSOTPCookieForServiceCodeListSync(ReadableMap param) {
		if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 26086, new Class[]{ReadableMap.class}).isSupported) {
			return;
		}

		// param must carry key, value and serviceCodeList. A missing array or any failure inside
		// CookieManager is caught and ignored, so nothing is stored and the caller is not told.
		try {
			String key = param.getString("key");
			String value = param.getString("value");

			ReadableArray serviceCodeList = param.getArray("serviceCodeList");
			// The bridge array is copied item by item into a List<String> for CookieManager; for
			// example, ["a","b"] becomes a two-element list in the same order.
			List<String> serviceCodes = new ArrayList<>();
			for (int i = 0; i < serviceCodeList.size(); i++) {
				serviceCodes.add(serviceCodeList.getString(i));
			}
			CookieManager.getInstance().setCookieForServiceCodeList(key, value, serviceCodes);
		} catch (Exception ignored) {
		}
	}

	@Override
	public void setSOTPCookieForDomainList(ReadableMap param, final Callback cb) {
		if (PatchProxy.proxy(new Object[]{param, cb}, this, changeQuickRedirect, false, 26087, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
			return;
		}
		// As with the service-code variant, the success callback follows whether or not storing
		// worked.
		setSOTPCookieForDomainListSync(param);
		CRNPluginManager.gotoCallback(cb, CRNPluginManager.buildSuccessMap());
	}

	@Override
	public void setSOTPCookieForDomainListSync(ReadableMap param) {
		if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 26088, new Class[]{ReadableMap.class}).isSupported) {
			return;
		}

		// Same rules as the service-code setter, except that it reads domainList and calls
		// setCookieForDomainList; a missing domainList is silently ignored.
		try {
			String key = param.getString("key");
			String value = param.getString("value");

			ReadableArray domainList = param.getArray("domainList");
			List<String> domains = new ArrayList<>();
			for (int i = 0; i < domainList.size(); i++) {
				domains.add(domainList.getString(i));
			}
			CookieManager.getInstance().setCookieForDomainList(key, value, domains);
		} catch (Exception ignored) {
		}
	}
}
