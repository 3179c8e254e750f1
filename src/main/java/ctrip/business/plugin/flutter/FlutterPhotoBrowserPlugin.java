/*
 * Lets Flutter open the native photo gallery through the "PhotoBrowser" plugin.
 * showWithScrollCallback parses the incoming JSON into NativePhotoBrowserModule.GalleryShowParams,
 * the same type the React Native module uses. It then passes that object to
 * OpenNativePhotoViewDetailPageTask, tagged as a Flutter call.
 */
package ctrip.business.plugin.flutter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.flutter.callnative.CTBaseFlutterPlugin;
import ctrip.android.flutter.callnative.CTFlutterPluginMethod;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.crn.module.NativePhotoBrowserModule;
import ctrip.business.plugin.task.OpenNativePhotoViewDetailPageTask;
import ctrip.foundation.ProguardKeep;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

@ProguardKeep
public class FlutterPhotoBrowserPlugin extends CTBaseFlutterPlugin {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String getPluginName() {
        return "PhotoBrowser";
    }

    @CTFlutterPluginMethod
    public void showWithScrollCallback(Activity currentActivity, FlutterEngine flutterView, JSONObject params, MethodChannel.Result methodChannel) {
        if (PatchProxy.proxy(new Object[]{currentActivity, flutterView, params, methodChannel}, this, changeQuickRedirect, false, 41362, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        // Null params (toString throws) or a parse failure are printed and leave data null, which
        // is still passed to the task.
        NativePhotoBrowserModule.GalleryShowParams data = null;
        try {
            data = JSON.parseObject(params.toString(), NativePhotoBrowserModule.GalleryShowParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // methodChannel is not answered anywhere in this method.
        OpenNativePhotoViewDetailPageTask.open(currentActivity, data, InvokFromPlatform.FLUTTER);
    }
}
