/*
 * Presents installment stage choices for a take-spend payment. It builds styled texts for the
 * total and coupon rows, opens a coupon picker, and asks the server for stage data whenever the
 * term or coupon changes. All selection state lives in cacheBean: loadSelectedStagesData and the
 * coupon listeners write the term, coupon and changeTerm into it, and only then call
 * loadStagesData. The response callbacks either read the stage list back from cacheBean (standard
 * cashier) or build it straight from the response (simple cashier). They report to
 * IPayInstallmentView through updateStageInfos, stageInfosEmpty and the loading start and stop
 * calls.
 */
package ctrip.android.pay.installment.presenter

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.business.viewmodel.FreeInterestCouponViewModel
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.StageInformationModel
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.http.model.StageInfoQueryServiceResponseType
import ctrip.android.pay.installment.IPayInstallmentView
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.TakeSpendUtilsV2
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.fragment.TakeSpendCouponListFragment
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.widget.PayCustomToast
import ctrip.foundation.util.StringUtil

/**
 * Both constructor values may be null: a null cacheBean turns every read into null or a default
 * and skips every write, and a null view suppresses all UI calls and leaves activity null.
 */
class PayInstallmentTakeSpendPresenter(
        val cacheBean: PaymentCacheBean?,
        private val view: IPayInstallmentView?
) : CommonPresenter<IPayInstallmentView>(), IPayInstallmentPresent {

    /**
     * JVM-static redirect slot that is handed to every PatchProxy.proxy call here, including those
     * inside the anonymous callbacks, which resolve this name to the enclosing companion.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Built once at construction and reused by the TERM click log and by the unusable-payment
     * prompt in callbackLoadStage.
     */
    val logModel = LogTraceUtil.getLogTraceViewModel(cacheBean)
    /**
     * Null when there is no view or its context is not a FragmentActivity; loadStagesData then
     * sends no request, and the coupon page gets no fragment manager.
     */
    val activity: FragmentActivity? = view?.context as? FragmentActivity

    /**
     * With no model, returns a total label and a no-stage statement with an empty third slot;
     * otherwise returns the three parts of repayDesc, styled 12 black, 15 black and 12 orange.
     */
    override fun buildBottomTotalAmountInfo(model: StageInfoWarpModel?):
            Triple<CharSequence?, CharSequence?, CharSequence?>? {
        // When the proxy reports the call as supported, its result replaces the whole body; every
        // method below with a PatchProxy call opens with this same guard.
        val result = PatchProxy.proxy(arrayOf(model), this,
                changeQuickRedirect, false, 20172, arrayOf(StageInfoWarpModel::class.java))
        if (result.isSupported) {
            return result.result as Triple<CharSequence?, CharSequence?, CharSequence?>?
        }
        return if (model == null) {
            val first = CharsHelper.SpanBuilder(PayResourcesUtil.getString(R.string.pay_take_spend_repay_total_amount))
                    .appearanceSpanFrom(appearance = R.style.pay_text_12_000000).build()
            val second = CharsHelper.SpanBuilder(PayResourcesUtil.getString(R.string.pay_take_spend_have_no_stage_statement))
                    .appearanceSpanFrom(appearance = R.style.pay_text_16_wallet_amount_color).build()
            Triple(first, second, null)
        } else {
            // split[0] through split[2] are read, so splitRepaymentText must return at least three
            // entries.
            val split = TakeSpendUtils.splitRepaymentText(model.repayDesc)
            val first = CharsHelper.SpanBuilder(split[0])
                    .appearanceSpanFrom(appearance = R.style.pay_text_12_000000).build()
            val second = CharsHelper.SpanBuilder(split[1])
                    .appearanceSpanFrom(appearance = R.style.pay_text_15_000000).build()
            val third = CharsHelper.SpanBuilder(split[2])
                    .appearanceSpanFrom(appearance = R.style.pay_text_12_ff7700).build()
            Triple(first, second, third)
        }
    }

    override fun updateDiscount(discount: PayDiscountInfo?) {
        return
    }

    override fun buildTopTotalAmountInfo(model: StageInfoWarpModel?): Pair<CharSequence?, CharSequence?>? {
        return null
    }

    /**
     * Returns null when there are no coupons. Otherwise it pairs an empty-titled gift span with
     * the coupon text. For example, three coupons and none selected gives the count-formatted
     * resource string with 3, unstyled; a selected coupon gives a grey prefix followed by its
     * activityTitle in orange.
     */
    override fun buildStageCouponInfo(): Pair<CharSequence?, CharSequence?>? {
        val result = PatchProxy.proxy(arrayOf(), this,
                changeQuickRedirect, false, 20171, arrayOf())
        if (result.isSupported) {
            return result.result as Pair<CharSequence?, CharSequence?>?
        }
        val allCoupons = cacheBean?.stageInfoModel?.allCoupons
        return if (!CommonUtil.isListEmpty(allCoupons)) {
            val selectedCoupon = cacheBean?.stageInfoModel?.fetchSelectedCoupon()
            val couponTitle = if (selectedCoupon == null) {
                PayResourcesUtil.getString(R.string.payV2_take_spend_coupons_to_select, allCoupons?.size)
            } else {
                if ("CASH_COUPON" == selectedCoupon.activityType) {
                }
                selectedCoupon.activityTitle
            }
            val gift = TakeSpendUtils.getCouponTitle("", R.style.pay_text_12_000000)
            // The selection is fetched a second time here, so the prefix appears exactly when
            // couponTitle came from a selected coupon, as long as the selection does not change in
            // between.
            gift to if (cacheBean?.stageInfoModel?.fetchSelectedCoupon() != null)
                CharsHelper.MultiSpanBuilder()
                        .appendAppearance("已选 ", R.style.pay_text_12_666666)
                        .appendAppearance(couponTitle, R.style.pay_text_12_ff7700).build()
            else couponTitle
        } else null
    }

    /**
     * Builds coupon view models with the current selection marked, logs a COUPON click, then shows
     * TakeSpendCouponListFragment as a half-screen page. Both listener methods always return true
     * once the proxy guard passes.
     */
    override fun goToCouponsPage() {
        if (PatchProxy.proxy(arrayOf(), this,
                        changeQuickRedirect, false, 20170, arrayOf()).isSupported) {
            return
        }
        val allCoupons = cacheBean?.stageInfoModel?.allCoupons
        val selected = cacheBean?.stageInfoModel?.fetchSelectedCoupon()
        val couponList = TakeSpendUtils.makeCouponViewModel(allCoupons, selected)
        val stageInformationList = cacheBean?.stageInfoModel?.stageInformationList
        val takeSpendCouponListFragment = TakeSpendCouponListFragment.newInstance(couponList, stageInformationList,
                object : TakeSpendCouponListFragment.OnItemClickListener {
                    override fun onItemClick(viewModel: FreeInterestCouponViewModel?, fragment: Fragment): Boolean {
                        val result = PatchProxy.proxy(arrayOf(viewModel, fragment), this,
                                changeQuickRedirect, false, 20183, arrayOf(FreeInterestCouponViewModel::class.java, Fragment::class.java))
                        if (result.isSupported) {
                            return result.result as Boolean
                        }
                        val selectedCoupon = viewModel!!.coupon
                        val select = cacheBean?.stageInfoModel?.fetchSelectedCoupon()
                        // The tapped coupon is compared with != (equals), so tapping the coupon
                        // that is already chosen sends no request; any other coupon is stored,
                        // changeTerm becomes COUPON, and stages reload.
                        if (selectedCoupon != select) {
                            cacheBean?.stageInfoModel?.assignCoupons(viewModel.coupon)
                            cacheBean?.changeTerm = "COUPON"
                            loadStagesData()
                        }
                        return true

                    }

                    override fun onCheckedChanged(isNonUseCoupon: Boolean): Boolean {
                        val result = PatchProxy.proxy(arrayOf(isNonUseCoupon), this,
                                changeQuickRedirect, false, 20184, arrayOf(java.lang.Boolean.TYPE))
                        if (result.isSupported) {
                            return result.result as Boolean
                        }
                        val fetchSelectedCoupon = cacheBean?.stageInfoModel?.fetchSelectedCoupon()
                        // A reload happens only when switching to no coupon while one is selected;
                        // turning the switch off, or having nothing selected, does nothing.
                        if (fetchSelectedCoupon != null && isNonUseCoupon) {
                            cacheBean?.stageInfoModel?.assignCoupons(null)
                            cacheBean?.changeTerm = "COUPON"
                            loadStagesData()
                        }
                        return true
                    }
                })
        // Nullable values go through Any?.toString(), so a missing order id or bus type is logged
        // as the text "null"; appending "" does not change the value.
        PayUbtLogUtil.payTakeSpendClickLogTrace(
                "",
                "COUPON",
                cacheBean?.takeSpendViewModel?.takeSpendStageCount,
                (cacheBean?.orderInfoModel?.payOrderCommModel?.orderId).toString() + "",
                cacheBean?.orderInfoModel?.payOrderCommModel?.requestId,
                (cacheBean?.busType).toString() + "")
        go2HalfFragment(activity?.supportFragmentManager,
                takeSpendCouponListFragment,
                null)
    }

    override fun goToRulePage() {

    }

    /**
     * Records a term choice: the stage count falls back to 0 when the model or its count is null.
     * isStageChanged is set and the click is logged before the request, so the log carries the new
     * count.
     */
    override fun loadSelectedStagesData(stageInfoWarpModel: StageInfoWarpModel?) {
        if (PatchProxy.proxy(arrayOf(stageInfoWarpModel), this,
                        changeQuickRedirect, false, 20168, arrayOf(StageInfoWarpModel::class.java)).isSupported) {
            return
        }
        cacheBean?.changeTerm = "TERM"
        cacheBean?.takeSpendViewModel?.takeSpendStageCount = stageInfoWarpModel?.stageCount ?: 0
        cacheBean?.isStageChanged = true
        PayUbtLogUtil.payTakeSpendClickLogTrace(
                "",
                "TERM",
                cacheBean?.takeSpendViewModel?.takeSpendStageCount,
                logModel.mOrderID.toString(),
                logModel.mRequestID,
                logModel.mBuzTypeEnum.toString())
        loadStagesData()
    }

    /**
     * Sends the stage query for the current coupon. The request is silently skipped while the
     * activity is null or destroyed.
     */
    override fun loadStagesData() {
        if (PatchProxy.proxy(arrayOf(), this,
                        changeQuickRedirect, false, 20169, arrayOf()).isSupported) {
            return
        }
        if (activity == null || activity.isDestroyed) return
        // The spinner is shown only for the standard cashier; the simple cashier loads without it.
        if (!isSimpleCashier()) view?.showStageLoading()
        // The fourth argument stays true until stageInfoModel.hasLoadedStageAgo is true; a null
        // model or flag counts as never loaded.
        PayTypeFragmentUtil.sendQueryQunarStageInfo(
                false,
                cacheBean,
                isSimpleCashier(),
                !(cacheBean?.stageInfoModel?.hasLoadedStageAgo ?: false),
                cacheBean?.stageInfoModel?.fetchSelectedCoupon(),
                object : PayHttpCallback<StageInfoQueryServiceResponseType?> {
                    override fun onSucceed(response: StageInfoQueryServiceResponseType?) {
                        if (PatchProxy.proxy(arrayOf(response), this,
                                        changeQuickRedirect, false, 20185, arrayOf(StageInfoQueryServiceResponseType::class.java)).isSupported) {
                            return
                        }
                        // On the simple cashier, handleRequestSuccess handles the whole response
                        // and stops loading itself, so the toasts below are skipped.
                        if (isSimpleCashier()) {
                            handleRequestSuccess(response)
                            return
                        }
                        // Any head code other than 100000 shows the server message. The else
                        // branch below then empties the view only if the cached list is empty, so
                        // a previous list stays visible.
                        if (response?.head?.code != 100000)
                            CommonUtil.showToast(response?.head?.message)

                        val isNameChangeCheck = response?.head?.code == 100000
                        if (isNameChangeCheck) {
                            // chageToast takes priority; fundChangeToast is shown only when
                            // chageToast is empty and the compliance test is on, so at most one
                            // toast appears.
                            if (!StringUtil.emptyOrNull(response?.chageToast)) {
                                PayCustomToast.showToast(activity, response?.chageToast);
                            } else if (cacheBean?.abTestInfo != null && cacheBean?.abTestInfo?.isTakeSpendCompliance() == true && !TextUtils.isEmpty(response?.fundChangeToast)) {
                                PayCustomToast.showToast(activity, response?.fundChangeToast);
                            }
                            // A missing style is stored as an empty string rather than null.
                            cacheBean?.loanPaymentStyle = response?.loanPaymentStyle ?: ""
                            callbackLoadStage(cacheBean?.stageInfoModel?.stageInformationList)
                        } else {
                            showEmptyView(cacheBean?.stageInfoModel?.stageInformationList)
                        }

                        view?.stopStageLoading()
                    }

                    override fun onFailed(error: CTHTTPError<*>?) {
                        if (PatchProxy.proxy(arrayOf(error), this,
                                        changeQuickRedirect, false, 20186, arrayOf(CTHTTPError::class.java)).isSupported) {
                            return
                        }
                        // A failure on the simple cashier resets the cached data to a single
                        // zero-count placeholder without any toast.
                        if (isSimpleCashier()) {
                            handleTimeOutOrUnavailable()
                            view?.stopStageLoading()
                            return
                        }
                        // Falls back to a built-in network message when the error carries no
                        // exception text.
                        CommonUtil.showToast((error?.exception?.message) ?: "网络不给力，请重试")
                        showEmptyView(cacheBean?.stageInfoModel?.stageInformationList)
                        view?.stopStageLoading()
                    }
                })
    }

    /**
     * The only caller passes the cached stage list, so the list parameter and the cached list are
     * the same data here.
     */
    private fun callbackLoadStage(stageInformationList: List<StageInformationModel>?) {
        if (PatchProxy.proxy(arrayOf(stageInformationList), this,
                        changeQuickRedirect, false, 20173, arrayOf(List::class.java)).isSupported) {
            return
        }
        val isStageAvailable = if (cacheBean?.stageInfoModel != null)
            cacheBean?.stageInfoModel?.stageInformationList?.isEmpty()?.not() ?: false
        else
            false

        // available is compared with true, so a null flag counts as unavailable and shows the
        // unusable prompt.
        if (cacheBean?.stageInfoModel?.available != true || !isStageAvailable) {
            showEmptyView(stageInformationList)
            TakeSpendUtils.showTakeSpendUnUseView(activity, logModel,
                    TakeSpendUtilsV2.getTakeSpendName(cacheBean))
            return
        }
        if (!stageInformationList.isNullOrEmpty()) {
            // Example: statuses 0, 1, 3 mark the second stage as selected; if no status has the
            // low bit set, selected is null and nothing is marked.
            val list = TakeSpendUtils.makeStages(stageInformationList)
            // pre-select the first stage whose selectable bit is set
            val selected = list?.firstOrNull { (it.status and 1) == 1 }
                    ?.also { it.mIsSelected = true }
            view?.updateStageInfos(selected, list)
            view?.selectedSuccess()
        } else {
            view?.stageInfosEmpty()
        }
    }

    /**
     * Simple-cashier success path. The placeholder reset runs when a model exists and the code is
     * not 100000, the model is unavailable, or its list is empty. The displayed list is still
     * built from response.stageInfoList, and unlike the standard path, selectedSuccess is not
     * called.
     */
    private fun handleRequestSuccess(response: StageInfoQueryServiceResponseType?) {
        if (PatchProxy.proxy(arrayOf(response), this,
                        changeQuickRedirect, false, 20174, arrayOf(StageInfoQueryServiceResponseType::class.java)).isSupported) {
            return
        }
        val isAvailable = cacheBean?.stageInfoModel?.available ?: false
        val isStageAvailable = cacheBean?.stageInfoModel?.stageInformationList?.isEmpty()?.not() ?: false
        val isStageCodeOk = response?.head?.code == 100000
        if (cacheBean?.stageInfoModel != null && (!isStageCodeOk || !isAvailable || !isStageAvailable)) {
            handleTimeOutOrUnavailable()
        }
        val list = TakeSpendUtils.makeStages(TakeSpendUtilsV2.convertToStageInfoModel(response?.stageInfoList))
        // pre-select the first stage whose selectable bit is set
        val selected = list?.firstOrNull { (it.status and 1) == 1 }
                ?.also { it.mIsSelected = true }
        view?.updateStageInfos(selected, list)
        view?.stopStageLoading()
    }

    /**
     * Replaces cached stage data with one zero-count stage whose status is 1, so pre-selection
     * would pick it. It also clears coupons and the coupon tip and sets stageCount to 0. The view
     * is not touched here.
     */
    private fun handleTimeOutOrUnavailable() {
        if (PatchProxy.proxy(arrayOf(), this,
                        changeQuickRedirect, false, 20175, arrayOf()).isSupported) {
            return
        }
        val model = StageInformationModel().apply {
            stageCount = 0
            status = 1
        }
        cacheBean?.stageInfoModel?.stageInformationList = arrayListOf(model)
        cacheBean?.stageInfoModel?.allCoupons = arrayListOf()
        cacheBean?.stageCount = 0
        cacheBean?.stageInfoModel?.selectedCouponTip = ""
    }

    /**
     * Acts only on a null or empty list; a non-empty list leaves the current stages on screen.
     */
    private fun showEmptyView(infoList: List<StageInformationModel>?) {
        if (PatchProxy.proxy(arrayOf(infoList), this,
                        changeQuickRedirect, false, 20176, arrayOf(List::class.java)).isSupported) {
            return
        }
        if (infoList.isNullOrEmpty()) {
            view?.stageInfosEmpty()
        }
    }

    /**
     * Decided from financeExtendPayWayInformationModel, with null counting as false. The callbacks
     * re-evaluate it when the response arrives rather than reusing the value from when the request
     * was sent.
     */
    private fun isSimpleCashier(): Boolean {
        val result = PatchProxy.proxy(arrayOf(), this,
                changeQuickRedirect, false, 20177, arrayOf())
        if (result.isSupported) {
            return result.result as Boolean
        }
        return TakeSpendUtilsV2.isSimpleCashier(cacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel ?: null) ?: false
    }
}
