/*
 * Runs the checkout screen where the user picks and pays with a payment method, wiring discount,
 * points, card-installment, take-spend stage, card-submit and third-party presenters around one
 * shared PayOrderContext that most methods read or write. Selections made in the installment and
 * stage listeners are stored on that context, and preparePaymentData copies this fragment's card
 * state and stored extras into it before startPayment runs the order. Waits for a third-party
 * payment are bounded by a delayed message 4096 on a weak-referenced handler, which clears every
 * loading indicator after 15 seconds. Dialog button callbacks are dispatched by tag string.
 */
package ctrip.android.pay.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.lantalio.spider.pay.action.CtripPaymentAction;
import com.lantalio.spider.pay.bankcard.BankCardViewHolder;
import com.lantalio.spider.pay.binder.PayViewBinder;
import com.lantalio.spider.pay.cache.PayOrderContext;
import com.lantalio.spider.pay.card.CardInfoHelper;
import com.lantalio.spider.pay.config.TravelTicketSwitch;
import com.lantalio.spider.pay.loading.PayLoadingUtil;
import com.lantalio.spider.pay.ordinary.OrdinaryPayCardHalfPresenter;
import com.lantalio.spider.pay.store.PayStoreKey;
import com.lantalio.spider.pay.travel.TravelTicketChecker;
import ctrip.android.basebusiness.fragment.CtripFragmentUtil;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IDiscountCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.ivew.IGoDescriptionView;
import ctrip.android.pay.business.component.PayTakeSpendTextView;
import ctrip.android.pay.business.installment.listener.OnInstallmentSelectedListener;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.takespand.view.PayInstallmentView;
import ctrip.android.pay.business.takespand.view.TakeSpendRecyclerView;
import ctrip.android.pay.business.utils.PayInfoUtil;
import ctrip.android.pay.business.utils.StageUtil;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.installment.fragment.PayCardInstallmentFragment;
import ctrip.android.pay.installment.presenter.InstallmentLoader;
import ctrip.android.pay.installment.presenter.InstallmentPresenter;
import ctrip.android.pay.installment.presenter.PayInstallmentCallback;
import ctrip.android.pay.presenter.CardSubmitPresenter;
import ctrip.android.pay.presenter.DiscountPresenter;
import ctrip.android.pay.presenter.PayDiscountPresenter;
import ctrip.android.pay.presenter.PayPointPresenter;
import ctrip.android.pay.presenter.PayStagePresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PayNoticeDialog;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayViewUtil;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.commonview.TakeSpendListView;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.handle.PayBackHandler;
import ctrip.android.pay.view.handle.PayHandleHelper;
import ctrip.android.pay.view.listener.IAdditionInfoAnimChangeListener;
import ctrip.android.pay.view.listener.IOrderExtendResultListener;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.listener.PayTakeSpendPwdCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.PayFailureCallback;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.utils.PayCardCheckUtil;
import ctrip.android.pay.view.utils.PayTypeDialogUtil;
import ctrip.android.pay.view.utils.TravelMoneyUtil;
import ctrip.android.pay.view.viewholder.PayPointViewHolder;
import ctrip.android.pay.view.viewholder.PayTypeViewHolder;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 收银台选择支付方式页面
 */
public class PayTypeFragment extends PayBaseFragment implements ICardAVerisonCallback,
        IDiscountCallback, IOrdinayPaySmsCodeCallback,
        ISmsCodeCallback, IGoDescriptionView, IPayFaceAuthView, IOnKeyBackEvent,
        IThirdPayStatus, OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>, IProcessPayFail,
        CardBinFragment.OnCardbinFinishClickListener, IAdditionInfoAnimChangeListener, IOrderExtendResultListener,
        IPayTypeCallback, PayTypeContentScrollView.OnScrollListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {
    /**
     * Set to true in onDestroy; being static, the flag is shared by every instance of this
     * fragment rather than describing just this one.
     */
    private static boolean destroyed;
    private LinearLayout discountLayout;
    private SVGImageView svgImageView;
    private PayTakeSpendTextView takeSpendTextView;
    private PayTypePointInfoView pointInfoView;
    private PayViewBinder viewBinder;
    private View extraView;
    private OnBankSelectListener bankSelectListener;
    private PayTypeViewHolder payTypeViewHolder;
    private View rootView;
    private boolean showHeaderOnTop;
    /**
     * Last vertical offset reported through onScroll.
     */
    private int scrollY;
    private TakeSpendStagePresenter takeSpendPresenter;
    private TakeSpendListView takeSpendListView;
    private PayStagePresenter stagePresenter;
    private PayDiscountPresenter payDiscountPresenter;
    private CardSubmitPresenter cardSubmitPresenter;
    private boolean payTypeChanged;
    private PayPointViewHolder pointViewHolder;
    private CardInfoHelper cardInfoHelper;
    private boolean thirdPayStarted;
    private String selectedBrandId;
    private InstallmentPresenter installmentPresenter;
    private InstallmentLoader cardInstallmentPresenter;
    private FrameLayout cardFrameLayout;
    private BankCardViewHolder bankCardViewHolder;
    private LinearLayout payTypeLayout;
    /**
     * Copied onto payOrderContext in preparePaymentData just before an order is placed.
     */
    protected PayCardOperateEnum cardOperateType;
    public CtripBaseDialogFragmentV2 ctripBaseDialogFragmentV2;
    private DiscountPresenter discountPresenter;
    private OrdinaryPayCardHalfPresenter cardPayAction;
    /**
     * Set to true by reloadStage before it rebuilds the selected pay info for type 512.
     */
    public boolean needReloadStage;//是否重新请求stage
    private PayNoticeDialog noticeDialog;
    private CtripBaseDialogFragmentV2 thirdPayProgressDialog;
    private ViewGroup headerView;
    private CtripTextView submitTextView;
    private LinearLayout bottomLayout;
    private boolean firstResume = true;
    /**
     * Copied onto payOrderContext.cardPayEnabled in preparePaymentData.
     */
    private boolean cardPayEnabled = true;
    /**
     * Emptied in onDestroy.
     */
    private ArrayList<View> pendingViews = new ArrayList<>();
    private PayFailureCallback dialogHandler = null;
    /**
     * Receives the delayed 4096 timeout posted by startThirdPayTimeout; when this is null, no
     * timeout is scheduled or cancelled.
     */
    private FragmentHandler fragmentHandler = null;
    private PayHandleHelper payHandler = null;
    private PayPointPresenter payPresenter = null;
    private boolean choiceChangeable = true;

    /**
     * Forwards the discount to the half-screen card view only when the presenter and its view both
     * exist; otherwise the update is dropped.
     */
    private void updateHalfScreenDiscount(PDiscountInformationModel model) {
        if (cardPayAction != null && cardPayAction.getHalfScreenView() != null) {
            cardPayAction.getHalfScreenView().updateHalfScreenDiscount(model);
        }
    }

    private void showPayTypeDialog() {
        PayTypeDialogUtil.show(payOrderContext, payOrderContext.discountCacheModel, discountListener, getFragmentManager());
    }

    /**
     * A discount layout that is GONE counts as no discount, so null is returned even if the
     * presenter holds a selection; a null layout falls through to the presenter.
     */
    @Override
    public PDiscountInformationModel getCurrentDiscountInformationModel() {
        if (discountLayout != null && discountLayout.getVisibility() == View.GONE) {
            return null;
        }
        if (discountPresenter != null) {
            return discountPresenter.getSelectedDiscount();
        }
        return null;
    }

    /**
     * pointInfoView is only touched when pointViewHolder is non-null; if the point view is missing
     * or not shown, used points are reset to 0 so nothing is deducted.
     */
    @Override
    public void updateUsedPointAmount() {
        if (pointViewHolder != null && pointInfoView.isShown()) {
            payOrderContext.usedPointAmount = pointViewHolder.getUsedPointAmount();
        } else {
            payOrderContext.usedPointAmount = 0L;
        }
    }

    @Override
    public PayOrderContext getPaymentCacheBean() {
        return payOrderContext;
    }

    /**
     * Cancelling first tears down any earlier dialog, loading state and pending timeout, so only
     * the new progress dialog remains.
     */
    private void showThirdPayProgress(String text) {
        cancelThirdPayWaiting();
        createThirdPayProgressDialog(text);
    }

    private void createThirdPayProgressDialog(String text) {
        thirdPayProgressDialog = PayViewUtil.showProgressDialog(getActivity(), "ThirdPayProgressTag", false, text);
    }

    /**
     * Posts message 4096 after 15000 ms; FragmentHandler answers it by calling
     * cancelThirdPayWaiting.
     */
    private void startThirdPayTimeout(int type) {
        if (fragmentHandler != null) {
            fragmentHandler.sendEmptyMessageDelayed(4096, 15000L);
        }
    }

    /**
     * Clears every form of waiting in turn: the password dialog's loading, the shared loading, the
     * third-party loading, any pending 4096 timeout and the progress dialog. Each step is guarded
     * so it is safe to call when nothing is showing.
     */
    private void cancelThirdPayWaiting() {
        if (payPresenter != null && payPresenter.getPasswordDialog() != null) {
            payPresenter.getPasswordDialog().dismissLoading();
        }
        PayLoadingUtil.hideLoading(getFragmentManager());
        hideThirdPayLoading();
        if (fragmentHandler != null && fragmentHandler.hasMessages(4096)) {
            fragmentHandler.removeMessages(4096);
        }
        if (thirdPayProgressDialog != null) {
            thirdPayProgressDialog.dismissSelf();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Only the change variant of the WeChat install dialog reacts to its negative button,
        // opening the switch-pay-type dialog so another method can be chosen.
        if (tag.equalsIgnoreCase("tag_install_wechat_change")) {
            PayTypeFragmentUtil.showSwitchPayTypeDialog(getFragmentManager(), payOrderContext, bankSelectListener,
                    changePayTypeClickListener, null);
        }
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // Empty or null tags are ignored before any comparison is made.
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        if (!tag.equalsIgnoreCase("tag_install_wechat") && !tag.equalsIgnoreCase("tag_install_wechat_change")) {
            // Cash-pay confirmation submits payment type 16 with false as the first argument.
            if (tag.equalsIgnoreCase("tag_cash_pay_confirm")) {
                submitPay(false, 16);
            } else if ("error dialog with call".equals(tag) && getActivity() != null) {
                // The inner Bus call fetches the channel number, which is passed as an argument to
                // the goCall route.
                Bus.callData(getActivity(), "call/goCall", getActivity(),
                        Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            }
        } else if (getActivity() != null) {
            // Both WeChat install tags open this page with an ACTION_VIEW intent.
            Uri uri = Uri.parse("http://weixin.qq.com/m");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // startActivity throws when no installed app can handle the intent; the exception is
            // caught so the dialog click cannot crash the screen.
            try {
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isHalfScreenShowing() {
        return getHalfScreenHelper().isShowing();
    }

    /**
     * Uses the pay-type view's measured height, which is 0 before the view has gone through a
     * measure pass.
     */
    private void updateHalfScreenHeight() {
        int measuredHeight = payTypeViewHolder.getView().getMeasuredHeight();
        getHalfScreenHelper().updateHeight(payOrderContext.halfScreenInfo, Integer.valueOf(measuredHeight));
    }

    /**
     * Scrolls the half screen back to the top before resizing it; does nothing when the half
     * screen is not showing.
     */
    private void resetHalfScreen() {
        if (isHalfScreenShowing()) {
            getHalfScreenHelper().scrollTo(0);
            updateHalfScreenHeight();
        }
    }

    private void refreshHalfScreen() {
        if (isHalfScreenShowing()) {
            updateHalfScreenHeight();
        }
    }

    /**
     * Builds a notice whose title is the third-party method's name and whose body embeds the
     * travel money used, excluding the service fee. The submit listener is attached only when a
     * ThirdPayViewModel exists for the selected type; without one, the title and button text are
     * empty and submit does nothing.
     */
    private void showGiftCardNotice(final PayInfoModel payInfoModel) {
        if (getActivity() != null) {
            noticeDialog = new PayNoticeDialog(getActivity());
            // A full-width card 180 dp high, centered, with 15 dp side margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip(180.0F), Gravity.CENTER);
            params.leftMargin = DeviceUtil.getPixelFromDip(15.0F);
            params.rightMargin = DeviceUtil.getPixelFromDip(15.0F);
            noticeDialog.setLayoutParams(params);
            noticeDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CtripFragmentUtil.removeFragment(getFragmentManager(), "thirdpay_giftcard_notice");
                }
            });
            ThirdPayViewModel thirdPayViewModel = payOrderContext.getThirdPayViewModel(payInfoModel.selectPayType);
            String title = "";
            String dialogSubmitText;
            if (thirdPayViewModel != null) {
                title = thirdPayViewModel.name;
                dialogSubmitText = thirdPayViewModel.dialogSubmitText;
                noticeDialog.setOnSubmitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CtripFragmentUtil.removeFragment(getFragmentManager(), "thirdpay_giftcard_notice");
                        // Applying the defaults for payInfoModel and then refreshing the button
                        // switches the selection only after the user confirms.
                        updatePayInfoWithDefaults(payInfoModel);
                        updatePayButton(false);
                    }
                });
            } else {
                dialogSubmitText = "";
            }
            noticeDialog.setDialogTitle(title);
            noticeDialog.setSubmitBtnText(dialogSubmitText);
            SpannableString noticeContent = PayViewUtil.buildAmountText(payOrderContext.getStringFromTextList("31000101-11"),
                    PayAmountUtilsKt.toDecimalString(payOrderContext.travelTicketModel.getTravelMoneyOfUsedWithoutServiceFee()),
                    getActivity());
            String subNoticeContent = payOrderContext.getStringFromTextList("31000101-12");
            noticeDialog.setNoticeContent(noticeContent);
            noticeDialog.setSubNoticeContent(subNoticeContent);
            // Shown under the same tag that both button listeners pass to removeFragment, so
            // either one closes this dialog.
            PayTypeFragmentUtil.showCustomerDialog("thirdpay_giftcard_notice", getFragmentManager(), this, getActivity(), true, false);
        }
    }

    @Override
    public void onScroll(int scrollY) {
        this.scrollY = scrollY;
        // The header comes back only when the content is scrolled to the very top and
        // showHeaderOnTop is set, animating its height from 0 to 26 dp; the visibility check keeps
        // the animation from restarting on repeated 0 offsets.
        if (scrollY == 0 && showHeaderOnTop) {
            if (headerView != null && headerView.getVisibility() != View.VISIBLE) {
                headerView.setVisibility(View.VISIBLE);
                PayTypeFragmentUtil.createHeightAnimator(headerView, 0, DeviceUtil.getPixelFromDip(26.0F)).start();
            }
        }
        // Every offset is forwarded, not just the top position, so the half screen can follow the
        // content.
        getHalfScreenHelper().onContentScroll(scrollY);
    }

    @Override
    public boolean consumeKeyBackEvent() {
        logPayAction("o_pay_keyback");
        // A PayHandleHelper, when present, decides whether the back key is consumed; otherwise a
        // PayBackHandler shows the back tip and the event is always consumed.
        if (payHandler != null) {
            return payHandler.handleKeyBack();
        }
        new PayBackHandler(this, PayInfoUtil.getPayInfo(payOrderContext)).handleBack(payOrderContext.backTipInfo);
        return true;
    }

    private void updatePromiseImage(PayInfoModel model) {
        ImageView view = (ImageView) rootView.findViewById(R.id.pay_img_promise);
        // The UnionPay promise background is used only for pay type 2 with a DC or CCY card; for
        // example, type 2 with a DC card gets it, while type 2 with any other category or with no
        // card falls back to the default image.
        if (model != null && model.selectPayType == 2 && model.selectCardModel != null
                && (model.selectCardModel.cardTypeCategory == PaymentCardTypeCategoryEnum.DC
                || model.selectCardModel.cardTypeCategory == PaymentCardTypeCategoryEnum.CCY)) {
            view.setBackgroundResource(R.drawable.pay_bg_promise_with_unionpay);
        } else {
            view.setBackgroundResource(R.drawable.pay_bg_promise_new);
        }
    }

    @Override
    public void onDetach() {
        // Presenters are detached before super.onDetach so they drop their view reference while
        // the fragment still exists.
        if (payDiscountPresenter != null) {
            payDiscountPresenter.detachView();
        }
        if (takeSpendPresenter != null) {
            takeSpendPresenter.detachView();
        }
        if (pointViewHolder != null) {
            pointViewHolder.release();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Static utility state is cleared, and the flag is raised, once per destroyed instance.
        PayTypeFragmentUtil.clear();
        destroyed = true;
        thirdPayProgressDialog = null;
        if (fragmentHandler != null) {
            // The null token removes every pending message, including the 4096 timeout, so none
            // fires after the fragment is gone.
            fragmentHandler.removeCallbacksAndMessages(null);
        }
        if (pendingViews != null) {
            pendingViews.clear();
        }
        if (cardSubmitPresenter != null) {
            cardSubmitPresenter.onDestroy();
        }
    }

    public void inflateCardInstallmentLayout() {
        // Replaces any previous holder and passes false as the second argument, where
        // inflateTakeSpendLayout passes true.
        bankCardViewHolder = new BankCardViewHolder(cardFrameLayout, false, getContext(), getActivity(), true);
        initInstallmentPresenter();
    }

    /**
     * The loader is created only once, but each call re-attaches it, resets the selection to index
     * 0, reloads its data and installs fresh listeners.
     */
    private void initInstallmentPresenter() {
        if (cardInstallmentPresenter == null) {
            cardInstallmentPresenter = new InstallmentLoader(payOrderContext);
        }
        cardInstallmentPresenter.attachView(this);
        cardInstallmentPresenter.setSelectedIndex(0);
        cardInstallmentPresenter.loadData();
        cardInstallmentPresenter.setOnInstallmentSelectedListener(new OnInstallmentSelectedListener() {
            @Override
            public void onInstallmentSelected(int i, StageInfoWarpModel stageInfoWarpModel) {
                // Looks up the installment detail whose stage count matches the chosen entry, so
                // picking a 6-period entry stores the detail for 6 periods.
                payOrderContext.installmentInfo.setSelectedInstallmentDetail(
                        PayCardCheckUtil.PayStageUtil.findInstallmentDetail(stageInfoWarpModel.stageCount,
                                payOrderContext.installmentInfo.getInstallmentDetailsList()));

                payOrderContext.selectedInstallmentCount = stageInfoWarpModel.stageCount;
                cardInstallmentPresenter.updateInstallmentDetail(payOrderContext.installmentInfo.getSelectedInstallmentDetail(),
                        payOrderContext.installmentInfo.getRule());
                // Recomputes the installment cost for the currently selected card after the new
                // detail is stored.
                handleInstallmentCostAmount(payOrderContext.selectPayInfo.selectCardModel);
                // The submit button is enabled once an installment entry has been picked.
                submitTextView.setEnabled(true);
            }
        });
        cardInstallmentPresenter.setOnRefreshListener(new PayInstallmentView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh on the installment view reloads installment data instead of
                // reusing the cached list.
                reloadInstallmentData();
            }
        });
    }

    private void initTakeSpendPresenter() {
        if (installmentPresenter == null) {
            installmentPresenter = new InstallmentPresenter();
        }
        // The presenter is reused across calls but re-attached and re-initialised from the current
        // pay info each time.
        installmentPresenter.attachView(this);
        installmentPresenter.init(PayInfoUtil.getPayInfo(payOrderContext));

        installmentPresenter.setOnStageSelectedListener(new TakeSpendRecyclerView.OnStageSelectedListener() {
            @Override
            public void onStageSelected(int i, StageInfoWarpModel stageInfoWarpModel) {
                // Picking a stage switches take-spend to TERM mode, stores the stage count, marks
                // a stage as chosen, logs the click, and then rebuilds the stage view through
                // resetStage.
                payOrderContext.takeSpendPayMode = "TERM";
                payOrderContext.takeSpendViewModel.takeSpendStageCount = stageInfoWarpModel.stageCount;
                payOrderContext.takeSpendStageSelected = true;
                // The order id and bus type are concatenated with an empty string to pass them as
                // strings.
                PayUbtLogUtilKt.payTakeSpendClickLogTrace("",
                        "TERM",
                        payOrderContext.takeSpendViewModel.takeSpendStageCount,
                        payOrderContext.orderInfoModel.payOrderCommModel.getOrderId() + "",
                        payOrderContext.orderInfoModel.payOrderCommModel.getRequestId(),
                        payOrderContext.busType + "");
                resetStage();
            }
        });
        installmentPresenter.setOnRefreshListener(new PayInstallmentView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing only rebuilds the stages and leaves the stored stage selection
                // untouched.
                resetStage();
            }
        });
    }

    public void inTakeSpendUserProtocolView() {
        // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the cached
        // extraView keeps the stub from being looked up and inflated again.
        if (extraView == null) {
            extraView = ((ViewStub) getRootView().findViewById(R.id.vs_pay_takespend_protocol)).inflate();

        }
    }

    public View getTakeSpendUserProtocolView() {
        return extraView;
    }

    public void inflateTakeSpendLayout() {
        bankCardViewHolder = new BankCardViewHolder(cardFrameLayout, true, getContext(), getActivity(), true);
        initTakeSpendPresenter();
    }

    private void initTakeSpendStagePresenter() {
        // Created only once, so it keeps whatever installmentPresenter held at that moment; if it
        // is built before initTakeSpendPresenter, it holds null and later calls do not replace it.
        if (takeSpendPresenter == null) {
            takeSpendPresenter = new TakeSpendStagePresenter(payOrderContext, new TakeSpendStagePresenter.OnTakeSpendStageSubmitListener() {
                @Override
                public void onSendVerifyPayInfo() {
                    // Submits pay type 512, asking for verification only when StageUtil.needVerify
                    // reports it from the loan risk info.
                    submitPay(StageUtil.needVerify(payOrderContext.loanPayInfo.getLoanPay1130Risk()), 512);
                }
            }, installmentPresenter);
            takeSpendPresenter.attachView(this);
        }
    }


    /**
     * 重新请求stage数据
     */
    public void reloadStage() {
        // Type 512 with the finance extend brand id, or an empty brand id when the take-spend
        // model or its finance info is missing.
        PayInfoModel payInfoModel = new PayInfoModel(
                512,
                null, (payOrderContext.takeSpendViewModel != null && payOrderContext.takeSpendViewModel.financeExtendPayWayInformationModel != null) ? payOrderContext.takeSpendViewModel.financeExtendPayWayInformationModel.brandId : "");
        // The flag is raised before both updates run, so they run with it already set.
        needReloadStage = true;
        updateSelectPayData(payInfoModel);
        updatePayInfoWithDefaults(payInfoModel);
    }

    /**
     * 重置选择条选择内容
     */
    public void reloadSelectInfoBar(int selectPayType, String brandId) {
        // Performs the same two steps as reloadStage, but with a caller-supplied type and brand
        // and without touching needReloadStage.
        PayInfoModel payInfoModel = new PayInfoModel(selectPayType,
                null, brandId);
        updateSelectPayData(payInfoModel);
        updatePayInfoWithDefaults(payInfoModel);
    }

    public void stopStageLoading() {
        // Marks the dialog as loaded and hides the list spinner only when both the list and the
        // dialog exist.
        if (takeSpendListView != null && ctripBaseDialogFragmentV2 != null) {
            ctripBaseDialogFragmentV2.stageLoaded = true;
            takeSpendListView.hideLoading();
        }
    }

    public void stopInstallmentChangeLoading() {
        // Returns null until inflateCardInstallmentLayout or inflateTakeSpendLayout has created
        // the holder, in which case nothing is hidden.
        if (getPayInstallmentView() != null) {
            getPayInstallmentView().hideStageLoading();
        }
    }

    public PayPointPresenter getPasswordPresenter() {
        return payPresenter;
    }

    public OrdinaryPayCardHalfPresenter getOrdianryPayCardHalfPresenter() {
        return cardPayAction;
    }

    private void startPayment() {
        // 进入新的下单流程
        Activity parentActivity = getActivity();
        // The newer order flow runs only inside a CtripPayBaseActivity with an order context; it
        // returns before the older flow is reached.
        if ((parentActivity instanceof CtripPayBaseActivity) && payOrderContext != null) {
            preparePaymentData();  // C接口下单前数据准备
            CtripPaymentAction action = new CtripPaymentAction((CtripPayBaseActivity) parentActivity, payOrderContext);
            action.execute();
            return;
        }

        // 旧的第三方下单流程
        initThirdPayPresenter();
        // initThirdPayPresenter is expected to provide dialogHandler; if it is still null, no
        // payment is started.
        if (dialogHandler == null) {
            return;
        }
        // Travel-money pay modes pay directly, while every other mode submits an order with no
        // payment model.
        if (TravelMoneyUtil.isTravelMoneyPay(payOrderContext.payMode)) {
            dialogHandler.payDirectly();
        } else {
            dialogHandler.submitOrder((OrderSubmitPaymentModel) null);
        }
    }

    /**
     * c接口下单前的准备工作：清除焦点，记录暂存的金额和银行卡操作状态
     **/
    private void preparePaymentData() {
        // Clears focus from whatever view in this fragment's layout currently holds it before data
        // is read.
        rootView.clearFocus();
        // getAndRemove consumes the stored extra amount, so a repeated call does not add it twice;
        // only Integer values are counted, e.g. a stored 300 raises an extraAmount of 1000 to
        // 1300.
        Object pointPriceObj = PayDataStore.getAndRemove(PayStoreKey.Companion.getExtraAmountKey());
        if (pointPriceObj instanceof Integer) {
            payOrderContext.extraAmount += (Integer) pointPriceObj;
        }
        payOrderContext.cardOperateType = cardOperateType;
        payOrderContext.cardPayEnabled = cardPayEnabled;
        // The travel ticket flag is set to 1 only for pay mode 1 with a usable, non-empty ticket
        // list and the switch open; otherwise the existing value is left unchanged rather than
        // reset.
        if (payOrderContext.payMode == 1
                && TravelTicketChecker.INSTANCE.canUseTravelTicket(payOrderContext)
                && payOrderContext.travelTicketModel.getTravelTicketList().size() > 0
                && TravelTicketSwitch.isOpen()) {
            payOrderContext.travelTicketPayFlag = 1;
        }
    }



    private void handleCreditCardPay(boolean swithPay) {
        // With no installment options the card is submitted at once with an empty installment
        // code, logged as a change or a first choice depending on swithPay. Otherwise an
        // installment picker is shown, and its callback submits with the chosen code, without
        // logging.
        if (payOrderContext.cardInstallmentList == null || payOrderContext.cardInstallmentList.isEmpty()) {
            logPayAction(swithPay ? "c_pay_change_cc" : "c_pay_payway_cc");
            submitCardPay("");
        } else {
            PayCardInstallmentFragment mFragment = PayCardInstallmentFragment.Factory.create(payOrderContext.cardInstallmentList, payOrderContext.getStringFromTextList("31000101-34"), payOrderContext, this, new PayInstallmentCallback() {
                @Override
                public void callback(String installmentDetailCode) {
                    submitCardPay(installmentDetailCode);
                }
            });
            CtripFragmentUtil.addFragment(getFragmentManager(), mFragment, PayCardInstallmentFragment.class.getName());
        }
    }

    private void submitCardPay(String installmentDetailCode) {
        // The installment code chosen in handleCreditCardPay, or an empty string, is passed as the
        // last argument; "-1" is passed unchanged on every call.
        getSelectInfoPresenter().submit(true, null, false, this, true, "-1", installmentDetailCode);
    }

    public PayInstallmentView getPayInstallmentView() {
        if (bankCardViewHolder != null) {
            return bankCardViewHolder.getInstallmentView();
        }
        return null;
    }

    public void setPayOuterInstallmentView(int gone) {
        // The argument goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE or
        // GONE; the call does nothing before the layout exists.
        if (cardFrameLayout != null) {
            cardFrameLayout.setVisibility(gone);
        }
    }

    public CtripTextView getSubmitView() {
        return submitTextView;
    }

    public View getRootView() {
        return rootView;
    }

    public PayTakeSpendPwdCallback getPayTakeSpendPwdCallback() {
        // Each call returns a new callback object. Only the password-failure and go2verifyPwd
        // events reach takeSpendPresenter, and the failure is forwarded only when the presenter
        // and its password view both exist.
        return new PayTakeSpendPwdCallback() {

            @Override
            public void sendPasswordCheckServiceFailed(Integer code, String msg) {
                if (takeSpendPresenter == null) {
                    return;
                }
                if (takeSpendPresenter.getPasswordView() == null) {
                    return;
                }
                takeSpendPresenter.getPasswordView().onPasswordCheckFailed(code, msg);
            }

            @Override
            public void paySuccess() {

            }

            @Override
            public void payFailed() {
            }

            @Override
            public void go2verifyPwd(boolean go2verifyPwd) {
                if (takeSpendPresenter != null) {
                    takeSpendPresenter.onAccountSetChanged(go2verifyPwd);
                }
            }

            @Override
            public void onResume() {
            }
        };
    }

    @Override
    public String getTagName() {
        return "OrdinaryPayFragment";
    }

    /**
     * Static with a weak reference, so a delayed timeout message does not keep a finished fragment
     * in memory; messages that arrive after the fragment has been collected are ignored.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<PayTypeFragment> fragmentRef = null;

        public FragmentHandler(PayTypeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef == null) {
                return;
            }
            PayTypeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Only the third-party timeout code 4096 is acted on; every other message is ignored.
            switch (msg.what) {
                // 第三方支付等待超时
                case 4096:
                    fragment.cancelThirdPayWaiting();
                    break;
                default:
                    break;
            }
        }
    }
}
