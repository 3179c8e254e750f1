/*
 * After a payment succeeds, this task picks at most one follow-up screen and resumes the task
 * chain when that screen is closed. execute checks three cases in a fixed order: first a CRN
 * discount guide page, then a half-screen discount result dialog, then a half-screen save-card
 * dialog. The first case that holds wins, and later cases are not checked. Each launched screen
 * calls callSuccess from its own callback. execute returns true only when a screen was launched,
 * and false when no case applies. All decisions read the PaymentCacheBean given to the
 * constructor, which is also passed to AbsTask.
 */
package ctrip.android.pay.success.task

import android.os.Parcel
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil
import ctrip.android.pay.business.task.AbsTask
import ctrip.android.pay.business.task.impl.discount.ShowDiscountResultPresenterV2
import ctrip.android.pay.business.task.impl.savecard.SaveNewCardPresenter
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.utils.PayDiscountTransUtils
import ctrip.android.pay.view.utils.buildDiscountBundle
import ctrip.android.pay.view.utils.buildSaveCardBundle
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.foundation.util.LogUtil
import java.math.BigDecimal

/**
 * 判断是否展示优惠结果或保存卡引导
 */
class DiscountOrSaveCardTask(context: FragmentActivity?, private val mCacheBean: PaymentCacheBean?) : AbsTask(context, null, mCacheBean) {
    /**
     * 判断是否实时返现
     */
    private fun decreased(): Boolean = if (PaymentType.containPayType(mCacheBean?.selectPayInfo?.selectPayType
                    ?: 0, PaymentType.TAKE_SPEND)) {
        takeSpendDecreased()
    } else if (mCacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel?.isWalletBindCard == true &&
        mCacheBean.selectPayInfo?.selectCardModel?.serverResponsedBindCardDataModel?.showSuccessAlertDiscountModel != null) {
        discountDecreased(mCacheBean.selectPayInfo?.selectCardModel?.serverResponsedBindCardDataModel?.showSuccessAlertDiscountModel?.let {
            PayDiscountTransUtils.discountTrans(it)
        })
        // 经过钱包支付
    } else {
        discountDecreased(mCacheBean?.orderSubmitPaymentModel?.discount?.let {
            PayDiscountTransUtils.discountTrans(it)
        })
    }

    /**
     * 判断是否实时返现
     */
    private fun discountDecreased(showSuccessAlertDiscountModel: PayDiscountInfo?): Boolean {
        return showSuccessAlertDiscountModel != null && showSuccessAlertDiscountModel.discountType?.toInt() == 1
                && PayAmountUtils.formatY2F(showSuccessAlertDiscountModel.discountAmount) > 0
                && (mCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L) >= PayAmountUtils.formatY2F(showSuccessAlertDiscountModel.availableMinAmount)
    }

    /**
     * 判断是否实时返现
     */
    private fun takeSpendDecreased(): Boolean {
        val couponInfoModels: ArrayList<FncCouponInfoModel>? = mCacheBean?.stageInfoModel?.allCoupons
        if (!CommonUtil.isListEmpty(couponInfoModels)) {
            if ("CASH_COUPON" == mCacheBean?.stageInfoModel?.fetchSelectedCoupon()?.activityType) {
                val value = mCacheBean.stageInfoModel?.fetchSelectedCoupon()?.value
                return !value.isNullOrEmpty() && BigDecimal(value).multiply(BigDecimal(100)).toLong() > 0L
            }
        }
        return false
    }

    /**
     * 判断是否是实时返现支付
     */
    private fun isRealTimePay(): Boolean = mCacheBean?.run {
        if (errorCode == 12 && (PaymentType.containPayType(selectPayInfo.selectPayType, PaymentType.CREDIT) ||
                        PaymentType.containPayType(selectPayInfo.selectPayType, PaymentType.TAKE_SPEND)) || selectPayInfo.selectPayType == 1) true else false
    } ?: false

    /**
     * 判断是否展示保存卡引导
     */
    private fun isShouldSaveCard(): Boolean = mCacheBean?.run {
        isSaveCardGuide
    } ?: false

    /**
     * 增加折扣信息的判断
     */
    private fun isShouldShowDiscount(): Boolean {
        // A null cache bean is logged as a dev trace and counts as no discount guide. A present
        // bean counts only when payDiscountGuideInfo holds a non-null payDiscountGuide.
        mCacheBean?.let {
            return it.payDiscountGuideInfo?.payDiscountGuide != null
        }
        PayLogUtil.payLogDevTrace("o_pay_success_cachebean_null")
        return false
    }

    /**
     * The CRN page needs payDiscountGuideInfo with both discountCrnUrl and extend non-empty. If
     * either is missing, execute falls through to the native discount or save-card checks.
     */
    private fun isShowCRNDiscount(): Boolean {
        mCacheBean?.let {
            return it.payDiscountGuideInfo != null && !TextUtils.isEmpty(it.payDiscountGuideInfo.discountCrnUrl) && !TextUtils.isEmpty(it.payDiscountGuideInfo.extend);
        }
        return false;
    }

    override val isMustSuccessNext: Boolean get() = false

    override fun execute(): Boolean {
        // The order of these checks sets the priority. When guide info has a CRN URL, extend and a
        // payDiscountGuide, only the CRN page is shown.
        if (isShowCRNDiscount()) {
            // cacheBean comes from AbsTask, which was built with the same mCacheBean, so both
            // reads use one object. The callback only resumes the chain.
            PayTypeFragmentUtil.go2CRNGuideInfoPage(context, cacheBean?.orderInfoModel?.payOrderCommModel, mCacheBean?.payDiscountGuideInfo) {
                callSuccess()
            }
        } else if (isShouldShowDiscount()) {
            context?.supportFragmentManager.removeHalfScreenAllFragment()
            LogUtil.d("pay", "DiscountOrSaveCardTask--executeshowDiscount--context=$context")
            // isShouldSaveCard() is passed into the discount bundle. Once this branch runs, the
            // save-card branch below is skipped, so the discount dialog itself receives the
            // save-card flag.
            PayCustomDialogUtil.addCustomHalfFragment(context?.supportFragmentManager, buildDiscountBundle(mCacheBean, isShouldSaveCard()),
                    ShowDiscountResultPresenterV2::class.java.name, false, object : ResultCallback<Parcel, Void> {
                // The result is ignored here. Removing the dialog by its tag and calling
                // callSuccess happen on every result.
                override fun onResult(result: Result<Parcel>?): Void? {
                    CtripFragmentExchangeController.removeFragment(context?.supportFragmentManager, "TAG_DIALOG_PAY_CUSTOM");
                    callSuccess()
                    return null
                }
            })
        } else if (isShouldSaveCard()) {
            LogUtil.d("pay", "DiscountOrSaveCardTask--executeshowSaveCard--context=$context")
            context?.supportFragmentManager.removeHalfScreenAllFragment()
            PayCustomDialogUtil.addCustomHalfFragment(context?.supportFragmentManager, buildSaveCardBundle(mCacheBean),
                    SaveNewCardPresenter::class.java.name, false, object : ResultCallback<Parcel, Void> {
                override fun onResult(result: Result<Parcel>?): Void? {
                    // A result code of -1 calls stopTask first. The dialog is still removed and
                    // callSuccess still runs afterward, whatever the code.
                    if (result?.code == -1) {
                        stopTask()
                    }
                    CtripFragmentExchangeController.removeFragment(context?.supportFragmentManager, "TAG_DIALOG_PAY_CUSTOM");
                    callSuccess()
                    return null
                }
            })
        } else {
            // No screen applies, so the method returns false and no callback will call
            // callSuccess.
            return false
        }
        return true
    }


}
