/*
 * Performs the HTTP calls for uploading a video in blocks. createUploadId exchanges a file hash
 * and sizes for an upload id, and the other three calls require that id. uploadVideoBlock posts
 * one block synchronously through a dedicated OkHttp client and reports status through a block
 * listener. It also forwards byte progress to VideoUploadStatusManager. getBlockUploadStatus and
 * uploadComplete go through the asynchronous CTHTTPClient and report through
 * IVideoUploadHttpResultListener. Every method returns silently when its listener is null, and
 * reports failure when its other inputs are invalid.
 */
package ctrip.business.videoupload.http.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.qapm.network.instrumentation.okhttp3.QOkHttpUtils;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.business.videoupload.bean.VideoBlockUploadStatus;
import ctrip.business.videoupload.bean.VideoFileUploadErrorMessage;
import ctrip.business.videoupload.bean.VideoUploadRequestResult;
import ctrip.business.videoupload.http.request.BlockUploadStatusListRequest;
import ctrip.business.videoupload.http.request.CreateUploadIdRequest;
import ctrip.business.videoupload.http.request.UploadCompleteRequest;
import ctrip.business.videoupload.http.request.VideoProgressRequestBody;
import ctrip.business.videoupload.http.response.CreateUploadIdResponse;
import ctrip.business.videoupload.http.response.GetBlockUploadStatusResponse;
import ctrip.business.videoupload.http.response.VideoUploadCompleteResponse;
import ctrip.business.videoupload.listener.ISingleVideoBlockUploadProgressListener;
import ctrip.business.videoupload.manager.VideoUploadStatusManager;
import ctrip.business.videoupload.util.VideoUploadFileUtil;
import ctrip.business.videoupload.util.VideoUploadUrlUtil;

import java.io.File;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 视频上传请求基础Model
 */
public class VideoUploadHttpModel implements IVideoUploadHttpModel {

    /**
     * The type of data depends on the outcome. It is null for bad input, the response bean or the
     * raw CTHTTPResponse after a response arrives, and the CTHTTPError on a network error. On
     * success, createUploadId passes the upload id string instead.
     */
    public interface IVideoUploadHttpResultListener {
        public <T>void onResult(VideoUploadRequestResult result,T data);
    }

    /**
     * 120000 ms, or two minutes, is the value initOkHttpClient uses for the connect, read and
     * write timeouts of block uploads.
     */
    public static final int kMaxTimeout = 120000;
    public static final int kDefaultTimeout = 15000;
    public static final int kMinTimeout = 5000;

    /**
     * Built once in the constructor and used only by uploadVideoBlock. The other requests use
     * CTHTTPClient.
     */
    private OkHttpClient okHttpClient;

    public VideoUploadHttpModel() {
        initOkHttpClient();
    }

    @Override
    public void uploadVideoBlock(final String uploadId, final File source, final int blockIndex, final VideoUploadStatusManager.IVideoBlockUploadStatusChangeListener listener) {

        if (listener == null) {
            //没有回调对象,直接返回
            return;
        }
        // A missing file, an empty id or a negative index is reported as a parameter-error
        // failure, and no request is sent.
        if (source == null || !source.exists() || TextUtils.isEmpty(uploadId) || blockIndex < 0) {
            listener.onStatusChange(uploadId, blockIndex, VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_FAILED, VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail);
            return;
        }

        //服务器block计数从1开始
        int realBlockIndex = blockIndex + 1;

        //block数据
        byte[] blockData = null;
        try {
            // The block's bytes are read into memory. Their MD5 goes into the upload URL, and the
            // same bytes become the body whose write progress is reported.
            blockData = VideoUploadFileUtil.getBlockData(source, blockIndex);
            //包RequestBody
            VideoProgressRequestBody requestBody = new VideoProgressRequestBody(MediaType.parse("application/json"), blockData, new ISingleVideoBlockUploadProgressListener() {
                @Override
                public void onProgress(long videoTotalBytes, long videoBlockTotalBytes, long videoBlockUploadBytes, boolean done) {
                    VideoUploadStatusManager.updateUploadProgress(uploadId, videoTotalBytes, blockIndex, videoBlockTotalBytes, videoBlockUploadBytes, done);
                }
            });


            Request request = new Request.Builder()
                    .url(VideoUploadUrlUtil.getUploadFileBlockUrl(uploadId, realBlockIndex, VideoUploadFileUtil.getBlockMD5(blockData)))
                    .post(requestBody)
                    .build();
            // execute() blocks until the response arrives or the two-minute timeouts expire, so
            // callers must run this method off the main thread.
            Response response = okHttpClient.newCall(request).execute();
            // Only status 200 counts as success. Any other code is reported as failed, with the
            // response serialized to JSON as the message.
            if (response != null && response.code() == 200) {
                listener.onStatusChange(uploadId, blockIndex, VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_SUCCESS, "Success");
            } else {
                listener.onStatusChange(uploadId, blockIndex, VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_FAILED, JSON.toJSONString(response));
            }
            if (response != null && response.body() != null) {
                // Closing the body releases the connection back to the pool.
                response.body().close();
            }
        } catch (Exception exception) {
            // Only SSL and unknown-host errors are classed as network errors. Other exceptions,
            // such as timeouts or file read errors, are reported as plain failures.
            if (exception instanceof SSLException || exception instanceof UnknownHostException) {
                //网络异常
                listener.onStatusChange(uploadId, blockIndex, VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_NETWORK_ERROR, exception.getMessage());
            } else {
                listener.onStatusChange(uploadId, blockIndex, VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_FAILED, exception.getMessage());
            }
        }
    }

    @Override
    public void createUploadId(final String fileHash, final long totalSize, final long blockSize, final IVideoUploadHttpResultListener listener) {

        if (listener == null) {
            return;
        }

        // Zero sizes pass this check, and only negative sizes or an empty hash are rejected.
        if (TextUtils.isEmpty(fileHash) || totalSize < 0 || blockSize < 0) {
            listener.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, null);
            return;
        }

        CreateUploadIdRequest httpRequest = new CreateUploadIdRequest(fileHash, totalSize, blockSize);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest(httpRequest.getUrl(), httpRequest, CreateUploadIdResponse.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<CreateUploadIdResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<CreateUploadIdResponse> response) {
                CreateUploadIdResponse responseModel = response.responseBean;
                // A response with no bean, or a bean with an empty uploadid, is a failure, and the
                // whole response is handed back. On success only the id string is passed on.
                if (responseModel == null || TextUtils.isEmpty(responseModel.uploadid)) {
                    listener.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, response);
                } else {
                    listener.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_SUCCESS, responseModel.uploadid);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                listener.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_NETWORK_ERROR, error);
            }
        });
    }

    @Override
    public void uploadComplete(String uploadId, final IVideoUploadHttpResultListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(uploadId)) {
            listener.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, null);
            return;
        }

        UploadCompleteRequest httpRequest = new UploadCompleteRequest(uploadId);
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest(httpRequest.getUrl(), httpRequest, VideoUploadCompleteResponse.class);

        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<VideoUploadCompleteResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<VideoUploadCompleteResponse> response) {
                VideoUploadCompleteResponse responseModel = response.responseBean;
                // Any non-null bean counts as success. Its fields are not checked here, so the
                // listener has to inspect the returned VideoUploadCompleteResponse.
                if (responseModel != null) {
                    listener.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_SUCCESS, responseModel);
                } else {
                    listener.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, response);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                listener.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_NETWORK_ERROR, error);
            }
        });
    }

    @Override
    public void getBlockUploadStatus(final String uploadId, final IVideoUploadHttpResultListener listener) {

        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(uploadId)) {
            listener.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, null);
            return;
        }

        BlockUploadStatusListRequest httpRequest = new BlockUploadStatusListRequest(uploadId);
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest(httpRequest.getUrl(), httpRequest, GetBlockUploadStatusResponse.class);
        // This request is switched to GET and queries the block states recorded for the uploadId.
        request.method(CTHTTPRequest.HTTPMethod.GET);

        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<GetBlockUploadStatusResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<GetBlockUploadStatusResponse> response) {

                GetBlockUploadStatusResponse responseModel = response.responseBean;
                if (responseModel != null) {
                    listener.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_SUCCESS, responseModel);
                } else {
                    listener.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, response);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                listener.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_NETWORK_ERROR, error);
            }
        });
    }

    private void initOkHttpClient() {

        // The builder comes from QOkHttpUtils rather than a plain OkHttpClient.Builder, and the
        // upload-specific settings are then layered on top of it.
        OkHttpClient.Builder builder = QOkHttpUtils.getOkHttpClientBuilder();
        builder.connectTimeout(kMaxTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(kMaxTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(kMaxTimeout, TimeUnit.MILLISECONDS);
        // The pool keeps up to 15 idle connections, each for 60000 ms, or one minute.
        builder.connectionPool(new ConnectionPool(15, 1 * 60000, TimeUnit.MILLISECONDS));
        // The client is restricted to HTTP/1.1, so each block upload runs on its own connection
        // instead of sharing an HTTP/2 connection.
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        okHttpClient = builder.build();

    }

}
