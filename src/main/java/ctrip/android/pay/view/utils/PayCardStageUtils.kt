/*
 * Converts card installment data between the server and view models, decides whether a card can
 * use installments, and builds the encrypted card-element payload. The installment rule and detail
 * transforms feed CardInstallmentModel and CardInstallmentDetailModel lists, which the lookup and
 * check methods then search. New cards are matched by brandId and saved cards by cardInfoId, and
 * the same split recurs in several methods. A single installment flag held by the object is shared
 * by every caller in the process, so whatever was last set is what all readers see.
 */
package ctrip.android.pay.view.utils

import android.text.TextUtils
import android.util.Base64

import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel
import ctrip.android.pay.foundation.http.model.CardInstallmentRule
import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel
import ctrip.android.pay.foundation.server.model.CardInstallmentModel
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.http.model.BankCardInfo
import ctrip.android.pay.http.model.CardElementInfo
import ctrip.android.pay.http.model.CardInstallmentDetail
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.business.handle.PriceType

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

object PayCardStageUtils {

    /**
     * Process-wide flag written only by setInstallment; it keeps its value until the next call,
     * and nothing here resets it.
     */
    private var installment = false

    fun setInstallment(isInstallment: Boolean) {
        installment = isInstallment
    }

    fun isInstallment() = installment

    /**
     * Returns the title of the first rule whose supportCardInfoIds string contains the card's
     * cardInfoId, or null when the card is null or nothing matches.
     */
    fun lookForInstallmentTitle(creditCardModel: CreditCardViewItemModel?, installmentDetailsList: ArrayList<CardInstallmentModel>?): String? {
        if (creditCardModel == null) return null
        val cardInfoId = creditCardModel.cardInfoId
        return installmentDetailsList?.find { it.supportCardInfoIds.contains(cardInfoId) }?.title
    }

    /**
     * Unlike makeInstallmentDetails, a null or empty input gives an empty list here, not null.
     */
    fun makeStages(installmentDetailsList: List<CardInstallmentDetailModel>?): List<StageInfoWarpModel>? {
        return if (CommonUtil.isListEmpty(installmentDetailsList)) {
            emptyList()
        } else {
            val result = ArrayList<StageInfoWarpModel>()
            installmentDetailsList?.forEach { result.add(StageInfoWarpModel(it)) }
            result
        }
    }

    /**
     * Wraps each detail in a StageInfoWarpModel in the same order, and returns null when the list
     * is null or empty.
     */
    fun makeInstallmentDetails(installmentDetailsList: ArrayList<CardInstallmentDetailModel>?): List<StageInfoWarpModel>? {
        if (installmentDetailsList != null && installmentDetailsList.size > 0) {
            val result = ArrayList<StageInfoWarpModel>()
            for (model in installmentDetailsList) {
                result.add(StageInfoWarpModel(model))
            }
            return result
        }
        return null
    }

    /**
     * Returns null only when the page model is null; otherwise it always returns an object, and
     * encCardInfo is "" if encryption failed. A missing bankCardInfo leaves cardInfoId as "".
     */
    fun buildCardElementInfo(bankCardPageModel: BankCardPageModel?, bankCardInfo: BankCardInfo?, cardNum: String): CardElementInfo? {
        if (bankCardPageModel == null) {
            return null
        }
        val cardElementInfo = CardElementInfo()
        cardElementInfo.cardInfoId = bankCardInfo?.cardInfoId ?: ""
        var encCardInfo = ""
        val jsonObject = JSONObject()
        try {
            buildCardElementJsonObject(jsonObject,
                    bankCardPageModel.cardHolder,
                    bankCardPageModel.cvv,
                    cardNum,
                    bankCardPageModel.expireDate,
                    bankCardPageModel.idCardChildModel,
                    bankCardPageModel.verifyCode,
                    bankCardPageModel.phoneNO,
                    bankCardPageModel.referenceID)
        } catch (e: JSONException) {
            // On a JSON error the fields already put stay in the object, and they are still
            // encrypted below.
            e.printStackTrace()
        }

        try {
            // The card elements are RSA-encrypted with the key of the current environment
            val encStr = jsonObject.toString()
            // The public key is chosen by Env.isTestEnv(), so the test and production environments
            // use different keys.
            val byteEncryptedData = PayUtil.encryptByPublicKey(encStr.toByteArray(),
                    if (Env.isTestEnv()) "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAym8TiUSkUi4LqFLxseL9NXC2/UgCGmvGvoD7CrJJEZJ/rTzFrs+TNqiD8YovHb010JiF45hLwCfCelYPT7BOhLFuLSpXmf5KpPPBTe7pzYfkY589H4GcY9M11nICUCb+X281xf3/NkFNMCOgLLX0b0LVr/R+MAg4bbOZNz/Yz33dZfJ1SDSexguEG3Bnx/a7V5oIjmsWeS5eTN+LOI6K1/l9A43TEVvbrxqQjewrCRtVyxKAmndM5IR8mQMeRwpRTg+P+TqPB7QaxRiNmOe6Pdq8Ii+xkyUq0niZXKO9x8Er0Ka67/wiuIz5//nHDLwvF9ptkpYloMzHrQCxc1n94QIDAQAB"
                    else "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyIdGY08AhQFZNS6kKRlVbfbpZC6GxnIHRhz22wLg+AYZPSqZd4SXoiwnlXga6vlhrMHITKEBXWXIcqvx/SilrYtitG7iKkUEy7usYQfHJJyVHKhFegddylF0c4PEz2zaSoiXSc7utTHXuPcIpHkUCPXqcJRkdbGwEhFFXFrHq3iA+X+FQbNs1xTF0XcXlr2eUL0FWjZp+tQac/uJ30zMhbBTwHb9P0yeHTxgpGNJI2raUTrBPILlJBse+wHeiZvCFB2X0vc8osK/uPpkO57xTYi7cBxzPJ8qFrW7kVIICHJDSZuu63C3ay4bkqr10uoF5RVk2II8g1CI6npTSpFXvwIDAQAB")
            // Flag 2 is Base64.NO_WRAP, so the result is one line with no line breaks.
            encCardInfo = Base64.encodeToString(byteEncryptedData, 2)
        } catch (e: Exception) {
            // On failure encCardInfo stays "", and the exception is only logged under this trace
            // key.
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_encode_enc_cardInfo_error")
        }

        cardElementInfo.encCardInfo = encCardInfo
        return cardElementInfo
    }

    /**
     * Every field falls back to "" or 0 when the rule is null. Amounts pass through formatY2F into
     * PriceType, and maintainTxt and caption are renamed to switchTxt and desc.
     */
    fun transformCardInstallmentRule(cardInstallmentRule: CardInstallmentRule?): CardInstallmentModel {
        val cardInstallmentModel = CardInstallmentModel()
        cardInstallmentModel.brandId = cardInstallmentRule?.brandId ?: ""
        cardInstallmentModel.collectionId = cardInstallmentRule?.collectionId ?: ""
        cardInstallmentModel.category = cardInstallmentRule?.category ?: 0
        cardInstallmentModel.bankName = cardInstallmentRule?.bankName ?: ""
        cardInstallmentModel.bankCode = cardInstallmentRule?.bankCode ?: ""
        cardInstallmentModel.supportCardInfoIds = cardInstallmentRule?.supportCardInfoIds
        // Only bit 0 of status is read: 3 (binary 11) gives "2" and 4 (binary 100) gives "1". A
        // null status leaves the model's default, and isInstallmentCanUse rejects "1".
        cardInstallmentRule?.status?.apply { cardInstallmentModel.status = if (this and 1 == 1) "2" else "1" }
        cardInstallmentModel.minAmount = PriceType(PayAmountUtils.formatY2F(cardInstallmentRule?.minAmount))
        cardInstallmentModel.maxAmount = PriceType(PayAmountUtils.formatY2F(cardInstallmentRule?.maxAmount))
        cardInstallmentModel.title = cardInstallmentRule?.title ?: ""
        cardInstallmentModel.switchTxt = cardInstallmentRule?.maintainTxt ?: ""
        cardInstallmentModel.desc = cardInstallmentRule?.caption ?: ""
        return cardInstallmentModel
    }

    /**
     * Server-to-view direction: amounts go through formatY2F into PriceType, and isSelected true
     * becomes status 1, anything else 0.
     */
    fun transformCardStage(cardInstallmentDetail: CardInstallmentDetail?): CardInstallmentDetailModel {
        val stageDetail = CardInstallmentDetailModel()
        stageDetail.type = cardInstallmentDetail?.type ?: ""
        stageDetail.insNum = PayAmountUtils.string2Int(cardInstallmentDetail?.installmentNum)
        stageDetail.dueAmt = PriceType(PayAmountUtils.formatY2F(cardInstallmentDetail?.repaymentAmount))
        stageDetail.totalAmt = PriceType(PayAmountUtils.formatY2F(cardInstallmentDetail?.totalAmount))
        stageDetail.dueFee = PriceType(PayAmountUtils.formatY2F(cardInstallmentDetail?.feePerPeriod))
        stageDetail.totalFee = PriceType(PayAmountUtils.formatY2F(cardInstallmentDetail?.totalFee))
        stageDetail.minAmt = PriceType(PayAmountUtils.formatY2F(cardInstallmentDetail?.minAmount))
        stageDetail.status = if (cardInstallmentDetail?.isSelected == true) 1 else 0
        return stageDetail
    }

    /**
     * View-to-server direction, the reverse of the method above. Status 1 alone means selected,
     * and a null model gives a null installmentNum.
     */
    fun transformCardStage(cardInstallmentDetailModel: CardInstallmentDetailModel?): CardInstallmentDetail {
        val stageDetail = CardInstallmentDetail()
        stageDetail.type = cardInstallmentDetailModel?.type ?: ""
        stageDetail.installmentNum = cardInstallmentDetailModel?.insNum?.toString()
        stageDetail.repaymentAmount = PayAmountUtils.formatF2Y(cardInstallmentDetailModel?.dueAmt?.priceValue).toString()
        stageDetail.totalAmount = PayAmountUtils.formatF2Y(cardInstallmentDetailModel?.totalAmt?.priceValue).toString()
        stageDetail.feePerPeriod = PayAmountUtils.formatF2Y(cardInstallmentDetailModel?.dueFee?.priceValue).toString()
        stageDetail.totalFee = PayAmountUtils.formatF2Y(cardInstallmentDetailModel?.totalFee?.priceValue).toString()
        stageDetail.minAmount = PayAmountUtils.formatF2Y(cardInstallmentDetailModel?.minAmt?.priceValue).toString()
        stageDetail.isSelected = cardInstallmentDetailModel?.status == 1
        return stageDetail
    }

    /**
     * A new card is matched to a rule by brandId and a saved card by cardInfoId; a saved card
     * without a cardInfoId yields null.
     */
    fun lookForCardStageDesc(creditCardModel: BankCardItemModel, cardInstallmentList: List<CardInstallmentModel>?): String? {
        return if (creditCardModel.isNewCard) {
            cardInstallmentList?.firstOrNull { it.brandId == creditCardModel.bankCardInfo.brandId }?.desc
        } else if (!TextUtils.isEmpty(creditCardModel.bankCardInfo.cardInfoId)) {
            val infoId = creditCardModel.bankCardInfo.cardInfoId
            cardInstallmentList?.firstOrNull { it.supportCardInfoIds.contains(infoId) }?.desc
        } else {
            null
        }
    }

    /**
     * Keeps each used card whose cardInfoId appears as a substring of supportCardInfoIds,
     * preserving order. A null card list gives null, and no match gives an empty list.
     */
    fun lookForCardsFromInstallment(supportCardInfoIds: String, bankListOfUsed: List<CreditCardViewItemModel>?): List<CreditCardViewItemModel>? {

        return bankListOfUsed?.let {
            val list = ArrayList<CreditCardViewItemModel>()
            for (model in bankListOfUsed) {
                val cardInfoId = model.cardInfoId
                if (supportCardInfoIds.contains(cardInfoId)) {
                    list.add(model)
                }
            }
            list
        }
    }

    /**
     * Edits only the first matching rule in place, removing every occurrence of cardInfoId from
     * its supportCardInfoIds string.
     */
    fun removeFromCardInstallmentList(cardInfoId: String, cardInstallmentList: ArrayList<CardInstallmentModel>?) {
        val targetInstallment = cardInstallmentList?.firstOrNull { it.supportCardInfoIds.contains(cardInfoId) }
        val supportCardInfoIds = targetInstallment?.supportCardInfoIds?.replace(cardInfoId, "")
        targetInstallment?.supportCardInfoIds = supportCardInfoIds
    }

    /**
     * Returns the first detail whose insNum equals stageCount, for example 6 for a six-period
     * plan, or null.
     */
    fun lookForInstallmentByStageCount(stageCount: Int, installmentDetailsList: ArrayList<CardInstallmentDetailModel>?): CardInstallmentDetailModel? {
        return installmentDetailsList?.firstOrNull { it.insNum == stageCount }
    }


    fun isCreditCardSupportInstallment(creditCardModel: BankCardItemModel?, installmentDetailsList: ArrayList<CardInstallmentModel>?): Boolean {
        // A used card with a card info id relies on its attributes, anything else is matched by brand
        return if ((creditCardModel == null || !creditCardModel.isNewCard) && !TextUtils.isEmpty(creditCardModel?.bankCardInfo?.cardInfoId)) {
            // A null attachAttributes counts as unsupported.
            creditCardModel?.bankCardInfo?.attachAttributes?.contains("19") ?: false
        } else {
            // A null card also lands here, with a null brandId.
            isCreditCardSupportInstallmentForNewCard(creditCardModel?.bankCardInfo?.brandId, installmentDetailsList)
        }
    }

    /**
     * True as soon as any rule's brandId equals the given one; a null list gives false.
     */
    private fun isCreditCardSupportInstallmentForNewCard(brandId: String?, installmentDetailsList: ArrayList<CardInstallmentModel>?): Boolean {
        installmentDetailsList?.forEach {
            if (it.brandId == brandId) {
                return true
            }
        }
        return false
    }

    private fun isCreditCardSupportInstallmentForUsedCard(cardInfoId: String?, installmentDetailsList: ArrayList<CardInstallmentModel>?): Boolean {
        if (!TextUtils.isEmpty(cardInfoId) && installmentDetailsList != null) {
            for (it in installmentDetailsList) {
                if (it.supportCardInfoIds.contains(cardInfoId!!)) {
                    return true
                }
            }
        }
        return false
    }

    fun isCurrentCardCanNotUseInstallment(creditCardModel: BankCardItemModel?, paymentCacheBean: PaymentCacheBean?): Boolean {
        return if (creditCardModel == null) {
            false
        } else {
            // A null card returns false; otherwise the result is the negation of
            // CardUtil.isCardAmountLimit OR isCardSwitch.
            !(CardUtil.isCardAmountLimit(creditCardModel, paymentCacheBean) || creditCardModel.isCardSwitch)
        }
    }

    /**
     * Finds the card's rule the same way as lookForCardStageDesc, then applies the amount range
     * and status. For example, minAmount 50000, maxAmount 0 and status "2" accept stillNeedPay
     * 60000 but reject 40000.
     */
    fun isInstallmentCanUse(creditCardModel: BankCardItemModel?, cardInstallmentList: ArrayList<CardInstallmentModel>?, stillNeedPay: Long): Boolean {
        if (creditCardModel == null) return false
        val cardInstallmentModel = if (creditCardModel.isNewCard) {
            cardInstallmentList?.find { it.brandId == creditCardModel.bankCardInfo.brandId }
        } else if (!TextUtils.isEmpty(creditCardModel.bankCardInfo.cardInfoId)) {
            cardInstallmentList?.find { it.supportCardInfoIds.contains(creditCardModel.bankCardInfo.cardInfoId) }
        } else {
            null
        }
        if (cardInstallmentModel == null) return false
        val minAmount = cardInstallmentModel.minAmount
        // A missing minimum accepts any amount, and a minimum equal to stillNeedPay is allowed.
        if (minAmount == null || minAmount.priceValue <= stillNeedPay) {

        } else {
            return false
        }
        // A maximum of 0 means there is no upper limit
        val maxAmount = cardInstallmentModel.maxAmount?.priceValue ?: 0
        if (maxAmount == 0L) {

        } else if (maxAmount >= stillNeedPay) {

        } else {
            return false
        }
        // Rules whose status is "1" (bit 0 of the source status clear) are rejected even when the
        // amount fits.
        return cardInstallmentModel.status != "1"
    }

    /**
     * Null or empty text fields are left out of the JSON; a null jsonObject makes every put a
     * no-op.
     */
    private fun buildCardElementJsonObject(jsonObject: JSONObject?, cardHolder: String? = "", cvv: String? = "", cardNum: String? = "", validity: String? = "", idCardChildModel: IDCardChildModel? = null, verifyCode: String? = "", phoneNum: String? = "", referenceID: String? = "") {
        if (!TextUtils.isEmpty(cardHolder) && jsonObject != null) {
            jsonObject.put("card_holder", cardHolder)
        }
        if (!TextUtils.isEmpty(cardNum) && jsonObject != null) {
            jsonObject.put("card_no", cardNum)
        }
        if (!TextUtils.isEmpty(cvv) && jsonObject != null) {
            jsonObject.put("verify_no", cvv)
        }
        if (!TextUtils.isEmpty(validity) && jsonObject != null) {
            jsonObject.put("validity", validity)
        }
        // With an ID card model, both keys are always written, and a null number is sent as "".
        if (idCardChildModel != null) {
            jsonObject?.put("idcard_no", idCardChildModel.iDCardNo ?: "")
            jsonObject?.put("idcard_type", idCardChildModel.iDCardType)
        }
        if (!TextUtils.isEmpty(verifyCode) && jsonObject != null) {
            jsonObject.put("phone_verify_no", verifyCode)
        }
        if (!TextUtils.isEmpty(referenceID) && jsonObject != null) {
            jsonObject.put("phone_verify_no_ref", referenceID)
        }
        if (!TextUtils.isEmpty(phoneNum) && jsonObject != null) {
            jsonObject.put("phone_no", phoneNum)
        }
    }

    /**
     * Builds styled text from a string in which "**" marks bold parts.
     */
    fun spliceContent(s: String): CharSequence {
        val builder = CharsHelper.MultiSpanBuilder()
        // Parts between "**" markers alternate between normal and bold text
        val strs = s.split(Regex("\\*\\*")).dropLastWhile { it -> it.isEmpty() }.toTypedArray()
        val size = strs.size
        // A string without "**" gives one part, which is styled as normal text.
        if (size == 1) {
            builder.appendAppearance(strs[0], R.style.payV2_text_14_666666)
        } else {
            for (i in 0 until size) {
                // Even indexes are normal text and odd indexes bold, so an unclosed "**" still
                // makes the text after it bold.
                if (i % 2 == 0) {
                    builder.appendAppearance(strs[i], R.style.payV2_text_14_666666)
                } else {
                    builder.appendAppearance(strs[i], R.style.pay_text_14_666666_bold)
                }
            }
        }
        return builder.build()
    }

}
