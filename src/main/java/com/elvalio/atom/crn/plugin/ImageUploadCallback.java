package com.elvalio.atom.crn.plugin;

import com.facebook.react.bridge.Callback;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.plugin.task.UploadImagesPluginTask;
import ctrip.crn.utils.ReactNativeJson;

import java.util.ArrayList;

/**
 * Replies to a JS uploadImages call once all images are uploaded: {"images":[...]} with one
 * result per image, in order.
 */
public class ImageUploadCallback implements CtripFileUploader.UploadFileListCallBack {

    private final CRNImagePlugin plugin;
    private final Callback callback;
    private final String callbackId;

    public ImageUploadCallback(CRNImagePlugin plugin, Callback callback, String callbackId) {
        this.plugin = plugin;
        this.callback = callback;
        this.callbackId = callbackId;
    }

    @Override
    public void process(CtripFileUploader.UploadResultInfo result) {
        // Only the completed list is reported to JS.
    }

    @Override
    public void complete(ArrayList<CtripFileUploader.UploadResultInfo> result) {
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callbackId),
                ReactNativeJson.convertJsonToMap(UploadImagesPluginTask.uploaderResultTransToJsonObject(result)));
    }
}
