/*
 * Dialog button handler that gives up on the face-check upload after a failure. It dismisses the
 * dialog and ends DetectActivity with result "2", code "901" and "CHECK_FACE_NET_ERROR". The
 * user-facing tip comes from the cached error-code mappings when a matching entry exists.
 */
package com.lantalio.faceverify.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.lantalio.faceverify.data.info.ErrorCodeMappingsData;
import com.lantalio.faceverify.utils.EnvChecker;

/**
 *
 * 活体检测成功，看最终结果时取消重试
 */
public final class CheckFaceCancelListener implements DialogInterface.OnClickListener {
    public final DetectActivity activity;

    public CheckFaceCancelListener(DetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String msg = EnvChecker.getEnvError(DetectActivity.getVerifyInfo(activity), "活体检测成功，校验人脸信息服务失败，用户取消重试");
        String errTips = "";

        ErrorCodeMappingCache cache = ErrorCodeMappingCache.getInstance();
        // The loop stops at the first mapping with code "52100". errTips stays "" if the list is
        // null or empty, if nothing matches, or if that entry's tip is empty.
        if (cache.errorMappings != null && !cache.errorMappings.isEmpty()) {
            for (ErrorCodeMappingsData.ErrorMappingInfo errorMapping : cache.errorMappings) {
                if (errorMapping.errorCode.equals("52100")) {
                    if (!TextUtils.isEmpty(errorMapping.errorTips)) {
                        errTips = errorMapping.errorTips;
                    }
                    break;
                }
            }
        }
        activity.finishWithResult("2", "901", "CHECK_FACE_NET_ERROR",
                msg, errTips);
    }
}
