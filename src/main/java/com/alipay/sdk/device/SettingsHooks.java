/*
 * Stands in for Settings.Secure.getString, using the same listen, inject and blank branches as
 * NetworkHooks. Callers get the real setting, a cached one, or an empty string.
 */
package com.alipay.sdk.device;

import android.content.ContentResolver;
import android.util.Log;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;
import firewall3.PrivacyCache;

public class SettingsHooks {

	private SettingsHooks() {}

	@Proxy("getString")
	@TargetClass("android.provider.Settings$Secure")
	static String secureSettingsGetString(ContentResolver contentResolver, String name) {
		ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.provider.Settings$Secure", "getString");
		if (ActionType.listen.equals(actionType)) {
			// 非拦截模式
			return SecureSettings.getString(contentResolver, name);
		} else if (ActionType.inject.equals(actionType)) {
			// Only android_id is served in inject mode and every other name comes back empty. That
			// is why the single cache key needs no setting name in it.
			if (!"android_id".equals(name)) {
				return "";
			}
			// 读取缓存
			String cachedValue = PrivacyCache.getInstance().load("android.provider.Settings$Secure:getString");
			if (cachedValue == null) {
				// 缓存不存在
				try {
					cachedValue = SecureSettings.getString(contentResolver, name);
				} catch (Exception e) {
					Log.e("SettingsHook", e.toString());
					// A failed read caches an empty string, so later calls return it without
					// retrying while the entry lasts.
					cachedValue = "";
				}
				// 写入缓存
				PrivacyCache.getInstance().store("android.provider.Settings$Secure:getString", cachedValue, 60);
			}
			return cachedValue;
		} else {
			return "";
		}
	}
}
