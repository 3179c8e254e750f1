/*
 * Routes a payment session to its first cashier page and handles reloads of the payment data. On
 * creation it takes the PaymentCacheBean from the activity's pay transaction and opens the rapid
 * cashier controller, the half-screen front cashier, or the pay-type page reached after an
 * instalment-stage check. A reload re-sends the payment list search, and PayMainHttpCallback then
 * hands off to degrade pay, continues into the stage check, or shows the no-pay-type page. The
 * mIsReload flag is set before the request and cleared when used; it decides whether the pay-type
 * page is opened with CtripServerManager.goNext or replaces the current fragment in place. On
 * destroy, card data, static pay data, the lifecycle callback and the page cache bean are cleared,
 * and HTTP mode is switched back off.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.pay.R;
import ctrip.android.pay.business.bankcard.utils.CardDataStorageUtil;
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment;
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.init.PayActivityStack;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.viewmodel.PayMainColors;
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;
import ctrip.android.pay.front.fragment.PayFrontHomeFragment;
import ctrip.android.pay.http.model.PaymentListSearchResponse;
import ctrip.android.pay.http.model.StageInfoQueryServiceResponseType;
import ctrip.android.pay.http.service.PayListSearchHttp;
import ctrip.android.pay.rapid.PayRapidController;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fragment.PayBaseFragment;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.CtripPayTransaction;
import ctrip.android.pay.view.utils.PayCommonUtilKt;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.android.pay.view.viewmodel.PayInfoModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The only instance field declared here is mIsReload; all payment data lives in the cache bean of
 * the transaction supplied by the base activity.
 */
@UIWatchIgnore()
public class CtripOrdinaryPayActivity extends CtripPayBaseActivity {
    /**
     * Patch hook read by every PatchProxy.proxy guard in this class; when a guard reports
     * isSupported, the method returns at once and its body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * True between a reload request and the next pay-type navigation; goToPayTypeFragment reads it
     * and resets it to false, and the list-search callback passes its negation to the no-pay-type
     * page.
     */
    private boolean mIsReload = false;

    /**
     * Reload that marks the next navigation as a reload and passes an empty token, so the stored
     * pay token is left unchanged.
     */
    public void reloadOrdinaryPayActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23250, new Class[0]).isSupported) {
            return;
        }
        reloadOrdinaryPayActivity(true, "");
    }

    /**
     * Refreshes the payment data: applies a new pay token if one is given, re-initialises the
     * entry model, records isReload for the later navigation, then sends the payment list search.
     * Does nothing if the base activity has no transaction.
     */
    public void reloadOrdinaryPayActivity(boolean isReload, String payToken) {
        if (PatchProxy.proxy(new Object[]{new Byte(isReload ? (byte) 1 : (byte) 0), payToken}, this, changeQuickRedirect, false, 23253, new Class[]{Boolean.TYPE, String.class}).isSupported) {
            return;
        }
        CtripOrdinaryPayTransaction transaction = (CtripOrdinaryPayTransaction) getCtripPayTransaction();
        if (transaction == null) {
            return;
        }
        PayOrderCommModel payOrderCommModel = null;
        // The token is replaced only when the bean is a PaymentCacheBean with an order model and
        // the token is non-empty; otherwise payOrderCommModel may remain null and is still passed
        // to the trace log.
        if ((transaction.getCacheBean() instanceof PaymentCacheBean) && (payOrderCommModel = ((PaymentCacheBean) transaction.getCacheBean()).orderInfoModel.payOrderCommModel) != null && !TextUtils.isEmpty(payToken)) {
            payOrderCommModel.setPayToken(payToken);
        }
        PayLogUtil.logDevOrderTrace("o_pay_reloadPay", payOrderCommModel);
        transaction.initPaymentEntryModel();
        // Set before the request is sent, because the asynchronous callback reads it when it
        // navigates.
        this.mIsReload = isReload;
        sendUpdatePayInfo(transaction);
    }

    /**
     * Opens the front cashier home as a half-screen fragment, handing it the cache bean under the
     * CtripBaseExchangeModel bundle key; a null bean gives the fragment an empty bundle.
     */
    private void go2FrontPay(PaymentCacheBean paymentCacheBean) {
        if (PatchProxy.proxy(new Object[]{paymentCacheBean}, this, changeQuickRedirect, false, 23252, new Class[]{PaymentCacheBean.class}).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        if (paymentCacheBean != null) {
            CtripPageExchangeModel model = new CtripPageExchangeModel();
            model.setViewData(paymentCacheBean);
            bundle.putParcelable("CtripBaseExchangeModel", model);
        }
        try {
            // If instantiation throws IllegalArgumentException, the stack trace is printed and no
            // page is shown.
            PayBaseHalfScreenFragment fragment = (PayBaseHalfScreenFragment) Fragment.instantiate(FoundationContextHolder.context, PayFrontHomeFragment.class.getName());
            fragment.setArguments(bundle);
            PayHalfFragmentUtil.INSTANCE.go2HalfFragment(getSupportFragmentManager(), fragment);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * First-entry routing with a fixed priority: rapid cashier, then front cashier, otherwise the
     * stage check that ends in goToPayTypeFragment. A null bean does nothing.
     */
    private void go2PayPage(PaymentCacheBean cacheBean) {
        if (PatchProxy.proxy(new Object[]{cacheBean}, this, changeQuickRedirect, false, 23251, new Class[]{PaymentCacheBean.class}).isSupported) {
            return;
        }
        if (cacheBean == null) {
            return;
        }
        if (cacheBean.isRapidCashier) {
            // The controller is created for its side effects; no reference to it is kept.
            new PayRapidController(this, cacheBean);
        } else if (cacheBean.isFrontCashier()) {
            go2FrontPay(cacheBean);
        } else {
            go2PayTypeFragmentWithTakeSpend(cacheBean);
        }
    }

    /**
     * Shows the pay-type page. On first entry it logs fingerprint support and repeats the rapid,
     * front and standard routing, opening the standard page with goNext. On reload it clears
     * mIsReload and replaces the current fragment with a fresh instance of the page class, tagged
     * by that fragment's own getTagName.
     */
    private void goToPayTypeFragment(PaymentCacheBean paymentCacheBean) {
        if (PatchProxy.proxy(new Object[]{paymentCacheBean}, this, changeQuickRedirect, false, 23255, new Class[]{PaymentCacheBean.class}).isSupported) {
            return;
        }
        if (!this.mIsReload) {
            if (FingerPassUtil.INSTANCE.isDeviceSupportFinger(this)) {
                PayLogUtil.logTrace("c_pay_fingerprint_support", PayLogUtil.getTraceExt(paymentCacheBean.orderInfoModel.payOrderCommModel));
            }
            if (paymentCacheBean.isRapidCashier) {
                new PayRapidController(this, paymentCacheBean);
            } else if (paymentCacheBean.isFrontCashier()) {
                go2FrontPay(paymentCacheBean);
            } else {
                // The front cashier case was taken above, so isFrontCashier() is false here and
                // the non-front page class is chosen.
                CtripServerManager.goNext(PayCommonUtilKt.getPayFragmentClass(paymentCacheBean.isFrontCashier()), paymentCacheBean, null, null, this);
            }
        } else {
            // Cleared first, so any later navigation takes the first-entry path again unless
            // another reload sets it.
            this.mIsReload = false;
            Bundle bundle = new Bundle();
            if (paymentCacheBean != null) {
                CtripPageExchangeModel payExchangeModel = new CtripPageExchangeModel();
                payExchangeModel.setViewData(paymentCacheBean);
                bundle.putParcelable("CtripBaseExchangeModel", payExchangeModel);
            }
            try {
                // The page class is picked by isFrontCashier in the same way as the first-entry
                // branch.
                CtripBaseFragment payTypeFragment = (CtripBaseFragment) Fragment.instantiate(FoundationContextHolder.context, PayCommonUtilKt.getPayFragmentClass(paymentCacheBean.isFrontCashier()).getName());
                payTypeFragment.setArguments(bundle);
                String tagName = payTypeFragment.getTagName();
                CtripFragmentExchangeController.replaceFragment(getSupportFragmentManager(), payTypeFragment, tagName);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fallback when the stage query fails or returns a non-success code: stageCount -1 drops any
     * preselected stage before the pay-type page is shown.
     */
    private void handleFailedTakeSpend(PaymentCacheBean paymentCacheBean) {
        if (PatchProxy.proxy(new Object[]{paymentCacheBean}, this, changeQuickRedirect, false, 23261, new Class[]{PaymentCacheBean.class}).isSupported) {
            return;
        }
        paymentCacheBean.stageCount = -1;
        goToPayTypeFragment(paymentCacheBean);
    }

    /**
     * Forwards a new intent to the fragment tagged OrdinaryPayFragment when it exists and is a
     * PayBaseFragment; setIntent runs first so the activity already holds the new intent when the
     * fragment's onNewIntent is called.
     */
    private void handlePayTypeFragmentOnNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 23257, new Class[]{Intent.class}).isSupported) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("OrdinaryPayFragment");
        if (fragment == null) {
            return;
        }
        if (fragment instanceof PayBaseFragment) {
            setIntent(intent);
            ((PayBaseFragment) fragment).onNewIntent();
        }
    }

    /**
     * Startup routing. A missing transaction or cache bean ends the payment through leavePay(0).
     * When state is being restored, half-screen fragments are removed first, and routing is
     * skipped if the FragmentManager already holds the pay page tagged for this bean's cashier
     * type, which keeps a second copy from being opened.
     */
    private void init(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 23249, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        CtripOrdinaryPayTransaction transaction = (CtripOrdinaryPayTransaction) getCtripPayTransaction();
        if (transaction == null) {
            leavePay(0);
            return;
        }
        PaymentCacheBean paymentCacheBean = (PaymentCacheBean) transaction.getCacheBean();
        if (paymentCacheBean == null) {
            leavePay(0);
            return;
        }
        if (savedInstanceState != null) {
            PayHalfScreenUtilKt.removeHalfScreenAllFragment(getSupportFragmentManager());
            String tag = PayHandle.getTagName(PayCommonUtilKt.getPayFragmentClass(paymentCacheBean.isFrontCashier()));
            // An empty tag or no restored fragment under that tag falls through to normal routing.
            if (!StringUtil.isEmpty(tag) && ((CtripServiceFragment) getSupportFragmentManager().findFragmentByTag(tag)) != null) {
                return;
            }
        }
        go2PayPage(paymentCacheBean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 23248, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // HTTP mode is switched on before init, because init may start navigation and requests;
        // onDestroy switches it back off.
        CtripPayInit.setHTTP(true);
        // sTheme is a global static and is set to 1 each time this activity is created.
        CodeBasedThemeHelper.sTheme = 1;
        init(savedInstanceState);
        PayMainColors.INSTANCE.setQunarStyle(false);
    }

    /**
     * Removes the transaction's cache bean from CtripPageExchangeModel's page cache; does nothing
     * when there is no transaction or bean.
     */
    private void removePageCacheBean() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23263, new Class[0]).isSupported) {
            return;
        }
        CtripPayTransaction transaction = getCtripPayTransaction();
        if (transaction == null) {
            return;
        }
        CacheBean cacheBean = transaction.getCacheBean();
        if (cacheBean != null) {
            CtripPageExchangeModel.removePageCacheBean(cacheBean);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23262, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        // Tears down process-wide pay state after the base teardown; the last two calls undo the
        // HTTP mode set in onCreate and clear the app source.
        PayLogUtil.payLogDevTrace("o_pay_ordinary_destory");
        CardDataStorageUtil.INSTANCE.clearCardData();
        PayUtil.clearAllStaticData();
        PayActivityStack.removePayLifecycleCallback(FoundationContextHolder.getApplication());
        removePageCacheBean();
        CtripPayInit.setHTTP(false);
        CtripPayInit.setAppSource(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 23258, new Class[]{Integer.TYPE, KeyEvent.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The back key is offered to onPayPageBackEvent first, and default handling runs only if
        // that returns false; any other key goes straight to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (onPayPageBackEvent()) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 23256, new Class[]{Intent.class}).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        // mIntentListeners is inherited; when it has listeners, only the activity's intent is
        // replaced and the pay fragment is not notified, otherwise the pay fragment receives the
        // new intent.
        if (CommonUtil.isListEmpty(this.mIntentListeners)) {
            handlePayTypeFragmentOnNewIntent(intent);
        } else {
            setIntent(intent);
        }
    }

    /**
     * Lets the top fragment handle back while a pay page tagged OrdinaryPayFragment or
     * NoPayTypeFragment exists. Returns false, leaving back handling to the caller, when no such
     * page exists, the fragment list is null or empty, or the last fragment is not a resumed,
     * visible IOnKeyBackEvent.
     */
    public boolean onPayPageBackEvent() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23259, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment pageFragment = fm.findFragmentByTag("OrdinaryPayFragment");
        if (pageFragment == null) {
            pageFragment = fm.findFragmentByTag("NoPayTypeFragment");
        }
        List<Fragment> allFragments = CtripFragmentExchangeController.getAllFragments(this);
        if (pageFragment == null || allFragments == null || allFragments.size() <= 0) {
            return false;
        }
        // The last entry of getAllFragments is treated as the topmost fragment.
        int index = allFragments.size() - 1;
        Fragment frag = allFragments.get(index);
        if (!(frag instanceof IOnKeyBackEvent)) {
            return false;
        }
        if (!frag.isResumed() || !frag.isVisible()) {
            return false;
        }
        if (!((IOnKeyBackEvent) frag).consumeKeyBackEvent()) {
            // When the fragment declines the event, default back handling runs here through
            // super.onKeyDown, which does not re-enter this method; 4 and 0 are KEYCODE_BACK and
            // ACTION_DOWN. True is returned in both cases, so onKeyDown does not run the default
            // handling a second time.
            super.onKeyDown(4, new KeyEvent(0, 4));
        }
        return true;
    }

    /**
     * Callback for the payment list search sent by sendUpdatePayInfo, bound to the cache bean the
     * request was sent for.
     */
    public class PayMainHttpCallback implements PayHttpCallback {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final PaymentCacheBean paymentCacheBean;

        /**
         * Untyped entry point from PayHttpCallback; it casts the result and delegates to the typed
         * overload.
         */
        @Override
        public void onSucceed(@Nullable Object obj) {
            if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 23271, new Class[]{Object.class}).isSupported) {
                return;
            }
            onSucceed((PaymentListSearchResponse) obj);
        }

        PayMainHttpCallback(PaymentCacheBean paymentCacheBean) {
            this.paymentCacheBean = paymentCacheBean;
        }

        /**
         * A network failure only shows a toast; no navigation happens, and mIsReload keeps the
         * value set by the reload.
         */
        @Override
        public void onFailed(@Nullable CTHTTPError error) {
            if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 23270, new Class[]{CTHTTPError.class}).isSupported) {
                return;
            }
            CommonUtil.showToast(PayResourcesUtil.INSTANCE.getString(R.string.pay_request_network_error));
        }

        /**
         * The degrade check runs before the response code: for CRN or degrade beans the
         * transaction switches to degrade pay and this activity finishes whatever the code.
         * Otherwise code 100000 continues into the stage check, code 3 opens the no-pay-type page
         * with the negation of mIsReload, and any other code shows the server's message.
         */
        public void onSucceed(@Nullable PaymentListSearchResponse response) {
            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 23269, new Class[]{PaymentListSearchResponse.class}).isSupported) {
                return;
            }
            if (this.paymentCacheBean.isCRNPay || this.paymentCacheBean.isDegradePay) {
                ((CtripOrdinaryPayTransaction2) CtripOrdinaryPayActivity.this.getCtripPayTransaction()).goToDegradePay(CtripOrdinaryPayActivity.this, false);
                CtripOrdinaryPayActivity.this.finish();
            } else if (response.head.code.intValue() == 100000) {
                CtripOrdinaryPayActivity.this.go2PayTypeFragmentWithTakeSpend(this.paymentCacheBean);
            } else if (response.head.code.intValue() == 3) {
                PayHandle.goToNoPayTypeFragment(CtripOrdinaryPayActivity.this.getSupportFragmentManager(), this.paymentCacheBean, !CtripOrdinaryPayActivity.this.mIsReload);
            } else {
                CommonUtil.showToast(response.head.message);
            }
        }
    }

    /**
     * Sends the payment list search for the transaction's bean; with a null bean no request is
     * sent.
     */
    private void sendUpdatePayInfo(CtripOrdinaryPayTransaction transaction) {
        if (PatchProxy.proxy(new Object[]{transaction}, this, changeQuickRedirect, false, 23254, new Class[]{CtripOrdinaryPayTransaction.class}).isSupported) {
            return;
        }
        PaymentCacheBean paymentCacheBean = (PaymentCacheBean) transaction.getCacheBean();
        if (paymentCacheBean == null) {
            return;
        }
        PayListSearchHttp.INSTANCE.sendRequest(paymentCacheBean, this, true, new PayMainHttpCallback(paymentCacheBean));
    }

    /**
     * Settles the preselected instalment stage before showing the pay-type page. When the default
     * pay type is 512, it either clears the stage straight away or queries stage info and keeps
     * the stage only if it is offered; any other default is settled locally below.
     */
    public void go2PayTypeFragmentWithTakeSpend(final PaymentCacheBean paymentCacheBean) {
        if (PatchProxy.proxy(new Object[]{paymentCacheBean}, this, changeQuickRedirect, false, 23260, new Class[]{PaymentCacheBean.class}).isSupported) {
            return;
        }
        // Set to 1 on every path through this method, before any branch is taken.
        paymentCacheBean.isFirstQueryInstallment = 1;
        PayInfoModel payInfoModel = paymentCacheBean.defaultPayInfo;
        if (payInfoModel != null && payInfoModel.selectPayType == 512) {
            // If the switch is on or the take-spend info is not usable, no query is sent and the
            // page opens with no preselected stage (-1).
            if (paymentCacheBean.isTakeSpendSwitch || !paymentCacheBean.takeSpendViewModel.info.isCanUse) {
                paymentCacheBean.stageCount = -1;
                goToPayTypeFragment(paymentCacheBean);
                return;
            }
            // The requested stage is copied into the view model before the query is sent.
            paymentCacheBean.takeSpendViewModel.takeSpendStageCount = paymentCacheBean.stageCount;
            PayTypeFragmentUtil.sendQueryQunarStageInfo(true, paymentCacheBean, true, true, null, new PayHttpCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSucceed(@Nullable Object obj) {
                    if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 23268, new Class[]{Object.class}).isSupported) {
                        return;
                    }
                    onSucceed((StageInfoQueryServiceResponseType) obj);
                }

                @Override
                public void onFailed(@Nullable CTHTTPError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 23267, new Class[]{CTHTTPError.class}).isSupported) {
                        return;
                    }
                    CtripOrdinaryPayActivity.this.handleFailedTakeSpend(paymentCacheBean);
                }

                public void onSucceed(@Nullable StageInfoQueryServiceResponseType response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 23266, new Class[]{StageInfoQueryServiceResponseType.class}).isSupported) {
                        return;
                    }
                    // Any code other than 100000 is handled the same way as a network failure.
                    if (response.head.code.intValue() != 100000) {
                        CtripOrdinaryPayActivity.this.handleFailedTakeSpend(paymentCacheBean);
                        return;
                    }
                    // loanPaymentStyle is overwritten only when the response carries one.
                    if (response.loanPaymentStyle != null && paymentCacheBean != null) {
                        paymentCacheBean.loanPaymentStyle = response.loanPaymentStyle;
                    }
                    // A negative stage means nothing is preselected, so the offered list is not
                    // checked.
                    if (paymentCacheBean.stageCount < 0) {
                        CtripOrdinaryPayActivity.this.goToPayTypeFragment(paymentCacheBean);
                    } else if (paymentCacheBean.stageInfoModel.available) {
                        // Drop the preselected stage if it is not among the offered stages
                        List<StageInformationModel> stageList = paymentCacheBean.stageInfoModel.stageInformationList;
                        // Linear search for an offered entry with the same stageCount; for example
                        // a preselected 6 against offered stages 3 and 12 leaves existStage false,
                        // and the stage becomes -1.
                        boolean existStage = false;
                        // A null or empty list counts as not offered.
                        if (!CommonUtil.isListEmpty(stageList)) {
                            Iterator<StageInformationModel> it = stageList.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                } else if (it.next().stageCount == paymentCacheBean.stageCount) {
                                    existStage = true;
                                    break;
                                }
                            }
                        }
                        if (!existStage) {
                            paymentCacheBean.stageCount = -1;
                        }
                        CtripOrdinaryPayActivity.this.goToPayTypeFragment(paymentCacheBean);
                    } else {
                        if (!paymentCacheBean.stageInfoModel.available) {
                            paymentCacheBean.stageCount = -1;
                        }
                        CtripOrdinaryPayActivity.this.goToPayTypeFragment(paymentCacheBean);
                    }
                }
            });
            // Navigation for this case happens in the query callback, so the synchronous path
            // stops here.
            return;
        }
        // For other pay types a positive stage is kept as -2 when take-spend cannot be activated,
        // otherwise reset to -1; for example stageCount 3 with canActivate false gives -2, with
        // canActivate true gives -1, and stageCount 0 always gives -1.
        if (paymentCacheBean.stageCount > 0 && !paymentCacheBean.takeSpendViewModel.canActivate) {
            paymentCacheBean.stageCount = -2;
        } else {
            paymentCacheBean.stageCount = -1;
        }
        goToPayTypeFragment(paymentCacheBean);
    }
}
