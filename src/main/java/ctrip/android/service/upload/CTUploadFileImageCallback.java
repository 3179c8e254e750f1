package ctrip.android.service.upload;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * 图片上传回调
 */
public interface CTUploadFileImageCallback {

    /**捕获当前前台截屏结果。未走上传逻辑*/
    default void onCaptureResult(@Nullable Bitmap bitmap){}

    /**
     * 上传结果回调
     * @param status
     *  上传结果
     * @param param
     *  服务器返回的参数
     */
    void onResult(ResultStatus status, JSONObject param);

    /**
     * onResult reports one of these three outcomes, so callers switching on it must handle each.
     */
    enum ResultStatus{SUCCESS,FAIL,FAIL_EXIT}
}
