/*
 * Drives the installment (stage) section of the pay page by pairing a PayInstallmentViewGroup with
 * a presenter chosen once from the selected pay type: take-spend gets
 * PayInstallmentTakeSpendPresenter, everything else PayInstallmentCardPresenter. initView routes
 * the group's clicks, refresh and stage picks to that presenter. The presenter answers through the
 * IPayInstallmentView callbacks here, which redraw the group, update the PayTypeModel header and
 * report loading and selection. State is shared through the PaymentCacheBean and the
 * activity-scoped PayOrdinaryViewModel LiveData.
 */
package ctrip.android.pay.view.viewholder

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.takespand.view.PayInstallmentViewGroup
import ctrip.android.pay.business.takespand.view.PayStageTipView
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.StageInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.installment.IPayInstallmentView
import ctrip.android.pay.installment.presenter.IPayInstallmentPresent
import ctrip.android.pay.installment.presenter.PayInstallmentCardPresenter
import ctrip.android.pay.installment.presenter.PayInstallmentTakeSpendPresenter
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.presenter.PayDiscountUnavailablePresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayTakeSendUtilV2
import ctrip.android.pay.view.iview.IPayLoadingView
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.PayOrdinaryViewModel
import ctrip.foundation.util.StringUtil

/**
 * Acts both as the holder the page asks for a view and as the view its presenter calls back, so
 * the presenter receives this instance at construction.
 */
class PayInstallmentsViewHolder: IPayBaseViewHolder, IPayInstallmentView {
    /**
     * Set only in the constructor, so switching between take-spend and card behaviour needs a new
     * holder.
     */
    private var mPresenter: IPayInstallmentPresent? = null
    val cacheBean: PaymentCacheBean?
    private val logModel: LogTraceViewModel
    /**
     * Discount and dialog code casts this to FragmentActivity, so callers are expected to pass an
     * activity context.
     */
    val mContext: Context?
    private val loadingView: IPayLoadingView?
    val targetView: PayInstallmentViewGroup?
    private val payTypeModel: PayTypeModel?
    private val loadingLiveData: MutableLiveData<Boolean>?
    private val buttonNeedChange: MutableLiveData<Boolean>?
    private val isTakeSpend: Boolean

    override fun getContext(): Context? {
        return mContext
    }

    override fun getView(): View? {
        return targetView
    }

    constructor(context: Context?,
       cacheBean: PaymentCacheBean?,
       targetView: PayInstallmentViewGroup?,
       payTypeModel: PayTypeModel?,
       loadingView: IPayLoadingView?){
        this.mContext = context
        this.cacheBean = cacheBean
        this.targetView = targetView
        this.payTypeModel = payTypeModel
        this.loadingView = loadingView
        logModel = LogTraceUtil.getLogTraceViewModel(cacheBean)
        // Both LiveData fields come from the same activity-scoped PayOrdinaryViewModel, so other
        // observers in that activity see every value written here.
        loadingLiveData = if (context is FragmentActivity)
            ViewModelProvider(context)[PayOrdinaryViewModel::class.java].isGlobalLoading else null
        buttonNeedChange = if (context is FragmentActivity)
            ViewModelProvider(context)[PayOrdinaryViewModel::class.java].buttonNeedChange else null
        // A missing payTypeModel or payInfoModel passes 0 to containPayType instead of a selected
        // pay type.
        isTakeSpend = PaymentType.containPayType(payTypeModel?.payInfoModel?.selectPayType ?: 0, PaymentType.TAKE_SPEND)
        mPresenter = if (isTakeSpend ) {
            PayInstallmentTakeSpendPresenter(cacheBean, this)
        } else PayInstallmentCardPresenter(cacheBean, this)
    }

    override fun initView(): View? {
        // When changeQuickRedirect handles this method, PatchProxy reports isSupported and its
        // result is returned in place of the body; every method below begins with the same guard.
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23984, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) return result.result as View?
        targetView?.setLogTraceViewModel(logModel)
        targetView?.setTripPayLayoutMargin()
        // Each listener callback only forwards to mPresenter, so a click does nothing when no
        // presenter exists.
        targetView?.listener = object : PayInstallmentViewGroup.PayInstallmentListener {

            override fun clickRule() {
                if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23998, arrayOfNulls<Class<*>>(0)).isSupported) return
                mPresenter?.goToRulePage()
            }

            override fun onRefresh() {
                if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23997, arrayOfNulls<Class<*>>(0)).isSupported) return
                mPresenter?.loadStagesData()
            }

            override fun selectItem(position: Int, stageInfoWarpModel: StageInfoWarpModel?) {
                if (PatchProxy.proxy(arrayOf(position, stageInfoWarpModel), this, changeQuickRedirect, false, 24000, arrayOf(Integer.TYPE, StageInfoWarpModel::class.java)).isSupported) return
                // The TAKE_SPEND_SELECT_STAGES event is broadcast with the current pay info before
                // the presenter loads data for the picked stage.
                UpdateSelectPayDataObservable.setEvent("TAKE_SPEND_SELECT_STAGES")
                UpdateSelectPayDataObservable.updateSelectPayData(UpdateSelectPayDataObservable.currentPayInfoModel)
                mPresenter?.loadSelectedStagesData(stageInfoWarpModel)
            }

            override fun clickCoupon() {
                if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23999, arrayOfNulls<Class<*>>(0)).isSupported) return
                mPresenter?.goToCouponsPage()
            }
        }
        // Only take-spend looks up finance info, so the card path always hides the raise-amount
        // entry.
        val financeInfo = if (isTakeSpend)  cacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel
        else null
        // The raise-amount entry is shown only when finance info exists and PayTakeSendUtilV2
        // allows a temporary raise; overDraftText may still be null.
        targetView?.needUpAmount(financeInfo != null && PayTakeSendUtilV2.isTakeSpendCanTemporyRaise(financeInfo),
            financeInfo?.overDraftText)
        targetView?.needShowSub(isTakeSpend)
        return targetView
    }

    override fun refreshView() {

    }

    override fun removeDiscount(needMatchDiscount: Boolean) {
        if (PatchProxy.proxy(arrayOf(needMatchDiscount), this, changeQuickRedirect, false, 23994, arrayOf(java.lang.Boolean.TYPE)).isSupported) return
        // With needMatchDiscount, a discount is re-matched from the list against the amount still
        // to pay (0 when unknown) and the selected pay info (a new PayInfoModel when none);
        // without it the current discount is cleared. Either way the discount item is redrawn
        // afterwards.
        cacheBean?.discountCacheModel?.currentDiscountModel = if (needMatchDiscount) DiscountUtils.getPayTypeListDiscount(cacheBean?.discountCacheModel?.discountModelList, cacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L, cacheBean?.selectPayInfo ?: PayInfoModel()) else null
        PayDiscountUnavailablePresenter(cacheBean, mContext as? FragmentActivity).updataDiscountItem()
    }

    override fun removeInstallmentDiscount() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23996, arrayOfNulls<Class<*>>(0)).isSupported) return
        // Passing null to updateCouponViews clears the installment coupon display.
        PayDiscountUnavailablePresenter(cacheBean, mContext as? FragmentActivity).updateCouponViews(null)
    }

    /**
     * 初始化时自动选中stageInfo
     */
    fun selectedStageInfo(stageList: List<StageInformationModel>?) {
        if (PatchProxy.proxy(arrayOf(stageList), this, changeQuickRedirect, false, 23987, arrayOf(MutableList::class.java)).isSupported) return
        // A null or empty list resets and reloads through initStageViewInfo instead of drawing an
        // empty list.
        if (stageList.isNullOrEmpty()) {
            initStageViewInfo()
            return
        }
        var modleList = TakeSpendUtils.makeStages(stageList)
        // The first stage with the lowest status bit set is preselected: status 3 gives 3 and 1 =
        // 1 and is picked, status 2 gives 0 and is skipped. If none match, selectedModel is null
        // and the list is still drawn with nothing selected.
        var selectedModel = modleList?.firstOrNull { (it.status and 1) == 1 }
        selectedModel?.mIsSelected = true
        updateStageInfos(selectedModel, modleList)
    }

    override fun selectedSuccess() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23995, arrayOfNulls<Class<*>>(0)).isSupported) return
        // Tells observers of the shared buttonNeedChange LiveData that a stage selection has
        // finished.
        buttonNeedChange?.value = true
    }

    /**
     * 显示Loading
     */
    override fun showStageLoading() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23989, arrayOfNulls<Class<*>>(0)).isSupported) return
        // Raises both the activity-wide loading flag and the holder's own loading view;
        // stopStageLoading clears both.
        loadingLiveData?.value = true
        loadingView?.startLoading()
    }

    override fun stageInfosEmpty() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23990, arrayOfNulls<Class<*>>(0)).isSupported) return
        // Called when the presenter gets no stages; the group shows its error state.
        targetView?.showError()
    }

    /**
     * 停止Loading
     */
    override fun stopStageLoading() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23988, arrayOfNulls<Class<*>>(0)).isSupported) return
        loadingLiveData?.value = false
        loadingView?.stopLoading()
        // After loading stops, TAKE_SPEND_LOAD_COMPLETE is broadcast with the current pay info, as
        // in selectItem.
        UpdateSelectPayDataObservable.setEvent("TAKE_SPEND_LOAD_COMPLETE")
        UpdateSelectPayDataObservable.updateSelectPayData(UpdateSelectPayDataObservable.currentPayInfoModel)
    }

    fun updateDiscount(discount: PayDiscountInfo?) {
        if (PatchProxy.proxy(arrayOf(discount), this, changeQuickRedirect, false, 23985, arrayOf(PayDiscountInfo::class.java)).isSupported) return
        // The presenter owns the discount logic; this holder only forwards to it.
        mPresenter?.updateDiscount(discount)
    }

    override fun updateExtraInfos(selectedModel: StageInfoWarpModel?) {
        if (PatchProxy.proxy(arrayOf(selectedModel), this, changeQuickRedirect, false, 23993, arrayOf(StageInfoWarpModel::class.java)).isSupported) return
        // Each section is shown only when the presenter builds data for it: the top row needs a
        // non-null first value, the coupon row a non-null pair and the bottom row a non-null
        // triple. The tip flag depends on rateTip being non-blank.
        val topInfo = mPresenter?.buildTopTotalAmountInfo(selectedModel)
        targetView?.needShowTopAmountInfoView(topInfo?.first != null, topInfo?.first)
        val couponInfo = mPresenter?.buildStageCouponInfo()
        targetView?.needShowCouponInfoView(couponInfo != null, couponInfo?.first, couponInfo?.second)
        val bottomInfo = mPresenter?.buildBottomTotalAmountInfo(selectedModel)
        targetView?.needShowTotalAmountView(bottomInfo != null, !selectedModel?.rateTip.isNullOrBlank(), bottomInfo?.first, bottomInfo?.second, bottomInfo?.third)
        targetView?.setTipIconClickListener {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 24002, arrayOfNulls<Class<*>>(0)).isSupported) return@setTipIconClickListener
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 24001, arrayOfNulls<Class<*>>(0)).isSupported) return@setTipIconClickListener
            // The tip view is built only when a context exists. Its showView result decides
            // whether the dialog embeds it; otherwise the dialog shows rateTip with the stage
            // description title.
            val tipView = getContext()?.let { PayStageTipView(it) }
            val showTip = tipView?.showView(selectedModel?.stageFeeDesc)
            AlertUtils.showCustomDialog(mContext as FragmentActivity,
                    selectedModel?.rateTip,
                    if (showTip == true) tipView else null,
                    0,
                    PayResourcesUtil.getString(R.string.pay_yes_i_know),
                    "",
                    null,
                    null,
                    PayResourcesUtil.getString(R.string.pay_total_stages_description),
                    false)
        }
    }

    override fun updateStageInfos(selectedModel: StageInfoWarpModel?, stageList: List<StageInfoWarpModel>?) {
        if (PatchProxy.proxy(arrayOf(selectedModel, stageList), this, changeQuickRedirect, false, 23991, arrayOf(StageInfoWarpModel::class.java, MutableList::class.java)).isSupported) return
        // The take-spend header is refreshed first, then the amount and coupon rows, then the
        // stage list, and finally selectedSuccess notifies button observers.
        if (isTakeSpend) updateTakeSpendItemInfos()
        updateExtraInfos(selectedModel)
        targetView?.showStage(stageList)
        selectedSuccess()
    }

    fun initStageViewInfo() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23986, arrayOfNulls<Class<*>>(0)).isSupported) return
        if (isTakeSpend) {
            // For take-spend the cached stage list is emptied and the stage count is reset from
            // cacheBean.stageCount (-1 as fallback) before a fresh load.
            cacheBean?.stageInfoModel?.stageInformationList = arrayListOf()
            cacheBean?.takeSpendViewModel?.takeSpendStageCount = cacheBean?.stageCount ?: -1
        }
        // The first-loading state is shown before the presenter's request, so the group is not
        // left showing stale stages.
        targetView?.showFirstLoading()
        mPresenter?.loadStagesData()
    }

    private fun updateTakeSpendItemInfos() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 23992, arrayOfNulls<Class<*>>(0)).isSupported) return
        // Only an explicit false takes the short path that sets just the fund description; a null
        // result from a missing cacheBean or abTestInfo falls through to the full header update.
        val isConpliance = cacheBean?.abTestInfo?.isTakeSpendCompliance()
        if (isConpliance == false) {
            targetView?.setFundDescInfo(cacheBean?.stageInfoModel?.fundDescInfo)
            return
        }
        var title = cacheBean?.stageInfoModel?.fullName
        if (title.isNullOrEmpty()) {
            title = PayResourcesUtil.getString(R.string.pay_take_spend)
        }
        val cashBalance = cacheBean?.takeSpendViewModel?.cashBalance
        // A cash balance of "120.00" with fullName "X" gives "X(120.00)" for getTitleText; an
        // empty balance leaves the title unchanged, and a missing fullName falls back to the
        // take-spend string resource.
        val query = if (StringUtil.emptyOrNull(cashBalance)) "" else "($cashBalance)"
        payTypeModel?.title = PayTakeSendUtil.getTitleText(title + query, cacheBean?.stageInfoModel?.loanPaymentStyle)
        // Missing logo and fund description become empty strings rather than null on the
        // PayTypeModel.
        payTypeModel?.payTypeLogo?.url = cacheBean?.stageInfoModel?.logo ?: ""
        payTypeModel?.fundDescInfo = cacheBean?.stageInfoModel?.fundDescInfo ?: ""
        payTypeModel?.shortTitle = PayTakeSendUtil.getTitleText(cacheBean?.stageInfoModel?.fundTitle, cacheBean?.stageInfoModel?.loanPaymentStyle)
    }

    companion object{
        /**
         * Read by every PatchProxy guard in the class, including those inside the listener object
         * and the tip-icon lambda.
         */
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
