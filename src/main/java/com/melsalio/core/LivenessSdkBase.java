/*
 * Base for the SDK entry point: subclasses supply the two upload methods. This class decodes an
 * encrypted result file into files on disk, turns the stored request data into a config token, and
 * launches the detection activity for a liveness type number. parseResultFile loads the native
 * libraries, decrypts with FaceDelta, splits the data into a JSON description and file payloads,
 * then maps its internal holder to a DetectResult through convertResult. startLivenessActivity
 * sets the projection on DetectState and SdkFlags.LONG_MODE before it starts any activity.
 */
package com.melsalio.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.evvemex.csg.lv5.lib.jni.FaceDelta;
import com.evvemex.csg.lv5.sdk.detect.action.ActionLivenessActivity;
import com.evvemex.csg.lv5.sdk.detect.actionflash.ActionFlashLivenessActivity;
import com.evvemex.csg.lv5.sdk.detect.color.FlashLivenessActivity;
import com.evvemex.csg.lv5.sdk.detect.distance.DistanceFlashFaceLivenessDetectActivity;
import com.evvemex.csg.lv5.sdk.detect.guide.GrantActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base class for the Face Liveness SDK.
 *
 * Contains:
 *  - Result file decoder (parseResultFile)
 *  - Config token encoding (encodeConfigToken)
 *  - Static helper (startLivenessActivity)
 *
 * Subclasses implement uploadData(...) and uploadDataWithType(...).
 */
public abstract class LivenessSdkBase {

    public static volatile boolean initialized = false;
    public ResultState config = new ResultState();

    // ==================== Abstract API ====================

    public abstract void uploadData(int errorCode,
                                   String result,
                                   String datafilePath,
                                   ResultCallback2 callback,
                                   byte[] sdkExtraData,
                                   HashMap<String, byte[]> files);

    public abstract void uploadDataWithType(ErrorCodes errorCodes,
                                            String datafilePath,
                                            ResultCallback2 callback,
                                            byte[] sdkExtraData,
                                            HashMap<String, byte[]> files);

    // ==================== Result file parser ====================

    /**
     * 解析resultFile文件
     *
     * @param filePath 包含路径的resultFile文件名
     * @param key      解密resultFile所用的key
     */
    public DetectResult parseResultFile(String filePath, String key) {
        // Codes used here: 2100 for a missing path or file, 2000 for a missing key or a read or
        // other failure, 3000 for native load failure, no file list or bad JSON, and 1000 on
        // success.
        if (TextUtils.isEmpty(filePath)) {
            DetectResult result = new DetectResult(2100);
            return result;
        }
        if (TextUtils.isEmpty(key)) {
            DetectResult result = new DetectResult(2000);
            return result;
        }
        File resultFile = new File(filePath);
        if (!resultFile.exists()) {
            DetectResult result = new DetectResult(2100);
            return result;
        }

        LivenessResultHolder result = new LivenessResultHolder();
        try {
            try {
                // Both native libraries must load before FaceDelta can decode. Any Throwable,
                // including UnsatisfiedLinkError, returns 3000 with no files.
                System.loadLibrary("csgface");
                System.loadLibrary("finauthlivenessv5Ex");
            } catch (Throwable t) {
                result = new LivenessResultHolder(3000);
                return convertResult(result);
            }
            String parentPath = resultFile.getParent();
            // The whole encrypted file is read into memory in 100 KB chunks before decoding.
            InputStream in = new FileInputStream(resultFile);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] b = new byte[102400];
            int len = -1;
            while ((len = in.read(b)) > 0) {
                os.write(b, 0, len);
            }
            os.flush();
            os.close();
            in.close();
            b = os.toByteArray();
            // The decoded layout is a 4-byte length, then that many bytes of JSON description,
            // then each listed file's bytes back to back in array order.
            b = FaceDelta.decodeParameter(SdkFlags.USE_DETECT_CONFIG, key, b);
            InputStream inputStream = new ByteArrayInputStream(b);
            // 前4个字节为描述信息的长度
            byte[] lengthBytes = new byte[4];
            inputStream.read(lengthBytes);
            // The byte order of the length is whatever LivenessUtils.bytesToInt applies. The
            // description is decoded with the platform default charset.
            int descLength = LivenessUtils.bytesToInt(lengthBytes);
            byte[] descByte = new byte[descLength];
            inputStream.read(descByte);
            String desc = new String(descByte);
            JSONObject jsonObject = new JSONObject(desc);
            // optString yields an empty string for a missing key, so livenessType is never null
            // here.
            result.livenessType = jsonObject.optString("livenessType") + "";

            JSONArray jsonArray = jsonObject.optJSONArray("file");

            if (jsonArray != null) {
                FileEntry[] files = new FileEntry[jsonArray.length()];
                int index = 0;
                // Images and videos are numbered separately from 1, so entries image, video, image
                // become image1.jpg, video1.mp4, image2.jpg. A screen recording always uses
                // screen_video.mp4, so a second one replaces the first.
                int videoIndex = 0;
                int imageIndex = 0;

                while (index < jsonArray.length()) {
                    JSONObject obj = jsonArray.getJSONObject(index);
                    String fileType = obj.optString("fileType", "");
                    String actionType = obj.optString("actionType", "");
                    boolean isScreenRecord = obj.optBoolean("isScreenRecord", false);
                    int fileSize = obj.optInt("length");
                    byte[] fileByte = null;
                    String fileName = "";
                    if ("image".equals(fileType)) {
                        fileName = "image" + (++imageIndex) + ".jpg";
                    } else {
                        if(isScreenRecord) {
                            fileName = "screen_video.mp4";
                        }else{
                            fileName = "video" + (++videoIndex) + ".mp4";
                        }
                    }
                    // The buffer is capped at 100 KB and later shrunk to the remaining count, so
                    // reads never consume the next file's bytes.
                    if (102400 < fileSize) {
                        fileByte = new byte[102400];
                    } else {
                        fileByte = new byte[fileSize];
                    }
                    File tempfile = new File(parentPath, fileName);
                    if (tempfile.exists()) {
                        boolean delSuccess = tempfile.delete();
                        LogUtils.log("recordFinish", "file delete " + tempfile.getPath() + ":" + delSuccess);
                    }
                    FileOutputStream fileOS = new FileOutputStream(tempfile);
                    int readLen = -1;
                    // For a length of 250000, the loop reads 102400 twice, leaving 45200; the
                    // buffer shrinks to 45200, and the last read brings the count to 0 and breaks.
                    // A length of 0 gives an empty file. An early end of stream leaves a short
                    // file without error.
                    while ((readLen = inputStream.read(fileByte)) >= 0) {
                        fileOS.write(fileByte, 0, readLen);
                        fileSize = fileSize - readLen;
                        if (fileSize == 0) {
                            break;
                        }
                        if (fileSize < 102400) {
                            fileByte = new byte[fileSize];
                        }
                    }
                    fileOS.flush();
                    fileOS.close();
                    // The last flag is false for every entry built here.
                    files[index] = new FileEntry(tempfile.getAbsolutePath(), fileType, actionType, false);
                    index = index + 1;
                }
                result.files = files;
                // Success needs only the array to exist; an empty array still gives 1000 with zero
                // files.
                result.errorCode = 1000;
            } else {
                // A description without a file array gets 3000.
                result.errorCode = 3000;
            }
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        } catch (IOException e) {
            // Read or write failures map to 2000, JSON failures to 3000 and anything else to 2000.
            // Files already written stay on disk.
            result.errorCode = 2000;
        } catch (JSONException e) {
            result.errorCode = 3000;
        } catch (Exception e) {
            result.errorCode = 2000;
        }

        return convertResult(result);
    }


    /**
     * Copies the code, type and each file entry field by field into OutputFile objects; files
     * stays null when the holder had none.
     */
    private DetectResult convertResult(LivenessResultHolder result) {
        DetectResult detectResult = new DetectResult();
        detectResult.errorCode = result.errorCode;
        detectResult.livenessType = result.livenessType;
        if (result.files != null) {
            OutputFile[] files = new OutputFile[result.files.length];
            for (int i = 0; i < result.files.length; i++) {
                FileEntry file = result.files[i];
                files[i] = new OutputFile(file.filePath, file.fileType, file.actionType, file.flag);
            }
            detectResult.files = files;
        }
        return detectResult;
    }

    /**
     * Returns an empty string when no request data is stored or encoding yields nothing. Returns
     * the raw data when the plainRequestData option is on. Otherwise returns the FaceDelta
     * encoding in single-line Base64.
     */
    public String encodeConfigToken() {
        boolean enabled = SdkFlags.enabled;
        FaceLivenessManager manager = FaceLivenessManager.Holder.instance;
        String requestData = RequestStore.requestData;
        if (TextUtils.isEmpty(requestData)) {
            return "";
        }
        Context context = manager.context;
        // A null manager context skips the plain check and goes straight to encoding.
        if (context != null && LivenessUtils.getOptions(context).plainRequestData) {
            return requestData;
        }
        byte[] configToken = FaceDelta.encodeDelta(SdkFlags.USE_DETECT_CONFIG, requestData.getBytes());
        if (configToken == null || configToken.length == 0) {
            return "";
        }
        String encoded = Base64.encodeToString(configToken, 2);
        return encoded;
    }

    /**
     * 启动活体检测页面
     *
     * @param detectConfig 检测配置
     * @param params       初始化参数
     * @param livenessType 活体检测页面类型
     */
    public static void startLivenessActivity(Context context, int livenessType, RawLivenessParams params, RawDetectConfig detectConfig) {
        // The credit_is_check preference is reset to false on each launch.
        PrefsUtils.put(context, "credit_is_check", Boolean.FALSE);
        boolean needGrant = LivenessUtils.getOptions(context).needGrant;
        String grantText = LivenessUtils.getOptions(context).grantText;
        DetectState detectState = DetectState.Holder.instance;
        // When params is null the projection comes from detectConfig, so detectConfig must then be
        // non-null.
        if (params == null) {
            detectState.projection = detectConfig.projection;
        } else {
            detectState.projection = params.mediaProjection;
        }
        Objects.toString(detectState.projection);
        Objects.toString(detectState.projection);
        // With the flag set, detectConfig must be non-null; otherwise params must be. LONG_MODE is
        // true only when status or tipsMode equals MODE_LONG.
        if (SdkFlags.USE_DETECT_CONFIG) {
            SdkFlags.LONG_MODE = detectConfig.status != null && detectConfig.status == DetectMode.MODE_LONG;
        } else {
            SdkFlags.LONG_MODE = params.tipsMode != null && params.tipsMode == DetectMode.MODE_LONG;
        }

        // The grant screen takes precedence: if granting is required or grant text is set, only
        // GrantActivity starts and no detection activity is launched here.
        if (needGrant || !TextUtils.isEmpty(grantText)) {
            int grantState = GrantActivity.state;
            Intent intent = new Intent(context, GrantActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        // Mapping: 2 is action, 1 or 3 is flash, 5 is action plus flash, 7 is distance flash; any
        // other value starts nothing. FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts
        // because Android requires it there.
        if (livenessType == 2) {
            Intent intent = new Intent(context, ActionLivenessActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (livenessType == 1 || livenessType == 3) {
            // Only the flash launch catches exceptions from startActivity; they are printed and
            // the call returns normally.
            try {
                Intent intent = new Intent(context, FlashLivenessActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (livenessType == 5) {
            Intent intent = new Intent(context, ActionFlashLivenessActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (livenessType == 7) {
            // This type gets FLAG_ACTIVITY_NEW_TASK even from an Activity context.
            Intent intent = new Intent(context, DistanceFlashFaceLivenessDetectActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

}
