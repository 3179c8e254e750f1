/*
 * Runs a quick-pay flow as a chain of numbered PayStep objects driven by a FastPayStepsManager.
 * onCreate loads a FastPaymentBusinessModel and its FastPayCacheBean from PayDataStore, builds
 * seven steps, maps them by step id and starts the manager. Each step's run() starts a server
 * request, a page jump or a view; the status it sets is then handled in postProcess(), often by
 * inserting further step lists or showing a dialog. Before leaving for another page, code sets
 * stepsManager.isJumpToOtherPage and a status on the current step, and onResume resumes from that
 * status through updateSetp. mCacheBean, errorInfo and the step fields are shared by all
 * callbacks, and final results go through FastPayCallBackUtils, most of them with
 * inputPasswordAndCommitPayStep as the reporting step.
 */
package ctrip.android.pay.fastpay.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ctrip.apm.uiwatch.UIWatchIgnore;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.bus.Bus;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.interpolator.IAliPayController;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.utils.BaseInfoInitUtil;
import ctrip.android.pay.business.utils.MiniPayErrorUtil;
import ctrip.android.pay.business.utils.PayBussinessCommonUtil;
import ctrip.android.pay.business.utils.PayCheckUtil;
import ctrip.android.pay.business.viewmodel.BindToPayModel;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.fastpay.dialog.FastPayDialogManager;
import ctrip.android.pay.fastpay.fragment.FastPayChangeCardHalfFragment;
import ctrip.android.pay.fastpay.fragment.FastPayManager;
import ctrip.android.pay.fastpay.function.activityrule.PayRuleDataSaver;
import ctrip.android.pay.fastpay.function.cancelbridge.FastPayCancelBridge;
import ctrip.android.pay.fastpay.function.presenter.FastPayPreSelectPayWayPresenter;
import ctrip.android.pay.fastpay.init.FastPayUriInterceptor;
import ctrip.android.pay.fastpay.iview.IThirdStatus;
import ctrip.android.pay.fastpay.iview.ThirdSignCallback;
import ctrip.android.pay.fastpay.presenter.FastPayThirdStatusPresenter;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.fastpay.sdk.parser.FastPayParamParser;
import ctrip.android.pay.fastpay.sender.FastPaySOTPClient;
import ctrip.android.pay.fastpay.sender.FastPaySubmitHandler;
import ctrip.android.pay.fastpay.utils.FastPayCallBackUtils;
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil;
import ctrip.android.pay.fastpay.utils.FastPayUtils;
import ctrip.android.pay.fastpay.viewmodel.PreSelectViewModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.fragment.HandleFragmentUtil;
import ctrip.android.pay.foundation.http.PayHttpServerHelper;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.listener.LoadingProgressListener;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.service.ApplyWalletBindCardResponse;
import ctrip.android.pay.foundation.server.service.BindPayListSearchResponse;
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PackageUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.ThirdPayUtils;
import ctrip.android.pay.foundation.viewmodel.PayMainColors;
import ctrip.android.pay.paybase.utils.hybrid.PayCQIManager;
import ctrip.android.pay.paybase.utils.hybrid.interfaces.IPayWalletOrderDeductionBindCard;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SOTPClient;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the quick-pay half-screen fragments on its support FragmentManager;
 * submission is handled by FastPaySubmitHandler, which reaches this activity only through the
 * inner DefaultConfig.
 */
@UIWatchIgnore
public class FastPayActivity extends PayBaseActivity {

    public static final String EXTRA_BIND_TO_PAY_MODEL = "EXTRA_BIND_TO_PAY_MODEL";
    public static final int QUERY_SIGN_STATUS_BEFORE = 1;
    public static final int QUERY_SIGN_STATUS_AFTER = 2;
    /**
     * Per-payment state read and written by every step and callback; taken from the business model
     * in initVaribles, and replaced with the result of createSubmitTakeSpendData when a submit has
     * the 1024 bit set in its selected pay type.
     */
    private FastPayCacheBean mCacheBean;
    /**
     * Source of the operate code, the pay callbacks and the cache bean; every step is built with
     * the callbacks taken from here.
     */
    private FastPaymentBusinessModel mFastPaymentBusinessModel;
    /**
     * Created only in initPayStepsManager, after the steps exist; updateSetp reads its
     * isJumpToOtherPage flag and the current step's status on every resume.
     */
    private FastPayStepsManager stepsManager;
    private FastPayDialogManager mFastPayDialogManager;
    private FastPayPreSelectPayWayPresenter mPreSelectPayWayPresenter;
    private FastPayThirdStatusPresenter mThirdSignPresenter;
    /**
     * Callback attached to mThirdSignPresenter; clickThirdPaySign fills it with the shared
     * commonThirdSignCallBack, otherwise initThirdSignPresenter may create a fallback that reports
     * failures as a cancel.
     */
    private ThirdSignCallback mThirdSignCallBack;
    private ThirdSignCallback commonThirdSignCallBack;
    /**
     * Last message from the bind-card query or its network failure; the frozen, card-unusable,
     * retry and error dialogs show whatever value is held here when they open.
     */
    private String errorInfo = "";
    /**
     * Snapshot of walletData.isSelectedWallet() taken when the wallet bind-card step starts.
     */
    public boolean isWalletSelect = false;
    /**
     * Counts resends of the wallet bind-card request; reset to 0 each time that step runs, so one
     * request plus at most one retry is made per run.
     */
    private int walletRetryCount = 0;
    /**
     * Set once a bind-card result with a card record id comes back from the wallet page or the
     * hybrid callback.
     */
    private boolean isWalletBindCardSuccess = false;

    private BindToPayModel bindToPayModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must run first; the checks below may finish the activity right after it.
        super.onCreate(savedInstanceState);
        // Without an application context nothing below can run, so the activity closes before any
        // pay state is loaded.
        if (FoundationContextHolder.context == null) {
            PayLogUtil.payLogDevTrace("o_pay_fast_context_null");
            finishCurrentActivity();
            return;
        }
        // A non-null bundle means the system recreated the activity; both the regular and the
        // half-screen fragments restored by it are removed so the steps started below rebuild the
        // UI from scratch.
        if (savedInstanceState != null) {
            PayLogUtil.payLogDevTrace("o_pay_fast_activity_reload");
            HandleFragmentUtil.removeAllFragment(this);
            PayHalfFragmentUtil.INSTANCE.removeHalfScreenAllFragment(getSupportFragmentManager());
        }
        // Fills mFastPaymentBusinessModel and mCacheBean from PayDataStore; both stay null when no
        // model was stored under FAST_PAY_MODEL_KEY.
        initVaribles();
        // Finishing here leaves stepsManager and all step fields null, so no step ever runs for a
        // missing or invalid bean.
        if (mCacheBean == null || mCacheBean.isInvailed()) {
            PayLogUtil.payLogDevTrace("o_pay_fast_activity_parame_null", "cacheBean is null:" + (mCacheBean == null));
            finishCurrentActivity();
            return;
        }

        CtripStatusBarUtil.setTransparent(this);
        // Order matters: initPaySteps creates the step objects that initPayStepsManager puts into
        // its id map, and swapping the two calls would map every id to null.
        initPaySteps();
        initPayStepsManager();
        // From here the manager picks and runs steps by the business model's operate code.
        stepsManager.start();
        PayMainColors.INSTANCE.setQunarStyle(true);
    }


    /**
     * Waits 500 ms on the UI thread, then queries the WechatQuick sign status if the activity is
     * resumed. If it is not, the jump flag is set again; the current step still holds 2117, so the
     * next onResume calls this method again and the check is retried then.
     */
    private void preWaitWeChatStatus() {

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getMResumed()) {
                    initThirdSignPresenter();
                    mThirdSignPresenter.checkThirdSignStatusAfter("WechatQuick");
                } else {
                    stepsManager.isJumpToOtherPage = true;
                    PayLogUtil.payLogDevTrace("o_pay_fast_wechat_directly_jump_back");
                }
            }
        }, 500);
    }

    /**
     * Asks the server for account info for the current pay token and reports the outcome on
     * payStep: 2107 when a ticket password is set, 2108 on any failure, otherwise the step's
     * status is left as it was. It reads mCacheBean rather than the cacheBean argument.
     */
    private void getAccountInfo(final FastPayCacheBean cacheBean, final PayStep payStep) {
        final PaySOTPCallback callback = new PaySOTPCallback<GetAccountInfoResponse>() {
            @Override
            public void onSucceed(@NotNull GetAccountInfoResponse responseGetAccountInfo) {

                // A non-zero result is treated like a transport failure, so the step ends with
                // 2108 and its postProcess offers a retry.
                if (responseGetAccountInfo.result != 0) {
                    onFailed(null);
                    return;
                }
                // The finger-pay flag needs both native support and an opened finger pay; either
                // one false gives false.
                mCacheBean.willUseFingerPay = mCacheBean.accountInfoModel.isNativeSupportFinger()
                        && mCacheBean.accountInfoModel.getHasOpenFingerPay();
                if (mCacheBean.accountInfoModel.getHasSetTicketPassword()) {
                    payStep.setStatus(2107);
                }
                // handleResult is reached on every success path, with or without the 2107 status,
                // so the step always moves on.
                payStep.handleResult(null);
            }

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError sotpError) {
                payStep.setStatus(2108);
                payStep.handleResult(null);
            }
        };
        LogTraceViewModel logTraceViewModel = new LogTraceViewModel(mCacheBean.orderInfoModel.payOrderCommModel.getOrderId(),
                mCacheBean.orderInfoModel.payOrderCommModel.getRequestId(),
                mCacheBean.busType,
                mCacheBean.orderInfoModel.payOrderCommModel.getMerchantId(),
                mCacheBean.orderInfoModel.payOrderCommModel.getPayToken());
        // The boolean passed here is true; updateAccountInfo makes the same call with false.
        PayBusinessSOTPClient.INSTANCE.sendGetAccountInfoForFastPay(logTraceViewModel, mCacheBean.orderInfoModel.payOrderCommModel.getPayToken(), mCacheBean.ctripPaymentDeviceInfosModel, mCacheBean.accountInfoModel, true, callback, getSupportFragmentManager());
    }

    /**
     * Queries the bound cards and pay ways for the order and turns the reply into a step status
     * plus a result JSON for payStep. Shared by the frozen-account check and the bind-card step,
     * so both react to the same codes.
     */
    private void getBindCardStatus(final FastPayCacheBean cacheBean, final PayStep payStep) {
        // The four availability flags are cleared before the request so a reply that sets none of
        // them leaves none set from an earlier query.
        cacheBean.cardBinded = false;
        cacheBean.weChatCanUse = false;
        cacheBean.aliPayCanUse = false;
        cacheBean.takeSpendCanUse = false;
        // The pre-select model is rebuilt for every operate code except 11003, where the earlier
        // selection is kept.
        if (mFastPaymentBusinessModel.getOperateCode() != 11003) {
            mCacheBean.preSelectViewModel = new PreSelectViewModel();
        }
        FastPaySOTPClient.INSTANCE.sendGetBindPayListSearch(getSupportFragmentManager(), cacheBean, getString(R.string.pay_loading_default_text), new PaySOTPCallback<BindPayListSearchResponse>() {
            @Override
            public void onSucceed(@NotNull BindPayListSearchResponse response) {
                // Result code 11 leaves this screen: the URL from extendParam is opened through
                // openUriForRN and the activity finishes, whether the open succeeded or not; no
                // step result is reported.
                if (response.resultCode == 11) {
                    // 转到RN收银台
                    CtripPayInit init = CtripPayInit.INSTANCE;
                    if (init.getCtripPayConfig() != null && !TextUtils.isEmpty(response.extendParam) && mFastPaymentBusinessModel != null) {
                        // Two timing parameters are appended, e.g. callPayStartTime taken from the
                        // business model and openUrlStartTime from the current clock, so the
                        // opened page can measure the hand-off.
                        String url = PayCheckUtil.urlAppendParam(PayCheckUtil.urlAppendParam(response.extendParam,
                                "callPayStartTime=" + mFastPaymentBusinessModel.getStartTime()),
                                "openUrlStartTime=" + System.currentTimeMillis());
                        // talneLioId is added only when the URL lacks it and a trace id is
                        // available, so it is never duplicated.
                        if (!url.contains("talneLioId=") && !TextUtils.isEmpty(PayHttpServerHelper.getTalneLioId())) {
                            url = PayCheckUtil.urlAppendParam(url, "talneLioId=" + PayHttpServerHelper.getTalneLioId());
                        }
                        PayLogUtil.payLogDevTrace("o_pay_fastpay_open_qrn", url);
                        boolean openUriForRN = init.getCtripPayConfig().openUriForRN(FastPayActivity.this, url, "fastpay");
                        // The go2CrnFastPay hook is invoked only when isCtripAPP() is true and the
                        // hook is set, and it runs regardless of whether the URL opened.
                        if (init.isCtripAPP() && mFastPaymentBusinessModel.getGo2CrnFastPay() != null) {
                            mFastPaymentBusinessModel.getGo2CrnFastPay().invoke();
                        }
                        if (!openUriForRN && cacheBean != null) {
                            PayLogUtil.logDevTraceWithWarn("o_pay_fastpay_open_qrn_pay_failed", "Native后付打开RN收银台失败", "P1");
                        }
                    } else {
                        PayLogUtil.logDevTraceWithWarn("o_pay_fastpay_open_qrn_pay_failed", "Native后付打开RN收银台失败", "P1");
                    }
                    FastPayActivity.this.finish();
                    return;
                }
                // The screen background is applied only once it is known the flow stays here.
                if (getWindow() != null) {
                    getWindow().getDecorView().setBackgroundResource(R.color.fast_pay_bg);
                }
                mCacheBean.supportToPrePay = response.supportToPrePay;
                String result = null;
                // Code 0 is the plain success path: status 0 and a resultcode 0 JSON such as
                // {"operatecode":<op>,"resultcode":0}, with cardBinded true when at least one
                // bound card came back.
                if (response.resultCode == 0) {
                    JSONObject jsonObject = new JSONObject();
                    cacheBean.onlyUseThirdPay = false;
                    // The finally block hands the result to the step even when JSON building
                    // throws, in which case the result is a fixed errormessage JSON.
                    try {
                        jsonObject.put("operatecode", payStep.operateCode);
                        if (cacheBean.bankCardInfo.bindCardList.size() > 0) {
                            cacheBean.cardBinded = true;
                        }
                        payStep.setStatus(0);
                        jsonObject.put("resultcode", 0);
                        result = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = "{\"errormessage\": \"JSONException\"}";
                    } finally {
                        payStep.handleResult(result);
                    }
                } else {
                    // For any other result code the server message is kept for the dialogs, and
                    // the branch is chosen by mCacheBean.bindPayResult as it stands when the reply
                    // is handled, not by resultCode.
                    FastPayActivity.this.errorInfo = response.resultMessage;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("operatecode", payStep.operateCode);
                        // Case 2 gives 2103 with a null result; the default branch gives 2106 with
                        // a null result and logs a warning; every other case sets a status and a
                        // JSON result.
                        switch (mCacheBean.bindPayResult) {
                            case 2:
                                payStep.setStatus(2103);
                                break;
                            case 3:
                            case 4:
                                payStep.setStatus(0);
                                jsonObject.put("resultcode", 0);
                                result = jsonObject.toString();
                                break;
                            case 5:
                                // Case 5 continues normally only when some third-party pay way is
                                // usable; otherwise 2118 leads to the exception dialog.
                                if (FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean)) {
                                    payStep.setStatus(0);
                                } else {
                                    payStep.setStatus(2118);
                                }
                                jsonObject.put("resultcode", 0);
                                result = jsonObject.toString();
                                break;
                            case 6:
                                payStep.setStatus(2118);
                                jsonObject.put("resultcode", 0);
                                result = jsonObject.toString();
                                break;
                            case 7:
                                // Case 7 clears errorInfo so that later dialogs fall back to their
                                // own default text.
                                FastPayActivity.this.errorInfo = "";
                                payStep.setStatus(0);
                                jsonObject.put("resultcode", 0);
                                result = jsonObject.toString();
                                break;
                            case 8:
                                // Case 8 with no bound card and no usable third-party way ends
                                // with resultcode 1: 2104 and a card-unusable message if card
                                // binding is supported, 2118 if not. Otherwise it is turned into
                                // case 7 with defaultPayType 0 so the pre-select path runs.
                                if (!mCacheBean.cardBinded && !FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean)) {
                                    if (FastPayOperateUtil.isSupportBindBankCard(mCacheBean)) {
                                        FastPayActivity.this.errorInfo = getString(R.string.pay_fast_pay_card_bind_but_unavailable);
                                        payStep.setStatus(2104);
                                        jsonObject.put("resultcode", 1);
                                    } else {
                                        payStep.setStatus(2118);
                                        jsonObject.put("resultcode", 1);
                                    }
                                } else {
                                    mCacheBean.bindPayResult = 7;
                                    mCacheBean.preSelectViewModel.defaultPayType = 0;
                                    payStep.setStatus(0);
                                    jsonObject.put("resultcode", 0);
                                }
                                result = jsonObject.toString();
                                break;
                            case 10:
                                payStep.setStatus(2121);
                                jsonObject.put("resultcode", 1);
                                result = jsonObject.toString();
                                break;
                            default:
                                payStep.setStatus(2106);
                                PayLogUtil.logDevTraceWithWarn("o_pay_fastPay_2001_fail", "2001服务下发未定义RC", "P1");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = "{\"errormessage\": \"JSONException\"}";
                    } finally {
                        payStep.handleResult(result);
                    }
                }
            }

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError sotpError) {
                // On transport failure the SOTP error text is used, or the network-not-available
                // string when the error is null; status 2106 opens the retry dialog.
                FastPayActivity.this.errorInfo = sotpError != null ? sotpError.errorInfo
                        : PayResourcesUtil.INSTANCE.getString(R.string.pay_fast_network_not_available);
                payStep.setStatus(2106);
                payStep.handleResult(null);
            }
        });
    }


    /**
     * Builds the seven steps; each pairs a step id with an anonymous PayStep whose run() starts
     * work and whose postProcess() turns the resulting status into the next action. Returns
     * without building anything when the model or bean is missing, leaving all step fields null.
     */
    private void initPaySteps() {
        if (mFastPaymentBusinessModel == null || mCacheBean == null) {
            return;
        }

        // Step 1004 reuses the bind-card query only to detect 2103; any other status just finishes
        // the step.
        checkIsAccountFrozenPayStep = new PayStep(mFastPaymentBusinessModel.getOperateCode(),
                1004,
                mFastPaymentBusinessModel.getIOnPayCallBack(),
                mFastPaymentBusinessModel.getIPayCallback(),
                this) {
            @Override
            public void run() {
                getBindCardStatus(mCacheBean, checkIsAccountFrozenPayStep);
            }

            @Override
            public void postProcess() {
                switch (status) {
                    case 2103:
                        // The frozen-account dialog has a single action and it finishes the
                        // activity, so the flow ends here.
                        MiniPayErrorUtil.showAccountFrozenDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                finish();
                            }
                        });
                        break;
                    default:
                        finishStep();
                        break;
                }
            }
        };

        // Step 1000 queries bound cards and decides whether to go on, bind a card, set a password,
        // retry or fail.
        getBindCardStatusStep = new PayStep(mFastPaymentBusinessModel.getOperateCode(),
                1000,
                mFastPaymentBusinessModel.getIOnPayCallBack(),
                mFastPaymentBusinessModel.getIPayCallback(),
                this) {
            @Override
            public void run() {
                getBindCardStatus(mCacheBean, getBindCardStatusStep);
            }

            @Override
            public void postProcess() {
                // The pre-selected card id and category are cleared before any branch, so a later
                // pre-select starts without them.
                mCacheBean.preSelectViewModel.sCardInfoId = "";
                mCacheBean.preSelectViewModel.payCategory = 0;
                switch (status) {
                    case 2104:
                        // (billStatus & 2) != 2 tests bit 1: with billStatus 1 it is clear and the
                        // set-password dialog opens; with billStatus 3, 3 & 2 = 2, so the
                        // card-unusable path is taken.
                        if ((mCacheBean.billStatus & 2) != 2) {
                            MiniPayErrorUtil.showNotSettingPwdDialog(FastPayActivity.this, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    stepsManager.isJumpToOtherPage = true;
                                    mCacheBean.bindToPayModel = new BindToPayModel();
                                    // Status 2116 makes updateSetp, on return from the password
                                    // page, clear all steps and run the 11003 list.
                                    getBindCardStatusStep.setStatus(2116);
                                    PayJumpUtil.fastPaySetPassword(FastPayActivity.this, result -> updateSetp());
                                }
                            }, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    finish();
                                }
                            });
                        } else {
                            // With operate code 11001 this branch shows no dialog and does not
                            // finish the step.
                            if (mFastPaymentBusinessModel.getOperateCode() != 11001) {
                                MiniPayErrorUtil.showCardUnusableDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        // Confirming inserts the wallet bind-card step 1001 ahead
                                        // of the remaining steps, then finishing this step lets
                                        // the manager run it.
                                        stepsManager.insertSteps(1001);
                                        finishStep();
                                    }
                                }, new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        finish();
                                    }
                                });
                            }
                        }
                        break;
                    case 2103:
                        MiniPayErrorUtil.showAccountFrozenDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                finish();
                            }
                        });
                        break;
                    case 1:
                        if ((mCacheBean.billStatus & 2) != 2) {
                            MiniPayErrorUtil.showNotSettingPwdDialog(FastPayActivity.this, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    stepsManager.isJumpToOtherPage = true;
                                    mCacheBean.bindToPayModel = new BindToPayModel();
                                    getBindCardStatusStep.setStatus(2116);
                                    PayJumpUtil.fastPaySetPassword(FastPayActivity.this, result -> updateSetp());
                                }
                            }, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    finish();
                                }
                            });
                        } else {
                            MiniPayErrorUtil.showCardUnusableDialog(FastPayActivity.this, getString(R.string.pay_bind_card_hint), new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    // Here both 1001 and 1003 are inserted, so the account info is
                                    // fetched again after the new card is bound.
                                    ArrayList<Integer> steps = new ArrayList<>();
                                    steps.add(1001);
                                    steps.add(1003);
                                    stepsManager.insertSteps(steps);
                                    finishStep();
                                }
                            }, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    finish();
                                }
                            });
                        }
                        break;
                    case 2118:
                        // 2118 shows the single-button exception dialog, whose action reports a
                        // cancel and closes the activity.
                        FastPayActivity.this.showFastPayException();
                        break;
                    case 2106:
                        AlertUtils.showExcute(FastPayActivity.this, "", errorInfo, getString(R.string.pay_retry), getString(R.string.cancel),
                                "MiniPayErrorDialog", false, false, new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        // Retry sends the same query with the same step, so this
                                        // postProcess handles the new status again.
                                        getBindCardStatus(mCacheBean, getBindCardStatusStep);
                                    }
                                }, new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        // Cancel reports a network error through the step's
                                        // iPayCallback when one exists, otherwise the activity
                                        // just closes.
                                        if (getBindCardStatusStep.iPayCallback != null) {
                                            FastPayCallBackUtils.INSTANCE.makeNetErrorCallBack(FastPayActivity.this, getBindCardStatusStep, errorInfo, mCacheBean.bindPayResult, mCacheBean.payResultModel);
                                        } else {
                                            finish();
                                        }
                                    }
                                });
                        break;
                    case 2121:
                        AlertUtils.showErrorInfo(FastPayActivity.this, errorInfo, getString(R.string.confirm_fast_pay), "SERVER_ERROR", new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                // The error result is reported through
                                // inputPasswordAndCommitPayStep with bindPayResult as the error
                                // code, not through this step.
                                FastPayCallBackUtils.INSTANCE.makeErrorCallBack(FastPayActivity.this, inputPasswordAndCommitPayStep, errorInfo, mCacheBean.bindPayResult, mCacheBean.payResultModel);
                            }
                        });
                        break;
                    default:
                        finishStep();
                        break;
                }

            }
        };

        // Step 1003 fetches account info; status 2105 here comes from goToSetPayPassword, not from
        // getAccountInfo.
        getAccountInfoStep = new PayStep(mFastPaymentBusinessModel.getOperateCode(),
                1003,
                mFastPaymentBusinessModel.getIOnPayCallBack(),
                mFastPaymentBusinessModel.getIPayCallback(),
                this) {
            @Override
            public void run() {
                getAccountInfo(mCacheBean, getAccountInfoStep);
            }

            @Override
            public void postProcess() {
                switch (status) {
                    case 2105:
                        // Operate code 11002 skips the password prompt and lets the flow continue
                        // without a password.
                        if (mFastPaymentBusinessModel.getOperateCode() == 11002) {
                            getAccountInfoStep.finishStep();
                        } else {
                            MiniPayErrorUtil.showNotSettingPwdDialog(FastPayActivity.this, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    stepsManager.isJumpToOtherPage = true;
                                    mCacheBean.bindToPayModel = new BindToPayModel();
                                    // No 2116 is set in this branch; the step keeps 2105, which
                                    // updateSetp handles the same way on return.
                                    PayJumpUtil.fastPaySetPassword(FastPayActivity.this, result -> updateSetp());
                                }
                            }, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    finish();
                                }
                            });
                        }
                        break;
                    case 2108:
                        AlertUtils.showExcute(FastPayActivity.this, "",
                                getResources().getString(R.string.pay_commom_error_service_fail),
                                getResources().getString(R.string.pay_retry),
                                getResources().getString(R.string.pay_cancel),
                                "DIALOG_TAG_CHECK_TICKET_FAILED", false, false,
                                new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        // Retry inserts a fresh 1003 step and finishes this one,
                                        // so the request is sent again by a new run of this step.
                                        stepsManager.insertSteps(1003);
                                        finishStep();
                                    }
                                }, new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        finish();
                                    }
                                });
                        break;
                    default:
                        // 2107 and any other status fall through here and the flow continues.
                        getAccountInfoStep.finishStep();
                }
            }
        };

        // Step 1001 opens the wallet bind-card page; its result comes back through the event
        // listener registered in initBindCardListener, not through onResume.
        goWalletAndBindCardStep = new PayStep(mFastPaymentBusinessModel.getOperateCode(),
                1001,
                mFastPaymentBusinessModel.getIOnPayCallBack(),
                mFastPaymentBusinessModel.getIPayCallback(),
                this) {
            @Override
            public void run() {
                // Status 2112 makes updateSetp return early on resume, so coming back from the
                // wallet page without a result neither finishes nor restarts the flow.
                goWalletAndBindCardStep.setStatus(2112);
                stepsManager.isJumpToOtherPage = true;
                walletRetryCount = 0;
                // The listener is registered before the URL request so a result can be received as
                // soon as the page opens.
                initBindCardListener();
                initMerchantId();
                PayLogUtil.logDevTrace("o_pay_get_fast_wallet_url", PayLogUtil.getTraceExt(mCacheBean.orderInfoModel.payOrderCommModel));
                handleWalletBindCard(new PaySOTPCallback<ApplyWalletBindCardResponse>() {
                    @Override
                    public void onSucceed(@NotNull ApplyWalletBindCardResponse response) {
                        // A non-zero result only logs and shows the server message; the step stays
                        // on 2112 and the flow waits.
                        if (response.result != 0) {
                            PayLogUtil.logDevTraceWithWarn("o_pay_fast_wallet_url_invalid", "服务下发钱包绑卡跳转url异常", "P1");
                            CommonUtil.showToast(response.resultMessage);
                        } else {
                            if (CtripPayInit.INSTANCE.getCtripPayConfig() != null) {
                                // The URL is opened only when the pay config exists and the URL is
                                // non-empty; otherwise the problem is logged and nothing opens.
                                if (TextUtils.isEmpty(response.walletBindUrl)) {
                                    PayLogUtil.logDevTraceWithWarn("o_pay_fast_wallet_url_invalid", "服务下发钱包绑卡跳转url异常", "P1");
                                } else {
                                    PayLogUtil.logDevTrace("o_pay_get_fast_wallet_url_success", PayLogUtil.getTraceExt(mCacheBean.orderInfoModel.payOrderCommModel));
                                    CtripPayInit.INSTANCE.getCtripPayConfig().openUri(FastPayActivity.this, response.walletBindUrl);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(@Nullable SOTPClient.SOTPError sotpError) {
                        CommonUtil.showToast(sotpError != null ? sotpError.errorInfo
                                : PayResourcesUtil.INSTANCE.getString(R.string.pay_fast_network_not_available));
                        PayLogUtil.logDevTraceWithWarn("o_pay_fast_handle_wallet_url_fail", "服务下发钱包绑卡跳转url异常", "P2");
                    }
                });
                if (mCacheBean != null && mCacheBean.walletData != null) {
                    isWalletSelect = mCacheBean.walletData.isSelectedWallet();
                }
            }

            @Override
            public void postProcess() {

                // After a bind the step list is rebuilt from scratch with the 11003 list, so
                // earlier pending steps do not run.
                stepsManager.clearAllFastPaySteps();
                stepsManager.insertSteps(stepsManager.getStepList(11003));
                finishStep();
            }
        };

        // Step 1005 opens the native bind-card page; status 2116 makes updateSetp rerun the 11003
        // list on return.
        goWalletAndSetStep = new PayStep(mFastPaymentBusinessModel.getOperateCode(),
                1005,
                mFastPaymentBusinessModel.getIOnPayCallBack(),
                mFastPaymentBusinessModel.getIPayCallback(),
                this) {
            @Override
            public void run() {
                goWalletAndSetStep.setStatus(2116);
                stepsManager.isJumpToOtherPage = true;
                initMerchantId();
                String tripResult = FastPayParamParser.createFastPayBindCardJson(mCacheBean);
                PayJumpUtil.jumpToFastPayBindCardPage(FastPayActivity.this, mCacheBean.orderInfoModel.payOrderCommModel.getMerchantId(),
                        1, mCacheBean.payRestrictModel, mCacheBean.orderInfoModel.mainOrderAmount.priceValue, tripResult, new FastPayUriInterceptor());
            }

            @Override
            public void postProcess() {
                // Unlike step 1001, the existing steps are not cleared first; the 11003 list is
                // inserted in front of them.
                stepsManager.insertSteps(stepsManager.getStepList(11003));
                if (stepsManager.getCurrentStepInstance() != null) {
                    stepsManager.getCurrentStepInstance().finishStep();
                }
            }
        };

        // Step 1002 shows the payment UI and ends the flow: any status other than 2115 or 2111
        // finishes the activity.
        inputPasswordAndCommitPayStep = new PayStep(mFastPaymentBusinessModel.getOperateCode(),
                1002,
                mFastPaymentBusinessModel.getIOnPayCallBack(),
                mFastPaymentBusinessModel.getIPayCallback(),
                this) {
            @Override
            public void run() {

                // bindPayResult 7 takes the pre-select path; the presenter is created once and
                // reused on later runs.
                if (mCacheBean.bindPayResult == 7) {
                    if (mPreSelectPayWayPresenter == null) {
                        mPreSelectPayWayPresenter = new FastPayPreSelectPayWayPresenter(FastPayActivity.this, mCacheBean, mOnFastPayOperateListener);
                    }
                    mPreSelectPayWayPresenter.handleFastPayPreSelectPayWay();
                } else {
                    showFastPayView();
                }
            }

            @Override
            public void postProcess() {
                switch (status) {
                    // 2115 is set by reloadFastPay; the 11003 list is inserted and run, which
                    // reloads the payment from the start.
                    case 2115:
                        stepsManager.insertSteps(stepsManager.getStepList(11003));
                        if (stepsManager.getCurrentStepInstance() != null) {
                            stepsManager.getCurrentStepInstance().finishStep();
                        }
                        break;
                    case 2111:
                        MiniPayErrorUtil.showPasswordLockDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                finish();
                            }
                        });
                        break;
                    default:
                        finish();
                        break;
                }
            }
        };

        // Step 1007 does no work: run() reports a null result at once and postProcess finishes the
        // current step.
        getStageInfoStep = new PayStep(mFastPaymentBusinessModel.getOperateCode(),
                1007,
                mFastPaymentBusinessModel.getIOnPayCallBack(),
                mFastPaymentBusinessModel.getIPayCallback(),
                this) {
            @Override
            public void run() {
                handleResult(null);
            }

            @Override
            public void postProcess() {
                if (stepsManager.getCurrentStepInstance() != null) {
                    stepsManager.getCurrentStepInstance().finishStep();
                }
            }
        };
    }

    /**
     * Requests the wallet bind-card URL and passes success straight to callback. On failure it
     * resends once, reusing the same anonymous callback and loading listener; with
     * walletRetryCount starting at 0 the first failure raises it to 1 and resends, and the second
     * failure reaches callback.onFailed.
     */
    private void handleWalletBindCard(final PaySOTPCallback<ApplyWalletBindCardResponse> callback) {
        final LoadingProgressListener listener = FastPayUtils.INSTANCE.getLoadingProgressListener(mCacheBean, getSupportFragmentManager(), true);
        FastPaySOTPClient.handleWalletBindCard(new PaySOTPCallback<ApplyWalletBindCardResponse>() {
            @Override
            public void onSucceed(@NotNull ApplyWalletBindCardResponse response) throws RemoteException {
                callback.onSucceed(response);
            }

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError sotpError) {
                if (walletRetryCount >= 1) {
                    callback.onFailed(sotpError);
                } else {
                    walletRetryCount++;
                    FastPaySOTPClient.handleWalletBindCard(this, mCacheBean, listener);
                }
            }
        }, mCacheBean, listener);
    }

    /**
     * Fills the merchant id from busType only when the order has none, so a merchant id already
     * set is kept.
     */
    private void initMerchantId() {
        if (StringUtil.emptyOrNull(mCacheBean.orderInfoModel.payOrderCommModel.getMerchantId())) {
            mCacheBean.orderInfoModel.payOrderCommModel.setMerchantId(FastPayUtils.INSTANCE.getMerchantId(mCacheBean.busType));
        }
    }


    /**
     * These step fields are assigned in initPaySteps and read by the callbacks; they stay null if
     * that method returned early.
     */
    private PayStep checkIsAccountFrozenPayStep;
    private PayStep getAccountInfoStep;
    private PayStep getBindCardStatusStep;
    private PayStep getStageInfoStep;
    private PayStep goWalletAndBindCardStep;
    private PayStep goWalletAndSetStep;
    private PayStep inputPasswordAndCommitPayStep;

    /**
     * Registers each step under its id, then builds the manager, the dialog manager and the cancel
     * bridge that reacts to the cancel prompt. Returns early under the same conditions as
     * initPaySteps, leaving stepsManager null.
     */
    private void initPayStepsManager() {
        if (mFastPaymentBusinessModel == null || mCacheBean == null) {
            return;
        }
        HashMap<Integer, PayStep> map = new HashMap<>();
        map.put(1000, getBindCardStatusStep);
        map.put(1007, getStageInfoStep);
        map.put(1003, getAccountInfoStep);
        map.put(1001, goWalletAndBindCardStep);
        map.put(1002, inputPasswordAndCommitPayStep);
        map.put(1004, checkIsAccountFrozenPayStep);
        map.put(1005, goWalletAndSetStep);

        // The manager receives the operate code along with the id map; ids that are not in this
        // map have no step to run.
        stepsManager = new FastPayStepsManager(mFastPaymentBusinessModel.getOperateCode(), map, this);
        mFastPayDialogManager = new FastPayDialogManager(mOnFastPayOperateListener, mCacheBean, stepsManager);
        mFastPayDialogManager.setFragmentManager(getSupportFragmentManager());
        mFastPayDialogManager.setContext(this);
        FastPayCancelBridge fastPayCancelBridge = new FastPayCancelBridge();
        fastPayCancelBridge.setPromptCallback(new FastPayCancelBridge.PromptCallback() {
            @Override
            public void onOperate(int type) {
                // Prompt results: 0 shows the submitted alert and then reports success, -1 returns
                // to the half-screen home, -2 cancels the payment, 1 hands over to regular pay;
                // other values do nothing.
                switch (type) {
                    case 0:
                        PayLogUtil.logAction("c_pay_s_cancel");
                        LogTraceViewModel viewModel = new LogTraceViewModel(FastPayActivity.this.mCacheBean.orderInfoModel.payOrderCommModel.getOrderId(),
                                FastPayActivity.this.mCacheBean.orderInfoModel.payOrderCommModel.getRequestId(),
                                FastPayActivity.this.mCacheBean.busType,
                                FastPayActivity.this.mCacheBean.orderInfoModel.payOrderCommModel.getMerchantId(),
                                FastPayActivity.this.mCacheBean.orderInfoModel.payOrderCommModel.getPayToken());
                        FastPayOperateUtil.showSubmittedAlert(FastPayActivity.this, viewModel, mCacheBean.resultMessage, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                FastPayCallBackUtils.INSTANCE.makeSuccessCallBack(FastPayActivity.this, inputPasswordAndCommitPayStep, mCacheBean);
                            }
                        });
                        break;
                    case -1:
                        PayLogUtil.logAction("c_pay_s_continue");
                        PayHalfFragmentUtil.INSTANCE.showHalfHomeFragment(getSupportFragmentManager());
                        break;
                    case -2:
                        PayLogUtil.logAction("c_pay_s_cancel");
                        mFastPayDialogManager.cancelFastPay(FastPayActivity.this, mCacheBean);
                        break;
                    case 1:
                        PayLogUtil.logAction("c_pay_authpay_callback_direct");
                        FastPayCallBackUtils.INSTANCE.jumpToRegularyPayCallBack(FastPayActivity.this, inputPasswordAndCommitPayStep, mCacheBean);
                        break;
                }
            }
        });
        mFastPayDialogManager.setBridge(fastPayCancelBridge);
    }

    /**
     * Waits for the wallet page to send doPayOperation and, when a card record id arrives,
     * completes step 1001 with code 0. The listener unregisters itself on the first event, so each
     * registration handles only one result.
     */
    public void initBindCardListener() {
        CtripEventCenter.getInstance().register("CALL_PAY_EVENT_ID", "doPayOperation", new CtripEventCenter.OnInvokeResponseCallback() {
            @Override
            public void invokeResponseCallback(final String actionType, final JSONObject response) {
                CtripEventCenter.getInstance().unregister("CALL_PAY_EVENT_ID", "doPayOperation");
                PayLogUtil.payLogDevTrace("o_pay_wallet_accept_crn_callback", actionType);
                // The rest runs on the UI thread because it touches the steps, dialogs and
                // fragments.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (actionType.equals("doPayOperation")) {
                            CtripEventCenter.getInstance().sendMessage("closedWalletBindCard", null);
                            int cardOperation = 0;
                            String cardRecordId = "";
                            // Values default to 0 and an empty id; if reading the response throws,
                            // the defaults stay and the check below skips the bind.
                            try {
                                cardOperation = response.optInt("cardOperation", 0);
                                cardRecordId = response.optString("cardRecordId", "");
                                PayLogUtil.payLogDevTrace("o_pay_wallet_data_parse_err", response.toString());
                            } catch (Throwable t) {
                                PayLogUtil.logExceptionWithDevTrace(t, "o_pay_wallet_data_parse_err");
                            }
                            // Only a result whose cardOperation is not 4 and whose id is non-empty
                            // counts: cardOperation 2 with id "x" proceeds, cardOperation 4 with
                            // id "x" is ignored.
                            if (cardOperation != 4 && !TextUtils.isEmpty(cardRecordId)) {
                                if (mCacheBean.bindToPayModel == null) {
                                    mCacheBean.bindToPayModel = new BindToPayModel();
                                }
                                mCacheBean.bindToPayModel.cardRecordId = cardRecordId;
                                // Clearing the jump flag stops updateSetp from also acting on the
                                // 2112 status when the activity resumes.
                                stepsManager.isJumpToOtherPage = false;
                                isWalletBindCardSuccess = true;
                                goWalletAndBindCardCancelOperate(0);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers for the wallet order-deduction bind result from a hybrid page. Both the Bus event
     * and the PayCQIManager listener are unregistered on the first result, whether or not it
     * carries a card id.
     */
    public void initHybridListener() {
        Bus.callData(this, "payCommon/registerWalletBindCardEvent");
        if (CtripPayInit.INSTANCE.getCtripPayConfig() != null) {
            CtripPayInit.INSTANCE.getCtripPayConfig().initWalletCallback();
        }
        PayCQIManager.register("wallet_order_deduction", new IPayWalletOrderDeductionBindCard() {
            @Override
            public void bindCardResult(@Nullable String pageType, @Nullable String status, @Nullable String cardRecordId) {
                Bus.callData(FastPayActivity.this, "payCommon/unRegisterWalletBindCardEvent");
                Map<String, Object> map = PayLogUtil.getTraceExt(mCacheBean.orderInfoModel.payOrderCommModel);
                map.put("type", pageType);
                map.put("CardRecordID", cardRecordId);
                PayLogUtil.logDevTrace(CtripPayInit.INSTANCE.isQunarApp() ? "o_pay_qunar_bindCardHandler" : "o_pay_fast_bindCard_callback", map);
                PayCQIManager.unRegister("wallet_order_deduction");
                if (!TextUtils.isEmpty(cardRecordId)) {
                    if (mCacheBean.bindToPayModel == null) {
                        mCacheBean.bindToPayModel = new BindToPayModel();
                    }
                    mCacheBean.bindToPayModel.cardRecordId = cardRecordId;
                    stepsManager.isJumpToOtherPage = false;
                    // For the order_deduction page type the steps are rebuilt with the 11003 list
                    // directly; any other type goes through step 1001's completion, which rebuilds
                    // them the same way.
                    if ("order_deduction".equals(pageType)) {
                        stepsManager.clearAllFastPaySteps();
                        stepsManager.insertSteps(stepsManager.getStepList(11003));
                        stepsManager.getCurrentStepInstance().finishStep();
                    } else {
                        isWalletBindCardSuccess = true;
                        goWalletAndBindCardCancelOperate(0);
                    }
                    // If the change-card half fragment is on screen it is sent home with the
                    // currently selected pay type.
                    Fragment mainFragment = getSupportFragmentManager().findFragmentByTag(FastPayUtils.INSTANCE.getTagName(FastPayChangeCardHalfFragment.class));
                    if (mainFragment != null && mainFragment instanceof FastPayChangeCardHalfFragment) {
                        ((FastPayChangeCardHalfFragment) mainFragment).goFastPayHome(mCacheBean.selectedPayInfo.selectPayType, null, null);
                    }
                }
            }
        });
    }

    /**
     * Completes step 1001 with the given code as both status and resultcode; code 0 gives
     * {"operatecode":<op>,"resultcode":0} and triggers its postProcess.
     */
    private void goWalletAndBindCardCancelOperate(int code) {
        goWalletAndBindCardStep.setStatus(code);
        JSONObject jsonObject = new JSONObject();
        String result = null;
        try {
            jsonObject.put("operatecode", goWalletAndBindCardStep.operateCode);
            jsonObject.put("resultcode", code);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = "{\"errormessage\": \"JSONException\"}";
        } finally {
            goWalletAndBindCardStep.handleResult(result);
        }
    }

    /**
     * The operate listener is created in the constructor, so it exists before onCreate and before
     * the dialog manager and presenters that receive it.
     */
    public FastPayActivity() {
        mOnFastPayOperateListener = new FastPayOperateUtil.OnFastPayOperateListener() {
            @Override
            public void cancelFastPayOperate(FastPayCacheBean cacheBean) {
                FastPayCallBackUtils.INSTANCE.makeCancelCallBack(FastPayActivity.this, inputPasswordAndCommitPayStep, cacheBean);
            }

            @Override
            public void fastPayBindCardOperate(FastPayCacheBean cacheBean) {
                // Without a ticket password the user is sent to set one first; otherwise step 1001
                // is inserted and the current step finished to start binding.
                if (!mCacheBean.accountInfoModel.getHasSetTicketPassword()) {
                    goToSetPayPassword(mCacheBean.selectedPayInfo.selectPayType);
                } else {
                    ArrayList<Integer> steps = new ArrayList<>();
                    steps.add(1001);
                    stepsManager.insertSteps(steps);
                    if (stepsManager.getCurrentStepInstance() != null) {
                        stepsManager.getCurrentStepInstance().finishStep();
                    }
                }
            }


            @Override
            public void fastPayOpenThirdPayWithHold(FastPayCacheBean cacheBean, String payWay) {
                // The third-party way is used only when its app is installed and the name matches,
                // case-insensitively; e.g. "wechatquick" with the app present selects type 256,
                // and "AlipayQuick" selects 128.
                if ((ThirdPayUtils.INSTANCE.isWXpayInstalled() && "WechatQuick".equalsIgnoreCase(payWay)) ||
                        (PackageUtils.isAlipayLocalInstalled() && "AlipayQuick".equalsIgnoreCase(payWay))) {
                    cacheBean.updateThirdAuthorizeState(8, true);
                    if (payWay.equalsIgnoreCase("WechatQuick")) {
                        cacheBean.selectedPayInfo.selectPayType = 256;
                    } else if (payWay.equalsIgnoreCase("AlipayQuick")) {
                        cacheBean.selectedPayInfo.selectPayType = 128;
                    }
                    // false submits with an empty discount model instead of the displayed
                    // discount.
                    requestFastPaySubmitService(false);
                } else {
                    AlertUtils.showErrorInfo(FastPayActivity.this, "网络不给力，请重试！", "知道了", "TAG_FINGER_OPEN_FAIL_DIALOG", new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            PayHalfFragmentUtil.INSTANCE.showHalfHomeFragment(getSupportFragmentManager());
                        }
                    });
                }
            }

            @Override
            public void submitFastPayment(FastPayCacheBean cacheBean) {
                // Without a ticket password, a type that needs password verification or a selected
                // wallet sends the user to set a password and stops the submit; other types go on.
                if (!mCacheBean.accountInfoModel.getHasSetTicketPassword()) {
                    FastPayUtils fastPayUtils = FastPayUtils.INSTANCE;
                    if (!fastPayUtils.isPayTypeNotNeedVerifyPassword(mCacheBean.selectedPayInfo.selectPayType) || fastPayUtils.isWalletSelected(cacheBean)) {
                        goToSetPayPassword(mCacheBean.selectedPayInfo.selectPayType);
                        return;
                    }
                }
                // The 1024 bit selects the take-spend data: with selectPayType 1026, 1026 & 1024 =
                // 1024, so mCacheBean is replaced before submitting.
                if ((mCacheBean.selectedPayInfo.selectPayType & 1024) == 1024) {
                    mCacheBean = FastPayUtils.INSTANCE.createSubmitTakeSpendData(mCacheBean);
                }
                // The third-party authorization state at index 8 follows whether the selected way
                // is third-party.
                cacheBean.updateThirdAuthorizeState(8, FastPayOperateUtil.selectPayWayIsThird(mCacheBean));
                requestFastPaySubmitService();
            }

            @Override
            public void fastPayExceptionOperate() {
                cancelFastPayOperate(mCacheBean);
                FastPayActivity.this.finish();
            }

            @Override
            public void handlePreSelectPayWayException() {
                // Mirrors bind result case 8: no card and no usable third-party way leads to the
                // bind-card prompt or the exception dialog, otherwise an error message returns to
                // the payment view.
                if (!mCacheBean.cardBinded && !FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean)) {
                    if (FastPayOperateUtil.isSupportBindBankCard(mCacheBean)) {
                        MiniPayErrorUtil.showCardUnusableDialog(FastPayActivity.this, getString(R.string.pay_bind_card_hint), new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        ArrayList<Integer> steps = new ArrayList<>();
                                        steps.add(1001);
                                        steps.add(1003);
                                        stepsManager.insertSteps(steps);
                                        if (stepsManager.getCurrentStepInstance() != null) {
                                            stepsManager.getCurrentStepInstance().finishStep();
                                        }
                                    }
                                },
                                new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        FastPayActivity.this.finish();
                                    }
                                });
                    } else {
                        FastPayActivity.this.showFastPayException();
                    }
                } else {
                    AlertUtils.showErrorInfo(FastPayActivity.this, StringUtil.isEmpty(errorInfo) ?
                            getString(R.string.pay_change_pay_way_please) : errorInfo, getString(R.string.pay_submit_fail_ok),
                            "MiniPayErrorDialog", new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    FastPayActivity.this.showFastPayView();
                                }
                            });
                }
            }
        };
    }

    public FastPayOperateUtil.OnFastPayOperateListener mOnFastPayOperateListener;


    /**
     * Dialog action that marks the selected card with status 2 and submits again with the
     * displayed discount; the private constructor means only this activity creates it, through
     * DefaultConfig.requestPayCallback.
     */
    public class requestFastPaySubmitCallback implements CtripDialogHandleEvent {
        private requestFastPaySubmitCallback() {
        }

        @Override
        public void callBack() {
            mCacheBean.selectedPayInfo.wrapSelectedCardModel.setCardStatus(2);
            requestFastPaySubmitService(true);
        }
    }

    /**
     * Default submit that uses the displayed discount.
     */
    private void requestFastPaySubmitService() {
        requestFastPaySubmitService(true);
    }

    /**
     * Builds the submit model and discount for mCacheBean, then sends the submit request and
     * routes its outcomes through a FastPaySubmitHandler configured with DefaultConfig.
     */
    private void requestFastPaySubmitService(boolean needDiscount) {
        mCacheBean.orderSubmitPaymentModel = getOrderSubmitModel();
        if (needDiscount) {
            mCacheBean.requestDiscountModel = mCacheBean.displayDiscountModel;
        } else {
            mCacheBean.requestDiscountModel = new PDiscountInformationModel();
        }
        FastPayUtils fastPayUtils = FastPayUtils.INSTANCE;
        LoadingProgressListener listener = fastPayUtils.getLoadingProgressListener(mCacheBean, getSupportFragmentManager(), false);
        // The fragment manager is passed to the request only when no loading listener was
        // obtained; otherwise null is passed.
        FragmentManager fragmentManager = null;
        if (listener == null) {
            fragmentManager = getSupportFragmentManager();
        }
        final FastPaySubmitHandler fastPaySubmitHandler = new FastPaySubmitHandler(new DefaultConfig());
        fastPaySubmitHandler.setFastPaymentListener(new FastPaySubmitHandler.FastPaySubmitCallback() {
            @Override
            public void reloadFastPay() {
                // 2115 makes the commit step's postProcess insert and run the 11003 list.
                inputPasswordAndCommitPayStep.setStatus(2115);
                inputPasswordAndCommitPayStep.handleResult(null);
            }

            @Override
            public void processSetPwd() {
                goToSetPayPassword(mCacheBean.selectedPayInfo.selectPayType);
            }

            @Override
            public void processThirdJump(@NotNull String signType) {
                if ("WechatQuick".equalsIgnoreCase(signType)) {
                    // The status set here tells updateSetp, on return from the third-party app,
                    // which sign status to query: 2117 for WechatQuick, 2119 for AlipayQuick.
                    stepsManager.getCurrentStepInstance().setStatus(2117);
                } else if ("AlipayQuick".equalsIgnoreCase(signType)) {
                    stepsManager.getCurrentStepInstance().setStatus(2119);
                    // With fastPayResult 67 a controller is registered under the IAliPayController
                    // class name; a local result of 0 reports success directly and clears the jump
                    // flag so the resume handler skips its status query.
                    if(mCacheBean.fastPayResult == 67){
                        GlobalDataController.putPayController(new IAliPayController() {
                            @Override
                            public void alipayLocalResult(int payResult) {
                                stepsManager.isJumpToOtherPage = false;
                                if (payResult == 0) {
                                    makeSuccessCallback();
                                }
                            }

                            @NotNull
                            @Override
                            public HashMap<String, String> getLogTraceMap() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("requestId", mCacheBean.orderInfoModel.payOrderCommModel.getRequestId()+"");
                                map.put("orderId", mCacheBean.orderInfoModel.payOrderCommModel.getOrderId()+"");
                                map.put("merchantId", mCacheBean.orderInfoModel.payOrderCommModel.getMerchantId());
                                return map;
                            }
                        }, IAliPayController.class.getName());

                    }
                }
                // Set after the status for every sign type, so the next onResume calls updateSetp
                // with the status chosen above.
                stepsManager.isJumpToOtherPage = true;
            }

            @Override
            public void handleWeChatCallback(int resultStatus) {
                if (resultStatus == 0) {
                    // The flag check makes the status query run once: whichever of this callback
                    // or onResume comes first clears the flag, and the other finds it cleared.
                    if (stepsManager.isJumpToOtherPage) {
                        stepsManager.isJumpToOtherPage = false;
                        initThirdSignPresenter();
                        mThirdSignPresenter.checkThirdSignStatusAfter("WechatQuick");
                    }
                } else {
                    AlertUtils.showErrorInfo(FastPayActivity.this, "需更新微信至最新版本", "好的", "PAY_EXCEPTION_CODE_WECHAR_UPGRADE", new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            PayHalfFragmentUtil.INSTANCE.showHalfHomeFragment(getSupportFragmentManager());
                        }
                    });
                }
            }
        });
        FastPaySOTPClient.INSTANCE.sendFastPaySubmit(fragmentManager, mCacheBean, null, getString(R.string.pay_loading_default_text),
                fastPaySubmitHandler.getSOTPCallBack(), listener);
    }

    /**
     * Prompts for a payment password and, once it is set, restarts from the 11003 list. Does
     * nothing when the steps manager was never created.
     */
    public void goToSetPayPassword(int payType) {
        if (stepsManager == null) {
            return;
        }
        // The wallet choice is folded into bit 0: payType 256 with the wallet selected stores 257,
        // without it 256.
        mCacheBean.cacheSelectPayType = payType | (mCacheBean.walletData.isSelectedWallet() ? 1 : 0);
        stepsManager.insertSteps(stepsManager.getStepList(11004));
        PayStep steps = stepsManager.getCurrentStepInstance();
        if (steps != null) {
            // 2105 is set on whichever step is current after inserting the 11004 list, so
            // updateSetp recognises the return from the password page.
            steps.setStatus(2105);
        }
        MiniPayErrorUtil.showNotSettingPwdDialog(FastPayActivity.this, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                stepsManager.isJumpToOtherPage = true;
                mCacheBean.bindToPayModel = new BindToPayModel();
                // Both this result callback and onResume call updateSetp; the first to run clears
                // the jump flag and the second does nothing.
                PayJumpUtil.fastPaySetPassword(FastPayActivity.this, result -> {
                    PayHalfFragmentUtil.INSTANCE.showHalfHomeFragment(getSupportFragmentManager());
                    updateSetp();
                });
            }
        }, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                PayHalfFragmentUtil.INSTANCE.showHalfHomeFragment(getSupportFragmentManager());
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent arriving after a start without a cache bean closes the activity instead of
        // running a flow.
        if (mCacheBean == null) {
            PayLogUtil.payLogDevTrace("o_pay_fastpay_newintent_bean_null");
            finish();
        }
    }

    /**
     * Reads the business model stored under FAST_PAY_MODEL_KEY and, when present, its cache bean,
     * then fills device info and the native finger support flag on it.
     */
    private void initVaribles() {
        mFastPaymentBusinessModel = (FastPaymentBusinessModel) (PayDataStore.getValue("FAST_PAY_MODEL_KEY"));
        if (mFastPaymentBusinessModel != null) {
            mCacheBean = mFastPaymentBusinessModel.getFastPayCacheBean();
        }
        if (null != mCacheBean) {
            BaseInfoInitUtil.initDeviceInfo(mCacheBean);
            mCacheBean.accountInfoModel.setNativeSupportFinger(DeviceInfos.Companion.getInstance().isNativeSupportFinger());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: a resumed, visible top fragment that implements
        // IOnKeyBackEvent gets it first, and only if it declines is the base handling run with a
        // synthesized back event.
        if (KeyEvent.KEYCODE_BACK == keyCode && getSupportFragmentManager() != null) {
            List<Fragment> fragments = CtripFragmentExchangeController.getAllFragments(this);
            if (fragments != null && fragments.size() > 0) {
                Fragment mainFgm = fragments.get(fragments.size() - 1);
                if (mainFgm instanceof IOnKeyBackEvent && mainFgm.isResumed() && mainFgm.isVisible()) {
                    if (!((IOnKeyBackEvent) mainFgm).consumeKeyBackEvent()) {
                        super.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    }
                    return true;
                }
            }
            // With no such fragment, back starts the cancel flow; the activity is not finished
            // directly here.
            if (mFastPayDialogManager != null) {
                mFastPayDialogManager.cancelFastPay(FastPayActivity.this, mCacheBean);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume checks whether a page jump has finished and continues the step flow from
        // the status it left.
        updateSetp();
    }

    /**
     * Acts only when a current step exists and the jump flag is set, and clears the flag first so
     * one return is handled once. The current step's status picks the action: 2114 refreshes
     * finger data or shows home, 2116 and 2105 restart with the 11003 list, 2112 waits, 2117 and
     * 2119 query the sign status, anything else finishes.
     */
    private void updateSetp() {
        if (stepsManager.getCurrentStepInstance() != null && stepsManager.isJumpToOtherPage) {
            stepsManager.isJumpToOtherPage = false;
            switch (stepsManager.getCurrentStepInstance().status) {
                case 2114:
                    // Account info is refreshed only when finger pay is both supported and opened;
                    // otherwise the half-screen home is shown at once.
                    if (mCacheBean != null && mCacheBean.accountInfoModel.isNativeSupportFinger()
                            && mCacheBean.accountInfoModel.getHasOpenFingerPay()) {
                        updateAccountInfo();
                        return;
                    }
                    PayHalfFragmentUtil.INSTANCE.showHalfHomeFragment(getSupportFragmentManager());
                    break;
                case 2116:
                case 2105:
                    stepsManager.clearAllFastPaySteps();
                    stepsManager.insertSteps(stepsManager.getStepList(11003));
                    stepsManager.getCurrentStepInstance().finishStep();
                    break;
                case 2112:
                    // Returning from the wallet page is left to its event listener, so the
                    // activity is kept open.
                    return;
                case 2117:
                    preWaitWeChatStatus();
                    break;
                case 2119:
                    initThirdSignPresenter();
                    mThirdSignPresenter.checkThirdSignStatusAfter("AlipayQuick");
                    break;
                default:
                    finish();
            }
        }
    }

    /**
     * 更新账户信息
     */
    private void updateAccountInfo() {
        // Refreshes account info and recomputes willUseFingerPay, forcing it false on a non-zero
        // result or a failure; every path then shows the half-screen home.
        final PaySOTPCallback callback = new PaySOTPCallback<GetAccountInfoResponse>() {
            @Override
            public void onSucceed(@NotNull GetAccountInfoResponse responseGetAccountInfo) {

                if (responseGetAccountInfo.result != 0) {
                    mCacheBean.willUseFingerPay = false;
                } else {
                    mCacheBean.willUseFingerPay = mCacheBean.accountInfoModel.isNativeSupportFinger()
                            && mCacheBean.accountInfoModel.getHasOpenFingerPay();
                }
                PayHalfFragmentUtil.INSTANCE.showHalfHomeFragment(getSupportFragmentManager());
            }

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError sotpError) {
                mCacheBean.willUseFingerPay = false;
                PayHalfFragmentUtil.INSTANCE.showHalfHomeFragment(getSupportFragmentManager());
            }
        };
        LogTraceViewModel logTraceViewModel = new LogTraceViewModel(mCacheBean.orderInfoModel.payOrderCommModel.getOrderId(),
                mCacheBean.orderInfoModel.payOrderCommModel.getRequestId(),
                mCacheBean.busType,
                mCacheBean.orderInfoModel.payOrderCommModel.getMerchantId(),
                mCacheBean.orderInfoModel.payOrderCommModel.getPayToken());
        PayBusinessSOTPClient.INSTANCE.sendGetAccountInfoForFastPay(logTraceViewModel, mCacheBean.orderInfoModel.payOrderCommModel.getPayToken(), mCacheBean.ctripPaymentDeviceInfosModel,
                mCacheBean.accountInfoModel, false, callback, getSupportFragmentManager());
    }

    @Override
    public void onDestroy() {
        // Listeners and static pay data are released here, whether or not the flow finished
        // normally.
        super.onDestroy();
        PayRuleDataSaver.INSTANCE.clearPayRules();
        PayCQIManager.unRegister("wallet_order_deduction");
        CtripEventCenter.getInstance().unregister("CALL_PAY_EVENT_ID", "doPayOperation");
        PayBussinessCommonUtil.INSTANCE.clearAllPayStaticData();
        if (mCacheBean != null) {
            CtripPageExchangeModel.removePageCacheBean(mCacheBean);
        }
    }

    /**
     * Gives FastPaySubmitHandler access to this activity's cache bean, dialog manager and
     * callbacks; every result it reports goes through inputPasswordAndCommitPayStep.
     */
    public class DefaultConfig implements FastPaySubmitHandler.FastPaySubmitConfig {

        @Nullable
        @Override
        public CtripBaseActivity getContext(){
            return FastPayActivity.this;
        }

        @Override
        public boolean consumeBackToOriginPage() {
            // Returns true only for a pre-selected submit, after reporting a cancel, or finishing
            // the activity when no operate listener exists; otherwise the handler keeps its own
            // back handling.
            boolean isSubmitType = false;
            if(mPreSelectPayWayPresenter != null && mPreSelectPayWayPresenter.isPreSelectedSubmitPayment()){
                if(mOnFastPayOperateListener != null){
                    mOnFastPayOperateListener.cancelFastPayOperate(mCacheBean);
                }else{
                    finish();
                }
                isSubmitType = true;
            }
            return isSubmitType;
        }

        @Nullable
        @Override
        public CtripDialogHandleEvent requestPayCallback() {
            return new requestFastPaySubmitCallback();
        }

        @Nullable
        @Override
        public FastPayCacheBean getCacheBean() {
            return mCacheBean;
        }

        @Override
        public void successCallback() {
            FastPayCallBackUtils.INSTANCE.makeSuccessCallBack(FastPayActivity.this, inputPasswordAndCommitPayStep, mCacheBean);
        }

        @Override
        public void successSubmittedCallback() {
            FastPayCallBackUtils.INSTANCE.makeSuccessSubmittedCallBack(FastPayActivity.this, inputPasswordAndCommitPayStep,
                    mCacheBean.payResultModel, mCacheBean.thirdAutState);
        }

        @Override
        public void errorCallback(@NotNull String errorInfo, int errorCode) {
            FastPayCallBackUtils.INSTANCE.makeErrorCallBack(FastPayActivity.this, inputPasswordAndCommitPayStep, errorInfo, errorCode, mCacheBean.payResultModel);
        }

        @Nullable
        @Override
        public FastPayDialogManager getFastPayDialogManager() {
            return mFastPayDialogManager;
        }

        @Override
        public void makeRequestPayment() {
            requestFastPaySubmitService();
        }
    }


    /**
     * Single-button error dialog whose action reports a cancel and closes the activity through
     * fastPayExceptionOperate.
     */
    private void showFastPayException() {
        AlertUtils.showSingleButtonExcute(this,
                getString(R.string.pay_fast_pay_server_error), getString(R.string.pay_determine), new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        mOnFastPayOperateListener.fastPayExceptionOperate();
                    }
                });
    }


    /**
     * Builds the shared sign callback once and reuses it afterwards. A sign result submits only
     * when isSigned is true; null or false does nothing, and a failure returns to the half-screen
     * home.
     */
    private ThirdSignCallback attachThridSignCallBack() {
        if (commonThirdSignCallBack == null) {
            commonThirdSignCallBack = new ThirdSignCallback() {
                @Override
                public void paymentSigned(@NotNull final String signWay, @Nullable final Boolean isSigned) {
                    if (isSigned != null && isSigned) {
                        FastPayActivity.this.submitFastPay();
                    }

                }

                @Override
                public void paymentSignFailed(@NotNull String signType) {
                    PayHalfFragmentUtil.INSTANCE.showHalfHomeFragment(getSupportFragmentManager());
                }

                @Override
                public void goToSelectPayWayPage() {
                    FastPayUtils.INSTANCE.go2FastPayChangeCardHalfFragment(getSupportFragmentManager(), mCacheBean, 1, null);
                }

                @Override
                public void sendSuccessCallback() {
                    makeSuccessCallback();
                }

                @Override
                public void jumpToRegularPay() {
                    makeJumpToRegularPay();
                }
            };
        }
        return commonThirdSignCallBack;
    }

    /**
     * Assigning the shared callback first means initThirdSignPresenter skips its fallback callback
     * and attaches this one.
     */
    public void clickThirdPaySign(String signType) {
        mThirdSignCallBack = attachThridSignCallBack();
        initThirdSignPresenter();
        mThirdSignPresenter.clickThirdPaySign(signType);
    }

    public void cancelFastPay() {
        if (mFastPayDialogManager != null) {
            mFastPayDialogManager.cancelFastPay(this, mCacheBean);
        }
    }

    /**
     * Creates the sign presenter once and re-attaches the current callback on later calls. A
     * fallback callback is created only when none exists and the fast pay view is not shown; it
     * submits on any sign result and reports a cancel on failure.
     */
    private void initThirdSignPresenter() {
        if (this.mThirdSignCallBack == null && !mCacheBean.isShowFastPayView) {
            this.mThirdSignCallBack = new ThirdSignCallback() {
                @Override
                public void paymentSigned(@NotNull String signWay, @Nullable Boolean isSigned) {
                    FastPayActivity.this.submitFastPay();
                }

                @Override
                public void paymentSignFailed(@NotNull String signType) {
                    FastPayCallBackUtils.INSTANCE.makeCancelCallBack(FastPayActivity.this, inputPasswordAndCommitPayStep, mCacheBean);
                }

                @Override
                public void goToSelectPayWayPage() {

                }

                @Override
                public void sendSuccessCallback() {
                    makeSuccessCallback();
                }

                @Override
                public void jumpToRegularPay() {
                    makeJumpToRegularPay();
                }
            };
        }
        if (this.mThirdSignPresenter == null) {
            this.mThirdSignPresenter = new FastPayThirdStatusPresenter(mCacheBean);
            this.mThirdSignPresenter.attachCallBack(this.mThirdSignCallBack);
            this.mThirdSignPresenter.attachView(new IThirdStatus() {
                @Override
                public void request2Sign(@NotNull String signType) {
                    // A sign request from the presenter goes through fastPayOpenThirdPayWithHold,
                    // which checks the app is installed and submits without discount.
                    if (mOnFastPayOperateListener != null) {
                        mOnFastPayOperateListener.fastPayOpenThirdPayWithHold(mCacheBean, signType);
                    }
                }

                @Nullable
                @Override
                public FragmentActivity getContext() {
                    return FastPayActivity.this;
                }
            });
        } else {
            this.mThirdSignPresenter.attachCallBack(this.mThirdSignCallBack);
        }
    }

    public void goBindCard() {
        if (mOnFastPayOperateListener != null) {
            mOnFastPayOperateListener.fastPayBindCardOperate(mCacheBean);
        }
    }

    public void submitFastPay() {
        if (mOnFastPayOperateListener != null) {
            mOnFastPayOperateListener.submitFastPayment(mCacheBean);
        }
    }

    public void makeJumpToRegularPay() {
        FastPayCallBackUtils.INSTANCE.jumpToRegularyPayCallBack(this, inputPasswordAndCommitPayStep, mCacheBean);
    }

    public void makeSuccessCallback() {
        FastPayCallBackUtils.INSTANCE.makeSuccessCallBack(this, inputPasswordAndCommitPayStep, mCacheBean);
    }

    public void preSelectPayWayException() {
        if (mOnFastPayOperateListener != null) {
            mOnFastPayOperateListener.handlePreSelectPayWayException();
        }
    }

    private void showFastPayView() {
        FastPayManager.INSTANCE.goFastPay(this, mCacheBean);
    }


    /**
     * Builds the submit model from clone_2() of the order info plus the order id and business
     * type; called on each submit so the model reflects the order as it is then.
     */
    private OrderSubmitPaymentModel getOrderSubmitModel() {
        OrderSubmitPaymentModel submitPaymentModel = new OrderSubmitPaymentModel();
        submitPaymentModel.orderInfoModel = mCacheBean.orderInfoModel.clone_2();
        submitPaymentModel.orderID = mCacheBean.orderInfoModel.payOrderCommModel.getOrderId();
        submitPaymentModel.businessTypeEnum = mCacheBean.busType;
        return submitPaymentModel;
    }
}
