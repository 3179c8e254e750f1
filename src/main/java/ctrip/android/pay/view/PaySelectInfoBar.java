/*
 * Fills one payment-method row from a PayInfoModel and the shared PaymentCacheBean.
 * updatePayTypeInfo first resets the tag, subtitle and Samsung flag, then switches on
 * selectPayType (2 reads the selected card; 128, 16 and 512 use fixed resources; 262144 reads the
 * first selected discount; any other code looks up a channel model). Each branch only collects a
 * name, under text, third tag, icon, svg color and a selectable flag. The tail then applies these
 * in a fixed order: title and visibility, under text, third tag, opacity, logo, dimming and stage
 * instruction. The base-class fields fromPopups and bankCardLimited change several branches.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

import ctrip.android.pay.R;
import ctrip.android.pay.business.component.PayBaseSelectInfoBar;
import ctrip.android.pay.business.utils.BankCodeMapper;
import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.utils.PayFinanceUtil;
import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.foundation.util.PayAmountUtilsKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayCardUtil;
import ctrip.android.pay.view.utils.DiscountUtil;
import ctrip.android.pay.view.utils.PayStageUtil;
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter;
import ctrip.foundation.util.StringUtil;

public class PaySelectInfoBar extends PayBaseSelectInfoBar {

    /**
     * Read from a dimension resource once, when the class loads; applied as the label width
     * whenever a branch supplies an explicit icon.
     */
    public static int defaultLabelWidth = PayResourcesUtilKt.getDimensionPixelSize(R.dimen.pay_type_select_item_default_label_width);

    /**
     * Both shorter constructors chain to the three-argument one, so the arrow is hidden for every
     * instance.
     */
    public PaySelectInfoBar(Context context) {
        this(context, null);
    }

    public PaySelectInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PaySelectInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHasArrow(false);
    }

    /**
     * 根据选中的支付方式刷新展示内容，payInfoModel.selectPayType 为 0 时不处理
     *
     * @param payInfoModel
     */
    public void updatePayTypeInfo(PayInfoModel payInfoModel, PaymentCacheBean orderContext, boolean showDiscountTag, boolean useDetailedText) {
        // Returns before any reset, so a null model or type 0 leaves the previous content on
        // screen.
        if (payInfoModel == null || payInfoModel.selectPayType == 0) return;
        String name = "";
        SpannableString underText = null;
        SpannableString thirdTag = null;
        int icon = 0;
        int svgColor = 0;
        boolean canBeSelected = true;
        String discountBankCode = "";
        // The row is refilled on every call, so the Samsung flag, tag and subtitle are reset here
        // and only turned back on by the branch that needs them.
        setShowSamsungUnionQuick(false);
        setmTagTextVisibility(View.GONE);//默认隐藏标签
        subtitleView.setVisibility(View.GONE);
        if (!fromPopups) {
            hideAmountLimit();
        }
        switch (payInfoModel.selectPayType) {
            case 2:
                if (payInfoModel.selectCardModel != null) {
                    // Passes true when bit 0 of cardStatusBitMap is clear, e.g. a bitmap of 2
                    // gives true and 3 gives false; the same flag is used for the card number
                    // below.
                    name = payInfoModel.selectCardModel.getShowCardName((payInfoModel.selectCardModel.cardStatusBitMap & 1) != 1);

                    boolean isFlashCard = payInfoModel.selectCardModel.isFlashTravelCard();
                    if (isFlashCard) {
                        boolean isBanlanceNotEnough = payInfoModel.selectCardModel.isBalanceNotEnough(orderContext.orderInfoModel.getStillNeedToPay().priceValue);
                        // The card is marked unselectable with the balance message only when all
                        // four hold: not in a popup, not a switched card, canUseCard rejects it
                        // for the still-to-pay amount, and its balance is short of that amount.
                        if (!fromPopups && !payInfoModel.selectCardModel.isCardSwitch &&
                                !OrdinaryPayCardUtil.canUseCard(payInfoModel.selectCardModel, orderContext.orderInfoModel.getStillNeedToPay().priceValue)
                                && isBanlanceNotEnough) {
                            //灵犀卡余额不够：
                            canBeSelected = false;
                            setBankCardAmountLimit(PayResourcesUtilKt.getString(R.string.pay_foundation_balance_not_enough_change_pay_type));
                        }
                    }

                    //卡号style
                    int labelTextStyle = getLabelTextStyle();
                    underText = createStyledSpannable(payInfoModel.selectCardModel.getCardNumToShow((payInfoModel.selectCardModel.cardStatusBitMap & 1) != 1), labelTextStyle);

                    // bankCardLimited comes from the base class; clearing canBeSelected here also
                    // suppresses the stage instruction at the end.
                    if (bankCardLimited) {
                        canBeSelected = false;
                        setUnionBankTipViewStyle(R.style.pay_text_14_666666_a40);
                    } else {
                        setUnionBankTipViewStyle(R.style.pay_text_14_666666);
                    }

                    tagView.setVisibility(View.GONE);
                    // The tag needs the caller's flag, discount keys on the card and a discount
                    // list; otherwise tagView stays hidden.
                    if (showDiscountTag && !TextUtils.isEmpty(payInfoModel.selectCardModel.supportedDiscountKeys) && orderContext.discountInfoList != null) {
                        int discountCount = DiscountUtil.getAvailableDiscountCount(orderContext.discountInfoList, orderContext.orderInfoModel.getStillNeedToPay().priceValue, payInfoModel.selectCardModel.supportedDiscountKeys, payInfoModel.selectCardModel.discountKeysStatusList);
                        // With more than one usable discount the generic multi text is shown; each
                        // text is taken from the server text list first and from the string
                        // resource only when that is empty.
                        if (discountCount > 1) {
                            String multi = orderContext.getStringFromTextList("31000102-Discount-Multi");
                            if (StringUtil.emptyOrNull(multi)) {
                                multi = PayResourcesUtilKt.getString(R.string.pay_discount_tag_multi);
                            }
                            if (!StringUtil.emptyOrNull(multi))
                                setTagText(multi);
                        } else {
                            PDiscountInformationModel model = DiscountUtil.getAvailableDiscount(orderContext.discountInfoList, orderContext.orderInfoModel.getStillNeedToPay().priceValue, payInfoModel.selectCardModel.supportedDiscountKeys, payInfoModel.selectCardModel.discountKeysStatusList);
                            // A single type 1 discount with a positive amount fills {0} with
                            // discountAmount divided by 100; type 2 uses the random text, and any
                            // other type or no discount leaves the tag hidden.
                            if (model != null && model.discountType == 1 && model.discountAmount > 0) {
                                String fixed = orderContext.getStringFromTextList("31000102-Discount-Fixed");
                                if (StringUtil.emptyOrNull(fixed)) {
                                    fixed = PayResourcesUtilKt.getString(R.string.pay_discount_tag_fixed);
                                }
                                if (!StringUtil.emptyOrNull(fixed))
                                    setTagText(fixed.replace("{0}", "" + model.discountAmount / 100));
                            } else if (model != null && model.discountType == 2) {
                                String random = orderContext.getStringFromTextList("31000102-Discount-Random");
                                if (StringUtil.emptyOrNull(random)) {
                                    random = PayResourcesUtilKt.getString(R.string.pay_discount_tag_random);
                                }
                                if (!StringUtil.emptyOrNull(random))
                                    setTagText(random);
                            }
                        }
                    }

                }
                break;
            case 128:
                name = getResources().getString(R.string.creditcard_integral_guarantee);
                icon = R.raw.pay_icon_integral_64_svg;
                svgColor = R.color.pay_icon_integral_green;
                // Under text is set only when integral is to be dimmed; the same check triggers
                // dimViews after the logo is set.
                if (InstallWechatDialogUtil.shouldDimIntegral(orderContext))
                    underText = createStyledSpannable(getResources().getString(R.string.pay_not_mixture), R.style.text_13_black);
                break;
            case 262144:
                // Only the first BU-selected discount is used; its bank code is kept for the logo,
                // which is loaded from it only when there is no icon and no selected card.
                if (orderContext.discountCacheModel != null && orderContext.discountCacheModel.getBuSelectedDiscountShowList() != null && orderContext.discountCacheModel.getBuSelectedDiscountShowList().size() > 0) {
                    PayDiscountItemModelAdapter PayDiscountItemModelAdapter = (PayDiscountItemModelAdapter) orderContext.discountCacheModel.getBuSelectedDiscountShowList().get(0);

                    if (PayDiscountItemModelAdapter.getTitle() != null)
                        name = PayDiscountItemModelAdapter.getTitle().toString();
                    discountBankCode = PayDiscountItemModelAdapter.getBankCode();
                }
                break;
            case 16:
                name = getResources().getString(R.string.creditcard_cash_pay);
                icon = R.raw.pay_icon_cash_64_svg;
                svgColor = R.color.pay_icon_cash_yellow;
                break;
            case 512:
                name = getResources().getString(R.string.pay_take_spend);
                icon = R.drawable.pay_business_take_spend_logo;
                PayTakeSpendUnUseInfo info = orderContext.takeSpendViewModel.info;
                FinanceExtendPayWayInformationModel model = orderContext.takeSpendViewModel.financeExtendPayWayInformationModel;
                // Three states: info.isCanUse false shows its own unusable content,
                // takeSpendDisabled shows the disabled reason, and otherwise balance or
                // temporary-raise details are filled.
                if (!info.isCanUse) {
                    canBeSelected = false;
                    setUnUseModelStyle(getContext(), info.unUseContent);
                } else if (!orderContext.takeSpendDisabled) {

                    // A temporary raise is drawn only in popups; a popup without canActivate shows
                    // the usable balance instead, and every other usable case hides the balance
                    // view.
                    if (PayFinanceUtil.hasTemporaryRaise(model)) {
                        if (fromPopups)
                            setTakeSpendTemporyRaise(model);
                    } else if (fromPopups && !orderContext.takeSpendViewModel.canActivate) {
                        balanceView.setVisibility(View.VISIBLE);
                        setBalanceValueText(getContext().getString(R.string.pay_take_spend_balance), "¥", model.canUsedBalance.priceValue);
                    } else {
                        balanceView.setVisibility(View.GONE);
                    }
                } else {
                    canBeSelected = false;
                    setUnUseModelStyle(getContext(), orderContext.takeSpendDisabledReason);
                }
                // Set in every state, but the 512 block below hides it again when the option
                // cannot be selected.
                underText = createOrangeText(orderContext.takeSpendViewModel.takeSpendActivityContent);
                // In popups the activity title becomes the third tag; with a temporary raise there
                // is none; otherwise a grey subtitle of the form "(tip currency amount)" is built,
                // where tip is the activate-credit or balance text depending on canActivate.
                if (fromPopups) {
                    thirdTag = createMediumWhiteText(orderContext.takeSpendViewModel.takeSpendActivityTitle);
                } else if (PayFinanceUtil.hasTemporaryRaise(model)) {
                    thirdTag = null;
                } else {
                    String takeSpendTip = orderContext.takeSpendViewModel.canActivate ?
                            PayResourcesUtilKt.getString(R.string.pay_take_spend_active_credit) :
                            PayResourcesUtilKt.getString(R.string.pay_take_spend_balance);

                    CharSequence subTitleText = new CharsHelper.MultiSpanBuilder()
                            .appendForegroundColor("(", R.color.pay_color_666666)
                            .appendForegroundColor(takeSpendTip, R.color.pay_color_666666)
                            .appendSpace()
                            .appendForegroundColor(PayResourcesUtilKt.getString(R.string.pay_rmb), R.color.pay_color_666666)
                            .appendForegroundColor(PayAmountUtilsKt.toDecimalString(orderContext.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue), R.color.pay_color_666666)
                            .appendForegroundColor(")", R.color.pay_color_666666)
                            .build();
                    setSubtitle(subTitleText);

                    // The balance line shows the not-enough-money text with its value hidden.
                    setBalanceText(PayResourcesUtilKt.getString(R.string.pay_no_enough_money_and_change_pay_type));
                    setBalanceValueTextVisibility(View.GONE);
                    thirdTag = null;
                }
                break;
            default:
                // Writes the looked-up channel back into orderContext, so other readers of
                // selectedChannelModel see this selection; a missing channel or empty name leaves
                // name empty and hides the whole bar.
                orderContext.selectedChannelModel = orderContext.getChannelModel(payInfoModel.selectPayType);
                if (orderContext.selectedChannelModel != null && !StringUtil.emptyOrNull(orderContext.selectedChannelModel.name)) {
                    name = orderContext.selectedChannelModel.name;
                    underText = createOrangeText(orderContext.selectedChannelModel.activityContent);
                    thirdTag = createShortWhiteText(orderContext.selectedChannelModel.activityTitle);
                    icon = orderContext.selectedChannelModel.icon;
                    svgColor = orderContext.selectedChannelModel.svgColor;
                    // For payType 2048 and 32768 the third tag becomes an empty SpannableString,
                    // which TextUtils.isEmpty treats as empty, so setThirdTagText is skipped
                    // below.
                    if (2048 == orderContext.selectedChannelModel.payType) {
                        setShowSamsungUnionQuick(true);
                        thirdTag = new SpannableString("");
                    } else if (32768 == orderContext.selectedChannelModel.payType) {
                        setAfterNameImage(R.drawable.pay_icon_union_pay_logo);
                        thirdTag = new SpannableString("");
                    }
                }
                break;
        }
        //主标题样式
        if (!StringUtil.emptyOrNull(name)) {
            setVisibility(View.VISIBLE);
            // The detailed flag reaches setmPayValueTextAndLine only for the card type 2.
            setmPayValueTextAndLine(name, useDetailedText && payInfoModel.selectPayType == 2);
        } else {
            setVisibility(View.GONE);
        }
        //二级样式设置
        if (underText != null) {
            setmUnderValueText(underText);
            setmUnderValueTextVisibility(View.VISIBLE);
        } else {
            setmUnderValueTextVisibility(View.GONE);
        }

        //第三方标签
        if (!TextUtils.isEmpty(thirdTag)) {
            setThirdTagText(thirdTag);
        }

        //灰态设置
        if (payInfoModel.selectPayType == 512) {
            if (!canBeSelected) {
                setmUnderValueTextVisibility(View.GONE);
                setmTagTextVisibility(View.GONE);
            }
        } else {
            setBalanceValueTextVisibility(View.GONE);
            setTakeSpendTemporyRaiseVisibility(View.GONE);
            logoIcon.setAlpha(255);
            contentLayout.setAlpha(1f);
            balanceView.setAlpha(0.4f);
            payValueView.setAlpha(1f);
        }
        //设置logo
        if (icon != 0) {
            setLabelWidth(defaultLabelWidth);
            if (svgColor > 0) {
                setPayTypeLogoSvg(icon, svgColor, false);
            } else {
                setLogoDrawable(icon, null);
            }
        } else if (payInfoModel.selectCardModel != null) {
            Integer bank = BankCodeMapper.Companion.getBankLogoRes(payInfoModel.selectCardModel.getBankCode());
            // -1 means BankCodeMapper has no local resource, so the logo is loaded by URL using
            // the text-list entry and the bank code.
            if (bank.intValue() == -1) {
                setBankLogoUrl(orderContext.getStringFromTextList("31000101-34"), payInfoModel.selectCardModel.getBankCode());
            } else {
                if (BankCodeMapper.Companion.isSvgLogo(bank.intValue()))
                    setPayTypeLogoSvg(bank, CardIconUtil.getBankLogoSvgColor(bank, getContext()), true);
                else
                    setLogoDrawable(bank.intValue(), null);
            }
        } else if (payInfoModel.selectPayType == 262144 && !StringUtil.emptyOrNull(discountBankCode)) {
            setBankLogoUrl(orderContext.getStringFromTextList("31000101-34"), discountBankCode);
        }

        // Runs after the logo is set so that dimViews applies to the finished row.
        if (payInfoModel.selectPayType == 128 && InstallWechatDialogUtil.shouldDimIntegral(orderContext)) {
            dimViews();
        }


        //stage支持
        if (useDetailedText && (payInfoModel.selectPayType == 2 || payInfoModel.selectPayType == 262144)) {
            if (payInfoModel.selectCardModel != null &&
                    canBeSelected &&
                    PayStageUtil.Companion.isStageSupported(payInfoModel.selectCardModel, orderContext.stageInfoList) &&
                    PayStageUtil.Companion.isStageAmountAvailable(payInfoModel.selectCardModel, orderContext.stageInfoList, orderContext.orderInfoModel.getStillNeedToPay().priceValue)) {
                setStageInstruction(PayStageUtil.Companion.getStageInstruction(payInfoModel.selectCardModel, orderContext.stageInfoList));
            } else {
                hideStageInstruction();
            }
        } else {
            hideStageInstruction();
        }
    }

}
