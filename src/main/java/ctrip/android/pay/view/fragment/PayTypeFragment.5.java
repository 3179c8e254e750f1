/*
 * Drives the payment type page: it reacts when the user switches payment type or card, keeps the
 * selected card's operate type and flags in step with the fragment, and refreshes the limit hint,
 * coupon tip, discount dialog and instalment stage views that depend on that choice. All methods
 * read and write the shared payContext, so call order matters. updateDetaultSelectPayData compares
 * the incoming selection with the current one before overwriting it. updateTravelMoneyText sets
 * the flag and title that refreshInfoBarBackground later hands to the discount dialog. Visual
 * state is cached in view tags and lazily created presenters, so repeated refreshes reuse them.
 */
package ctrip.android.pay.view.fragment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.R;
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback;
import ctrip.android.pay.bankcard.callback.IDiscountCallback;
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback;
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback;
import ctrip.android.pay.business.bankcard.ivew.IGoDescriptionView;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.DiscountKeysStatusInfo;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.installment.presenter.InstallmentPresenter;
import ctrip.android.pay.presenter.DiscountPresenter;
import ctrip.android.pay.presenter.PayPointPresenter;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.InstallWechatDialogUtil;
import ctrip.android.pay.view.listener.IAdditionInfoAnimChangeListener;
import ctrip.android.pay.view.listener.IOrderExtendResultListener;
import ctrip.android.pay.view.listener.IPayTypeCallback;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.utils.DiscountUtil;
import ctrip.android.pay.view.utils.PayCardCheckUtil;
import ctrip.android.pay.view.utils.PayInfoUtil;
import ctrip.android.pay.view.utils.TravelMoneyUtil;
import ctrip.android.pay.view.viewholder.ExpiredCardViewHolder;
import ctrip.android.pay.view.viewholder.CardInfoViewHolder;
import ctrip.android.pay.view.viewholder.CardViewHolder;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付详情页主Fragment
 *
 */
public class PayTypeFragment extends PayBaseFragment
        implements ICardAVerisonCallback,
        IDiscountCallback, IOrdinayPaySmsCodeCallback,
        ISmsCodeCallback, IGoDescriptionView,
        IPayFaceAuthView, IOnKeyBackEvent,
        IThirdPayStatus, OnBankSelectListener,
        ListChoiceFragment.ChoiceListener<CreditCardViewItemModel>,
        IProcessPayFail, CardBinFragment.OnCardbinFinishClickListener,
        IAdditionInfoAnimChangeListener, IOrderExtendResultListener,
        IPayTypeCallback, PayTypeContentScrollView.OnScrollListener,
        CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSpaceAndCancelCallBack {

    private ViewGroup contentContainer;

    /**
     * Set by updateTravelMoneyText; refreshInfoBarBackground passes its negation to
     * updatePayDiscountDisplayState as the has-available-coupon flag.
     */
    private boolean hasTravelMoney;
    /**
     * Travel money text built by updateTravelMoneyText, or empty; used as the discount dialog
     * title.
     */
    private String currentTag;
    private View contentView;

    /**
     * Reset to false on every pay type switch; updateCouponViews reloads instalment data only
     * while this is true.
     */
    public boolean isCurrentInstallemntLoaded = false;

    private com.lantalio.spider.payment.installment.InstallmentHelper installmentHelper;

    /**
     * 额外添加view容器
     */
    private View extraView;

    private SVGImageView svgIcon;
    /**
     * 优惠提示
     */
    private TextView couponTipText;
    /**
     * updateCouponPanel toggles these two so that at most one of them is visible at a time.
     */
    private View bankListLine, bankListLineBlue;
    /**
     * 优惠提示容器
     */
    private LinearLayout discountLayout;
    /**
     * Passed, with the coupon views, to the DiscountPresenter built in ensureDiscountPresenter.
     */
    private LinearLayout bestDiscountLayout;
    private LinearLayout additionInfoLayout;
    /**安全说明 */
    private TextView securityExplainText;
    /**说明文字 */
    private TextView payExplainText;
    /**新的说明文字 */
    private CtripTextView ctvPayExplain;
    /**说明文字容器 */
    private LinearLayout payExplainContainer;

    /**
     * 限额提示
     */
    private TextView limitHintText;
    /**
     * Container used for restricted hints; refreshLimitHint falls back to limitHintText when this,
     * its icon or amountText is null.
     */
    private View limitHintLayout;
    /**
     * Holds the hint sentence in the restricted layout, not a bare amount.
     */
    private TextView amountText;
    private SVGImageView limitHintIcon;

    /**
     * Copied into the selected card's operateEnum whenever updateDetaultSelectPayData adopts a new
     * card, and used by updateCouponPanel to pick the divider line.
     */
    protected PayCardOperateEnum cardOperateType;
    /**
     * Rebuilt through initView after discount or card bin changes; a null holder makes
     * refreshCardBinView a no-op.
     */
    private CardInfoViewHolder discountViewHolder;

    /**
     * Anchor view for the discount dialog created in updatePayDiscountDisplayState.
     */
    private PayTypeContentScrollView contentScrollView;

    /**
     * Its refresh flag is cleared on every pay type switch.
     */
    private ExpiredCardViewHolder cardViewHolder2;
    /**
     * Receives the need-request-point-info flag from isNeedRequestPointInfo.
     */
    private CardViewHolder cardViewHolder;
    /**
     * Created once on first use in updatePayDiscountDisplayState and then reused for every later
     * show.
     */
    private com.lantalio.spider.payment.dialog.PayDiscountDialog bankCardPresenter;

    // --------- Presenters------------
    private DiscountPresenter discountPresenter2;
    private InstallmentPresenter installmentPresenter;
    private PayPointPresenter payPresenter = null;

    /**底部提交 View**/
    private CtripTextView submitTextView;

    /**是否切换支付方式 过度刷新发stage**/
    public boolean needReloadStage;


    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep the
     * fragment reachable; once it is collected, messages are dropped.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<PayTypeFragment> fragmentRef = null;

        public FragmentHandler(PayTypeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Either a null reference or a cleared one means there is no fragment left to act on.
            if (fragmentRef == null) {
                return;
            }
            PayTypeFragment fragmentWeak = fragmentRef.get();
            if (fragmentWeak == null) {
                return;
            }
            // Only message code 4096 is handled, by cancelling the third-party pay wait; any other
            // code is ignored.
            switch (msg.what) {
                case 4096:
                    fragmentWeak.cancelThirdPayWaiting();
                    break;
            }
        }
    }


    /**
     * Chooses the card operate type after a card check. With isNetAuthen set, the card becomes ADD
     * and must re-verify its info, and an existing card is also marked as not new. Otherwise an
     * existing card becomes UPDATE and a new card ADD, and both are marked expired. The fragment
     * field and the model's operateEnum are set together, because updateDetaultSelectPayData later
     * copies the field back into the model.
     */
    public void setCardInfo2Update(boolean isNetAuthen) {
        if (isNetAuthen) {
            if (!payContext.cardViewPageModel.selectCreditCard.isNewCard) {
                payContext.selectPayInfo.selectCardModel.verifyModel.setNewCard(false);
            }
            setCardOperateType(PayCardOperateEnum.ADD);
            payContext.selectPayInfo.selectCardModel.operateEnum = PayCardOperateEnum.ADD;
            payContext.selectPayInfo.selectCardModel.verifyModel.setNeedVerifyCardInfo(true);
        } else {
            if (!payContext.cardViewPageModel.selectCreditCard.isNewCard) {
                setCardOperateType(PayCardOperateEnum.UPDATE);
                payContext.selectPayInfo.selectCardModel.operateEnum = PayCardOperateEnum.UPDATE;
                payContext.selectPayInfo.selectCardModel.verifyModel.setExpired(true);
            } else {
                setCardOperateType(PayCardOperateEnum.ADD);
                payContext.selectPayInfo.selectCardModel.operateEnum = PayCardOperateEnum.ADD;
                payContext.selectPayInfo.selectCardModel.verifyModel.setExpired(true);
            }
        }
        // Rebinds only after the operate type and verify flags are set, so the rebind sees the
        // final values.
        bindSelectedCard(0, true);
    }


    /**
     * Applies a caller-chosen operate type to both the model and the fragment field, then rebinds
     * the selected card.
     */
    public void secondRouteUpdateOperateEnumInVersionB(PayCardOperateEnum operateEnum) {
        payContext.selectPayInfo.selectCardModel.operateEnum = operateEnum;
        setCardOperateType(operateEnum);
        bindSelectedCard(0, true);
    }


    /**
     * 刷新优惠券区域
     */
    private void refreshCardBinView(boolean needAnim) {
        if (discountViewHolder == null) {
            return;
        }
        discountViewHolder.setNeedAnim(needAnim);
        discountViewHolder.initView();
    }

    /**
     * Shows the take-spend stage area when it can be used and hides it otherwise. Both info-view
     * mode and an unusable info count as unusable.
     */
    private void refreshTakeSpendView() {
        PayTakeSpendUnUseInfo takeSpendInfo = payContext.takeSpendViewModel.info;
        // When restrict flag 12 is set, the unusable case also hides the submit button entirely
        // instead of only disabling it.
        if (InstallWechatDialogUtil.hasRestrictFlag(payContext.restrictFlags, 12)) {
            if (payContext.isInfoViewMode || !takeSpendInfo.isCanUse) {
                submitTextView.setVisibility(View.GONE);
            }
        }
        if (payContext.isInfoViewMode || !takeSpendInfo.isCanUse) {
            //不可用
            setPayOuterInstallmentView(View.GONE);
            // Clears the presenter's stage list so no old stages stay selectable while the option
            // is unusable.
            if (installmentPresenter != null) {
                installmentPresenter.setStageList((List) null);
            }
            submitTextView.setEnabled(false);
        } else {
            inflateTakeSpendLayout();
            inTakeSpendUserProtocolView();
            PayCardCheckUtil.PayStageUtil.setTakeSpendUsable(true);

            // needReloadStage requests fresh stage data; otherwise the cached stage list is bound
            // again with the current stage id.
            if (needReloadStage) {
                resetStage();
            } else {
                if (installmentPresenter != null) {
                    installmentPresenter.bindStageData(payContext.stageInfoModel.stageInformationList, payContext.currentStageId, payContext.stageInfoModel);
                }
            }
        }
    }

    /**
     * 切换payType时更新
     *
     * @param oldSelectPayInfo
     */
    public void updateSelectPayData(PayInfoModel oldSelectPayInfo) {
        // Cleared first, so that coupon updates arriving during the switch do not reload
        // instalments for the previous type.
        isCurrentInstallemntLoaded = false;
        updateDetaultSelectPayData(oldSelectPayInfo);
        if (cardViewHolder2 != null) {
            cardViewHolder2.setNeedRefresh(false);
        }
        // For pay type 512 the stage state is reset to a first load and the stage count goes back
        // to the default before loading. For any other type the content view is hidden.
        if (payContext.selectPayInfo.selectPayType == 512) {
            payContext.stageInfoModel.hasLoadedStageAgo = false;
            payContext.stageInfoModel.isFirstLoad = true;
            payContext.takeSpendViewModel.takeSpendStageCount = payContext.defaultStageCount;
            loadTakeSpendStage();
        } else {
            contentView.setVisibility(View.GONE);
        }
    }


    /**
     * 金融拿了payinfoModel那更新以下的defaultPayInfoModel
     *
     * @param oldSelectPayInfo 外层传过来的一个presentPayinfoModel
     */
    public void updateDetaultSelectPayData(PayInfoModel oldSelectPayInfo) {
        // A null argument skips the whole copy; only the current pay type is then pushed to the
        // status helper.
        if (oldSelectPayInfo != null) {
            // Must run before the fields below are overwritten, because it compares the current
            // selection against the incoming one.
            isNeedRequestPointInfo(oldSelectPayInfo);
            // The chosen stage index is reset to -1 when the pay type changes, or when the card
            // differs and the discount helper says the discount must be reset. Keeping the same
            // card and type keeps the index.
            if ((payContext.selectPayInfo.selectPayType != oldSelectPayInfo.selectPayType) || (!com.lantalio.spider.payment.discount.PayDiscountHelper.Companion.isSameCard(payContext.selectPayInfo.selectCardModel, oldSelectPayInfo.selectCardModel) && com.lantalio.spider.payment.discount.PayDiscountHelper.Companion.needResetDiscount(payContext.selectPayInfo, oldSelectPayInfo))) {
                payContext.selectedStageIndex = -1;
            }

            // Any selected instalment detail belongs to the old selection, so it is cleared on
            // every non-null update.
            payContext.installmentViewModel.setSelectedInstallmentDetail(null);
            payContext.selectPayInfo.selectPayType = oldSelectPayInfo.selectPayType;
            // Assigns the same card object, not a copy, so the writes below are also visible
            // through oldSelectPayInfo.
            payContext.selectPayInfo.selectCardModel = oldSelectPayInfo.selectCardModel;
            if (payContext.selectPayInfo.selectCardModel != null) {
                com.lantalio.spider.payment.order.PayTypeStatusHelper.Companion.getInstance().setCardStatus(payContext.selectPayInfo.selectCardModel.cardStatusBitMap);
                // The card takes the fragment's current operate type, and its new-card flag is
                // derived from that type and the card's verify model.
                payContext.selectPayInfo.selectCardModel.operateEnum = cardOperateType;
                payContext.selectPayInfo.selectCardModel.isNewCard = com.lantalio.spider.payment.card.CardOperateUtil.Companion.isNewCard(cardOperateType, payContext.selectPayInfo.selectCardModel.verifyModel);
            }
            payContext.selectPayInfo.brandId = oldSelectPayInfo.brandId;
        }
        // Runs even for a null argument, so the helper always holds the pay type that is now
        // selected.
        com.lantalio.spider.payment.order.PayTypeStatusHelper.Companion.getInstance().setPayType(payContext.selectPayInfo.selectPayType);
    }


    /**
     * Flags cardViewHolder to re-request point info when the pay type changes, or when both
     * selections are type 2 with different cardInfoId values. For example, type 2 with card id 5
     * against type 2 with id 7 sets the flag, while two type 2 selections with id 5 do not. A null
     * card on either side sets nothing, and the argument must not be null.
     */
    public void isNeedRequestPointInfo(PayInfoModel oldSelectPayInfo) {
        if (payContext.selectPayInfo.selectPayType != oldSelectPayInfo.selectPayType) {
            if (cardViewHolder != null) {
                cardViewHolder.setNeedRequestPointInfo(true);
            }
        } else if (payContext.selectPayInfo.selectPayType == oldSelectPayInfo.selectPayType && oldSelectPayInfo.selectPayType == 2) {
            if (payContext.selectPayInfo.selectCardModel != null && oldSelectPayInfo.selectCardModel != null) {
                if (payContext.selectPayInfo.selectCardModel.cardInfoId != oldSelectPayInfo.selectCardModel.cardInfoId) {
                    if (cardViewHolder != null) {
                        cardViewHolder.setNeedRequestPointInfo(true);
                    }
                }
            }
        }
    }

    /**
     * 刷新限额提示
     */
    private void refreshLimitHint(final PayInfoModel oldSelectPayInfo) {
        // Picks at most one hint by priority. For a type 2 card this is card switch, then amount
        // limit, then overseas foreign card charge, then the general pay-type limit. Other types
        // only get the general limit. isRestrict chooses the icon layout over the plain text line.
        int iconResId = 0;
        String strHint = null;
        boolean hasHint = false;
        boolean isRestrict = false;
        if (oldSelectPayInfo != null) {
            if (oldSelectPayInfo.selectPayType == 2 && oldSelectPayInfo.selectCardModel != null) {
                if (oldSelectPayInfo.selectCardModel.isCardSwitch) {
                    hasHint = true;
                    // A switched card with no text of its own falls back to the bank-maintaining
                    // string. This case is not restricted, so it uses the plain text line without
                    // an icon.
                    if (StringUtil.emptyOrNull(oldSelectPayInfo.selectCardModel.cardSwitchTxt)) {
                        strHint = getString(R.string.pay_bank_is_maintaining);
                    } else {
                        strHint = oldSelectPayInfo.selectCardModel.cardSwitchTxt;
                    }
                } else if (checkCardAmountLimit(oldSelectPayInfo.selectCardModel)) {
                    hasHint = true;
                    isRestrict = true;
                    iconResId = R.raw.pay_consume_limit;
                    // If text entry 31000101-17 is empty the default limit string is used;
                    // otherwise its {0} becomes the currency symbol followed by the maximum pay
                    // amount.
                    strHint = TextUtils.isEmpty(payContext.getStringFromTextList("31000101-17")) ? getString(R.string.pay_card_limit_default_info)
                            : payContext.getStringFromTextList("31000101-17").replace("{0}",getString(R.string.pay_rmb)+payContext.selectPayInfo.selectCardModel.maxPayLimitAmount.getPriceValueForDisplay());
                } else if (oldSelectPayInfo.selectCardModel.isOverSea && oldSelectPayInfo.selectCardModel.isHaveForeignCardCharge) {
                    // Both the stored charge and the computed foreign card fee must be positive;
                    // otherwise this branch adds no hint.
                    if (payContext.foreignCardCharge > 0 && getForeignCardFee() > 0) {
                        hasHint = true;
                        isRestrict = true;
                        strHint = payContext.getStringFromTextList("31000101-21").replace("{0}", InstallWechatDialogUtil.formatAmount(payContext.foreignCardCharge));
                        iconResId = R.raw.pay_foreigncardcharge;
                    }
                }
                // Fallback for type 2 only when no earlier branch produced text. The
                // card-limit-check restrict flag selects the more specific wording.
                if (!hasHint && TextUtils.isEmpty(strHint) && InstallWechatDialogUtil.isPayTypeLimited(payContext)) {
                    hasHint = true;
                    isRestrict = true;
                    if (InstallWechatDialogUtil.isCardLimitCheck(payContext.restrictFlags)) {
                        strHint = getString(R.string.pay_bank_card_limited_check_hint);
                    } else {
                        strHint = getString(R.string.pay_type_limited_hint);
                    }
                    iconResId = R.raw.pay_bank_limit;
                }
            } else if (InstallWechatDialogUtil.isPayTypeLimited(payContext)) {
                hasHint = true;
                isRestrict = true;
                strHint = getString(R.string.pay_type_limited_hint);
                iconResId = R.raw.pay_bank_limit;
            }
        }
        // Without a hint both hint views are cleared and hidden.
        if (!hasHint || TextUtils.isEmpty(strHint)) {
            clearLimitText();
            hideLimitLayout();
            return;
        }

        if (isRestrict) {
            initRestrictCardView();
            // initRestrictCardView may leave these views unset. In that case the hint is shown in
            // the plain text line instead.
            if (limitHintLayout == null || limitHintIcon == null || amountText == null) {
                hideLimitLayout();
                limitHintText.setVisibility(View.VISIBLE);
                limitHintText.setText(strHint);
                adjustLimitTextGravity();
                return;
            }
            limitHintLayout.setVisibility(View.VISIBLE);
            amountText.setText(strHint);
            // The icon is set and tinted only for a non-zero resource id.
            if (iconResId != 0) {
                limitHintIcon.setSvgSrc(iconResId, getContext());
                limitHintIcon.setSvgPaintColor(PayResourcesUtilKt.getColor(R.color.pay_color_979797));
            }
            // Clears the plain line so that only the restricted layout shows the hint.
            clearLimitText();
        } else {
            hideLimitLayout();
            limitHintText.setVisibility(View.VISIBLE);
            limitHintText.setText(strHint);
            adjustLimitTextGravity();
        }

    }

    private void clearLimitText() {
        if (limitHintText != null) {
            limitHintText.setText("");
            limitHintText.setVisibility(View.GONE);
        }
    }

    private void hideLimitLayout() {
        if (limitHintLayout != null) {
            limitHintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets alignment once the text is laid out, because the line count is known only then. Text
     * that wraps is left-aligned and a single line is centred. Returning true lets the pending
     * draw go ahead.
     */
    private void adjustLimitTextGravity()
    {
        if(limitHintText==null||limitHintText.getVisibility()!=View.VISIBLE)
        {
            return;
        }
        limitHintText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int lineCount = limitHintText.getLineCount();
                if (lineCount > 1) {
                    limitHintText.setGravity(Gravity.LEFT);
                } else {
                    limitHintText.setGravity(Gravity.CENTER);
                }
                return true;
            }
        });
    }

    /**
     * 更新优惠券显示
     *
     * @param model
     */
    public void updateCouponViews(PDiscountInformationModel model) {
        // The presenter and holder are updated only when both the coupon text and the presenter
        // exist. The panel lines and the shared discount helper are updated in every case.
        if (couponTipText != null && discountPresenter2 != null) {
            discountPresenter2.setDiscountInfo(model);
            if (discountViewHolder != null) {
                discountViewHolder.initView();
            }
        }
        updateCouponPanel(false);
        com.lantalio.spider.payment.discount.PayDiscountHelper.Companion.updateDiscount(model);
        // Instalments are reloaded only for cards that support stages, and only after the current
        // instalment data has loaded.
        if (PayCardCheckUtil.PayStageUtil.isSupportStage(payContext.selectPayInfo.selectCardModel, payContext.stageConfig) && isCurrentInstallemntLoaded) {
            // With no discount model, the selected card's instalment detail is cleared before the
            // reload.
            if (model == null && payContext.bankCardViewModel.cardViewPageModel != null && payContext.bankCardViewModel.cardViewPageModel.selectCreditCard != null) {
                payContext.bankCardViewModel.cardViewPageModel.selectCreditCard.cardInstallmentDetailModel = null;
            }
            reloadInstallmentData();
        }
    }

    /**
     * 供优惠券模块使用的discountInfomodel
     *
     * @return
     */
    private PDiscountInformationModel buildDiscountInfo(boolean isUnionPay) {
        // Returns null when no currency is known.
        String currentCurrency = PayInfoUtil.Companion.getCurrency(payContext);
        if (TextUtils.isEmpty(currentCurrency)) {
            return null;
        }
        // Without union pay the amount is Long.MAX_VALUE, so the discount build is given no real
        // order limit. With union pay it uses the amount still to pay.
        long orderAmount = Long.MAX_VALUE;
        if(isUnionPay){
            orderAmount = payContext.orderAmountModel.getStillNeedToPay().priceValue;
        }
        // Credit payments with a selected card pass that card's discount key statuses; every other
        // case passes an empty list.
        if (PaymentType.containPayType(payContext.selectPayInfo.selectPayType, PaymentType.CREDIT) && null != payContext.selectPayInfo && null != payContext.selectPayInfo.selectCardModel) {
            return DiscountUtil.buildDiscountInformation(payContext.discountInfoList, orderAmount, currentCurrency, payContext.selectPayInfo.selectCardModel.discountKeysStatusList);
        }
        return DiscountUtil.buildDiscountInformation(payContext.discountInfoList, orderAmount, currentCurrency, new ArrayList<DiscountKeysStatusInfo>());
    }


    /** 实例化presenter*/
    private void ensureDiscountPresenter() {
        // Created once and reused, so later calls keep the same presenter and views.
        if (discountPresenter2 == null) discountPresenter2 = new DiscountPresenter(this, getFragmentManager(), payContext, discountLayout, couponTipText, bestDiscountLayout, additionInfoLayout);
    }

    /**
     * Guarantees the discount presenter exists, refreshes it, shows the discount dialog, and
     * restyles the coupon tip when the presenter reports a change. The travel money state must be
     * current before the call, because hasTravelMoney and currentTag are read here.
     */
    public void refreshInfoBarBackground(PayInfoModel payInfoModel, boolean isFirstRefresh) {
        ensureDiscountPresenter();
        boolean needRereshCouponTip = discountPresenter2.refreshDiscountView(payInfoModel.selectPayType, isFirstRefresh);
        updatePayDiscountDisplayState(!hasTravelMoney, currentTag);
        // The flag passed down becomes isCouponResume. Type 2 always gets false. Type 512 gets
        // false while the instalment view is visible and true otherwise. Every other type gets
        // true.
        if (payInfoModel.selectPayType == 2) {
            if (needRereshCouponTip) {
                refreshCouponTip(false);
            }
        } else if (payInfoModel.selectPayType == 512) {
            if (getPayInstallmentView() != null && getPayInstallmentView().getVisibility() == View.VISIBLE) {
                if (needRereshCouponTip) {
                    refreshCouponTip(false);
                }
            } else {
                if (needRereshCouponTip) {
                    refreshCouponTip(true);
                }
            }
        } else {
            if (needRereshCouponTip) {
                refreshCouponTip(true);
            }
        }
    }

    /**
     * false hides both lines. true shows the blue line for a new card and the plain line
     * otherwise.
     */
    private void updateCouponPanel(boolean isCouponResume) {
        if (!isCouponResume) {
            bankListLineBlue.setVisibility(View.GONE);
            bankListLine.setVisibility(View.GONE);
        } else if (com.lantalio.spider.payment.card.CardOperateUtil.Companion.isNewCard(cardOperateType,null)) {
            bankListLineBlue.setVisibility(View.VISIBLE);
            bankListLine.setVisibility(View.GONE);
        } else {
            bankListLine.setVisibility(View.VISIBLE);
            bankListLineBlue.setVisibility(View.GONE);
        }
    }

    private void refreshCouponTip(boolean isForce) {
        updateCouponTipState(isForce);
    }


    /**
     * Maps the tip to a style code, but only when the presenter exists and the tip is visible. An
     * unavailable tag gives 4 on resume and 3 otherwise; any other tag gives 2 on resume and 1
     * otherwise.
     */
    private void updateCouponTipState(boolean isCouponResume) {
        if (discountPresenter2 != null && couponTipText != null && couponTipText.getVisibility() == View.VISIBLE) {
            Object tag = couponTipText.getTag();
            if (tag != null && tag == "DISCOUNT_UNAVAILABLE") {
                if (isCouponResume) {
                    setCouponTipStyle((byte) 4);
                } else {
                    setCouponTipStyle((byte) 3);
                }
            } else if (isCouponResume) {
                setCouponTipStyle((byte) 2);
            } else {
                setCouponTipStyle((byte) 1);
            }
        }
    }

    /**
     * The last applied code is kept in discountLayout's tag as a Byte, so passing the same code
     * again changes nothing. Nothing is applied while the tag is still null. Code 3 uses the final
     * branch: grey background, icon shown, grey text.
     */
    private void setCouponTipStyle(byte type) {
        if (discountLayout.getTag() != null && ((Byte) discountLayout.getTag()).byteValue() != type) {
            if (type == 2) {
                couponTipText.setBackground(PayResourcesUtilKt.getDrawable(R.drawable.pay_coupon_tip_rectangle_bg));
                svgIcon.setVisibility(View.GONE);
                couponTipText.setTextColor(PayResourcesUtilKt.getColor(R.color.pay_color_ff6231));
            } else if (type == 1) {
                couponTipText.setBackgroundColor(PayResourcesUtilKt.getColor(R.color.pay_color_fff0f1));
                svgIcon.setVisibility(View.GONE);
                couponTipText.setTextColor(PayResourcesUtilKt.getColor(R.color.pay_color_ff6231));
            } else if (type == 4) {
                couponTipText.setBackgroundResource(R.drawable.pay_coupon_tip_rectangle_unavailable_bg);
                svgIcon.setVisibility(View.VISIBLE);
                couponTipText.setTextColor(PayResourcesUtilKt.getColor(R.color.color_888888));
            } else {
                couponTipText.setBackgroundColor(PayResourcesUtilKt.getColor(R.color.pay_color_eeeeee));
                svgIcon.setVisibility(View.VISIBLE);
                couponTipText.setTextColor(PayResourcesUtilKt.getColor(R.color.color_888888));
            }
            discountLayout.setTag(type);
        }
    }

    /**
     * Rebuilds currentTag and hasTravelMoney from scratch. Text is produced only when the explain
     * container is visible, travel money used without the service fee is above zero, and the pay
     * info allows travel money. The text is entry 31000101-11 with {0} replaced by that amount,
     * followed by order common value 12. hasTravelMoney is true exactly when this text is
     * non-empty.
     */
    private void updateTravelMoneyText(PayInfoModel payInfoModel) {
        hasTravelMoney = false;//Travel Money展示条件
        currentTag = "";
        if (null != payExplainContainer && null != payInfoModel) {
            if (payExplainContainer.getVisibility() == View.VISIBLE) {
                if (payContext.orderAmountModel.getTravelMoneyOfUsedWithoutServiceFee() > 0
                        && TravelMoneyUtil.canUseTravelMoney(payInfoModel)) {
                    currentTag = payContext.getStringFromTextList("31000101-11").replace("{0}", PayAmountUtilsKt.toDecimalString(payContext.orderAmountModel.getTravelMoneyOfUsedWithoutServiceFee()))
                            +payContext.getOrderCommValue(12);
                }
                if (!TextUtils.isEmpty(currentTag)) {
                    hasTravelMoney = true;
                } else {
                    hasTravelMoney = false;
                }
            } else {
                hasTravelMoney = false;
            }

        } else {
            hasTravelMoney = false;
        }
    }

        /* 优惠券弹框 */

    private void updatePayDiscountDisplayState(final boolean isHasAvailableCoupon, String title) {
        // The dialog is built once, anchored to the scroll view, and reused for later shows.
        if (bankCardPresenter == null)
            bankCardPresenter = new com.lantalio.spider.payment.dialog.PayDiscountDialog(contentScrollView, getContext());
        PDiscountInformationModel discountInformationModel = null;
        // Without a presenter the dialog receives a null discount model.
        if (discountPresenter2 != null) {
            discountInformationModel = discountPresenter2.getDiscountInfo();
        }
        // Show type 4 is set before every show call, together with the notice and wallet
        // instruction text entries.
        bankCardPresenter.setShowType(4);
        bankCardPresenter.show(isHasAvailableCoupon, title, discountInformationModel, getFragmentManager()
                , payContext.getStringFromTextList("31000101-Pay-Notice")
                , payContext.getStringFromTextList("31000101-Wallet-Instruction"));
    }

}
