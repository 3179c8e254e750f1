/*
 * Builds and owns the cashier's control-logic objects. The constructor calls register, which
 * creates each logic, hands it the global context and this manager, fires its create hook when the
 * logic reports that it exists, and appends it to logicList. Other code reaches a specific logic
 * through the public fields, for example mGlobalContext.getLogicManager().mVisaCardLogic.
 * rebuildLogic swaps one field for a fresh instance by reflection and registers that instance as
 * well. release sends the destroy hook to everything in logicList and then empties it.
 */
package com.lantalio.pay.inner.skeleton.global;

import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.BankDiscountLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CardBinLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CardMutexLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CommandLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CommonLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CountDownLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.FingerprintLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.FlashCardGuideLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.HybridCashierLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.HytiveLoanLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.LargePayLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.LoanDirectPayLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.LoanPayVerifyLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.NaquhuaLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.NaquhuaReduceLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.NfcLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PayButtonLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PayDetailLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PayRejectLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PaySuccessGuideLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PayViewFoldLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PayWaySwitchLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PriceChangeLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PwdInputLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.QueryPayResultLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.RecordKeyLogLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.RefreshPayInfoLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.RiskInfoLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.SensorLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.SimPwdCacheLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.SimplePayFoldLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.SixPwdGuideLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.ThirdPayLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.TopTipLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.VisaCardLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.WechatDaifuLogic;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 对支付相应的控制逻辑进行管理
 */
@SuppressWarnings("all")
public class LogicManager {
    // 收银台全局上下文
    private final GlobalContext mGlobalContext;
    // 注册好的收银台控制逻辑列表 （包含重复对象）
    private List<BaseLogic> logicList;
    //************ START 下面依次为收银台的各个控制逻辑 *****************
    public BankDiscountLogic mBankDiscountLogic;
    /**
     * Each logic field below has its own distinct type, which rebuildLogic relies on to match
     * exactly one field by type. All of them stay null until register assigns them, so reading one
     * before the constructor finishes gives null.
     */
    public CardBinLogic mCardBinLogic;
    public CardMutexLogic mCardMutexLogic;
    public CommonLogic mCommonLogic;
    public CountDownLogic mCountDownLogic;
    public FingerprintLogic mFingerprintLogic;
    public FlashCardGuideLogic mFlashCardGuideLogic;
    public HybridCashierLogic mHybridCashierLogic;
    public NaquhuaLogic mNaquhuaLogic;
    public NaquhuaReduceLogic mNaquhuaReduceLogic;
    public PayButtonLogic mPayButtonLogic;
    public PayRejectLogic mPayRejectLogic;
    public PayViewFoldLogic mPayViewFoldLogic;
    public PriceChangeLogic mPriceChangeLogic;
    public PwdInputLogic mPwdInputLogic;
    public RefreshPayInfoLogic mRefreshPayInfoLogic;
    public SimPwdCacheLogic mSimPwdCacheLogic;
    public SimplePayFoldLogic mSimplePayFoldLogic;
    public SixPwdGuideLogic mSixPwdGuideLogic;
    public TopTipLogic mTopTipLogic;
    public VisaCardLogic mVisaCardLogic;
    public SensorLogic mSensorLogic;
    public CommandLogic mCommandLogic;
    public LargePayLogic mLargePayLogic;
    public ThirdPayLogic mThirdPayLogic;
    public PayDetailLogic mPayDetailLogic;
    public HytiveLoanLogic mHytiveLoanLogic;
    public NfcLogic mNfcLogic;
    public RecordKeyLogLogic mRecordKeyLogLogic;
    public PaySuccessGuideLogic mPaySuccessGuideLogic;
    public RiskInfoLogic mRiskInfoLogic;
    public PayWaySwitchLogic mPayWaySwitchLogic;
    public WechatDaifuLogic mWechatDaifuLogic;
    public QueryPayResultLogic mQueryPayResultLogic;
    public LoanPayVerifyLogic mLoanPayVerifyLogic;
    public LoanDirectPayLogic mLoanDirectPayLogic;
    //************ END ************************************

    public LogicManager(GlobalContext globalContext) {
        // This is assigned before register runs because registerLogic passes mGlobalContext to
        // every logic's initialize. Swapping these two lines would initialize every logic with
        // null.
        mGlobalContext = globalContext;
        register();
    }

    /**
     * 注册所有控制逻辑
     */
    public void register() {
        // Each call starts from an empty list, so instances registered by an earlier call are no
        // longer in it and a later release does not reach them.
        logicList = new ArrayList<>();
        //********************* START 顺序暂请参照此处为准，下面有依赖理论上不应出现 *********
        mCommonLogic = new CommonLogic();
        // Each registerLogic call initializes its logic and may run its onCashierCreate at once,
        // before the fields further down are assigned. A logic that reads a later field of this
        // manager during creation therefore finds null, so keep this order when inserting a logic
        // into this block.
        registerLogic(mCommonLogic);
        mCountDownLogic = new CountDownLogic();
        registerLogic(mCountDownLogic);
        mSimPwdCacheLogic = new SimPwdCacheLogic();
        registerLogic(mSimPwdCacheLogic);
        mTopTipLogic = new TopTipLogic();
        registerLogic(mTopTipLogic);
        mPayRejectLogic = new PayRejectLogic();
        registerLogic(mPayRejectLogic);
        mBankDiscountLogic = new BankDiscountLogic();
        registerLogic(mBankDiscountLogic);
        mNaquhuaLogic = new NaquhuaLogic();
        registerLogic(mNaquhuaLogic);
        mNaquhuaReduceLogic = new NaquhuaReduceLogic();
        registerLogic(mNaquhuaReduceLogic);
        mHybridCashierLogic = new HybridCashierLogic();
        registerLogic(mHybridCashierLogic);
        mRefreshPayInfoLogic = new RefreshPayInfoLogic();
        registerLogic(mRefreshPayInfoLogic);
        mCardBinLogic = new CardBinLogic();
        registerLogic(mCardBinLogic);
        mPayButtonLogic = new PayButtonLogic();
        registerLogic(mPayButtonLogic);
        mLargePayLogic = new LargePayLogic();
        registerLogic(mLargePayLogic);
        mCommandLogic = new CommandLogic();
        registerLogic(mCommandLogic);
        mPayDetailLogic = new PayDetailLogic();
        registerLogic(mPayDetailLogic);
        mPwdInputLogic = new PwdInputLogic();
        registerLogic(mPwdInputLogic);
        mPriceChangeLogic = new PriceChangeLogic();
        registerLogic(mPriceChangeLogic);
        mSixPwdGuideLogic = new SixPwdGuideLogic();
        registerLogic(mSixPwdGuideLogic);
        mCardMutexLogic = new CardMutexLogic();
        registerLogic(mCardMutexLogic);
        mPayViewFoldLogic = new PayViewFoldLogic();
        registerLogic(mPayViewFoldLogic);
        mSimplePayFoldLogic = new SimplePayFoldLogic();
        registerLogic(mSimplePayFoldLogic);
        mSensorLogic = new SensorLogic();
        registerLogic(mSensorLogic);
        //******************** END ***********
        mFingerprintLogic = new FingerprintLogic();
        registerLogic(mFingerprintLogic);
        mThirdPayLogic = new ThirdPayLogic();
        registerLogic(mThirdPayLogic);
        mNfcLogic = new NfcLogic();
        registerLogic(mNfcLogic);
        mHytiveLoanLogic = new HytiveLoanLogic();
        registerLogic(mHytiveLoanLogic);
        mPaySuccessGuideLogic = new PaySuccessGuideLogic();
        registerLogic(mPaySuccessGuideLogic);
        mRecordKeyLogLogic = new RecordKeyLogLogic();
        registerLogic(mRecordKeyLogLogic);
        mVisaCardLogic = new VisaCardLogic();
        registerLogic(mVisaCardLogic);
        mRiskInfoLogic = new RiskInfoLogic();
        registerLogic(mRiskInfoLogic);
        mPayWaySwitchLogic = new PayWaySwitchLogic();
        registerLogic(mPayWaySwitchLogic);
        mWechatDaifuLogic = new WechatDaifuLogic();
        registerLogic(mWechatDaifuLogic);
        mQueryPayResultLogic = new QueryPayResultLogic();
        registerLogic(mQueryPayResultLogic);
        mFlashCardGuideLogic = new FlashCardGuideLogic();
        registerLogic(mFlashCardGuideLogic);
        mLoanPayVerifyLogic = new LoanPayVerifyLogic();
        registerLogic(mLoanPayVerifyLogic);
        mLoanDirectPayLogic = new LoanDirectPayLogic();
        registerLogic(mLoanDirectPayLogic);
    }

    /**
     * Null input is ignored. initialize always runs first, so the logic has its context before
     * isLogicExist is asked. onCashierCreate runs only when the logic reports it exists, but the
     * logic is added to logicList either way. As a result, release also calls onCashierDestroy on
     * logics that never got onCashierCreate.
     */
    private void registerLogic(BaseLogic controlLogic) {
        if (controlLogic == null) {
            return;
        }
        controlLogic.initialize(mGlobalContext, this);
        if (controlLogic.isLogicExist()) {
            controlLogic.onCashierCreate();
        }
        logicList.add(controlLogic);
    }

    /**
     * 重新实例化并register一个控制逻辑（并不会移除旧的）
     */
    @SuppressWarnings("unchecked")
    public void rebuildLogic(Class<? extends BaseLogic> clazz) {
        // Only fields declared in this class are scanned. The first field whose declared type
        // equals clazz exactly gets the new instance, and because each logic field type is
        // distinct, at most one field can match. Passing a subclass, or a logic class with no
        // field here, matches nothing and the method returns without effect.
        Field[] fields = getClass().getDeclaredFields();
        Field field;
        int length = fields.length;
        for (int i = 0; i < length; i++) {
            field = fields[i];
            if (field.getType().equals(clazz)) {
                field.setAccessible(true);
                try {
                    // newInstance needs an accessible no-argument constructor; if it fails, the
                    // exception is logged and the field keeps its old value. The old instance is
                    // not taken out of logicList, so after one rebuild release calls
                    // onCashierDestroy on both the old and the new object.
                    BaseLogic newLogic = clazz.newInstance();
                    field.set(this, newLogic);
                    registerLogic(newLogic);
                    return;
                } catch (Exception e) {
                    QLog.e(e);
                    return;
                }
            }
        }
    }

    /**
     * Calls onCashierDestroy on every entry in list order, rebuilt duplicates included, then
     * clears the list, so a second call does nothing. If a destroy hook throws, the loop stops
     * there and the list is not cleared.
     */
    public void release() {
        if (!ArrayUtils.isEmpty(logicList)) {
            for (BaseLogic logic : logicList) {
                logic.onCashierDestroy();
            }
            // Clearing only empties the list. The public fields still reference the destroyed
            // logics until register or rebuildLogic replaces them.
            logicList.clear();
        }
    }
}
