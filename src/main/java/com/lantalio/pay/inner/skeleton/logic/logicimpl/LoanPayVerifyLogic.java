/*
 * Decides whether a checked type 16 loan payment needs face or SMS-field verification, and runs
 * that verification before payment continues. For face checks, showVerifyTypeComponent either
 * reuses a success flag kept in preferences under TAG or requests a face token.
 * onMsgSearchComplete stores the token and the allowed attempt counts, then launches the liveness
 * scheme for a result, and onActivityResult reads that result. A success saves the flag and calls
 * startToPay, which re-runs the interceptor queue while skipping the password and loan-verify
 * interceptors. A failure raises one of two failure counters, and these counters gate later token
 * requests and launches; the flag is removed when the cashier is destroyed or created fresh.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.FaceTokenParam;
import com.lantalio.pay.inner.data.response.FaceVerifyResult;
import com.lantalio.pay.inner.data.response.GetFaceTokenResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.view.frame.LoanPayVerifyFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.LoanPayVerifyInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.PwdInterceptor;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicdata.PwdType;
import com.lantalio.pay.inner.utils.DataUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.constants.Constants;

public class LoanPayVerifyLogic extends BaseLogic {
    public final static String TAG = "LoanPayVerifyLogic";
    /**
     * Token and attempt limits from the last successful face-token response. It stays null until
     * then, and startToFaceVerify will not launch without it.
     */
    public GetFaceTokenResult.GetFaceTokenData faceTokenData;
    /**
     * Allowed face-match attempts parsed from the token response; 0 before any response arrives or
     * when parsing fails.
     */
    public int cFaceCheckCount;
    /**
     * Counts face-match rejections reported by onActivityResult; compared against cFaceCheckCount
     * to stop further attempts.
     */
    public int cFaceCheckFailedCount;
    /**
     * Allowed liveness attempts parsed from the token response; reset to 0 together with
     * cFaceCheckCount on a parse error.
     */
    public int cLivingCheckCount;
    /**
     * Counts SDK cancellations, error codes and missing results; once it reaches cLivingCheckCount
     * the final failure message is shown.
     */
    public int cLivingCheckFailedCount;
    
    @Override
    public void onCashierCreate() {
        // Clears any "face verified" flag left by an earlier session that ended without destroy.
        // A pay-info update rebuilds the logics in the same session, so the flag is kept then.
        if (!getGlobalContext().isInitialized()) {
            DataUtils.removePreferences(TAG);
        }
    }
    
    /**
     * Removing the flag here means a later cashier session must pass face verification again.
     */
    @Override
    public void onCashierDestroy() {
        super.onCashierDestroy();
        DataUtils.removePreferences(TAG);
    }
    
    /**
     * True when the payment is checked and needs either face or SMS-field verification. Both
     * checks return false for unchecked payments and for types other than 16.
     */
    public boolean isShouldIntercept(PayInfo.PayTypeInfo payTypeInfo) {
        return isFaceVerify(payTypeInfo) || isNeedFiledVerify(payTypeInfo);
    }
    
    public boolean isNeedFiledVerify(PayInfo.PayTypeInfo payTypeInfo){
        boolean isInterceptor = false;
        if (!payTypeInfo.cIsChecked) {
            return isInterceptor;
        }
        
        // Only type 16 is cast and inspected; any other type falls through to false.
        if (payTypeInfo.type == 16) {//分期东西不一样
            PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo) payTypeInfo;
            if(PwdType.PWD_SMSFIELD.getCode().equals(loanPayTypeInfo.pwdActiveType)){
                return true;
            }
        }
        return isInterceptor;
    }

    /**
     * Same checks as isNeedFiledVerify, but matching PwdType.PWD_FACE instead of the SMS-field
     * code.
     */
    public boolean isFaceVerify(PayInfo.PayTypeInfo payTypeInfo) {
        boolean isInterceptor = false;
        if (!payTypeInfo.cIsChecked) {
            return isInterceptor;
        }

        if (payTypeInfo.type == 16) {//分期东西不一样
            PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo) payTypeInfo;
            if(PwdType.PWD_FACE.getCode().equals(loanPayTypeInfo.pwdActiveType)){
                return true;
            }
        }
        return isInterceptor;
    }
    
    /**
     * Starts the verification that matches pwdActiveType. Face: goes straight to startToPay if the
     * preference flag says an earlier check passed, otherwise fetches a token. SMS field: on a
     * hytive loan with empty naquhua JSON, only a toast is shown, using the server toastText or a
     * default. Otherwise LoanPayVerifyFrame is pushed, with the animation chosen by fragment type.
     */
    public void showVerifyTypeComponent(PayInfo.PayTypeInfo payTypeInfo) {
        if(isFaceVerify(payTypeInfo)){
            if (payTypeInfo instanceof PayInfo.LoanPayTypeInfo) {
                PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo) payTypeInfo;
                if(DataUtils.getPreferences(TAG, false)){//之前已验证成功,不用再获取FaceToken,直接走验证
                    startToPay();
                }else{
                    requestFaceToken(loanPayTypeInfo);
                }
            }
        } else if (isNeedFiledVerify(payTypeInfo)) {
            if (getLogicManager().mHytiveLoanLogic.isHytiveLoan() && TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaDataJson())) {
                if (getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null) {
                    //如果在分期页,用户未选中分期SchID,则toast提示
                    String toastInfo =
                            TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaData().toastText) ? "请选择分期方式"
                                    : getLogicManager().mHytiveLoanLogic.getNaquhuaData().toastText;
                    ((CashierActivity) getContext()).showToast(toastInfo);
                }
            } else {
                //跳转到短信验证码页
                if (getGlobalContext().getLocalFragment() instanceof MiniPayFragment) {
                    ((MiniPayFragment) getGlobalContext().getLocalFragment()).startFrame(LoanPayVerifyFrame.class, FrameAnim.ANIM_RIGHT_TO_VISIBLE);
                } else if (getGlobalContext().getLocalFragment() instanceof MaxPayFragment) {
                    ((MaxPayFragment) getGlobalContext().getLocalFragment()).startFrame(LoanPayVerifyFrame.class, FrameAnim.ANIM_UP_TO_VISIBLE);
                }
            }
        }
    }
    
    /**
     * Stops early with the final failure dialog when either limit is used up. Both limits are 0
     * before the first token arrives, so the >0 guards let the first request through. For example,
     * cFaceCheckCount 2 with 2 failures blocks, and so does cLivingCheckCount 3 with 3 failures.
     */
    public void requestFaceToken(PayInfo.LoanPayTypeInfo loanPayTypeInfo) {
        if ((cFaceCheckCount > 0 && cFaceCheckFailedCount >= cFaceCheckCount) ||
                (cLivingCheckCount > 0 && cLivingCheckFailedCount >= cLivingCheckCount)) {
            //已经没有验证机会了,直接展示提示
            showVerifyReustDialog(getGlobalContext().getContext().getResources().getString(R.string.pub_pay_loan_face_verify_failed_msg));
            return;
        }

        // Without a faceCheckInfo url nothing is requested and no message is shown.
        if (loanPayTypeInfo != null && loanPayTypeInfo.faceCheckInfo != null && loanPayTypeInfo.faceCheckInfo.url != null) {
            FaceTokenParam param = new FaceTokenParam();
            param.orderNo = getDataSource().getBizInfo().qOrderId;
            param.payDomain = getDataSource().getPayInfo().domain;
            param.cashierType = getGlobalContext().getCashierType();
            param.userId = UCUtils.getInstance().getUserid();
            // Hybrid cashiers send the pay info's hbToken instead of the biz info payToken.
            if (getLogicManager().mHybridCashierLogic.isHybridCashier()) {
                param.payToken = getDataSource().getPayInfo().hbToken;
            } else {
                param.payToken = getDataSource().getBizInfo().payToken;
            }
            NetworkParam networkParam = Request.getRequest(param, PayServiceMap.GET_FACE_TOKEN);
            networkParam.dataBuilder =
                    PayDataBuilder.createDataBuilder(networkParam, loanPayTypeInfo.faceCheckInfo.url, true, true);
            networkParam.progressMessage = "正在获取数据...";
            Request.startRequest(getTaskCallback(), networkParam, RequestFeature.BLOCK);
        }
    }
    
    /**
     * 请求结束处理，处理获取人脸token的结果
     * 
     * @param networkParam 一个请求的封装对象
     */
    public void onMsgSearchComplete(NetworkParam networkParam) {
        // Responses with any other request key are ignored here.
        if (networkParam.key.equals(PayServiceMap.GET_FACE_TOKEN)) {
            GetFaceTokenResult result = (GetFaceTokenResult)networkParam.result;
            if (result != null && result.status == 0 && result.data != null) {
                faceTokenData = result.data;
                // Integer.parseInt throws on null or non-numeric text, which zeroes both limits.
                // No failure count is below 0, so startToFaceVerify then shows the final failure
                // dialog instead of launching.
                try {
                    cFaceCheckCount = Integer.parseInt(faceTokenData.checkCount);
                    cLivingCheckCount = Integer.parseInt(faceTokenData.livingCheckCount);
                } catch (Exception e) {
                    cFaceCheckCount = 0;
                    cLivingCheckCount = 0;
                }
                startToFaceVerify();
            } else {
                // A null result, a non-zero status or missing data shows the network-problem
                // dialog without touching the counters.
                showVerifyReustDialog("网络开小差了，请您更换其他支付方式或稍后再试");
            }
        }
    }
    
    private void startToFaceVerify() {
        String schemeURI = Constants.SCHEME_QUNARAPHONE()
                + "://finance/facelivenessdetector";
        // Launches only while both failure counts are below their limits. For example, limits 3
        // and 2 with failures 1 and 2 fall to the failure dialog.
        if (faceTokenData != null &&
                cFaceCheckFailedCount < cFaceCheckCount && cLivingCheckFailedCount < cLivingCheckCount) {
            LogEngine.getInstance(getGlobalContext()).log("FaceVerify_Show");
            // The token and the required actions go as query parameters, and 21 is passed as the
            // request code.
            SchemeDispatcher.sendSchemeForResult(getLocalFragment(), schemeURI + "?token=" + faceTokenData.token + "&step=" + faceTokenData.actions, 
                    21);
        } else {
            showVerifyReustDialog(getGlobalContext().getContext().getResources().getString(R.string.pub_pay_loan_face_verify_failed_msg));
        }
    }
    
    /**
     * Reads the liveness SDK result as JSON from the "result" extra. A pass saves the preference
     * flag and continues payment. A match rejection clears the flag and counts against
     * cFaceCheckCount. A cancellation, any other code, or no intent at all counts against the
     * liveness limit instead.
     */
    public void onActivityResult(Intent data) {
        if (data != null) {
            FaceVerifyResult faceVerifyResult;
            faceVerifyResult = JSONObject.parseObject(data.getStringExtra("result"), FaceVerifyResult.class);
            if (faceVerifyResult != null && "000000".equals(faceVerifyResult.returnCode) && faceVerifyResult.data != null) {//鉴权SDK返回状态码方式000000
                if ("true".equalsIgnoreCase(faceVerifyResult.data.result)) {
                    LogEngine.getInstance(getGlobalContext()).log("FaceVerify_Success");
                    DataUtils.putPreferences(TAG, true);
                    startToPay();//安全验证成功,开始支付逻辑
                } else {
                    LogEngine.getInstance(getGlobalContext()).log("FaceVerify_Fail");
                    DataUtils.putPreferences(TAG, false);
                    cFaceCheckFailedCount++;
                    showVerifyReustDialog(getGlobalContext().getContext().getResources().getString(R.string.pub_pay_loan_face_verify_failed_msg));
                }
            } else if (faceVerifyResult != null && "8".equals(faceVerifyResult.returnCode)) { //code="8" 用户取消
                LogEngine.getInstance(getGlobalContext()).log("FaceVerify_Cancel");
                showFaceSDkVerifyReustDialog();
            } else {
                LogEngine.getInstance(getGlobalContext()).log("FaceVerify_Fail");
                showFaceSDkVerifyReustDialog();
            }
        } else {
            LogEngine.getInstance(getGlobalContext()).log("FaceVerify_Fail");
            showFaceSDkVerifyReustDialog();
        }
    }

    /**
     * Counts one liveness failure and picks the message. With cLivingCheckCount 3, the third
     * failure brings the count to 3 and shows the final message, while earlier failures show the
     * retry message. If no token was ever received the limit is 0, so the first failure is already
     * final.
     */
    private void showFaceSDkVerifyReustDialog() {
        cLivingCheckFailedCount++;
        if (cLivingCheckFailedCount >= cLivingCheckCount) {//活体验证失败次数已用完,已无验证机会
            showVerifyReustDialog(getGlobalContext().getContext().getResources().getString(R.string.pub_pay_loan_face_verify_failed_msg));
        } else {
            showVerifyReustDialog(getGlobalContext().getContext().getResources().getString(R.string.pub_pay_loan_face_verify_failed_continue_msg));
        }
    }

    /**
     * Modal notice that cannot be closed by back or by an outside touch, so only the confirm
     * button closes it; confirming does nothing beyond closing.
     */
    protected void showVerifyReustDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(getGlobalContext().getContext()).
                setTitle(R.string.pub_pay_notice).
                setMessage(message).
                setCancelable(false).
                setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        // The click is passed to QASMDispatcher with the listener's method
                        // signature before the dialog is dismissed.
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        ViewHelper.dismissDialog(dialog);
                    }
                }).
                create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    /**
     * Re-runs the interceptor queue with the password and loan-verify interceptors marked as
     * ignored, so a verified payment is not stopped by them again.
     */
    public void startToPay(){
        getGlobalContext().
            getInterceptorQueue().
            addIgnoredNode(PwdInterceptor.class).
            addIgnoredNode(LoanPayVerifyInterceptor.class).
            intercept();
    }
}
