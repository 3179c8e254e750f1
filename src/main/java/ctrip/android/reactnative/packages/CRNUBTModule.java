/*
 * Gives JavaScript synchronous access, through a module named UBTModule, to the page information
 * currently held by UBTMobileAgent. The string map it returns is converted into a React Native
 * WritableMap, and the method returns null when the agent has no current page.
 */
package ctrip.android.reactnative.packages;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.crn.utils.ReactNativeJson;

import java.util.Map;

public class CRNUBTModule extends ReactContextBaseJavaModule {

  private static final String NAME = "UBTModule";
  public static ChangeQuickRedirect changeQuickRedirect;

  public CRNUBTModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }


  @ReactMethod(isBlockingSynchronousMethod = true)
  public WritableMap getCurrentPageInfo() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26167, new Class[0]);
    if (proxyResult.isSupported) {
      return (WritableMap) proxyResult.result;
    }
    // A null result means no current page is known and falls through to the null return.
    Map<String, String> pageInfo = UBTMobileAgent.getInstance().getCurrentPage();
    if (pageInfo != null) {
      // Serializing to a JSON string and parsing it back gives a fastjson JSONObject, the input
      // type ReactNativeJson.convertJsonToMap accepts; for example {"pageId":"10"} becomes a map
      // with pageId "10".
      JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(pageInfo));
      WritableMap writableArray = ReactNativeJson.convertJsonToMap(jsonObject);
      return writableArray;
    }
    // JavaScript receives null, so callers have to handle a missing page.
    return null;
  }
}
