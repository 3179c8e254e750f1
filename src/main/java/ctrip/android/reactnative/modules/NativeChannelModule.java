/*
 * Exposes the app's channel details to JavaScript as a constant map. getConstantsV2 reads the
 * ChannelInfo held by CRNConfig's context config and copies six of its string fields into a
 * WritableNativeMap, leaving out mktId. ChannelInfo is a plain holder whose fields start as empty
 * strings.
 */
package ctrip.android.reactnative.modules;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeChannelSpec;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.CRNConfig;
import ctrip.foundation.ProguardKeep;

@ReactModule(name = NativeChannelModule.NAME)
public class NativeChannelModule extends NativeChannelSpec {

  /**
   * Registered bridge name returned by getName.
   */
  public static final String NAME = "Channel";
  public static ChangeQuickRedirect changeQuickRedirect;

  public NativeChannelModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public WritableMap getConstantsV2() {

    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25942, new Class[0]);
    if (proxy.isSupported) {
      return (WritableMap) proxy.result;
    }

    // ChannelInfo must be non-null here, because its fields are read directly with no check.
    ChannelInfo channelInfo = CRNConfig.getContextConfig().getChannelInfo();
    WritableMap map = new WritableNativeMap();
    // Keys match the field names, including the spelling alianceId, so JS must read them under
    // these exact keys.
    map.putString("sourceId", channelInfo.sourceId);
    map.putString("telephone", channelInfo.telephone);
    map.putString("voipChannel", channelInfo.voipChannel);
    map.putString("alianceId", channelInfo.alianceId);
    map.putString("ouId", channelInfo.ouId);
    map.putString("sId", channelInfo.sId);
    return map;
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }

  @ProguardKeep
  public static class ChannelInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    /// 源id
    public String sourceId = "";
    public String telephone = "";
    public String voipChannel = "";
    /// 联盟id
    public String alianceId = "";
    public String ouId = "";
    public String sId = "";
    /// 市场id
    public String mktId = "";

    @Override
    public String toString() {
      PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25943, new Class[0]);
      if (proxy.isSupported) {
        return (String) proxy.result;
      }

      // Only sourceId and telephone appear, as in "sourceId:12,telephone:400".
      return "sourceId:" + sourceId + ",telephone:" + telephone;
    }
  }
}
