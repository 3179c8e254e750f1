/*
 * Holds the shared state of one payment screen. The constructor reads the pay data and a
 * controller class from the activity's bundle and builds the controller by reflection. If both
 * exist and the data passes validation, initialize wires up a DataSource, the DataAdjuster passes,
 * WeChat registration, and the selector, calculator, view collection and logic manager. Other
 * components reach all of these through the getters, choose a payment through the selectDefault
 * methods (which end in notifyPaymentChanged), and hear about recalculations and refreshes through
 * two listener lists. updatePayInfo swaps in a new PayInfo by saving logic state, copying chosen
 * fields and rerunning initialize, and release tears the state down.
 */
package com.lantalio.pay.inner.skeleton.global;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.controller.ViewCollection;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.frame.PayProgressFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FrameGroup;
import com.lantalio.pay.inner.skeleton.entity.OldLogicData;
import com.lantalio.pay.inner.skeleton.entity.UpdateOption;
import com.lantalio.pay.inner.skeleton.intercept.base.InterceptorQueue;
import com.lantalio.pay.inner.skeleton.ui.UI;
import com.lantalio.pay.inner.skeleton.utils.DataAdjuster;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.utils.chanel.alipay.AlipayUtils;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The four final fields are fixed at construction. The rest are built in initialize, which reruns
 * on every updatePayInfo and then replaces them, so they are null until a successful first run.
 */
public class GlobalContext {
    private final BasePayData mPayData;
    private final BasePayController mPayController;
    private final CashierBundle mCashierBundle;
    private final PayFragmentManager mPayFragmentManager;

    /**
     * The most recently set UI; it is also stored in mUIHolder under its tag, so getUI can still
     * find earlier ones.
     */
    private UI mUI;
    /**
     * Keyed by UI.getTag(), so a later UI with the same tag replaces the earlier entry.
     */
    private final Map<String, UI> mUIHolder;
    private PayCalculator mPayCalculator;
    private DataSource mDataSource;
    private PaySelector mPaySelector;
    private ViewCollection mViewCollection;
    private LogicManager mLogicManager;
    private InterceptorQueue mInterceptorQueue;
    private DataAdjuster mDataAdjuster;
    private NeedFieldPayView mNeedFieldPayView;
    /**
     * Created lazily on first registration and stays null if nobody registers; unregister and
     * dispatch both tolerate a null list.
     */
    private List<OnCalculateCompleteListener> mOnCalculateCompleteListeners;
    private List<OnPayInfoRefreshListener> mOnPayInfoRefreshListeners;
    /**
     * The fragment now shown; once set, its class decides isMiniCashier and isMaxCashier instead
     * of the pay data.
     */
    private PayFragment mLocalFragment;

    /**
     * 微信支付
     */
    private IWXAPI mWxApi;

    private CashierActivity mCashierActivity;

    /**
     * Both flags are recomputed from the current payInfo on each initialize run.
     */
    private boolean mIsGuaranteeCashier;
    private boolean mIsAliPreAuthCashier;

    /**
     * Set at the start of release and never cleared.
     */
    private boolean mIsReleased = false;

    /**
     * True only after an initialize run whose data passed validation; a later failed run does not
     * reset it.
     */
    private boolean mInitialized = false;

    /**
     * Order matters here. The bundle must be wrapped before validatePayData reads from it, and the
     * controller is built from the data just read. If either is null, finishCashier has already
     * been called and initialize is skipped, leaving every tool field null.
     */
    public GlobalContext(final CashierActivity cashierActivity) {
        mCashierActivity = cashierActivity;
        mCashierBundle = new CashierBundle(mCashierActivity.getBundle());
        mPayData = validatePayData();
        mPayController = createPayController(mPayData);
        mPayFragmentManager = new PayFragmentManager(this);
        mUIHolder = new HashMap<String, UI>();

        // isCashierFirstCreated later treats a stored create value of at most 1 as the first
        // creation.
        getCashierBundle().setCashierCreateTime();

        if (mPayData != null && mPayController != null) {
            initialize();
        }
    }

    /**
     * Routes a payment choice to the visible SelectPayFragment if there is one, otherwise straight
     * to the PaySelector, then logs a CashierInfoRecord when one is built for that choice. It
     * returns early once the activity is destroyed, so nothing is selected or logged. The
     * selectDefault methods pass null when a type is already checked.
     */
    public void notifyPaymentChanged(final PayInfo.PayTypeInfo payTypeInfo) {
        if (isCashierDestroy()) {
            return;
        }

        final PayFragment localFragment = getLocalFragment();
        if (localFragment instanceof SelectPayFragment) {
            ((SelectPayFragment) localFragment).performClickAction(payTypeInfo);
        } else {
            getPaySelector().performClickAction(payTypeInfo);
        }
        CashierInfoRecord cashierInfoRegular = CashierInfoRecord.getDataRegular(this, payTypeInfo);
        if (cashierInfoRegular != null) {
            LogEngine.getInstance(this).log("CashierInfoRecord", cashierInfoRegular);
        }
    }

    /**
     * A stored value of 0 or 1 gives true; 2 or more gives false.
     */
    public boolean isCashierFirstCreated() {
        return getCashierBundle().getCashierCreateTime() <= 1;
    }

    public boolean isPayUIFirstCreated() {
        return getCashierBundle().getPayUICreateTime() <= 1;
    }

    public boolean isGuaranteeCashier() {
        return mIsGuaranteeCashier;
    }

    /**
     * A shown fragment decides by its class. Before any fragment is set, it checks whether the pay
     * data carries a valid front cashier block; each link of that chain is null-checked, so
     * missing data yields false.
     */
    public boolean isMiniCashier() {
        final PayFragment localFragment = getLocalFragment();
        if (localFragment != null) {
            return localFragment instanceof MiniPayFragment;
        } else {
            PayInfo.PayThrough payThrough = mDataSource == null || mDataSource.getPayInfo() == null ? null : mDataSource.getPayThrough();
            PayInfo.FrontCashier frontCashier = payThrough == null ? null : payThrough.frontCashier;
            return frontCashier != null && frontCashier.isValid();
        }
    }

    /**
     * Anything neither mini nor max counts as standard, including the case where no pay data has
     * loaded.
     */
    public boolean isStandardCashier() {
        return !isFrameCashier();
    }

    public boolean isFrameCashier() {
        return isMiniCashier() || isMaxCashier();
    }

    public boolean isPreAuthCashier() {
        return mIsAliPreAuthCashier;
    }

    /**
     * Same two-step rule as isMiniCashier, using MaxPayFragment and the zone cashier block.
     */
    public boolean isMaxCashier() {
        final PayFragment localFragment = getLocalFragment();
        if (localFragment != null) {
            return localFragment instanceof MaxPayFragment;
        } else {
            PayInfo.PayThrough payThrough = mDataSource == null || mDataSource.getPayInfo() == null ? null : mDataSource.getPayThrough();
            PayInfo.ZoneCashier zoneCashier = payThrough == null ? null : payThrough.zoneCashier;
            return zoneCashier != null && zoneCashier.isValid();
        }
    }

    /**
     * Needs the LogicManager from a successful initialize, since getLogicManager returns null
     * before that.
     */
    public boolean isHybridCashier() {
        return getLogicManager().mHybridCashierLogic.isHybridCashier();
    }

    /**
     * Null listeners are ignored. The same listener added twice is called twice per dispatch and
     * needs two unregister calls, because ArrayList.remove drops only the first match.
     */
    public void registerCalculateCompleteListener(final OnCalculateCompleteListener calculateCompleteListener) {
        if (mOnCalculateCompleteListeners == null) {
            mOnCalculateCompleteListeners = new ArrayList<OnCalculateCompleteListener>();
        }

        if (calculateCompleteListener != null) {
            mOnCalculateCompleteListeners.add(calculateCompleteListener);
        }
    }

    public void unregisterCalculateCompleteListener(final OnCalculateCompleteListener calculateCompleteListener) {
        if (mOnCalculateCompleteListeners == null) {
            return;
        }

        mOnCalculateCompleteListeners.remove(calculateCompleteListener);
    }

    /**
     * Calls listeners in registration order over the live list, so a callback must not register or
     * unregister listeners; ArrayList iteration throws on concurrent modification.
     */
    public void dispatchOnCalculateComplete() {
        if (!ArrayUtils.isEmpty(mOnCalculateCompleteListeners)) {
            for (OnCalculateCompleteListener calculateCompleteListener : mOnCalculateCompleteListeners) {
                calculateCompleteListener.onCalculateComplete();
            }
        }
    }

    public void registerPayInfoRefreshListener(final OnPayInfoRefreshListener payInfoRefreshListener) {
        if (mOnPayInfoRefreshListeners == null) {
            mOnPayInfoRefreshListeners = new ArrayList<OnPayInfoRefreshListener>();
        }

        if (payInfoRefreshListener != null) {
            mOnPayInfoRefreshListeners.add(payInfoRefreshListener);
        }
    }

    public void unregisterPayInfoRefreshListener(final OnPayInfoRefreshListener payInfoRefreshListener) {
        if (mOnPayInfoRefreshListeners == null) {
            return;
        }

        mOnPayInfoRefreshListeners.remove(payInfoRefreshListener);
    }

    /**
     * Hands the same payResult to every listener in registration order, under the same
     * no-modification rule as dispatchOnCalculateComplete.
     */
    public void dispatchOnPayInfoRefresh(final TTSPayResult payResult) {
        if (!ArrayUtils.isEmpty(mOnPayInfoRefreshListeners)) {
            for (OnPayInfoRefreshListener payInfoRefreshListener : mOnPayInfoRefreshListeners) {
                payInfoRefreshListener.onPayInfoRefresh(payResult);
            }
        }
    }

    /**
     * 检查微信支付是否保持可用
     */
    public boolean checkWXAPI() {
        // Leaves the pay types untouched when supportWXAPI passes. Otherwise it edits the current
        // PayInfo in place, so it must run after initialize has created the DataSource.
        if (supportWXAPI()) {
            return true;
        }

        // drop the pay types that depend on the WeChat SDK
        getDataSource().getPayInfo().removePayType(8);
        getDataSource().getPayInfo().removePayType(13);
        return false;
    }

    /**
     * When Alipay is missing, the uninstall event is logged only if the single selected type is
     * the Alipay one, but that type is removed from the list in every case.
     */
    public boolean checkAliPayInstalled() {
        final Context context = getContext();
        if (AlipayUtils.isAliPayInstalled(context)) {
            return true;
        }

        // 29 is the Alipay pay type
        if (mPaySelector != null && mPaySelector.getSinglePayTypeInfo() != null &&
                mPaySelector.getSinglePayTypeInfo().type == 29) {
            LogEngine.getInstance(this).log("alipayUninstalled", "alipayUninstalled");
        }

        getDataSource().getPayInfo().removePayType(29);
        return false;
    }

    /**
     * Rebuilds the data-derived state from mPayData and can run more than once, since doUpdate
     * calls it after replacing the PayInfo. Only when DataAdjuster accepts the data does it
     * register WeChat, restore a changed price, adjust the data and create the tools. Otherwise it
     * logs one reason and finishes the activity.
     */
    private void initialize() {
        mIsGuaranteeCashier = PayUtils.isGuaranteeCashier(mPayData.payInfo);
        mIsAliPreAuthCashier = PayUtils.isAliPreAuthCashier(mPayData.payInfo);
        mDataSource = new DataSource(mPayData, mPayController.payCommonInfo);
        mDataAdjuster = new DataAdjuster(this);
        if (mDataAdjuster.checkDataValidate()) {
            registerWXAPI();
            // The price is restored before adjustData and before the tools exist, so both see the
            // bundle's price.
            restorePrice();
            adjustData();
            // Creates a new selector, calculator, view collection and logic manager on every run,
            // replacing those from an earlier run; onPreUpdate saves what must carry over.
            createGlobalTools();
            mInitialized = true;
        } else {
            // The checks go from the broadest gap to the narrowest, so exactly one reason is
            // logged. When every part exists, the token, order number and price are logged as the
            // reason.
            if (mDataSource == null) {
                LogEngine.getInstance(this).log("BizDataValidate", "DataSouce is null");
            } else if (mDataSource.getPayInfo() == null) {
                LogEngine.getInstance(this).log("BizDataValidate", "PayInfo is null");
            } else if (ArrayUtils.isEmpty(mDataSource.getPayTypeList())) {
                LogEngine.getInstance(this).log("BizDataValidate", "PayTypeList is empty");
            } else if (mDataSource.getBizInfo() == null) {
                LogEngine.getInstance(this).log("BizDataValidate", "TTSPayCommonInfo is empty");
            } else {
                final StringBuilder stringBuilder = new StringBuilder("PayToken= " + mDataSource.getBizInfo().payToken)
                        .append(";OrderNo= " + mDataSource.getBizInfo().qOrderId)
                        .append(";OrderPrice=" + mDataSource.getBizInfo().orderPrice);
                LogEngine.getInstance(this).log("BizDataValidate", stringBuilder.toString());
            }
            finishCashier();
        }
    }

    /**
     * 更新PayInfo
     *
     * @param updateOption option
     */
    public void updatePayInfo(final PayInfo payInfo, final UpdateOption updateOption) {
        // The three steps must stay in order. onPreUpdate saves views and stops timers using the
        // old tools, doUpdate replaces the data and rebuilds the tools through initialize, and
        // onPostUpdate restores views and restarts logic on the new tools.
        final OldLogicData oldLogicData = onPreUpdate();
        doUpdate(payInfo, updateOption);
        onPostUpdate(oldLogicData);
    }

    private void doUpdate(final PayInfo payInfo, final UpdateOption updateOption) {
        // Read before mPayData.payInfo is replaced, so the chosen state can be copied from the old
        // data to the new.
        final PayInfo oldPayInfo = mDataSource.getPayInfo();

        // The order countdown is carried over every time, even when updateOption is null.
        PayUtils.copyOrderCountDown(payInfo, oldPayInfo);
        if (updateOption != null) {
            if (updateOption.mCopyCheckState) {
                PaySelector.copyCheckedState(payInfo, oldPayInfo);
                PayUtils.copySelectedCommonCard(payInfo, oldPayInfo);
                PayUtils.copySelectedBankCardNo(payInfo, oldPayInfo);
            }

            // Keeps the cached simple password only when both the old and the new data have a
            // payThrough block.
            if (updateOption.mSaveSimplePwd && payInfo.payThrough != null && oldPayInfo.payThrough != null) {
                payInfo.payThrough.cSimplePwdHolder = oldPayInfo.payThrough.cSimplePwdHolder;
            }

            // Runs while the old selector and fragment are still in place, because initialize has
            // not run yet. It checks the type 4 entry of the new PayInfo only when that entry
            // exists and is unchecked.
            if (updateOption.mCheckedBalance) {
                final PayInfo.PayTypeInfo balancePayInfo = PaySelector.findPayType(payInfo, 4);
                if (balancePayInfo != null && !balancePayInfo.cIsChecked) {
                    notifyPaymentChanged(balancePayInfo);
                }
            }
        }

        // The new payInfo is set on the shared BasePayData, so the controller reassembles its
        // params and initialize rebuilds the DataSource from it.
        mPayData.payInfo = payInfo;
        mPayController.assemblePayParam();
        initialize();
    }

    /**
     * Uses getViewCollection and getLogicManager without null checks, so it needs tools from a
     * successful initialize. The views are saved for the rebuilt ViewCollection to take back. The
     * sim-password and countdown timers are stopped before their owners are replaced.
     */
    private OldLogicData onPreUpdate() {
        final OldLogicData oldLogicData = new OldLogicData();
        oldLogicData.mViewCache = getViewCollection().getViews();

        if (getLogicManager().mSimPwdCacheLogic != null) {
            getLogicManager().mSimPwdCacheLogic.cancelTimer();
        }

        if (getLogicManager().mPayRejectLogic != null) {
            oldLogicData.mSupportedPayModeInUse = getLogicManager().mPayRejectLogic.getSupportedPayModeInUse();
        }

        if (getLogicManager().mCountDownLogic != null) {
            getLogicManager().mCountDownLogic.stopCountDown();
        }

        return oldLogicData;
    }

    /**
     * Runs against the LogicManager that initialize just created and assumes its pay reject, bank
     * discount, countdown and fold logic are all non-null. The pay mode saved in onPreUpdate is
     * handed back so compatibility is checked against the new data, and the countdown stopped
     * earlier starts again.
     */
    private void onPostUpdate(final OldLogicData oldLogicData) {
        getViewCollection().addAllViews(oldLogicData.mViewCache);
        getLogicManager().mPayRejectLogic.updateArLjFlag();
        getLogicManager().mPayRejectLogic.inspectCompat(oldLogicData.mSupportedPayModeInUse);
        getLogicManager().mBankDiscountLogic.removeCardDiscountInfo("OneBankPay");
        getLogicManager().mCountDownLogic.startCountDownTimer();
        getLogicManager().mPayViewFoldLogic.doCheckAndClearOnMax();
    }

    /**
     * Runs each DataAdjuster pass once per initialize, in this fixed order.
     */
    private void adjustData() {
        mDataAdjuster.adjustClientPayData();
        mDataAdjuster.adjustMaxSelectPayList();
        mDataAdjuster.adjustStopTime();
        mDataAdjuster.adjustCombineType();
        mDataAdjuster.adjustPayTypeExist();
        mDataAdjuster.adjustFoldList();
        mDataAdjuster.adjustLoanTerms();
        mDataAdjuster.adjustBankCardsData();
    }

    /**
     * Only when the bundle flags a price change does its stored price overwrite the biz info's
     * order price. Because this runs on every initialize, an updated PayInfo gets the same price
     * again.
     */
    private void restorePrice() {
        if (mCashierBundle.isPriceChanged()) {
            mDataSource.getBizInfo().orderPrice = mCashierBundle.getNewPrice();
        }
    }

    private void createGlobalTools() {
        mPaySelector = new PaySelector(this);
        mPayCalculator = new PayCalculator(this);
        mViewCollection = new ViewCollection(this);
        mLogicManager = new LogicManager(this);
    }

    /**
     * Only asks the activity to finish. Callers keep running, so code after a call must cope with
     * the state it leaves behind, such as null pay data.
     */
    public void finishCashier() {
        mCashierActivity.finish();
    }

    /**
     * Returns the bundle value even after rejecting it, so callers may get null or data without
     * pay types.
     */
    private BasePayData validatePayData() {
        BasePayData payData = (BasePayData) mCashierBundle.getSerializable("BasePayData");
        if (payData == null || payData.payInfo == null || ArrayUtils.isEmpty(payData.payInfo.payTypeList)) {
            QLog.e("PayData is illegal");
            finishCashier();
        }

        return payData;
    }

    /**
     * The bundle carries the controller class, which must have a public constructor taking
     * IBaseActFrag and BasePayData; it is called with the activity and the data. Any failure,
     * including a missing class, is logged and ends with finishCashier and a null return.
     */
    private BasePayController createPayController(final BasePayData payData) {
        Class type = (Class) mCashierBundle.getSerializable("BasePayController");
        if (type == null) {
            finishCashier();
        }

        try {
            Constructor constructor = type.getConstructor(IBaseActFrag.class, BasePayData.class);
            BasePayController payController = (BasePayController) constructor.newInstance(getCashierActivity(), payData);
            return payController;
        } catch (Exception e) {
            QLog.e(e);
        }

        finishCashier();
        return null;
    }

    /**
     * Once set, it takes precedence over the pay data in isMiniCashier and isMaxCashier.
     */
    public void setLocalFragment(final PayFragment payFragment) {
        mLocalFragment = payFragment;
    }

    public PayFragment getLocalFragment() {
        return mLocalFragment;
    }

    /**
     * Null when no fragment is set or the fragment does not implement FrameFragmentAct.
     */
    public FrameFragmentAct getLocalFrameFragment() {
        return getLocalFragment() instanceof FrameFragmentAct ? (FrameFragmentAct) getLocalFragment() : null;
    }

    public void setPreNumFieldView(NeedFieldPayView payView) {
        mNeedFieldPayView = payView;
    }

    public NeedFieldPayView getPreNumFieldView() {
        return mNeedFieldPayView;
    }

    /**
     * Only a frame cashier whose fragment implements FrameFragmentAct has a frame group; every
     * other case yields null.
     */
    public BaseFrame findTopFrame() {
        if (isFrameCashier()) {
            final FrameFragmentAct localFrameFragment = getLocalFrameFragment();
            if (localFrameFragment != null) {
                return localFrameFragment.getFrameGroup().findTopFrame();
            }
        }

        return null;
    }

    public FrameGroup getFrameGroup() {
        if (isFrameCashier()) {
            final FrameFragmentAct localFrameFragment = getLocalFrameFragment();
            if (localFrameFragment != null) {
                return localFrameFragment.getFrameGroup();
            }
        }

        return null;
    }

    /**
     * Closes the top frame at once only when it is a PayProgressFrame. getFrameGroup is used
     * without a null check, so the frame cashier's fragment must implement FrameFragmentAct.
     */
    public void finishProgressFrame() {
        if (isFrameCashier() && getLocalFragment() != null) {
            final BaseFrame topFrame = getFrameGroup().findActualTopFrame();
            if (topFrame instanceof PayProgressFrame) {
                topFrame.finishImmediate();
            }
        }
    }

    /**
     * The UI must be non-null and have a tag. It becomes the local UI and is also kept in the
     * holder, replacing any entry with the same tag.
     */
    public void setLocalUI(final UI ui) {
        mUI = ui;
        mUIHolder.put(mUI.getTag(), mUI);
    }

    public UI getLocalUI() {
        return mUI;
    }

    public UI getUI(final String tag) {
        return mUIHolder.get(tag);
    }

    /**
     * Each initialize run stores a fresh instance in mWxApi, registered with the app ID from
     * WeChatUtils.
     */
    private void registerWXAPI() {
        mWxApi = WXAPIFactory.createWXAPI(getContext(), WeChatUtils.getWechatAppID());
        mWxApi.registerApp(WeChatUtils.getWechatAppID());
    }

    /**
     * Exceptions from unregister or detach are logged and swallowed, so release can go on.
     */
    private void unRegisterWXAPI() {
        if (mWxApi != null) {
            try {
                mWxApi.unregisterApp();
                mWxApi.detach();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    public IWXAPI getWXAPI() {
        return mWxApi;
    }

    // minimum WeChat app API level required for payment
    public boolean supportWXAPI() {
        // Requires a non-empty app ID, an API created by initialize, and an installed WeChat that
        // reports at least the given support level. checkWXAPI uses this result to decide whether
        // to strip the WeChat pay types.
        return !TextUtils.isEmpty(WeChatUtils.getWechatAppID()) &&
                mWxApi != null && mWxApi.getWXAppSupportAPI() >= 570425345;
    }

    // minimum WeChat app API level required for mini programs
    public boolean supportWXMINIPROGRAMAPI() {
        return !TextUtils.isEmpty(WeChatUtils.getWechatAppID()) &&
                mWxApi != null && mWxApi.getWXAppSupportAPI() >= 620756993;
    }

    /**
     * False until initialize has created the API.
     */
    public boolean isWexinInstalled() {
        return mWxApi != null && mWxApi.isWXAppInstalled();
    }

    public CashierBundle getCashierBundle() {
        return mCashierBundle;
    }

    /**
     * Null after release has dropped the activity reference.
     */
    public Context getContext() {
        return mCashierActivity;
    }

    public CashierActivity getCashierActivity() {
        return mCashierActivity;
    }

    public ViewCollection getViewCollection() {
        return mViewCollection;
    }

    public LogicManager getLogicManager() {
        return mLogicManager;
    }

    public BasePayController getPayController() {
        return mPayController;
    }

    public PayCalculator getPayCalculator() {
        return mPayCalculator;
    }

    public PaySelector getPaySelector() {
        return mPaySelector;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    /**
     * Delegates without a null check, so it needs the DataSource from initialize.
     */
    public PayInfo.PayThrough getPayThrough() {
        return mDataSource.getPayThrough();
    }

    public BasePayData getPayData() {
        return mPayData;
    }

    public DataAdjuster getDataAdjuster() {
        return mDataAdjuster;
    }

    public PayFragmentManager getPayFragmentManager() {
        return mPayFragmentManager;
    }

    public InterceptorQueue getInterceptorQueue() {
        return mInterceptorQueue;
    }

    /**
     * Logs a prepay CashierInfoRecord when one can be built. It then replaces any earlier queue
     * with a new one, which getInterceptorQueue returns until the next call.
     */
    public InterceptorQueue generateInterceptorQueue() {
        CashierInfoRecord cashInfoRecord = CashierInfoRecord.getDataByStatus(this, "prepay", null);
        if (cashInfoRecord != null) {
            LogEngine.getInstance(this).log("CashierInfoRecord", cashInfoRecord);
        }

        return mInterceptorQueue = new InterceptorQueue(this);
    }

    /**
     * The mini and max checks come first and return the type code carried in their own data. The
     * hybrid logic is consulted only when neither applies, returning "3", and "1" covers
     * everything else. Example: a screen showing a MaxPayFragment returns the zone cashier's code
     * even if the hybrid logic would report true.
     */
    public String getCashierType() {
        if (isMiniCashier()) {
            return getDataSource().getFrontCashier().cashierType;
        } else if (isMaxCashier()) {
            return getDataSource().getZoneCashier().cashierType;
        } else if (mLogicManager.mHybridCashierLogic.isHybridCashier()) {
            return "3";
        } else {
            return "1";
        }
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * 默认选中支付项
     */
    public void selectDefaultPayTypeForMini() {
        // -1: no pay type checked yet
        if (getPaySelector().getCheckedState() == -1) {
            // Fallback order when nothing is checked: the front cashier's default type, then type
            // 3, then type 1, then the first entry of selectPayTypeList. Card types without a
            // chosen card get the first bank card copied into their c-fields. A CtripCardTypeInfo
            // gets its first card marked usable "Y". Every branch ends in notifyPaymentChanged.
            final PayInfo.FrontCashier frontCashier = getDataSource().getFrontCashier();
            PayInfo.PayTypeInfo payTypeInfo = getPaySelector().findPayTypeOnMiniCashier(frontCashier.defaultPayType.type);
            if (payTypeInfo == null) {
                payTypeInfo = getPaySelector().findPayTypeOnMiniCashier(3);
                if (payTypeInfo != null) {
                    final PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
                    if (commonCardPayTypeInfo.cBankCard == null) {
                        // Assumes bankCards is non-empty, since get(0) throws on an empty list;
                        // the same holds for the branch below.
                        commonCardPayTypeInfo.cBankCard = commonCardPayTypeInfo.bankCards.get(0);
                        commonCardPayTypeInfo.cPbankId = commonCardPayTypeInfo.bankCards.get(0).pbankId;
                        commonCardPayTypeInfo.cCardIndex = commonCardPayTypeInfo.bankCards.get(0).cardIndex;
                        commonCardPayTypeInfo.cCardNo = commonCardPayTypeInfo.bankCards.get(0).bankCard;
                        commonCardPayTypeInfo.cPwdActiveType = commonCardPayTypeInfo.bankCards.get(0).pwdActiveType;
                    }
                } else {
                    payTypeInfo = getPaySelector().findPayTypeOnMiniCashier(1);
                    if (payTypeInfo == null) {
                        // The last resort takes the first listed type, so selectPayTypeList must
                        // be non-empty.
                        final int payType = frontCashier.selectPayTypeList.get(0).type;
                        payTypeInfo = getPaySelector().findPayTypeOnMiniCashier(payType);
                    }
                }
            } else if (payTypeInfo instanceof PayInfo.CommonCardPayTypeInfo) {
                final PayInfo.CommonCardPayTypeInfo payInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
                if (payInfo.cBankCard == null) {
                    payInfo.cBankCard = payInfo.bankCards.get(0);
                    payInfo.cPbankId = payInfo.bankCards.get(0).pbankId;
                    payInfo.cCardIndex = payInfo.bankCards.get(0).cardIndex;
                    payInfo.cCardNo = payInfo.bankCards.get(0).bankCard;
                    payInfo.cPwdActiveType = payInfo.bankCards.get(0).pwdActiveType;
                }
            } else if (payTypeInfo instanceof PayInfo.CtripCardTypeInfo) {
                final PayInfo.CtripCardTypeInfo ctripCardTypeInfo = (PayInfo.CtripCardTypeInfo) payTypeInfo;
                if (ctripCardTypeInfo.cCtripCard == null) {
                    // Stops at the first usable card; if no card is usable, cCtripCard stays null.
                    for (int i = 0; i < ctripCardTypeInfo.ctripCardList.size(); i++) {
                        if ("Y".equals(ctripCardTypeInfo.ctripCardList.get(i).usable)) {
                            ctripCardTypeInfo.cCtripCard = ctripCardTypeInfo.ctripCardList.get(i);
                            break;
                        }
                    }
                }
            }

            notifyPaymentChanged(payTypeInfo);
        } else {
            // When a type is already checked, the single selected type is captured before the
            // check state is cleared, then applied again through notifyPaymentChanged.
            final PayInfo.PayTypeInfo button = getPaySelector().getSinglePayTypeInfo();
            getPaySelector().clearPayCheckState();
            notifyPaymentChanged(button);
        }
    }

    public void selectDefaultPayTypeForNormal() {
        // With nothing checked, it prefers a common card type, then a bank card type, then the
        // selector's default for the current PayInfo. With a type already checked, it notifies
        // with null instead.
        if (getPaySelector().getCheckedState() == -1) {
            PayInfo.PayTypeInfo payTypeInfo = getPaySelector().findCommonCardPayType();
            if (payTypeInfo == null) {
                payTypeInfo = getPaySelector().findBankCardPayType();
            }

            if (payTypeInfo == null) {
                payTypeInfo = getPaySelector().findDefaultPayType(mDataSource.getPayInfo());
            }

            notifyPaymentChanged(payTypeInfo);
        } else {
            notifyPaymentChanged(null);
        }
    }

    public void selectDefaultPayTypeForMax() {
        // Only the zone cashier's default type is tried. With no default, or none found on the max
        // cashier, null is notified.
        if (getPaySelector().getCheckedState() == -1) {
            PayInfo.PayTypeInfo payTypeInfo = null;
            final PayInfo.ZoneCashier zoneCashier = getDataSource().getZoneCashier();
            final ArrayList<PayInfo.DefaultPayType> payTypeList = zoneCashier.cardZone.outerPayTypeList;
            final PayInfo.DefaultPayType defaultPayType = zoneCashier.defaultPayType;
            if (defaultPayType != null) {
                payTypeInfo = getPaySelector().findPayTypeOnMaxCashier(defaultPayType.type);
                if (payTypeInfo != null) {
                    if (payTypeInfo instanceof PayInfo.CommonCardPayTypeInfo) {
                        final PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
                        final ArrayList<PayInfo.BankCard> bankCards = commonCardPayTypeInfo.bankCards;
                        // Starts from the first card and switches to the one whose cardIndex
                        // matches the first outer pay type entry. For example, an outer entry with
                        // index B and cards A and B selects B; no match keeps A. Both bankCards
                        // and outerPayTypeList must be non-empty.
                        PayInfo.BankCard bankCard = commonCardPayTypeInfo.bankCards.get(0);
                        final String cardIndex = payTypeList.get(0).cardIndex;
                        for (PayInfo.BankCard bankCardClient : bankCards) {
                            if (bankCardClient.cardIndex.equals(cardIndex)) {
                                bankCard = bankCardClient;
                                break;
                            }
                        }

                        commonCardPayTypeInfo.cBankCard = bankCard;
                        commonCardPayTypeInfo.cPbankId = bankCard.pbankId;
                        commonCardPayTypeInfo.cCardIndex = bankCard.cardIndex;
                        commonCardPayTypeInfo.cPwdActiveType = bankCard.pwdActiveType;
                    } else if (payTypeInfo instanceof PayInfo.BankCardPayTypeInfo) {
                        ((PayInfo.BankCardPayTypeInfo) payTypeInfo).cCommonPayInfo = zoneCashier.cardZone.commonPayInfo.get(defaultPayType.commonPayIndex);
                    }
                }
            }

            notifyPaymentChanged(payTypeInfo);
        } else {
            notifyPaymentChanged(null);
        }
    }

    /**
     * A released context has no activity and so reports destroyed, which makes
     * notifyPaymentChanged a no-op after release.
     */
    public boolean isCashierDestroy() {
        if (mCashierActivity != null) {
            return mCashierActivity.isActivityDestory();
        }
        return true;
    }

    public boolean isReleased() {
        return mIsReleased;
    }

    /**
     * Marks the context released first. It then releases the selector, views, fragment action,
     * interceptor queue and logic manager, clears both listener lists and the UI holder, and nulls
     * the activity, fragment, field view and UI references. The log engine's destroy runs only
     * when a logic manager existed, that is, after a successful initialize.
     */
    public void release() {
        mIsReleased = true;
        if (mPaySelector != null) {
            mPaySelector.release();
        }

        if (mViewCollection != null) {
            mViewCollection.clear();
        }

        if (mCashierActivity != null) {
            mCashierActivity = null;
        }

        if (mLocalFragment != null) {
            if (mLocalFragment.getAction() != null) {
                mLocalFragment.getAction().release();
            }
            mLocalFragment = null;
        }

        if (mNeedFieldPayView != null) {
            mNeedFieldPayView = null;
        }

        if (mUI != null) {
            mUI = null;
        }

        if (mUIHolder != null) {
            mUIHolder.clear();
        }

        if (!ArrayUtils.isEmpty(mOnCalculateCompleteListeners)) {
            mOnCalculateCompleteListeners.clear();
        }

        if (!ArrayUtils.isEmpty(mOnPayInfoRefreshListeners)) {
            mOnPayInfoRefreshListeners.clear();
        }

        // Called even if initialize never created the API; the null check inside handles that
        // case.
        unRegisterWXAPI();

        if (mInterceptorQueue != null) {
            mInterceptorQueue.clear();
        }

        if (mLogicManager != null) {
            mLogicManager.release();
            // LogEngine's destroy is called through QASMDispatcher with a method descriptor string
            // rather than directly.
            QASMDispatcher.dispatchVirtualMethod(LogEngine.getInstance(this),
                    "com.lantalio.pay.inner.utils.LogEngine|destroy|[]|void|0");
        }
    }

    /**
     * Forwarded only to the current fragment's action; with no fragment or no action, the result
     * is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLocalFragment != null && mLocalFragment.getAction() != null) {
            mLocalFragment.getAction().onActivityResult(requestCode, resultCode, data);
        }
    }
}
