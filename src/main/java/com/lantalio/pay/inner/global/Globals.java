/*
 * Lazily creates one process-wide holder for the application context, app and device info, and the
 * version strings of two components, all read once in the private constructor. getInstance builds
 * that instance while holding a lock on the class. Both component versions come from the same
 * version-info JSON array, each matched by its packageName. The risk-control payload is built on
 * first request from RC and cached until setRiskInfo replaces it.
 */
package com.lantalio.pay.inner.global;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.lib.riskcontrol.RC;
import com.lantalio.pay.inner.global.core.AppInfo;
import com.lantalio.pay.inner.global.core.DeviceInfo;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.tools.log.QLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会存在一些全局需要用的对象
 */
public class Globals {
	private final Context mContext;
	private final AppInfo mAppInfo;
	private final DeviceInfo mDeviceInfo;
	private final String mPayComponentId;
	private final String mBrowserComponentId;
	
	private static Globals sGglobal = null;
	private String mRiskInfo;

	/**
	 * Runs from getInstance only. The AppInfo and DeviceInfo objects are built from the context
	 * that QApplication returns, so that context must exist before the first getInstance call.
	 */
	private Globals() {
		mContext = QApplication.getContext();
		mAppInfo = AppInfo.newInstance(mContext);
		mDeviceInfo = DeviceInfo.newInstance(mContext);
		mPayComponentId = parsePayComponentId();
		mBrowserComponentId = parseBrowserComponentId();
	}

	public static Globals getInstance() {
		synchronized (Globals.class) {
			if (sGglobal == null) {
				sGglobal = new Globals();
			}
		}
		return sGglobal;
	}

	public Context getContext() {
		return mContext;
	}

	public AppInfo getAppInfo() {
		return mAppInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}
	
	public String getPayComponentId() {
		return mPayComponentId;
	}
	
	public String getBrowserComponentId() {
		return mBrowserComponentId;
	}
	
	/**
	 * Gets the version of the "com.lantalio.pay" entry from the JSON array of version info. If
	 * several entries match, the last one wins. Returns "" when none matches or the data cannot be
	 * parsed.
	 */
	private String parsePayComponentId() {
		String componentId = "";
		String versionInfo = QApplication.getVersionInfo();
		QLog.e("CIDS", versionInfo, new Object[0]);
		try {
			JSONArray cids = new JSONArray(versionInfo);
			for(int i=0; i<cids.length(); i++) {
				JSONObject cid = cids.getJSONObject(i);
				// Entries without packageName are skipped. If an element is not an object, or a
				// matching entry lacks version, an exception is thrown and logged, and the method
				// returns whatever match was stored before the failure.
				if(cid.has("packageName")) {
					String packageName = cid.getString("packageName");
					if(!TextUtils.isEmpty(packageName) && packageName.equals("com.lantalio.pay")) {
						componentId = cid.getString("version");
					}
				}
			}
		} catch(Exception e) {
			QLog.e("Get componentId error!", e);
		}
		return componentId;
	}
	/**
	 * Same parsing as the pay component, but for "com.lantalio.atom.browser".
	 */
	private String parseBrowserComponentId() {
		String componentId = "";
		String versionInfo = QApplication.getVersionInfo();
		QLog.e("CIDS", versionInfo, new Object[0]);
		try {
			JSONArray cids = new JSONArray(versionInfo);
			for(int i=0; i<cids.length(); i++) {
				JSONObject cid = cids.getJSONObject(i);
				if(cid.has("packageName")) {
					String packageName = cid.getString("packageName");
					if(!TextUtils.isEmpty(packageName) && packageName.equals("com.lantalio.atom.browser")) {
						componentId = cid.getString("version");
					}
				}
			}
		} catch(Exception e) {
			QLog.e("Get componentId error!", e);
		}
		return componentId;
	}
	
	public String getRiskInfo() {
		// A null or empty cache triggers a build: the risk-control info is wrapped under the key
		// platform and stored. If the JSON work throws, nothing is stored, so the previous value
		// (null at first) is returned and the next call tries again.
		if(TextUtils.isEmpty(mRiskInfo)) {
			try {
				JSONObject riskJsonObject = new JSONObject();				
				riskJsonObject.put("platform", new JSONObject(RC.getRiskControlInfo(getContext())));
				setRiskInfo(riskJsonObject.toString());
			} catch(JSONException e) {
				ExceptionUtils.printLog(e);
			}
		}
		return mRiskInfo;
	}
	
	/**
	 * getRiskInfo also stores its built payload through this setter. Setting null or an empty
	 * string makes the next getRiskInfo rebuild the payload.
	 */
	public void setRiskInfo(String riskInfo) {
		mRiskInfo = riskInfo;
	}
}
