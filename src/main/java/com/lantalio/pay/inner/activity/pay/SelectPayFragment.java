/*
 * Drives the normal cashier's pay-method selection screen: it builds a MainUI over the inflated
 * view, wires its buttons, and turns user actions and server replies into pay steps. A pay-button
 * click validates and collects the pay parameters, then runs the global context's interceptor
 * queue. Network replies arrive in onMsgSearchComplete: a passed before-pay check leads either to
 * a third-party pre-pay request or straight to doPay, and pay-info replies are handed to the
 * refresh logic. Results from launched pages come back through onActivityResult by request code,
 * and pages popped off the stack report back through onPopBackResult. All state is shared through
 * getGlobalContext() and getLogicManager(). The combine-conflict listener registered in
 * onActivityCreated is removed in onDestroy.
 */
package com.lantalio.pay.inner.activity.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.controller.OnCombineConflictListener;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.GetPayInfoResult;
import com.lantalio.pay.inner.data.response.RefreshPayInfoResult;
import com.lantalio.pay.inner.data.response.ThirdPrePayResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.debug.simulation.SimulatePayInfoResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.hybrid.HybridPayInfoResult;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.entity.UpdateOption;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.BankCardPayView;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.Map;

// CHECKSTYLE:OFF

/**
 * 普通收银台 选择支付方式
 */
public class SelectPayFragment extends PayFragment implements TextWatcher, OnCombineConflictListener {

    /**
     * Public tag strings; neither this one nor TAG_LJ is read anywhere in this class.
     */
    public static final String TAG = "SELECT_PAY_FRAGMENT_NORMAL";

    public static final String TAG_LJ = "SELECT_PAY_FRAGMENT_LJ";

    /**
     * Read from the fragment arguments in onCreateView and false when no bundle is given; when
     * true, onActivityCreated at once refreshes pay info with the "balance_on" reason.
     */
    private boolean isLargePayFromMiniToNormal = false;

    /**
     * Created in initViewById and read by nearly every method below, so it has to exist before
     * onActivityCreated wires listeners on its views.
     */
    private MainUI mMainUI;

    @Override
    protected void initViewById() {
        // Built over getView(), which returns the root view only once onCreateView has produced
        // one.
        mMainUI = new MainUI(getGlobalContext(), getView());

        // The QAVUtils instance exists only for this one QAVgetName call and is not kept.
        new QAVUtils(getGlobalContext(), getView()).QAVgetName();

        // Stores both the UI and this fragment on the shared global context, so code holding only
        // that context can reach them.
        getGlobalContext().setLocalUI(mMainUI);
        getGlobalContext().setLocalFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no arguments, the large-pay flag keeps its false default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isLargePayFromMiniToNormal = bundle.getBoolean("isLargePayFromMiniToNormal");
        }
        // Inflates pub_pay_fragment_select_pay through the base class helper that adds a title
        // bar.
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_fragment_select_pay);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These three logic setup calls run before any MainUI building call in this method: LJ pay
        // init, removal of the "OneBankPay" card discount, and filling the fold types.
        getLogicManager().mPayRejectLogic.initLjPay();
        getLogicManager().mBankDiscountLogic.removeCardDiscountInfo("OneBankPay");
        getLogicManager().mPayViewFoldLogic.fillFoldTypes();

        mMainUI.initLoginBtn(this);
        mMainUI.addBizView();
        // The sliding pay area is pinned open when the pay controller asks for it or the cashier
        // is the LJ kind; otherwise MainUI sets up its normal sliding behaviour.
        if (getPayController().alwaysExpandPayArea() || getLogicManager().mPayRejectLogic
                .isLjCashier()) {
            mMainUI.mSlidingLayout.setAlwaysExpanded(true);
        } else {
            mMainUI.initSlidingLayout();
        }
        mMainUI.initDetailViews();
        mMainUI.createPayUI();
        // All three views share SynchronousOnClickListener wrapping this fragment, so their clicks
        // end up in onClick below.
        mMainUI.mPayBtn.setOnClickListener(new SynchronousOnClickListener(this));
        mMainUI.mUnFoldBtn.setOnClickListener(new SynchronousOnClickListener(this));
        mMainUI.mGuaranteeAgreeCb.setOnClickListener(new SynchronousOnClickListener(this));
        mMainUI.setScViewOnScrollListener();
        // The countdown timer and top tip start only after the pay UI has been created.
        getLogicManager().mCountDownLogic.startCountDownTimer();
        getLogicManager().mTopTipLogic.show();

        // Large-pay login validation runs each time this screen's activity is created.
        getLogicManager().mLargePayLogic.validateLoginOnLargePay();

        // Paired with the unregister call in onDestroy; conflicts reported by the pay selector
        // arrive in onCombineConflict.
        getPaySelector().registerCombineConflictListener(this);

        // 从小额免密降级的大额付，回到收银台刷新支付信息
        if (isLargePayFromMiniToNormal) {
            // Same refresh that pop-back result 5 triggers.
            backCashierWithBalanceOn();
        }
    }

    @Override
    public void onClick(View v) {
        // The dispatcher is called first, with this listener, the clicked view and the onClick
        // signature string, before any base or local handling.
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Base handling runs for every view; the branches below only add behaviour for MainUI's
        // own views, matched with equals.
        super.onClick(v);
        if (v.equals(mMainUI.mPayBtn)) {
            // Only a passing strict validation leads to collecting parameters and running the
            // interceptor queue; a failing one stops here with nothing further done.
            if (getViewCollection().payStrictValidate()) {
                getViewCollection().collectPayParam();
                getGlobalContext().generateInterceptorQueue().intercept();
            }
        } else if (v.equals(mMainUI.mLoginItemView)) {//login button pressed
            LogEngine.log(getContext(), "SelectPayFragment", "loginButtonPressed");
            mMainUI.setDetailGone();
            // Either login path reports back through onActivityResult under its request code,
            // where code 3 refreshes pay info and code 2 may rebuild it from returned JSON.
            if (getLogicManager().mHybridCashierLogic.isHybridCashier() || isSimulateCashier()) {
                // request code 3: hybrid/simulate cashier login
                StartComponent.gotoUCFastLoginNormal(this, 3);
            } else {
                // The pay-info request parameters are serialized with fastjson and passed along;
                // case 2 of onActivityResult later parses a GetPayInfoResult from the "jsonData"
                // extra.
                String params = JSON.toJSONString(getLogicManager().mRefreshPayInfoLogic.buildGetPayInfoParam());
                // request code 2: standard cashier login
                StartComponent.gotoUCFastLoginOnPay(this, params, 2);
            }
        } else if (v.equals(mMainUI.mUnFoldBtn)) {//多余的支付方式折叠起来，点击时需要全部显示
            LogEngine.getInstance(getGlobalContext()).log("unFoldOtherPayType");
            // Unfolding hides the unfold row, clears the fold list, saves a no-fold flag in the
            // cashier bundle, and then rebuilds the pay list after the fold list has been cleared.
            mMainUI.mUnFoldGroup.setVisibility(View.GONE);
            getLogicManager().mPayViewFoldLogic.clearFoldTypes();
            getGlobalContext().getCashierBundle().saveFlagForNoFoldView();
            mMainUI.createPayUI();

        } else if (v.equals(mMainUI.mGuaranteeAgreeCb)) {//担保协议复选框
            // Copies the checkbox state into the cashier bundle on every click, so both checking
            // and unchecking are recorded.
            getGlobalContext().getCashierBundle().setQuYouBaoCheckFlag(mMainUI.mGuaranteeAgreeCb.isChecked());
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        // Base handling comes first; the guard then drops replies that arrive while the fragment
        // is being removed or is detached, or once the global context is gone or released, because
        // everything below uses them.
        super.onMsgSearchComplete(networkParam);
        if (isRemoving() || isDetached() || getGlobalContext() == null
                || getGlobalContext().isReleased()) {
            return;
        }
        // A reply whose key the controller lists as a before-pay request is checked first; a
        // result flag of 0 means the check passed.
        if (getPayController().containsBeforePayRequest(networkParam.key)) {
            BaseResultData baseResultData = getPayController().beforePayResult(networkParam, this);
            if (baseResultData.flag == 0) {
                if (!getLogicManager().mHybridCashierLogic.isHybridCashier()) {
                    // The "prepay_check_succ" key log is recorded only for non-hybrid cashiers.
                    getGlobalContext().getLogicManager().mRecordKeyLogLogic.doRecordKeyLogRequest("prepay_check_succ");
                }
                // For before-pay keys, networkParam.result is cast to BasePrePayResult.
                BasePrePayResult payResult = (BasePrePayResult) networkParam.result;

                PayInfo.PayTypeInfo singlePayTypeInfo = getPaySelector().getSinglePayTypeInfo() != null ? getPaySelector().getSinglePayTypeInfo() : null;
                // The third-party path needs a selected single pay type with payType "JUMPPAY"
                // whose type mThirdPayLogic accepts; the saved pre-pay result is then used later,
                // when THIRD_PRE_PAY succeeds and calls doPay.
                if (singlePayTypeInfo != null &&
                        singlePayTypeInfo.payType.equals("JUMPPAY") &&
                        getLogicManager().mThirdPayLogic.isThirdPay(singlePayTypeInfo.type)) {//thirdPay
                    getLogicManager().mThirdPayLogic.saveBasePrePayResult(payResult);
                    getLogicManager().mThirdPayLogic.setThirdPayValid(true);
                    getLogicManager().mThirdPayLogic.requestThirdPrePayData();
                } else {//normal pay
                    // The normal path saves the same result but marks third pay as not valid, then
                    // pays at once, using networkParam.ext as the Integer pay type.
                    getLogicManager().mThirdPayLogic.saveBasePrePayResult(payResult);
                    getLogicManager().mThirdPayLogic.setThirdPayValid(false);
                    doPay((Integer) networkParam.ext, payResult);
                }
            } else {
                // A failed check logs the failure and drops the old password from the cashier
                // bundle.
                printPrePayCheckFailedLog(baseResultData);
                getGlobalContext().getCashierBundle().removeOldPwd();
            }
            // The pre-pay finish notice is sent on both outcomes and carries the check flag.
            getGlobalContext().getLogicManager().mCommonLogic.notifyPrePayFinish(baseResultData.flag);
        }

        // Key matching goes on after the before-pay block, so a PayServiceMap key is still routed
        // through this switch.
        if (networkParam.key instanceof PayServiceMap) {
            switch ((PayServiceMap) networkParam.key) {
                case TTS_CARD_BIN:
                    PayInfo.PayTypeInfo payTypeInfo;
                    // ext should carry the PayTypeInfo the card-bin query was made for; a failed
                    // cast or a null value shows a retry toast and ends handling.
                    try {
                        payTypeInfo = (PayInfo.PayTypeInfo) networkParam.ext;
                    } catch (Exception e) {
                        QLog.e(e);
                        payTypeInfo = null;
                    }
                    if (payTypeInfo == null) {
                        showToast("出错了，请重试");
                        return;
                    }

                    CardBinResult cardBinResult = (CardBinResult) networkParam.result;
                    // When flag is true, status 0 with data continues toward the bank-card page
                    // and every other status shows statusmsg; either way the method returns. When
                    // flag is false, the status checks below apply.
                    if (cardBinResult.flag) {
                        if (cardBinResult.status == 0 && cardBinResult.data != null) {

                            // A Visa result is rejected with a "card not supported" alert before
                            // anything is stored.
                            if (getLogicManager().mVisaCardLogic.isVisaCard(cardBinResult)) {
                                qShowAlertMessage("提示", "暂不支持该卡");
                                return;
                            }

                            // The result is stored first, then the current card-bin data is read
                            // back and passed to large-pay validation; a false return stops before
                            // the bank pay page would open.
                            getLogicManager().mCardBinLogic.setMultiCredentialsCardBinResult(cardBinResult);
                            CardBinResult.CardBinData cardBinData = getLogicManager().mCardBinLogic.getCurCardBinData();

                            if (!getLogicManager().mLargePayLogic.validateLargePayOnCardBin(payTypeInfo, cardBinData)) {
                                return;
                            }

                            getLogicManager().mCardBinLogic.startBankPayFragment();

                        } else {
                            qShowAlertMessage(R.string.pub_pay_notice, cardBinResult.statusmsg);
                        }
                        return;
                    } else if (cardBinResult.status == 841) {
                        if (payTypeInfo.type == 6) {
                            ViewHelper.showMultiLineMessage(getContext(), getResources().getString(R.string.pub_pay_notice),
                                    cardBinResult.statusmsg, Utils.assembleSupportBankName(cardBinResult.data.supportBankList));
                        } else {
                            qShowAlertMessage(R.string.pub_pay_notice, cardBinResult.statusmsg);
                        }
                        return;
                    } else if (cardBinResult.status == 502 && getLogicManager().mPayRejectLogic.isLjCashier()) {
                        getLogicManager().mPayRejectLogic.onUnSupportedOnCardBin(cardBinResult.statusmsg);
                        return;
                    }
                    // Generic notice for every other failed card-bin reply; break leaves the
                    // switch and the method ends.
                    qShowAlertMessage(R.string.pub_pay_notice, cardBinResult.statusmsg);
                    break;
                case NAQUHUA_QUERY:
                    // The whole reply is handed to mNaquhuaLogic.
                    getLogicManager().mNaquhuaLogic.naquhuaQuery(networkParam);
                    return;
                case GET_PAYINFO:
                    // Success means bstatus.code 0; Visa cards are removed from the common cards
                    // before the pay info is applied, and a success without data returns quietly.
                    // A nonzero code breaks out with nothing done here.
                    GetPayInfoResult mGetPayInfoResult = (GetPayInfoResult) networkParam.result;
                    if (mGetPayInfoResult.bstatus.code == 0) {//请求成功
                        if (mGetPayInfoResult.data != null && mGetPayInfoResult.data.payInfo != null)
                        {
                            getLogicManager().mVisaCardLogic.deleteVisaFromCommonCardIfNeeded(mGetPayInfoResult.data.payInfo);//处理Visa卡
                            getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnStandardCashier(networkParam, mGetPayInfoResult.data.payInfo);
                        }
                        return;
                    }
                    break;
                case REFRESH_PAYINFO: {
                    RefreshPayInfoResult result = (RefreshPayInfoResult) networkParam.result;
                    // Success needs flag true and the status string "0"; unlike the GET_PAYINFO,
                    // HYBRID_PAYINFO and SIMULATE_PAY_INFO cases, no Visa removal is applied
                    // before the data is passed on.
                    if (result.flag && "0".equals(result.status)) {
                        if (result.data != null) {
                            getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnStandardCashier(networkParam, result.data);
                        }
                        return;
                    }
                    break;
                }
                case HYBRID_PAYINFO: {
                    // Here result.data is the pay info itself, not a wrapper holding payInfo.
                    HybridPayInfoResult result = (HybridPayInfoResult) networkParam.result;
                    if (result.flag && "0".equals(result.status)) {
                        if (result.data != null) {
                            getLogicManager().mVisaCardLogic.deleteVisaFromCommonCardIfNeeded(result.data);
                            getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnStandardCashier(networkParam, result.data);
                        }
                        return;
                    }
                    break;
                }
                case SIMULATE_PAY_INFO: {
                    // Same flag and "0" test as the refresh case, with the pay info nested under
                    // data.payInfo as in GET_PAYINFO.
                    SimulatePayInfoResult result = (SimulatePayInfoResult) networkParam.result;
                    if (result.flag && "0".equals(result.status)) {
                        if (result.data != null && result.data.payInfo != null) {
                            getLogicManager().mVisaCardLogic.deleteVisaFromCommonCardIfNeeded(result.data.payInfo);//处理Visa卡
                            getLogicManager().mRefreshPayInfoLogic.dealWithPayInfoOnStandardCashier(networkParam, result.data.payInfo);
                        }
                        return;
                    }
                    break;
                }
                case GET_REDUCE_AMOUNT:
                    // The reduce-amount reply is handled entirely by the bank discount logic.
                    getLogicManager().mBankDiscountLogic.handleReduceAmountQueryResult(networkParam);
                    return;
                case THIRD_PRE_PAY://三方预付款结果
                    ThirdPrePayResult mThirdPrePayResult = (ThirdPrePayResult) networkParam.result;
                    // flag reports whether the callback call itself worked; status is then
                    // compared as a string against PayState codes.
                    if (mThirdPrePayResult.flag) {
                        //回调接口成功
                        if (String.valueOf(PayState.SUCCESS.getCode()).equals(mThirdPrePayResult.status)) {
                            //支付成功
                            getLogicManager().mThirdPayLogic.setThirdPrePayResult((ThirdPrePayResult) networkParam.result);
                            // The third pre-pay result is stored first because doPay copies
                            // getThirdPrePayResult() into its ActionParam; the pre-pay result
                            // passed is the one saved when the before-pay check passed.
                            doPay((Integer) networkParam.ext, getLogicManager().mThirdPayLogic.getBasePrePayResult());
                        } else if (String.valueOf(PayState.DUPLICATE_PAY.getCode()).equals(mThirdPrePayResult.status)) {
                            //重复支付
                            qShowAlertMessage(R.string.pub_pay_notice, mThirdPrePayResult.statusmsg, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                    // On a duplicate payment, confirming the notice exits the
                                    // cashier, but only if the global context still holds the
                                    // cashier activity.
                                    if (getGlobalContext().getCashierActivity() != null) {
                                        getGlobalContext().getCashierActivity()
                                                .exitCashier();
                                    }
                                }
                            });
                        } else {//支付失败
                            // Any other status counts as a failed payment and only shows
                            // statusmsg.
                            qShowAlertMessage(R.string.pub_pay_notice, mThirdPrePayResult.statusmsg);
                        }
                    } else {//回调接口失败
                        qShowAlertMessage(R.string.pub_pay_notice, mThirdPrePayResult.statusmsg);
                    }
                    // Every THIRD_PRE_PAY outcome returns here.
                    return;
                case LARGE_PAY_REFUND:
                    // Refund and post-pay verify replies are passed whole to their handlers.
                    getGlobalContext().getLogicManager().mLargePayLogic.handleRefundResult(networkParam);
                    return;
                case VERIFY_POST_PAY:
                    getPayController().handlePostPayVerifyResult(getGlobalContext(), networkParam);
                    return;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Base handling runs before the request codes are checked.
        super.onActivityResult(requestCode, resultCode, data);

        // request code 6: refresh the select pay page
        if (requestCode == 6) {
            // Code 6 refreshes whatever the result code is, which is why it is tested before the
            // RESULT_OK filter.
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
            return;
        }
        // Every other code is ignored unless the result is RESULT_OK; the cases below that read
        // extras then use data directly.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: // post pay verify
                // Starts post-pay verify with taskCallback; VERIFY_POST_PAY replies in
                // onMsgSearchComplete are handed to the same controller.
                getPayController().startPostPayVerify(getGlobalContext(), taskCallback);
                break;
            case 2: // standard cashier login
                // After login the login row is hidden; a "simple_pwd_success" value of 3 triggers
                // a full refresh, while any other value, including the -1 default when the extra
                // is missing, takes the JSON path.
                mMainUI.mLoginItemView.setVisibility(View.GONE);
                int loginFlag = data.getIntExtra("simple_pwd_success", -1);
                if (3 == loginFlag) {
                    getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                } else {
                    String resStr = data.getStringExtra("jsonData");
                    if (!TextUtils.isEmpty(resStr)) {
                        try {
                            // A bstatus code other than 0 leaves the pay info as it is; with code
                            // 0 but no pay info, bstatus.des is shown as a toast.
                            GetPayInfoResult response = JSON.parseObject(resStr, GetPayInfoResult.class);
                            if (response.bstatus.code == 0) {
                                if (response.data != null && response.data.payInfo != null) {
                                    // The option sets mCopyCheckState and clears mSaveSimplePwd
                                    // before the new pay info is applied and the pay list is
                                    // redrawn.
                                    UpdateOption opt = new UpdateOption();
                                    opt.mCopyCheckState = true;
                                    opt.mSaveSimplePwd = false;
                                    getGlobalContext().updatePayInfo(response.data.payInfo, opt);
                                    mMainUI.createPayUI();
                                } else {
                                    showToast(response.bstatus.des);
                                }
                            }
                        } catch (Exception e) {
                            // A parse error, or any exception during the update, shows the generic
                            // network-service error toast.
                            showToast(getString(R.string.pub_pay_net_service_error));
                        }
                    }
                }
                break;
            case 3: // hybrid/simulate cashier login
                // Login visibility is updated before the pay-info refresh starts.
                mMainUI.updateLoginVisibility();
                getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                break;
            case 4: // simple password verification
                LogEngine.getInstance(getGlobalContext()).log("Passwod_Page_Result");
                // A "simple_pwd_success" value of 1 only refreshes; otherwise a non-empty token
                // continues the payment, and an empty one refreshes the button text only when
                // "fingerprintInvalidate" is true.
                int isSimplPay = data.getIntExtra("simple_pwd_success", -1);
                if (1 == isSimplPay) {
                    getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                } else {
                    String simplePwdVerifiedToken = data.getStringExtra("simple_pwd_verified_token");
                    // verifyType defaults to 1, so a missing extra counts as non-fingerprint.
                    int verifyType = data.getIntExtra("verifyType", 1);
                    if (!TextUtils.isEmpty(simplePwdVerifiedToken)) {
                        // verify type 2: fingerprint
                        if (verifyType == 2) {
                            getLogicManager().mSimPwdCacheLogic.setFingerprintPay(true);
                            LogEngine.getInstance(getGlobalContext()).log("TouchIDCheckSuccess", "TouchIDCheckSuccess");
                        } else {
                            getLogicManager().mSimPwdCacheLogic.setFingerprintPay(false);
                        }
                        // The fingerprint flag and token are stored, and the button text updated,
                        // before continueToPay runs.
                        getLogicManager().mSimPwdCacheLogic.savePwdToken(simplePwdVerifiedToken);
                        getLogicManager().mPayButtonLogic.setButtonTextGuaranteeOrPay(mMainUI.mPayBtn);
                        continueToPay();
                    } else if (data.getBooleanExtra("fingerprintInvalidate", false)) {
                        getLogicManager().mPayButtonLogic.refreshPayButtonText(mMainUI.mPayBtn);
                    }
                }
                break;
            case 5:
                // Codes 5 and 7 refresh on different "simple_pwd_success" values: 1 for code 5 and
                // 3 for code 7.
                int tag = data.getIntExtra("simple_pwd_success", -1);
                if (1 == tag) {
                    getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                }
                break;
            case 7:
                int result = data.getIntExtra("simple_pwd_success", -1);
                if (3 == result) {
                    getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                }
                break;
            case 8: // fingerprint guide judgement
                // Each fingerprint result is passed whole to mFingerprintLogic.
                getLogicManager().mFingerprintLogic.dealGuideJudgeResult(data);
                break;
            case 9: // fingerprint guide
                getLogicManager().mFingerprintLogic.dealGuideResult(data);
                break;
            case 10: // fingerprint support judgement
                getLogicManager().mFingerprintLogic.dealSupportJudgeResult(data);
                break;
            case 12: // country phone prefix
                // The country-prefix result goes to the NeedFieldPayView kept on the global
                // context; nothing happens if none is stored.
                NeedFieldPayView needFieldPayView = getGlobalContext().getPreNumFieldView();
                if (needFieldPayView != null) {
                    needFieldPayView.handleCountryPreNumResult(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void doPay(int payType, BasePrePayResult mPrePayResult) {
        // Validation runs again here because doPay is also reached from the pre-pay and third
        // pre-pay replies, not only from the pay button.
        if (!getViewCollection().payStrictValidate()) {
            return;
        }

        getViewCollection().collectPayParam();
        // The action carries both the pre-pay result and whatever third pre-pay result the
        // third-pay logic currently holds.
        ActionParam actionParam = new ActionParam();
        actionParam.mPrePayResult = mPrePayResult;
        actionParam.mThirdPrePayResult = getLogicManager().mThirdPayLogic.getThirdPrePayResult();
        doAction(actionParam);

        // The old password is dropped after the action has been dispatched, the same cleanup a
        // failed pre-pay check does.
        getGlobalContext().getCashierBundle().removeOldPwd();
    }

    @Override
    protected void onBeforePayResult(BasePrePayResult mPrePayResult) {

        // Only payErrInfo code "958" is handled; any other code, or no payErrInfo at all, does
        // nothing here.
        BasePrePayData prePayData = mPrePayResult.getPrePayData();
        if (prePayData.payErrInfo != null) {
            if ("958".equals(prePayData.payErrInfo.code)) {

                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setTitle(R.string.pub_pay_notice)
                        .setMessage(prePayData.payErrInfo.msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.pub_pay_sure,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                        // Confirming dismisses the dialog and then refreshes pay
                                        // info with no reason string.
                                        ViewHelper.dismissDialog(dialog);
                                        getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                                    }
                                }).create();
                // Together with setCancelable(false), this leaves the positive button as the only
                // way to close the dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    @Override
    public void doPayAgain(NetworkParam networkParam, PayActionData payActionData) {
        // DO_PAY restarts the before-pay validation with ext as the Integer pay type; BACK_CASHIER
        // refreshes with the "changed_price" reason; any other action is ignored.
        if (payActionData.payAction == PayAction.DO_PAY) {
            startValidateBeforePay((Integer) networkParam.ext);
        } else if (payActionData.payAction == PayAction.BACK_CASHIER) {
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("changed_price");
        }
    }

    @Override
    public void backCashier(NetworkParam networkParam, PayActionData payActionData) {
        // 确定返回时回收银台
        if (payActionData.payAction == PayAction.BACK_CASHIER) {
            // networkParam is not read here, which is why onPayPriceChanged can pass null.
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("changed_price");
        }
    }

    @Override
    public void backCashierWhenNotPay(NetworkParam networkParam, Map<String, Serializable> extMap) {
        // Whether to refresh is decided by the base class helper from the ext map.
        if (shouldRefreshWhenBackCashierNotPay(extMap)) {
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("changed_price");
        }
    }

    /**
     * 使用余额后返回收银台
     */
    public void backCashierWithBalanceOn() {
        // The "balance_on" reason is used both on creation after a large-pay fallback and for
        // pop-back result 5.
        getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("balance_on");
    }

    /**
     * 返回收银台并清空银行卡信息
     */
    public void backCashierWithClearBankCardInfo() {
        // Only the first checked view is examined, and its inputs are cleared only when it is a
        // BankCardPayView.
        if (getViewCollection().getCheckedViews().get(0) instanceof BankCardPayView) {
            ((BankCardPayView) getViewCollection().getCheckedViews().get(0)).clearInputFields();
        }
    }

    /* 支付价格变化时的回调 */
    @Override
    protected void onPayPriceChanged(PayActionData payActionData, double newPrice, TTSPayResult ttsPayResult) {
        // CANCEL_PAY changes nothing. DO_PAY saves and applies the new price, then revalidates
        // with the selected single pay type. BACK_CASHIER saves and applies the price, then
        // refreshes with "changed_price" through backCashier.
        switch (payActionData.payAction) {
            case CANCEL_PAY:
                break;
            case DO_PAY:
                getGlobalContext().getCashierBundle().saveNewPrice(newPrice);
                onRefreshOrderPrice(newPrice);
                startValidateBeforePay(getPaySelector().getSinglePayTypeInfo().type);
                break;
            case BACK_CASHIER:
                getGlobalContext().getCashierBundle().saveNewPrice(newPrice);
                onRefreshOrderPrice(newPrice);
                backCashier(null, payActionData);
                break;
        }
    }

    @Override
    public void onRefreshOrderPrice(double price) {
        // The calculator gets the new price before the loan check runs.
        getPayCalculator().setPrice(price);
        PayInfo.PayTypeInfo info = getLogicManager().mCommonLogic.removeLoanIfNotEnoughToPay(price);
        // When the check returns a pay type, the list is redrawn, and the toast appears only if
        // that type had been checked; the payment-changed notice with null is sent in every case.
        if (info != null) {
            if (info.cIsChecked) {
                showToast("拿去花剩余额度不足以支付，请选择其它支付方式");
            }
            mMainUI.createPayUI();
        }
        getGlobalContext().notifyPaymentChanged(null);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change reruns the lighter payValidate, not the strict one, to enable or
        // disable the pay button.
        mMainUI.mPayBtn.setEnabled(getViewCollection().payValidate());
    }

    @Override
    public boolean startToPay() {
        // The result of MainUI's pay-button click is returned as is.
        return mMainUI.clickPayBtn();
    }

    public void performClickAction(PayInfo.PayTypeInfo info) {
        // The keyboard is hidden before the selection changes, and the middle and bottom views are
        // refreshed after the selector has applied it.
        mActivity.hideSoftInput();
        getPaySelector().performClickAction(info);
        mMainUI.refreshMiddleView();
        mMainUI.refreshBottomView();
    }

    public void refreshBtnOnCardChanged(PayInfo.PayTypeInfo selectedCard) {
        // The button text is refreshed after the change notice; the "Choose_PayType" log is
        // written only when a record could be built for the card.
        getGlobalContext().notifyPaymentChanged(selectedCard);
        getLogicManager().mPayButtonLogic.refreshPayButtonText(mMainUI.mPayBtn);
        CashierInfoRecord record = CashierInfoRecord.getDataRegular(getGlobalContext(), selectedCard);
        if (record != null) {
            LogEngine.getInstance(getGlobalContext()).log("Choose_PayType", record);
        }
    }

    public void onPopBackResult(int resultCode, Map<String, Object> bundle) {
        // Codes 2 to 4 read "network_param", "pay_action_data" or "ext_map" from the bundle and do
        // nothing when it is null; codes 1 and 6 both start a plain refresh.
        switch (resultCode) {
            case 0: // no back
                break;
            case 1: // refresh
                getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                break;
            case 2: // do pay
                if (bundle != null) {
                    NetworkParam networkParam = (NetworkParam) bundle.get("network_param");
                    PayActionData payActionData =
                            (PayActionData) bundle.get("pay_action_data");
                    doPayAgain(networkParam, payActionData);
                }
                break;
            case 3: // back to cashier
                if (bundle != null) {
                    NetworkParam networkParam = (NetworkParam) bundle.get("network_param");
                    PayActionData payActionData =
                            (PayActionData) bundle.get("pay_action_data");
                    backCashier(networkParam, payActionData);
                }
                break;
            case 4: // back to cashier when not paid
                if (bundle != null) {
                    NetworkParam networkParam = (NetworkParam) bundle.get("network_param");
                    // The ext map is cast unchecked from the Object-valued bundle.
                    Map<String, Serializable> extMap = (Map<String, Serializable>) bundle.get("ext_map");
                    backCashierWhenNotPay(networkParam, extMap);
                }
                break;
            case 5: // back to cashier with balance on
                backCashierWithBalanceOn();
                break;
            case 6:
                getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                break;
            case 7: // back to cashier and clear bank card input
                backCashierWithClearBankCardInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Of the TextWatcher callbacks, only onTextChanged does any work; this one and
     * beforeTextChanged are empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    /**
     * Permission results are ignored on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }


    @Override
    public void onCombineConflict() {
        // The toast is shown through QApplication's context rather than the fragment's.
        Toast.makeText(QApplication.getContext(),"余额、礼品卡暂不支持与拿去花、支付宝、微信组合", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onActivityCreated, after base teardown has run.
        getPaySelector().unregisterCombineConflictListener(this);
    }
}
// CHECKSTYLE:ON
