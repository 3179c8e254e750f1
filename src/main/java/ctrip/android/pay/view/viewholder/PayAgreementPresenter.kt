/*
 * Builds the installment agreement text for the selected pay type and shows or hides a TextView
 * with it. updateAgreementView gets the text from getAgreementText. That method returns null
 * unless selectPayType contains TAKE_SPEND and the cache bean holds a current stage selection. It
 * then joins the financing descriptions with the stage's showProDesc and passes the result to
 * TakeSpendUtils.buildAgreementDeclaration. Both methods read the activity and cacheBean captured
 * at construction.
 */
package ctrip.android.pay.view.viewholder

import android.app.Activity
import android.view.View
import android.widget.TextView
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.TakeSpendUtilsV2
import ctrip.android.pay.view.viewmodel.PayInfoModel

class PayAgreementPresenter(activity: Activity?, cacheBean: PaymentCacheBean?) {
    
    val activity: Activity?
    val cacheBean: PaymentCacheBean?

    init {
        this.activity = activity
        this.cacheBean = cacheBean
    }

    fun updateAgreementView(agreementView: TextView?, payInfoModel: PayInfoModel?) {
        val content = getAgreementText(payInfoModel)
        agreementView?.apply {
            // Null or empty content sets the view to GONE, so it also takes no layout space.
            if (!content.isNullOrEmpty()) {
                setText(content)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun getAgreementText(payInfoModel: PayInfoModel?): CharSequence? {
        payInfoModel ?: return null
        if (PaymentType.containPayType(payInfoModel.selectPayType, PaymentType.TAKE_SPEND)) {
            val financeInfo =
                cacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel

            var protocolDescPic: String? = financeInfo?.instruction
            var protocolName: String? = financeInfo?.instructionTip
            val fundDescInfo = cacheBean?.stageInfoModel?.fundDescInfo
            // Without a current stage selection the method returns null even when TAKE_SPEND is
            // selected, which hides the agreement view.
            val selectStageModel = cacheBean?.stageInfoModel?.currentSelectInfo ?: return null
            var fundInfo: String = ""
            // fundInfo is filled only when the product can be activated and the cashier is simple.
            // Otherwise it stays "" and the text is just the stage's showProDesc.
            if (cacheBean?.takeSpendViewModel?.canActivate == true) {
                if(TakeSpendUtilsV2.isSimpleCashier(financeInfo)) {
                    protocolDescPic = if (protocolDescPic.isNullOrBlank()) "" else protocolDescPic
                    if (!fundDescInfo.isNullOrBlank()) {
                        // With instruction "A" and fundDescInfo "B" this gives "A，B". A blank
                        // instruction gives "B". A blank fundDescInfo falls to the else branch,
                        // which gives "A" or "".
                        fundInfo = if (!protocolDescPic.isNullOrBlank()) "$protocolDescPic，$fundDescInfo" else "$fundDescInfo"
                    } else fundInfo = "$protocolDescPic"
                }
            }
            // The full-width period is appended only when fundInfo is non-blank. For example,
            // "A，B" with showProDesc "X" becomes "A，B。X".
            val showPro = "${
                if (fundInfo.isNullOrBlank()) {
                    fundInfo
                } else if (fundInfo.isNotBlank()) {
                    "$fundInfo。"
                } else {
                    fundInfo
                }
            }${selectStageModel.showProDesc}"
            // The stage's protocolDesc and the finance instructionTip go to the builder along with
            // the combined text.
            return TakeSpendUtils.buildAgreementDeclaration(
                activity,
                showPro,
                selectStageModel.protocolDesc,
                protocolName
            )

        }
        return null
    }

}
