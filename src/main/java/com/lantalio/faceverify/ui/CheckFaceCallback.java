/*
 * Handles the network callbacks for uploading a finished liveness check. It shows a loading view
 * while the request runs and parses the "result_check_face" response. It reports the returned
 * error code and message as events, then ends DetectActivity with a pass or fail result. Every
 * callback returns early once the activity is finishing, so a late response never touches a
 * closing screen.
 */
package com.lantalio.faceverify.ui;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantalio.faceverify.data.res.CheckFaceResult;
import com.lantalio.faceverify.net.NetworkResponse;
import com.lantalio.faceverify.net.PatchCallbackBase;
import com.lantalio.faceverify.utils.EnvChecker;
import com.lantalio.faceverify.utils.TalneLioSender;

import java.util.HashMap;

/**
 *
 * 人脸活体检测结束，上传检测结果
 */
public final class CheckFaceCallback extends PatchCallbackBase {
    /**
     * Every callback reads this activity's progress view and verify info and calls its
     * finishWithResult.
     */
    public final DetectActivity activity;

    public CheckFaceCallback(DetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoading(String key) {
        // A screen that is already being torn down gets no loading view.
        if (activity.isFinishing()) {
            return;
        }

        final DetectActivity activity = this.activity;
        DetectActivity.getProgressView(activity).showLoading("正在处理");
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        // 人脸校验接口
        if (this.activity.isFinishing()) {
            return;
        }

        final DetectActivity activity = this.activity;
        final String key = response.key;

        // Only the "result_check_face" key is handled; any other key falls to default and changes
        // nothing.
        switch (key) {
            case "result_check_face":
                // fastjson maps the raw JSON onto CheckFaceResult. Its errcode and errmsg go
                // unchanged into both the tracked event and the activity result.
                final CheckFaceResult checkFaceResult = JSON.parseObject(response.result, CheckFaceResult.class);

                HashMap<String, String> map = new HashMap<>();
                map.put("errorCode", checkFaceResult.errcode);
                map.put("errorMessage", checkFaceResult.errmsg);
                TalneLioSender.trackEventForToken(activity, "FaceSDK_check_result", map);
                // Success finishes with result "1" and passes errTips in both tip slots. Failure
                // finishes with "2" and puts an environment-tagged message in the fourth slot
                // instead.
                if (checkFaceResult.isSuccess()) {
                    String errTips = "";
                    TalneLioSender.trackEventSimple(activity, "o_face_sdk_check_success", "校验人脸信息成功");
                    // errTips stays "" when data is null or its tip is empty, so finishWithResult
                    // never receives null here.
                    if (checkFaceResult.data != null && !TextUtils.isEmpty(checkFaceResult.data.errTips)) {
                        errTips = checkFaceResult.data.errTips;
                    }
                    activity.finishWithResult("1", checkFaceResult.errcode, checkFaceResult.errmsg, errTips, errTips);
                } else {
                    TalneLioSender.trackEventSimple(activity, "o_face_sdk_check_fail", "校验人脸信息失败");
                    String errTips = "";
                    if (checkFaceResult.data != null && !TextUtils.isEmpty(checkFaceResult.data.errTips)) {
                        errTips = checkFaceResult.data.errTips;
                    }

                    // EnvChecker.getEnvError combines the verify info with the fixed reason text,
                    // which marks a liveness pass followed by a failed server check.
                    activity.finishWithResult("2", checkFaceResult.errcode, checkFaceResult.errmsg,
                            EnvChecker.getEnvError(DetectActivity.getVerifyInfo(activity), "活体检测成功，校验人脸信息失败"), errTips);
                    return;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onError(NetworkResponse response) {
        if (activity.isFinishing()) {
            return;
        }

        DetectActivity activity = this.activity;
        // Network failures go to DetectActivity.onNetworkError with the full response instead of
        // being handled in this class.
        DetectActivity.onNetworkError(activity, response);
    }

    @Override
    public final void onFinish(NetworkResponse response) {
        // onFinish hides the progress view that onLoading showed, unless the activity is already
        // finishing.
        if (activity.isFinishing()) {
            return;
        }
        // 结束
        DetectActivity.getProgressView(activity).setVisibility(View.GONE);
    }
}
