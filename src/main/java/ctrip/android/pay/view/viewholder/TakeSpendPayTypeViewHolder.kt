/*
 * Builds the one-item take-spend payment list, keeps its selected state in line with the cached
 * payment selection, and logs trace events. initView runs buildPayData: the model comes from
 * PayTypeTakeSpendModule, goes into showPayTypeList, gets its tag visibility set, and reaches
 * payTypeView through updateRecyclerPayData, which fixes the selection first. A click goes from
 * initListener to onClickEvent, which clears the current discount, logs, and broadcasts the
 * selection through UpdateSelectPayDataObservable. updateView rebuilds on any event except three
 * ignored ones, then forwards to SelfPayManager. The shared isFirst flag is true only for the
 * first build and gates first-time logging and the default-select flag.
 */
package ctrip.android.pay.view.viewholder

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.view.RoundLinearLayout
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.manager.SelfPayManager
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.view.PayTypeTakeSpendModule
import ctrip.android.pay.view.PayTypeViewHelper
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.PayTypeClickAdapter

/**
 * One showPayTypeList instance is cleared and refilled on every rebuild, and the same object is
 * shared with SelfPayManager, so both always see the same list.
 */
class TakeSpendPayTypeViewHolder : PayTypeViewHelper, IPayBaseViewHolder {
    companion object {
        // 热修复补丁入口
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Holds the model from the latest build. When the module returns null, the list stays empty
     * and initView returns null.
     */
    var takeSpendModel: PayTypeModel? = null
    /**
     * Only chooses between the two "first" and "notfirst" trace names in logTakeSpend.
     */
    private var takeSpendNeedFirst = false
    internal val payData: IPayInterceptor.Data
    var showPayTypeList: MutableList<PayTypeModel> = ArrayList()
    /**
     * True until the end of the first buildPayData. updateView also clears it before rebuilding.
     */
    var isFirst = true
    var selfManager: SelfPayManager? = null

    constructor(payData: IPayInterceptor.Data) : super(false) {
        this.payData = payData
        // SelfPayManager gets the shared list and updateRecyclerPayData as its callback, so any
        // list it pushes goes through the same selection step before it is shown.
        selfManager = SelfPayManager(payData, showPayTypeList, ::updateRecyclerPayData)
    }

    /**
     * 构建takeSpend
     */
    private fun buildPayData() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24140, arrayOfNulls(0)).isSupported) {
            return
        }
        // Clearing first keeps repeated initView calls from piling up duplicate models in the
        // list.
        showPayTypeList.clear()

        takeSpendModel = PayTypeTakeSpendModule(payData, payData.paymentCacheBean, true)
                .buildTakeSpendData()
        if (takeSpendModel != null) {
            showPayTypeList.add(takeSpendModel!!)
            // Show and visibility traces are logged only on the first build, not on rebuilds
            // triggered by updateView.
            if (isFirst) {
                logTakeSpend()
                logTakeSpendVisible()
            }
        }
        // Runs before updateRecyclerPayData so the view receives the final isShowTagModel values.
        resetTagModel()
        // 加入展示列表
        updateRecyclerPayData(showPayTypeList)
        // Passes isFirst before it is reset, so only the first build asks the view for default
        // selection.
        payTypeView.setDefaultSelectFlag(isFirst)
        isFirst = false
    }

    /**
     * 添加监听
     */
    private fun initListener() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24136, arrayOfNulls(0)).isSupported) {
            return
        }
        payTypeView.setOnItemClickListener(object : PayTypeClickAdapter() {
            override fun onItemClick(view: View, payTypeModel: PayTypeModel?) {
                if (PatchProxy.proxy(arrayOf<Any?>(view, payTypeModel), this, changeQuickRedirect, false, 24148, arrayOf<Class<*>>(View::class.java, PayTypeModel::class.java)).isSupported) {
                    return
                }
                // A click is dropped when there is no activity, the activity is destroyed, or the
                // item is disabled.
                if (payData.fragmentActivity == null || payData.fragmentActivity?.isDestroyed == true || payTypeModel?.isDisableStatus == true) {
                    return
                }
                onClickEvent(payTypeModel)
            }

            override fun onRuleCilck(view: View, payTypeModel: PayTypeModel?) {
                if (PatchProxy.proxy(arrayOf<Any?>(view, payTypeModel), this, changeQuickRedirect, false, 24149, arrayOf<Class<*>>(View::class.java, PayTypeModel::class.java)).isSupported) {
                    return
                }
                OrdinaryPayUtil.goToDescriptionFragment(payData.paymentCacheBean, payData.fragmentActivity, payTypeModel, {
                    removeHalfScreenAllFragment(payData.fragmentActivity!!.supportFragmentManager)
                })
                // The extra promotion click trace is logged only when the clicked model's payType
                // equals 5.
                if (payTypeModel?.payType == 5) {
                    PayLogUtil.logTrace("c_pay_promotion_naquhua_click", PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel))
                }
            }
        })
    }

    /**
     * 打印Log
     */
    private fun logTakeSpend() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24138, arrayOfNulls(0)).isSupported) {
            return
        }
        // The AB flag picks between two click trace codes. The second trace name depends on
        // takeSpendNeedFirst.
        val code = if (PayABTest.isFirstOfFncVersionB) "c_pay_xiechengnaquhua_click" else "c_pay_naquhua_click"
        PayLogUtil.logTrace(code, PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel))
        PayLogUtil.logTrace(if (takeSpendNeedFirst) "pay_main_newedition_naquhuafirst_click" else "pay_main_newedition_naquhuanotfirst_click", PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel))

        // 有规则文案时记录展示日志
        if (!takeSpendModel?.rule.isNullOrBlank()) {
            PayLogUtil.logTrace("c_pay_promotion_naquhua_show", PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel))
        }
    }

    /**
     * 新合规测试：首屏可见时埋点
     */
    private fun logTakeSpendVisible() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24141, arrayOfNulls(0)).isSupported) {
            return
        }

        val takeSpendView = payTypeView
        // The listener removes itself on its first call, so the visibility trace fires once and
        // not on every later layout pass.
        takeSpendView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24152, arrayOfNulls(0)).isSupported) {
                    return
                }
                takeSpendView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val width = takeSpendView.width
                val height = takeSpendView.height
                // getGlobalVisibleRect returns true only if some part of the view is visible on
                // screen, so the trace is skipped when it is laid out fully off screen.
                val region = takeSpendView.getGlobalVisibleRect(Rect())
                if (region) {
                    val traceext = PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel)
                    // abresult is "B" only when the compliance flag is true. A null cache, null
                    // abTestInfo or false flag all give "A".
                    traceext["abresult"] = if (payData.paymentCacheBean?.abTestInfo?.isTakeSpendCompliance() == true) "B" else "A"
                    PayLogUtil.logTrace("c_pay_prepay_nqhfirstscreen_show", traceext)
                }
            }
        })
    }

    /**
     * 事件
     */
    private fun onClickEvent(payTypeModel: PayTypeModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(payTypeModel), this, changeQuickRedirect, false, 24137, arrayOf<Class<*>>(PayTypeModel::class.java)).isSupported) {
            return
        }
        // A missing brandId becomes "". The as? cast passes null if the trace map is not a
        // HashMap.
        OrdinaryPayUtil.onClickPayType(payTypeModel?.payInfoModel?.brandId
                ?: "", PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel) as? HashMap<String, Any?>)
        // Any discount chosen before this click is dropped from the cache.
        payData.paymentCacheBean?.discountCacheModel?.currentDiscountModel = null
        logTakeSpend()

        //修改选中态
        UpdateSelectPayDataObservable.event = "ISSELECT_EVENT"
        UpdateSelectPayDataObservable.updateSelectPayData(payData.paymentCacheBean, payTypeModel?.payInfoModel)
    }

    /**
     * 设置tag是否展示
     */
    private fun resetTagModel() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24144, arrayOfNulls(0)).isSupported) {
            return
        }
        // Null entries are skipped.
        showPayTypeList.filterNotNull().forEach {
            // 展示条件
            if (PaymentType.containPayType(it.payType, 5)) {
                if (payData.paymentCacheBean == null || payData.paymentCacheBean?.takeSpendViewModel == null) {
                    // 此时takeSpendViewModel为空 - 不显示
                    it.isShowTagModel = false
                    return@forEach
                }

                if (payData.paymentCacheBean?.takeSpendViewModel?.info?.isCanUse != true) {
                    // 此时info为空或不可用 -- 不显示
                    it.isShowTagModel = false
                    return@forEach
                }
            }
            it.isShowTagModel = it.tagModel != null
        }
    }

    /**
     * 设置选中状态
     */
    private fun setSelectState() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24142, arrayOfNulls(0)).isSupported) {
            return
        }
        takeSpendModel?.run {
            // A null cache or null selectPayType counts as 0, which leaves the model unselected.
            this.isSelected = PaymentType.containPayType(payData.paymentCacheBean?.selectPayInfo?.selectPayType
                    ?: 0, PaymentType.TAKE_SPEND)
        }
        // A disabled model cannot stay selected: it is deselected and the cached selectPayType is
        // reset to 0.
        if (takeSpendModel?.isSelected == true && takeSpendModel?.isDisableStatus == true) {
            takeSpendModel?.isSelected = false
            payData.paymentCacheBean?.selectPayInfo?.selectPayType = 0
        }
    }


    /**
     * 修改页面信息
     */
    private fun updateRecyclerPayData(newPayCardList: List<PayTypeModel>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(newPayCardList), this, changeQuickRedirect, false, 24143, arrayOf<Class<*>>(List::class.java)).isSupported) {
            return
        }
        //设置选中态
        setSelectState()

        // 设置支付方式
        payTypeView.setData(newPayCardList,
                payData.paymentCacheBean, payData.fragmentActivity?.supportFragmentManager)
    }

    /**
     * Unlike initView, this returns payTypeView even when the list is empty.
     */
    override fun getView(): View? {
        val patchResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24134, arrayOfNulls(0))
        return if (patchResult.isSupported) {
            patchResult.result as View?
        } else payTypeView
    }

    public override fun initView(): View? {
        val patchResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24135, arrayOfNulls(0))
        return if (patchResult.isSupported) {
            patchResult.result as View?
        } else {
            buildPayData()
            initListener()
            // 新合规适配
            payData?.paymentCacheBean?.abTestInfo?.also {
                if (it.isTakeSpendCompliance()) {
                    val takeSpendView = payTypeView
                    takeSpendView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24151, arrayOfNulls(0)).isSupported) {
                                return
                            }
                            takeSpendView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            val width = takeSpendView.width
                            val height = takeSpendView.height
                            // 适配新合规paytypeview
                            val takeSpendView = payTypeView
                            val params = takeSpendView.layoutParams as? LinearLayout.LayoutParams
                            params?.rightMargin = PayViewUtil.dip2Pixel(16)
                            params?.leftMargin = PayViewUtil.dip2Pixel(16)
                            params?.bottomMargin = PayViewUtil.dip2Pixel(8)
                            params?.run {
                                takeSpendView.layoutParams = this
                            }
                            val round = PayViewUtil.dip2Pixel(6).toFloat()
                            takeSpendView.payTypeView.findViewById<RoundLinearLayout>(R.id.payv2_round_layout)?.run {
                                setRadius(round, round, round, round)
                            }
                        }
                    })
                }
            }
            // A null result means there is nothing to show. The listener and layout setup above
            // still ran.
            if (CommonUtil.isListEmpty(showPayTypeList)) null else payTypeView
        }
    }

    /**
     * Left empty. Refreshing happens through updateView instead.
     */
    public override fun refreshView() {}

    /**
     * 触发takeSpend选中
     */
    fun selectedTakeSpendPay() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24145, arrayOfNulls(0)).isSupported) {
            return
        }
        takeSpendModel?.isSelected = true
        onClickEvent(takeSpendModel)
        updateRecyclerPayData(showPayTypeList)
    }
    override fun updateView(observable: UpdateSelectPayDataObservable?, payModel: PayInfoModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(observable, payModel), this, changeQuickRedirect, false, 24139, arrayOf<Class<*>>(UpdateSelectPayDataObservable::class.java, PayInfoModel::class.java)).isSupported) {
            return
        }
        // These three events leave this view untouched and are not forwarded to SelfPayManager
        // either.
        if (observable?.event == "TAKE_SPEND_LOAD_COMPLETE" || observable?.event == "TAKE_SPEND_SELECT_STAGES" ||
            observable?.event == "LARGE_REMITTANCE_CLOSE") {
            return
        }
        // Clearing isFirst before initView means the rebuild skips first-time logging and default
        // selection.
        isFirst = false
        initView()
        selfManager?.updateView(observable, payModel)
    }

}
