/*
 * Uploads a list of local video files and reports the results to a callback as {"videos": [...]}.
 * The caller fills VideoUploadParams, which turns the options and the video items into the
 * uploader's ExtraConfig and VideoUploadOption list. uploadVideoWork passes both to
 * CtripFileUploader.uploadVideoFileList and builds the JSON in the completion callback. Each video
 * entry holds the translated image-style result plus any "video" and "audio" objects returned by
 * the server.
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

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频上传插件执行类
 */
@ProguardKeep
public class UploadVideoPluginTask
{
    /**
     * Static redirect given to every PatchProxy check in this class and its nested params class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 不支持上传进度回调
     * **/
    private static void sendVideoUploadProcessMessage(CtripFileUploader.UploadResultInfo resultInfo) {
    }


    public static void uploadVideoWork(VideoUploadParams uploadVideoParams, InvokFromPlatform invokFromPlatform, UploadVideoCallback uploadVideoCallback)
    {
        if (PatchProxy.proxy(new Object[]{uploadVideoParams, invokFromPlatform, uploadVideoCallback}, null, changeQuickRedirect, true, 41610, new Class[]{VideoUploadParams.class, InvokFromPlatform.class, UploadVideoCallback.class}).isSupported) {
            return;
        }
        // Null params are answered at once with an empty JSONObject instead of starting an upload.
        if (uploadVideoParams == null){
            if (uploadVideoCallback != null){
                uploadVideoCallback.onUploadVideoResult(new JSONObject());
            }
            return;
        }
        CtripFileUploader ctripFileUploader = new CtripFileUploader();
        // parseOptions and parseExtraConfig run here, before the upload starts, so changes to the
        // params object after this call have no effect on it.
        ctripFileUploader.uploadVideoFileList(uploadVideoParams.parseOptions(), uploadVideoParams.parseExtraConfig(),
                new CtripFileUploader.UploadFileListCallBack() {

                    // Progress is ignored: nothing reaches the caller until complete runs.
                    @Override
                    public void process(CtripFileUploader.UploadResultInfo uploadResultInfo) {
                        //上传中
                    }

                    @Override
                    public void complete(ArrayList<CtripFileUploader.UploadResultInfo> resultInfoArrayList) {
                        if (PatchProxy.proxy(new Object[]{resultInfoArrayList}, this, changeQuickRedirect, false, 41611, new Class[]{ArrayList.class}).isSupported)
                            return;
                        //上传完成
                        JSONArray videosArray = new JSONArray();
                        // A null result list yields {"videos": []}.
                        if (resultInfoArrayList != null) {
                            for (CtripFileUploader.UploadResultInfo resultInfo : resultInfoArrayList) {
                                // Each video result reuses the image translation, then is
                                // serialized with JsonUtils and re-parsed so extra keys can be
                                // added.
                                H5BaseImagePlugin.ImageResult uploadVideoResult = H5BaseImagePlugin.translateImageResult(resultInfo);
                                try {
                                    JSONObject jsonObject = null;
                                    jsonObject = new JSONObject(JsonUtils.toJson(uploadVideoResult));
                                    // Only "video" and "audio" sub-objects are copied from the raw
                                    // server response; other keys in it are left out.
                                    if (resultInfo.resultJSONObject != null) {
                                        if (resultInfo.resultJSONObject.optJSONObject("video") != null){
                                            jsonObject.put("video",resultInfo.resultJSONObject.optJSONObject("video"));
                                        }
                                        if(resultInfo.resultJSONObject.optJSONObject("audio") != null){
                                            jsonObject.put("audio",resultInfo.resultJSONObject.optJSONObject("audio"));
                                        }
                                    }
                                    videosArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        // The videos array is never null, so putOpt always adds the key.
                        JSONObject resultJsonObject = new JSONObject();
                        try {
                            resultJsonObject.putOpt("videos", videosArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // With no callback the result is built and then dropped.
                        if (uploadVideoCallback != null){
                            uploadVideoCallback.onUploadVideoResult(resultJsonObject);
                        }
                    }
                });

    }


    public interface  UploadVideoCallback{
        void onUploadVideoResult(JSONObject result);
    }

    /**
     * Parameters deserialized from the plugin call; options may be null, and videos lists the
     * files to upload in order.
     */
    @ProguardKeep
    public static class VideoUploadParams {
        public static ChangeQuickRedirect changeQuickRedirect;
        public UploadVideosOptions options;
        public List<VideoUploadItem> videos;

        /**
         * parm options
         */
        public CtripFileUploader.ExtraConfig parseExtraConfig() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41613, new Class[0]);
            if (proxy.isSupported)
                return (CtripFileUploader.ExtraConfig) proxy.result;
            // Starts from a default ExtraConfig and only overrides isConcurrent when options were
            // given.
            CtripFileUploader.ExtraConfig config = new CtripFileUploader.ExtraConfig();
            if (options != null) {
                config.isConcurrent = options.isConcurrent ;
            }
            return config;
        }

        /**
         * parm videos
         */
        public ArrayList<CtripFileUploader.VideoUploadOption> parseOptions() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41612, new Class[0]);
            if (proxy.isSupported)
                return (ArrayList) proxy.result;

            // Builds one upload option per item in the same order; a null videos list gives an
            // empty list.
            ArrayList<CtripFileUploader.VideoUploadOption> videoUploadOptions = new ArrayList<>();
            if (videos != null) {
                for (VideoUploadItem item : videos) {
                    CtripFileUploader.VideoUploadOption option = new CtripFileUploader.VideoUploadOption();
                    option.channel = item.channelName;
                    option.filePath = item.videoPath;
                    option.isPublic = item.isPublic;
                    option.isAuthorization = item.isAuthorization;
                    // Every item is sent as "video/mpeg4", whatever its file type.
                    option.mediaType = MediaType.parse("video/mpeg4");
                    videoUploadOptions.add(option);
                }
            }

            return videoUploadOptions;

        }
    }

    /**
     * Upload-wide options; when absent, ExtraConfig keeps its default concurrency.
     */
    @ProguardKeep
    public static class UploadVideosOptions {
        public boolean isConcurrent; // 是否并发上传
    }

    /**
     * One video to upload, copied field by field into a VideoUploadOption by parseOptions.
     */
    @ProguardKeep
    public static class VideoUploadItem {
        public String channelName;//上传渠道
        public String videoPath;//本地视频文件路径
        public boolean isPublic;//是否公开
        public boolean isAuthorization;//是否存在授权图片
    }

}
