/*
 * Serves Flutter calls on the "Photo" plugin for picking album media and taking a photo. The three
 * select methods differ only in the AlbumConfig.ViewMode (IMG, MULTI or VIDEO) they pass to
 * selectAlbumsFlutter. That method hands the raw params to NativePhotoModule.logAlbumInitParam,
 * parses them into SelectAlbumParams with fastjson, converts them through NativePhotoModule into
 * an AlbumConfig and starts the album picker. Picked images or videos are turned back into JSON by
 * the same NativePhotoModule helpers and sent with methodChannel.success, and cancellations send
 * nothing. performTakePhoto instead passes the params as a string to TakePhotoTask and relays its
 * result.
 */
package ctrip.business.plugin.flutter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.flutter.callnative.CTBaseFlutterPlugin;
import ctrip.android.flutter.callnative.CTFlutterPluginMethod;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.crn.module.NativePhotoModule;
import ctrip.business.plugin.model.SelectAlbumParams;
import ctrip.business.plugin.task.TakePhotoTask;
import ctrip.foundation.ProguardKeep;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

import org.json.JSONObject;

@ProguardKeep
public class FlutterAlbumPlugin extends CTBaseFlutterPlugin {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String getPluginName() {
        return "Photo";
    }

    @CTFlutterPluginMethod
    public void selectImage(Activity currentActivity, FlutterEngine flutterView, JSONObject params, MethodChannel.Result methodChannel) {
        if (PatchProxy.proxy(new Object[]{currentActivity, flutterView, params, methodChannel}, this, changeQuickRedirect, false, 41348, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        // Images only; selectImageAndVideo and selectVideo differ from this method only in the
        // mode they pass.
        selectAlbumsFlutter(currentActivity, flutterView, params, methodChannel, AlbumConfig.ViewMode.IMG);
    }

    @CTFlutterPluginMethod
    public void selectImageAndVideo(Activity currentActivity, FlutterEngine flutterView, JSONObject params, MethodChannel.Result methodChannel) {
        if (PatchProxy.proxy(new Object[]{currentActivity, flutterView, params, methodChannel}, this, changeQuickRedirect, false, 41349, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        selectAlbumsFlutter(currentActivity, flutterView, params, methodChannel, AlbumConfig.ViewMode.MULTI);
    }

    @CTFlutterPluginMethod
    public void selectVideo(Activity currentActivity, FlutterEngine flutterView, JSONObject params, MethodChannel.Result methodChannel) {
        if (PatchProxy.proxy(new Object[]{currentActivity, flutterView, params, methodChannel}, this, changeQuickRedirect, false, 41350, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        selectAlbumsFlutter(currentActivity, flutterView, params, methodChannel, AlbumConfig.ViewMode.VIDEO);
    }

    @CTFlutterPluginMethod
    public void performTakePhoto(Activity currentActivity, FlutterEngine flutterView, JSONObject params, final MethodChannel.Result methodChannel) {
        if (PatchProxy.proxy(new Object[]{currentActivity, flutterView, params, methodChannel}, this, changeQuickRedirect, false, 41351, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class}).isSupported) {
            return;
        }
        // With null params no photo is taken and methodChannel is never answered.
        if (params != null) {
            // TakePhotoTask receives the params as JSON text, not as the JSONObject itself.
            TakePhotoTask.takePhoto(currentActivity, params.toString(), new TakePhotoTask.OnTakePhotoTaskCallback() {

                public void onResultCallback(JSONObject result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 41353, new Class[]{JSONObject.class}).isSupported) {
                        return;
                    }
                    // Whatever JSONObject TakePhotoTask produces is returned to Flutter as is.
                    methodChannel.success(result);
                }
            });
        }
    }

    private void selectAlbumsFlutter(final Activity activity, final FlutterEngine flutterView, final JSONObject jsonObject, final MethodChannel.Result methodChannel, final AlbumConfig.ViewMode viewMode) {
        SelectAlbumParams selectAlbumParams;
        if (PatchProxy.proxy(new Object[]{activity, flutterView, jsonObject, methodChannel, viewMode}, this, changeQuickRedirect, false, 41352, new Class[]{Activity.class, FlutterEngine.class, JSONObject.class, MethodChannel.Result.class, AlbumConfig.ViewMode.class}).isSupported) {
            return;
        }
        // The logging call comes before the null check, so logAlbumInitParam is reached even when
        // jsonObject is null.
        NativePhotoModule.logAlbumInitParam(jsonObject, InvokFromPlatform.FLUTTER);
        if (jsonObject == null) {
            return;
        }
        // A fastjson parse failure is swallowed and leaves selectAlbumParams null.
        // transToNativeAlbumConfig then decides what a null input yields, and a null config ends
        // the call below.
        try {
            selectAlbumParams = JSON.parseObject(jsonObject.toString(), SelectAlbumParams.class);
        } catch (Exception exception) {
            selectAlbumParams = null;
        }
        AlbumConfig albumConfig = NativePhotoModule.transToNativeAlbumConfig(selectAlbumParams, viewMode);
        // On either early return, as on a null jsonObject above, the Flutter result is never
        // answered.
        if (activity == null || albumConfig == null) {
            return;
        }
        // The callback captures methodChannel, so the reply is sent whenever the picker later
        // reports a selection.
        AlbumCore.create(albumConfig).start(activity, new AlbumSelectedCallback() {

            public void imageSelected(ArrayList<ImagePickerImageInfo> imageInfos) {
                if (PatchProxy.proxy(new Object[]{imageInfos}, this, changeQuickRedirect, false, 41354, new Class[]{ArrayList.class}).isSupported) {
                    return;
                }
                // All picked images come back together in the one JSON object built by
                // NativePhotoModule.
                methodChannel.success(NativePhotoModule.getCallbackImagesJsonObject(imageInfos));
            }

            // This and the other empty callbacks (video cancel, videoSelectedRecord,
            // imageFilterSelected) send nothing, so on those paths Flutter gets no reply.
            public void imageSelectedCancel() {
            }

            public void videoSelected(VideoInfo videoInfo) {
                if (PatchProxy.proxy(new Object[]{videoInfo}, this, changeQuickRedirect, false, 41355, new Class[]{VideoInfo.class}).isSupported) {
                    return;
                }
                methodChannel.success(NativePhotoModule.getCallbackVideosJsonObject(videoInfo));
            }

            public void videoSelectedCancel() {
            }

            public void videoSelectedRecord() {
            }

            // Recorded or edited videos are answered through the same NativePhotoModule JSON
            // helper as picked videos, called here with a VideoRecordOrEditInfo.
            public void videoRecordOrEditSelected(VideoRecordOrEditInfo videoRecordOrEditInfo) {
                if (PatchProxy.proxy(new Object[]{videoRecordOrEditInfo}, this, changeQuickRedirect, false, 41356, new Class[]{VideoRecordOrEditInfo.class}).isSupported) {
                    return;
                }
                methodChannel.success(NativePhotoModule.getCallbackVideosJsonObject(videoRecordOrEditInfo));
            }

            public void imageFilterSelected(ImagePickerImageInfo originalImageInfo, ImagePickerImageInfo filterImageInfo) {
            }
        });
    }
}
