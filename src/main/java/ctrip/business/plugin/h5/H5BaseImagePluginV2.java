/*
 * Connects H5 page calls to native image work: combining preview URLs, base64 encoding a file, and
 * uploading images or videos. Every @JavascriptInterface entry point first asks
 * permissionIsGranted with TAG and its own method name, and a refused call returns with no reply.
 * After the check, the method parses the command with H5URLCommand and delegates to
 * BaseImagePluginTask, CtripFileUploader or UploadVideoPluginTask. The synchronous methods answer
 * at once through callBackToH5, while upload results are posted to mHandler first. Per-image
 * upload progress goes out both as a CtripEventCenter broadcast and as an "upload_image" callback,
 * and the final list goes to the command's own callback tag.
 */
package ctrip.business.plugin.h5;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.task.BaseImagePluginTask;
import ctrip.business.plugin.task.UploadVideoPluginTask;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片大合集插件
 */
@ProguardKeep
public class H5BaseImagePluginV2 extends H5Plugin {

    /**
     * Passed with each method name to permissionIsGranted, so every entry point is checked under
     * this key plus its own name.
     */
    public String TAG = "Image_a";

    /**
     * Event name for the per-image upload broadcast sent by sendImageUploadProcessMessage.
     */
    public final static String UPLOAD_FILE_PROCESS_MSG_TAG = "upload_file_process_msg_tag";
    /**
     * 合成预览图片URL数组
     */
    @JavascriptInterface
    public void combinePreviewImageUrl(String command) {
        // A refused check returns before the command is parsed, so the page receives no callback.
        if(!permissionIsGranted(TAG, "combinePreviewImageUrl")){
            return;
        }
        H5URLCommand h5URLCommand = new H5URLCommand(command);
        String value = "";
        JSONObject arguments = h5URLCommand.getArgumentsDict();
        // With no arguments an empty string is passed, so the task never sees null.
        if(arguments != null){value = arguments.toString();}

        JSONArray array = BaseImagePluginTask.combinePreviewImageUrl(value);
        callBackToH5(h5URLCommand.getCallbackTagName(), array);
    }

    /**
     * 转换图片为base64字符串
     */
    @JavascriptInterface
    public void imageToBase64(String command) {
        // Checked under the name "imageToBase64"; a refusal ends the call with no reply.
        if(!permissionIsGranted(TAG, "imageToBase64")){
            return;
        }
        H5URLCommand h5URLCommand = new H5URLCommand(command);

        JSONObject jsonObject = null;
        JSONObject arguments = h5URLCommand.getArgumentsDict();
        String filePath = null;
        try{
            // A missing "filePath" makes getString throw, leaving jsonObject null, which is still
            // sent back; no arguments at all means the task is called with a null path.
            if(arguments != null){filePath = arguments.getString("filePath");}
            jsonObject = BaseImagePluginTask.getImageToBase64JSONObject(filePath);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // 回调H5
        callBackToH5(h5URLCommand.getCallbackTagName(), jsonObject);
    }

    /**
     * 转换图片为base64字符串
     *
     * @param filePath  图片路径
     * @return  String 图片base64字符串
     */
    public static String imageToBase64Str(String filePath){
        // Returns null when the file cannot be read or encoding throws; NO_WRAP gives one unbroken
        // base64 line.
        byte[] fbyte = FileUtil.readBinaryFromFile(filePath);
        if(fbyte != null){
            try {
                return Base64.encodeToString(fbyte, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 上传图片
     */
    @JavascriptInterface
    public void uploadImages(String command) {
        // Checked under the name "uploadImages" before anything is parsed or uploaded.
        if(!permissionIsGranted(TAG, "uploadImages")){
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(command);
        JSONObject arguments = cmd.getArgumentsDict();
        // Missing arguments skip the upload, and no callback is ever made.
        if(arguments != null){
            Params params = JsonUtils.parse(arguments.toString(), Params.class);

            CtripFileUploader ut = new CtripFileUploader();
            // The option list follows the order of "images"; ExtraConfig carries only the
            // concurrency flag.
            ut.uploadImageFileList(params.parseOptions(), params.parseExtraConfig(), new CtripFileUploader.UploadFileListCallBack() {

                @Override
                public void complete(ArrayList<CtripFileUploader.UploadResultInfo> uploadResultList) {
                    List<ImageResult> imageResultList = new ArrayList<ImageResult>();
                    // A null list still produces a reply, an empty "images" array, so the page is
                    // not left waiting.
                    if(uploadResultList != null){
                        for (CtripFileUploader.UploadResultInfo resultInfo : uploadResultList){
                            imageResultList.add(translateImageResult(resultInfo));
                        }
                    }
                    final JSONObject jsonObject = new JSONObject();
                    try{
                        jsonObject.putOpt("images", new JSONArray(JsonUtils.toJson(imageResultList)));// 图片返回结果
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // The final reply is posted to mHandler so callBackToH5 runs on the handler's
                    // thread; jsonObject is final for capture by the Runnable.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBackToH5(cmd.getCallbackTagName(),jsonObject);
                        }
                    });

                }

                // Every single result is broadcast and also delivered to the page under the fixed
                // "upload_image" tag, which differs from the command's own callback tag used by
                // complete.
                @Override
                public void process(CtripFileUploader.UploadResultInfo result) {
                    //消息通知
                    sendImageUploadProcessMessage(result);
                    final ImageResult imageResult = translateImageResult(result);
                    final JSONObject jsonObject = new JSONObject();

                    try{
                        jsonObject.putOpt("image", new JSONObject(JsonUtils.toJson(imageResult)));// 图片返回结果
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBackToH5("upload_image", jsonObject);
                        }
                    });

                }
            });
        }
    }

    /**
     * Sends nothing for a null result; a failed serialization still broadcasts an empty object
     * under the same event name.
     */
    public static void sendImageUploadProcessMessage(CtripFileUploader.UploadResultInfo ret){
        // 业务类型消息通知
        if(ret == null){return;}
        ImageResult imageResult = translateImageResult(ret);
        JSONObject obj = new JSONObject();
        try{
            obj.putOpt("image", new JSONObject(JsonUtils.toJson(imageResult)));// 图片返回结果
        }catch (JSONException e){
            e.printStackTrace();
        }
        CtripEventCenter.getInstance().sendMessage(UPLOAD_FILE_PROCESS_MSG_TAG, obj);
    }

    /**
     * Always returns an object: a null input gives success false and null strings. Only success,
     * remoteUrl, localPath and uploadedFileName are copied, so the other fields keep their
     * defaults.
     */
    public static ImageResult translateImageResult(CtripFileUploader.UploadResultInfo ret){
        ImageResult imageResult = new ImageResult();
        if(ret == null){return imageResult;}
        imageResult.success = ret.uploadResult;
        imageResult.remoteUrl = ret.remoteFilePath;
        imageResult.localPath = ret.localFilePath;
        imageResult.uploadedFileName = ret.remoteFileName;

        return imageResult;
    }

    /**
     * 上传视频
     */
    @JavascriptInterface
    public void uploadVideos(String command) {
        // Checked under the name "uploadVideos"; a refusal returns silently.
        if(!permissionIsGranted(TAG, "uploadVideos")){
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(command);
        JSONObject arguments = cmd.getArgumentsDict();
        // Without arguments there is nothing to upload and no reply.
        if(arguments == null) { return; }

        UploadVideoPluginTask.VideoUploadParams params = JsonUtils.parse(arguments.toString(), UploadVideoPluginTask.VideoUploadParams.class);
        // The task's result JSON is forwarded unchanged to the command's callback tag after
        // posting to mHandler.
        UploadVideoPluginTask.uploadVideoWork(params, InvokFromPlatform.HYBRID, new UploadVideoPluginTask.UploadVideoCallback() {
            @Override
            public void onUploadVideoResult(final JSONObject videoResultJson) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBackToH5(cmd.getCallbackTagName(), videoResultJson);
                    }
                });
            }
        });
    }

    /**
     * Its field names become the JSON keys in "image" and "images" payloads, for both the page and
     * event listeners.
     */
    @ProguardKeep
    public static class ImageResult{
        public String uploadedFileName;
        public String remoteUrl;
        public double latitude;
        public double longitude;
        public boolean success;
        public String localPath;
        public String imageBase64;
    }

    /**
     * Built by JsonUtils.parse from the page's argument dictionary.
     */
    @ProguardKeep
    public static class Params{
        public List<ImageItem> images;
        public ImageOptions options;

        /**
         * Missing "options" leaves ExtraConfig at its defaults; isConcurrent is the only value
         * copied.
         */
        public CtripFileUploader.ExtraConfig parseExtraConfig(){
            CtripFileUploader.ExtraConfig config = new CtripFileUploader.ExtraConfig();
            if(options != null){
                config.isConcurrent = options.isConcurrent;
            }
            return config;
        }

        /**
         * A missing "images" key yields an empty list; items lacking "params" keep the upload
         * option's defaults for size and flags.
         */
        public List<CtripFileUploader.ImageUploadOption> parseOptions(){
            List<CtripFileUploader.ImageUploadOption> options = new ArrayList<>();
            if(images != null){
                for (ImageItem imageItem : images) {
                    CtripFileUploader.ImageUploadOption uploadOption = new CtripFileUploader.ImageUploadOption();
                    uploadOption.channel = imageItem.channelName;
                    uploadOption.filePath = imageItem.imagePath;
                    uploadOption.isPublic = imageItem.isPublic;
                    uploadOption.urlSuffix = imageItem.urlSuffix;
                    uploadOption.isAuthorization = imageItem.isAuthorization;
                    uploadOption.scene = imageItem.scene;
                    uploadOption.auth = imageItem.auth;
                    uploadOption.originalFileName = imageItem.originalFileName;
                    if(imageItem.params != null){
                        // The long maxSize is cast to int, so 5000000000 wraps to 705032704.
                        uploadOption.maxSize = (int)imageItem.params.maxSize;
                        uploadOption.needExif = imageItem.params.reserveExif;
                        uploadOption.isNeedOriginalImage = imageItem.params.isNeedOriginalImage;
                    }
                    options.add(uploadOption);
                }
            }
            return options;
        }
    }
    /**
     * One file to upload, with its channel, path, visibility and authorization settings.
     */
    @ProguardKeep
    public static class ImageItem{
        public String channelName;
        public String imagePath;
        public boolean isPublic;
        public String urlSuffix;
        public boolean isAuthorization;
        public String scene;
        public String auth;
        public String originalFileName;
        public ItemParams params;
    }
    @ProguardKeep
    public static class ImageOptions{
        public boolean isConcurrent;
        public boolean stopAfterSingleFailed;
    }

    /**
     * Per-image limits: maxSize, EXIF retention (sent as needExif) and whether the original image
     * is needed.
     */
    @ProguardKeep
    public static class ItemParams{
        public long maxSize;
        public boolean reserveExif;
        public boolean isNeedOriginalImage;
    }
}
