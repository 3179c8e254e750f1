/*
 * Runs the UnionPay QR-code flow, from getting an open id to either launching payment or returning
 * results to the caller. requestConvertUserIdResult sends a blocking request under the key
 * CONVERT_USER_ID. Its reply arrives in onMsgSearchComplete, which stores openId and source in
 * preferences and passes the result to the registered listener. A network error, or a reply
 * without data, reaches the listener's onFailed through onResultError instead. The caller then
 * hands the result to startUnionPay or returns it with one of the back methods. The static
 * initUnionPayQrCode must pick the SDK environment before it calls init.
 */
package com.lantalio.pay.inner.unionpay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.inner.constants.OauthServerConstants;
import com.lantalio.pay.inner.data.param.ConvertUserIdParam;
import com.lantalio.pay.inner.data.response.ConvertUserIdResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.DataUtils;
import com.lantalio.pay.inner.utils.LogEngineSimple;
import com.lantalio.tools.log.QLog;

import ctrip.android.device.DeviceProfileClient;
import ctrip.android.pay.business.activity.CtripPayActivity;
import ctrip.android.pay.qrcode.init.QRCodeInit;
import ctrip.android.pay.qrcode.init.QRCodeReq;
import ctrip.android.pay.qrcode.init.QRCodeTask;

public class UnionPayQRcodeLogic extends UnionPayNetworkObject{

    /**
     * The same activity that the parent keeps as mContext, kept here with the Activity type so
     * setResult and finish can be called on it.
     */
    public Activity mActivityContext;
    public UnionPayQRcodeLogic(Activity context) {
        super(context);
        mActivityContext = context;
    }

    /**
     * 使用银联手机支付控件进行初始化
     * @param context
     */
    public static void initUnionPayQrCode(Application context,String unionPayAppId){
        // The test environment is used only when neither the app nor the SDK environment is a
        // release build; if either is a release build, production is used.
        if (!GlobalEnv.getInstance().isRelease() && !OauthServerConstants.isSDKEnvRelease()){
            QRCodeInit.INSTANCE.setTestEnv(context, true);
        } else{
            QRCodeInit.INSTANCE.setTestEnv(context, false);
        }

        // init runs after setTestEnv so that the SDK starts in the chosen environment.
        QRCodeInit.INSTANCE.init(context,unionPayAppId);
    }

    @Override
    public void onNetError(NetworkParam param) {
        // The parent shows its retry alert first; for the open-id request the listener is also
        // told of the failure, even though the user may still press retry.
        super.onNetError(param);
        if (param.key.equals(PayServiceMap.CONVERT_USER_ID)) {
            onResultError();
        }
    }

    public interface ConvertUserIdResultListener {
        void onSuccess(ConvertUserIdResult result);
        void onFailed();
    }
    /**
     * Holds a single listener, and each set call replaces it. When it is null, results are only
     * stored in preferences, and failures are neither reported nor logged.
     */
    private ConvertUserIdResultListener convertUserIdResultListener;

    public void setConvertUserIdResultListener(ConvertUserIdResultListener l) {
        convertUserIdResultListener = l;
    }

    private void onResultError(){
        // Logging of the failure also happens only when a listener is set.
        if(convertUserIdResultListener!=null){
            convertUserIdResultListener.onFailed();
            LogEngineSimple.getInstance(mActivityContext)
                    .log("QRCodePay_OpenIdResult", null);
        }
    }
    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        super.onMsgSearchComplete(networkParam);

        if (networkParam.key.equals(PayServiceMap.CONVERT_USER_ID)) {
            ConvertUserIdResult result = (ConvertUserIdResult) networkParam.result;
            // A missing result or missing data counts as a failure, and nothing is written to
            // preferences in that case.
            if (result == null
                    || result.data == null) {
                onResultError();
                return;
            }
            String openId = result.data.platformOpenId;
            // Each success overwrites the stored openId and source values.
            DataUtils.putPreferences("openId", result.data.platformOpenId);
            DataUtils.putPreferences("source",result.data.source);

            if(convertUserIdResultListener!=null){
                convertUserIdResultListener.onSuccess(result);
            }
            LogEngineSimple.getInstance(mActivityContext)
                    .log("QRCodePay_OpenIdResult", openId);
        }
    }

    /*
	 * 根据参数，提交接口得到OpenId
	 */
    public void requestConvertUserIdResult(String userId,
                                           String userName, String pwdToken,
                                           String shumengToken) {
        // pwdToken is sent as convertType and shumengToken as type; the version is a fixed value.
        ConvertUserIdParam ccodeparam = new ConvertUserIdParam();
        ccodeparam.userId = userId;
        ccodeparam.userName = userName;
        ccodeparam.convertType = pwdToken;
        ccodeparam.version = "20160606";
        ccodeparam.type = shumengToken;
        // The CONVERT_USER_ID key is what onMsgSearchComplete and onNetError match on to recognise
        // this reply.
        NetworkParam param = Request.getRequest(ccodeparam, PayServiceMap.CONVERT_USER_ID);
        param.progressMessage = "正在获取数据...";
        param.dataBuilder = PayDataBuilder.createDataBuilder(
                param, OauthServerConstants.getConvertUserIdUrl(), true, true);
        // Started through the shared callback, so its success and error events come back to the
        // overrides above. BLOCK requests blocking handling for this request.
        Request.startRequest(mTaskCallback, param,
                RequestFeature.BLOCK);
        LogEngineSimple.getInstance(mActivityContext)
                .log("QRCodePay_GetOpenId");
    }

    /**
     * statusCode is always returned, and the three result fields only when result is non-null. A
     * non-null result must also have non-null data. RESULT_OK is set whatever statusCode holds,
     * and then the activity finishes.
     */
    public void backForUnionPayResultWithLogin(String statusCode, ConvertUserIdResult result) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("statusCode", statusCode);
        if (result != null) {
            bundle.putString("openId", result.data.platformOpenId);
            bundle.putString("requestId", result.data.requestId);
            bundle.putString("source", result.data.source);
        }
        intent.putExtras(bundle);
        mActivityContext.setResult(Activity.RESULT_OK, intent);
        mActivityContext.finish();
    }

    //带pwdToken返回CtripPayActivity

    public static void backForUnionPayAuthResultWithPWD(Activity activityContext,String statusCode,String pwdToken,String openId,String source ) {
        // With CLEAR_TOP and SINGLE_TOP, an existing CtripPayActivity is brought forward and the
        // activities above it are removed. The calling activity is then finished.
        Intent intent = new Intent(activityContext, CtripPayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("statusCode", statusCode);
        intent.putExtra("pwdToken", pwdToken);
        intent.putExtra("openId",openId);
        intent.putExtra("source",source);
        activityContext.startActivity(intent);
        activityContext.finish();
    }

    /*
	 * 启动银联二维码支付
	 */
    public void startUnionPay(Activity activityContext,String schemeHeader,ConvertUserIdResult result) {

        // result and result.data must be non-null, since they are dereferenced here with no check.
        LogEngineSimple.getInstance(activityContext)
                .log("QRCodePay_Enter", result.data.platformOpenId);
        QRCodeReq qrCodeReq = new QRCodeReq();

        // The client id comes from the device profile token, not from the server result.
        qrCodeReq.setClientId(DeviceProfileClient.Instance().getToken());
        QLog.e("QRCodePay", "ClientId is" + qrCodeReq.getClientId());

        qrCodeReq.setOpenId(result.data.platformOpenId);
        qrCodeReq.setRequestId(result.data.requestId);
        qrCodeReq.setSchemeHeader(schemeHeader);
        qrCodeReq.setSource(result.data.source);
        // The timestamp and sign are passed on unchanged from the convert-user-id reply.
        qrCodeReq.setTimeStamp(result.data.timestamp);
        qrCodeReq.setSign(result.data.sign);


        // 请求银联进行授权查询或者进行支付
        QRCodeTask mQRCodeTask = new QRCodeTask();
        // The start result is only logged; the activity finishes whether or not it succeeded.
        Boolean isSucc = mQRCodeTask.start(activityContext, qrCodeReq);
        LogEngineSimple.getInstance(activityContext)
                .log("QRCodePay_Enter_IsSuccess", isSucc);
        QLog.e("QRCodePay", "version is" + mQRCodeTask.getVersion());
        activityContext.finish();
    }
}
