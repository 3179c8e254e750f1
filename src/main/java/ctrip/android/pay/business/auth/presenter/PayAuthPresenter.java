/*
 * Drives a real-name authentication dialog for a payment order. The dialog's button actions reach
 * the presenter through OnAuthListener, which logs each action and starts one of several flows.
 * Every network step picks its transport per call from CtripPayInit.isHTTP(), either an HTTP
 * service or a SOTP client, and each branch maps its own response codes onto the same UI outcomes.
 * The Ali path runs in order: fetch an auth string into the shared aliAuthInfoResponse, hand it to
 * PayAliPayAuthPresenter, store the returned user id and auth code, query the user info to show,
 * then save it on confirm. The WeChat mini program path opens a URL and relies on the host calling
 * handleOnResume to query the result into authResult.
 */
package ctrip.android.pay.business.auth.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.auth.listener.OnAliAuthResult;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.auth.model.AuthViewModel;
import ctrip.android.pay.business.auth.model.GuardianInfoModel;
import ctrip.android.pay.business.auth.ui.PayAuthDialog;
import ctrip.android.pay.business.common.view.CustomPromptDialog;
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.http.model.GetAccountInfoResponseType;
import ctrip.android.pay.business.http.model.GetAliInfoStrServiceResponseType;
import ctrip.android.pay.business.http.model.SaveUserInfoServiceResponseType;
import ctrip.android.pay.business.http.model.ShowUserInfoServiceResponseType;
import ctrip.android.pay.business.http.service.PayAuthServiceHttp;
import ctrip.android.pay.business.http.service.PayGetAliInfoStrServiceHttp;
import ctrip.android.pay.business.http.service.PaySaveUserInfoServiceHttp;
import ctrip.android.pay.business.http.service.PayShowUserInfoServiceHttp;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.foundation.callback.Result;
import ctrip.android.pay.foundation.callback.ResultCallback;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.service.CommonGetAliInfoRequest;
import ctrip.android.pay.foundation.server.service.CommonGetAliInfoResponse;
import ctrip.android.pay.foundation.server.service.CommonSaveUserInfoRequest;
import ctrip.android.pay.foundation.server.service.GetAccountInfoRequest;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.foundation.server.service.SaveUserInfoServiceResponse;
import ctrip.android.pay.foundation.server.service.ShowUserInfoServiceResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayKVStorageUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtil;
import ctrip.android.pay.foundation.util.PayUiUtil;
import ctrip.android.pay.foundation.util.RequestUtils;
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.SOTPClient;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class PayAuthPresenter {
    /**
     * Values held in authResult. UNKNOWN is set whenever the result query fails or returns an
     * unusable response, and it makes the next mini program tap query again instead of reopening
     * the URL.
     */
    public static final int AUTH_RESULT_SUCCESS = 0;
    public static final int AUTH_RESULT_FAILURE = 1;
    public static final int AUTH_RESULT_UNKNOWN = 2;
    public static final String TAG = "PayAliAuthUtil";
    public static final String TAG_AUTH_DIALOG = "tag_auth_dialog";
    /**
     * WeChatAuthHandler reacts only to messages with this what code, and only when obj is the
     * Integer 1.
     */
    public static final int WECHAT_MESSAGE = 1;
    private static final String PAY_SESSION = "PAY_";
    private static final String SESSION_GET_ALI_AUTH_INFO = PAY_SESSION + "SESSION_GET_ALI_AUTH_INFO";
    private static final String SESSION_SAVE_USER_INFO = PAY_SESSION + "SESSION_SAVE_USER_INFO";
    private static final String SESSION_GET_SHOW_USER_INFO = PAY_SESSION + "SESSION_GET_SHOW_USER_INFO";
    /**
     * One static handler is shared by every presenter, and its callback is static too, so the
     * latest goWeChatAuth call decides which dialog a message updates.
     */
    public static WeChatAuthHandler mWeChatHandler = new WeChatAuthHandler();


    /**
     * Built lazily by getLogTraceData from the logging copies and then reused, so it keeps the
     * values present at first use.
     */
    private PayOrderCommModel orderCommModel;

    /**
     * Hands control back to the caller. It is invoked after success, cancel, refusal and the error
     * dialog button alike, so it marks the end of the auth step rather than a successful one.
     */
    public interface OnPayCompleteAuthResult {
        void successCallBack();
    }

    private FragmentActivity mPayActivity = null;
    private final AuthViewModel viewModel;
    private OnPayCompleteAuthResult mGeneralAuthResult = null;
    private PayAuthDialog mPayAuthDialog = null;
    /**
     * Set through setToListen. Its callBack runs right after the mini program URL opens
     * successfully.
     */
    private CtripDialogHandleEvent mToListen = null;
    /**
     * Values 1 and 2 select the request fields in createSaveRequest and the branches in
     * confirmAuth and getShowUserInfoSuccess. Any other value gets an empty save request and no
     * dialog change after the user info query.
     */
    private int mAuthPayType = 0;
    /**
     * mOrderID through mBusType are logging copies filled once by setLogCode. Requests read the
     * view model directly instead.
     */
    private long mOrderID = 0;
    private String mRequestID = "";
    private String mMerchantId = "";
    private String mPayToken = "";
    private int mBusType = 0;
    /**
     * The same instance is passed to both transports. Their success callbacks read aliAuthInfo
     * from this object, not from the callback argument, so the request call must fill it.
     */
    private CommonGetAliInfoResponse aliAuthInfoResponse = new CommonGetAliInfoResponse();
    /**
     * Cleared in handleOnResume before querying, so each successful jump triggers exactly one
     * query.
     */
    private boolean mJumped2WeChatMiniProgram = false; // 是否拉起微信小程序实名认证流程
    /**
     * Starts as FAILURE, so the first mini program tap opens the URL rather than querying.
     */
    private int authResult = AUTH_RESULT_FAILURE;

    public PayAuthPresenter(int authType, FragmentActivity context, PayAuthDialog payAuthDialog, AuthViewModel viewModel, OnPayCompleteAuthResult
            generalAuthResult) {
        mAuthPayType = authType;
        mPayActivity = context;
        mPayAuthDialog = payAuthDialog;
        mGeneralAuthResult = generalAuthResult;
        this.viewModel = viewModel;
        // viewModel is assigned on the line before, and setLogCode reads it, so these two lines
        // must keep their order.
        setLogCode();
    }

    /**
     * Builds a fresh request on each call from the view model's current request id, order id and
     * pay token.
     */
    private CommonGetAliInfoRequest createAliInfoRequest() {
        CommonGetAliInfoRequest request = new CommonGetAliInfoRequest();
        request.requestID = viewModel.getRequestID();
        request.orderID = viewModel.getOrderID();
        request.payToken = viewModel.getPayToken();
        return request;
    }

    /**
     * Type 1 fixes category 2 and an empty cardInfoID and sends no identity fields. Type 2 takes
     * category and card from the view model and adds name, id type and id number when infoModel is
     * non-null. Any other type returns an empty request.
     */
    private CommonSaveUserInfoRequest createSaveRequest(AccountInfo infoModel) {
        CommonSaveUserInfoRequest saveRequest = new CommonSaveUserInfoRequest();
        if (1 == mAuthPayType) {
            saveRequest.requestID = viewModel.getRequestID();
            saveRequest.orderID = viewModel.getOrderID();
            saveRequest.payToken = viewModel.getPayToken();
            saveRequest.category = 2;
            saveRequest.cardInfoID = "";
            saveRequest.aliPayUID = viewModel.getAliPayUID();
            saveRequest.authCode = viewModel.getAuthCode();
            saveRequest.optType = viewModel.getOptType();
            saveRequest.guardianToken = viewModel.getGuardianToken();
        } else if (2 == mAuthPayType) {
            saveRequest.requestID = viewModel.getRequestID();
            saveRequest.payToken = viewModel.getPayToken();
            saveRequest.orderID = viewModel.getOrderID();
            saveRequest.category = viewModel.getCurrentUserInfoSaveFlag();
            saveRequest.cardInfoID = viewModel.getCardInfoID();
            saveRequest.aliPayUID = viewModel.getAliPayUID();
            saveRequest.authCode = viewModel.getAuthCode();
            saveRequest.optType = viewModel.getOptType();
            saveRequest.guardianToken = viewModel.getGuardianToken();
            if (infoModel != null) {
                saveRequest.userName = infoModel.name;
                // The int card type is sent as its decimal string, for example 1 becomes "1".
                saveRequest.idType = String.valueOf(infoModel.idCardType);
                saveRequest.idNumber = infoModel.idCardNumber;
            }
        }
        // Every build consumes the flag. The optType of 1 set after a guardian response is
        // therefore sent in exactly one retried save, and later requests carry 0.
        viewModel.setOptType(0);
        return saveRequest;
    }

    /**
     * handleMessage fires the static callback only when all four checks pass. For example, obj
     * Integer 0 or the String "1" is ignored.
     */
    public static class WeChatAuthHandler extends Handler {
        static OnPayCompleteAuthResult mAuthResult;

        public static void setCallBack(OnPayCompleteAuthResult authResult) {
            mAuthResult = authResult;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The instanceof check precedes the cast, so a non-Integer obj short-circuits before
            // (int) msg.obj could throw.
            if (msg.what == WECHAT_MESSAGE && mAuthResult != null && (msg.obj instanceof Integer) && (int) msg.obj == 1) {
                mAuthResult.successCallBack();
            }
        }
    }

    /**
     * The private constructor means only showAuthDialog creates listeners. Being an inner class,
     * it reads and writes the presenter's fields directly.
     */
    public class OnAuthListener implements PayAuthDialog.OnAuthClickListener {

        private OnAuthListener() {
        }

        @Override
        public void callBackToBu() {
            // The dialog is removed by the same tag it was shown under in showAuthDialog, before
            // control is handed back.
            CtripFragmentExchangeController.removeFragment(mPayActivity.getSupportFragmentManager(), TAG_AUTH_DIALOG);
            if (mGeneralAuthResult != null) {
                mGeneralAuthResult.successCallBack();
            }
        }

        @Override
        public void cancelAuth(int viewType) {
            // Viewtype 1 logs the traveler cancel key, 2 and 3 share the skip key, and 100 logs
            // the plain cancel key. Any other value logs nothing, yet the dialog is still removed
            // and the caller callback still fires.
            switch (viewType) {
                case 1:
                    PayUbtLogUtil.INSTANCE.payLogAction("pay_c_realname_traveler_cancel", mOrderID + "", mRequestID, mBusType + "");
                    break;
                case 2:
                case 3:
                    PayUbtLogUtil.INSTANCE.payLogAction("pay_c_realname_skip", mOrderID + "", mRequestID, mBusType + "");
                    break;
                case 100:
                    PayUbtLogUtil.INSTANCE.payLogAction("pay_c_realname_cancel", mOrderID + "", mRequestID, mBusType + "");
                    break;
            }
            CtripFragmentExchangeController.removeFragment(mPayActivity.getSupportFragmentManager(), TAG_AUTH_DIALOG);
            if (mGeneralAuthResult != null) {
                mGeneralAuthResult.successCallBack();
            }
        }

        @Override
        public void getAliAuthInfo() {
            PayUbtLogUtil.INSTANCE.payLogAction("pay_c_realname", mOrderID + "", mRequestID, mBusType + "");
            // Same action, two transports. SOTP uses sendGetAliInfoStr and HTTP uses
            // getAliInfoStr, and both continue into sendGetShowUserInfo on success.
            if (!CtripPayInit.isHTTP()) {
                sendGetAliInfoStr();
            } else {
                getAliInfoStr();
            }
        }

        @Override
        public void goWeChatAuth() {
            PayUbtLogUtil.INSTANCE.payLogAction("pay_c_realname_wechat", mOrderID + "", mRequestID, mBusType + "");
            // The callback is registered before the URI opens, so it is already in place when a
            // result message reaches the shared handler. It shows the success view with no account
            // info.
            PayAuthPresenter.WeChatAuthHandler.setCallBack(new OnPayCompleteAuthResult() {
                @Override
                public void successCallBack() {
                    mPayAuthDialog.authSuccessResultView(null);
                }
            });
            CtripPayInit.INSTANCE.getUriManager().openUri(mPayActivity, viewModel.getWechatURL());
        }

        @Override
        public void confirmAuth(AccountInfo infoModel) {
            // Type 1 logs confirm and saves. Type 2 logs by save flag: 1 and 2 log and save, and
            // other values log nothing but still save.
            if (1 == mAuthPayType) {
                PayUbtLogUtil.INSTANCE.payLogAction("pay_c_realname_confirm", mOrderID + "", mRequestID, mBusType + "");
            } else if (2 == mAuthPayType) {
                if (viewModel.getCurrentUserInfoSaveFlag() == 1) {
                    PayUbtLogUtil.INSTANCE.payLogAction("pay_c_realname", mOrderID + "", mRequestID, mBusType + "");
                } else if (viewModel.getCurrentUserInfoSaveFlag() == 2) {
                    PayUbtLogUtil.INSTANCE.payLogAction("pay_c_realname_confirm", mOrderID + "", mRequestID, mBusType + "");
                } else if (viewModel.getCurrentUserInfoSaveFlag() == 4) {
                    PayUbtLogUtil.INSTANCE.payLogAction("pay_c_realname_traveler", mOrderID + "", mRequestID, mBusType + "");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(PayAuthConfirmPresenter.Companion.getMODEL_KEY(), createSaveRequest(infoModel));
                    ResultCallback resultCallback = new ResultCallback() {
                        @Nullable
                        @Override
                        public Void onResult(@Nullable Result result) {
                            // Only a non-null result with code 0 switches to the success view with
                            // the confirmed account info. Any other result leaves the auth dialog
                            // unchanged.
                            if (result != null && result.code == 0) {
                                mPayAuthDialog.authSuccessResultView(infoModel);
                            }
                            return null;
                        }
                    };
                    PayCustomDialogUtil.INSTANCE.addCustomDialog(mPayActivity.getSupportFragmentManager(), bundle, PayAuthConfirmPresenter.class.getName(), false, resultCallback);
                    // Returning here skips sendSaveUserInfo, so a flag 4 save happens only through
                    // the confirm dialog.
                    return;
                }
            }
            sendSaveUserInfo(infoModel);
        }

        @Override
        public void goGuardianAuth(CtripDialogHandleEvent ok, GuardianInfoModel guardianInfoModel) {
            // A null model does nothing. Otherwise a prompt shows the server message, and its
            // button opens the guardian page, forwarding ok to run once the page reports status 1.
            if (guardianInfoModel != null) {
                showGuardianAuthUI(guardianInfoModel.getMessage(), mPayActivity.getResources().getString(R.string.pay_auth_verification),
                        new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                jumpToGuardianAuthPage(guardianInfoModel.getGuardianCollectUrl(), ok);
                            }
                        });
            }

        }

        @Override
        public void go2WeChatMiniProgram() {
            PayUbtLogUtil.INSTANCE.payLogAction("pay_c_realname_wechat_mini_program", mOrderID + "", mRequestID, mBusType + "");
            // After a failed query, another tap retries the query rather than reopening the mini
            // program.
            if (authResult == AUTH_RESULT_UNKNOWN) {
                // 根据认证结果决定真正的下一步
                queryAuthResult();
                return;
            }

            // On success the flag is set so the next handleOnResume queries the result. On failure
            // the flag stays unchanged, and a trace plus toast are emitted.
            if (PayJumpUtil.openUrl(mPayActivity, viewModel.getWechatURL(), "")) {
                listenerOnResume();
                mJumped2WeChatMiniProgram = true;
            } else {
                PayLogUtil.logDevTrace("o_pay_real_name_wechat_mini_program_open_failure", mOrderID, mRequestID, "",
                        "", "jumpUrl" + viewModel.getWechatURL());
                CommonUtil.showToast(PayResourcesUtil.INSTANCE.getString(R.string.pay_auth_jump_wechat_mini_program_failure));
            }

        }

        @Override
        public boolean isGuardianAuthSuccess() {
            // True when there is no view model or a guardian token is stored. The token is written
            // only by the event listener in jumpToGuardianAuthPage.
            return viewModel == null || !TextUtils.isEmpty(viewModel.getGuardianToken());
        }
    }

    /**
     * SOTP callback for queryAuthResult. Every outcome sets authResult, which go2WeChatMiniProgram
     * consults on the next tap.
     */
    public class RealNameAuthResultCallback implements PaySOTPCallback<GetAccountInfoResponse> {
        RealNameAuthResultCallback() {
        }

        @Override
        public void onFailed(@Nullable SOTPClient.SOTPError error) {
            if (error != null) {
                onFailureInternal(error.errorInfo);
            } else {
                onFailureInternal(null);
            }
        }

        @Override
        public void onSucceed(@NotNull GetAccountInfoResponse response) {
            int statusBitMap = 0;
            // With result 0 and a model, only the bit of value 4 decides the outcome. For example,
            // 6 (binary 110) has it and succeeds, while 3 (binary 011) lacks it and fails with a
            // toast.
            if (response.result == 0 && response.accountInfoModel != null) {
                statusBitMap = response.accountInfoModel.statusBitMap;
                if ((statusBitMap & 4) == 4) {
                    authResult = AUTH_RESULT_SUCCESS;
                    mPayAuthDialog.authSuccessResultView(null); // 认证成功
                } else {
                    authResult = AUTH_RESULT_FAILURE;
                    CommonUtil.showToast(PayResourcesUtil.INSTANCE.getString(R.string.pay_auth_real_name_failure));
                }
                return;
            }
            // Any other result, or a missing model, is treated like a transport failure and yields
            // UNKNOWN.
            onFailureInternal(response.resultMessage);
        }

        private void onFailureInternal(String originalMsg) {
            authResult = AUTH_RESULT_UNKNOWN;
            // A null or empty server message is replaced by the default query failure string.
            String message = StringUtil.emptyOrNull(originalMsg) ? PayResourcesUtil.INSTANCE.getString(R.string.pay_auth_query_failure) : originalMsg;
            CommonUtil.showToast(message);
        }
    }

    /**
     * HTTP counterpart of RealNameAuthResultCallback. It sets authResult with the same three
     * outcomes but parses a different response shape.
     */
    public class RealNameAuthHttpResultCallback implements PayHttpCallback<GetAccountInfoResponseType> {
        RealNameAuthHttpResultCallback() {
        }

        private void onFailureInternal(String msg) {
            authResult = AUTH_RESULT_UNKNOWN;
            String finalMsg = StringUtil.emptyOrNull(msg) ? PayResourcesUtil.INSTANCE.getString(R.string.pay_auth_query_failure) : msg;
            CommonUtil.showToast(finalMsg);
        }

        @Override
        public void onFailed(@Nullable CTHTTPError error) {
            if (error != null) {
                // The exception's message is passed on. A null message falls back to the default
                // text in onFailureInternal.
                onFailureInternal(error.exception.getMessage());
            } else {
                onFailureInternal(null);
            }
        }

        @Override
        public void onSucceed(@Nullable GetAccountInfoResponseType resData) {
            if (resData != null) {
                // With code 100000 and account info present, the status string is checked by
                // substring. Any status containing the character '3', such as "3" or "1,3",
                // succeeds, and "1,2" fails with a toast.
                if (resData.head.code == 100000 && resData.accountInfo != null) {
                    if (resData.accountInfo.status.contains("3")) {
                        authResult = AUTH_RESULT_SUCCESS;
                        mPayAuthDialog.authSuccessResultView(null);
                    } else {
                        authResult = AUTH_RESULT_FAILURE;
                        CommonUtil.showToast(PayResourcesUtil.INSTANCE.getString(R.string.pay_auth_real_name_failure));
                    }
                    return;
                }
                onFailureInternal(resData.resultMessage);
            } else {
                // A null body passes the empty string, which onFailureInternal replaces with the
                // default message.
                onFailureInternal("");
            }
        }
    }

    /**
     * 获取订单带原单信息
     */
    private PayOrderCommModel getLogTraceData() {
        // Built on the first call only, so later changes to the logging fields are not reflected.
        if (orderCommModel == null) {
            orderCommModel = new PayOrderCommModel();
            orderCommModel.setOrderId(mOrderID);
            orderCommModel.setPayToken(mPayToken);
            orderCommModel.setRequestId(mRequestID);
            orderCommModel.setMerchantId(mMerchantId);
        }
        return orderCommModel;
    }

    private void listenerOnResume() {
        // Runs the caller's hook after the URL opens. Without a hook it logs the same trace key
        // used for an open failure.
        if (mToListen != null) {
            mToListen.callBack();
        } else {
            PayLogUtil.logDevTrace("o_pay_real_name_wechat_mini_program_open_failure", mOrderID, mRequestID, "", "",
                    "jumpUrl" + viewModel.getWechatURL());
        }
    }

    /**
     * The host must call this from its resume. The flag is cleared before querying so a later
     * resume without a new jump does nothing.
     */
    public void handleOnResume() {
        if (mJumped2WeChatMiniProgram) {
            mJumped2WeChatMiniProgram = false;
            queryAuthResult();
        }
    }

    /**
     * 查询实名认证结果
     */
    private void queryAuthResult() {
        // HTTP hands the whole view model to the service. SOTP builds the request here from the
        // view model's order id, request id and business type, plus fixed opBitMap and platform
        // values and the current service version.
        if (CtripPayInit.isHTTP()) {
            PayAuthServiceHttp.INSTANCE.sendRequest(mPayActivity.getSupportFragmentManager(), viewModel, new RealNameAuthHttpResultCallback());
        } else {
            GetAccountInfoRequest getAccountInfoRequest = new GetAccountInfoRequest();
            getAccountInfoRequest.opBitMap = 8;
            getAccountInfoRequest.orderID = viewModel.getOrderID();
            getAccountInfoRequest.requestID = viewModel.getRequestID();
            getAccountInfoRequest.serviceVersion = RequestUtils.getServiceVersion();
            getAccountInfoRequest.platform = 2;
            getAccountInfoRequest.businessEType = viewModel.getBusType(); //业务类型
            PayBusinessSOTPClient.fetchRealNameInfo(getAccountInfoRequest, new RealNameAuthResultCallback(), mPayActivity.getSupportFragmentManager());
        }
    }

    private void jumpToGuardianAuthPage(String url, final CtripDialogHandleEvent ok) {
        CtripPayInit config = CtripPayInit.INSTANCE;
        // Without a pay config nothing happens: no listener is registered and no page opens.
        if (config.getCtripPayConfig() != null) {
            PayLogUtil.logDevOrderTrace("o_pay_jump_guardian_auth", getLogTraceData());
            String guardian = "idVerifyResult";
            // Unregistering first keeps a single listener under this tag and event name, even when
            // the guardian page is opened repeatedly.
            CtripEventCenter.getInstance().unregister(TAG_AUTH_DIALOG, guardian);
            CtripEventCenter.getInstance().register(TAG_AUTH_DIALOG, guardian, new CtripEventCenter.OnInvokeResponseCallback() {
                @Override
                public void invokeResponseCallback(String eventId, JSONObject data) {
                    PayOrderCommModel orderCommModel = getLogTraceData();
                    if (orderCommModel != null) {
                        PayLogUtil.logDevTrace("o_pay_guardian_auth_response",
                                orderCommModel.getOrderId(),
                                orderCommModel.getRequestId(),
                                orderCommModel.getMerchantId(),
                                orderCommModel.getPayToken(),
                                data != null ? data.toString() : "");
                    }
                    if (data == null) {
                        return;
                    }
                    // A missing status defaults to -1, and any status other than 1 is ignored,
                    // leaving the token unchanged and ok not run.
                    int status = data.optInt("status", -1);
                    String token = data.optString("token", "");
                    if (status == 1) {
                        // An empty token is not stored, but ok still runs for status 1, so
                        // isGuardianAuthSuccess can remain false after the callback.
                        if (viewModel != null && !TextUtils.isEmpty(token)) {
                            viewModel.setGuardianToken(token);
                        }
                        if (ok != null) {
                            ok.callBack();
                        }
                    }
                }
            });
            // The page opens only after the listener is registered, so its result cannot arrive
            // unheard.
            config.getCtripPayConfig().openUri(mPayActivity, url);
        }
    }

    public void setToListen(CtripDialogHandleEvent toListen) {
        mToListen = toListen;
    }

    /**
     * Records the current time in key-value storage on a background thread, attaches a new
     * listener, and shows the dialog under TAG_AUTH_DIALOG. The dismiss callback removes the
     * guardian event listener registered in jumpToGuardianAuthPage.
     */
    public void showAuthDialog() {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                PayKVStorageUtil.INSTANCE.setLong("ctrip_payment_setting", "CTRIP_PAY_AUTH_CURRENT_TIME", System.currentTimeMillis());
            }
        });
        mPayAuthDialog.setAuthClickListener(new OnAuthListener());
        PayUiUtil.INSTANCE.showCustomDialog(null, mPayActivity, mPayAuthDialog, TAG_AUTH_DIALOG, false, false, null, null, false,
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        String tag = "idVerifyResult";
                        CtripEventCenter.getInstance().unregister(TAG_AUTH_DIALOG, tag);
                    }
                });
    }

    /**
     * SOTP result 0, or HTTP code 100000, shows the success view. Result or code 2 sets optType to
     * 1 and opens a guardian prompt whose button calls this method again, so the retry sends
     * optType 1 once. Other outcomes show a toast.
     */
    private void sendSaveUserInfo(final AccountInfo infoModel) {
        if (!CtripPayInit.isHTTP()) {
            PaySOTPCallback callBack = new PaySOTPCallback() {
                @Override
                public void onSucceed(@NotNull CtripBusinessBean response) {
                    // The raw callback type needs this cast. It assumes the SOTP client answers
                    // saveUserInfo with a SaveUserInfoServiceResponse.
                    SaveUserInfoServiceResponse responseModel = (SaveUserInfoServiceResponse) response;
                    if (0 == responseModel.result) {
                        mPayAuthDialog.authSuccessResultView(infoModel);
                    } else if (2 == responseModel.result) {
                        viewModel.setOptType(1);
                        showGuardianAuthDialog(responseModel.resultMessage, infoModel);
                    } else {
                        String errorInfo = responseModel.resultMessage;
                        // An empty server message falls back to the no-network string, so the user
                        // always sees some text.
                        if (TextUtils.isEmpty(errorInfo))
                            errorInfo = mPayActivity.getResources().getString(R.string.pay_auth_no_network);
                        CommonUtil.showToast(errorInfo);
                    }
                }

                @Override
                public void onFailed(@Nullable SOTPClient.SOTPError error) {
                    CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_no_network));
                }
            };
            PayBusinessSOTPClient.INSTANCE.saveUserInfo(createSaveRequest(infoModel), callBack, mPayActivity.getSupportFragmentManager(), null);
        } else {
            PaySaveUserInfoServiceHttp.INSTANCE.sendRequest(createSaveRequest(infoModel), new PayHttpCallback<SaveUserInfoServiceResponseType>() {
                @Override
                public void onSucceed(@Nullable SaveUserInfoServiceResponseType resData) {
                    if (resData.head.code == 100000) {
                        mPayAuthDialog.authSuccessResultView(infoModel);
                    } else if (resData.head.code == 2) {
                        viewModel.setOptType(1);
                        showGuardianAuthDialog(resData.head.message, infoModel);
                    } else {
                        // Unlike the SOTP branch, the server message is not shown here. Every
                        // unmatched code shows the no-network string.
                        CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_no_network));
                    }
                }

                @Override
                public void onFailed(@Nullable CTHTTPError error) {
                    CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_no_network));
                }
            });
        }
    }

    /**
     * Logs first, then branches on auth type. Type 1 shows the failure dialog whenever errorCode
     * is 2. Type 2 does so only when the save flag is also 2. Otherwise the dialog attaches
     * guardian info if required and switches to the process view using the view model's stored
     * show-user-info.
     */
    private void getShowUserInfoSuccess(GuardianInfoModel info) {
        PayUbtLogUtil.INSTANCE.payLogTrace("o_pay_get_payShowUserInfo_main_zero_response", mOrderID + "", mRequestID + "",
                mBusType + "", "", "", "");
        if (1 == mAuthPayType) {
            if (viewModel.getErrorCode() == 2) {
                showAliAuthFailedDialog();
            } else {
                // Guardian info is attached only when provided and flagged as needed. The SOTP
                // branch of sendGetShowUserInfo always passes null here.
                if (info != null && info.isNeedGuardianInfo()) {
                    mPayAuthDialog.setGuardianInfoModel(info);
                }
                mPayAuthDialog.changeToAliAuthProcessView(viewModel.getPayGetShowUserInfo().userName,
                        viewModel.getPayGetShowUserInfo().procotolInfos);
            }
        } else if (2 == mAuthPayType) {
            if (viewModel.getCurrentUserInfoSaveFlag() == 2 && viewModel.getErrorCode() == 2) {
                showAliAuthFailedDialog();
            } else {
                if (info != null && info.isNeedGuardianInfo()) {
                    mPayAuthDialog.setGuardianInfoModel(info);
                }
                mPayAuthDialog.changeToAliAuthProcessView(viewModel.getPayGetShowUserInfo().userName,
                        viewModel.getPayGetShowUserInfo().procotolInfos);
            }
        }
    }

    private void getShowUserInfoFailed() {
        PayUbtLogUtil.INSTANCE.payLogTrace("o_pay_get_payShowUserInfo_main_nozero_response", mOrderID + "", mRequestID + "",
                mBusType + "", "", "", "");
        // Fixed message: no server text reaches the user on this path.
        String errorInfo = ResoucesUtils.getString(R.string.pay_auth_ali_get_Info_fail);
        CommonUtil.showToast(errorInfo);
    }

    private void showAliAuthFailedDialog() {
        // The dialog text comes from the view model's error message. Its single button hands
        // control back, then logs the click. The show trace is logged right after display.
        CustomPromptDialog dialog = new CustomPromptDialog(mPayActivity);
        String content = viewModel.getErrorAuthMessage();
        String confirm = mPayActivity.getResources().getString(R.string.pay_auth_yes_i_know);
        dialog.addViewForAliPay(content, confirm);
        dialog.setBottomSingleButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGeneralAuthResult != null) {
                    mGeneralAuthResult.successCallBack();
                }
                PayUbtLogUtil.INSTANCE.payLogAction("c_pay_alipay_error_single_button", mOrderID + "", mRequestID, mBusType + "");
            }
        });
        PayUiUtil.INSTANCE.showCustomDialog(null, mPayActivity, dialog, "PAY_GET_ALI_PAY_ERROR", false, false);
        PayUbtLogUtil.INSTANCE.payLogTrace("o_pay_show_get_Auto_alipay_error_dialog", mOrderID + "", mRequestID + "",
                mBusType + "", "", "", "");
    }

    /**
     * HTTP variant of the Ali info step. An empty auth string returns silently with no toast.
     * PayAliPayAuthPresenter reports through a JSON result, and resultCode 0 stores user id and
     * auth code before the user info query.
     */
    private void getAliInfoStr() {
        PayGetAliInfoStrServiceHttp.INSTANCE.sendRequest(createAliInfoRequest(),
                aliAuthInfoResponse, new PayHttpCallback<GetAliInfoStrServiceResponseType>() {
                    @Override
                    public void onSucceed(@Nullable GetAliInfoStrServiceResponseType resData) {
                        String aliAuthInfo = aliAuthInfoResponse.aliAuthInfo;
                        if (TextUtils.isEmpty(aliAuthInfo)) {
                            return;
                        }

                        new PayAliPayAuthPresenter(mPayActivity, aliAuthInfo, new OnAliAuthResult() {
                            @Override
                            public void result(JSONObject jsonObject) {
                                if (jsonObject == null) {
                                    return;
                                }
                                // optInt returns 0 when the key is absent or not numeric, so such
                                // a JSON also takes the success branch.
                                int resultStatus = jsonObject.optInt("resultCode");
                                if (resultStatus == 0) {
                                    viewModel.setAliPayUID(PayResourcesUtil.INSTANCE.getStringFromJson(jsonObject, "user_id"));
                                    viewModel.setAuthCode(PayResourcesUtil.INSTANCE.getStringFromJson(jsonObject, "auth_code"));
                                    sendGetShowUserInfo();
                                } else {
                                    CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_ali_fail));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(@Nullable CTHTTPError error) {
                        CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_ali_fail));
                    }
                });
    }

    /**
     * SOTP variant, logically identical to getAliInfoStr. A change to the result handling must be
     * made in both places.
     */
    private void sendGetAliInfoStr() {
        PaySOTPCallback callBack = new PaySOTPCallback() {
            @Override
            public void onSucceed(@NotNull CtripBusinessBean response) {
                String aliAuthInfo = aliAuthInfoResponse.aliAuthInfo;
                if (TextUtils.isEmpty(aliAuthInfo)) {
                    return;
                }

                new PayAliPayAuthPresenter(mPayActivity, aliAuthInfo, new OnAliAuthResult() {
                    @Override
                    public void result(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            return;
                        }
                        int resultStatus = jsonObject.optInt("resultCode");
                        if (resultStatus == 0) {
                            viewModel.setAliPayUID(PayResourcesUtil.INSTANCE.getStringFromJson(jsonObject, "user_id"));
                            viewModel.setAuthCode(PayResourcesUtil.INSTANCE.getStringFromJson(jsonObject, "auth_code"));
                            sendGetShowUserInfo();
                        } else {
                            CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_ali_fail));
                        }
                    }
                });
            }

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError error) {
                CommonUtil.showToast(mPayActivity.getResources().getString(R.string.pay_auth_ali_fail));
            }
        };
        // aliAuthInfoResponse is passed in so the client fills it. The success callback reads from
        // it.
        PayBusinessSOTPClient.INSTANCE.requestAlipayRealNameInfo(createAliInfoRequest(), aliAuthInfoResponse, mPayActivity.getSupportFragmentManager(), callBack);
    }

    /**
     * SOTP result 0 or 2 continues with no guardian info, 3 shows the refusal dialog, and anything
     * else shows the failure toast. HTTP accepts codes 100000, 2 and 4, and only code 4 builds
     * guardian info from the URL and message.
     */
    private void sendGetShowUserInfo() {
        if (!CtripPayInit.isHTTP()) {
            PaySOTPCallback callBack = new PaySOTPCallback<ShowUserInfoServiceResponse>() {
                @Override
                public void onSucceed(@NotNull ShowUserInfoServiceResponse response) {
                    if (response.result == 0 || response.result == 2) {
                        getShowUserInfoSuccess(null);
                    } else if (response.result == 3) {
                        showRefuseAuthDialog(response.resultMessage);
                    } else {
                        getShowUserInfoFailed();
                    }
                }

                @Override
                public void onFailed(@Nullable SOTPClient.SOTPError error) {
                    getShowUserInfoFailed();
                }
            };
            PayBusinessSOTPClient.INSTANCE.getPayShowUserInfo(viewModel, mPayActivity.getSupportFragmentManager(), callBack);
        } else {
            PayShowUserInfoServiceHttp.INSTANCE.sendRequest(viewModel, new PayHttpCallback<ShowUserInfoServiceResponseType>() {
                @Override
                public void onSucceed(@Nullable ShowUserInfoServiceResponseType resData) {
                    if (resData.head.code == 100000 || resData.head.code == 2 || resData.head.code == 4) {
                        GuardianInfoModel guardianInfoModel = null;
                        if (resData.head.code == 4) {
                            guardianInfoModel = new GuardianInfoModel();
                            // The code is stored as its decimal string, so here it is always "4".
                            guardianInfoModel.setCode(String.valueOf(resData.head.code));
                            guardianInfoModel.setGuardianCollectUrl(resData.guardianCollectUrl);
                            guardianInfoModel.setMessage(resData.head.message);
                        }
                        getShowUserInfoSuccess(guardianInfoModel);
                    } else if (resData.head.code == 3) {
                        showRefuseAuthDialog(resData.head.message);
                    } else {
                        getShowUserInfoFailed();
                    }
                }

                @Override
                public void onFailed(@Nullable CTHTTPError error) {
                    getShowUserInfoFailed();
                }
            });
        }
    }

    /**
     * Shows the server's refusal text with one button. That button hands control back to the
     * caller, ending the auth step.
     */
    private void showRefuseAuthDialog(String hintError) {
        AlertUtils.showSingleButtonExcute(mPayActivity, hintError, mPayActivity.getResources().getString(R.string.pay_auth_yes_i_know),
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (mGeneralAuthResult != null) {
                            mGeneralAuthResult.successCallBack();
                        }
                    }
                });
    }

    /**
     * Retries the save with the same account info. The caller has already set optType to 1, so the
     * retried request carries it.
     */
    private void showGuardianAuthDialog(String hintError, final AccountInfo infoModel) {
        showGuardianAuthUI(hintError, mPayActivity.getResources().getString(R.string.pay_ok_and_go_on), new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                sendSaveUserInfo(infoModel);
            }
        });
    }

    /**
     * Two-button prompt: OK runs ok when non-null, and cancel does nothing, leaving the flow where
     * it was.
     */
    private void showGuardianAuthUI(String hintError, String okName, final CtripDialogHandleEvent ok) {
        AlertUtils.showExcute(mPayActivity, hintError, okName, mPayActivity.getResources().getString(R.string.cancel),
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (ok != null) {
                            ok.callBack();
                        }
                    }
                }, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                    }
                }, false, "");
    }

    /**
     * Takes a snapshot of the view model's ids for logging. Later changes to the view model are
     * not reflected in logs.
     */
    private void setLogCode() {
        mOrderID = viewModel.getOrderID();
        mRequestID = viewModel.getRequestID();
        mBusType = viewModel.getBusType();
        mPayToken = viewModel.getPayToken();
        mMerchantId = viewModel.getMerchantId();
    }
}
