/*
 * Network callback for the sign-agreement request whose only effect is tracing: loading, error,
 * finish and each success send a status trace under the view's verify token. A success keyed
 * result_fetch_sign_agreement also has its body unescaped, parsed with fastjson into
 * SignAgreementResult, and its signResult sent as a result trace. Nothing is shown to the user or
 * stored.
 */
package com.lantalio.faceverify.ui.view;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.faceverify.data.res.SignAgreementResult;
import com.lantalio.faceverify.net.NetworkResponse;
import com.lantalio.faceverify.net.PatchCallbackBase;
import com.lantalio.faceverify.utils.TalneLioSender;

public final class TipsVersionCSignAgreementCallback extends PatchCallbackBase
{
    public final TipsViewVersionC tipsViewVersionC;

    public TipsVersionCSignAgreementCallback(TipsViewVersionC view)
    {
        tipsViewVersionC = view;
    }

    @Override
    public final void onSuccess(NetworkResponse response)
    {
        // This completion trace goes out for every success, before the key is checked, so
        // responses with any other key get only this trace.
        TalneLioSender.sendTalneLio(TipsViewVersionC.getActivity(tipsViewVersionC), 
                TipsViewVersionC.getVerifyInfo(tipsViewVersionC).token, "o_face_qunar_sign_agreement_status", "onMsgSearchComplete", null);
        if (response.key.equals("result_fetch_sign_agreement"))
        {
            // An empty or null body skips the rewrite and goes straight to parsing. Example:
            // {"data":"{\"signResult\":1}"} becomes {"data":"{"signResult":1}"} after the first
            // replace, then {"data":{"signResult":1}"}, then {"data":{"signResult":1}}, so data
            // parses as an object instead of a string.
            if (!TextUtils.isEmpty(response.result))
            {
                // unwrap the escaped JSON payload
                response.result = response.result.replace("\\\"", "\"");
                response.result = response.result.replace("\"{", "{");
                response.result = response.result.replace("}\"", "}");
            }
            // If parsing gives null or a result without data, no result trace is sent.
            SignAgreementResult result = JSON.parseObject(response.result, SignAgreementResult.class);
            if (result != null && result.data != null)
            {
                TalneLioSender.sendTalneLio(TipsViewVersionC.getActivity(tipsViewVersionC), 
                        TipsViewVersionC.getVerifyInfo(tipsViewVersionC).token, "o_face_qunar_sign_agreement_result", (new StringBuilder("signResult=")).append(result.data.signResult).toString(), null);
            }
        }
    }

    @Override
    public final void onFinish(NetworkResponse response)
    {
        // Sent on finish whatever the outcome, with the same status key as the other steps so they
        // can be read in order.
        TalneLioSender.sendTalneLio(TipsViewVersionC.getActivity(tipsViewVersionC), 
                TipsViewVersionC.getVerifyInfo(tipsViewVersionC).token, "o_face_qunar_sign_agreement_status", "onNetEnd", null);
    }

    @Override
    public final void onError(NetworkResponse response)
    {
        TalneLioSender.sendTalneLio(TipsViewVersionC.getActivity(tipsViewVersionC), 
                TipsViewVersionC.getVerifyInfo(tipsViewVersionC).token, "o_face_qunar_sign_agreement_status", "onNetError", null);
    }

    @Override
    public final void onLoading(String key)
    {
        TalneLioSender.sendTalneLio(TipsViewVersionC.getActivity(tipsViewVersionC), 
                TipsViewVersionC.getVerifyInfo(tipsViewVersionC).token, "o_face_qunar_sign_agreement_status", "onNetStart", null);
    }
}
