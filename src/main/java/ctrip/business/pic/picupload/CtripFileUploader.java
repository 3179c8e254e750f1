/*
 * Uploads lists of image, audio and video files to a remote file service and reports each file's
 * result and a final summary through a caller's callback. Each public upload method turns the
 * caller's options into InternalUploadOption objects and hands them to internalUploadFileList,
 * which starts every file at once or only the first when the list is sequential. For each file,
 * uploadImageFile gets a token (signed image uploads skip that request), internalUploadImageFile
 * compresses images and reads the file into memory, and uploadImage posts it, resuming from a
 * server-reported offset on an HTTP 206 reply. InternalUploadListener collects results on the UI
 * thread into the shared mInternalResultList, starts the next file in sequential mode, and calls
 * complete once every option has a status. cancelAll sets mCancelled, which makes pending network
 * and listener callbacks drop their work.
 */
package ctrip.business.pic.picupload;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.http.SOAIOExceptionV2;
import ctrip.android.httpv2.CTHTTPException;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.OverSeaSupportManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.bridge.StoragePaths;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * fileuploader
 */
public class CtripFileUploader {
    private final String TAG = "CtripFileUploader";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Folder for compressed copies of images; both compression steps write their output here and
     * cleanUp deletes it recursively.
     */
    private static String TEMP_FOLDER = StoragePaths.getComponentPath() + "pickertemp_upload";
    /**
     * Sent as the clientid query parameter of every token request; read once when the class loads.
     */
    private static String clientId = ClientID.getClientID();
    /**
     * Client for the upload posts and the getoffset requests; the tag returned for each post goes
     * into mUploadTags so cancelAll can cancel it.
     */
    private static CtripHTTPClientV2 mUploadClient = CtripHTTPClientV2.getInstance();
    /**
     * Client for the gettoken requests only; these are not tagged, so cancelAll stops them through
     * mCancelled rather than by cancelling the request.
     */
    private static CtripHTTPClientV2 mTokenClient = CtripHTTPClientV2.getInstance();
    /**
     * A/B value read from shared preferences by the first constructor; being static, later
     * instances reuse it, and it is written into every log map as hostAB.
     */
    private static String mUploadHostABTest = "";
    /**
     * Upload timeout of 120 000 ms for images, audio and videos up to 10 MB; uploadImage gives
     * larger videos 5 minutes instead.
     */
    private int UPLOAD_FILE_DEFAULT_TIMEOUT = 120 * 1000;
    /**
     * Timeout of 30 000 ms shared by gettoken, getoffset and the backup post of a file rejected
     * for its MD5.
     */
    private final int GETTOKEN_TIMEOUT = 30 * 1000;
    /**
     * Cap on entries in InternalUploadConf.retryFlags; because each new offset is added before the
     * check, a file gets at most two resumed posts after 206 replies, three posts in all.
     */
    private final int DEFAULT_RETRY_TIMES = 3;
    /**
     * Extra token attempts per file; with tokenRetryTimes starting at 0, one failed token request
     * is retried once before the file is reported as failed.
     */
    private final int DEFAULT_TOKEN_RETRY_TIMES = 1;

    /**
     * Size in bytes (20 971 520) above which doCompressImageIfOverSize recompresses the file that
     * is about to be uploaded.
     */
    private static final int MAX_IMAGE_SIZE_LIMIT = 20 * 1024 * 1024;// 图片压缩的阈值
    /**
     * Set by cancelAll and cleared when a new list starts; network and listener callbacks check it
     * and stop forwarding results once it is true.
     */
    private boolean mCancelled = false;
    /**
     * Tags returned for each upload post, used only by cancelAll; resumed posts add their own
     * tags, and the list is cleared only by cancelAll.
     */
    private ArrayList<String> mUploadTags = new ArrayList<String>();
    /**
     * Results of the current list in the order the files finished, appended on the UI thread by
     * InternalUploadListener and cleared by setUploadingStatus at the start and the end of each
     * list.
     */
    private ArrayList<UploadResultInfo> mInternalResultList = new ArrayList<UploadResultInfo>();
    /**
     * Receiver of the current list's results; each public upload method replaces it, so one
     * uploader instance serves one list at a time.
     */
    private UploadFileListCallBack mCallBack;
    /**
     * Set true when a list starts and false after it completes or is cancelled.
     */
    private boolean isUploading = false;
    /**
     * Remote configuration parsed by initMCDConfig; it stays null when parsing fails, which makes
     * getMd5 use method A and turns uploadMd5ErrorFile into a no-op.
     */
    private ImageUploadMCDConfig mImageUploadMCDConfig;
    // 字节转十六进制字符串使用
    static char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 上传错误MD5文件配置
     */
    @ProguardKeep
    public static class ImageUploadMCDConfig {
        /**
         * When true and the server rejects an upload with code 4003, uploadMd5ErrorFile posts the
         * rejected bytes to a backup channel.
         */
        public boolean isUploadMd5ErrorFile;

        /**
         * "B" in any letter case selects getMD5B; any other value, including null, selects
         * getMD5A.
         */
        public String MD5Method;
    }

    /**
     * 上传图片Option配置
     */
    public static class ImageUploadOption {
        public String filePath;
        /**
         * Target size in bytes for the compressed image, replaced by the constructor;
         * uploadImageFileList ignores it on 2G and when it is not positive, using 200 KB instead.
         */
        public int maxSize = 200 * 1024;
        public boolean needExif;
        /**
         * Passed to both compression steps together with needExif; rotation is applied unless the
         * caller turns it off.
         */
        public boolean needRotate = true;
        public String channel;
        /**
         * Sent as public=1 or public=0 in the upload URL.
         */
        public boolean isPublic;
        /**
         * When true the image skips the size-target compression, but a file over 20 MB is still
         * recompressed by doCompressImageIfOverSize.
         */
        public boolean isNeedOriginalImage;
        public String source;
        public String ext;
        public String biztype;
        /**
         * Appended after an ampersand to the token-based upload URL; the signed image URL built by
         * getV2ImageUploadUrl does not use it.
         */
        public String urlSuffix;
        public boolean isAuthorization; // 是否新的鉴权方法
        /**
         * Ready-made Authorization value for signed image uploads; when empty, getAuthorization
         * builds one from the channel.
         */
        public String auth;
        /**
         * Sent as the scene query parameter of the signed image upload only.
         */
        public String scene;
        public String originalFileName; //原始文件名，会拼接至上传的extend meta

        /**
         * Chooses the default target size from the current network: 700 KB (716 800 bytes) on
         * WIFI, otherwise 200 KB (204 800 bytes).
         */
        public ImageUploadOption() {
            if ("WIFI".equals(NetworkStateUtil.getNetworkTypeInfo())) {
                maxSize = 700 * 1024;
            } else {
                maxSize = 200 * 1024;
            }
        }
    }

    /**
     * 上传音频Option配置
     */
    public static class FileUploadOption {
        public String filePath;
        public String channel;
        public boolean isPublic;
        /**
         * Used as the request media type as given; unlike images, audio files are not inspected to
         * find their type.
         */
        public MediaType mediaType;
    }

    /**
     * 上传视频Option配置
     */
    public static class VideoUploadOption {
        public String filePath;
        public String channel;
        public boolean isPublic;
        /**
         * Used as the request media type and, when present, as the Content-Type header of the
         * post.
         */
        public MediaType mediaType;
        public boolean isAuthorization; // 是否新的鉴权方法
        public String source;
        public String ext;
        public String biztype;
    }

    /**
     * 文件类型
     */
    public enum FileType {
        /**
         * Selects the service path in getUrl, which headers uploadImage adds, and the mode field
         * in the logs.
         */
        IMAGE, AUDIO, VIDEO
    }

    /**
     * UploadDestType
     */
    public enum UploadDestType {
        /**
         * Set only for files flagged isAuthorization; null means the plain token-based flow.
         */
        UPLOAD_IMAGE_WITH_AUTH, UPLOAD_VIDEO_WITH_AUTH
    }

    /**
     * 上传数据Config
     */
    public static class ExtraConfig {
        /**
         * True starts every file at once; false uploads one file after another, each started when
         * the previous one reports success or failure.
         */
        public boolean isConcurrent;
        /**
         * Copied into every metric logged for the list, under the caller's own keys.
         */
        public HashMap<String, String> ubtMap;
    }

    /**
     * 上传结果信息
     */
    public static class UploadResultInfo {
        public String localFilePath;
        public String remoteFilePath;
        public String remoteFileName;
        public int bitrate;
        public String codec;
        public int width;
        public int height;
        public double duration;
        public double fps;
        /**
         * True only when the server returned a usable remote address for the file.
         */
        public boolean uploadResult;
        /**
         * Parsed server reply (the inner Content object for signed image uploads); transient so
         * serializers skip it.
         */
        public transient JSONObject resultJSONObject;
        public String erroReason; //上传错误
        public boolean isCompressed; //上传文件是否压缩过
    }

    /**
     * 内部上传Option
     */
    public static class InternalUploadOption {
        String filePath;
        /**
         * Path of the file actually read and sent, set after compression; it differs from filePath
         * only when a compressed copy was used.
         */
        String r_path;
        String channel;
        boolean isPublic;
        MediaType mediaType;
        FileType fileType;
        /**
         * Failed token attempts so far for this file, compared with DEFAULT_TOKEN_RETRY_TIMES.
         */
        int tokenRetryTimes = 0;
        int maxSize = 200 * 1024;
        boolean needExif;
        boolean needRotate;
        double actualSize;//记录原文件压缩后的结果
        boolean isNeedOriginalImage;
        /**
         * Log fields gathered while uploading, such as the request URL, the masked authorization
         * and the MD5 method; audio options leave it null, so those entries are skipped for them.
         */
        Map logExtMap;
        /**
         * Set just before the first post, so logged durations exclude the token request and
         * compression.
         */
        long startTime;
        /**
         * Null until the file finishes; isAllFileUploadResult waits for every entry to be
         * non-null, whatever its value.
         */
        UploadResultStatus uploadResultStatus;
        String source;
        String ext;
        String biztype;
        String urlSuffix;
        boolean isAuthorization;
        String auth;
        String scene;
        String originalFileName;

        /**
         * Only this class creates internal options, copying fields from the public option types.
         */
        private InternalUploadOption() {
        }
    }

    /**
     * 内部上传Config
     */
    public static class InternalUploadConf {
        /**
         * Whole file in memory; offset and byteCount choose the slice that the next post sends.
         */
        byte[] content;
        String channel;
        /**
         * "1" or "0", placed directly into the public query parameter.
         */
        String isPublic;
        MediaType mediaType;
        /**
         * Token from gettoken, or an empty string for signed image uploads, which authenticate
         * through headers instead.
         */
        String token;
        /**
         * Start and length of the slice still to send; after a 206 reply offset becomes the
         * server's offset and byteCount the rest, e.g. a 1000-byte file with offset 400 leaves 600
         * bytes.
         */
        long byteCount;
        int offset;
        String urlSuffix;
        String auth;
        String scene;
        String originalFileName;
        UploadDestType uploadDestType;
        Map logExtMap;
        /**
         * Offsets reported by getoffset for this file, kept across resumes.
         */
        ArrayList<String> retryFlags = new ArrayList<String>();

        private InternalUploadConf() {
        }
    }

    /**
     * 上传结果状态
     */
    public static enum UploadResultStatus {
        /**
         * Recorded on each option when it finishes; for the completeness check only its presence
         * matters, not which value it holds.
         */
        UPLOAD_SUCCESS, UPLOAD_FAIL
    }

    /**
     * 内部请求回调
     */
    public interface InternalCallBack {
        /**
         * Also reused by getUploadOffset, where the first argument carries the offset string
         * instead of a token.
         */
        void succeed(String token, int statusCode);

        /**
         * response is null when the request itself failed and set when the server replied with an
         * unusable status or body.
         */
        void failed(Response response, Exception e);
    }

    /**
     * 内部上传回调
     */
    public interface InternalUploadCallBack {
        /**
         * idx is the option's position in innerOptions; result carries only server fields, and the
         * listener adds the local path and flags.
         */
        void internalUploadSucceed(ArrayList<InternalUploadOption> innerOptions, ExtraConfig config, UploadResultInfo result, int idx);

        void internalUploadFailed(Response errorRes, Exception e, ArrayList<InternalUploadOption> innerOptions, ExtraConfig config, int idx);

        void internalUploadProgress(ArrayList<InternalUploadOption> innerOptions, long bytesWritten, long contentLength, int idx);
    }

    /**
     * 上传回掉
     */
    public interface UploadFileListCallBack {
        /**
         * Called once per file, for success and failure alike, before the completeness check.
         */
        void process(UploadResultInfo result);

        /**
         * Called once when every file has a status, with results in finish order; called with null
         * straight away when the input list is null or empty.
         */
        void complete(ArrayList<UploadResultInfo> result);
    }

    /**
     * 带进度的上传回调
     */
    public interface UploadFileListProgressCallBack extends UploadFileListCallBack {
        /**
         * Receives a placeholder result that carries only the local path, plus the byte counts.
         */
        void uploadFileProgress(UploadResultInfo result, long bytesWritten, long contentLength);
    }

    /**
     * 内部上传实现回调
     */
    public class InternalUploadListener implements InternalUploadCallBack {
        InternalUploadListener() {
        }

        /**
         * Builds the public result on the UI thread, so mInternalResultList and the sequential
         * chain are changed from one thread only. Nothing happens when no callback is set or the
         * list was cancelled, so results arriving after cancelAll are dropped.
         */
        @Override
        public void internalUploadSucceed(final ArrayList<InternalUploadOption> innerOptions, final ExtraConfig config, final UploadResultInfo result, final int idx) {
            if (mCallBack != null && !mCancelled) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UploadResultInfo r = new UploadResultInfo();
                        InternalUploadOption option = innerOptions.get(idx);
                        r.localFilePath = option.filePath;
                        r.remoteFilePath = result.remoteFilePath;
                        r.remoteFileName = result.remoteFileName;
                        r.bitrate = result.bitrate;
                        r.codec = result.codec;
                        r.width = result.width;
                        r.height = result.height;
                        r.duration = result.duration;
                        r.fps = result.fps;
                        r.resultJSONObject = result.resultJSONObject;
                        r.uploadResult = true;
                        // True when a compressed copy was uploaded instead of the original file.
                        r.isCompressed = isCompressedFun(option);
                        mCallBack.process(r);

                        HashMap<String, String> customUbtMapTemp = new HashMap<String, String>();
                        // Seconds since the post started, e.g. 2500 ms gives 2.5.
                        double duration = (System.currentTimeMillis() - innerOptions.get(idx).startTime) / 1000.0;

                        /** ubtLog */
                        HashMap<String, String> customUbtData = config.ubtMap;
                        if (customUbtData != null)
                            for (Map.Entry<String, String> entry : customUbtData.entrySet()) {
                                customUbtMapTemp.put(entry.getKey(), entry.getValue());
                            }
                        // The success metric is logged only when the measured duration is
                        // positive.
                        if (duration > 0) {
                            customUbtMapTemp.put("duration", String.valueOf(duration));
                            customUbtMapTemp.put("r_fileContent", r.resultJSONObject != null ? r.resultJSONObject.toString() : "");
                            customUbtMapTemp.putAll(getLogBaseMap(option));
                            UBTLogUtil.logMetric("o_single_img_upload_ok", 0d, customUbtMapTemp);
                        }
                        /** ubtLog end */
                        option.uploadResultStatus = UploadResultStatus.UPLOAD_SUCCESS;
                        // The option's status is set just before this, so the completeness check
                        // below already counts this file.
                        mInternalResultList.add(r);
                        // In sequential mode this becomes true when the last index reports; in
                        // concurrent mode, when whichever file is slowest reports.
                        if (isAllFileUploadResult(innerOptions)) {
                            mCallBack.complete(mInternalResultList);
                            // Logged before setUploadingStatus(false), because that call clears
                            // the result list and addCompleteLog returns early on an empty list;
                            // duration counts from the first option's start time.
                            addCompleteLog(mInternalResultList, option, (System.currentTimeMillis() - innerOptions.get(0).startTime) / 1000.0, config);
                            setUploadingStatus(false);
                        } else if (!config.isConcurrent && !mCancelled) {
                            // Sequential mode starts the next file only now, with isRetry false so
                            // it is counted in the per-file start metric.
                            uploadImageFile(false, innerOptions, config, getInternalUploadCallBack(), idx + 1);
                        }
                    }
                });
            }
        }

        /**
         * Mirrors internalUploadSucceed for failures: reports an empty result, logs the cause,
         * then either completes the list or moves on to the next file, so one failed file does not
         * stop a sequential list.
         */
        @Override
        public void internalUploadFailed(Response errorRes, Exception e, final ArrayList<InternalUploadOption> innerOptions, final ExtraConfig config, final int idx) {
            if (mCallBack != null && !mCancelled) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final UploadResultInfo uploadResult = new UploadResultInfo();
                        InternalUploadOption option = innerOptions.get(idx);
                        uploadResult.localFilePath = option.filePath;
                        uploadResult.remoteFilePath = "";
                        uploadResult.remoteFileName = "";
                        uploadResult.uploadResult = false;
                        mCallBack.process(uploadResult);
                        /** ubtLog */
                        HashMap<String, String> customUbtMapTemp = new HashMap<String, String>();
                        uploadResult.isCompressed = isCompressedFun(option);
                        customUbtMapTemp.put("size", String.valueOf(option.actualSize));
                        customUbtMapTemp.put("img", option.filePath);
                        customUbtMapTemp.put("r_path", option.r_path);
                        customUbtMapTemp.put("isAuthorization", option.isAuthorization + "");
                        customUbtMapTemp.put("isNeedOriginalImage", option.isNeedOriginalImage + "");

                        // error_code comes from the HTTP reply inside an SOAIOExceptionV2,
                        // status_code from a CTHTTPException cause; the logged error_code falls
                        // back to status_code when the first is empty.
                        String error_code = "", status_code = "";
                        // Builds a readable reason, e.g. a reply with code 500 and no exception
                        // gives "FailReason : 500".
                        String error = "FailReason : ";
                        if (errorRes != null) {
                            error += errorRes.code();
                        }
                        if (e != null) {
                            error += " & e_Class: " + e.getClass();
                            error += " & e_Message: " + e.getMessage();
                            error += " & e_Cause: " + e.getCause();

                            if (e.getCause() != null && e.getCause() instanceof CTHTTPException) {
                                status_code = ((CTHTTPException) e.getCause()).errorCode + "";
                            }
                            if (e instanceof SOAIOExceptionV2) {
                                if (((SOAIOExceptionV2) e).response != null) {
                                    customUbtMapTemp.put("e_response", ((SOAIOExceptionV2) e).response.toString());
                                    error_code = ((SOAIOExceptionV2) e).response.code() + "";
                                }
                            }
                            customUbtMapTemp.put("e_StackTrace", ThreadUtils.getStackTraceString(e.getStackTrace()));
                        }
                        HashMap<String, String> customUbtData = config.ubtMap;
                        if (customUbtData != null)
                            for (Map.Entry<String, String> entry : customUbtData.entrySet()) {
                                customUbtMapTemp.put(entry.getKey(), entry.getValue());
                            }
                        customUbtMapTemp.put("error_code", TextUtils.isEmpty(error_code) ? status_code : error_code);
                        customUbtMapTemp.put("status_code", status_code);
                        customUbtMapTemp.put("fail_reason", error);
                        customUbtMapTemp.putAll(getLogBaseMap(option));
                        UBTLogUtil.logMetric("o_single_img_upload_fail", 0f, customUbtMapTemp);
                        /** ubtLog end */
                        uploadResult.erroReason = error;
                        // Marks the file finished, so a failed file counts toward completion just
                        // like a successful one.
                        option.uploadResultStatus = UploadResultStatus.UPLOAD_FAIL;
                        mInternalResultList.add(uploadResult);
                        // Same completion and sequencing rules as on success; the next file starts
                        // even though this one failed.
                        if (isAllFileUploadResult(innerOptions)) {
                            mCallBack.complete(mInternalResultList);
                            addCompleteLog(mInternalResultList, option, (System.currentTimeMillis() - innerOptions.get(0).startTime) / 1000.0, config);
                            setUploadingStatus(false);
                        } else if (!config.isConcurrent && !mCancelled) {
                            uploadImageFile(false, innerOptions, config, getInternalUploadCallBack(), idx + 1);
                        }
                    }
                });
            }
        }

        @Override
        public void internalUploadProgress(final ArrayList<InternalUploadOption> innerOptions, final long bytesWritten, final long contentLength, final int idx) {
            // Progress reaches only callers that implement the progress interface, and is posted
            // to the UI thread unless the list was cancelled.
            if (mCallBack instanceof UploadFileListProgressCallBack) {
                final UploadFileListProgressCallBack callBack = (UploadFileListProgressCallBack) mCallBack;
                if (!mCancelled) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UploadResultInfo r = new UploadResultInfo();
                            r.localFilePath = innerOptions.get(idx).filePath;
                            r.remoteFilePath = "";
                            r.remoteFileName = "";
                            r.uploadResult = false;
                            callBack.uploadFileProgress(r, bytesWritten, contentLength);
                        }
                    });
                }
            }
        }
    }

    /**
     * FileUploader
     *
     * @param
     * @return
     */
    public CtripFileUploader() {
        // Reads the A/B value and the remote MD5 configuration before any upload, so the first
        // file already logs hostAB and uses the configured MD5 method.
        getUploadHostABResult(FoundationContextHolder.getContext());
        initMCDConfig();
    }

    /**
     * public method:cleanUp
     *
     * @param
     * @return
     */
    public void cleanUp() {
        // Removes every compressed copy made by earlier uploads; paths held in r_path no longer
        // exist afterwards.
        File dir = new File(TEMP_FOLDER);
        if (dir.exists()) {
            FileUtil.deleteFolderAndFile(dir);
        }
    }

    /**
     * public method:uploadAudioFileList
     *
     * @param audioUploadOptions
     * @param extraConfig
     * @param fileListCallBack
     * @return
     */
    public void uploadAudioFileList(ArrayList<FileUploadOption> audioUploadOptions, ExtraConfig extraConfig, UploadFileListCallBack fileListCallBack) {
        // The callback is stored first so the empty-input branch can report complete(null) to it.
        mCallBack = fileListCallBack;
        if (audioUploadOptions != null && audioUploadOptions.size() != 0) {
            ArrayList<InternalUploadOption> innerOptions = new ArrayList<InternalUploadOption>();
            for (FileUploadOption option : audioUploadOptions) {
                if (option != null) {
                    // Audio keeps the caller's media type and gets no authorization, compression
                    // settings or log map.
                    InternalUploadOption internalOption = new InternalUploadOption();
                    internalOption.filePath = option.filePath;
                    internalOption.channel = option.channel;
                    internalOption.isPublic = option.isPublic;
                    internalOption.mediaType = option.mediaType;
                    internalOption.fileType = FileType.AUDIO;
                    innerOptions.add(internalOption);
                }
            }
            // A null extra config means a sequential upload with no extra log fields.
            ExtraConfig config = extraConfig == null ? new ExtraConfig() : extraConfig;
            internalUploadFileList(innerOptions, config);
        } else if (mCallBack != null) {
            mCallBack.complete(null);
        }
    }

    /**
     * public method:uploadVideoFileList
     *
     * @param videoUploadOptions
     * @param extraConfig
     * @param fileListCallBack
     * @return
     */
    public void uploadVideoFileList(ArrayList<VideoUploadOption> videoUploadOptions, ExtraConfig extraConfig, UploadFileListCallBack fileListCallBack) {
        // As for audio, the callback is stored before the empty check so complete(null) can be
        // delivered.
        mCallBack = fileListCallBack;
        if (videoUploadOptions != null && videoUploadOptions.size() != 0) {
            ArrayList<InternalUploadOption> innerOptions = new ArrayList<InternalUploadOption>();
            for (VideoUploadOption option : videoUploadOptions) {
                if (option != null) {
                    // Video options carry the authorization flag and source fields; logExtMap is
                    // created so request details are recorded for the logs.
                    InternalUploadOption internalOption = new InternalUploadOption();
                    internalOption.filePath = option.filePath;
                    internalOption.channel = option.channel;
                    internalOption.isPublic = option.isPublic;
                    internalOption.mediaType = option.mediaType;
                    internalOption.fileType = FileType.VIDEO;
                    internalOption.isAuthorization = option.isAuthorization;
                    internalOption.logExtMap = new HashMap<String, Object>();
                    internalOption.source = option.source;
                    internalOption.ext = option.ext;
                    internalOption.biztype = option.biztype;
                    innerOptions.add(internalOption);
                }
            }
            ExtraConfig config = extraConfig == null ? new ExtraConfig() : extraConfig;
            internalUploadFileList(innerOptions, config);
        } else if (mCallBack != null) {
            mCallBack.complete(null);
        }
    }

    /**
     * public method:uploadImageFileList
     *
     * @param imageUploadOptions
     * @param extraConfig
     * @param fileListCallBack
     * @return
     */
    public void uploadImageFileList(List<ImageUploadOption> imageUploadOptions, ExtraConfig extraConfig, UploadFileListCallBack fileListCallBack) {
        // Replaces any earlier callback; starting a new list while one is running sends later
        // results of both lists to this callback.
        mCallBack = fileListCallBack;
        if (imageUploadOptions != null && imageUploadOptions.size() != 0) {
            ArrayList<InternalUploadOption> innerOptions = new ArrayList<InternalUploadOption>();
            for (ImageUploadOption option : imageUploadOptions) {
                if (option != null) {
                    InternalUploadOption internalOption = new InternalUploadOption();
                    internalOption.filePath = option.filePath;
                    internalOption.needRotate = option.needRotate;
                    internalOption.channel = option.channel;
                    internalOption.isPublic = option.isPublic;
                    // On 2G the option keeps its default 200 KB target whatever the caller asked;
                    // on other networks a non-positive size also falls back to 200 KB.
                    if (!"2G".equals(NetworkStateUtil.getNetworkTypeInfo())) {
                        internalOption.maxSize = option.maxSize > 0 ? option.maxSize : 200 * 1024;
                    }
                    internalOption.needExif = option.needExif;
                    internalOption.isNeedOriginalImage = option.isNeedOriginalImage;
                    internalOption.fileType = FileType.IMAGE;
                    internalOption.source = option.source;
                    internalOption.ext = option.ext;
                    internalOption.biztype = option.biztype;
                    internalOption.urlSuffix = option.urlSuffix;
                    internalOption.isAuthorization = option.isAuthorization;
                    internalOption.auth = option.auth;
                    internalOption.scene = option.scene;
                    internalOption.originalFileName = option.originalFileName; //原始文件名传入
                    // A fresh log map per file, filled later with request details and masked
                    // credentials.
                    internalOption.logExtMap = new HashMap<String, Object>();
                    innerOptions.add(internalOption);
                }
            }
            ExtraConfig config = extraConfig == null ? new ExtraConfig() : extraConfig;
            internalUploadFileList(innerOptions, config);
        } else if (mCallBack != null) {
            mCallBack.complete(null);
        }
    }

    /**
     * public method:cancelAll
     *
     * @param
     * @return
     */
    public void cancelAll() {
        LogUtil.d(TAG, "Cancel All");
        UBTLogUtil.logMetric("o_upload_cancel", 0d, null);
        // Cancels upload posts only; token and offset requests still finish, but their callbacks
        // see mCancelled and stop.
        for (String tag : mUploadTags) {
            mUploadClient.cancelRequest(tag);
        }
        mUploadTags.clear();
        // Set after cancelling so callbacks arriving from now on drop their results instead of
        // reporting them.
        mCancelled = true;
        // Clears partial results so the next list starts with an empty result list.
        setUploadingStatus(false);
    }

    // -----------------------------------------------------public static method-------------------------------------------------------

    /**
     * 组合图片预览链接
     *
     * @param params taglist
     * @return
     */
    public static ArrayList<String> combinePreviewImageUrl(PreviewImageParam params) {
        // Null params or a null URL list give an empty list; otherwise each URL gets an auth
        // parameter, in input order.
        if (params == null || params.getUrls() == null) {
            return new ArrayList<String>();
        }
        ArrayList<String> urls = new ArrayList<String>();
        for (String image : params.getUrls()) {
            // With no auth in params, each URL gets its own freshly built authorization, so nonces
            // differ between items.
            String resultUrl = getPreviewImageUrlItem(params.getChannel(), params.getAuth(), image);
            urls.add(resultUrl);
        }

        Map<String, String> logMap = new HashMap<String, String>();
        // The request and the resulting URLs are both logged as JSON for tracing.
        logMap.put("requestParam", JSON.toJSONString(params));
        logMap.put("resultData", JSON.toJSONString(urls));
        UBTLogUtil.logDevTrace("o_bbz_img_upload_combine_preview_url", logMap);
        return urls;
    }

    /**
     * 为单个图片链接拼接auth参数
     *
     * @param channel
     * @param auth
     * @param url
     * @return
     */
    public static String getPreviewImageUrlItem(String channel, String auth, String url) {
        // A null URL gives an empty string rather than null.
        if (url == null) {
            return "";
        }
        // The throwaway map only receives the masked log fields that getAuthorization writes;
        // nothing reads them here.
        String authorization = TextUtils.isEmpty(auth) ? getAuthorization(channel, new HashMap<>()) : auth;
        String resultUrl;
        try {
            String encodedAuth = URLEncoder.encode(authorization, "UTF-8");
            // Uses & when the URL already has a query and ? otherwise; e.g. a.jpg becomes
            // a.jpg?auth=..., and a.jpg?w=1 becomes a.jpg?w=1&auth=....
            resultUrl = url + (Uri.parse(url).getQuery() != null ? "&" : "?") + "auth=" + encodedAuth;
        } catch (Exception e) {
            e.printStackTrace();
            resultUrl = null;
        }
        // When encoding or parsing fails, the URL is returned unchanged.
        if (TextUtils.isEmpty(resultUrl)) {
            return url;
        }
        return resultUrl;
    }

    /**
     * internal method:getFileName
     *
     * @param filePath
     * @return
     */
    public static String getFileName(String filePath) {
        // Returns null for a null or empty path.
        if (StringUtil.emptyOrNull(filePath)) {
            return null;
        }
        // With no slash lastIndexOf gives -1, so the whole string is returned; "/dir/a.jpg" gives
        // "a.jpg".
        int startIndex = filePath.lastIndexOf("/");
        return filePath.substring(startIndex + 1);
    }
    // -----------------------------------------------------private method-------------------------------------------------------

    private void initMCDConfig() {
        // Any failure, including a missing category or bad JSON, is swallowed and leaves the
        // configuration null.
        try {
            mImageUploadMCDConfig = JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("ImageUploadConfig").configContent, ImageUploadMCDConfig.class);
        } catch (Exception e) {
        }
    }

    /**
     * private method:internalUploadFileList
     *
     * @param imageUploadOptions
     * @param extraConfig
     * @return
     */
    private void internalUploadFileList(ArrayList<InternalUploadOption> imageUploadOptions, ExtraConfig extraConfig) {
        // Clears leftover results and the cancel flag before the first request, so an earlier
        // cancelAll does not stop this list.
        setUploadingStatus(true);
        resetCancelledFlag();
        // Concurrent mode starts every file now; sequential mode starts index 0 and relies on the
        // listener to start each next index.
        if (extraConfig.isConcurrent) {
            for (int i = 0; i < imageUploadOptions.size(); i++) {
                uploadImageFile(false, imageUploadOptions, extraConfig, getInternalUploadCallBack(), i);
            }
        } else {
            uploadImageFile(false, imageUploadOptions, extraConfig, getInternalUploadCallBack(), 0);
        }
        // The list start metric is logged after the first requests have been issued.
        HashMap<String, String> customUbtMapTemp = new HashMap<String, String>();
        /** ubtLog */
        HashMap<String,
                String> customUbtData = extraConfig.ubtMap;
        if (customUbtData != null)
            for (Map.Entry<String, String> entry : customUbtData.entrySet()) {
                customUbtMapTemp.put(entry.getKey(), entry.getValue());
            }

        customUbtMapTemp.put("img_count", String.valueOf(imageUploadOptions.size()));
        // Base log fields come from the first option only.
        customUbtMapTemp.putAll(getLogBaseMap(imageUploadOptions.get(0)));
        UBTLogUtil.logMetric("o_img_upload", 0d, customUbtMapTemp);
    }

    /**
     * private method:isAllFileUploadResult
     *
     * @param imageUploadOptions
     * @return
     */
    private boolean isAllFileUploadResult(ArrayList<InternalUploadOption> imageUploadOptions) {
        // Any option without a status means the list is not done; the order of finishing does not
        // matter.
        for (InternalUploadOption option : imageUploadOptions) {
            if (option.uploadResultStatus == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * private method:getInternalUploadCallBack
     *
     * @param
     * @return
     */
    private InternalUploadCallBack getInternalUploadCallBack() {
        // A new listener each time; it keeps no state of its own, and all shared state lives in
        // this uploader.
        return new InternalUploadListener();
    }

    /**
     * private method:resetCancelledFlag
     *
     * @param
     * @return
     */
    private void resetCancelledFlag() {
        mCancelled = false;
    }

    /**
     * private method:setUploadingStatus
     *
     * @param uploading
     * @return
     */
    private void setUploadingStatus(boolean uploading) {
        // Clears the shared result list both when a list starts and when it ends, so complete and
        // the completion log must receive the results before the final reset.
        isUploading = uploading;
        if (mInternalResultList != null) {
            mInternalResultList.clear();
        } else {
            mInternalResultList = new ArrayList<UploadResultInfo>();
        }
    }

    /**
     * private method:uploadImageFile
     *
     * @param isRetry
     * @param imageUploadOptions
     * @param extraConfig
     * @param internalCallBack
     * @param index
     * @return
     */
    private void uploadImageFile(final boolean isRetry, final ArrayList<InternalUploadOption> imageUploadOptions, final ExtraConfig extraConfig, final InternalUploadCallBack internalCallBack, final int index) {
        //为了上传量统计
        HashMap<String, String> customUbtMapTemp = new HashMap<String, String>();
        // isRetry false marks the first attempt for a file, so the per-file start metric is logged
        // once even when the token request is retried.
        InternalUploadOption itemOption = imageUploadOptions.get(index);
        if (itemOption != null && !isRetry) {
            /** ubtLog */
            HashMap<String, String> customUbtData = extraConfig.ubtMap;
            if (customUbtData != null)
                for (Map.Entry<String, String> entry : customUbtData.entrySet()) {
                    customUbtMapTemp.put(entry.getKey(), entry.getValue());
                }
            customUbtMapTemp.putAll(getLogBaseMap(itemOption));
            UBTLogUtil.logMetric("o_single_img_upload", 0d, customUbtMapTemp);
            /** ubtLog end */
        }
        final InternalUploadOption option = imageUploadOptions.get(index);
        // Image uploads flagged isAuthorization use the signed flow; isOpenV2ImageUpload returns
        // true, so the flag alone decides.
        boolean isNewImageAuthorization = isOpenV2ImageUpload() && (!(option.fileType != FileType.IMAGE) && itemOption.isAuthorization); //是否使用新的鉴权方式（图片)
        // Video uploads flagged isAuthorization use the v1-compatible token flow with an
        // Authorization header.
        boolean isNewVideoAuthorization = !(option.fileType != FileType.VIDEO) && itemOption.isAuthorization;      //是否使用新的鉴权方式（视频)

        // Stays null for audio and for unflagged files, which selects the plain token flow in
        // getToken and getUrl.
        UploadDestType uploadDestType = null;
        if (isNewImageAuthorization) {
            uploadDestType = UploadDestType.UPLOAD_IMAGE_WITH_AUTH;
        }
        if (isNewVideoAuthorization) {
            uploadDestType = UploadDestType.UPLOAD_VIDEO_WITH_AUTH;
        }

        final UploadDestType finalUploadDestType = uploadDestType;
        getToken(uploadDestType, option.fileType, itemOption, new InternalCallBack() {
            @Override
            public void succeed(final String token, int statuscode) {
                // A token that arrives after cancelAll is dropped, so no post is made.
                if (!mCancelled) {
                    internalUploadImageFile(finalUploadDestType, imageUploadOptions, extraConfig, new String(token), internalCallBack, index);
                    LogUtil.d(TAG, "getToken success");
                }
            }

            @Override
            public void failed(Response errorResponse, Exception e) {
                // The first failure calls uploadImageFile again with isRetry true; a second
                // failure goes to the listener as a failed file.
                if (option.tokenRetryTimes < DEFAULT_TOKEN_RETRY_TIMES) {
                    option.tokenRetryTimes++;
                    uploadImageFile(true, imageUploadOptions, extraConfig, internalCallBack, index);//重试getToken
                    LogUtil.d(TAG, "getToken retry:" + option.tokenRetryTimes);
                } else {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    LogUtil.d(TAG, "getToken failed");
                    if (internalCallBack != null && !mCancelled) {
                        internalCallBack.internalUploadFailed(errorResponse, e, imageUploadOptions, extraConfig, index);
                    }
                }
            }
        });
    }

    /**
     * private method:getToken
     *
     * @param uploadDestType
     * @param fileType
     * @param option
     * @param internalCallBack
     * @return
     */
    private void getToken(UploadDestType uploadDestType, FileType fileType, InternalUploadOption option, InternalCallBack internalCallBack) {
        // Signed image uploads need no token request; every other case asks the server for one.
        if (uploadDestType == UploadDestType.UPLOAD_IMAGE_WITH_AUTH) {
            getTokenImageV2(fileType, option, internalCallBack);
        } else {
            getTokenCommon(uploadDestType, fileType, option, internalCallBack);
        }
    }

    /**
     * private method:getToken
     *
     * @param uploadDestType
     * @param fileType
     * @param internalCallBack
     * @return
     */
    private void getTokenCommon(UploadDestType uploadDestType, FileType fileType, InternalUploadOption option, final InternalCallBack internalCallBack) {
        // Builds the token URL; e.g. a signed video gets base +
        // "gettoken/v1-compatible?clientid=...&ts=..." with ts the current time in milliseconds.
        String path = "gettoken";
        if (uploadDestType == UploadDestType.UPLOAD_VIDEO_WITH_AUTH) {
            path = path + "/v1-compatible";
        }

        final String url = getUrl(fileType, uploadDestType) + path + "?clientid=" + clientId + "&ts=" + System.currentTimeMillis();
        mTokenClient.asyncGetWithTimeout(url, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                if (internalCallBack != null && !mCancelled) {
                    internalCallBack.failed(null, failure.getException());
                }
                LogUtil.d(TAG, "getToken failed !");
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                if (mCancelled) {
                    return;
                }
                try {
                    int statusCode = response.getResponse().code();
                    // Only a 200 reply with a non-empty body counts as a token; any other code
                    // becomes a failure whose message names the code.
                    String token = statusCode == 200 ? response.getResponseString() : null;

                    if (TextUtils.isEmpty(token)) {
                        if (internalCallBack != null) {
                            Exception exception = new Exception("gettoken fail  code = " + statusCode);
                            internalCallBack.failed(response.getResponse(), exception);
                        }
                    } else {
                        if (internalCallBack != null) {
                            internalCallBack.succeed(token, statusCode);
                        }
                    }
                } catch (Exception e) {
                    if (internalCallBack != null) {
                        internalCallBack.failed(response.getResponse(), e);
                    }
                    e.printStackTrace();
                    LogUtil.d(TAG, "getToken Success ===> Exception !");
                }
            }
        }, GETTOKEN_TIMEOUT);
    }

    /**
     * private method:getTokenImageV2
     *
     * @param
     * @param
     * @param
     * @return
     */
    private void getTokenImageV2(FileType fileType, InternalUploadOption option, final InternalCallBack internalCallBack) {
        // Reports success at once with an empty token, since the signed upload sends an
        // Authorization header instead.
        if (internalCallBack != null) {
            internalCallBack.succeed("", 200);
        }
    }

    /**
     * private method:getUploadOffset
     *
     * @param uploadDestType
     * @param fileType
     * @param token
     * @param option
     * @param internalCallBack
     * @return
     */
    private void getUploadOffset(final UploadDestType uploadDestType, FileType fileType, String token, InternalUploadOption option, final InternalCallBack internalCallBack) {

        // Asks how many bytes the server already holds for this token; the path follows the same
        // video rule as gettoken.
        String path = "getoffset";
        if (uploadDestType == UploadDestType.UPLOAD_VIDEO_WITH_AUTH) {
            path = path + "/v1-compatible";
        }

        final String url = getUrl(fileType, uploadDestType) + path + "?token=" + token + "&ts=" + System.currentTimeMillis();
        mUploadClient.asyncGetWithTimeout(url, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                if (internalCallBack != null && !mCancelled) {
                    internalCallBack.failed(null, failure.getException());
                }
                LogUtil.d(TAG, "getOffset failed !");
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                if (mCancelled) {
                    return;
                }
                try {
                    int statusCode = response.getResponse().code();
                    // Only a non-empty 200 body is passed on as the offset; the caller parses it
                    // as an int.
                    String offset = statusCode == 200 ? response.getResponseString() : null;

                    if (TextUtils.isEmpty(offset)) {
                        if (internalCallBack != null) {
                            Exception exception = new Exception("getOffset fail  code = " + statusCode);
                            internalCallBack.failed(response.getResponse(), exception);
                        }
                    } else {
                        if (internalCallBack != null) {
                            internalCallBack.succeed(offset, statusCode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (internalCallBack != null) {
                        internalCallBack.failed(response.getResponse(), e);
                    }
                    LogUtil.d(TAG, "getOffset Success ===> Exception !");
                }
            }
        }, GETTOKEN_TIMEOUT);
    }

    /**
     * private method:internalUploadImageFile
     *
     * @param uploadDestType
     * @param imageUploadOptions
     * @param extraConfig
     * @param token
     * @param internalCallBack
     * @param index
     * @return
     */
    private void internalUploadImageFile(UploadDestType uploadDestType, ArrayList<InternalUploadOption> imageUploadOptions, ExtraConfig extraConfig, String token, InternalUploadCallBack internalCallBack, int index) {
        InternalUploadOption option = imageUploadOptions.get(index);
        boolean isPublic = option.isPublic;
        final String isPublicString = isPublic ? "1" : "0";
        String imagePath = option.filePath;
        MediaType mediaType = option.mediaType;
        // Images take their media type from the decoded file header rather than from the caller; a
        // file that cannot be decoded gets null and skips the thumbnail step.
        if (option.fileType == FileType.IMAGE) {
            mediaType = getMediaType(imagePath);
            option.mediaType = mediaType;
        }

        // Only JPEG and PNG are shrunk toward maxSize; other image types, audio, video and images
        // whose original was requested go on as they are.
        if (!option.isNeedOriginalImage && mediaType != null && "image".equals(mediaType.type()) && ("jpeg".equals(mediaType.subtype()) || "png".equals(mediaType.subtype()))) {
            String fileName = getFileName(imagePath);
            // The timestamp keeps copies of files with the same name apart inside the temporary
            // folder.
            String thumbnailName = TEMP_FOLDER + "/thumbnail_" + System.currentTimeMillis() + "_" + fileName;
            String path = null;
            try {
                path = ImagePickerUtil.compressImageByScaleSize(option.filePath, thumbnailName, option.maxSize, option.needExif, option.needRotate);
            } catch (Exception e) {
                e.printStackTrace();
                ImagePickerUtil.logImageHandleErro(e, imagePath, thumbnailName, "internalUploadImageFile");
            }
            // If compression throws or returns nothing, the original path is used.
            if (!TextUtils.isEmpty(path)) {
                imagePath = path;
            }
        }
        // Runs for every file type, after the first step, and only acts on files larger than 20
        // MB.
        imagePath = doCompressImageIfOverSize(imagePath, option.needExif, option.needRotate);
        // Recorded before the read so failure logs show which file was tried.
        option.r_path = imagePath;

        //讀取圖片為二進制流
        InternalUploadConf imageUploadConf = new InternalUploadConf();
        {
            InputStream in = null;
            try {
                in = new FileInputStream(imagePath);
                // Reads the whole file into one buffer sized by available(); the entire upload
                // works on this in-memory copy.
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                imageUploadConf.content = buffer;
                // Size in KB, e.g. 307 200 bytes gives 300.0; getLogBaseMap reports this value
                // instead of the file length once it is at least 1.
                option.actualSize = (double) buffer.length / 1024.0;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, "internalUploadImageFile Exception");
                // A read failure ends this file through the listener, which still advances a
                // sequential list.
                internalCallBack.internalUploadFailed(null, e, imageUploadOptions, extraConfig, index);
                return;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        imageUploadConf.channel = option.channel;
        imageUploadConf.isPublic = isPublicString;
        imageUploadConf.mediaType = mediaType;
        imageUploadConf.token = token;
        // The first post sends the whole buffer starting at offset 0.
        imageUploadConf.byteCount = imageUploadConf.content != null ? imageUploadConf.content.length : 0;
        imageUploadConf.offset = 0;
        imageUploadConf.auth = option.auth;
        imageUploadConf.scene = option.scene;
        imageUploadConf.logExtMap = option.logExtMap;
        imageUploadConf.urlSuffix = option.urlSuffix;
        imageUploadConf.uploadDestType = uploadDestType;
        imageUploadConf.originalFileName = option.originalFileName;

        //st time for log
        option.startTime = System.currentTimeMillis();
        //上传图片
        uploadImage(imageUploadOptions, extraConfig, imageUploadConf, internalCallBack, index);
    }

    /**
     * private method:uploadImage
     *
     * @param imageUploadOptions
     * @param extraConfig
     * @param imageUploadConf
     * @param internalCallBack
     * @param index
     * @return
     */
    private void uploadImage(final ArrayList<InternalUploadOption> imageUploadOptions, final ExtraConfig extraConfig, final InternalUploadConf imageUploadConf, final InternalUploadCallBack internalCallBack, final int index) {
        // Shares the option and conf with every resumed post of the same file, so offsets and
        // retry counts carry over.
        final InternalUploadOption option = imageUploadOptions.get(index);
        String url;
        HashMap<String, String> headers = new HashMap<>();
        final UploadDestType uploadDestType = imageUploadConf.uploadDestType;
        // Signed image uploads put channel, scene and metadata in the URL and the credentials in
        // headers; other uploads put the token in the URL.
        if (uploadDestType == UploadDestType.UPLOAD_IMAGE_WITH_AUTH) {
            url = getV2ImageUploadUrl(imageUploadConf);
            headers = getV2ImageUploadExtraHeader(imageUploadConf);
        } else {
            String commonPath = "upload";
            if (uploadDestType == UploadDestType.UPLOAD_VIDEO_WITH_AUTH) {
                commonPath = "upload" + "/v1-compatible";
            }
            LogUtil.d(TAG, "start upload");
            // e.g. an image without authorization goes to base +
            // "upload?channel=c&public=1&token=t", plus "&" and any urlSuffix.
            url = getUrl(option.fileType, uploadDestType) + commonPath + "?channel=" + imageUploadConf.channel + "&public=" + imageUploadConf.isPublic + "&token=" + imageUploadConf.token + getUrlSuffix(imageUploadConf);
            // Audio and video send an MD5 of the whole content buffer as the Crc header; plain
            // image posts send no extra headers.
            if (option.fileType != FileType.IMAGE) {
                headers = new HashMap<>();
                headers.put("Crc", getMd5(imageUploadConf.content, imageUploadConf.logExtMap));
            }
            if (option.fileType == FileType.VIDEO) {
                if (imageUploadConf.mediaType != null) {
                    headers.put("Content-Type", imageUploadConf.mediaType.toString());
                }

                if (uploadDestType == UploadDestType.UPLOAD_VIDEO_WITH_AUTH) {
                    headers.put("Authorization", getAuthorization(imageUploadConf.channel, imageUploadConf.logExtMap));
                }
            }
        }

        int timeOut = UPLOAD_FILE_DEFAULT_TIMEOUT;

        // Videos over 10 MB (10 485 760 bytes) get 300 000 ms; since byteCount shrinks on resume,
        // a resumed video post can fall back to 120 000 ms.
        if (option.fileType == FileType.VIDEO) {
            if (imageUploadConf.byteCount > 10 * 1024 * 1024) {
                timeOut = 5 * 60 * 1000;
            } else {
                timeOut = UPLOAD_FILE_DEFAULT_TIMEOUT;
            }
        }

        // 日志中不记录鉴权头的内容
        HashMap<String, String> logHeaders = headers != null ? new HashMap<>(headers) : null;
        if (logHeaders != null && logHeaders.containsKey("Authorization")) {
            logHeaders.put("Authorization", "***");
        }
        // Request details for the logs: URL, masked headers, token, byte count and upload flow.
        Map<String, Object> reRequestParams = new HashMap<>();
        reRequestParams.put("requestUrl", url);
        reRequestParams.put("requestHeader", logHeaders != null ? logHeaders.toString() : "");
        reRequestParams.put("token", imageUploadConf.token);
        reRequestParams.put("byteCount", imageUploadConf.byteCount);
        reRequestParams.put("uploadDestType", String.valueOf(uploadDestType));
        // Copied into the option's log map so later success and failure metrics also carry the
        // request details.
        if (option.logExtMap != null) {
            option.logExtMap.putAll(reRequestParams);
        }
        reRequestParams.putAll(getLogBaseMap(option));

        UBTLogUtil.logDevTrace("o_bbz_img_upload_url", reRequestParams);

        // Posts only content from offset for byteCount bytes, using the real headers while the
        // logs keep the masked copy.
        String tag = mUploadClient.asyncPostWithMediaContent(url, imageUploadConf.mediaType, imageUploadConf.content,
                (int) imageUploadConf.offset, (int) imageUploadConf.byteCount, headers,
                new CtripHTTPCallbackV2() {
                    @Override
                    public void onFailure(CtripHttpFailure failure) {
                        if (internalCallBack != null && !mCancelled) {
                            internalCallBack.internalUploadFailed(null, failure.getException(), imageUploadOptions, extraConfig, index);
                        }
                        LogUtil.d(TAG, "upload Failed : " + index);
                    }

                    @Override
                    public void onResponse(CtripHttpResponse response) throws IOException {
                        // Replies after cancelAll are ignored, so the listener never hears about
                        // this post.
                        if (mCancelled) {
                            return;
                        }
                        try {
                            ResponseBody body = response.getResponse().body();
                            if (body != null) {
                                // body.string() consumes the body, so it is read once here and the
                                // string is reused below.
                                String responseString = body.string();
                                // 206 means the server kept only part of the file: ask for the
                                // stored offset and resume from there.
                                if (response.getResponse().code() == 206) {
                                    getUploadOffset(uploadDestType, option.fileType, imageUploadConf.token, option, new InternalCallBack() {
                                        public void failed(Response errorResponse, Exception e) {
                                            if (internalCallBack != null) {
                                                internalCallBack.internalUploadFailed(errorResponse, e, imageUploadOptions,
                                                        extraConfig, index);
                                            }
                                            LogUtil.d(TAG, "getOffset failed : " + index);
                                            if (e != null) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void succeed(String offset, int statuscode) {
                                            // Each offset is recorded before the check, so the
                                            // third 206 reply for a file ends it as failed.
                                            imageUploadConf.retryFlags.add(offset);
                                            if (imageUploadConf.retryFlags.size() < DEFAULT_RETRY_TIMES) {
                                                // A non-numeric offset throws here;
                                                // getUploadOffset's catch then calls failed above,
                                                // which reports the file as failed.
                                                int o = Integer.parseInt(offset);
                                                imageUploadConf.byteCount = imageUploadConf.content.length - o;
                                                imageUploadConf.offset = o;
                                                uploadImage(imageUploadOptions, extraConfig, imageUploadConf, internalCallBack, index);
                                                LogUtil.d(TAG, "Retry : " + index);
                                            } else {
                                                if (internalCallBack != null) {
                                                    internalCallBack.internalUploadFailed(null, new Exception("Retry times over!"), imageUploadOptions, extraConfig, index);
                                                }
                                                LogUtil.d(TAG, "Retry times over : " + index);
                                            }
                                        }
                                    });
                                    LogUtil.d(TAG, "upload Success with 206 : " + index);
                                } else if (response.getResponse().code() == 200) {
                                    if (internalCallBack != null) {
                                        UploadResultInfo uploadResult = new UploadResultInfo();
                                        JSONObject jsonObject;
                                        try {
                                            jsonObject = new JSONObject(responseString);
                                            // Signed image replies wrap the file fields in a
                                            // Content object.
                                            if (uploadDestType == UploadDestType.UPLOAD_IMAGE_WITH_AUTH) {
                                                jsonObject = jsonObject.optJSONObject("Content");
                                            }
                                            if (jsonObject != null) {
                                                // Signed video uploads return the address as
                                                // preview_url, all other uploads as url.
                                                uploadResult.remoteFilePath = uploadDestType == UploadDestType.UPLOAD_VIDEO_WITH_AUTH ? jsonObject.optString("preview_url") : jsonObject.optString("url");
                                                uploadResult.remoteFileName = jsonObject.optString("file_name");
                                                // Video metadata is read when present; missing
                                                // fields keep their defaults.
                                                JSONObject video = jsonObject.optJSONObject("video");
                                                uploadResult.resultJSONObject = jsonObject;
                                                if (video != null) {
                                                    uploadResult.fps = video.optDouble("fps");
                                                    uploadResult.duration = video.optDouble("duration");
                                                    uploadResult.height = video.optInt("height");
                                                    uploadResult.width = video.optInt("width");
                                                    uploadResult.bitrate = video.optInt("bitrate");
                                                    uploadResult.codec = video.optString("codec");
                                                }
                                                LogUtil.d(TAG, "remoteFilePath: " + uploadResult.remoteFilePath);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // A 200 reply without a usable address counts as a
                                        // failure; before reporting it, the file may be sent to
                                        // the backup channel if it was rejected for its MD5.
                                        if (TextUtils.isEmpty(uploadResult.remoteFilePath)) {
                                            uploadMd5ErrorFile(imageUploadConf, responseString);
                                            internalCallBack.internalUploadFailed(response.getResponse(),
                                                    new Exception(" error response content: " + responseString), imageUploadOptions,
                                                    extraConfig, index);
                                        } else {
                                            internalCallBack.internalUploadSucceed(imageUploadOptions, extraConfig, uploadResult, index);
                                        }
                                    }
                                    LogUtil.d(TAG, "upload Success with 200 : " + index);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading or parsing the reply becomes a failure
                            // for this file.
                            if (internalCallBack != null) {
                                internalCallBack.internalUploadFailed(response.getResponse(), e, imageUploadOptions, extraConfig, index);
                            }
                            LogUtil.d(TAG, "upload Success ===> Exception : " + index);
                            e.printStackTrace();
                        }
                    }
                },
                null,
                timeOut);
        // Kept so cancelAll can cancel this post; each resumed post adds its own tag.
        mUploadTags.add(tag);
    }

    /**
     * private method:isOpenV2ImageUpload
     *
     * @param
     * @return
     */
    private static boolean isOpenV2ImageUpload() {
        // Fixed to true, so the signed image flow depends only on each option's isAuthorization
        // flag.
        return true;
    }

    /**
     * private method:getV2ImageUploadUrl
     *
     * @param imageUploadConf
     * @return
     */
    private String getV2ImageUploadUrl(InternalUploadConf imageUploadConf) {
        // Only called for UPLOAD_IMAGE_WITH_AUTH, so the base always uses the image v2 path.
        String url = getUrl(FileType.IMAGE, imageUploadConf.uploadDestType) + "upload";
        // channel and scene are inserted as given; only extend_meta is URL-encoded, and rand is a
        // fresh UUID on every call.
        url += ("?channel=" + imageUploadConf.channel + "&scene=" + imageUploadConf.scene + "&public=" + imageUploadConf.isPublic + "&rand=" + UUID.randomUUID() + "&extend_meta=" + getUrlExtendMeta(imageUploadConf));
        return url;
    }

    /**
     * private method:getV2ImageUploadExtraHeader
     *
     * @param imageUploadConf
     * @return
     */
    private HashMap<String, String> getV2ImageUploadExtraHeader(InternalUploadConf imageUploadConf) {
        HashMap<String, String> headers = new HashMap<>();
        if (imageUploadConf.mediaType != null) {
            headers.put("Content-Type", imageUploadConf.mediaType.toString());
        }

        // A caller-supplied auth wins; otherwise one is built from the channel and its masked form
        // is recorded in logExtMap.
        String auth = TextUtils.isEmpty(imageUploadConf.auth) ? getAuthorization(imageUploadConf.channel, imageUploadConf.logExtMap) : imageUploadConf.auth;
        headers.put("Authorization", auth);
        // Content-MD5 covers the whole buffer and uses the method chosen by getMd5.
        headers.put("Content-MD5", getMd5(imageUploadConf.content, imageUploadConf.logExtMap));
        return headers;
    }

    /**
     * private method:getUrlSuffix
     *
     * @param imageUploadConf
     * @return
     */
    private String getUrlSuffix(InternalUploadConf imageUploadConf) {
        String temp = "";
        // e.g. "a=1" becomes "&a=1"; a null conf or an empty suffix gives "".
        if (imageUploadConf != null && !TextUtils.isEmpty(imageUploadConf.urlSuffix)) {
            temp = "&" + imageUploadConf.urlSuffix;
        }
        return temp;
    }

    /**
     * private method:getUrlExtendMeta
     *
     * @param imageUploadConf
     * @return
     */
    private String getUrlExtendMeta(InternalUploadConf imageUploadConf) {
        String extendMeta = null;

        // The value has the form originalFilename,<name> and is then URL-encoded; no name or an
        // encoding error gives an empty string.
        if (imageUploadConf != null && !TextUtils.isEmpty(imageUploadConf.originalFileName)) {
            extendMeta = "originalFilename," + imageUploadConf.originalFileName;
        }

        if (!TextUtils.isEmpty(extendMeta)) {
            try {
                return URLEncoder.encode(extendMeta, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }

        return "";
    }

    /**
     * private method:getMediaType
     *
     * @param imagePath
     * @return
     */
    private MediaType getMediaType(String imagePath) {
        if (StringUtil.emptyOrNull(imagePath)) {
            return null;
        }
        MediaType mediaType = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header fields, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            String mimeType = options.outMimeType;
            // Non-image or unreadable files give null, which makes internalUploadImageFile skip
            // the thumbnail step.
            if (mimeType == null) {
                return null;
            } else {
                mediaType = MediaType.parse(mimeType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaType;
    }

    // -----------------------------------------------------Url-------------------------------------------------------
	private static String getUrl(FileType fileType, UploadDestType destType) {
		// Builds the service base, ending in a slash: most environments use the overseas or
		// domestic host plus a type path, while FAT and UAT use fixed test hosts.
		Env.eNetworkEnvType envType = Env.getNetworkEnvType();
		String ur;
		if (OverSeaSupportManager.getInstance().isUsingOverSeaUrl()){
			ur = "https://upload-overseas.example";
		} else {
			ur = "https://upload.example";
		}

        // Images use v2 for signed uploads and v1 otherwise; e.g. a signed image outside FAT and
        // UAT becomes host + "/image/v2/api/".
        if (fileType == FileType.IMAGE) {
            String enginVersion = "v1";
            if (destType == UploadDestType.UPLOAD_IMAGE_WITH_AUTH) {
                enginVersion = "v2";
            }

            switch (envType) {
                case FAT: {
                    ur = "http://image-fat.example/image/" + enginVersion + "/api/";
                    break;
                }

                case UAT: {
                    ur = "http://image-uat.example/image/" + enginVersion + "/api/";
                    break;
                }
                default: {
                    ur += "/image/" + enginVersion + "/api/";
                    break;
                }
            }
        } else if (fileType == FileType.AUDIO) {
            // Audio always uses the v1 voice path.
            switch (envType) {
                case FAT: {
                    ur = "http://voice-fat.example/voice/v1/api/";
                    break;
                }

                case UAT: {
                    ur = "http://voice-uat.example/voice/v1/api/";
                    break;
                }
                default: {
                    ur += "/voice/v1/api/";
                    break;
                }
            }
        } else if (fileType == FileType.VIDEO) {
            // Signed video uses v3, and its callers append the v1-compatible sub-paths.
            String engineVersion = "v1";
            if (destType == UploadDestType.UPLOAD_VIDEO_WITH_AUTH) {
                engineVersion = "v3";
            }

            switch (envType) {
                case FAT: {
                    ur = "http://video-fat.example/video/" + engineVersion + "/api/";
                    break;
                }

                case UAT: {
                    ur = "http://video-uat.example/video/" + engineVersion + "/api/";
                    break;
                }
                default: {
                    ur += "/video/" + engineVersion + "/api/";
                    break;
                }
            }
        } else {
            // Only a null file type reaches here, and it gives an empty base.
            ur = "";
        }

        return ur;
    }
    // -----------------------------------------------------Utils-------------------------------------------------------

    /**
     * private method:addCompleteLog
     *
     * @param results
     * @param duration
     * @return
     */
    private void addCompleteLog(ArrayList<UploadResultInfo> results, InternalUploadOption option, double duration, ExtraConfig extraConfig) {
        // Nothing is logged for an empty result list, which is why callers log before the list is
        // cleared.
        if (results == null || results.size() == 0 || option == null) {
            return;
        }

        HashMap<String, String> customUbtMapTemp = new HashMap<String, String>();
        /** ubtLog */
        HashMap<String, String> customUbtData = extraConfig.ubtMap;
        if (customUbtData != null)
            for (Map.Entry<String, String> entry : customUbtData.entrySet()) {
                customUbtMapTemp.put(entry.getKey(), entry.getValue());
            }
        customUbtMapTemp.put("BU", option.channel);
        customUbtMapTemp.put("img_count", String.valueOf(results.size()));
        customUbtMapTemp.put("duration", String.valueOf(duration));
        customUbtMapTemp.put("mediaType", String.valueOf(option.fileType));

        String fileResult = "o_img_upload_fail";
        boolean allSuccess = true;
        // Stops at the first failed result; any failure logs the whole list as o_img_upload_fail.
        for (int index = 0; index < results.size(); index++) {
            if (!allSuccess) {
                break;
            }
            allSuccess = allSuccess && results.get(index).uploadResult;
        }
        if (allSuccess) {
            fileResult = "o_img_upload_ok";
        }

        customUbtMapTemp.put("hostAB", mUploadHostABTest);
        customUbtMapTemp.putAll(getLogBaseMap(option));
        UBTLogUtil.logMetric(fileResult, 0d, customUbtMapTemp);
        /** ubtLog end */
    }

    /**
     * private method:doCompressImageIfOverSize
     *
     * @param imagePath
     * @param needExif
     * @return
     */
    private String doCompressImageIfOverSize(String imagePath, boolean needExif, boolean needRotate) {
        if (!TextUtils.isEmpty(imagePath)) {
            File srcFile = new File(imagePath);
            // File.length is 0 for a missing file, so missing paths pass through unchanged.
            if (srcFile.length() > MAX_IMAGE_SIZE_LIMIT) {
                String fileName = getFileName(imagePath);
                String thumbnailName = TEMP_FOLDER + "/thumbnail2_" + System.currentTimeMillis() + "_" + fileName;
                // A failed compression leaves the original path in use.
                String path = ImageHandleUtil.compressImage(imagePath, thumbnailName, MAX_IMAGE_SIZE_LIMIT, needExif, needRotate);
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
            }
        }
        return imagePath;
    }

    /**
     * private method:getLogBaseMap
     *
     * @param opt
     * @return
     */
    public Map getLogBaseMap(InternalUploadOption opt) {
        Map<String, Object> map = new HashMap<>();
        if (opt == null) {
            return map;
        }
        // Falls back to filePath until compression has set r_path.
        String resultFilePath = TextUtils.isEmpty(opt.r_path) ? opt.filePath : opt.r_path;
        map.put("biztype", opt.biztype);
        map.put("source", opt.source);
        map.put("ext", opt.ext);
        map.put("bu", opt.channel);
        map.put("img", opt.filePath);
        map.put("r_path", resultFilePath);
        map.put("hostAB", mUploadHostABTest);
        map.put("mediaType", opt.mediaType != null ? opt.mediaType.toString() : "");
        map.put("isNeedOriginalImage", opt.isNeedOriginalImage);

        String mode = null;
        if (opt.fileType == FileType.IMAGE) {
            mode = "picture";
        } else if (opt.fileType == FileType.VIDEO) {
            mode = "video";
        } else if (opt.fileType == FileType.AUDIO) {
            mode = "audio";
        }
        map.put("mode", mode);

        if (opt.isAuthorization) {
            map.put("isNewApi", true);
            map.put("verificationType", "credential");
        } else {
            map.put("isNewApi", false);
            map.put("verificationType", "token");
        }
        // actualSize below 1 means it is unset or the file is under 1 KB, so the size is read from
        // the file on disk in KB.
        if (opt.actualSize < 1) {
            try {
                File imgF = new File(resultFilePath);
                long imgSize = imgF.length();
                map.put("size", String.valueOf(imgSize / 1024.0));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            map.put("size", String.valueOf(opt.actualSize));
        }
        // originSize always describes the caller's original file, e.g. 2 048 000 bytes gives
        // 2000.0.
        try {
            File imgF = new File(opt.filePath);
            long imgSize = imgF.length();
            map.put("originSize", String.valueOf(imgSize / 1024.0));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Merged late so recorded request fields replace base fields that use the same key.
        if (opt.logExtMap != null) {
            map.putAll(opt.logExtMap);
        }
        // isCompressed is added only once r_path exists, i.e. after the file was prepared for
        // upload.
        if (opt.r_path != null) {
            map.put("isCompressed", isCompressedFun(opt));
        }
        return map;
    }

    /**
     * @param opt
     * @return
     */
    private static boolean isCompressedFun(InternalUploadOption opt) {
        // True when the uploaded path differs from the original path; false while r_path is unset.
        String fp = opt.r_path;
        if (fp != null && !fp.equals(opt.filePath)) {
            return true;
        }
        return false;
    }

    /**
     * private method:getUploadHostABResult
     *
     * @param context
     * @return
     */
    private void getUploadHostABResult(Context context) {
        // Only the first instance reads preferences; the value is static and shared by all
        // instances.
        if (!StringUtil.emptyOrNull(mUploadHostABTest)) {
            return;
        }
        SharedPreferences abSPF = context.getApplicationContext().getSharedPreferences("HomeABResult",
                Context.MODE_PRIVATE);
        // Falls back to "A" when no value is stored.
        mUploadHostABTest = abSPF.getString("uploadHostABTest", "A");
    }

    /**
     * private method:getAuthorization
     *
     * @param appKey
     * @param map
     * @return
     */
    private static String getAuthorization(String appKey, Map map) {
        // 32 hex characters: a random UUID with its dashes removed.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // Time stamp to the minute in yyyyMMddHHmm form, using the device's default time zone.
        String ts = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(Calendar.getInstance().getTime());
        String userAuth = "auth-ctrip:" + AppInfoConfig.getUserAuth();
        // Format is a fixed scheme word, a space, then nonce/ts/appKey/ and the Base64 of the user
        // auth string.
        String result = "Nephele " + nonce + "/" + ts + "/" + appKey + "/" + stringToBase64(userAuth);

        // The map gets copies with the user part masked, so logs built from it hold only the
        // masked form.
        if (map != null) {
            // 日志中不记录用户鉴权内容
            map.put("authStr", "auth-ctrip:***");
            map.put("authorization", "Nephele " + nonce + "/" + ts + "/" + appKey + "/***");
        }

        return result;
    }

    /**
     * private method:stringToBase64
     *
     * @param s
     * @return
     */
    private static String stringToBase64(String s) {
        // null becomes an empty array; NO_WRAP keeps the output on one line, as a header value
        // needs.
        byte[] b = s == null ? "".getBytes() : s.getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * public method:byte2str
     *
     * @param b
     * @return
     */
    public static String byte2str(byte[] b) {
        int len = b.length;
        StringBuffer buf = new StringBuffer();
        // Two lowercase hex characters per byte, so a 16-byte MD5 gives 32 characters.
        for (int i = 0; i < len; i++) {
            byte n;
            int d1, d2;
            n = b[i];
            // The byte widens with its sign, so the mask keeps only the high nibble; e.g. byte
            // 0xA5 gives d1=10 and d2=5, written as "a5".
            d1 = (n >>> 4) & 0xf;
            d2 = n & 0xf;
            buf.append(hex[d1]);
            buf.append(hex[d2]);
        }
        return new String(buf.toString());
    }

    /**
     * private method:getMd5
     *
     * @param data
     * @param map
     * @return
     */
    private String getMd5(byte[] data, Map map) {
        String method = "";
        if (mImageUploadMCDConfig != null) {
            method = mImageUploadMCDConfig.MD5Method;
        }

        if (map != null) {
            // Records the chosen method in the log map so failure logs show which hash was sent.
            map.put("MD5Method", method);
        }

        // Both methods give the same lowercase hex text for non-empty data; they differ on empty
        // input and on errors.
        if ("B".equalsIgnoreCase(method)) {
            return getMD5B(data);
        }
        return getMD5A(data);
    }

    /**
     * private method:getMD5A
     *
     * @param data
     * @return
     */
    private String getMD5A(byte[] data) {
        String md5_str = "";
        try {
            // MD5 Original
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The result stays "" only if creating the digest or hashing throws.
            byte[] array = messageDigest.digest(data);
            md5_str = byte2str(array);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return md5_str;
    }

    /**
     * private method:getMD5B
     *
     * @param arrSrc
     * @return
     */
    private static String getMD5B(byte[] arrSrc) {
        String strTemp = "";
        // null or empty input gives "" without hashing.
        if (arrSrc == null || arrSrc.length < 1) {
            return strTemp;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bt = md.digest(arrSrc);
            for (byte b : bt) {
                String tmp = Integer.toHexString(0xFF & b);
                // Pads single-digit values, e.g. 0x0f becomes "0f", so each byte always adds two
                // characters.
                if (tmp.length() == 1) {
                    tmp = "0" + tmp;
                }
                strTemp += tmp;
            }
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        return strTemp;
    }

    /**
     * private method:uploadMd5ErrorFile
     *
     * @param imageUploadConf, responseString
     * @return
     */
    private void uploadMd5ErrorFile(final InternalUploadConf imageUploadConf, String responseString) {
        // Does nothing unless the remote flag is on and the reply is JSON whose Code is 4003.
        if (mImageUploadMCDConfig == null || !mImageUploadMCDConfig.isUploadMd5ErrorFile || imageUploadConf == null || responseString == null) {
            return;
        }
        try {
            JSONObject resObj = new JSONObject(responseString);
            String code = resObj.optString("Code");
            if (!"4003".equals(code)) {//非文件md5报错
                return;
            }
        } catch (Exception e) {
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/nep");
        String url = "https://upload.example/file/v1/api/upload?channel=bbz_baseframework";
        // Sends content from 0 for byteCount bytes to a fixed backup channel; failures are ignored
        // and only replies are logged.
        CtripHTTPClientV2.getInstance().asyncPostWithMediaContent(url, null, imageUploadConf.content,
                0, (int) imageUploadConf.byteCount, headers,
                new CtripHTTPCallbackV2() {
                    @Override
                    public void onFailure(CtripHttpFailure failure) {
                    }

                    @Override
                    public void onResponse(CtripHttpResponse response) throws IOException {
                        Map<String, Object> reRequestParams = new HashMap<>();
                        if (imageUploadConf.logExtMap != null) {
                            reRequestParams.putAll(imageUploadConf.logExtMap);
                        }
                        // The log joins the file's recorded request details with the backup
                        // request and its reply.
                        reRequestParams.put("re_requestUrl", url);
                        reRequestParams.put("re_ByteCount", imageUploadConf.byteCount);
                        reRequestParams.put("re_responseString", response.getResponseString());
                        UBTLogUtil.logDevTrace("o_img_upload_refuse_backups", reRequestParams);
                    }
                }, GETTOKEN_TIMEOUT);

    }
}
