/*
 * Keeps the installment and card-points sub-views inside a list of pay-type rows in step with the
 * selected payment. Events arrive through updateView, which finds the matching row with
 * getCurrentSelect and passes it to changeSelectItem. Take-spend rows and eligible credit-card
 * rows rebuild a PayInstallmentsViewHolder in selectInstallment, and credit rows also refresh
 * their PayPointView holder. Stage, coupon and point state is shared between these steps through
 * the PaymentCacheBean. As the loading view, it sets the selected row's loading flag and hands the
 * whole list back through the update callback.
 */
package ctrip.android.pay.manager

import android.view.ViewGroup

import ctrip.android.pay.business.takespand.view.PayInstallmentViewGroup
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.TakeSpendUtilsV2
import ctrip.android.pay.view.iview.IPayLoadingView
import ctrip.android.pay.view.utils.PayCardStageUtils
import ctrip.android.pay.view.viewholder.PayInstallmentsViewHolder
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.widget.PayPointView

/**
 * Each installment view holder it builds receives this instance as its IPayLoadingView.
 */
class SelfPayManager constructor(
    val payData: IPayInterceptor.Data,
    val payTypeModels: List<PayTypeModel>?,
    val update: (List<PayTypeModel>?) -> Unit
) : IPayLoadingView {

    /**
     * Taken once from payData at construction, and every later read or reset of stage, point and
     * discount state goes through this reference.
     */
    private val cacheBean: PaymentCacheBean? = payData.paymentCacheBean
    /**
     * Only ADD_EVENT and ISSELECT_EVENT set this field. POINT_DISCOUNT_CANCEL, DISCOUNT_UNSUPPORT,
     * reloadStaging, onResume and the loading callbacks find their row from the last value stored
     * here.
     */
    private var currentPayInfoModel: PayInfoModel? = null
    /**
     * Stays null until the first selectInstallment finishes. Once it is set, each later take-spend
     * selection first clears the loaded-stage flag and copies the stage count.
     */
    private var payTakeSpendViewHolder: PayInstallmentsViewHolder? = null

    //信用卡支付下展示积分抵信息
    private fun addPointViewShowLog(currentPayInfoModel: PayInfoModel?) {
        // The log is written only when a card is selected and its pointInfo reports pointSupported
        // true, and any missing link returns without logging.
        if (currentPayInfoModel == null) return
        if (currentPayInfoModel.selectCardModel == null) return
        val selectModel = currentPayInfoModel.selectCardModel ?: return
        if (selectModel.pointInfo?.pointSupported != true) return

        PayLogUtil.logTrace(
            "c_pay_points_show", mapOf(
                "brandid" to selectModel.bankCardInfo?.brandId,
                "oid" to payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.orderId,
                "requestId" to payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.requestId,
                "merchantid" to payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel?.merchantId
            )
        )
    }

    /**
     * A card's installments are rebuilt only when both PayCardStageUtils checks pass. The call
     * passes isTakeSpend false, so the stage view is always reinitialized and never restored.
     */
    private fun cardViewShow(payTypeModel: PayTypeModel?) {
        val payInfoModel = payTypeModel?.payInfoModel
        val selectModelSupport = PayCardStageUtils.isCreditCardSupportInstallment(
            payInfoModel?.selectCardModel,
            cacheBean?.cardInstallmentList
        ) && PayCardStageUtils.isCurrentCardCanNotUseInstallment(
            payInfoModel?.selectCardModel ?: null,
            cacheBean
        )
        if (selectModelSupport) {
            selectInstallment(payTypeModel, false)
        }
    }

    private fun changeSelectItem(
        payTypeModel: PayTypeModel?,
        needInitStage: Boolean = false,
        needResetPoint: Boolean = true
    ) {
        val payInfoModel = payTypeModel?.payInfoModel
        // Take-spend is checked before credit, so a selection containing both takes the
        // installment path only and its point data is not refreshed. Other pay types do nothing.
        if (PaymentType.containPayType(payInfoModel?.selectPayType ?: 0, PaymentType.TAKE_SPEND)) {
            if (needInitStage) {
                // Clearing this flag makes selectInstallment take its reinitialize branch instead
                // of restoring stageInformationList.
                cacheBean?.stageInfoModel?.hasLoadedStageAgo = false
            }
            selectInstallment(payTypeModel, true)
        } else if (PaymentType.containPayType(payInfoModel?.selectPayType ?: 0, PaymentType.CREDIT)
            || PaymentType.containPayType(payInfoModel?.selectPayType ?: 0, PaymentType.NEW_CREDIT_CARD)
        ) {
            cardViewShow(payTypeModel)
            handlePointdata(payTypeModel, needResetPoint)
        }
    }

    private fun updateViewTag(payTypeModel: PayTypeModel) {
        // Only rows with payType 5 are retagged. An existing tag is replaced by the stage tag list
        // only when that list has a non-blank url and the current tag text is non-blank. A row
        // without a tag gets the list and is marked shown when the url is non-blank.
        if (payTypeModel.payType == 5) {
            if (payTypeModel.tagModel != null) {
                if (!checkTag()) return
                if (payTypeModel.tagModel?.text.isNullOrBlank()) {
                    return
                }
                payTypeModel.tagModel = payData.paymentCacheBean?.stageInfoModel?.tagShowList
            } else if (checkTag()) {
                payTypeModel.tagModel = payData.paymentCacheBean?.stageInfoModel?.tagShowList
                payTypeModel.isShowTagModel = true
            }
        }
    }

    private fun checkTag(): Boolean {
        return !payData.paymentCacheBean?.stageInfoModel?.tagShowList?.url.isNullOrBlank()
    }

    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> forEachExtendView(payTypeModel: PayTypeModel?): T? {
        val view = payTypeModel?.extendView
        if (view is ViewGroup && view.childCount > 0) {
            for (i in 0..view.childCount) {
                val child = view.getChildAt(i)
                if (child is T) {
                    return child
                }
            }
        }
        return null
    }

    private fun resetData() {
        // Sets the points already applied back to zero, so a new selection or a price change
        // starts with no carried-over point deduction.
        cacheBean?.usedPointAmount = 0
    }

    private fun selectInstallment(payTypeModel: PayTypeModel?, isTakeSpend: Boolean) {
        if (payTakeSpendViewHolder != null && isTakeSpend) {
            cacheBean?.stageInfoModel?.hasLoadedStageAgo = false
            // When stageCount is null, the take-spend count becomes -1.
            cacheBean?.takeSpendViewModel?.takeSpendStageCount = cacheBean?.stageCount ?: -1
        }
        var installmentGroup = forEachExtendView<PayInstallmentViewGroup>(payTypeModel)
        //判断是否为简版收银台
        if (installmentGroup == null && !TakeSpendUtilsV2.isSimpleCashier(
                cacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel
            )
        ) return
        val viewHolder = PayInstallmentsViewHolder(
            payData.fragmentActivity,
            cacheBean,
            installmentGroup,
            payTypeModel,
            this
        )
        viewHolder.initView()
        viewHolder.updateDiscount(payTypeModel?.discountInformationModel)
        val stageInfoModel = viewHolder.cacheBean?.stageInfoModel
        // Previously loaded stages are selected again only for take-spend. In every other case,
        // coupons are cleared before the stage view is rebuilt.
        if (isTakeSpend && stageInfoModel != null && stageInfoModel.hasLoadedStageAgo) {
            viewHolder.selectedStageInfo(stageInfoModel.stageInformationList)
        } else {
            //清理优惠券信息
            viewHolder.cacheBean?.stageInfoModel?.assignCoupons(null)
            viewHolder.initStageViewInfo()
        }
        // Kept so that later take-spend selections know a holder already exists.
        payTakeSpendViewHolder = viewHolder
    }

    //重新加载分期信息
    fun reloadStaging() {
        // Runs the current row's branch again and keeps any points the user has applied.
        changeSelectItem(getCurrentSelect(currentPayInfoModel), needResetPoint = false)
    }

    fun onResume() {
        getCurrentSelect(currentPayInfoModel)?.let { current ->
            val cardModel = current.payInfoModel?.selectCardModel
            // The onResume call reaches the point view holder only for a row whose selected card
            // supports points.
            if (null != cardModel?.pointInfo && cardModel.pointInfo!!.pointSupported) {
                forEachExtendView<PayPointView>(current)?.let { view ->
                    view.parentViewHolder?.onResume()
                }
            }
        }
    }

    //积分抵相关
    fun handlePointdata(payTypeModel: PayTypeModel?, needResetPoint: Boolean = true) {
        payTypeModel?.let {
            val cardModel = payTypeModel.payInfoModel?.selectCardModel
            if (null != cardModel?.pointInfo && cardModel.pointInfo.pointSupported) {
                // The point view is looked up on the row that getCurrentSelect finds from this
                // row's payInfoModel, which may not be payTypeModel itself.
                forEachExtendView<PayPointView>(this.getCurrentSelect(payTypeModel.payInfoModel))?.let { pv ->
                    val phv = pv.parentViewHolder
                    if (phv != null) {
                        phv.discount = payTypeModel.discountInformationModel
                        // This is the amount still to pay after gift cards, or 0 when any part of
                        // the chain is missing.
                        phv.mCardAmount =
                            cacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L
                        phv.currentPayType = payTypeModel
                        //重置积分抵
                        if (needResetPoint) {
                            phv.resetPayPoint()
                        }
                    }
                }
            }
        }
    }

    override fun startLoading() {
        // Only the selected row's needLoading changes. The callback is still invoked every time,
        // and with null when no list was given.
        val models = payTypeModels
        models?.let {
            getCurrentSelect(currentPayInfoModel)?.let { p ->
                updateViewTag(p)
                p.needLoading = true
            }
        }
        update.invoke(models)
    }

    override fun stopLoading() {
        val models = payTypeModels
        models?.let {
            getCurrentSelect(currentPayInfoModel)?.let { p ->
                updateViewTag(p)
                p.needLoading = false
            }
        }
        update.invoke(models)
    }

    //配置后台返回的类型返回选中的PayTypeModel
    fun getCurrentSelect(payInfoModel: PayInfoModel?): PayTypeModel? {
        // This is true when the selection contains neither CREDIT nor NEW_CREDIT_CARD, and such
        // rows match on pay type alone.
        val isChooseOther = !PaymentType.containPayType(
            payInfoModel?.selectPayType ?: 0, PaymentType.CREDIT
        ) && !PaymentType.containPayType(
            payInfoModel?.selectPayType ?: 0, PaymentType.NEW_CREDIT_CARD
        )
        return payTypeModels?.find {
            if (isChooseOther) {
                PaymentType.containPayType(
                    payInfoModel?.selectPayType ?: 0,
                    it.payInfoModel?.selectPayType ?: 0
                )
            } else {
                // A blank cardRecordId makes the match fall back to brand plus card number. For
                // example, two blank card numbers with equal brands match, while one blank number
                // against one set number never matches.
                val cardSame =
                    if (payInfoModel?.selectCardModel?.bankCardInfo?.cardRecordId.isNullOrBlank()) {
                        //如果没有record属性,按照bankCard的儿子属性判断,如果卡号为空,按照品牌进行判断
                        val selectAndHasBeanCardNumEmpty =
                            payInfoModel?.selectCardModel?.cardNum.isNullOrBlank() &&
                                    it.payInfoModel?.selectCardModel?.cardNum.isNullOrBlank()
                        // The brand is read from bankCardInfo on the selection but from
                        // payInfoModel.brandId on each row.
                        payInfoModel?.selectCardModel?.bankCardInfo?.brandId == it.payInfoModel?.brandId &&
                                (selectAndHasBeanCardNumEmpty || payInfoModel?.selectCardModel?.cardNum == it.payInfoModel?.selectCardModel?.cardNum)
                    } else {
                        payInfoModel?.selectCardModel?.bankCardInfo?.cardRecordId == it.payInfoModel?.selectCardModel?.bankCardInfo?.cardRecordId
                    }

                // In card matching the selection itself must also contain CREDIT, or no row
                // matches.
                PaymentType.containPayType(
                    payInfoModel?.selectPayType ?: 0,
                    PaymentType.CREDIT
                ) && cardSame
            }
        }
    }

    fun updateView(o: UpdateSelectPayDataObservable?, payInfoModel: PayInfoModel?) {
        // Null or unlisted events do nothing.
        when (o?.getEvent()) {
            "PRICE_CHANGE",
            "BALANCE_NOT_ENOUGH",
            "TRIP_POINT_OPEN" -> {
                resetData()
                // Passing needInitStage true forces the installment stages to be rebuilt after a
                // price, balance or points change.
                changeSelectItem(getCurrentSelect(payInfoModel), true)
            }
            "ADD_EVENT",
            "ISSELECT_EVENT" -> {
                // The selection is stored first, so the log and later calls all use it.
                currentPayInfoModel = payInfoModel
                resetData()
                changeSelectItem(getCurrentSelect(payInfoModel))
                addPointViewShowLog(currentPayInfoModel)
            }
            "POINT_DISCOUNT_CANCEL" -> {
                // When the user cancels the point discount, the points stay as they were applied.
                changeSelectItem(getCurrentSelect(currentPayInfoModel), needResetPoint = false)
            }
            "DISCOUNT_UNSUPPORT" -> {
                resetData()
                val select = getCurrentSelect(currentPayInfoModel)
                val oldProId =
                    cacheBean?.discountCacheModel?.currentDiscountModel?.promotionId
                val newProId = select?.discountInformationModel?.promotionId
                // The row is redrawn only when the promotion id changed. Two null ids count as
                // equal, so nothing is redrawn in that case.
                if (oldProId != newProId) {
                    changeSelectItem(select)
                }
            }
            "TRIP_POINT_CLOSE",
            "DISCOUNT_UNAVAILABLE" -> {
                // The row is rebuilt without resetting points and without clearing the
                // stage-loaded flag.
                changeSelectItem(getCurrentSelect(payInfoModel), needResetPoint = false)
            }
        }
    }

}
