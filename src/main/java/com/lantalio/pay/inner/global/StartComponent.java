/*
 * Static helpers that open other screens by building scheme strings and passing them to
 * SchemeDispatcher, mostly with separate Activity and Fragment overloads. Parameters are usually
 * packed into a JSON object, URL-encoded as UTF-8 and appended as a param query value, along with
 * the caller's response code or UN_USE_RESPONSE_CODE when no result is wanted. Many builders catch
 * any exception and only log it, so a failed launch stays silent to the caller. The web-view
 * helpers instead fall back to the caller's own qOpenWebView, gotoSchemeOld starts a plain VIEW
 * intent, and sendQadInfo posts a local broadcast.
 */
package com.lantalio.pay.inner.global;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 提供各种scheme替换startActivity
 */
public class StartComponent {

	/**
	 * Request code used by gotoScheme and gotoAdWebView, which expect no result back.
	 */
	private static final int UN_USE_RESPONSE_CODE = -1;
	/**
	 * Key under which a non-empty payParam is stored in the password screen's JSON param.
	 */
	private static final String CASHIER_INFO = "cashierInfo";
	private static final String SCHEME_FAST_LOGIN = "http://mob.uc.qunar.com/fastlogin";

	public static void gotoLoginWithOtherRequest(Fragment fragment, String param,
			int responseCode) {
		try {
			// The caller's param is encoded whole, so spaces become + and reserved characters
			// become %XX; for example a b&c becomes a+b%26c. The Activity overload below builds
			// the identical scheme.
			String param2 = URLEncoder.encode(param, "UTF-8");
			String scheme = "http://mob.uc.qunar.com/login?param=" + param2;
			SchemeDispatcher.sendSchemeForResult(fragment, scheme, responseCode);
		} catch (UnsupportedEncodingException e) {
			QLog.e(e);
		}
	}
	public static void gotoLoginWithOtherRequest(Activity activity, String param,
		int responseCode) {
		try {
			String param2 = URLEncoder.encode(param, "UTF-8");
			String scheme = "http://mob.uc.qunar.com/login?param=" + param2;
			SchemeDispatcher.sendSchemeForResult(activity, scheme, responseCode);
		} catch (UnsupportedEncodingException e) {
			QLog.e(e);
		}
	}

	public static void gotoUCFastLoginOnPay(Fragment fragment,
			String payParams, int responseCode) {
		try {
			// The pay parameters travel as a string field inside the JSON. They are therefore
			// escaped twice: first by JSON quoting, then by URLEncoder, where braces and quotes
			// become %7B and %22.
			JSONObject json = new JSONObject();
			json.put("loginT", 21);
			json.put("paramJsonStr", payParams);
			json.put("keySourcePage", 1);
			json.put("usetype", 1);
			String param2 = URLEncoder.encode(json.toString(), "UTF-8");
			String host = "http://mob.uc.qunar.com/fastlogin?param=" + param2;
			SchemeDispatcher.sendSchemeForResult(fragment, host, responseCode);
		} catch (Exception e) {
			QLog.e(e);
		}
	}

	/**
	 * 普通登录
	 */
	public static void gotoUCFastLoginNormal(Activity activity, int responseCode) {
		JSONObject json = new JSONObject();
		try {
			// Only loginT 0 is sent, which encodes to param=%7B%22loginT%22%3A0%7D.
			json.put("loginT", 0);
			String param2 = URLEncoder.encode(json.toString(), "UTF-8");
			String host = "http://mob.uc.qunar.com/fastlogin?param=" + param2;
			SchemeDispatcher.sendSchemeForResult(activity, host, responseCode);
		} catch (Exception e) {
			QLog.e(e);
		}
	}

	/**
	 * 普通登录，设置Origin
	 */
	public static void gotoUCFastLoginNormalWithOrigin(Activity activity, int responseCode, String origin) {
		JSONObject json = new JSONObject();
		try {
			json.put("loginT", 0);
			// Otherwise identical to gotoUCFastLoginNormal. JSONObject.put with a null value
			// removes the key, so a null origin yields the same scheme as the plain variant.
			json.put("origin", origin);
			String param2 = URLEncoder.encode(json.toString(), "UTF-8");
			String host = "http://mob.uc.qunar.com/fastlogin?param=" + param2;
			SchemeDispatcher.sendSchemeForResult(activity, host, responseCode);
		} catch (Exception e) {
			QLog.e(e);
		}
	}

	/**
	 * 普通登录
	 */
	public static void gotoUCFastLoginNormal(Fragment fragment, int responseCode) {
		JSONObject json = new JSONObject();
		try {
			json.put("loginT", 0);
			String param2 = URLEncoder.encode(json.toString(), "UTF-8");
			String host = "http://mob.uc.qunar.com/fastlogin?param=" + param2;
			SchemeDispatcher.sendSchemeForResult(fragment, host, responseCode);
		} catch (Exception e) {
			QLog.e(e);
		}
	}

	public static void gotoHotelRedEnvelopeExchangeActivity(Activity activity,
			int responseCode) {
		String schema_scheme = "http://hotel.qunar.com/hotelRedEnvelopeExchange";
		// Routed through gotoSchemeCore so that the caller's responseCode is passed on.
		gotoSchemeCore(activity, schema_scheme, responseCode);
	}

	public static void gotoHotelRedPacketListActivity(Activity activity) {
		String schema_scheme = "http://hotel.qunar.com/hotelRedPacket";
		try {
			JSONObject json = new JSONObject();
			// Asks the target to open tab index 2. It is sent with sendScheme rather than the
			// for-result call, so no request code is attached.
			json.put(SCHEME_HOTEL_REDPACKETLIST_TABINDEX, 2);
			String param2 = URLEncoder.encode(json.toString(), "UTF-8");
			String scheme = schema_scheme + "?param=" + param2;
			SchemeDispatcher.sendScheme(activity, scheme);
		} catch (Exception e) {
			QLog.e(e);
		}
	}

	public static void startNoControllerBarWebForResult(Activity activity,
			String dispatcherUrl, String exchg, int requestCode) {
		// exchg is appended raw and the whole url is then encoded once. hideType=1 is added after
		// encoding, so it becomes a parameter of the outer web scheme, not of the inner url. For
		// example, dispatcher a/b with exchg x gives url=a%2Fb%3Fexchg%3Dx&hideType=1.
		String url = dispatcherUrl + "?exchg=" + exchg;
		try {
			String param = URLEncoder.encode(url, "UTF-8") + "&hideType="
					+ 1;
			String scheme = Constants.SCHEME_QUNARAPHONE() + "://web/url?url="
					+ param;
			SchemeDispatcher
					.sendSchemeForResult(activity, scheme, requestCode);
		} catch (Exception e) {
			QLog.e(e);
		}
	}

	public static void gotoUCConfirmActivity(Fragment fragment, int responseCode) {
		try {
			JSONObject json = new JSONObject();
			// jumpFrom is fixed at 1 in the JSON param.
			json.put(SCHEME_UC_SIMPWD_JUMPFROM, 1);
			String param2 = URLEncoder.encode(json.toString(), "UTF-8");
			String host = "http://mob.uc.qunar.com/confirm?param=" + param2;
			SchemeDispatcher.sendSchemeForResult(fragment, host, responseCode);
		} catch (Exception e) {
			QLog.e(e);
		}
	}

	/**
	 * 回到主板
	 */
	public static void backtoMainActivity(Activity activity) {
		String homeSchema = "http://gloryhome.qunar.com";
		SchemeDispatcher.sendSchemeAndClearStack(activity, homeSchema);
	}

	/**
	 * 回到个人中心
	 * 
	 * @param activity
	 */
	public static void backToUserCenter(Activity activity) {
		String userCenterSchema = "http://mob.uc.qunar.com";
		SchemeDispatcher.sendSchemeAndClearStack(activity, userCenterSchema);
	}

	/**
	 * schema跳转
	 * 
	 * @param activity
	 * @param scheme
	 */
	public static void gotoScheme(Activity activity, String scheme) {
		// No result is wanted here, so -1 is passed as the request code.
		gotoSchemeCore(activity, scheme, UN_USE_RESPONSE_CODE);
	}

	private static void gotoSchemeCore(Activity activity, String scheme,
			int responseCode) {
		SchemeDispatcher.sendSchemeForResult(activity, scheme, responseCode);
	}

	/**
	 * schema跳转
	 * 
	 * @param fragment
	 * @param scheme
	 */
	public static void gotoScheme(Fragment fragment, String scheme) {
		gotoSchemeCore(fragment, scheme, UN_USE_RESPONSE_CODE);
	}

	private static void gotoSchemeCore(Fragment fragment, String scheme,
			int responseCode) {
		SchemeDispatcher.sendSchemeForResult(fragment, scheme, responseCode);
	}

	/**
	 * 用ACTION_VIEW的Intent打开指定地址
	 * 
	 * @param object
	 * @param action
	 */
	public static void gotoSchemeOld(Object object, String action) {
		// Bypasses SchemeDispatcher. The CLEAR_TOP and SINGLE_TOP flags make the platform reuse an
		// existing instance of the target and finish the activities above it. The attached bundle
		// is empty, and an object that is neither a Fragment nor an Activity is ignored without
		// error.
		Intent localIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(action));
		Bundle bundle = new Bundle();
		localIntent.putExtras(bundle);
		localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (object instanceof Fragment) {
			((Fragment)object).startActivity(localIntent);
		} else if (object instanceof Activity) {
			((Activity)object).startActivity(localIntent);
		}
	}

	/**
	 * 找回UC
	 */
	public static void gotoUCFindPwdActivity(Activity activity, int responseCode) {
		String scheme = "http://mob.uc.qunar.com//findpwd?onlyLoginUser=true";
		SchemeDispatcher.sendSchemeForResult(activity, scheme, responseCode);
	}

	/**
	 * 找回UC
	 */
	public static void gotoUCFindPwdActivity(Fragment fragment, int responseCode) {
		String scheme = "http://mob.uc.qunar.com//findpwd?onlyLoginUser=true";
		SchemeDispatcher.sendSchemeForResult(fragment, scheme, responseCode);
	}

	/**
	 * Base of the password-verification scheme, built from the app scheme prefix in Constants when
	 * the class initializes; the gotoTransparentInputPasswordActivity overloads append their query
	 * to it.
	 */
	private static final String SCHEME_FOR_SIMPLE_PWD = Constants.SCHEME_QUNARAPHONE()
																					+ "://uc/inputspwd";
	public static final String SCHEME_FOR_COUNTRY_PRE_NUM = Constants.SCHEME_QUNARAPHONE() 
																			+ "://uc/countryPreNum";
	public static final String SCHEME_FOR_ALIPAY_AUTH = Constants.SCHEME_QUNARAPHONE()
																		+ "://pcenter/getAlipayAuthCode";
	public static final String SCHEME_FOR_BINDCARD_AUTH = Constants.SCHEME_QUNARAPHONE()
																		  + "://pay/authbindcard";
	/**
	 * 实名认证
	 */
	public static final String SCHEME_FOR_REALNAME_AUTH = Constants.SCHEME_QUNARAPHONE()
																		   + "://pay/realnameauth";
	private static final String SCHEME_UC_SIMPWD_JUMPFROM = "jumpFrom";
	private static final String SCHEME_HOTEL_REDPACKETLIST_TABINDEX = "tabIndex";

	/**
	 * 安全验证
	 */
	public static void gotoTransparentInputPasswordActivity(Activity activity,
			int useType, int responseCode) {
		try {
			JSONObject json = new JSONObject();
			// This Activity overload sends only usetype, with no cashier info, fingerprint flag or
			// cashier type.
			json.put("usetype", useType);
			String param = "?onlyLoginUser=true&param="
					+ URLEncoder.encode(json.toString(), "UTF-8");
			String scheme = SCHEME_FOR_SIMPLE_PWD + param;
			SchemeDispatcher.sendSchemeForResult(activity, scheme, responseCode);
		} catch (Exception e) {
			QLog.e(e);
		}
	}

	/**
	 * 安全验证
	 */
	public static void gotoTransparentInputPasswordActivity(Fragment fragment,
			String payParam, int useType, int responseCode) {
		// Delegates with fingerprint off and no cashier type; every Fragment overload ends in the
		// six-argument version.
		gotoTransparentInputPasswordActivity(fragment, payParam, useType, false, responseCode);
	}

	/**
	 * 安全验证(支持指纹验证)
	 */
	public static void gotoTransparentInputPasswordActivity(Fragment fragment, String payParam, int useType, boolean isUseFingerPrint,
			int responseCode) {
		gotoTransparentInputPasswordActivity(fragment, payParam, useType, isUseFingerPrint, null, responseCode);
	}

	/**
	 * 安全验证(支持指纹验证)
	 * 
	 * @param fragment
	 * @param cashierType
	 *            入口场景标识
	 */
	public static void gotoTransparentInputPasswordActivity(Fragment fragment, String payParam, int useType, boolean isUseFingerPrint,
			String cashierType, int responseCode) {
		try {
			JSONObject json = new JSONObject();
			json.put("usetype", useType);
			// An empty or null payParam is left out, so the target sees no cashierInfo key at all.
			if (!TextUtils.isEmpty(payParam)) {
				json.put(CASHIER_INFO, payParam);
			}
			// The result has the form base?onlyLoginUser=true&param=encoded-json, optionally
			// followed by the fingerprint pair and then cashierType. For example, usetype 2 with
			// no payParam and no fingerprint gives param=%7B%22usetype%22%3A2%7D.
			StringBuilder param = new StringBuilder(SCHEME_FOR_SIMPLE_PWD);
			param.append("?onlyLoginUser=true&param=");
			param.append(URLEncoder.encode(json.toString(), "UTF-8"));
			if (isUseFingerPrint) {
				// The explanation text is URL-encoded on its own, just as the JSON param is.
				param.append("&useFingerprint=true");
				param.append("&explanation=");
				String explanation = "请验证指纹，用于支付";
				param.append(URLEncoder.encode(explanation, "UTF-8"));
			}
			if (!TextUtils.isEmpty(cashierType)) {
				// 指纹支付功能，添加入口场景标识
				param.append("&cashierType=");
				// cashierType is appended without URL encoding, unlike the param and explanation
				// values.
				param.append(cashierType);
			}
			SchemeDispatcher.sendSchemeForResult(fragment, param.toString(), responseCode);
		} catch (Exception e) {
			QLog.e(e);
		}
	}

	private static final String WEB_VIEW_TITLE = "title";
	/**
	 * android_pay的web弹出框
	 * 
	 * @param url
	 */
	public static void gotoWebView(Fragment fragment, String url, String title) {
		Uri.parse(url);
		Bundle bundle = new Bundle();
		// The title travels in the bundle under the key title, not inside the url.
		bundle.putString(WEB_VIEW_TITLE, title);
		SchemeDispatcher.sendScheme(fragment, url, bundle);
	}

	/**
	 * hybrid模式的webview
	 */
	public static void gotoHytiveWebView(Activity activity, String url) {
		// -1 means no result is expected. The varargs flag is left empty, so the navibar is kept.
		gotoHytiveWebView(activity, url, -1);
	}

	/**
	 * hybrid模式的webview，无navibar
	 */
	public static void gotoHytiveWebViewWithoutNavibar(Activity activity,
			String url) {
		gotoHytiveWebView(activity, url, -1, true);
	}

	/**
	 * hybrid模式的webview
	 */
	public static void gotoHytiveWebView(Fragment activity, String url) {
		gotoHytiveWebView(activity, url, -1);
	}

	/**
	 * hybrid模式的webview，无navibar
	 */
	public static void gotoHytiveWebViewWithoutNavibar(Fragment fragment,
			String url) {
		gotoHytiveWebView(fragment, url, -1, true);
	}

	/**
	 * hybrid模式的webview
	 */
	public static void gotoHytiveWebView(Activity activity, String url,
			int responseCode, boolean... hideNavibar) {
		// If encoding or dispatch throws, the catch opens the unencoded url through the caller's
		// qOpenWebView. That fallback casts the caller to IBaseActFrag, so callers need to
		// implement that interface.
		try {
			String encodedUrl = URLEncoder.encode(url, "utf-8");
			String schema = Constants.SCHEME_QUNARAPHONE() + "://hy/url?url="
					+ encodedUrl;
			// Only the first flag is read; an empty array or false leaves the default scheme.
			if (hideNavibar.length > 0
					&& hideNavibar[0]) {
				// 隐藏Navibar
				schema += "&type=navibar-none";
			}
			gotoSchemeCore(activity, schema, responseCode);
		} catch (Exception e) {
			((IBaseActFrag)activity).qOpenWebView(url);
			return;
		}
	}

	public static void gotoAdWebView(Activity activity, String url){
		try {
			String encodedUrl = URLEncoder.encode(url, "utf-8");
			// type=browser is always added and no result is requested. On failure it falls back to
			// qOpenWebView, as in gotoHytiveWebView.
			String schema = Constants.SCHEME_QUNARAPHONE() + "://hy/url?url="
					+ encodedUrl + "&type=browser";
			gotoSchemeCore(activity, schema, UN_USE_RESPONSE_CODE);
		} catch (Exception e) {
			((IBaseActFrag)activity).qOpenWebView(url);
			return;
		}
	}
	
	/**
	 * hybrid模式的webview
	 */
	public static void gotoHytiveWebView(Fragment fragment, String url,
			int responseCode, boolean... hideNavibar) {
		try {
			String encodedUrl = URLEncoder.encode(url, "utf-8");
			String schema = Constants.SCHEME_QUNARAPHONE() + "://hy/url?url="
					+ encodedUrl;
			// Same flag handling as the Activity overload; the Fragment is what gets cast to
			// IBaseActFrag in the catch.
			if (hideNavibar.length > 0
					&& hideNavibar[0]) {
				// 隐藏Navibar
				schema += "&type=navibar-none";
			}
			gotoSchemeCore(fragment, schema, responseCode);
		} catch (Exception e) {
			((IBaseActFrag)fragment).qOpenWebView(url);
			return;
		}
	}

	private static final String ACTION_KEY = "com.lantalio.spider.MESSAGE_INSTRUCTION_QADINFO";
	private static final String TRAFFIC_KEY = "b";
	private static final String EXTRA_KEY = "ext";
	/**
	 * The traffic value is stored under b and extraData under ext, and the action string lets
	 * matching receivers pick the intent out.
	 */
	public static void sendQadInfo(int traffic, String extraData) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putInt(TRAFFIC_KEY, traffic);
		b.putString(EXTRA_KEY, extraData);

		intent.putExtras(b);
		intent.setAction(ACTION_KEY);
		LocalBroadcastManager manager = null;
		try {
			// LocalBroadcastManager delivers only to receivers registered in this process. Any
			// failure in getInstance or sendBroadcast is logged and swallowed.
			manager = LocalBroadcastManager.getInstance(QApplication.getContext());
			manager.sendBroadcast(intent);
		} catch (Exception e) {
			QLog.e("LocalBroadcastManager sendBroadcast error!", e);
		}
	}

	/**
	 * 跳转到pcenter的authuser页面
	 * 
	 * @param fragment
	 */
	public static void gotoPCenterAuthUser(Fragment fragment,
			String source, String businessType, String useType, String viewHeight,
			String jumpFrom, int responseCode) {
		try {

			// Values are concatenated without URL encoding, and a null argument becomes the text
			// null. The order is source, businessType, jumpFrom, useType, viewHeight, and the
			// Activity overloads below repeat it.
			StringBuffer scheme = new StringBuffer(Constants.SCHEME_QUNARAPHONE() + "://pcenter/authuser?");
			scheme.append("source=" + source);
			scheme.append("&businessType=" + businessType);
			scheme.append("&jumpFrom=" + jumpFrom);
			scheme.append("&useType=" + useType);
			scheme.append("&viewHeight=" + viewHeight);
			SchemeDispatcher.sendSchemeForResult(fragment, scheme.toString(),
					responseCode);
		} catch (Exception e) {
			QLog.e(e);
		}
	
	}
	public static void gotoPCenterAuthUserActivity(Activity activity,
			String source, String businessType, String useType, String viewHeight,
			String jumpFrom, int responseCode) {
		try {
			
			StringBuffer scheme = new StringBuffer(Constants.SCHEME_QUNARAPHONE() + "://pcenter/authuser?");
			scheme.append("source=" + source);
			scheme.append("&businessType=" + businessType);
			scheme.append("&jumpFrom=" + jumpFrom);
			scheme.append("&useType=" + useType);
			scheme.append("&viewHeight=" + viewHeight);
			SchemeDispatcher.sendSchemeForResult(activity, scheme.toString(),
					responseCode);
		} catch (Exception e) {
			QLog.e(e);
		}
		
	}
	public static void gotoPCenterAuthUserActivity(Activity activity,
		String source, String businessType, String useType, String viewHeight,
		String jumpFrom, boolean hiddenFindPswd, int responseCode) {
		try {
			
			StringBuffer scheme = new StringBuffer(Constants.SCHEME_QUNARAPHONE() + "://pcenter/authuser?");
			scheme.append("source=" + source);
			scheme.append("&businessType=" + businessType);
			scheme.append("&jumpFrom=" + jumpFrom);
			scheme.append("&useType=" + useType);
			scheme.append("&viewHeight=" + viewHeight);
			// Same query as the other Activity overload, plus hiddenFindPswd written as true or
			// false.
			scheme.append("&hiddenFindPswd=" + hiddenFindPswd);
			SchemeDispatcher.sendSchemeForResult(activity, scheme.toString(),
				responseCode);
		} catch (Exception e) {
			QLog.e(e);
		}
	}

	public static void gotoCountryPreNumSelect(Fragment fragment, int responseCode) {
		try {
			// The country-code scheme carries no parameters; only the response code is passed with
			// it.
			SchemeDispatcher.sendSchemeForResult(fragment, SCHEME_FOR_COUNTRY_PRE_NUM,
					responseCode);
		} catch (Exception e) {
			QLog.e(e);
		}
	}
}
