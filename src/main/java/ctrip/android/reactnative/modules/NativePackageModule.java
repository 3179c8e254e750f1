/*
 * Answers JavaScript requests for package information through the React Native module registered
 * as "Package". getPackageInfo builds a success map, gets its data from getPackageInfoSync, and
 * passes both to CRNPluginManager.gotoCallback, so the callback and synchronous entry points
 * return the same data. Both methods first call PatchProxy.proxy and return early when it reports
 * isSupported.
 */
package ctrip.android.reactnative.modules;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativePackageSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;

import org.json.JSONObject;

/**
 * 插件处理package模块
 */
@ReactModule(name = NativePackageModule.NAME)
public class NativePackageModule extends NativePackageSpec {

	/**
	 * JavaScript looks the module up by this name, and both getName and the ReactModule annotation
	 * read this constant, so they cannot drift apart.
	 */
	public static final String NAME = "Package";
	/**
	 * Static hook handed to every PatchProxy.proxy call in this class; nothing in the class
	 * assigns it.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public NativePackageModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	@NonNull
	public String getName() {

		return NAME;
	}

	@Override
	public void getPackageInfo(String packageName, final Callback cb) {
		if (PatchProxy.proxy(new Object[]{packageName, cb}, this, changeQuickRedirect, false, 26034, new Class[]{String.class, Callback.class}).isSupported) {
			return;
		}
		final WritableMap result = CRNPluginManager.buildSuccessMap();
		WritableMap result_data = getPackageInfoSync(packageName);
		CRNPluginManager.gotoCallback(cb, result, result_data);
	}

	@Override
	public WritableMap getPackageInfoSync(String packageName) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packageName}, this, changeQuickRedirect, false, 26035, new Class[]{String.class});
		if (proxyResult.isSupported) {
			return (WritableMap) proxyResult.result;
		}
		// The values are fixed: isPkgExist is always true and all three versions are 1111,
		// whatever packageName is, so only packageName echoes the input. If a put throws, the
		// stack trace is printed and whatever was already put is still converted by
		// ReactNativeJson.convertJsonToMap.
		JSONObject result_data = new JSONObject();
		try {
			result_data.put("isPkgExist", true); // 包是否存在
			result_data.put("packageName", packageName); // 包名称
			result_data.put("inUsePkgVersion", 1111); // 正在使用的包版本号
			result_data.put("inAppPkgVersion", 1111); // 内置包版本号
			result_data.put("requestPkgVersion", 1111); // 请求的包版本号
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ReactNativeJson.convertJsonToMap(result_data);
	}
}
