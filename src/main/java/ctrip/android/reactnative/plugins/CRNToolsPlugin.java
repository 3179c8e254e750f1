/*
 * Exposes three bridge methods to React Native JavaScript under the plugin name "InnerTools":
 * joining a Wi-Fi network described by the parameter map, scanning for Wi-Fi networks, and reading
 * an image's width and height from a file or remote URI. Each one answers through the JS callback,
 * either with CRNPluginManager's success map plus a result map, or with its failed map and the
 * exception message when something throws. The Wi-Fi calls hand their work to the CtripWIFIManager
 * singleton and reply from its callback, while the image call runs on a background thread.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.facebook.imageutils.BitmapUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.wifi.CtripWIFIManager;
import ctrip.android.basebusiness.wifi.WiFiInfo;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.InputStream;
import java.net.URL;

public class CRNToolsPlugin implements CRNPlugin{
    /**
     * Static redirect read by every PatchProxy.proxy check here, including those inside the
     * anonymous callbacks and Runnable, which resolve to this same field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @CRNPluginMethod("connectWiFi")
    public void connectWifi(final Activity activity, final String function, ReadableMap param, final Callback callback){
        // When PatchProxy reports the call as supported, it has been handled elsewhere and this
        // body is skipped; the later checks follow the same rule.
        if (PatchProxy.proxy(new Object[]{activity, function, param, callback}, this, changeQuickRedirect, false, 26215, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        try{
            // A param map that can't be converted to WiFiInfo throws here and lands in the failure
            // callback.
            WiFiInfo wifiInfo = ReactNativeJson.convertToPOJO(param, WiFiInfo.class);
            CtripWIFIManager.getInstance().connectWifi(wifiInfo, new CtripWIFIManager.WIFIManagerCallback() {
                @Override
                public void onConnectedResult(int errorCode, String errorMsg) {
                    if (PatchProxy.proxy(new Object[]{errorCode, errorMsg}, this, changeQuickRedirect, false, 26218, new Class[]{Integer.TYPE, String.class}).isSupported) {
                        return;
                    }
                    WritableMap result = Arguments.createMap();
                    // Every connection outcome goes back through the success map; the int
                    // errorCode is turned to text, so 3 arrives as status "3", and JS must read it
                    // to learn the result.
                    result.putString("status", String.valueOf(errorCode));
                    result.putString("note",errorMsg);
                    if (callback != null){
                        callback.invoke(CRNPluginManager.buildSuccessMap(function), result);
                    }
                }

                @Override
                public void onScanResult(String errCode, String errMsg) {

                }
            });
        } catch (Exception e){
            // Only exceptions thrown while converting the param or starting the request are
            // caught; the later callback runs outside this try.
            if (callback != null){
                callback.invoke(CRNPluginManager.buildFailedMap(function, e.getMessage()));
            }
        }
    }

    @CRNPluginMethod("getImageSize")
    public void getImageSize(Activity activity, final String function, final ReadableMap param, final Callback callback){
        if (PatchProxy.proxy(new Object[]{activity, function, param, callback}, this, changeQuickRedirect, false, 26213, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // The remote branch does network I/O, so the work leaves the calling thread, and the
        // callback is invoked from the background thread.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26216, new Class[0]).isSupported) {
                    return;
                }
                int height = 0;
                int width = 0;
                try{
                    // A null uri makes startsWith throw, which ends in the failure callback.
                    String uri = param.getString("uri");
                    Uri mUri = Uri.parse(uri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the header is read, so no pixel memory is allocated; outWidth and
                    // outHeight are filled, or left at -1 if the file can't be decoded.
                    options.inJustDecodeBounds = true;
                    if(uri.startsWith("file://")) {
                        BitmapFactory.decodeFile(mUri.getPath(), options);
                        height = options.outHeight;
                        width = options.outWidth;
                    }
                    else {
                        URL remote_url;
                        remote_url = new URL(uri);
                        // getContent must yield an InputStream or the cast throws;
                        // decodeDimensions returns the pair with width first and height second.
                        Pair<Integer, Integer> pair = BitmapUtil.decodeDimensions((InputStream)remote_url.getContent());
                        width = pair.first;
                        height = pair.second;
                    }
                    WritableMap result = Arguments.createMap();
                    result.putInt("height", height);
                    result.putInt("width",width);
                    if (callback != null){
                        callback.invoke(CRNPluginManager.buildSuccessMap(function), result);
                        return;
                    }
                } catch (Exception e){
                    if (callback != null){
                        callback.invoke(CRNPluginManager.buildFailedMap(function, e.getMessage()));
                    }
                }
            }
        });
    }

    @Override
    public String getPluginName() {
        return "InnerTools";
    }

    @CRNPluginMethod("getScanWifi")
    public void getScanWifi(final Activity activity, final String function, ReadableMap param, final Callback callback){
        if (PatchProxy.proxy(new Object[]{activity, function, param, callback}, this, changeQuickRedirect, false, 26214, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        try{
            CtripWIFIManager.getInstance().scanWifi(activity, new CtripWIFIManager.WIFIManagerCallback() {
                @Override
                public void onConnectedResult(int errorCode, String errorMsg) {

                }

                @Override
                public void onScanResult(String errorCode, String data) {
                    if (PatchProxy.proxy(new Object[]{errorCode, data}, this, changeQuickRedirect, false, 26217, new Class[]{String.class, String.class}).isSupported) {
                        return;
                    }
                    WritableMap result = Arguments.createMap();
                    result.putString("data", data);
                    // data is always put, even if null, while error_code appears only when
                    // non-empty, so a missing key means no error code was given.
                    if (!TextUtils.isEmpty(errorCode)) {
                        result.putString("error_code", errorCode);
                    }
                    if (callback != null){
                        callback.invoke(CRNPluginManager.buildSuccessMap(function), result);
                    }
                }
            });
        } catch (Exception e){
            if (callback != null){
                callback.invoke(CRNPluginManager.buildFailedMap(function, e.getMessage()));
            }
        }
    }
}
