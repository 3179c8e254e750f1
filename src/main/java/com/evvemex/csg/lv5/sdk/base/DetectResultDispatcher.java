package com.evvemex.csg.lv5.sdk.base;

import com.melsalio.core.BuildInfo;
import com.melsalio.core.ErrorDispatcher;
import com.melsalio.core.LiveDetector;
import com.melsalio.core.ResultCallback2;
import com.melsalio.core.SdkFlags;

import java.util.HashMap;

/**
 * Default result callback of the detect pages: hands the captured images to the app's image-data
 * listener (best image as the byte argument) and then ends the detection through the active
 * configuration's state (ErrorDispatcher when SdkFlags.enabled, else BuildInfo), which passes code,
 * message and bizToken to the app's detect listener.
 */
public class DetectResultDispatcher implements DetectResultCallback {

    @Override
    public void onResult(int code, String message, String bizToken, ResultCallback2 imageInfo, byte[] delta,
                         HashMap<String, byte[]> imageData) {
        BuildInfo info = SdkFlags.enabled ? ErrorDispatcher.SingleHolder.instance : BuildInfo.SingleHolder.instance;
        if (bizToken != null) {
            info.bizToken = bizToken;
        }
        LiveDetector imageHolder = info.imageDataListener;
        if (imageData != null && imageHolder != null && imageHolder.imageDataListener != null) {
            imageHolder.imageDataListener.onImageData(imageData, imageData.get("image_best"));
        }
        info.notifyResult(code, message);
    }
}
