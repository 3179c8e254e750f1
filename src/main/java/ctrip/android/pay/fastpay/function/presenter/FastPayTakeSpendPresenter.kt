/*
 * Drives the fast-pay installment (stage) panel of a FastPayFragment: it requests stage data,
 * picks a default stage, fills the deduction amount, tip, grid and agreement views, and reports
 * failures or unavailability. A load starts in loadStageData, which puts the panel into loading
 * state and sends the query. The callbacks either rebuild the layout through
 * updateTakeSpendStageLayout or fall back to the failure and unavailable handlers.
 * FastPayCacheBean carries the shared state: the stage model, isStageChanged,
 * isTakeSpendRequestFinished and isTakeSpendSwitchOpen. A global-layout listener on the stage grid
 * reads those flags once per finished load to choose the small-screen layout.
 */
package ctrip.android.pay.fastpay.function.presenter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.business.utils.UIUtils
import ctrip.android.pay.business.viewmodel.StageInfoModel
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel
import ctrip.android.pay.business.takespand.listener.OnStageSelectedListener
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.fragment.FastPayFragment
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.fastpay.viewmodel.TakeSpandInfoModel
import ctrip.android.pay.fastpay.widget.PayInstallmentView
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel
import ctrip.android.pay.foundation.server.model.StageInformationModel
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.base.component.CtripServiceFragment
import ctrip.business.comm.SOTPClient
import ctrip.foundation.util.StringUtil

/**
 * Presenter bound to FastPayFragment; each view access goes through the nullable view, so calls
 * made after the fragment is gone do nothing.
 */
class FastPayTakeSpendPresenter : CommonPresenter<FastPayFragment>() {

    /**
     * 观察GridView变化
     */
    private var mTakeSpendLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Starts true and is cleared only after the selected-term toast has been shown from a normal
     * layout update, so that path shows the toast at most once per presenter.
     */
    var isAfterRequest: Boolean = true

    /**
     * Used only for the simple cashier. It marks a stage as selected only when the response
     * succeeded, wrapping produced stages and bit 0 of the cached currentStatus is set; otherwise
     * it shows the unavailable state.
     */
    private fun handleRequestSuccess(response: StageInfoQueryServiceResponse,cacheBean: FastPayCacheBean) {
        setInstallmentLoading(false,cacheBean)

        val stageInfoWarpModelList = TakeSpendUtils.makeStages(response.stageInfoList)

        // Bit 0 of currentStatus means available, e.g. 3 and 1 = 1 passes, 2 and 1 = 0 fails; a
        // null model or status also fails.
        val isStageInforListStatusAvailable = cacheBean.takeSpandInfoModel.stageInfoModel?.currentStatus?.and(0x01) == 0x01

        if (response.result == 0 && !CommonUtil.isListEmpty(stageInfoWarpModelList) && isStageInforListStatusAvailable) {
            //将第一个可用的分期设置为选中
            var mDefaultIndex = 0
            // Picks the first stage that has a non-empty key and bit 0 of its status set, e.g.
            // statuses [0, 3, 1] select index 1. If none match, nothing is marked and index 0 is
            // kept.
            for (stageInfoWarpModel in stageInfoWarpModelList) {
                if (!TextUtils.isEmpty(stageInfoWarpModel.key) &&
                        stageInfoWarpModel.status and 1 == 1) {
                    stageInfoWarpModel.mIsSelected = true
                    mDefaultIndex = stageInfoWarpModelList!!.indexOf(stageInfoWarpModel)
                    break
                }
            }
            view?.refreshTakeSpendView(false)
            view?.updateTakeSpendAgreement(response.stageInfoList[mDefaultIndex])
        } else {
            handleTimeOutOrUnavailable(cacheBean)
        }

    }

    /**
     * 当前选择的分期请求失败
     */
    private fun handleTakeSpendFailedViewChange(errorInfo:String,isShowLastState:Boolean,cacheBean: FastPayCacheBean) {
        // Runs only while the fragment is attached. An empty error text shows no toast.
        view?.let { view ->
            if (view.isAdded) {
                if (!TextUtils.isEmpty(errorInfo)) {
                    CommonUtil.showToast(errorInfo)
                }
                // When the user had just changed the stage, only the change spinner stops and the
                // previous layout stays. Otherwise the panel is rebuilt with a null list, which
                // shows the error state.
                if (isShowLastState) {
                    stopInstallmentChangeLoading()
                }
                setInstallmentLoading(false,cacheBean)

                if (!isShowLastState) {
                    updateTakeSpendStageLayout(null, true,cacheBean.takeSpandInfoModel.stageInfoModel,cacheBean.takeSpandInfoModel,cacheBean.financeExtendPayWayInformationModel)
                }
            }
        }
    }

    /**
     * Replaces the cached stages with one synthetic entry, stageCount 0 and status 1 (available),
     * and clears all coupons, so the panel is refreshed in its unavailable form with no agreement.
     */
    private fun handleTimeOutOrUnavailable(cacheBean: FastPayCacheBean?) {
        val model = StageInformationModel()
        model.stageCount = 0
        model.status = 0x01
        cacheBean?.takeSpandInfoModel?.stageInfoModel?.stageInformationList = arrayListOf(model)
        cacheBean?.takeSpandInfoModel?.stageInfoModel?.allCoupons = arrayListOf()
        view?.refreshTakeSpendView(true)
        view?.updateTakeSpendAgreement(null)
    }

    /**
     * 设置钱包支付金额
     */
    private fun setDeductionAmount(amount: String?, rateTip: String?) {
        // A null or blank amount hides the amount row; the rate-tip icon is still updated below.
        if (amount.isNullOrBlank()) {
            view?.getInstallmentView()?.hideDeductionAmount()
        } else {
            // The first three entries of the split result are used, so splitRepaymentText must
            // return at least three parts.
            val split = TakeSpendUtils.splitRepaymentText(amount)
            view?.getInstallmentView()?.setDeductionAmount(split[0], split[1], split[2])
        }
        // The rate icon is shown only when a rate tip exists; clickTateTip shows its text.
        view?.getInstallmentView()?.showDeductionImageView(StringUtil.isNotEmpty(rateTip))
    }

    /**
     * 设置钱包支付提示
     */
    private fun setDeductionTip(tip: String?) {
        if (tip.isNullOrBlank()) {
            view?.getInstallmentView()?.hideDeductionTip()
            return
        }
        view?.getInstallmentView()?.setDeductionTip(TakeSpendUtils.buildFastPayDeductionTip(tip))
    }

    /**
     * Ignored for the simple cashier. Loading disables the submit button and clears
     * isTakeSpendSwitchOpen; finishing sets both back. The layout listener needs
     * isTakeSpendSwitchOpen to be true.
     */
    private fun setInstallmentLoading(isLoading: Boolean, cacheBean: FastPayCacheBean) {
        // 简版大白条不更新分期信息
        if (TakeSpendUtils.isSimpleCashier(cacheBean.financeExtendPayWayInformationModel)) {
            return
        }
        view?.payRootView?.isLoading = isLoading
        if (isLoading) {
            view?.getInstallmentRootView()?.visibility = View.VISIBLE
            view?.getInstallmentView()?.visibility = View.VISIBLE
            view?.getInstallmentView()?.loading(cacheBean.isStageChanged)
        } else {
            stopInstallmentChangeLoading()
        }
        cacheBean.isTakeSpendSwitchOpen = !isLoading
        view?.updateSubmitButtonState(!isLoading)
    }

    private fun stopInstallmentChangeLoading() {
        view?.getInstallmentView()?.stopStageChangeLoading()
    }

    /**
     * Rebuilds the installment panel from a stage list. A null or empty list produces the error
     * state and a disabled submit button. Otherwise it uses the same first-available selection
     * rule as the success handler, then sets the amount, tip, grid, selected stage and agreement.
     */
    fun updateTakeSpendStageLayout(stageInfoList: List<StageInformationModel>?, isAfterRequest: Boolean? = false, stageInfoModel: StageInfoModel? = null,takeSpandInfoModel:TakeSpandInfoModel?,financeModel:FinanceExtendPayWayInformationModel?) {
        // 简版大白条不更新分期信息
        if (TakeSpendUtils.isSimpleCashier(financeModel)) {
            return
        }
        view?.getInstallmentRootView()?.visibility = View.VISIBLE
        val mNetStageInfoWarpLists = TakeSpendUtils.makeStages(stageInfoList)
        if (CommonUtil.isListEmpty(mNetStageInfoWarpLists)) {
            view?.getInstallmentView()?.error()
            view?.updateSubmitButtonState(false)
            view?.refreshTakeSpendView(true)
            return
        }
        var defaultModel: StageInfoWarpModel? = null
        var defaultIndex =0
        for (stageInfoWarpModel in mNetStageInfoWarpLists) {
            if (!TextUtils.isEmpty(stageInfoWarpModel.key) &&
                    stageInfoWarpModel.status and 1 == 1) {
                stageInfoWarpModel.mIsSelected = true
                defaultModel = stageInfoWarpModel
                defaultIndex = mNetStageInfoWarpLists!!.indexOf(stageInfoWarpModel)
                break
            }
        }

        //刷新引导view
        view?.getInstallmentView()?.initPayDeductionInfo()
        // With no selectable stage, the submit button turns grey and the amount row shows the
        // default prompt string instead of a repayment text.
        if (defaultModel == null) {
            view?.updateSubmitBottonColor(Color.parseColor("#bbbbbb"))
            setDeductionAmount(PayResourcesUtil.getString(R.string.pay_fast_takespend_default_prompt), null)
        } else {
            setDeductionAmount(defaultModel.repayDesc, defaultModel.rateTip)
        }
        view?.refreshTakeSpendView(false)
        // The tip comes from the stage model, not from the selected stage, so it stays the same
        // whatever stage is chosen.
        setDeductionTip(stageInfoModel?.instalmentAmountDesc)
        view?.getInstallmentView()?.showStage(mNetStageInfoWarpLists)

        //切换分期选择
        view?.changeTakeSpendStage(defaultModel)

        //更新所选分期的协议组件
        view?.updateTakeSpendAgreement(stageInfoList?.get(defaultIndex))

        //如果当前需要展示toast,展示toast提示
        if(isAfterRequest == true && stageInfoModel != null && stageInfoModel.selectedtermstatus and 0x01 == 0x01){
            // Clears the presenter field, not the parameter of the same name, so later normal
            // updates pass false.
            this@FastPayTakeSpendPresenter.isAfterRequest = false
            CommonUtil.showToast(stageInfoModel?.selectedtermtip ?: "")
        }
    }

    /**
     * Read from the grid each time it is accessed, so it reflects the current user choice rather
     * than the default picked by the layout update.
     */
    val selectedItem: StageInfoWarpModel?
        get() = view?.getInstallmentView()?.takeSpendGridView?.selectedItem

    /**
     * normal is stored as isTakeSpendRequestFinished before the request, so the layout listener
     * reacts only to loads started with normal set to true. needCover, normal and the coupon are
     * passed on to the query.
     */
    fun loadStageData(baseActivityV2: CtripBaseActivity?, fragment: CtripServiceFragment?, cacheBean: FastPayCacheBean, needCover: Boolean, normal: Boolean, coupon: FncCouponInfoModel?) {
        setInstallmentLoading(true,cacheBean)
        cacheBean.isTakeSpendRequestFinished = normal
        FastPayUtils.sendQueryFastStageInfo(baseActivityV2, fragment, object : PaySOTPCallback<StageInfoQueryServiceResponse> {
            override fun onSucceed(response: StageInfoQueryServiceResponse) {

                // The simple cashier skips the flag handling and listener setup below and goes
                // straight to the simplified success handler.
                if (TakeSpendUtils.isSimpleCashier(cacheBean.financeExtendPayWayInformationModel)) {
                    handleRequestSuccess(response,cacheBean)
                    return
                }

                // The flag is read and cleared before any view work, so a later response never
                // sees a stale stage change.
                val isStageChanged = cacheBean.isStageChanged
                cacheBean.isStageChanged = false

                // Re-registered on every response so the small-screen check runs on the layout
                // pass that follows this update.
                setOnTakeSpendRecyclerViewChangeListener(cacheBean)

                view?.let { view ->
                    if (view.isAdded) {
                        // A non-zero result takes the failure path but still falls through to the
                        // layout rebuild below. On success, changeToast takes priority, and
                        // fundChangeToast is shown only for compliance mode.
                        if (response.result != 0) {
                            handleTakeSpendFailedViewChange(response.resultMessage, isStageChanged,cacheBean)
                        } else {
                            //展示分期变更提示
                            if (!StringUtil.emptyOrNull(response.changeToast)) {
                                CommonUtil.showToast(response.changeToast)
                            } else if (cacheBean.isTakeSpendCompliance && !TextUtils.isEmpty(response.fundChangeToast)) {
                                CommonUtil.showToast(response.fundChangeToast)
                            }
                        }
                        setInstallmentLoading(false,cacheBean)

                        // The panel is rebuilt from the cached stage model, not from the response
                        // object, so it shows whatever the cache holds by the time the callback
                        // runs.
                        val stageInfoModel = cacheBean.takeSpandInfoModel.stageInfoModel
                        val status = ((stageInfoModel?.currentStatus?.and(0x01) == 0x01))
                        val stageInforListStatus = stageInfoModel?.stageInformationList != null && !CommonUtil.isListEmpty(stageInfoModel?.stageInformationList)
                        if (status && stageInforListStatus) {
                            updateTakeSpendStageLayout(cacheBean.takeSpandInfoModel.stageInfoModel.stageInformationList,isAfterRequest,cacheBean.takeSpandInfoModel.stageInfoModel,cacheBean.takeSpandInfoModel,cacheBean.financeExtendPayWayInformationModel)
                        } else {
                            // When stages are unavailable or absent, an error dialog is shown and
                            // the panel is rebuilt with a null list into its error state.
                            showTakeSpendUnUseView(cacheBean)
                            updateTakeSpendStageLayout(null, true,cacheBean.takeSpandInfoModel.stageInfoModel,cacheBean.takeSpandInfoModel,cacheBean.financeExtendPayWayInformationModel)
                        }
                    }
                }
            }

            // A null error gives an empty message, so the failure handler shows no toast.
            override fun onFailed(sotpError: SOTPClient.SOTPError?) {
                if (TakeSpendUtils.isSimpleCashier(cacheBean.financeExtendPayWayInformationModel)) {
                    handleTimeOutOrUnavailable(cacheBean)
                    return
                }

                setOnTakeSpendRecyclerViewChangeListener(cacheBean)
                val isStageChanged = cacheBean.isStageChanged
                cacheBean.isStageChanged = false
                var errorInfo = ""
                if (sotpError != null) {
                    errorInfo = sotpError.errorInfo
                }
                handleTakeSpendFailedViewChange(errorInfo, isStageChanged,cacheBean)
            }
        }, cacheBean, needCover, normal, coupon, cacheBean.financeExtendPayWayInformationModel.status)
    }

    /**
     * Removes the listener from the grid's current ViewTreeObserver; if the view or grid is gone,
     * nothing happens.
     */
    fun removeTakeSpendRecyclerViewChangeListener() {
        view?.getInstallmentView()?.takeSpendGridView?.viewTreeObserver?.removeOnGlobalLayoutListener(mTakeSpendLayoutListener)
    }

    /**
     * 设置分期刷新及费率说明点击监听
     * @param cacheBean
     */
    fun setOnRefreshListener(cacheBean: FastPayCacheBean){
        view?.getInstallmentView()?.setOnRefreshListener(object :PayInstallmentView.OnRefreshListener{

            // Pull-to-refresh. If stages were never loaded, it asks for the full list with no
            // coupon; otherwise it asks for the single-stage form with the first coupon as the
            // offer.
            override fun onRefresh() {
                val stageInfoModel = cacheBean.takeSpandInfoModel.stageInfoModel
                val showAll = !stageInfoModel.hasLoadedStageAgo //是否展示全部分期信息
                var selectedCoupon: FncCouponInfoModel? = null
                if (!showAll) {//展示单个分期信息
                    val coupon: MutableList<FncCouponInfoModel>? = stageInfoModel.coupons
                    if (coupon?.isNotEmpty() == true) {
                        selectedCoupon = cacheBean.takeSpandInfoModel.stageInfoModel.coupons[0]//获取最优的活动
                    }
                }
                // needCover is true only for the simple cashier.
                loadStageData(view?.activity as? CtripBaseActivity, view, cacheBean, TakeSpendUtils.isSimpleCashier(cacheBean.financeExtendPayWayInformationModel), showAll, selectedCoupon)
            }

            // Opens a dialog only when the currently selected grid item has a non-empty rate tip.
            override fun clickTateTip() {
                val selectedItem = selectedItem
                selectedItem?.rateTip?.apply {
                    if (StringUtil.isNotEmpty(this)) {
                        AlertUtils.showSingleButtonWithTitle(
                                view?.activity as? CtripBaseActivity,
                                PayResourcesUtil.getString(R.string.pay_total_stages_description),
                                this@FastPayTakeSpendPresenter.selectedItem?.rateTip,
                                PayResourcesUtil.getString(R.string.pay_yes_i_know), null)
                    }
                }

            }

        })
    }

    /**
     * 根据当前选择的分期信息，检索展示全部分期列表上的某个分期
     *
     * @param cacheBean
     */
    fun setOnStageSelectedListener(cacheBean: FastPayCacheBean) {
        view?.getInstallmentView()?.takeSpendGridView?.setOnStageSelectedListener(object : OnStageSelectedListener {
            override fun onStageSelected(position: Int, stageInfoWarpModel: StageInfoWarpModel?) {
                // Each stage tap marks a term change, stores the matching StageInformationModel
                // found by key, sets isStageChanged and logs the chosen stage count. A null item
                // counts as 0.
                cacheBean.changeTerm = "TERM"

                //记录选中的模型
                val takeSpandInfoModel = cacheBean.takeSpandInfoModel
                takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel = TakeSpendUtils.lookForStageInfoModel(stageInfoWarpModel?.key, takeSpandInfoModel.stageInfoModel.stageInformationList)

                cacheBean.isStageChanged = true
                cacheBean.userSelectStageCount = if (null == stageInfoWarpModel) 0 else stageInfoWarpModel.stageCount
                PayUbtLogUtil.payTakeSpendClickLogTrace("", "TERM", cacheBean.userSelectStageCount, cacheBean.orderInfoModel.payOrderCommModel?.orderId.toString() + "", cacheBean.orderInfoModel.payOrderCommModel.requestId, cacheBean.busType.toString() + "")
                // The coupon is sent only when stages were loaded before and at least one coupon
                // exists; the request is then in single-stage mode because normal is false.
                val coupon = if (cacheBean.takeSpandInfoModel.stageInfoModel.hasLoadedStageAgo && cacheBean.takeSpandInfoModel.stageInfoModel.coupons.isNotEmpty()) {
                    //获取分期权益
                    cacheBean.takeSpandInfoModel.stageInfoModel.coupons[0]
                } else null
                loadStageData(view?.activity as? CtripBaseActivity, view, cacheBean, TakeSpendUtils.isSimpleCashier(cacheBean.financeExtendPayWayInformationModel), !cacheBean.takeSpandInfoModel.stageInfoModel.hasLoadedStageAgo, coupon)
            }
        })
    }

    /**
     * Skipped for the simple cashier. The listener object is created on the first call and reused
     * afterwards.
     */
    fun setOnTakeSpendRecyclerViewChangeListener(cacheBean: FastPayCacheBean) {
        if (TakeSpendUtils.isSimpleCashier(cacheBean.financeExtendPayWayInformationModel)) {
            return
        }

        if (mTakeSpendLayoutListener == null) {
            mTakeSpendLayoutListener = PayTakeSpendLayoutListener(cacheBean)
        }
        // Removing before adding keeps the same listener from being registered twice on the
        // observer.
        removeTakeSpendRecyclerViewChangeListener()
        view?.getInstallmentView()?.takeSpendGridView?.viewTreeObserver?.addOnGlobalLayoutListener(mTakeSpendLayoutListener)
    }

    /**
     * 分期列表布局变化时，根据协议是否被遮挡切换小屏适配布局
     */
    private fun PayTakeSpendLayoutListener(cacheBean: FastPayCacheBean): ViewTreeObserver.OnGlobalLayoutListener{
        // Acts once per completed normal load. It needs both cache flags, and it resets them at
        // the end of every pass that gets past the guard, whether or not it changed the layout.
        return ViewTreeObserver.OnGlobalLayoutListener {
            if (!cacheBean.isTakeSpendRequestFinished || !cacheBean.isTakeSpendSwitchOpen) return@OnGlobalLayoutListener
            // The previous decision is kept in PayDataStore, so the holder is re-initialised only
            // when the covered state flips. A missing or non-Boolean value reads as null, not
            // true.
            val oldSmallScreenFitValue = PayDataStore.getValue("IS_NEED_SMALL_SCREEN_FIT")
            val oldValueBoolean = oldSmallScreenFitValue as? Boolean
            val payRootView = view?.payRootView
            val selectedPayInfo = cacheBean.selectedPayInfo
            //包含协议 && 当前为快钱头部 && 选中支付方式为快钱支付
            if (payRootView != null && !payRootView.isLoading && view?.getAgreementView()?.visibility == View.VISIBLE
                    && selectedPayInfo != null && selectedPayInfo.selectPayType and (0x01 shl 10) == (0x01 shl 10)) {
                //listView所在高度如果遮住了快钱 ，就进行特殊处理，分期选项上移，平常则是默认布局
                if (UIUtils.isViewCovered(view?.getAgreementView())) {
                    PayDataStore.putValue("IS_NEED_SMALL_SCREEN_FIT", true)
                    if (oldValueBoolean != true) {
                        // The listener is removed before the holder is re-initialised, so the new
                        // layout pass does not trigger this block again.
                        removeTakeSpendRecyclerViewChangeListener()
                        view?.initPayInstallmentHolder(false)
                    }
                } else {
                    PayDataStore.putValue("IS_NEED_SMALL_SCREEN_FIT", false)
                    if (oldValueBoolean == true) {
                        removeTakeSpendRecyclerViewChangeListener()
                        view?.initPayInstallmentHolder(false)
                    }
                }
            }

            cacheBean.isTakeSpendRequestFinished = false
            cacheBean.isTakeSpendSwitchOpen = false
        }
    }

    /**
     * Shows an error dialog built from the take-spend name; its action logs an error event with
     * the order id, which defaults to 0 when there is no order model.
     */
    fun showTakeSpendUnUseView(cacheBean: FastPayCacheBean) {
        view?.let {
            val errorInfo = String.format(PayResourcesUtil.getString(R.string.pay_take_spend_unuse_dialog), FastPayUtils.getTakeSpendName(cacheBean))
            AlertUtils.showErrorInfo(it, errorInfo, PayResourcesUtil.getString(R.string.pay_take_spend_confirm), "TAKE_SPEND_UN_USE") {
                var orderId = 0L
                if (null != cacheBean.orderInfoModel.payOrderCommModel)
                    orderId = cacheBean.orderInfoModel.payOrderCommModel.orderId
                PayLogUtil.logAction("c_pay_loanpay_error", orderId, cacheBean.orderInfoModel.payOrderCommModel.requestId, cacheBean.busType.toString() + "")
            }
        }
    }

}
