/*
 * Uploads a byte array as a file over HTTP POST, reports the outcome to a
 * CTUploadFileImageCallback, and writes dev-trace logs when each attempt starts and ends.
 * uploadFile checks its input and hands off to internalStartUpload, which picks one of two HTTP
 * clients by a config flag. Both paths build the same URL and headers (content type, length and an
 * MD5 digest of the data) and post asynchronously. A FAIL result may schedule one delayed retry on
 * the same path, and the callback receives the final status and any JSON body only when no retry
 * is scheduled. The singleton holds no upload state: each attempt's data travels through method
 * parameters and captured finals.
 */
package ctrip.android.service.upload;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.http.SOAIOExceptionV2;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPException;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Callers in the package reach it through getInstance and enter only via uploadFile; every other
 * method is private.
 */
public class CTUploadFileManager {
    private static CTUploadFileManager mInstance;

    /**
     * Counts retries after the first attempt. Attempts start at count 0, so 0 < 1 allows one retry
     * and count 1 stops, giving at most two attempts per upload.
     */
    private static final int MAX_RETRY_COUNT = 1;
    /**
     * Timeout value handed to both HTTP clients for every attempt, retries included.
     */
    private static final int REQUEST_TIME_OUT = 90000;

    /**
     * Static hook passed to each PatchProxy.proxy call in this class; when that call reports
     * isSupported, the method returns the proxied result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Lowercase hex digits indexed by a 4-bit value; byte2str maps each nibble of a byte through
     * it.
     */
    static char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    CTUploadFileManager() {
    }

    static CTUploadFileManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28508,
            new Class[0]);
        if (result.isSupported) {
            return (CTUploadFileManager) result.result;
        }
        // Double-checked lazy creation: the outer null test skips locking once the instance
        // exists, and the inner test stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (CTUploadFileManager.class) {
                if (mInstance == null) {
                    mInstance = new CTUploadFileManager();
                }
            }
        }
        return mInstance;
    }

    void uploadFile(final byte[] data, final String contentType,
        final CTUploadFileImageModel uploadFileImageModel, final CTUploadFileImageCallback callback) {

        if (PatchProxy.proxy(new Object[]{data, contentType, uploadFileImageModel, callback}, this, changeQuickRedirect, false, 28509, 
            new Class[]{byte[].class, String.class, CTUploadFileImageModel.class, CTUploadFileImageCallback.class}).isSupported) {
            return;
        }
        // Missing data or model ends the upload at once with FAIL and a null body, and nothing is
        // sent; callback may be null anywhere in this class, so each call to it is guarded.
        if (data == null || uploadFileImageModel == null) {
            if (callback != null) {
                callback.onResult(CTUploadFileImageCallback.ResultStatus.FAIL, null);
            }
            uploadEndLog(-1, -1, CTUploadFileImageCallback.ResultStatus.FAIL, "",
                "data or uploadFileImageModel is null", null, null);
            return;
        }
        // Anything thrown while building or starting the first attempt is reported here as FAIL,
        // so the caller gets a callback instead of an exception.
        try {
            internalStartUpload(0, data, contentType, uploadFileImageModel, callback);
        } catch (Exception exception) {
            exception.printStackTrace();
            uploadEndLog(-1, -1, CTUploadFileImageCallback.ResultStatus.FAIL, "", exception.toString(), null, null);
            if (callback != null) {
                callback.onResult(CTUploadFileImageCallback.ResultStatus.FAIL, null);
            }
        }

    }

    private void internalStartUpload(int currentRetryCount, byte[] data, String contentType,
        CTUploadFileImageModel uploadFileImageModel, CTUploadFileImageCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentRetryCount), data, contentType, uploadFileImageModel, callback}, this, changeQuickRedirect, false, 28510, 
            new Class[]{Integer.TYPE, byte[].class, String.class, CTUploadFileImageModel.class, CTUploadFileImageCallback.class}).isSupported) {
            return;
        }
        // The flag is read only here; retries call their own path directly, so an upload stays on
        // the client it started with even if the flag changes.
        if (CTCurrentWindowImageMCDConfig.isUseNewHttpApi()) {
            internalUploadNew(currentRetryCount, data, contentType, uploadFileImageModel, callback);
        } else {
            internalUpload(currentRetryCount, data, contentType, uploadFileImageModel, callback);
        }
    }


    private void internalUpload(int currentRetryCount, byte[] data, String contentType,
        CTUploadFileImageModel uploadFileImageModel, CTUploadFileImageCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentRetryCount), data, contentType, uploadFileImageModel, callback}, this, changeQuickRedirect, false, 28512, 
            new Class[]{Integer.TYPE, byte[].class, String.class, CTUploadFileImageModel.class, CTUploadFileImageCallback.class}).isSupported) {
            return;
        }
        // URL and headers are rebuilt on every attempt from the same inputs, so the digest is
        // recomputed on a retry.
        final String uploadRequestUrl = createUploadRequestUr(uploadFileImageModel.channel, uploadFileImageModel.filename);
        HashMap uploadRequestHeaders = createUploadRequestHeaders(data, contentType);

        MediaType mediaType = getMediaType(contentType);
        uploadStartLog(mediaType, uploadRequestUrl, uploadFileImageModel, false);

        // Posts the whole array (offset 0, length data.length); the anonymous callback captures
        // the URL and this method's parameters for logging and retry.
        CtripHTTPClientV2.getInstance().asyncPostWithMediaContent(uploadRequestUrl, mediaType, data, 0, data.length,
                uploadRequestHeaders, new CtripHTTPCallbackV2() {

                public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onFailure(CtripHttpFailure ctripHttpFailure) {
                if (PatchProxy.proxy(new Object[]{ctripHttpFailure}, this, changeQuickRedirect, false, 28529, 
                    new Class[]{CtripHttpFailure.class}).isSupported) {
                    return;
                }
                // Both codes stay -1 unless the failure carries them: statusCode comes from the
                // response inside an SOAIOExceptionV2, soaCode from a CTHTTPException cause. If
                // getException returns null, getCause throws and the catch keeps soaCode at -1.
                int statusCode = -1;
                int soaCode = -1;
                Throwable throwable = ctripHttpFailure.getException();
                try {
                    if (throwable instanceof SOAIOExceptionV2) {
                        statusCode = ((SOAIOExceptionV2) ctripHttpFailure.getException()).response.code();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (throwable.getCause() instanceof CTHTTPException) {
                        soaCode = ((CTHTTPException) throwable.getCause()).errorCode;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a 409 maps to FAIL_EXIT, which continueRetry never retries; any other
                // failure stays FAIL and can get one retry.
                CTUploadFileImageCallback.ResultStatus status = CTUploadFileImageCallback.ResultStatus.FAIL;
                if (statusCode == 409) {
                    status = CTUploadFileImageCallback.ResultStatus.FAIL_EXIT;
                }

                String failReason = null;
                if (throwable != null) {
                    failReason = " exception = " + throwable.toString();
                }

                // The log always records FAIL here, while the callback receives status, which may
                // be FAIL_EXIT.
                uploadEndLog(soaCode, statusCode, CTUploadFileImageCallback.ResultStatus.FAIL, uploadRequestUrl, failReason,
                    uploadFileImageModel, null);

                // When continueRetry returns true, the delayed retry takes over reporting, so the
                // callback must not fire now; otherwise this is the final result.
                if (!continueRetry(status, currentRetryCount, data, contentType, uploadFileImageModel, callback)) {
                    if (callback != null) {
                        callback.onResult(status, null);
                    }
                }
            }

            @Override
            public void onResponse(CtripHttpResponse ctripHttpResponse) throws IOException {
                if (PatchProxy.proxy(new Object[]{ctripHttpResponse}, this, changeQuickRedirect, false, 28530, 
                    new Class[]{CtripHttpResponse.class}).isSupported) {
                    return;
                }
                // Starts as FAIL; only a 200 whose body parses as a JSON object becomes SUCCESS. A
                // 200 with an unparseable body stays FAIL and is retried, like any non-200 code
                // other than 409.
                CTUploadFileImageCallback.ResultStatus status = CTUploadFileImageCallback.ResultStatus.FAIL;
                JSONObject responseJson = null;
                int statusCode = -1;
                String message = null;
                if (ctripHttpResponse != null) {
                    Response response = ctripHttpResponse.getResponse();
                    // A null inner response leaves statusCode at -1 and message null, and the fail
                    // reason shows those values.
                    if (response != null) {
                        statusCode = response.code();
                        message = response.message();
                    }
                    if (statusCode == 200) {
                        try {
                            String responseData = response.body().string();
                            responseJson = new JSONObject(responseData);
                            status = CTUploadFileImageCallback.ResultStatus.SUCCESS;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (statusCode == 409) {
                        //409 时之后无需重试
                        status = CTUploadFileImageCallback.ResultStatus.FAIL_EXIT;
                    }
                }
                // The reason string is built and logged for every outcome, SUCCESS included.
                String failReason = " responseCode=" + statusCode + " " + "responseMsg =" + message;
                uploadEndLog(-1, statusCode, status, uploadRequestUrl, failReason, uploadFileImageModel, responseJson);
                if (!continueRetry(status, currentRetryCount, data, contentType, uploadFileImageModel, callback)) {
                    if (callback != null) {
                        callback.onResult(status, responseJson);
                    }
                }
            }
        }, REQUEST_TIME_OUT);
    }

    private void internalUploadNew(int currentRetryCount,
        final byte[] data, final String contentType,
        final CTUploadFileImageModel uploadFileImageModel,
        final CTUploadFileImageCallback callback) {

        if (PatchProxy.proxy(new Object[]{new Integer(currentRetryCount), data, contentType, uploadFileImageModel, callback}, this, changeQuickRedirect, false, 28511, 
            new Class[]{Integer.TYPE, byte[].class, String.class, CTUploadFileImageModel.class, CTUploadFileImageCallback.class}).isSupported) {
            return;
        }
        final String uploadRequestUrl = createUploadRequestUr(uploadFileImageModel.channel, uploadFileImageModel.filename);
        HashMap uploadRequestHeaders = createUploadRequestHeaders(data, contentType);

        MediaType mediaType = getMediaType(contentType);
        uploadStartLog(mediaType, uploadRequestUrl, uploadFileImageModel, true);

        // The request is typed to a fastjson object; the body is turned into an org.json object
        // later so the callback and log get the same type as on the other path.
        CTHTTPRequest<com.alibaba.fastjson.JSONObject> httpRequest = CTHTTPRequest.buildHTTPRequest(uploadRequestUrl, data,
                com.alibaba.fastjson.JSONObject.class);
        httpRequest.httpHeaders(uploadRequestHeaders);

        BadNetworkConfig config = new BadNetworkConfig(true);
        config.sendWhenAppIsBackground = true;
        httpRequest.setBadNetworkConfig(config);

        httpRequest.timeout(REQUEST_TIME_OUT);
        httpRequest.mediaType(mediaType);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<com.alibaba.fastjson.JSONObject>() {
                public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onResponse(CTHTTPResponse<com.alibaba.fastjson.JSONObject> cthttpResponse) {
                if (PatchProxy.proxy(new Object[]{cthttpResponse}, this, changeQuickRedirect, false, 28527, 
                    new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                // A null response returns without invoking the callback or writing the end log.
                if (cthttpResponse == null) {
                    return;
                }
                // Only status 200 with a non-empty JSON string from responseBean yields SUCCESS; a
                // null responseBean throws inside the try and leaves FAIL. This handler never
                // retries, so the callback always gets the status here.
                CTUploadFileImageCallback.ResultStatus status = CTUploadFileImageCallback.ResultStatus.FAIL;
                int statusCode = cthttpResponse.statusCode;
                JSONObject responseJson = null;

                if (statusCode == 200) {
                    try {
                        String responseJsonString = cthttpResponse.responseBean.toJSONString();
                        if (!TextUtils.isEmpty(responseJsonString)) {
                            responseJson = new JSONObject(responseJsonString);
                            status = CTUploadFileImageCallback.ResultStatus.SUCCESS;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (callback != null) {
                    callback.onResult(status, responseJson);
                }


                // The same HTTP code fills both the soaCode and statusCode slots of the log.
                String failReason = " statusCode=" + statusCode;
                uploadEndLog(statusCode, statusCode, status, uploadRequestUrl, failReason, uploadFileImageModel, responseJson);
            }

            @Override
            public void onError(CTHTTPError cthttpError) {

                if (PatchProxy.proxy(new Object[]{cthttpError}, this, changeQuickRedirect, false, 28528, 
                    new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }

                if (cthttpError == null) {
                    return;
                }

                CTUploadFileImageCallback.ResultStatus status = CTUploadFileImageCallback.ResultStatus.FAIL;
                int soaErrorCode = -1;
                String soaErrorMsg = null;
                // The code is read from an SOAIOExceptionV2 cause of the error's exception. A
                // missing exception, a cause of another type or a null response throws inside the
                // try and is ignored, leaving -1 and a null message.
                try {
                    SOAIOExceptionV2 soaioExceptionV2 = (SOAIOExceptionV2) cthttpError.exception.getCause();
                    soaErrorCode = soaioExceptionV2.response.code();
                    Response response = soaioExceptionV2.response;
                    if (response != null) {
                        soaErrorMsg = response.message();
                    }
                } catch (Exception e) {
                }

                // Only a 409 from that response becomes FAIL_EXIT, which stops retrying.
                if (soaErrorCode == 409) {
                    status = CTUploadFileImageCallback.ResultStatus.FAIL_EXIT;
                }

                // Here the retry decision comes before logging, so the log is written after a
                // retry is scheduled or the callback has run.
                if (!continueRetryNew(status, currentRetryCount, data, contentType, uploadFileImageModel, callback)) {
                    if (callback != null) {
                        callback.onResult(status, null);
                    }
                }

                String failReason = " soaErrorMsg=" + soaErrorMsg + " " + "cthttpError =" + cthttpError.toString();
                // Arguments go by position: the error's own statusCode fills the soaCode slot, and
                // the response code taken from the cause fills statusCode.
                uploadEndLog(cthttpError.statusCode, soaErrorCode, status, uploadRequestUrl, failReason, uploadFileImageModel, null);
            }

        });
    }

    private static MediaType getMediaType(String contentType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{contentType}, null, changeQuickRedirect, true, 28519, 
            new Class[]{String.class});
        if (result.isSupported) {
            return (MediaType) result.result;
        }
        // Returns null when parsing throws; that null skips the mediaType entry in the start log
        // and is passed to the client as it is.
        MediaType mediaType = null;
        try {
            mediaType = MediaType.parse(contentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaType;
    }

    private static void uploadStartLog(MediaType mediaType, String
        uploadRequestUrL, CTUploadFileImageModel uploadFileImageModel, boolean isNewHttpAPI) {
        if (PatchProxy.proxy(new Object[]{mediaType, uploadRequestUrL, uploadFileImageModel, new Byte(isNewHttpAPI ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28520, 
            new Class[]{MediaType.class, String.class, CTUploadFileImageModel.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // The map is untyped, so isNewHttpAPI goes in as a boxed Boolean next to the string
        // entries.
        HashMap extendMap = new HashMap();
        extendMap.put("uploadRequestUrL", uploadRequestUrL);
        if (mediaType != null) {
            extendMap.put("mediaType", mediaType.toString());
        }
        if (uploadFileImageModel != null) {
            extendMap.put("fileName", uploadFileImageModel.filename);
        }
        extendMap.put("isNewHttpAPI", isNewHttpAPI);

        UBTLogUtil.logDevTrace("o_bbz_file_upload_image_start", extendMap);
    }

    private static void uploadEndLog(int soaCode, int statusCode, CTUploadFileImageCallback.ResultStatus
        resultStatus, String uploadRequestUrl, String failReason, final CTUploadFileImageModel uploadFileImageModel,JSONObject responseJSON) {
        if (PatchProxy.proxy(new Object[]{new Integer(soaCode), new Integer(statusCode), resultStatus, uploadRequestUrl, failReason, uploadFileImageModel, responseJSON}, null, changeQuickRedirect, true, 28521, 
            new Class[]{Integer.TYPE, Integer.TYPE, CTUploadFileImageCallback.ResultStatus.class, String.class, String.class, CTUploadFileImageModel.class, JSONObject.class}).isSupported) {
            return;
        }
        // Fixed entries go in first; success is true only for SUCCESS, so FAIL and FAIL_EXIT both
        // log false.
        HashMap extendMap = new HashMap<>();
        if (resultStatus != null) {
            extendMap.put("resultStatus", resultStatus.toString());
        }
        if (uploadFileImageModel != null) {
            extendMap.put("_fileName", uploadFileImageModel.filename);
        }
        extendMap.put("success", resultStatus == CTUploadFileImageCallback.ResultStatus.SUCCESS);
        extendMap.put("failReason", failReason);
        extendMap.put("uploadRequestUrl", uploadRequestUrl);
        extendMap.put("statusCode", statusCode);
        extendMap.put("soaCode", soaCode);

        // Every top-level key of the response is copied with optString, which turns numbers and
        // nested objects into strings. These puts come after the fixed ones, so a response key
        // such as statusCode replaces the fixed value.
        if (responseJSON != null) {
            Iterator<String>keys = responseJSON.keys();
            while (keys.hasNext()) {
                Object key = keys.next();
                if (key instanceof String) {
                    String stringKey = String.valueOf(key);
                    String value = responseJSON.optString(stringKey);
                    extendMap.put(stringKey,value);
                }
            }
        }

        UBTLogUtil.logDevTrace("o_bbz_file_upload_image_result", extendMap);
    }

    private boolean continueRetry(final CTUploadFileImageCallback.ResultStatus resultStatus,
        final int currentRetryCount, final byte[] data, final String contentType, final CTUploadFileImageModel uploadFileImageModel,
        final CTUploadFileImageCallback callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resultStatus, new Integer(currentRetryCount), data, contentType, uploadFileImageModel, callback}, this, changeQuickRedirect, false, 28513, 
            new Class[]{CTUploadFileImageCallback.ResultStatus.class, Integer.TYPE, byte[].class, String.class, CTUploadFileImageModel.class, CTUploadFileImageCallback.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Retries only a plain FAIL while the count is below MAX_RETRY_COUNT. Example: an attempt
        // at count 0 fails, so internalUpload with count 1 is scheduled after a delay of 10000 and
        // true is returned; if that fails too, 1 < 1 is false, false is returned and the caller
        // reports the failure.
        if (resultStatus == CTUploadFileImageCallback.ResultStatus.FAIL && currentRetryCount < MAX_RETRY_COUNT) {
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28531, 
                        new Class[0]).isSupported) {
                        return;
                    }
                    // Goes straight to internalUpload rather than internalStartUpload, so the
                    // retry stays on the older client.
                    internalUpload(currentRetryCount + 1, data, contentType, uploadFileImageModel, callback);
                }
            }, 10000);
            return true;

        }
        return false;
    }
     private boolean continueRetryNew(final CTUploadFileImageCallback.ResultStatus status,
        final int currentRetryCount, final byte[] data, final String
        contentType, final CTUploadFileImageModel uploadFileImageModel,
        final CTUploadFileImageCallback callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{status, new Integer(currentRetryCount), data, contentType, uploadFileImageModel, callback}, this, changeQuickRedirect, false, 28514, 
            new Class[]{CTUploadFileImageCallback.ResultStatus.class, Integer.TYPE, byte[].class, String.class, CTUploadFileImageModel.class, CTUploadFileImageCallback.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Same rule as continueRetry, but the delayed retry reruns internalUploadNew, so the
        // upload stays on the newer client.
        if (status == CTUploadFileImageCallback.ResultStatus.FAIL && currentRetryCount < MAX_RETRY_COUNT) {
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28532, 
                        new Class[0]).isSupported) {
                        return;
                    }
                    internalUploadNew(currentRetryCount + 1, data, contentType, uploadFileImageModel, callback);
                }
            }, 10000);

            return true;
        }
        return false;
    }
    private static HashMap createUploadRequestHeaders(byte[] data, String contentType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data, contentType}, null, changeQuickRedirect, true, 28515, 
            new Class[]{byte[].class, String.class});
        if (result.isSupported) {
            return (HashMap) result.result;
        }
        // Content-Type is always put, even when contentType is null; length and Crc need data, so
        // a null array yields only that one header.
        HashMap HashMapHTTPHeaders = new HashMap();
        HashMapHTTPHeaders.put("Content-Type", contentType);
        if (data != null) {
            // Length is the decimal byte count, so a 2048-byte array gives "2048".
            HashMapHTTPHeaders.put("Content-Length", "" + data.length);

            // 数据完整性校验，使用crc的md5校验
            HashMapHTTPHeaders.put("Crc", getCrc(data));
        }
        return HashMapHTTPHeaders;
    }

    private static String createUploadRequestUr(String fileChannel, String filename) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileChannel, filename}, null, changeQuickRedirect, true, 28516, 
            new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // The filename's default-charset bytes are Base64-encoded with the URL-safe alphabet so
        // they can sit in the query, and a null filename leaves the parameter empty. The channel
        // is appended without encoding.
        return "https://files.example/file/v1/api/upload?channel=" + fileChannel
                + "&filename=" + (filename != null
                ? Base64.encodeToString(filename.getBytes(), Base64.URL_SAFE) : "");
    }

    /**
     * crc数据校验
     */
    private static String getCrc(byte[] data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 28517, 
            new Class[]{byte[].class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Data longer than 10 MiB (2 × 5,242,880 bytes) is hashed as its first 5 MiB followed by
        // its last 5 MiB. Example: a 12 MiB array digests bytes 0 to 5 MiB and 7 MiB to 12 MiB,
        // while an array of exactly 10 MiB or less is hashed whole.
        int testCrcSize = 5 * 1024 * 1024;
        if (data.length > testCrcSize *2) {
            byte[] temp = new byte[testCrcSize *2];
            System.arraycopy(data, 0, temp, 0, testCrcSize);
            System.arraycopy(data, data.length - testCrcSize, temp, testCrcSize, testCrcSize);
            data = temp;
        }

        try {
            // MD5 gives 16 bytes, which byte2str turns into 32 lowercase hex characters; if MD5 is
            // unavailable, the header value is the empty string.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] hash = messageDigest.digest(data);
            return byte2str(hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String byte2str(byte[] by) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{by}, null, changeQuickRedirect, true, 28518, 
            new Class[]{byte[].class});
        if (result.isSupported) {
            return (String) result.result;
        }
        int len = by.length;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; ++i) {
            byte b = by[i];
            // The byte is widened to int with sign extension before the shift, so & 0xf is what
            // isolates the high nibble. Example: (byte)0xA5 becomes 0xFFFFFFA5, >>> 4 gives
            // 0x0FFFFFFA and & 0xf gives 10, appending 'a'; then b & 0xf gives 5, appending '5'.
            sb.append(hex[b >>> 4 & 0xf]);
            sb.append(hex[b & 0xf]);
        }
        return sb.toString();
    }
}
