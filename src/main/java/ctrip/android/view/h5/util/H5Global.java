/*
 * Process-wide static holder for hybrid-page state: the URLs of the currently visible CRN and
 * hybrid views plus two callback strings. Each is read and written through plain getters and
 * setters with no synchronisation. The class also builds the JavaScript snippet that hands a JSON
 * payload to the page's __bridge_callback. It forwards a package-cache cleanup request to
 * PackageCacheManager.
 */
package ctrip.android.view.h5.util;

import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.PackageCacheManager;

import org.json.JSONObject;

/**
 * H5的一些全局的参数
 */
public class H5Global {
	public static ChangeQuickRedirect changeQuickRedirect;

	public static void doHybridPackageOptIfNeed() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28988, new Class[0]).isSupported) {
			return;
		}
		PackageCacheManager.removeOldPackageDataIfNeed();
	}

	public static String getGlobalVisiableCRNViewURL() {
        return globalVisiableCRNViewURL;
	}

	public static String getGlobalVisiableHybridViewURL() {
		return globalVisiableHybridViewURL;
	}

  public static String getH5CallbackOnReceiveData() {
    return h5CallbackOnReceiveData;
  }

  public static String getH5WebViewCallbackString() {
    return h5WebViewCallbackString;
  }

  /**
   * These start as empty strings, while the two visible-view URLs below start as null until a
   * setter runs.
   */
  public static String h5CallbackOnReceiveData = "";
  public static String h5WebViewCallbackString = "";

	/**
	 * 制作桥接回调Javascript
	 */
	public static String makeBridgeCallbackJSString(JSONObject json) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 28987, new Class[]{JSONObject.class});
        if (result.isSupported) {
            return (String) result.result;
        }
		// A null json yields an empty script rather than a callback call with no payload.
		if (json == null)
			return "";
		// The JSON text is Base64-encoded with NO_WRAP, so the output has no line breaks or quotes
		// and fits inside the double-quoted JS literal; {} becomes __bridge_callback("e30=").
		// getBytes() uses the platform default charset. The try/catch keeps a page that lacks
		// __bridge_callback from raising an error.
		return "try{ __bridge_callback(" + "\"" + Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP)
				+ "\");" + "} catch(e){;}";
	}

  public static void setGlobalVisiableCRNViewURL(String globalVisiableCRNViewURL) {
    H5Global.globalVisiableCRNViewURL = globalVisiableCRNViewURL;
  }

  public static void setGlobalVisiableHybridViewURL(String globalVisiableHybridViewURL) {
    H5Global.globalVisiableHybridViewURL = globalVisiableHybridViewURL;
  }

  public static void setH5CallbackOnReceiveData(String h5CallbackOnReceiveData) {
    H5Global.h5CallbackOnReceiveData = h5CallbackOnReceiveData;
  }

  public static void setH5WebViewCallbackString(String h5WebViewCallbackString) {
    H5Global.h5WebViewCallbackString = h5WebViewCallbackString;
  }

  /**
	 * 当前认为可见的一个URL
	 */
	private  static String globalVisiableCRNViewURL = null;

	/**
	 * 当前认为可见的一个URL
	 */
	private static String globalVisiableHybridViewURL = null;
}
