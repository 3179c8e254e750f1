/*
 * Shows a toast for React Native callers. The params map is converted to a ToastBean, a null
 * conversion is answered with a failed callback, and otherwise the text is shown on the UI thread.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CRNToastPlugin implements CRNPlugin {

	@CRNPluginMethod("show")
	public void show(Activity act, String moduleName, ReadableMap params, final Callback callback) {
		final ToastBean toastBean = ReactNativeJson.convertToPOJO(params, ToastBean.class);
		if (toastBean == null) {
			CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(moduleName, "params error"));
			return;
		}
		// Posted to the UI thread because the caller's thread may differ; success sends no
		// callback.
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.show(toastBean.text);
			}
		});
	}

	@Override
	public String getPluginName() {
		return "Toast";
	}

	private static class ToastBean {
		public String text;
		public int duration;
	}
}
