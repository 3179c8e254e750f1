/*
 * Recognises face-verification pages by URL and tags the WebView user agent for them.
 * isTencentH5FaceVerify inspects the first label of the host. isFaceVerifyRequest combines that
 * check with the permission whitelist in H5MobileConfig. appendFaceVerifyUA adds its marker only
 * for URLs that pass the host check.
 */
package ctrip.android.view.h5.util;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5v2.config.H5MobileConfig;
import ctrip.foundation.util.LogUtil;

public class FaceVerifyUtil {
  private static final String TAG = "FaceVerifyUtil";
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * 在H5访问时，为腾讯云的人脸识别外链追加UA标识
   */
  public static void appendFaceVerifyUA(String url, WebView wv) {
    if (PatchProxy.proxy(new Object[]{url, wv}, null, changeQuickRedirect, true, 28983, new Class[]{String.class, android.webkit.WebView.class}).isSupported) {
      return;
    }
    if (isTencentH5FaceVerify(url)) {
      WebSettings ws = wv.getSettings();
      String ua = ws.getUserAgentString();
      // The contains check stops repeated calls from appending the marker twice; a null agent
      // string is left unchanged.
      if (ua != null && !ua.contains("kyc/h5face")) {
        ua += ";kyc/h5face;kyc/2.0";
        ws.setUserAgentString(ua);
      }
    }
  }

  /**
   * 是否是人脸识别请求（包括白名单和内嵌H5Face等）
   */
  public static boolean isFaceVerifyRequest(String url) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 28981, new Class[]{String.class});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // The whitelist is queried on every call, before the host check runs.
    boolean permissionWhiteList = H5MobileConfig.isPermissionWhiteList(url);
    return isTencentH5FaceVerify(url) || permissionWhiteList;
  }

  /*
   * 判断：域名的第一段包含kyc或者ida
   */
  private static boolean isTencentH5FaceVerify(String url) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 28982, new Class[]{String.class});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    try {
      String thirdUrlName = url.split("//")[1].split("\\.")[0];
      LogUtil.d(TAG, "isTencentH5FaceVerify thirdUrlName=" + thirdUrlName);
      return thirdUrlName.contains("kyc") || thirdUrlName.contains("ida");
    } catch (Exception e) {
      return false;
    }
  }
}
