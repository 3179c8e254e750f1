/*
 * Shows the success page after a payment, picks at most one follow-up guide (real-name check,
 * loan, card binding, flash card or fingerprint) and finally hands the payment outcome back to the
 * business side. showPaySuccessPage stores the outcome in fields and in the cashier bundle, works
 * out mGuideType by walking a server-sent guide order and then the default order, and starts a
 * success frame. doGuideLogic later acts on that type: it starts a guide frame, or sends the
 * user-verify request whose reply handleVerifyResult turns into a verification frame. The confirm
 * requests and every dead end finish through backToBiz, which replays the stored type, state and
 * bundle. setTTSPayResult should run before showPaySuccessPage, because the guide config, batch
 * numbers and card-bind data are read from that result first.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.param.CommonCardGuideParam;
import com.lantalio.pay.inner.data.param.GetUserVerifyInfoParam;
import com.lantalio.pay.inner.data.param.LoanGuideConfirmParam;
import com.lantalio.pay.inner.data.param.RealNameConfirmParam;
import com.lantalio.pay.inner.data.param.UserActionCollectParam;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.frame.AlipayRealNameGuideFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardGuideFrame;
import com.lantalio.pay.inner.minipay.view.frame.FlashCardOpenGuideFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayLoanGuideFrame;
import com.lantalio.pay.inner.minipay.view.frame.RealNameInfoConfirmFrame;
import com.lantalio.pay.inner.minipay.view.frame.RealNameInfoConfirmFullScreenFrame;
import com.lantalio.pay.inner.minipay.view.frame.UnifySuccessFrame;
import com.lantalio.pay.inner.minipay.view.frame.UnifySuccessFullFrame;
import com.lantalio.pay.inner.minipay.view.frame.WechatRealNameGuideFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintGuideListener;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaySuccessGuideLogic extends BaseLogic {

    /**
     * Guide codes returned by findGuideInOrder and switched on in doGuideLogic. NOT_GUIDE_TYPE
     * (-1) means no server-driven guide, which makes doGuideLogic fall through to the fingerprint
     * guide or straight back to the business side.
     */
    private static final int NOT_GUIDE_TYPE = -1;
    private static final int REAL_NAME_GUIDE_TYPE = 1;
    private static final int LOAN_GUIDE_TYPE = 2;
    private static final int BIND_CARD_GUIDE_TYPE = 3;
    private static final int FLASHCARD_OPEN_GUIDE_TYPE = 4;
    /**
     * Keys naming each guide in an order list. Entries of the server's guideSort are matched
     * against these with equals, so an unknown key just yields NOT_GUIDE_TYPE and the walk moves
     * on.
     */
    private static final String REALNAME_GUIDE = "memberRealNameGuide";
    private static final String NAQUHUA_GUIDE = "naquhuaGuide";
    private static final String BINDCARD_GUIDE = "bindCardGuide";
    private static final String FLASHCARD_GUIDE = "flashCardGuide";
    /**
     * Default priority, always appended after any server guideSort, so it works as a fallback.
     * With no guideSort, a real-name guide wins over flash card, then loan, then bind card.
     */
    private static final String[] SUGGEST_ORDER = new String[] { REALNAME_GUIDE, FLASHCARD_GUIDE, NAQUHUA_GUIDE, BINDCARD_GUIDE };
    /**
     * Captured by showPaySuccessPage and replayed unchanged by backToBiz; until that call they
     * hold 0, 0 and null.
     */
    private Bundle mBundle;
    private int mPayType;
    private int mPayState;
    /**
     * Success variant code given by the caller. It selects the full-screen or normal success
     * frame, the six-digit password check, the Alipay and WeChat real-name flags, and it is the
     * pay type matched in the loan guide check.
     */
    private int mPaySuccessType = NOT_GUIDE_TYPE;
    private int mGuideType = NOT_GUIDE_TYPE;
    /**
     * Cached by suggestGuideType; the real-name requests later read its token and query URL, so
     * they depend on that call having found a guide.
     */
    private PaySuccessGuide mPaySuccessGuide;
    /**
     * Set by handleVerifyResult only when a verification frame is started;
     * doRequestForConfirmRealNameVerify does nothing while it lacks a certify URL.
     */
    private UserVerifyInfoResult mUserVerifyInfoResult;
    private String mCardIndex;
    private TTSPayResult mTTSPayResult;
    private WechatLocalReceiver mWechatLocalReceiver;

    /**
     * Fields are set before the guide is computed and the frame started, because goToSuccessFrame
     * reads mPaySuccessType and mGuideType must be ready before doGuideLogic runs.
     */
    public void showPaySuccessPage(int payType, int payState, Bundle bundle, int paySuccessType) {
        mPayType = payType;
        mPayState = payState;
        mBundle = bundle;
        mPaySuccessType = paySuccessType;

        // Copying the outcome into the shared cashier bundle lets doAlreadyPaySuccessLogic replay
        // it later, even from a different call path.
        savePayStatusToCashierBundle(payType, payState, bundle);
        mGuideType = suggestGuideType(paySuccessType);
        goToSuccessFrame();
    }

    private void goToSuccessFrame() {
        FrameFragmentAct frameFragment = getLocalFrameFragment();
        // Success codes 1 and 9 get the full-screen frame; every other code gets the normal one.
        if (mPaySuccessType == 1 || mPaySuccessType == 9) {
            frameFragment.startFrame(UnifySuccessFullFrame.class);
        } else {
            frameFragment.startFrame(UnifySuccessFrame.class);
        }
    }

    private void savePayStatusToCashierBundle(int payType, int payState, Bundle bundle) {
        getGlobalContext().getCashierBundle().setCashierPaySuccessTag(true);
        getGlobalContext().getCashierBundle().setPaySuccessType(payType);
        getGlobalContext().getCashierBundle().setPaySuccessState(payState);
        getGlobalContext().getCashierBundle().setPaySuccessBundle(bundle);
    }

    /**
     * Replays the saved result only when the success tag was set by savePayStatusToCashierBundle;
     * otherwise the call does nothing.
     */
    public void doAlreadyPaySuccessLogic() {
        if (getGlobalContext().getCashierBundle().getCashierPaySuccessTag()) {
            getGlobalContext().getPayController().dealPayResult(getGlobalContext().getCashierBundle().getPaySuccessType(),
                    getGlobalContext().getCashierBundle().getPaySuccessState(),
                    getGlobalContext().getCashierBundle().getPaySuccessBundle());
        }
    }

    public void doGuideLogic(boolean isBackWhenNoGuide) {
        if (mGuideType != NOT_GUIDE_TYPE) {
            switch (mGuideType) {
                case REAL_NAME_GUIDE_TYPE:
                    // The real-name guide starts with a network request rather than a frame;
                    // handleVerifyResult picks the frame from the reply. The empty auth code means
                    // no authCode is put on the request.
                    doRequestForUserinfo("", isAlipayRealNameGuide());
                    break;
                case LOAN_GUIDE_TYPE:
                    getLocalFrameFragment().startFrame(PayLoanGuideFrame.class);
                    break;
                case BIND_CARD_GUIDE_TYPE:
                    getLocalFrameFragment().startFrame(CommonCardGuideFrame.class);
                    break;
                case FLASHCARD_OPEN_GUIDE_TYPE:
                    getLocalFrameFragment().startFrame(FlashCardOpenGuideFrame.class);
                    break;
            }
        } else {
            // Without a server guide, the fingerprint guide is tried; if it is not supported and
            // isBackWhenNoGuide is false, the user stays on the current page.
            if (isSupportFingerGuide(mPayType, mPayState)) {
                gotoFingerGuide(isBackWhenNoGuide);
            } else if (isBackWhenNoGuide) {
                backToBiz();
            }
        }
    }

    /**
     * Returns true only when every nested part of randomReduceInfo is present and the reduce
     * amount is non-empty and not the text "0". The check is on the string, so only exactly "0"
     * counts as no reduction.
     */
    public boolean isRandomReduce() {
        // 容错检测
        if (mTTSPayResult == null || mTTSPayResult.randomReduceInfo == null || mTTSPayResult.randomReduceInfo.topTipInfo == null
                || mTTSPayResult.randomReduceInfo.reduceAmountInfo == null || mTTSPayResult.randomReduceInfo.orderAmountInfo == null) {
            return false;
        }
        if (!TextUtils.isEmpty(mTTSPayResult.randomReduceInfo.reduceAmountInfo.amount)
                && !"0".equals(mTTSPayResult.randomReduceInfo.reduceAmountInfo.amount)) {
            return true;
        }
        return false;
    }

    /**
     * 支付成功，是否支持引导指纹
     */
    private boolean isSupportFingerGuide(int payType, int payState) {
        // Requires a six-digit password payment and the fingerprint logic's consent, then accepts
        // either pay type 2 with PayState SUCCESS or type 3 with GuaranteeState GUARANTEE_SUCCESS.
        if (isSixPwdPay(mPaySuccessType) && getLogicManager().mFingerprintLogic.shouldGuide()) {
            if (payType == 2 && payState == PayState.SUCCESS.getCode()) {
                return true;
            }

            if (payType == 3 && payState == GuaranteeState.GUARANTEE_SUCCESS.getCode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否6位支付
     */
    private boolean isSixPwdPay(int payType) {
        // True only when the user owns a simple password and the code is one of 17, 16, 4, 15, 3
        // or 7; any other code returns false.
        return getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned()
                && (payType == 17 || payType == 16 || payType == 4
                        || payType == 15 || payType == 3 || payType == 7);
    }

    /**
     * 引导去设置指纹
     */
    public void gotoFingerGuide(final boolean backWhenNoGuide) {
        // Codes 0, 1 and 2 each report a result and log it; every code, unknown ones included,
        // ends in backToBiz. When no guide is needed, control returns only if backWhenNoGuide is
        // set.
        getLogicManager().mFingerprintLogic.judgeGuideIfNeed(new IFingerprintGuideListener() {
            @Override
            public void onGuideReceive(int code, String msg) {
                switch (code) {
                    case 0:
                        collectGuideResult("finger_open");
                        LogEngine.getInstance(getGlobalContext()).log("logFingerPrint", "guideSuccess");
                        LogEngine.getInstance(getGlobalContext()).log("Guide_TouchID_TurnOn_Success");
                        break;
                    case 1:
                        collectGuideResult("finger_skipped");
                        LogEngine.getInstance(getGlobalContext()).log("logFingerPrint", "guideFailed");
                        break;
                    case 2:
                        collectGuideResult("finger_skipped");
                        LogEngine.getInstance(getGlobalContext()).log("logFingerPrint", "guideSkipped");
                        break;
                    default:
                        break;
                }
                backToBiz();
            }

            @Override
            public void onGuideNotNeeded() {
                if (backWhenNoGuide) {
                    backToBiz();
                }
            }
        });
    }

    /**
     * Sends a user-action report with device and user identity; sessionId is always empty and the
     * reply goes to the shared task callback.
     */
    public void collectGuideResult(String actionName) {
        UserActionCollectParam param = new UserActionCollectParam();
        param.actionName = actionName;
        param.uuid = GlobalEnv.getInstance().getUUID();
        param.sessionId = "";
        param.deviceId = GlobalEnv.getInstance().getGid();
        param.userId = GlobalEnv.getInstance().getUserId();
        param.productId = GlobalEnv.getInstance().getPid();
        param.deviceName = Build.MODEL;
        Request.startRequest(getTaskCallback(), param, PayServiceMap.USER_OPERATION_COLLECT);
    }

    /**
     * Returning true marks the error as handled for the five guide-related services: the user goes
     * back to the business side with a "network request failed" toast. Other keys return false for
     * the caller to handle.
     */
    public boolean onNetError(NetworkParam param) {
        if (param.key == PayServiceMap.GET_USER_VERIFY_INFO || param.key == PayServiceMap.REAL_NAME_CONFIRM
                || param.key == PayServiceMap.LOAN_GUIDE_CONFIRM || param.key == PayServiceMap.COMMON_CARD_BIND_GUIDE_CONFIRM
                || param.key == PayServiceMap.COMMON_CARD_BIND_GUIDE_CANCEL) {
            backToBiz();
            showToast("网络请求失败");
            return true;
        }
        return false;
    }

    /**
     * 回到业务方
     */
    public void backToBiz() {
        // Uses the values stored by showPaySuccessPage, so calling it earlier reports 0, 0 and a
        // null bundle.
        getGlobalContext().getPayController().dealPayResult(mPayType, mPayState, mBundle);
    }

    /**
     * 按优先级，遍历引导，返回是否可以引导，如果不可以，则遍历下一个
     */
    private int findGuideInOrder(int payType, String type) {
        // Maps one order key to its guide code, returning NOT_GUIDE_TYPE when the key is unknown
        // or its guide is not available.
        int resultType = NOT_GUIDE_TYPE;
        if (REALNAME_GUIDE.equals(type)) {
            if (isRealNameGuide(payType)) {
                resultType = REAL_NAME_GUIDE_TYPE;
            }
        } else if (NAQUHUA_GUIDE.equals(type)) {
            if (isNaquhuaGuide(payType)) {
                resultType = LOAN_GUIDE_TYPE;
            }
        } else if (BINDCARD_GUIDE.equals(type)) {
            if (isBindCardGuide()) {
                resultType = BIND_CARD_GUIDE_TYPE;
            }
        } else if (FLASHCARD_GUIDE.equals(type)) {
            if (isFlashCardOpenGuide()) {
                resultType = FLASHCARD_OPEN_GUIDE_TYPE;
            }
        }
        return resultType;
    }

    /**
     * 按前面的优先级，找到最有可能需要引导的请求的类型，即type
     */
    private int suggestGuideType(int payType) {
        // Example: guideSort ["bindCardGuide"] gives orders [bindCard, realName, flashCard,
        // naquhua, bindCard]. If bindcardGuide is present, 3 is returned at once; if not, the
        // default order is tried. Repeated keys are simply checked again.
        mPaySuccessGuide = getPaySuccessGuide();
        List<String> orders = new ArrayList<>();

        //1、先看中间层在paySucessGuide下面是否返回了guideSort，如果有，以这个为准，
        // 如果没有，则按照默认SUGGEST_ORDER为准
        if (mPaySuccessGuide != null && !ArrayUtils.isEmpty(mPaySuccessGuide.guideSort)) {
            orders.addAll(mPaySuccessGuide.guideSort);
        }
        orders.addAll(Arrays.asList(SUGGEST_ORDER));

        //2、再遍历orders，看那个guide是可以引导的（如果不可以，那么遍历下一个），
        // 返回type，这样就可以定制了，也不影响原来的顺序
        for (String order : orders) {
            int type = findGuideInOrder(payType, order);
            if (type != NOT_GUIDE_TYPE) {
                return type;
            }
        }
        return NOT_GUIDE_TYPE;
    }

    private boolean isRealNameGuide(int payType) {
        // Needs isNeedGuide to be exactly "true" and a non-empty realNameInfoQueryUrl, the URL
        // that doRequestForUserinfo later posts to.
        if (mPaySuccessGuide == null) {
            return false;
        }
        boolean result = false;
        PaySuccessGuide.RealNameGuide realNameGuide = mPaySuccessGuide.memberRealNameGuide;
        if (realNameGuide != null && "true".equals(realNameGuide.isNeedGuide)
                && !TextUtils.isEmpty(realNameGuide.realNameInfoQueryUrl)) {
            result = true;
        }
        return result;
    }

    private boolean isNaquhuaGuide(int payType) {
        boolean result = false;
        // Reads the loan guide from the data source's payThrough, not from mPaySuccessGuide. The
        // pay type is matched as text, so pay type 16 matches a supportPayTypes entry of "16".
        if (getDataSource() == null || getDataSource().getPayThrough() == null || getDataSource().getPayThrough().paySuccesGuide == null) {
            return result;
        }
        PaySuccessGuide.NaquhuaGuide naquhuaGuide = getDataSource().getPayThrough().paySuccesGuide.naquhuaGuide;
        if (naquhuaGuide != null && "true".equals(naquhuaGuide.isNeedGuide)
                && !TextUtils.isEmpty(naquhuaGuide.confirmOpenNqhUrl) && naquhuaGuide.guideActivateData != null
                && !ArrayUtils.isEmpty(naquhuaGuide.supportPayTypes) && naquhuaGuide.supportPayTypes.contains(String.valueOf(payType))) {
            result = true;
        }
        return result;
    }

    private boolean isFlashCardOpenGuide() {
        // Presence of the flash card block alone enables this guide; none of its fields are
        // checked.
        if (mPaySuccessGuide != null && mPaySuccessGuide.flashCardGuide != null) {
            return true;
        }
        return false;
    }

    private boolean isBindCardGuide() {
        // Presence of the bind card block alone enables this guide; the request methods later read
        // its URLs and cardConfusion.
        if (mPaySuccessGuide != null && mPaySuccessGuide.bindcardGuide != null) {
            return true;
        }
        return false;
    }

    /**
     * Same request with the Alipay page flag set to false.
     */
    public void doRequestForUserinfo(String authCode) {
        doRequestForUserinfo(authCode, false);
    }

    /**
     * 请求认证页面信息
     */
    @SuppressWarnings("deprecation")
    public void doRequestForUserinfo(String authCode, boolean isAlipayPage) {
        // Reads the token and query URL from mPaySuccessGuide, so it relies on suggestGuideType
        // having found a real-name guide. The flag is sent as "true" or "false" and read back from
        // this param in handleVerifyResult.
        GetUserVerifyInfoParam param = new GetUserVerifyInfoParam();
        param.token = mPaySuccessGuide.token;
        param.userId = UCUtils.getInstance().getUserid();
        if (!TextUtils.isEmpty(authCode)) {
            param.authCode = authCode;
        }

        param.alipayFPage = String.valueOf(isAlipayPage);

        NetworkParam netParam = Request.getRequest(param, PayServiceMap.GET_USER_VERIFY_INFO);
        netParam.dataBuilder = PayDataBuilder.createDataBuilder(netParam, mPaySuccessGuide.memberRealNameGuide.realNameInfoQueryUrl, true, true);
        // ext carries the selected single pay type along with the request.
        netParam.ext = getPaySelector().getSinglePayTypeInfo().type;
        netParam.progressMessage = "正在获取数据...";

        // The blocking request is started only when the local fragment is attached to a fragment
        // manager; otherwise nothing is sent and no reply arrives.
        if (getLocalFragment() != null && getLocalFragment().getFragmentManager() != null) {
            Request.startRequest(getTaskCallback(), netParam, RequestFeature.BLOCK);
        }
    }

    /**
     * 诸如ttsPay等接口都会返回paySuccessGuide字段，在此统一获取
     */
    public PaySuccessGuide getPaySuccessGuide() {
        // Precedence: the TTS pay result, then the third-party prepay result if third pay is
        // valid, else the base prepay data. If the chosen source has no guide the result is null;
        // a valid third pay never falls back to base prepay.
        PaySuccessGuide paySuccessGuide = null;
        if (mTTSPayResult != null && mTTSPayResult.paySuccessGuide != null) {
            paySuccessGuide = mTTSPayResult.paySuccessGuide;
        } else if (getLogicManager().mThirdPayLogic.isThirdPayValid()) {
            if (getLogicManager().mThirdPayLogic.getThirdPrePayResult() != null
                    && getLogicManager().mThirdPayLogic.getThirdPrePayResult().paySuccessGuide != null) {
                paySuccessGuide = getLogicManager().mThirdPayLogic.getThirdPrePayResult().paySuccessGuide;
            }
        } else {
            if (getLogicManager().mThirdPayLogic.getBasePrePayResult() != null && getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData() != null
                    && getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData().paySuccessGuide != null) {
                paySuccessGuide = getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData().paySuccessGuide;
            }
        }
        return paySuccessGuide;
    }

    /**
     * 获取网关批次号
     */
    private String getGatewayBatchNo() {
        // Same source precedence as getPaySuccessGuide, with the TTS batchNo first; null when the
        // chosen source has no non-empty value.
        String gatewayBatchNo = null;
        if (mTTSPayResult != null && !TextUtils.isEmpty(mTTSPayResult.batchNo)) {
            gatewayBatchNo = mTTSPayResult.batchNo;
        } else if (getLogicManager().mThirdPayLogic.isThirdPayValid()) {
            if (getLogicManager().mThirdPayLogic.getThirdPrePayResult() != null
                    && getLogicManager().mThirdPayLogic.getThirdPrePayResult().payInfo != null
                    && !TextUtils.isEmpty(getLogicManager().mThirdPayLogic.getThirdPrePayResult().payInfo.gatewayBatchNo)) {
                gatewayBatchNo = getLogicManager().mThirdPayLogic.getThirdPrePayResult().payInfo.gatewayBatchNo;
            }
        } else if (getLogicManager().mThirdPayLogic.getBasePrePayResult() != null && getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData() != null
                && getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData().payInfo != null
                && !TextUtils.isEmpty(getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData().payInfo.gatewayBatchNo)) {
            gatewayBatchNo = getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData().payInfo.gatewayBatchNo;
        }
        return gatewayBatchNo;
    }

    /**
     * 获取交易批次号
     */
    private String getTradeBatchNo() {
        // Unlike the gateway number, there is no TTS source here, only the third-party or base
        // prepay info; null when neither applies.
        String tradeBatchNo = null;
        if (getLogicManager().mThirdPayLogic.isThirdPayValid()) {
            if (getLogicManager().mThirdPayLogic.getThirdPrePayResult() != null
                    && getLogicManager().mThirdPayLogic.getThirdPrePayResult().payInfo != null
                    && !TextUtils.isEmpty(getLogicManager().mThirdPayLogic.getThirdPrePayResult().payInfo.tradeBatchNo)) {
                tradeBatchNo = getLogicManager().mThirdPayLogic.getThirdPrePayResult().payInfo.tradeBatchNo;
            }
        } else if (getLogicManager().mThirdPayLogic.getBasePrePayResult() != null && getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData() != null
                && getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData().payInfo != null
                && !TextUtils.isEmpty(getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData().payInfo.tradeBatchNo)) {
            tradeBatchNo = getLogicManager().mThirdPayLogic.getBasePrePayResult().getPrePayData().payInfo.tradeBatchNo;
        }
        return tradeBatchNo;
    }

    public void doRequestForConfirmRealNameVerify(UserVerifyInfoResult.UserInfo userInfo) {
        // Without a certify URL from an earlier verify-info reply there is nowhere to post, so it
        // returns silently.
        if (mUserVerifyInfoResult == null || mUserVerifyInfoResult.data == null || TextUtils.isEmpty(mUserVerifyInfoResult.data.certifyUrl)) {
            return;
        }

        RealNameConfirmParam param = new RealNameConfirmParam();
        param.token = mPaySuccessGuide.token;
        param.userId = UCUtils.getInstance().getUserid();
        // A null userInfo sends only the token and user id; identityType is copied only when
        // present.
        if (userInfo != null) {
            param.name = userInfo.name;
            param.identityCode = userInfo.identityCode;
            if (userInfo.identityType != null) {
                param.identityType = userInfo.identityType.value;
            }
        }

        NetworkParam netParam = Request.getRequest(param, PayServiceMap.REAL_NAME_CONFIRM);
        netParam.dataBuilder = PayDataBuilder.createDataBuilder(netParam, mUserVerifyInfoResult.data.certifyUrl, true, true);
        netParam.ext = getPaySelector().getSinglePayTypeInfo().type;
        netParam.progressMessage = "正在获取数据...";
        Request.startRequest(getTaskCallback(), netParam, RequestFeature.BLOCK);
    }

    public void doRequestForConfirmLoanGuide() {
        LoanGuideConfirmParam param = new LoanGuideConfirmParam();
        param.userId = UCUtils.getInstance().getUserid();
        // Either batch number may be null when no source provides one.
        param.gatewayBatchNo = getGatewayBatchNo();
        param.tradeBatchNo = getTradeBatchNo();

        NetworkParam netParam = Request.getRequest(param, PayServiceMap.LOAN_GUIDE_CONFIRM);
        // The URL comes from the same data source block that isNaquhuaGuide checked, so this call
        // belongs after that guide was chosen.
        netParam.dataBuilder = PayDataBuilder.createDataBuilder(netParam,
                getDataSource().getPayThrough().paySuccesGuide.naquhuaGuide.confirmOpenNqhUrl, true);
        netParam.ext = getPaySelector().getSinglePayTypeInfo().type;
        netParam.progressMessage = "正在获取数据...";
        Request.startRequest(getTaskCallback(), netParam, RequestFeature.BLOCK);
    }

    public void doRequestCommonCardBindConfirm(boolean isConfirm) {
        CommonCardGuideParam param = new CommonCardGuideParam();
        // All values come from mTTSPayResult's bind card guide. cardConfusion is sent only on
        // cancel, and isConfirm picks both the service key and the URL.
        param.orderLine = mTTSPayResult.orderLine;
        param.batchNo = mTTSPayResult.batchNo;
        param.userId = UCUtils.getInstance().getUserid();
        if (!isConfirm) {
            param.cardConfusion = mTTSPayResult.paySuccessGuide.bindcardGuide.cardConfusion;
        }

        NetworkParam netParam = Request.getRequest(param, isConfirm ? PayServiceMap.COMMON_CARD_BIND_GUIDE_CONFIRM : PayServiceMap.COMMON_CARD_BIND_GUIDE_CANCEL);
        netParam.dataBuilder = PayDataBuilder.createDataBuilder(netParam,
                isConfirm ? mTTSPayResult.paySuccessGuide.bindcardGuide.confirmBindcard.url : mTTSPayResult.paySuccessGuide.bindcardGuide.cancelBindcard.url,
                true, true);
        netParam.ext = getPaySelector().getSinglePayTypeInfo().type;
        netParam.progressMessage = "正在获取数据...";
        Request.startRequest(getTaskCallback(), netParam, RequestFeature.BLOCK);
    }

    public void handleVerifyResult(UserVerifyInfoResult result, NetworkParam param) {
        // The Alipay flag comes back from the original request param rather than from a field, so
        // each reply is matched to how its own request was sent.
        GetUserVerifyInfoParam verifyInfoParam = (GetUserVerifyInfoParam) param.param;
        boolean isAlipayPage = Boolean.valueOf(verifyInfoParam.alipayFPage);

        // Status "0" tries WeChat first, then the Alipay page, then the generic check. The result
        // is stored before each frame starts, and a non-empty userInfo list selects the
        // full-screen confirm frame.
        if ("0".equals(result.status)) {
            FrameFragmentAct frameManager = getGlobalContext().getLocalFrameFragment();
            if (isWechatRealNameGuide() && result.isWechatPageInfoValid()) {
                setUserVerifyInfoResult(result);
                frameManager.startFrame(WechatRealNameGuideFrame.class);
            } else if (isAlipayPage && result.isAlipayPageInfoValid()) {
                setUserVerifyInfoResult(result);
                frameManager.startFrame(AlipayRealNameGuideFrame.class);
            } else if (result.isVerifyInfoValid()) {
                setUserVerifyInfoResult(result);
                if (!ArrayUtils.isEmpty(result.data.userInfo)) {
                    frameManager.startFrame(RealNameInfoConfirmFullScreenFrame.class);
                } else {
                    frameManager.startFrame(RealNameInfoConfirmFrame.class);
                }
            } else {
                // The failure toast appears only for the Alipay real-name variants when the
                // request was not for the Alipay page; every failure path still returns to the
                // business side.
                if (isAlipayRealNameGuide() && !isAlipayPage) {
                    showToast("实名认证失败");
                }
                backToBiz();
            }
        } else {
            if (isAlipayRealNameGuide() && !isAlipayPage) {
                showToast(result.statusmsg);
            }
            backToBiz();
        }
    }

    public UserVerifyInfoResult getUserVerifyInfoResult() {
        return mUserVerifyInfoResult;
    }

    public void setUserVerifyInfoResult(UserVerifyInfoResult userVerifyInfoResult) {
        mUserVerifyInfoResult = userVerifyInfoResult;
    }

    public String getCardIndex() {
        return mCardIndex;
    }

    public void setCardIndex(String cardIndex) {
        mCardIndex = cardIndex;
    }

    public TTSPayResult getTTSPayResult() {
        return mTTSPayResult;
    }

    public void setTTSPayResult(TTSPayResult result) {
        mTTSPayResult = result;
    }

    public int getPaySuccessType() {
        return mPaySuccessType;
    }

    /**
     * Success codes 5, 12 and 29 count as the Alipay real-name variant; every other code returns
     * false.
     */
    public boolean isAlipayRealNameGuide() {
        if (mPaySuccessType == 5 || mPaySuccessType == 12
                || mPaySuccessType == 29) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isWechatRealNameGuide() {
        // Needs both mini-program API support and success code 8.
        if (getGlobalContext().supportWXMINIPROGRAMAPI() && mPaySuccessType == 8){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Listens on the app-wide local broadcast manager for the WeChat auth action; pair it with
     * unRegisterReceiverForWechat.
     */
    public void registerReceiverForWechat() {
        mWechatLocalReceiver = new WechatLocalReceiver();

        LocalBroadcastManager.getInstance(QApplication.getContext()).registerReceiver(mWechatLocalReceiver,
                new IntentFilter("ACTION_FROM_WECHAT_AUTH"));
    }

    public void unRegisterReceiverForWechat() {
        // Unregisters only when a receiver was created by registerReceiverForWechat.
        if (mWechatLocalReceiver != null) {
            LocalBroadcastManager.getInstance(QApplication.getContext()).unregisterReceiver(mWechatLocalReceiver);
        }
    }

    /**
     * A "status" extra of "0" shows a success toast; any status, missing included, returns to the
     * business side.
     */
    public class WechatLocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String errCode = intent.getStringExtra("status");
            if ("0".equals(errCode)) {
                Toast.makeText(QApplication.getContext(), "实名认证成功", Toast.LENGTH_SHORT).show();
            }
            backToBiz();
        }
    }

    /**
     * Both lifecycle hooks are empty; this logic keeps no resources tied to the cashier lifecycle.
     */
    @Override
    public void onCashierCreate() {
    }

    @Override
    public void onCashierDestroy() {
    }
}
