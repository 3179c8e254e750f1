/*
 * Stands in for NetworkInfo.getType and WifiInfo.getMacAddress, as the Proxy and TargetClass
 * annotations mark, and asks PrivacyManager on each call how to answer. In listen mode the real
 * value passes through. In inject mode a PrivacyCache entry is returned, filled from the real call
 * on a miss. Any other action gets a blank value. DeviceInfo2 reads its network type and MAC
 * through these methods.
 */
package com.alipay.sdk.device;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.util.Log;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import firewall.PrivacyManager;
import firewall2.FirewallHelper;
import firewall3.PrivacyCache;

public class NetworkHooks {

	private NetworkHooks() {}

	@Proxy("getType")
	@TargetClass("android.net.NetworkInfo")
	static  int networkInfoGetType(NetworkInfo info) {
		// The returned action picks one of three branches; the last one gives -1, which matches no
		// real connection type.
		ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.NetworkInfo", "getType");
		if (ActionType.listen.equals(actionType)) {
			// 非拦截模式
			return info.getType();
		} else if (ActionType.inject.equals(actionType)) {
			// 读取缓存
			String cachedValue = PrivacyCache.getInstance().load("android.net.NetworkInfo:getType");
			if (cachedValue == null) {
				// 缓存不存在
				try {
					cachedValue = String.valueOf(info.getType());
				} catch (Exception e) {
					Log.e("NetworkInfoHook", e.toString());
					// The failure marker is cached like a real value, so calls made while the
					// entry lasts do not retry the platform call.
					cachedValue = "-1";
				}
				// 写入缓存
				PrivacyCache.getInstance().store("android.net.NetworkInfo:getType", cachedValue, 60);
			}
			// The cache holds strings, so the stored type is parsed back into an int.
			return Integer.parseInt(cachedValue);
		} else {
			return -1;
		}
	}

	@Proxy("getMacAddress")
	@TargetClass("android.net.wifi.WifiInfo")
	static  String wifiInfoGetMacAddress(WifiInfo info) {
		ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.net.wifi.WifiInfo", "getMacAddress");
		if (ActionType.listen.equals(actionType)) {
			// 非拦截模式
			return info.getMacAddress();
		} else if (ActionType.inject.equals(actionType)) {
			// 读取缓存
			String cachedValue = PrivacyCache.getInstance().load("android.net.wifi.WifiInfo:getMacAddress");
			if (cachedValue == null) {
				// 缓存不存在
				try {
					cachedValue = info.getMacAddress();
				} catch (Exception e) {
					Log.e("WifiInfoHook", e.toString());
					// A failed MAC read is cached as an empty string, which DeviceInfo2 turns into
					// its default MAC.
					cachedValue = "";
				}
				// 写入缓存
				PrivacyCache.getInstance().store("android.net.wifi.WifiInfo:getMacAddress", cachedValue, 300);
			}
			// The MAC entry is stored with 300, against 60 for the type entry.
			return cachedValue;
		} else {
			return "";
		}
	}
}
