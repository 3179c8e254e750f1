/*
 * Bridges JavaScript calls from a hybrid web page to native features. Each @JavascriptInterface
 * method parses its command URL into an H5URLCommand, does the work and answers through
 * callBackToH5 under the command's callback tag. The work covers contact picking, device info, UBT
 * logging, business jobs, A/B and mobile config lookups, wheel and date pickers, and React Native
 * preloading. Most handlers post to mHandler, so dialogs and callbacks run there rather than on
 * the thread that invoked the JavaScript interface. init registers the plugin as the business
 * event listener of a fragment or web view; a picked contact then comes back through
 * callbackAddressToHybrid, which needs chooseContactFromAddressbook to have stored the callback
 * tag first.
 */
package ctrip.android.view.h5.plugin;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.ActivityIdentifyInterface;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.ui.wheel.CombWheelPickerView;
import ctrip.android.basebusiness.ui.wheel.OnWheelPickerCallback;
import ctrip.android.basebusiness.ui.wheeldatepicker.CtripWheelDatePickDialog;
import ctrip.android.basebusiness.utils.ContactsUtil;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.preloadv2.CRNInstanceManagerV2;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5.interfaces.H5BusinessEventListener;
import ctrip.android.view.h5.plugin.H5BusinessJob.BusinessResultListener;
import ctrip.android.view.h5.plugin.H5BusinessJob.eBusinessResultCode;
import ctrip.android.view.h5.util.ContactPermissionUtil;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5BusinessPluginBase extends H5Plugin implements
		H5BusinessEventListener {

	/**
	 * Static redirect consulted by PatchProxy at the start of most methods; when PatchProxy
	 * reports isSupported, the method returns at once, with the proxied result for methods that
	 * return a value.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Callback tag saved by chooseContactFromAddressbook and read later by
	 * callbackAddressToHybrid, because the contact result arrives through a separate listener
	 * call; a second request before the first completes overwrites it.
	 */
	private String chooseContactFromAddressbookCallbackName = null;

	public H5BusinessPluginBase() {
	}

	public H5BusinessPluginBase(H5Fragment activity) {
		super(activity);
	}

	public H5BusinessPluginBase(H5WebView view) {
		super(view);
	}

	@Override
	public void init(H5Fragment activity) {
		if (PatchProxy.proxy(new Object[] { activity }, this, changeQuickRedirect, false, 28800, new Class[] { H5Fragment.class }).isSupported) {
			return;
		}
		// Registering here is what routes fragment events such as callbackAddressToHybrid back to
		// this plugin.
		activity.setBusinessEventListener(this);
	}

	@Override
	public void init(H5WebView view) {
		if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 28801, new Class[] { H5WebView.class }).isSupported) {
			return;
		}
		// Same registration as the fragment overload, for a plugin bound directly to a web view.
		view.setBusinessEventListener(this);
	}

	@Override
	public void clear() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28802, new Class[0]).isSupported) {
			return;
		}
		super.clear();
	}

	/**
	 * 地址本回调
	 */
	@Override
	public void callbackAddressToHybrid(Uri uri) {
		if (PatchProxy.proxy(new Object[] { uri }, this, changeQuickRedirect, false, 28803, new Class[] { Uri.class }).isSupported) {
			return;
		}
		// A null uri, for example when no contact was picked, still answers the pending request,
		// with a null payload so the page is not left waiting.
		if (null == uri) {
			callBackToH5(this.chooseContactFromAddressbookCallbackName, null);
			return;
		}

		callBackToH5(this.chooseContactFromAddressbookCallbackName,
				wrapContactJson(h5Activity, uri));
	}

	/**
	 * Builds the payload {"name": ..., "phoneList": [{"电话": tel}]} from ContactsUtil's "username"
	 * and "tel" entries, with exactly one phone entry. putOpt drops a null name instead of storing
	 * it. If a JSONException interrupts the build, the partly filled object is still logged and
	 * returned.
	 */
	public static JSONObject wrapContactJson(Context context, Uri uri) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { context, uri }, null, changeQuickRedirect, true, 28809, new Class[] { Context.class, Uri.class });
		if (proxyResult.isSupported) {
			return (JSONObject) proxyResult.result;
		}

		JSONObject json = new JSONObject();
		try {
			Map<String, String> contactInfo = ContactsUtil
					.getConstactNameAndNum(context, uri);
			json.putOpt("name", contactInfo.get("username"));

			String tel = contactInfo.get("tel");
			JSONArray array = new JSONArray();
			JSONObject phoneObj = new JSONObject();
			phoneObj.put("电话", tel);
			array.put(phoneObj);

			json.put("phoneList", array);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.d("H5BusinessPlugin", "callbackAddressToHybrid()--->JSON Exception");
		}
		LogUtil.d("H5BusinessPlugin", "callbackAddressToHybrid()--->JSON :"
				+ json.toString());
		return json;
	}

	@JavascriptInterface
	public void chooseContactFromAddressbook(final String commandUrl) {
		if (PatchProxy.proxy(new Object[] { commandUrl }, this, changeQuickRedirect, false, 28807, new Class[] { String.class }).isSupported) {
			return;
		}
		writeLog(commandUrl);
		// Parsed into a final local so both dialog listeners can reach the callback tag after this
		// method returns.
		final H5URLCommand command = new H5URLCommand(commandUrl);
		chooseContactFromAddressbookCallbackName = command
				.getCallbackTagName();
		// With no host activity there is no dialog and no callback at all, and only the field
		// above is updated.
		if (h5Activity != null) {
			// 权限判断
			ContactPermissionUtil.showPermissionDialog(h5Activity,
					new IBaseDialogInterface.IbuttonOnClickListener() {

						@Override
						public void onClick() {
							if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28839, new Class[0]).isSupported) {
								return;
							}
							// Fires when the permission dialog's grant button is pressed;
							// readContact is empty in this class, so a subclass must supply the
							// actual contact reading.
							readContact();
						}
					}, new IBaseDialogInterface.IbuttonOnClickListener() {

						@Override
						public void onClick() {
							if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28840, new Class[0]).isSupported) {
								return;
							}
							// The refusal path answers at once with the error text "No
							// Permissions" and no data.
							callBackToH5(command.getCallbackTagName(), "No Permissions", null);
						}
					});
		}

	}

	@Override
	public void emptyInvoiceTitleCallback() {

	}

	@Override
	public void readContact() {

	}

	/**
	 * 读取验证码
	 */
	@JavascriptInterface
	public void readVerificationCodeFromSMS(String commandUrl) {
		if (PatchProxy.proxy(new Object[] { commandUrl }, this, changeQuickRedirect, false, 28805, new Class[] { String.class }).isSupported) {
			return;
		}

		writeLog(commandUrl);
		// Overwrites the shared urlCommand field inherited from H5Plugin before answering.
		urlCommand = new H5URLCommand(commandUrl);
		JSONObject verificationCodeJson = new JSONObject();
		try {
			// The reply always carries a verificationCode key whose value is an empty string; the
			// catch is there only because put declares JSONException.
			verificationCodeJson.put("verificationCode", "");
		} catch (Exception e) {
		}

		callBackToH5(urlCommand.getCallbackTagName(), verificationCodeJson);
	}

	@JavascriptInterface
	public void getDeviceInfo(String commandUrl) {
		if (PatchProxy.proxy(new Object[] { commandUrl }, this, changeQuickRedirect, false, 28804, new Class[] { String.class }).isSupported) {
			return;
		}
		writeLog(commandUrl);
		urlCommand = new H5URLCommand(commandUrl);
		// Captured as a final local because the shared urlCommand field may be replaced by another
		// request before the permission callback runs.
		final H5URLCommand command = urlCommand;
		Map<String, String> tagMap = new HashMap<String, String>();
		tagMap.put("from", "H5BusinessPluginBase");
		UBTLogUtil.logDevTrace("app_h5_getDeviceInfo", tagMap);
		// The request targets the current activity from the hybrid config, not h5Activity, and its
		// outcome arrives asynchronously in one of the two callbacks below.
		CTPermissionHelper.requestPermissions(HybridConfig.getHybridBusinessConfig().getCurrentActivity(), new String[] { Manifest.permission.READ_PHONE_STATE }, true, new CTPermissionHelper.CTPermissionCallback() {
			@Override
			public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
				if (PatchProxy.proxy(new Object[] { permissions, permissionResults }, this, changeQuickRedirect, false, 28829, new Class[] { String[].class, CTPermissionHelper.PermissionResult[].class }).isSupported) {
					return;
				}
				// Only the first permission and result are inspected; the device info is sent only
				// when that entry is READ_PHONE_STATE and it was granted. Empty or null arrays, or
				// a denial, answer "No Permissions".
				if (permissions != null && permissions.length > 0 && permissionResults != null && permissionResults.length > 0) {
					if (Manifest.permission.READ_PHONE_STATE.equals(permissions[0]) && permissionResults[0].grantResult == PackageManager.PERMISSION_GRANTED) {
						getDeviceInfoByFragment(command);
					} else {
						callBackToH5(command.getCallbackTagName(), "No Permissions", null);
					}
				} else {
					callBackToH5(command.getCallbackTagName(), "No Permissions", null);
				}
			}

			@Override
			public void onPermissionsError(String error, final String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {
				if (PatchProxy.proxy(new Object[] { error, permissions, permissionResults }, this, changeQuickRedirect, false, 28830, new Class[] { String.class, String[].class, CTPermissionHelper.PermissionResult[].class }).isSupported) {
					return;
				}
				// An error is only logged, and this path sends nothing to the page.
				LogUtil.e(TAG, "onPermissionsError----" + error);
			}
		});
	}

	@Override
	public void readSMS(H5URLCommand command) {
	}

	@Override
	public void getDeviceInfoByFragment(H5URLCommand command) {
		if (PatchProxy.proxy(new Object[] { command }, this, changeQuickRedirect, false, 28808, new Class[] { H5URLCommand.class }).isSupported) {
			return;
		}
		// Reached only after the phone-state permission was granted; the payload comes from
		// H5BusinessJob.getDeviceInfo.
		callBackToH5(command.getCallbackTagName(), H5BusinessJob.getDeviceInfo());
	}

	@JavascriptInterface
	public void checkAppPackageInfo(String commandUrl) {
		if (PatchProxy.proxy(new Object[] { commandUrl }, this, changeQuickRedirect, false, 28806, new Class[] { String.class }).isSupported) {
			return;
		}
		writeLog(commandUrl);
		H5URLCommand command = new H5URLCommand(commandUrl);
		String callbackTagName = command.getCallbackTagName();
		// Answers every call with a null payload, without reading the command's arguments.
		callBackToH5(callbackTagName, null);

	}

	/**
	 * 给H5回调异步业务结果，带上sequenceId；有error或失败码时返回对应的错误描述
	 */
	private void callbackBusinessResultToH5(String sequeneceId,
			String businesServcieType, eBusinessResultCode code,
			JSONObject info, String error) {
		if (PatchProxy.proxy(new Object[] { sequeneceId, businesServcieType, code, info, error }, this, changeQuickRedirect, false, 28819, new Class[] { String.class, String.class, eBusinessResultCode.class, JSONObject.class, String.class }).isSupported) {
			return;
		}
		// The second parameter carries the callback tag; when it is empty the result is dropped,
		// since there is no callback to answer.
		if (StringUtil.emptyOrNull(businesServcieType)) {
			return;
		}

		// A null info is replaced with an empty object so the sequenceId can always be attached,
		// letting the page match the reply to its request.
		if (info == null) {
			info = new JSONObject();
		}

		try {
			info.put("sequenceId", sequeneceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Error text takes priority over the result code. For example, error "timeout" is sent as
		// "(-204)timeout" even if the code is success. With no error, a non-success code is sent
		// as its description and a success code as no error.
		if (!StringUtil.emptyOrNull(error)) {
			callbackToH5InMainThread(businesServcieType, "(-204)" + error, info);
		} else {
			if (code != eBusinessResultCode.BusinessResultCode_Sucess) {
				callbackToH5InMainThread(businesServcieType,
						getBusinessResultCodeDesc(code), info);
			} else {
				callbackToH5InMainThread(businesServcieType, null, info);
			}
		}
	}

	private void callbackToH5InMainThread(final String tagName,
			final String errorCode, final JSONObject obj) {
		if (PatchProxy.proxy(new Object[] { tagName, errorCode, obj }, this, changeQuickRedirect, false, 28820, new Class[] { String.class, String.class, JSONObject.class }).isSupported) {
			return;
		}
		// Posts to mHandler instead of calling directly, so a business job can report its result
		// from whichever thread it finishes on.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28848, new Class[0]).isSupported) {
					return;
				}
				callBackToH5(tagName, errorCode, obj);
			}
		});

	}

	/**
	 * Maps two failure codes to "(-202)" and "(-203)" descriptions. A null code or any other code
	 * yields "", which callBackToH5 then receives as an empty error string.
	 */
	private String getBusinessResultCodeDesc(eBusinessResultCode code) {
		if (code == null) {
			return "";
		}
		String desc = "";
		if (code == eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist) {
			desc = "(-202) businessCode不支持";
		} else if (code == eBusinessResultCode.BusinessResultCode_Faild) {
			desc = "(-203) 业务处理失败";
		}
		return desc;
	}

	@JavascriptInterface
	public void sendUBTTrace(String url) {
		if (PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 28816, new Class[] { String.class }).isSupported) {
			return;
		}
		writeLog(url);
		final H5URLCommand command = new H5URLCommand(url);
		// Parsing happens on the caller's thread, while reading the arguments, logging and the
		// reply run on mHandler; when the command has no arguments dictionary nothing is logged
		// and no reply is sent.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28843, new Class[0]).isSupported) {
					return;
				}
				JSONObject urlDict = command.getArgumentsDict();
				if (urlDict != null) {
					JSONObject tagsObj = urlDict.optJSONObject("tags");
					// A missing traceName becomes "", and tag values are all turned into strings
					// by hashMapFromJSONObject.
					String traceName = urlDict.optString("traceName", "");//traceName
					HashMap<String, Object> tagsObjMap = hashMapFromJSONObject(tagsObj);//tags
					UBTLogUtil.logTrace(traceName, tagsObjMap);
					callBackToH5(command.getCallbackTagName(), null);
				}
			}
		});
	}

	@JavascriptInterface
	public void sendUBTMetrics(String url) {
		if (PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 28817, new Class[] { String.class }).isSupported) {
			return;
		}
		writeLog(url);
		final H5URLCommand command = new H5URLCommand(url);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28844, new Class[0]).isSupported) {
					return;
				}
				JSONObject urlDict = command.getArgumentsDict();
				if (urlDict != null) {
					JSONObject tagsObj = urlDict.optJSONObject("tags");
					String metricsName = urlDict.optString("metricsName", "");//metricsName
					// A missing or non-numeric numValue is logged as 0.
					double metricsNumValue = urlDict.optDouble("numValue", 0);//numValue
					HashMap<String, Object> tagsObjMap = hashMapFromJSONObject(tagsObj);//tags
					UBTLogUtil.logMetric(metricsName, metricsNumValue,
							tagsObjMap);
					callBackToH5(command.getCallbackTagName(), null);
				}
			}
		});
	}

	@JavascriptInterface
	public void sendUBTLog(String url) {
		if (PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 28812, new Class[] { String.class }).isSupported) {
			return;
		}
		writeLog(url);
		final H5URLCommand command = new H5URLCommand(url);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28842, new Class[0]).isSupported) {
					return;
				}
				JSONObject urlDict = command.getArgumentsDict();
				if (urlDict != null) {
					JSONObject tagsObj = urlDict.optJSONObject("tags");
					// The tags are converted here, but the map is not passed anywhere before the
					// reply.
					HashMap<String, Object> tagsObjMap = hashMapFromJSONObject(tagsObj);//tags
					callBackToH5(command.getCallbackTagName(), null);
				}
			}
		});
	}

	/**
	 * hybrid对外统一接口，用于响应H5业务请求.
	 * 按businessType找到业务方的H5BusinessJob，并交给它处理businessCode和jsonParam
	 */
	@JavascriptInterface
	public void doBusinessJob(String url) {
		if (PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 28818, new Class[] { String.class }).isSupported) {
			return;
		}
		writeLog(url);
		final H5URLCommand command = new H5URLCommand(url);
		// The job lookup and launch run on mHandler. The job's result comes back later through the
		// listener, which routes it through callbackBusinessResultToH5 and so posts again.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28845, new Class[0]).isSupported) {
					return;
				}
				JSONObject urlDict = command.getArgumentsDict();
				if (urlDict != null) {
					// A missing businessType becomes 0 and a missing sequenceId becomes "", which
					// is then echoed back unchanged.
					int businessType = urlDict.optInt("businessType", 0);
					String businessCode = urlDict.optString("businessCode", "");
					String sequeneceId = urlDict.optString("sequenceId", "");

					JSONObject jsonParam = urlDict.optJSONObject("jsonParam");
					H5BusinessJob hyBusiness = null;
					// The job is looked up only when jsonParam is present. Without jsonParam, or
					// with a type that has no registered job, the page gets "(-201)
					// businessType不支持".
					if (jsonParam != null) {
						hyBusiness = HybridConfig.getHybridBusinessConfig()
								.getBusinessJob(businessType);
					}

					if (hyBusiness != null) {
						try {
							hyBusiness
									.doBusinessJob(
											businessCode,
											h5Fragment != null ? h5Fragment : mfragment,
											jsonParam,
											new BusinessResultListener() {

												@Override
												public void businessResult(
														eBusinessResultCode resultCode,
														JSONObject businessInfo,
														String error) {
													if (PatchProxy.proxy(new Object[] { resultCode, businessInfo, error }, this, changeQuickRedirect, false, 28846, new Class[] { eBusinessResultCode.class, JSONObject.class, String.class }).isSupported) {
														return;
													}
													callbackBusinessResultToH5(
															sequeneceId,
															command.getCallbackTagName(),
															resultCode,
															businessInfo, error);
												}
											});
						} catch (Exception e) {

						}

					} else {
						callBackToH5(command.getCallbackTagName(),
								"(-201) businessType不支持", null);
					}
				}

			}
		});
	}

	@JavascriptInterface
	public void preloadRunCRNApplication(String url) {
		if (PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 28825, new Class[] { String.class }).isSupported) {
			return;
		}
		final H5URLCommand command = new H5URLCommand(url);
		// The arguments are read on the caller's thread, and the handler runnable below uses this
		// snapshot.
		final JSONObject argument = command.getArgumentsDict();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28838, new Class[0]).isSupported) {
					return;
				}
				// Every failure path below answers with "" rather than an error, except a
				// JSONException, such as a missing "crnurl" key, which is only printed and leaves
				// the page without a reply.
				if (h5Activity == null) {
					callBackToH5(command.getCallbackTagName(), "");
					return;
				}
				try {
					// Preloading proceeds only when the activity implements
					// ActivityIdentifyInterface; other hosts get "".
					if (h5Activity instanceof ActivityIdentifyInterface) {
						String crnUrl = argument.getString("crnurl");
						if (TextUtils.isEmpty(crnUrl)) {
							callBackToH5(command.getCallbackTagName(), "");
							return;
						}
						JSONObject crnParams = argument.has("paramJSON") ? argument
								.getJSONObject("paramJSON") : null;

						// paramJSON is re-parsed from org.json text into a fastjson object,
						// because runCRNApplication takes that type; the returned string is passed
						// back to the page as the payload.
						String ret = CRNInstanceManagerV2.getInstance()
								.runCRNApplication(h5Activity,
										new CRNURL(crnUrl),
										crnParams != null ? JSON
												.parseObject(crnParams
														.toString()) : null);
						callBackToH5(command.getCallbackTagName(), ret);
					} else {
						callBackToH5(command.getCallbackTagName(), "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	public void preloadCRNInstanceForBusiness(String url) {
		
	}

	/**
	 * Flattens a JSONObject to string values with optString, so a missing value becomes "". A null
	 * input returns null rather than an empty map, and the UBT call receives that null.
	 */
	private static HashMap<String, String> JSONObjectToHashMap(JSONObject obj) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { obj }, null, changeQuickRedirect, true, 28814, new Class[] { JSONObject.class });
		if (proxyResult.isSupported) {
			return (HashMap<String, String>) proxyResult.result;
		}

		if (obj == null) {
			return null;
		}
		HashMap<String, String> objMap = new HashMap<String, String>();
		Iterator<String> keyIterator = obj.keys();
		if (keyIterator != null) {
			while (keyIterator.hasNext()) {
				String key = keyIterator.next();
				String value = obj.optString(key, "");
				objMap.put(key, value);
			}
		}
		return objMap;
	}

	@JavascriptInterface
	public void trackUBTJSLog(String url) {
		if (PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 28813, new Class[] { String.class }).isSupported) {
			return;
		}

		writeLog(url);
		final H5URLCommand command = new H5URLCommand(url);
		// Runs entirely on the calling thread, with no post to mHandler.
		JSONObject urlDict = command.getArgumentsDict();
		if (urlDict != null) {
			String eventCode = urlDict.optString("code", "");
			JSONObject tagsObj = urlDict.optJSONObject("tags");

			HashMap<String, String> tagsObjMap = JSONObjectToHashMap(tagsObj);
			Map<String, String> resultMap = UBTLogPrivateUtil.trackJSLog(
					eventCode, tagsObjMap);

			// Only the "domain_lookup" event sends a reply, carrying the map returned by
			// trackJSLog; every other event code is tracked silently.
			if ("domain_lookup".equals(eventCode)) {
				callBackToH5(command.getCallbackTagName(), resultMap);
			}
		}
	}

	/**
	 * Copies entries while keeping their original JSON value types, and returns an empty map
	 * instead of null for a null input. A JSONException stops the copy and returns the entries
	 * gathered so far.
	 */
	@NonNull
	private HashMap<String, Object> getMapFromJson(JSONObject json) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { json }, this, changeQuickRedirect, false, 28811, new Class[] { JSONObject.class });
		if (proxyResult.isSupported) {
			return (HashMap) proxyResult.result;
		}
		HashMap<String, Object> hashMap = new HashMap<>();
		if (json == null) {
			return hashMap;
		}
		Iterator<String> iterator = json.keys();
		if (iterator == null) {
			return hashMap;
		}
		try {
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object value = json.get(key);
				hashMap.put(key, value);
			}
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * Unlike getMapFromJson, this stores every value as its toString text and returns null for a
	 * null input. For example, {"a":1,"b":{"c":2}} becomes "a" mapped to "1" and "b" mapped to the
	 * text {"c":2}.
	 */
	private HashMap<String, Object> hashMapFromJSONObject(JSONObject obj) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { obj }, this, changeQuickRedirect, false, 28815, new Class[] { JSONObject.class });
		if (proxyResult.isSupported) {
			return (HashMap<String, Object>) proxyResult.result;
		}

		if (obj == null) {
			return null;
		}
		HashMap<String, Object> objMap = new HashMap<String, Object>();
		Iterator<String> keyIterator = obj.keys();
		if (keyIterator != null) {
			try {
				while (keyIterator.hasNext()) {
					String key = keyIterator.next();
					Object value = obj.get(key).toString();
					objMap.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return objMap;
	}

	@JavascriptInterface
	public void showPickerView(String url) {
		if (PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 28822, new Class[] { String.class }).isSupported) {
			return;
		}


		//防止连点
		long mNowTime = System.currentTimeMillis();
		// Debounce: a call within 500 ms of the last accepted one is ignored with no reply. For
		// example, accepted at t=1000, a call at 1300 is dropped, and one at 1600 proceeds and
		// resets the stamp.
		if (mNowTime - mPickerLastTime < 500) {
			return;
		}

		mPickerLastTime = System.currentTimeMillis();


		writeLog(url);
		final H5URLCommand command = new H5URLCommand(url);
		JSONObject urlDict = command.getArgumentsDict();
		if (urlDict != null) {
			final JSONObject rawDataDic = urlDict.optJSONObject("rawDataDic");
			final JSONObject sortDataDic = urlDict.optJSONObject("sortDataDic");
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28832, new Class[0]).isSupported) {
						return;
					}
					// Without rawDataDic there is nothing to show, so the page gets a null reply
					// at once.
					if (rawDataDic == null) {
						callBackToH5(command.getCallbackTagName(), null);
						return;
					}
					final Dialog dlg;
					try {
						dlg = new Dialog(h5Activity,
								R.style.WheelPickerDialogStyle);
						CombWheelPickerView pickerView = (CombWheelPickerView) View
								.inflate(h5Activity,
										R.layout.common_wheel_picker_layout,
										null);
						// A minimum width of 2000 px, set together with the MATCH_PARENT layout
						// params below, makes the picker span the dialog window.
						pickerView.setMinimumWidth(2000);
						pickerView.setWheelDataJSON(rawDataDic, sortDataDic);
						pickerView
								.setOnWheelPickerCallback(new OnWheelPickerCallback() {

									@Override
									public void onWheelPickerCancel() {
										if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28833, new Class[0]).isSupported) {
											return;
										}
										// Both cancel and success answer the page before
										// dismissing, so each dialog produces exactly one reply
										// through these callbacks.
										callBackToH5(
												command.getCallbackTagName(),
												null);
										dlg.dismiss();
									}

									@Override
									public void onWheelPickerSuccess(
											Map<String, String> wheelValues) {
										if (PatchProxy.proxy(new Object[] { wheelValues }, this, changeQuickRedirect, false, 28834, new Class[] { Map.class }).isSupported) {
											return;
										}
										callBackToH5(
												command.getCallbackTagName(),
												wheelValues);
										dlg.dismiss();
									}
								});
						pickerView.updatePickerView();
						WindowManager.LayoutParams layoutParams = dlg
								.getWindow().getAttributes();
						layoutParams.x = 0;
						// The window sits at the bottom gravity with a y offset of -1000 applied
						// through onWindowAttributesChanged; these values shape where the sheet
						// appears.
						layoutParams.y = -1000;
						layoutParams.gravity = Gravity.BOTTOM;
						dlg.onWindowAttributesChanged(layoutParams);
						dlg.setCanceledOnTouchOutside(true);
						dlg.setCancelable(true);
						dlg.setContentView(pickerView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						dlg.show();
					} catch (Throwable e) {
						callBackToH5(command.getCallbackTagName(), null);
						LogUtil.e(
								"H5BusinessPlugin hybrid WheelViewPicker exception broke: "
										+ e.getMessage());
					}
				}
			});

		}
	}

	@JavascriptInterface
	public void getABTestingInfo(String url) {
		if (PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 28821, new Class[] { String.class }).isSupported) {
			return;
		}
		writeLog(url);
		final H5URLCommand command = new H5URLCommand(url);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28831, new Class[0]).isSupported) {
					return;
				}
				JSONObject urlDict = command.getArgumentsDict();
				JSONObject attr = null;
				if (urlDict != null) {
					String expcode = urlDict.optString("expCode", "");
					JSONObject statisticJson = urlDict
							.optJSONObject("statisticsMeta");
					HashMap<String, Object> statisticMap = null;
					// Statistic keys are trimmed before lookup, so a key " k" is read as "k". If
					// the trimmed key is absent, get throws, and that entry alone is skipped.
					if (statisticJson != null) {
						Iterator<String> iterator = statisticJson.keys();
						statisticMap = new HashMap<String, Object>();
						while (iterator.hasNext()) {
							String key = iterator.next();
							key = key.trim();
							Object value;
							try {
								value = statisticJson.get(key);
								statisticMap.put(key, value);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					CtripABTestingManager.CtripABTestResultModel ctripABTestResultModel = CtripABTestingManager
							.getInstance().getABTestResultModelByExpCode(expcode,
									statisticMap);
					// attr stays null when there are no arguments or no experiment matches the
					// code, and the page then receives a null payload.
					if (null != ctripABTestResultModel) {
						attr = new JSONObject();
						try {
							attr.put("ExpCode", ctripABTestResultModel.expCode);
							attr.put("BeginTime",
									ctripABTestResultModel.beginTime);
							attr.put("EndTime", ctripABTestResultModel.endTime);
							attr.put("ExpVersion",
									ctripABTestResultModel.expVersion);
							attr.put("ExpDefaultVersion",
									ctripABTestResultModel.expDefaultVersion);
							attr.put("State", ctripABTestResultModel.state);
							attr.put("Attrs", ctripABTestResultModel.attrs);
							attr.put("ExpResult",
									ctripABTestResultModel.expResult);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				callBackToH5(command.getCallbackTagName(), attr);
			}
		});

	}

	/**
	 *
	 * hybrid对外统一接口，用于响应H5关于移动配置的请求，按category返回配置内容
	 */
	@JavascriptInterface
	public void getMobileConfig(String url) {
		if (PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 28823, new Class[] { String.class }).isSupported) {
			return;
		}
		final H5URLCommand command = new H5URLCommand(url);
		final JSONObject arguments = command.getArgumentsDict();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28835, new Class[0]).isSupported) {
					return;
				}
				String category = null;
				try {
					// A missing "category" key or a null arguments object throws here, and either
					// case falls through to the (-404) reply below.
					category = arguments.getString("category");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (StringUtil.emptyOrNull(category)) {
					callBackToH5(command.getCallbackTagName(),
							"(-404)category参数为空", null);
					return;
				}
				CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel = CtripMobileConfigManager
						.getMobileConfigModelByCategory(category);
				Map<String, String> result = new HashMap<String, String>();
				// A category with no config model still answers successfully, with "content" set
				// to null rather than an error.
				if (ctripMobileConfigModel != null) {
					result.put("content",
							ctripMobileConfigModel.configContent);

					callBackToH5(command.getCallbackTagName(), result);
				} else {
					result.put("content", null);
					callBackToH5(command.getCallbackTagName(), result);
				}

			}
		});

	}

	@JavascriptInterface
	public void selectDate(String url) {
		if (PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 28824, new Class[] { String.class }).isSupported) {
			return;
		}

		final H5URLCommand command = new H5URLCommand(url);
		final JSONObject arguments = command.getArgumentsDict();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28836, new Class[0]).isSupported) {
					return;
				}
				// Unparsable or missing values keep their defaults: years 0, date -1 and an empty
				// title; the years are read as strings, not numbers.
				int minDisplayYear = 0;
				int maxDisplayYear = 0;
				String title = "";
				try {
					minDisplayYear = Integer.parseInt(arguments
							.getString("minDisplayYear"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					maxDisplayYear = Integer.parseInt(arguments
							.getString("maxDisplayYear"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				long date = -1;
				try {
					date = arguments.getLong("date");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					title = arguments.getString("title");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Calendar birthCalendar = Calendar.getInstance();
				Calendar maxCalendar = Calendar.getInstance();
				Calendar minCalendar = Calendar.getInstance();
				// Years outside the defaults change only the year field, so the bounds keep
				// today's month and day. With the min year left at 0, the lower bound sits in year
				// 0.
				minCalendar.set(Calendar.YEAR, minDisplayYear);

				// The upper bound moves only when it is positive and above the minimum; for
				// example, min 1950 and max 2000 gives year 2000, while max 0 keeps the current
				// date.
				if (maxDisplayYear > minDisplayYear && maxDisplayYear > 0) {
					maxCalendar.set(Calendar.YEAR, maxDisplayYear);
				}
				// A date of -1 means none was given, so the wheel starts at the current date.
				if (date != -1) {
					birthCalendar.setTimeInMillis(date);
				}

				CtripWheelDatePickDialog mWheelDateDialog = null;
				mWheelDateDialog = new CtripWheelDatePickDialog(h5Activity,
						birthCalendar, minCalendar, maxCalendar,
						new CtripWheelDatePickDialog.OnDateChangedListener() {
							@Override
							public void birthDateChanged(int year,
									int monthOfYear, int dayOfMonth) {
								if (PatchProxy.proxy(new Object[] { new Integer(year), new Integer(monthOfYear), new Integer(dayOfMonth) }, this, changeQuickRedirect, false, 28837, new Class[] { int.class, int.class, int.class }).isSupported) {
									return;
								}
								Calendar calendar = Calendar.getInstance();
								// The listener's month is 1-based while Calendar's is 0-based; for
								// example, 1990, 5, 20 becomes Calendar month 4, which is May 20
								// 1990. The time of day is kept from the current clock.
								calendar.set(year, monthOfYear - 1, dayOfMonth);
								callBackToH5(command.getCallbackTagName(),
										calendar.getTimeInMillis() * 1.0);
							}
						});
				mWheelDateDialog.setTitle(title);
				mWheelDateDialog.show();

			}
		});
	}

	/**
	 * Timestamp of the last accepted showPickerView call, shared by all picker requests on this
	 * plugin instance for the 500 ms debounce.
	 */
	private long mPickerLastTime = 0;
}
