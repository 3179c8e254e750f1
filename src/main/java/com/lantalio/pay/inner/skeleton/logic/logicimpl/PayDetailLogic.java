/*
 * Fills a ComBinePayDetailView with the order price, one deduction row per nonzero amount and the
 * amount still to pay, then refreshes it. Four account amounts come from the calculator's
 * PriceHolder and appear only for account payments. The pay reduce, loan reduce and bank card
 * reduce rows come from PayRejectLogic, NaquhuaReduceLogic and BankDiscountLogic. The view starts
 * collapsed and becomes expandable when any reduce row is added or the selector's checked state is
 * 2.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.controller.CalAmt;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.model.PayDetailItem;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.view.customview.ComBinePayDetailView;

import java.util.ArrayList;
import java.util.List;

public class PayDetailLogic extends BaseLogic {
    @Override
    public void onCashierCreate() {

    }

    /**
     * 基本信息下明细的设置
     */
    public void refreshPayDetails(ComBinePayDetailView comBinePayDetailView) {
        String orderPriceStr = getPayCalculator().getOrderPrice().toString();
        // The view is reset to collapsed on each refresh, so a reduce row from an earlier refresh
        // does not keep it expandable.
        comBinePayDetailView.setExpandable(false);
        comBinePayDetailView.setOrderPriceItem(
                new PayDetailItem(
                        "订单金额",
                        "" + '\u00a5' + orderPriceStr
                )
        );
        List<PayDetailItem> deductionList = new ArrayList<PayDetailItem>();
        PayCalculator.PriceHolder priceHolder = getPayCalculator().getPriceHolder();
        // 账户支付流程才有独立支付项
        if (getPaySelector().isAccountPay(getDataSource().getPayInfo())) {
            PayDecimal balance = priceHolder.getPrice(CalAmt.BALANCE);
            // Zero amounts are skipped, so a balance of 0.00 adds no row. Each row shows its
            // amount after a minus sign and a yuan sign.
            if (balance.doubleValue() != 0) {
                deductionList.add(
                        new PayDetailItem(
                                "余额支付",
                                "-" + '\u00A5' + balance.toString()
                        )
                );
            }
            PayDecimal giftCard = priceHolder.getPrice(CalAmt.CAMELCARD);
            if (giftCard.doubleValue() != 0) {
                deductionList.add(
                        new PayDetailItem(
                                "礼品卡支付",
                                "-" + '\u00A5' + giftCard.toString()
                        )
                );
            }
            PayDecimal vid = priceHolder.getPrice(CalAmt.LOAN);
            if (vid.doubleValue() != 0) {
                deductionList.add(
                        new PayDetailItem(
                                "拿去花支付",
                                "-" + '\u00A5' + vid.toString()
                        )
                );
            }
            PayDecimal ctripCard = priceHolder.getPrice(CalAmt.CTRIPCARD);
            if (ctripCard.doubleValue() != 0) {
                deductionList.add(
                        new PayDetailItem(
                                "携程礼品卡支付",
                                "-" + '\u00A5' + ctripCard.toString()
                        )
                );
            }
        }
        // 以下为共同项（可扩展），对于界面展示而言，每个支付方式一个字段。
        // 这里分别为支付立减项、拿去花立减项、银行卡立减项
        LjPayModeInfo.LjMode arLjMode = getLogicManager().mPayRejectLogic.getArLjMode();
        // A reduce row needs a non-empty amount. Its title falls back to the default text when the
        // server sent none.
        if (arLjMode != null && !TextUtils.isEmpty(arLjMode.ljAmount)) {
            String ljTitle = getAlternative(arLjMode.cLjTitle,
                    "支付立减");
            deductionList.add(new PayDetailItem(
                    ljTitle,
                    "-" + '\u00A5' + BusinessUtils.formatDouble2String(arLjMode.ljAmount)));
            comBinePayDetailView.setExpandable(true);
        }
        LjPayModeInfo.LjSupportedPayMode loanReduceSupportedPayMode = getLogicManager().mNaquhuaReduceLogic.getLoanReduceSupportedPayMode();
        // Shows only the first supported vendor's amount, and only when NaquhuaReduceLogic finds
        // the loan reduce mode with pay type 16 checked.
        if (loanReduceSupportedPayMode != null && !TextUtils.isEmpty(loanReduceSupportedPayMode.supportedVenders.get(0).ljAmount)) {
            String ljTitle = getAlternative(loanReduceSupportedPayMode.cLjAmountName,
                    "拿去花立减");
            deductionList.add(new PayDetailItem(
                    ljTitle,
                    "-" + '\u00A5' + BusinessUtils.formatDouble2String(loanReduceSupportedPayMode.supportedVenders.get(0).ljAmount)));
            comBinePayDetailView.setExpandable(true);
        }
        CardDiscountInfo cardDiscountInfo = getLogicManager().mBankDiscountLogic.getCardDiscountInfo();
        // The discount is compared after formatting, so an amount whose formatted text is exactly
        // "0" adds no row.
        if (cardDiscountInfo != null && !"0".equals(BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount))) {
            String ljTitle = getAlternative(getLogicManager().mBankDiscountLogic.getDiscountAmountTitle(),
                    "银行卡立减");
            deductionList.add(new PayDetailItem(
                    ljTitle,
                    "-" + '\u00A5' + BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount)));
            comBinePayDetailView.setExpandable(true);
        }
        comBinePayDetailView.setDeductionList(deductionList);
        // The remaining amount is read after all rows are built, from the same PriceHolder as the
        // account amounts.
        String remainPriceStr = priceHolder.getPrice(CalAmt.REMAIN).toString();
        comBinePayDetailView.setRemainItem(
                new PayDetailItem(
                        "待付金额",
                        "" + '\u00a5' + remainPriceStr
                )
        );
        // Checked state 2 makes the view expandable even when no reduce row was added.
        if (getPaySelector().getCheckedState() == 2) {
            comBinePayDetailView.setExpandable(true);
        }
        comBinePayDetailView.refresh();
    }

    /**
     * 设置替补字段
     */
    private String getAlternative(String content, String alternative) {
        // Null or empty content gives the fallback text.
        return TextUtils.isEmpty(content) ? alternative : content;
    }
}
