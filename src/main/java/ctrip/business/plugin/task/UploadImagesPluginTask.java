/*
 * Uploads a batch of images for an H5 image plugin and reports the result as JSON.
 * uploadImagesWork hands the parsed options and extra config to a new CtripFileUploader. It
 * forwards each progress update to H5BaseImagePlugin and, when the upload completes, passes the
 * converted result list to the caller's callback. uploaderResultTransToJsonObject does that
 * conversion and can also be called on its own.
 */
package ctrip.business.plugin.task;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.h5.H5BaseImagePlugin;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传多图相册插件执行类
 */
@ProguardKeep
public class UploadImagesPluginTask {
    /**
     * Static redirect given to every PatchProxy check in this class; when a check reports
     * isSupported, the method returns before its own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 批量上传多图
     */
    public static void uploadImagesWork(H5BaseImagePlugin.Params params, InvokFromPlatform invokFromPlatform, UploadImagesCallback callback) {
        if (PatchProxy.proxy(new Object[]{params, invokFromPlatform, callback}, null, changeQuickRedirect, true, 41606, new Class[]{H5BaseImagePlugin.Params.class, InvokFromPlatform.class, UploadImagesCallback.class}).isSupported) {
            return;
        }
        // With no params, nothing is uploaded and the callback still gets an empty JSONObject, so
        // the caller is always answered.
        if (params == null) {
            if (callback != null) {
                callback.uploadImagesResult(new JSONObject());
            }
            return;
        }
        // A fresh uploader is made for each call; the anonymous callback below captures the
        // caller's callback, so results arrive asynchronously through it.
        CtripFileUploader ctripFileUploader = new CtripFileUploader();
        ctripFileUploader.uploadImageFileList(params.parseOptions(), params.parseExtraConfig(),
                new CtripFileUploader.UploadFileListCallBack() {

                    @Override
                    public void process(CtripFileUploader.UploadResultInfo uploadResultInfo) {
                        // Progress updates go straight to H5BaseImagePlugin and never reach the
                        // caller's callback; only completion does.
                        if (PatchProxy.proxy(new Object[]{uploadResultInfo}, this, changeQuickRedirect, false, 41608, new Class[]{CtripFileUploader.UploadResultInfo.class}).isSupported)
                            return;
                        //上传中
                        H5BaseImagePlugin.sendImageUploadProcessMessage(uploadResultInfo);
                    }

                    @Override
                    public void complete(ArrayList<CtripFileUploader.UploadResultInfo> resultInfoArrayList) {
                        if (PatchProxy.proxy(new Object[]{resultInfoArrayList}, this, changeQuickRedirect, false, 41609, new Class[]{ArrayList.class}).isSupported)
                            return;
                        //上传完成
                        if (callback != null) {
                            callback.uploadImagesResult(UploadImagesPluginTask.uploaderResultTransToJsonObject(resultInfoArrayList));
                        }
                    }
                });
    }

    public interface UploadImagesCallback {
        void uploadImagesResult(JSONObject jSONObject);
    }

    /**
     * Builds {"images": [...]} by translating each UploadResultInfo into an
     * H5BaseImagePlugin.ImageResult, in list order.
     */
    public static JSONObject uploaderResultTransToJsonObject(ArrayList<CtripFileUploader.UploadResultInfo> resultInfos) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resultInfos}, null, changeQuickRedirect, true, 41607, new Class[]{ArrayList.class});
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        List<H5BaseImagePlugin.ImageResult> taskResult = new ArrayList();
        // A null result list is treated like an empty one rather than throwing.
        if (resultInfos != null) {
            for (CtripFileUploader.UploadResultInfo resultInfo : resultInfos) {
                H5BaseImagePlugin.ImageResult imageResult = H5BaseImagePlugin.translateImageResult(resultInfo);
                taskResult.add(imageResult);
            }
        }
        JSONObject resultJsonObject = new JSONObject();
        try {
            // The ImageResult list is serialized with JsonUtils and re-parsed so it can sit inside
            // an org.json object.
            final JSONArray array = new JSONArray(JsonUtils.toJson(taskResult));
            resultJsonObject.putOpt("images", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJsonObject;
    }

}
