/*
 * Turns installment data into display fields for one term option. One constructor copies the
 * server texts and parses the optional fee description JSON. The other builds the title itself
 * from a card installment detail. A null source leaves every field at its default, such as
 * stageCount -1.
 */
package ctrip.android.pay.business.viewmodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.takespand.PayStageFeeDesc;
import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.business.ViewModel;

/**
 * 分期数据转换的模型
 */
public class StageInfoWarpModel extends ViewModel {
    public String subTitle = ""; //子标题
    public String subContents = "";  // 子内容（总分期手续费+给商家优惠）
    public String discountFeeDesc = "";   // 最后一期还款
    public int stageCount = -1;  // 分期期数
    public String termNoSubscript = "";  // 期数角标
    public String repayDesc = "";        //  分期期数显示文案：30天后关闭、不支持分期
    public String rateTip = "";  // 利率
    public int status = 0;  // 不可用状态标识
    // AppendPay相关变量
    public String key = "";
    public PayStageFeeDesc stageFeeDesc = null;
    public boolean mIsSelected = false;

    public StageInfoWarpModel(StageInformationModel stageInformationModel) {
        if (stageInformationModel != null) {
            this.key = stageInformationModel.stageKey;
            this.subTitle = stageInformationModel.subTitle;
            this.subContents = stageInformationModel.subContents;
            this.discountFeeDesc = stageInformationModel.discountFeeDesc;
            this.stageCount = stageInformationModel.stageCount;
            this.termNoSubscript = stageInformationModel.termNoSubscript;
            this.repayDesc = stageInformationModel.repayDesc;
            this.rateTip = stageInformationModel.rateTip;
            this.status = stageInformationModel.status;
            // Parsed with fastjson only when text is present; otherwise stageFeeDesc stays null,
            // and malformed JSON makes parseObject throw out of the constructor.
            if (!TextUtils.isEmpty(stageInformationModel.stageFeeDesc)) {
                this.stageFeeDesc = JSON.parseObject(stageInformationModel.stageFeeDesc, PayStageFeeDesc.class);
            }
        }
    }

    public StageInfoWarpModel(CardInstallmentDetailModel cardInstallmentDetailModel) {
        if (cardInstallmentDetailModel != null) {
            // The key is the detail model's class name, so every wrapper built this way has the
            // same key.
            this.key = cardInstallmentDetailModel.getClass().getName();
            this.stageCount = cardInstallmentDetailModel.insNum;
            this.status = cardInstallmentDetailModel.status;
            // A count of one or less shows the "not chosen" resource text instead of an amount.
            if (this.stageCount <= 1) {
                this.subTitle = PayResourcesUtil.INSTANCE.getString(R.string.pay_take_spend_not_choose);
            } else {
                // Example: insNum 3 gives the due amount as formatted by toDecimalStringWithRMB,
                // followed by " x 3期".
                this.subTitle = PayAmountUtils.INSTANCE.toDecimalStringWithRMB(cardInstallmentDetailModel.dueAmt.priceValue) + " x " + cardInstallmentDetailModel.insNum + "期";
            }

        }
    }
}
