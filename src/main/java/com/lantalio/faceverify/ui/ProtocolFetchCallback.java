/*
 * Handles the protocol fetch that opens the detection flow. On success it logs the request and
 * response and unescapes nested JSON in the body before parsing it into ProtocolResult. It then
 * stores the data on DetectActivity and copies it into VerifyInfo. Finally it either goes straight
 * to the camera permission check or shows one of two tips views. A network error ends the activity
 * with code "903", while onLoading and onFinish show and hide the progress view; every callback
 * does nothing once the activity is finishing.
 */
package com.lantalio.faceverify.ui;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantalio.faceverify.R;
import com.lantalio.faceverify.data.info.FaceResultBean;
import com.lantalio.faceverify.data.info.LogData;
import com.lantalio.faceverify.data.info.VerifyInfo;
import com.lantalio.faceverify.data.res.ProtocolResult;
import com.lantalio.faceverify.net.NetworkResponse;
import com.lantalio.faceverify.net.PatchCallbackBase;
import com.lantalio.faceverify.utils.EnvChecker;
import com.lantalio.faceverify.utils.TalneLioSender;

import java.util.ArrayList;

/**
 * 动态协议网络请求返回
 */
public final class ProtocolFetchCallback extends PatchCallbackBase {
    /**
     * All four callbacks share this activity and reach its verify info, protocol data and detect
     * task through DetectActivity's static accessors.
     */
    public final DetectActivity activity;

    public ProtocolFetchCallback(DetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoading(String key) {
        // 开始
        if (activity.isFinishing()) {
            return;
        }

        final DetectActivity activity = this.activity;
        DetectActivity.getProgressView(activity).showLoading("加载中...");
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        if (activity.isFinishing()) {
            return;
        }

        DetectActivity activity;
        activity = this.activity;
        VerifyInfo verifyInfo = DetectActivity.getVerifyInfo(activity);
        if (verifyInfo != null) {
            String eventName = "o_face_qunar_protocol_status";
            String eventDesc = "onMsgSearchComplete";
            TalneLioSender.sendTalneLio(activity, verifyInfo.token, eventName, eventDesc, null);
        }

        ///////// request fetch protocol and token data ////////
        activity = this.activity;
        // Only this key is parsed. The steps after this block run for any key and use whatever
        // protocol data the activity already holds.
        if (response.key.equals("result_fetch_protocol")) {
            // LogData receives the url and result only when non-empty and reqParam only when
            // non-null, before being serialized for the info event.
            LogData logData = new LogData();
            if (!TextUtils.isEmpty(response.url)) {
                logData.url = response.url;
            }

            if (!TextUtils.isEmpty(response.result)) {
                logData.result = response.result;
            }

            if (response.reqParam != null) {
                logData.reqParam = response.reqParam;
            }

            String logDataStr = JSON.toJSONString(logData);
            TalneLioSender.sendTalneLio(activity, DetectActivity.getVerifyInfo(activity).token, "o_face_qunar_protocol_info", logDataStr, null);

            // 去掉嵌套JSON的转义
            if (!TextUtils.isEmpty(response.result)) {
                // The body embeds JSON objects as quoted strings, and these replaces unwrap them
                // for fastjson. Take the text {"data":"{\"a\":1}"}: the escaped quotes become
                // plain ones, then "{ becomes { and }" becomes }, giving {"data":{"a":1}}.
                response.result = response.result.replace("\\\"", "\"");
                response.result = response.result.replace("\"{", "{");
                response.result = response.result.replace("}\"", "}");
            }
            ProtocolResult protocolResult = JSON.parseObject(response.result, ProtocolResult.class);
            if (protocolResult != null) {
                // Only a successful result's data is kept on the activity. The list fallback and
                // token event below still run for a failed result that carries data.
                if (protocolResult.isSuccess()) {
                    // keep in local
                    DetectActivity.setProtocolData(activity, protocolResult.data);
                }
                // track token result info
                if (protocolResult.data != null && DetectActivity.getVerifyInfo(activity) != null) {
                    // With no protocol list, a one-item list is built from the data's own title
                    // and url, so the list is not left null or empty.
                    if (protocolResult.data.protocolInfoList == null || protocolResult.data.protocolInfoList.isEmpty()) {
                        protocolResult.data.protocolInfoList = new ArrayList<>();
                        protocolResult.data.protocolInfoList.add(new ProtocolResult.ProtocolInfo(protocolResult.data.title, protocolResult.data.url));
                    }
                    TalneLioSender.sendTalneLio(activity, DetectActivity.getVerifyInfo(activity).token, "o_face_qunar_get_token", "faceToken:" + protocolResult.data.faceToken, null);
                }
            }
        }


        /**
         * 将协议数据存放到VerifyInfo对象中
         */
        ProtocolResult.ResultData protocolData = DetectActivity.getProtocolData(activity);
        // Protocol data, stored now or by an earlier response, is copied into VerifyInfo before
        // the mode and tips checks read it.
        if (protocolData != null) {
            DetectActivity.getVerifyInfo(activity).readFetchInitData(protocolData);
        }

        // 用户以仅采集模式进入人脸SDK
        VerifyInfo verifyInfo1 = DetectActivity.getVerifyInfo(activity);
        if (verifyInfo1 != null && verifyInfo1.isPhotoMode()) {
            TalneLioSender.trackEventSimple(activity, "o_face_sdk_phoneMode_enter", "仅采集模式进入人脸SDK");
        }
        // 记录检测模式
        TalneLioSender.sendTalneLio(activity, DetectActivity.getVerifyInfo(activity).token, "FACE_SDK_DETECT_MODE", DetectActivity.getVerifyInfo(activity).detectMode, null);

        // 是否显示TIPS界面
        if (DetectActivity.getVerifyInfo(activity).shouldHideTips()) {
            // Hidden tips send the flow straight to the camera permission check.
            activity.checkPermissions();
        } else {
            // flowType "C" picks the second tips view; any other value, or no protocol data, picks
            // the default one. The chosen view then receives the protocol data.
            ProtocolResult.ResultData flowData = DetectActivity.getProtocolData(activity);
            if (flowData != null && "C".equals(flowData.flowType)) {
                DetectActivity.setDetectTask(activity, activity.findViewById(R.id.facelib_detect_tipsview_c));
            } else {
                DetectActivity.setDetectTask(activity, activity.findViewById(R.id.facelib_detect_tipsview));
            }
            DetectActivity.getDetectTask(activity).onResult(activity, DetectActivity.getProtocolData(activity));
        }
    }

    @Override
    public final void onError(NetworkResponse response) {
        if (activity.isFinishing()) {
            return;
        }
        // 协议接口错误，统一回调
        DetectActivity activity;
        activity = this.activity;
        VerifyInfo verifyInfo = DetectActivity.getVerifyInfo(activity);
        if (verifyInfo != null) {
            String eventName = "o_face_qunar_protocol_status";
            String eventDesc = "onNetError";
            TalneLioSender.sendTalneLio(activity, verifyInfo.token, eventName, eventDesc, null);

        }
        // The face result is replaced with a fresh one marked not detected before finishing with
        // code "903".
        DetectActivity.setFaceResult(activity, new FaceResultBean());
        activity = this.activity;
        DetectActivity.getFaceResult(activity).errorType = FaceResultBean.FACE_SDK_NOT_DETECT_ERROR;
        // The server's errorMsg becomes the message when present, otherwise
        // "PROTOCOL_NETWORK_ERROR".
        activity.finishWithResult("2", "903",
                TextUtils.isEmpty(response.errorMsg) ? "PROTOCOL_NETWORK_ERROR" : response.errorMsg,
                EnvChecker.getEnvError(DetectActivity.getVerifyInfo(this.activity), "协议服务失败"), "");
    }

    @Override
    public final void onFinish(NetworkResponse response) {
        // Hides the progress view shown in onLoading unless the activity is already finishing.
        if (activity.isFinishing()) {
            return;
        }

        // 结束
        DetectActivity.getProgressView(activity).setVisibility(View.GONE);
    }
}
