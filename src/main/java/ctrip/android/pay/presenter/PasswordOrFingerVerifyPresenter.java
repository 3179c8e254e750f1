/*
 * Runs a payment check that asks the user for either a fingerprint or a payment password, and
 * hands one JSON result to a subclass. The constructor reads the scene, backability and hint texts
 * from the input JSON. showDialog then starts fingerprint identification when scene is 1, and
 * otherwise adds a password dialog fragment. A password goes either to a caller-supplied service
 * callback or to a server request; the server success and failure handlers remove the dialog, show
 * prompts where needed and finish in resultHandler. resultHandler stamps resultCode, logs the JSON
 * without the password, and lets the subclass add fields before its resultCallback receives the
 * object.
 */
package ctrip.android.pay.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.travelticket.TicketVerifyModel;
import ctrip.android.pay.business.utils.MiniPayErrorUtil;
import ctrip.android.pay.business.verify.fingeridentify.FingerPass;
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade;
import ctrip.android.pay.business.verify.password.GiftCardMiniPayDialog;
import ctrip.android.pay.business.verify.password.MiniPayAbstractDialog;
import ctrip.android.pay.foundation.server.service.CustomerTicketVerifyResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtil;
import ctrip.android.pay.view.qrcode.IPayPasswordVerifyServiceCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SOTPClient;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付密码或指纹校验默认实现类
 */
public abstract class PasswordOrFingerVerifyPresenter {
    /**
     * Server result codes matched in sendVerifyTravelTicketFailed: 2 opens the locked-password
     * prompt and 3 opens the wrong-password prompt. The same values are also passed on as
     * resultCode from those prompts.
     */
    public static final int ERROR_CODE_PASSWORD_LOCKED      = 2;
    public static final int ERROR_CODE_PASSWORD_ERROR       = 3;

    /**
     * Fragment tag for the alert shown when fingerprint identification fails while a service
     * callback is set.
     */
    private static final String FINGER_FAILED_DIALOG_TAG = "FINGER_FAILED_DIALOG_TAG";

    /**
     * Robust redirect shared by all instances. Each method first asks PatchProxy whether a patch
     * handles the call, and if so returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Several methods cast this to CtripBaseActivity without checking, so the password and error
     * dialogs need that type; removeDialog and forgetPassword check the type first.
     */
    private Context mContext;
    /**
     * Read from the "scene" key. Only the value 1 sends showDialog down the fingerprint path; 0
     * and every other value go straight to the password dialog.
     */
    private int mScene = 0;
    /**
     * Title of the password dialog. callFingerIdentifyByMiniPay overwrites it when enrolled
     * fingerprints changed, and the new text stays for every later password dialog from this
     * instance.
     */
    private String mPasswordText = "";
    private String mFingerText = "";

    //调用方是否自己处理点击忘记密码后的dialog移除操作，去设置页面
    protected boolean mIsRemoveDialogToClickforgetPassword = true;
    /**
     * Holds the most recently created password dialog, so forgetPassword can clear its input or
     * request the soft keyboard after the fragment was added.
     */
    private GiftCardMiniPayDialog mGiftCardMiniPayDialog = null;

    //支付输入密码弹框里面是否显示忘记密码(包括弹框的设置密码文案)
    protected boolean mIsShowInPutPwdBtn = true;

    //支付输入密码弹框里面是否在返回的时候能消失
    protected boolean mIsBackable = true;

    /**
     * When set, the caller checks passwords itself and decides whether failures show alerts. When
     * null, commitPassword sends a server verification request instead.
     */
    protected IPayPasswordVerifyServiceCallBack mPayPasswordVerifyServiceCallBack = null;

    /**
     * Replaced on each callFingerprintIfEnabled call, so removeVerifyDialog cancels the most
     * recent identification.
     */
    private FingerPass mFingerPass = null;
    //是否校验指纹
    private boolean mIsVerifyFinger = false;

    /**
     * Set when the fingerprint check reports changed enrollment. It is cleared only after a later
     * server password success updates the stored ids, so the ids are not refreshed unless the
     * password is verified.
     */
    private boolean fingerprintModified=false;

    /**
     * Runs inside the constructor, before the subclass's own field initializers have run. A
     * non-empty map that lacks "fingerText" or "passwordText" leaves that text null, which then
     * falls back to the default resource.
     */
    public abstract HashMap<String, Object> parseInParams(JSONObject jsonObject);

    /**
     * Receives the same object that putParamsToOutJsonObject has just filled. resultCode is 0 on
     * success, 1 on failure and 2 on cancel or back. Forget password gives 3 or 4, and the error
     * prompts pass their server codes.
     */
    public abstract void resultCallback(JSONObject jsonObject);

    /**
     * Called right before resultCallback on the same JSON, so fields added here reach the
     * callback.
     */
    public abstract void putParamsToOutJsonObject(JSONObject jsonObject);

    /**
     * 弹出指纹或密码弹框
     */
    public void showDialog(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                20570, new Class[0]).isSupported) {
            return;
        }
        // Scene 1 tries fingerprint first, but that path can still end in the password dialog
        // through its fallbacks.
        if (mScene == 1) {
            callFingerIdentifyByMiniPay();
            return;
        }
        showPasswordDialog();
    }

    /**
     * 通过json解析入参数
     */
    private void parseInparams(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 20569,
                new Class[]{JSONObject.class}).isSupported) {
            return;
        }
        // org.json getInt accepts numeric strings, so "scene":"1" still gives 1. A value like
        // "scene":"x" throws, however, and isBackable is then never read, leaving it true.
        try {
            if (!jsonObject.isNull("scene")) {
                mScene = jsonObject.getInt("scene");
            }
            if (!jsonObject.isNull("isBackable")) {
                // Any non-zero isBackable makes the dialog backable. A value of 0 makes it not
                // backable.
                mIsBackable = jsonObject.getInt("isBackable") != 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //调用方解析自己的业务数据
        HashMap<String, Object> params = parseInParams(jsonObject);
        //====开始初始化参数====
        if (params != null && !params.isEmpty()) {
            // The casts need String values; any other type in the map throws ClassCastException
            // during construction.
            mFingerText = (String) params.get("fingerText");
            mPasswordText = (String) params.get("passwordText");
        }
        // Null or empty texts fall back to resources, so an empty string from the caller also gets
        // the default hint.
        if (TextUtils.isEmpty(mFingerText)) {
            mFingerText = mContext.getString(R.string.finger_verify_hint);
        }
        if (TextUtils.isEmpty(mPasswordText)) {
            mPasswordText = mContext.getString(R.string.default_password_hint);
        }
        //====结束初始化参数====
    }

    private void init(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 20568,
                new Class[]{JSONObject.class}).isSupported) {
            return;
        }
        parseInparams(jsonObject);
    }

    /**
     * The context must be stored before init, because parseInparams reads string resources through
     * it.
     */
    public PasswordOrFingerVerifyPresenter(Context context, JSONObject params) {
        mContext = context;
        init(params);
    }

    /**
     * Only writes serverResultCode and resultMessage when a service callback is set. With a null
     * callback, the failure alert path reports resultCode 1 without the server code or message.
     */
    private void putResultCodeAndMessage(JSONObject outParams, int resultCode, String message) {
        if (PatchProxy.proxy(new Object[]{outParams, new Integer(resultCode), message}, this,
                changeQuickRedirect, false, 20579, new Class[]{JSONObject.class, Integer.TYPE,
                        String.class}).isSupported) {
            return;
        }
        if (mPayPasswordVerifyServiceCallBack != null && outParams != null) {
            try {
                outParams.put("serverResultCode", resultCode);
                outParams.put("resultMessage", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 移除密码或指纹dialog
     */
    private void removeDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20580,
                new Class[0]).isSupported) {
            return;
        }
        // Removes by the same tag used when the fragment was added. If the context is not a
        // CtripBaseActivity, nothing is removed.
        if (mContext instanceof CtripBaseActivity) {
            CtripFragmentExchangeController.removeFragment(((CtripBaseActivity) mContext).getSupportFragmentManager(), GiftCardMiniPayDialog.class.getName());
        }
    }

    /**
     * Subclass fields are added first, so the callback sees both the verification result and the
     * subclass's own data.
     */
    private void resultCallbackToBU(JSONObject outParams) {
        if (PatchProxy.proxy(new Object[]{outParams}, this, changeQuickRedirect, false, 20581,
                new Class[]{JSONObject.class}).isSupported) {
            return;
        }
        //调用方自己的业务数据
        putParamsToOutJsonObject(outParams);
        //业务回调
        resultCallback(outParams);
    }

    private void resultHandler(JSONObject outParams, int resultCode) {
        if (PatchProxy.proxy(new Object[]{outParams, new Integer(resultCode)}, this,
                changeQuickRedirect, false, 20583, new Class[]{JSONObject.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Written onto the object the caller receives. A JSONException here is only printed, and
        // the callback still runs.
        try {
            //返回JSON调用方处理
            outParams.put("resultCode", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //日志中不输出密码
        String logContent = outParams.toString();
        if (outParams.has("pwd")) {
            try {
                JSONObject logParams = new JSONObject(logContent);
                logParams.remove("pwd");
                logContent = logParams.toString();
            } catch (JSONException e) {
                logContent = "";
            }
        }
        PayLogUtil.payLogDevTrace("o_pay_pwd_finger_callback", logContent);
        //支付密码或指纹回调
        resultCallbackToBU(outParams);
    }

    /**
     * 支付密码校验失败处理
     */
    private void sendVerifyTravelTicketFailed(final JSONObject outParams, final int resultCode,
            final String errorInfo) {
        if (PatchProxy.proxy(
                new Object[]{outParams, new Integer(resultCode), errorInfo}, this,
                changeQuickRedirect, false, 20575, new Class[]{JSONObject.class, Integer.TYPE,
                        String.class}).isSupported) {
            return;
        }
        // Every failure path removes the password dialog before any prompt appears, so a retry
        // always goes through a fresh showPasswordDialog call.
        PayUbtLogUtil.INSTANCE.payLogTrace("o_pay_sendVerifyTravelTicket_main_nozero_response", "", "", "", "", "", "");
        //移除dialog
        removeDialog();
        //部分错误码需要特殊处理
        if (resultCode == ERROR_CODE_PASSWORD_ERROR) {//密码错误
            // Wrong password: one handler reports code 3 to the caller, and the other reopens the
            // password dialog so the user can try again with the same outParams logic.
            MiniPayErrorUtil.showPasswordErrorDialog((CtripBaseActivity) mContext, errorInfo,
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                                    20598, new Class[0]).isSupported) {
                                return;
                            }
                            resultHandler(outParams, ERROR_CODE_PASSWORD_ERROR);
                        }
                    }, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                                    20599, new Class[0]).isSupported) {
                                return;
                            }
                            showPasswordDialog();
                        }
                    });
        } else if (resultCode == ERROR_CODE_PASSWORD_LOCKED) {//密码锁定
            // Locked password: neither handler reopens the password dialog, so both end the flow
            // through resultHandler.
            AlertUtils.showExcute((CtripBaseActivity) mContext, errorInfo, mContext.getString(R.string.pay_str_reset_password),
                    mContext.getString(R.string.cancel),
                    "PAY_PASSWORD_LOCKED",
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                                    20600, new Class[0]).isSupported) {
                                return;
                            }
                            resultHandler(outParams, ERROR_CODE_PASSWORD_ERROR);
                        }
                    },
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                                    20601, new Class[0]).isSupported) {
                                return;
                            }
                            //调用方自己处理密码锁定回调
                            resultHandler(outParams, ERROR_CODE_PASSWORD_LOCKED);
                        }
                    });
        } else {
            //调用方要求失败时不显示错误提示
            if (mPayPasswordVerifyServiceCallBack != null && mPayPasswordVerifyServiceCallBack.isUnShowAlertOnFaild()) {
                // Any other code: when the callback asks not to show alerts, the result is
                // reported at once as 1. Otherwise a confirm alert is shown, and the result is
                // reported only after it is dismissed.
                putResultCodeAndMessage(outParams, resultCode, errorInfo);
                resultHandler(outParams, 1);
            } else {
                AlertUtils.showErrorInfo((CtripBaseActivity) mContext, errorInfo,
                        mContext.getString(R.string.pay_btn_confirm),
                        "MiniPayErrorDialog",
                        new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                                        20602, new Class[0]).isSupported) {
                                    return;
                                }
                                putResultCodeAndMessage(outParams, resultCode, errorInfo);
                                resultHandler(outParams, 1);
                            }
                        });
            }

        }
    }

    /**
     * 支付密码校验成功处理
     */
    private void sendVerifyTravelTicketSuccess(JSONObject outParams, String password) {
        if (PatchProxy.proxy(new Object[]{outParams, password}, this, changeQuickRedirect,
                false, 20576, new Class[]{JSONObject.class, String.class}).isSupported) {
            return;
        }
        // Any fingerprint change seen earlier is settled only here, after the server has accepted
        // the password.
        PayUbtLogUtil.INSTANCE.payLogTrace("o_pay_sendVerifyTravelTicket_main_zero_response", "", "", "", "", "", "");
        //密码校验过后，手机上是否有新指纹录入导致指纹ids不一致，验证通过后再进行处理
        if (fingerprintModified) {
            // Refreshes the stored fingerprint ids and clears the flag, so a later fingerprint
            // attempt starts from the current enrollment.
            FingerprintFacade.INSTANCE.updateFingerprintIds();
            fingerprintModified=false;
        }
        //移除dialog
        removeDialog();
        try {
            //返回的密码支付(base64Encode)
            outParams.put("pwd", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //验证支付密码成功
        resultHandler(outParams, 0);
    }

    /**
     * 移除校验弹框(指纹或密码)
     */
    public void removeVerifyDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20571,
                new Class[0]).isSupported) {
            return;
        }
        //如果是指纹识别
        if (mIsVerifyFinger && mFingerPass != null) {
            // Cancels an identification in progress. After a fallback to password, mIsVerifyFinger
            // is false again, so the else branch removes the password fragment instead.
            mFingerPass.cancelIdentify();
        } else {
            //密码弹框
            removeDialog();
        }
    }

    private void setCallCancelOnStopDefalutValue() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20572,
                new Class[0]).isSupported) {
            return;
        }
        // Only forwards the call when a FingerPass was obtained earlier; on a pure password scene
        // it does nothing.
        if (mFingerPass != null) {
            mFingerPass.setCallCancelOnStopDefalutValue();
        }
    }

    /**
     * 弹出支付密码校验
     */
    private void showPasswordDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20577, new Class[0]).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_start_password");
        // Resets fingerprint mode, so isVerifyFinger and removeVerifyDialog now treat the flow as
        // password.
        mIsVerifyFinger = false;
        setCallCancelOnStopDefalutValue();
        FragmentManager supportFragmentManager = ((CtripBaseActivity) mContext).getSupportFragmentManager();
        //防止频繁加新dialog
        Fragment popDialog = supportFragmentManager.findFragmentByTag(GiftCardMiniPayDialog.class.getName());
        // A dialog with the same tag that is already resumed blocks a second add. One that was
        // added but has not yet resumed does not block it.
        if (popDialog != null && popDialog.isResumed()) {
            PayLogUtil.payLogDevTrace("o_pay_password_dialog_resumed");
            return;
        }
        int business = 100;
        // Each call builds a new dialog and a new outParams object, so the callbacks below report
        // into the JSON of the dialog they belong to.
        mGiftCardMiniPayDialog = GiftCardMiniPayDialog.newInstance(business);
        //密码框标题
        mGiftCardMiniPayDialog.setHint(mPasswordText);
        //是否可以退出弹框
        mGiftCardMiniPayDialog.setBackable(mIsBackable);
        //处理dialog操作结果返回
        final JSONObject outParams = new JSONObject();
        try {
            //0代表密码/1代表指纹
            outParams.put("verifyType", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //设置监听
        mGiftCardMiniPayDialog.setPasswordInputCallback(new MiniPayAbstractDialog.PasswordInputCallback() {

            @Override
            public void commitPassword(String password) {
                if (PatchProxy.proxy(new Object[]{password}, this, changeQuickRedirect, false,
                        20603, new Class[]{String.class}).isSupported) {
                    return;
                }

                TicketVerifyModel ticketVerifyModel = new TicketVerifyModel();
                // In caller mode, no request is sent and no dialog is removed here; the caller's
                // service callback takes over after the password is handed to it.
                if (mPayPasswordVerifyServiceCallBack != null) {
                    //由调用方校验密码
                    mPayPasswordVerifyServiceCallBack.onServiceCallBack(password, ticketVerifyModel);
                } else {
                    // Sends the password to the server with a loading text built from two
                    // resources. The callbacks below pick success or failure from the response.
                    PayBusinessSOTPClient.INSTANCE.sendVerifyTravelTicket(password, ((CtripBaseActivity) mContext).getSupportFragmentManager(),
                            new PaySOTPCallback<CustomerTicketVerifyResponse>() {
                                @Override
                                public void onSucceed(@NotNull CustomerTicketVerifyResponse response) {
                                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect,
                                            false, 20607, new Class[]{CustomerTicketVerifyResponse.class})
                                            .isSupported) {
                                        return;
                                    }
                                    // Success needs both result true and resultCode 0. For
                                    // example, result true with code 3 still goes to the failure
                                    // handler and shows the wrong-password prompt.
                                    if (response.result && response.resultCode == 0) {
                                        sendVerifyTravelTicketSuccess(outParams, password);
                                    } else {
                                        sendVerifyTravelTicketFailed(outParams, response.resultCode, response.resultMessage);
                                    }
                                }

                                @Override
                                public void onFailed(@Nullable SOTPClient.SOTPError sotpError) {
                                    if (PatchProxy.proxy(new Object[]{sotpError}, this,
                                            changeQuickRedirect, false, 20606,
                                            new Class[]{SOTPClient.SOTPError.class}).isSupported) {
                                        return;
                                    }
                                    // Transport errors share the failure handler, so an error code
                                    // equal to 2 or 3 also opens the locked or wrong-password
                                    // prompt.
                                    sendVerifyTravelTicketFailed(outParams, sotpError.errorCode, sotpError.errorInfo);
                                }
                            }, mContext.getString(R.string.pay_verify_password) + mContext.getString(R.string.pay_foundation_suspension_points));
                }
            }

            @Override
            public void forgetPassword() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20605,
                        new Class[0]).isSupported) {
                    return;
                }
                //忘记密码
                if (mIsRemoveDialogToClickforgetPassword) {
                    removeDialog();
                }
                // With removal on, the dialog is removed and 3 is reported. With removal off, the
                // dialog stays and 4 is reported, leaving the caller to call
                // forgetPassword(boolean) later.
                resultHandler(outParams, mIsRemoveDialogToClickforgetPassword ? 3 : 4);
            }

            @Override
            public void cancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20604,
                        new Class[0]).isSupported) {
                    return;
                }
                // Explicit cancel removes the dialog before reporting 2.
                removeDialog();
                resultHandler(outParams, 2);
            }
        });
        // The back listener is registered only for backable dialogs. It reports 2 but, unlike
        // cancel, does not call removeDialog here.
        if (mIsBackable) {
            mGiftCardMiniPayDialog.setOnDialogBackListener(new MiniPayAbstractDialog.OnDialogBackListener() {
                @Override
                public boolean onCancel() {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                            false, 20591, new Class[0]);
                    if (proxyResult.isSupported) {
                        return (Boolean) proxyResult.result;
                    }
                    //用户点击dialog返回键
                    resultHandler(outParams, 2);
                    return false;
                }
            });
        }
        PayLogUtil.payLogDevTrace("o_pay_password_dialog_add");
        // The fragment is added over android.R.id.content under the tag that showPasswordDialog
        // and removeDialog look up, and is pushed to the back stack under the same name.
        FragmentTransaction transaction = ((CtripBaseActivity) mContext).getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, mGiftCardMiniPayDialog, GiftCardMiniPayDialog.class.getName());
        transaction.addToBackStack(GiftCardMiniPayDialog.class.getName());
        transaction.setCustomAnimations(R.anim.common_fade_in, R.anim.common_fade_out);
        // commitAllowingStateLoss lets the commit go through even after the activity saved its
        // state, at the cost of the transaction being lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 由业务方控制什么时候去设置页面
     */
    public void forgetPassword(boolean isShowPassword) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShowPassword ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20582, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mContext != null && mContext instanceof Activity) {
            // Opens the set-password page only when the context is an Activity, then either shows
            // the dialog again or clears the old input.
            PayJumpUtil.jumpToSetTradingPasswordPage((Activity) mContext);
        }
        if (isShowPassword) {
            // showPasswordDialog returns early if the previous dialog is still resumed, so the
            // existing dialog is kept in that case.
            showPasswordDialog();
        } else {
            //做个清除操作
            if (mGiftCardMiniPayDialog != null) {
                mGiftCardMiniPayDialog.cleanPassword();
            }
        }
        // Runs on whichever dialog is newest, whether it was just created or only cleared.
        if (mGiftCardMiniPayDialog != null) {
            mGiftCardMiniPayDialog.setShowSoftKeyboard(true);
        }
    }

    public boolean isCallerHandlerForgetPassword() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20578,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        //调用方外部是否自己处理忘记密码
        return mPayPasswordVerifyServiceCallBack != null && mPayPasswordVerifyServiceCallBack.isCallerHandlerForgetPassword();
    }

    /**
     * True from callFingerprintIfEnabled until the next showPasswordDialog call.
     */
    public boolean isVerifyFinger() {
        return mIsVerifyFinger;
    }

    /**
     * 底层调起指纹
     */
    public void callFingerIdentifyByMiniPay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20573,
                new Class[0]).isSupported) {
            return;
        }

        PayLogUtil.payLogDevTrace("o_pay_start_finger_identify");
        // The enrollment check reports back through a callback. A change leads to the password
        // dialog with a changed-fingerprint hint, and no change leads to fingerprint
        // identification.
        FingerprintFacade.INSTANCE.fingerprintModified(new FingerprintFacade.CallResult() {
            @Override
            public void onResult(boolean isModified) {
                if (PatchProxy.proxy(new Object[]{new Byte(isModified ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                        20590, new Class[]{boolean.class}).isSupported) {
                    return;
                }
                if (isModified) {
                    // Set before the dialog opens, so a server password success can update the
                    // ids; a later fingerprint path does not clear it.
                    fingerprintModified=true;
                    mPasswordText = PayResourcesUtil.INSTANCE.getString(R.string.pay_finger_modified);
                    showPasswordDialog();
                    //指纹校验完成之后再替换指纹ids
                } else {
                    //如果未变化，保存下来当前支持指纹的ids
                    FingerprintFacade.INSTANCE.updateFingerprintIdsIfNotExist();
                    // Stored ids are saved only if none exist yet, then identification starts.
                    callFingerprintIfEnabled();
                }
            }
        });
    }

    /**
     * 底层调起指纹
     */
    public void callFingerprintIfEnabled() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20574,
                new Class[0]).isSupported) {
            return;
        }
        // Set before identification starts, so a removeVerifyDialog call made during the prompt
        // cancels the fingerprint instead of removing a fragment.
        mIsVerifyFinger = true;
        final JSONObject outParams = new JSONObject();
        try {
            //0代表密码/1代表指纹
            outParams.put("verifyType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

       // The fingerprint prompt uses the current foreground activity, while the alerts and
       // password dialog use mContext.
       Activity context = FoundationContextHolder.getCurrentActivity();
        FingerPass fingerPass = FingerPass.Companion.getInstance(context);
        mFingerPass = fingerPass;
        // identifyFinger returns false when the prompt cannot start; that case is handled after
        // this call by an alert that leads to the password dialog.
        boolean result = fingerPass.identifyFinger(context, mIsShowInPutPwdBtn, mFingerText, new FingerPass.FingerIdentifyListener() {
                    @Override
                    public void onIdentifySuccess(int code) {
                        if (PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 20592,
                                new Class[]{int.class}).isSupported) {
                            return;
                        }
                        // Fingerprint success reports 0 with verifyType 1 and no "pwd" field.
                        resultHandler(outParams, 0);
                    }

                    @Override
                    public void onIdentifyFail(int code) {
                        if (PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false,
                                20593, new Class[]{int.class}).isSupported) {
                            return;
                        }
                        // With a service callback, a failure shows a non-cancelable alert and then
                        // the password dialog. Without one, a failure is reported as 1 and the
                        // flow ends.
                        if (mPayPasswordVerifyServiceCallBack != null) {
                            String title = "";
                            String context = "无法验证指纹，请使用支付密码完成支付";
                            String buttonText = "确认";
                            CtripBaseActivity fragmentActivity = (CtripBaseActivity) mContext;
                            boolean isCancelable = false;
                            boolean onDismiss = false;
                            AlertUtils.showErrorInfo(null,fragmentActivity, title, context, buttonText, isCancelable,onDismiss, FINGER_FAILED_DIALOG_TAG, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20596, new Class[0]).isSupported) {
                                        return;
                                    }
                                    showPasswordDialog();
                                }
                            });
                        } else {
                            resultHandler(outParams, 1);
                        }
                    }

                    @Override
                    public void onIdentifyCancel(int code) {
                        if (PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false,
                                20594, new Class[]{int.class}).isSupported) {
                            return;
                        }
                        //1004时改用支付密码校验
                        if (code == 1004) {
                            // Only cancel code 1004 switches to the password dialog. Every other
                            // cancel code is reported as 2.
                            showPasswordDialog();
                        } else {
                            //用户取消指纹弹框
                            resultHandler(outParams, 2);
                        }
                    }

                    @Override
                    public void onCallPasswordFromFingerDialog() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20595, new Class[0]).isSupported) {
                            return;
                        }
                        // The fingerprint prompt's own password option goes straight to the
                        // password dialog, without any alert.
                        showPasswordDialog();
                    }
                }, mIsBackable);
                // Identification could not start, so the user is told why before the password
                // dialog is shown.
                if (!result) {
                    PayLogUtil.payLogDevTrace("o_pay_finger_start_failed");
                    //调用指纹失败，请使用支付密码完成支付
                    AlertUtils.showErrorInfo((CtripBaseActivity) mContext, "" + mContext.getString(R.string.pay_finger_identify_fail_and_call_password_hint),
                            mContext.getString(R.string.pay_btn_confirm), "MiniPayErrorDialog",
                            new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                                    20597, new Class[0]).isSupported) {
                                return;
                            }
                            // The password dialog opens only after the alert is confirmed; the
                            // outParams with verifyType 1 is dropped at this point.
                            showPasswordDialog();
                        }
                    }
            );
        }
    }
}
