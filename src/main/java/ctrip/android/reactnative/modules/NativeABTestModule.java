/*
 * Serves experiment results to JS under the module name "ABTest", in callback and synchronous
 * forms. Every lookup path ends in getABTestDetails, which asks CtripABTestingManager for the
 * result model of one experiment code and copies its fields into a map. The multi-experiment
 * variants decode each array entry into ABTestParams and key the results by expCode. Callback
 * forms send a success status map first and the details second. doManualABTestExpr logs a
 * caller-chosen version and then reports success.
 */
package ctrip.android.reactnative.modules;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeABTestSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = "ABTest")
public class NativeABTestModule extends NativeABTestSpec {
    public static final String NAME = "ABTest";
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeABTestModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    /**
     * ExpCode is always present, even when null or empty. Every other key appears only when the
     * code is non-empty and the manager returns a model.
     */
    private WritableMap getABTestDetails(String str, Map<String, Object> map) {
        CtripABTestingManager.CtripABTestResultModel aBTestResultModelByExpCode;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, map}, this, changeQuickRedirect, false, 25866, new Class[]{String.class, Map.class});
        if (proxy.isSupported) {
            return (WritableMap) proxy.result;
        }
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        writableNativeMap.putString("ExpCode", str);
        if (!TextUtils.isEmpty(str)) {
            boolean z = true;
            if (map != null) {
                Object obj = map.get("disableLogABTestResult");
                // The flag is compared through String.valueOf, so the String "1" or an Integer 1
                // turns logging off. A Double 1.0 becomes "1.0" and leaves logging on.
                if ("1".equals(String.valueOf(obj))) {
                    z = false;
                }
            }
            if ((aBTestResultModelByExpCode = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(str, map, z)) != null) {
                writableNativeMap.putString("BeginTime", aBTestResultModelByExpCode.beginTime);
                writableNativeMap.putString("EndTime", aBTestResultModelByExpCode.endTime);
                writableNativeMap.putString("ExpVersion", aBTestResultModelByExpCode.expVersion);
                writableNativeMap.putString("ExpDefaultVersion", aBTestResultModelByExpCode.expDefaultVersion);
                writableNativeMap.putBoolean("State", aBTestResultModelByExpCode.state);
                // A failing Attrs conversion is swallowed, which only drops the Attrs key.
                // ExpResult is still written afterwards.
                try {
                    writableNativeMap.putMap("Attrs", ReactNativeJson.convertJsonToMap(aBTestResultModelByExpCode.attrs));
                } catch (Exception ignored) {
                }
                writableNativeMap.putString("ExpResult", aBTestResultModelByExpCode.expResult);
            }
        }
        return writableNativeMap;
    }

    /**
     * A null or empty array yields an empty map. Entries that fail to decode or lack an expCode
     * are skipped. A repeated expCode is looked up again, and the later result replaces the
     * earlier one.
     */
    private WritableMap getMultiABTestDetail(ReadableArray readableArray) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{readableArray}, this, changeQuickRedirect, false, 25869, new Class[]{ReadableArray.class});
        if (proxy.isSupported) {
            return (WritableMap) proxy.result;
        }
        WritableMap writableNativeMap = new WritableNativeMap();
        if (readableArray != null && readableArray.size() > 0) {
            for (int i = 0; i < readableArray.size(); i++) {
                ABTestParams aBTestParams = (ABTestParams) ReactNativeJson.convertToPOJO(readableArray.getMap(i), ABTestParams.class);
                if (aBTestParams != null && !TextUtils.isEmpty(aBTestParams.expCode)) {
                    String str = aBTestParams.expCode;
                    // Each entry's statisticsMeta serves as its lookup map, including the
                    // disableLogABTestResult flag.
                    writableNativeMap.putMap(str, getABTestDetails(str, aBTestParams.statisticsMeta));
                }
            }
        }
        return writableNativeMap;
    }

    @Override
    public void doManualABTestExpr(String str, String str2, Callback callback) {
        // An empty experiment code returns before any logging, and the callback is never invoked.
        if (PatchProxy.proxy(new Object[]{str, str2, callback}, this, changeQuickRedirect, false, 25864, new Class[]{String.class, String.class, Callback.class}).isSupported || TextUtils.isEmpty(str)) {
            return;
        }
        CtripABTestingManager.getInstance().logCustomerABTestInfo(str, str2, null);
        // The trailing null fills the second callback slot, where the lookup methods put their
        // details.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), null);
    }

    @Override
    public void getABTestingInfo(String str, ReadableMap readableMap, Callback callback) {
        if (PatchProxy.proxy(new Object[]{str, readableMap, callback}, this, changeQuickRedirect, false, 25865, new Class[]{String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // The options map is flattened with toHashMap, or passed as null, so getABTestDetails
        // always receives a plain Java map.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), getABTestDetails(str, readableMap != null ? readableMap.toHashMap() : null));
    }

    @Override
    public WritableMap getABTestingInfoSync(String str, ReadableMap readableMap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, readableMap}, this, changeQuickRedirect, false, 25867, new Class[]{String.class, ReadableMap.class});
        if (proxy.isSupported) {
            return (WritableMap) proxy.result;
        }
        // Same lookup as getABTestingInfo, returned directly without the status map.
        return getABTestDetails(str, readableMap != null ? readableMap.toHashMap() : null);
    }

    @Override
    public void getMultiABTestingInfo(ReadableArray readableArray, Callback callback) {
        if (PatchProxy.proxy(new Object[]{readableArray, callback}, this, changeQuickRedirect, false, 25868, new Class[]{ReadableArray.class, Callback.class}).isSupported) {
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), getMultiABTestDetail(readableArray));
    }

    @Override
    public WritableMap getMultiABTestingInfoSync(ReadableArray readableArray) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{readableArray}, this, changeQuickRedirect, false, 25870, new Class[]{ReadableArray.class});
        if (proxy.isSupported) {
            return (WritableMap) proxy.result;
        }
        return getMultiABTestDetail(readableArray);
    }

    @Override
    @NonNull
    public String getName() {
        return "ABTest";
    }

    @ProguardKeep
    public static class ABTestParams {
        public String expCode;
        public Map<String, Object> statisticsMeta;
    }
}
