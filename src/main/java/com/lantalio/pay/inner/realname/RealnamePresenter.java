/*
 * Drives the realname guide for a payment: it fetches the user's verify info, picks the page to
 * show, submits the confirmation and reports each step to its controller as a PageNode. The
 * controller supplies the input data once at construction and a network callback on each request.
 * Responses are acted on only when the caller passes them to handleVerifyInfoResult or
 * handleConfirmResult. A verify-info result must be stored before doConfirmRealNameVerify sends
 * anything, because the confirmation goes to that result's certifyUrl. Wechat outcomes arrive as a
 * local broadcast and auth outcomes through onActivityResult.
 */
package com.lantalio.pay.inner.realname;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.param.GetUserVerifyInfoParam;
import com.lantalio.pay.inner.data.param.RealNameConfirmParam;
import com.lantalio.pay.inner.data.response.GuideInfoResult;
import com.lantalio.pay.inner.data.response.RealNameConfirmResult;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.tools.ArrayUtils;

/**
 * 实名引导的逻辑处理器
 * <p>
 * 支持不同支付方式
 */
public class RealnamePresenter {

    //调用者
    private RealnameController mBaseController;

    //实名引导弹窗链接所需数据
    private final RealnameNecessaryData mNecessaryData;

    //微信结果的广播
    private WechatLocalReceiver mWechatLocalReceiver;

    //界面信息
    private UserVerifyInfoResult mUserVerifyInfoResult;

    /**
     * Holds the guideInfo reference taken in the constructor; both requests read its token, so the
     * controller's data must carry a non-null guideInfo.
     */
    private GuideInfoResult mGuideInfo;


    /**
     * Throws IllegalArgumentException when the controller is null or its collectParam() returns
     * null, so later methods read mNecessaryData without checks. collectParam() is called only
     * here, so assigning a new guideInfo to the data afterwards does not change mGuideInfo.
     */
    public RealnamePresenter(RealnameController realnameController) {
        mBaseController = realnameController;
        if (mBaseController == null) {
            throw new IllegalArgumentException("RealnameController is null");
        }

        mNecessaryData = mBaseController.collectParam();
        if (mNecessaryData == null) {
            throw new IllegalArgumentException("NecessaryData is null, collectParam() should implement ");
        }

        mGuideInfo = mNecessaryData.guideInfo;
    }

    /*******判断是否需要实名引导*******/

    /**
     * 判断数据有效性
     */
    public boolean isVerifyInfoValid(UserVerifyInfoResult getUserVerifyInfoResult) {
        // Accepts only when guideStatus is exactly the string "true" (case-sensitive), certifyUrl
        // is non-empty and at least one of name or the userInfo list is present. Example: name
        // empty, userInfo with one entry, guideStatus "true" and certifyUrl set gives true; the
        // same data with guideStatus "TRUE" gives false.
        if (getUserVerifyInfoResult != null
                && getUserVerifyInfoResult.data != null
                && (!TextUtils.isEmpty(getUserVerifyInfoResult.data.name) || !ArrayUtils.isEmpty(getUserVerifyInfoResult.data.userInfo))
                && "true".equals(getUserVerifyInfoResult.data.guideStatus)
                && !TextUtils.isEmpty(getUserVerifyInfoResult.data.certifyUrl)) {
            return true;
        }
        return false;
    }

    /**
     * 判断数据有效性，微信数据
     */
    public boolean isVerifyInfoValidForWechat(UserVerifyInfoResult getUserVerifyInfoResult) {
        // Unlike isVerifyInfoValid, this check ignores name and userInfo and instead requires a
        // non-null frontTip.
        if (getUserVerifyInfoResult != null
                && getUserVerifyInfoResult.data != null
                && "true".equals(getUserVerifyInfoResult.data.guideStatus)
                && getUserVerifyInfoResult.data.frontTip != null
                && !TextUtils.isEmpty(getUserVerifyInfoResult.data.certifyUrl)) {
            return true;
        }
        return false;
    }

    /*******api交互*******/

    /**
     * 向后台请求实名认证信息
     */
    public void doRequestForUserinfo(String authCode) {
        GetUserVerifyInfoParam getUserVerifyInfoParam = new GetUserVerifyInfoParam();
        // Reads mGuideInfo here and its memberRealNameGuide below, so the guide data must have
        // both set.
        getUserVerifyInfoParam.token = mGuideInfo.token;
        getUserVerifyInfoParam.userId = UCUtils.getInstance().getUserid();
        // An empty or null authCode leaves the field unset, so the query can be sent without a
        // code; onActivityResult passes in the code it received.
        if (!TextUtils.isEmpty(authCode)) {
            getUserVerifyInfoParam.authCode = authCode;
        }

        NetworkParam params = Request.getRequest(getUserVerifyInfoParam, PayServiceMap.GET_USER_VERIFY_INFO);
        // The query is sent to realNameInfoQueryUrl from the guide data, and ext tags the request
        // with the pay type.
        params.dataBuilder = PayDataBuilder.createDataBuilder(params, mGuideInfo.memberRealNameGuide.realNameInfoQueryUrl, true, true);
        params.ext = mNecessaryData.payType;
        params.progressMessage = "正在获取数据...";
        // The response goes to the controller's callback and reaches handleVerifyInfoResult only
        // if the caller forwards it there.
        Request.startRequest(getTaskCallback(), params, RequestFeature.BLOCK);
    }

    /**
     * 向后台发起实名认证请求
     */
    public void doConfirmRealNameVerify(UserVerifyInfoResult.UserInfo selectInfo) {
        // Sends nothing and reports no page change unless a verify-info result with a certifyUrl
        // has been stored first; the confirmation is posted to that certifyUrl.
        if (mUserVerifyInfoResult != null
                && mUserVerifyInfoResult.data != null
                && !TextUtils.isEmpty(mUserVerifyInfoResult.data.certifyUrl)) {
            RealNameConfirmParam param = new RealNameConfirmParam();
            param.token = mGuideInfo.token;
            param.userId = UCUtils.getInstance().getUserid();
            // With no selection, only token and userId are sent; identityType is copied only when
            // the selected info has one.
            if (selectInfo != null) {
                param.name = selectInfo.name;
                param.identityCode = selectInfo.identityCode;
                if (selectInfo.identityType != null) {
                    param.identityType = selectInfo.identityType.value;
                }
            }

            NetworkParam params = Request.getRequest(param, PayServiceMap.REAL_NAME_CONFIRM);
            params.dataBuilder = PayDataBuilder
                    .createDataBuilder(params, mUserVerifyInfoResult.data.certifyUrl, true, true);
            params.ext = mNecessaryData.payType;
            params.progressMessage = "正在获取数据...";
            Request.startRequest(getTaskCallback(), params, RequestFeature.BLOCK);
        }
    }

    /*******数据处理*******/

    public void handleVerifyInfoResult(UserVerifyInfoResult getUserVerifyInfoResult) {
        // The argument must be non-null, since its status is read first. Any status other than "0"
        // ends the flow, and only the Alipay guide shows the server's message.
        if (!"0".equals(getUserVerifyInfoResult.status)) {
            if (isAlipayRealNameGuide()) {
                showToast(getUserVerifyInfoResult.statusmsg);
            }
            //报错的时候直接退出
            mBaseController.onPageAction(PageNode.FINISH);
            return;
        }

        // The Wechat branch is tried first, and a Wechat result that fails its own check still
        // falls through to the general check. Example: a mini program Wechat payment with frontTip
        // null but a name present leads to CONFIRM_PAGE instead of GUIDE_PAGE.
        if (isWechatRealNameGuide() && isVerifyInfoValidForWechat(getUserVerifyInfoResult)) {
            //微信实名引导逻辑：实名引导数据有效，启动实名引导页面
            setUserVerifyInfoResult(getUserVerifyInfoResult);
            mBaseController.onPageAction(PageNode.GUIDE_PAGE);
        } else if (isVerifyInfoValid(getUserVerifyInfoResult)) {
            //实名引导信息有效时显示确认弹框
            setUserVerifyInfoResult(getUserVerifyInfoResult);
            mBaseController.onPageAction(PageNode.CONFIRM_PAGE);
        } else {
            if (isAlipayRealNameGuide()) {
                showToast(R.string.pub_pay_realname_failed);
            }
            //不符合实名信息的时候支付完成
            mBaseController.onPageAction(PageNode.FINISH);
        }
    }

    public void handleConfirmResult(RealNameConfirmResult result) {
        // A null result shows no toast but still finishes; an empty statusmsg falls back to a
        // fixed failure text.
        if (result != null) {
            if ("0".equals(result.status)) {
                showToast(R.string.pub_pay_realname_sucess);
            } else {
                String errorMsg = result.statusmsg;
                showToast(TextUtils.isEmpty(errorMsg) ? "实名认证失败" : errorMsg);
            }
        }
        //实名引导流程结束
        mBaseController.onPageAction(PageNode.FINISH);
    }

    /*******页面数据操作*******/

    public UserVerifyInfoResult getUserVerifyInfoResult() {
        return mUserVerifyInfoResult;
    }

    public void setUserVerifyInfoResult(UserVerifyInfoResult userVerifyInfoResult) {
        mUserVerifyInfoResult = userVerifyInfoResult;
    }

    /*******支付方式判断*******/

    /**
     * 判断是否支付宝实名信息引导
     */
    public boolean isAlipayRealNameGuide() {
        int payTypeId = mNecessaryData.payTypeId;
        String payType = mNecessaryData.payType;
        // True for payTypeId 5, 12 or 29, or when AuthInfo classifies the payType string as
        // Alipay; either test alone is enough.
        return payTypeId == 5 || payTypeId == 12 || payTypeId == 29 || AuthInfo.isAlipayAuthType(payType);
    }

    /**
     * 判断是否微信实名信息引导
     */
    public boolean isWechatRealNameGuide() {
        // Both parts are required: a payment with payTypeId 8 but isWxminiprogram false is not a
        // Wechat guide.
        return mNecessaryData.isWxminiprogram && (mNecessaryData.payTypeId == 8 || AuthInfo.isWechatAuthType(mNecessaryData
                .payType));
    }

    /**
     * 由使用者提供的网络回调
     */
    private PatchTaskCallback getTaskCallback() {
        // Fetched from the controller on every request rather than cached, so each request uses
        // whatever callback the controller returns at that moment.
        return mBaseController.getNetworkCallback();
    }

    /**
     * Uses the application context, so toasts need no activity from the caller.
     */
    private void showToast(String info) {
        Toast.makeText(QApplication.getContext(), info, Toast.LENGTH_SHORT).show();
    }

    private void showToast(int id) {
        String info = QApplication.getContext().getString(id);
        Toast.makeText(QApplication.getContext(), info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 微信端实名结果广播
     */
    public class WechatLocalReceiver extends BroadcastReceiver {

        /**
         * A non-static inner class, so it reaches the presenter's controller. A missing status
         * extra reads as null and finishes without a toast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //此处不写else是因为返回不一定为0和1两个值，以非0结果统一处理未实名
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                showToast(R.string.pub_pay_realname_sucess);
            }
            mBaseController.onPageAction(PageNode.FINISH);
        }
    }

    /*******************************以下是外部调用的方法*******************************/

    /**
     * 注册微信实名结果广播
     */
    public void registerReceiverForWechat() {
        // Receives only broadcasts sent through LocalBroadcastManager in this process with the
        // action ACTION_FROM_WECHAT_AUTH; pair this call with unRegisterReceiverForWechat.
        mWechatLocalReceiver = new WechatLocalReceiver();
        LocalBroadcastManager.getInstance(QApplication.getContext()).registerReceiver(
                mWechatLocalReceiver,
                new IntentFilter("ACTION_FROM_WECHAT_AUTH"));
    }

    public void unRegisterReceiverForWechat() {
        // Does nothing if registerReceiverForWechat was never called.
        if (mWechatLocalReceiver != null) {
            LocalBroadcastManager.getInstance(QApplication.getContext()).unregisterReceiver(mWechatLocalReceiver);
        }
    }

    public void onActivityResult(Intent data) {
        // Success needs statusCode exactly "0" and a non-empty code. That code becomes the
        // authCode of a new verify-info request, so the flow continues instead of finishing.
        if (data != null && data.getExtras() != null) {
            String statusCode = data.getExtras().getString("statusCode");
            String autoCode = data.getExtras().getString("code");
            if ("0".equals(statusCode) && !TextUtils.isEmpty(autoCode)) {
                //返回成功之后，请求用户数据
                doRequestForUserinfo(autoCode);
            } else {
                // statusCode may be null here, which gives the log text "alipayAuthCode_null".
                LogEngineAuth.log("alipayAuthCode_" + statusCode);
                showToast(R.string.pub_pay_realname_failed);
                mBaseController.onPageAction(PageNode.FINISH);
            }
        } else {
            //返回为空
            showToast(R.string.pub_pay_realname_failed);
            // A null intent, or one without extras, finishes without logging.
            mBaseController.onPageAction(PageNode.FINISH);
        }
    }
}
