/*
 * Builds and keeps in sync a single gift-card row on the payment page, reading its label, caption,
 * status and used amounts from the shared PaymentCacheBean gift-card page model. initView inflates
 * the row, maps the server status to one of three display states and wires the tap to a registered
 * callback that opens the gift-card page. As a PayDataObserver it reacts to broadcast events:
 * wallet anchor events re-sync the row with the used gift-card amount, and large-remittance
 * open/close events disable or restore it. getOnFinishCilck runs after the expanded page confirms;
 * it redraws the row, rebuilds the installment model and broadcasts PRICE_CHANGE when the amount
 * still to pay moved. The holder writes back into the cache bean (used amounts, still-to-pay,
 * ticket selection, installment flags), so other views see the state it leaves behind.
 */
package ctrip.android.pay.view.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.observer.PayDataObserver
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayTakeSendUtilV2
import ctrip.android.pay.view.giftcard.GiftCardViewHolderCallBack
import ctrip.android.pay.view.utils.GiftCardUtil
import ctrip.android.pay.view.utils.needIntercepView
import ctrip.android.pay.view.viewmodel.PayInfoModel

/**
 * All view fields stay null until initView inflates the layout, so every UI write uses safe calls
 * and does nothing before then; the constructor already reads cacheBean to decide whether the row
 * is hidden.
 */
class OrdinaryGiftCardViewHolder(val context: FragmentActivity?, val cacheBean: PaymentCacheBean) : PayDataObserver(), IPayBaseViewHolder {

    /**
     * Robust's PatchProxy reads this static field; when a patch is installed and reports
     * isSupported, each guarded method returns early and the patch's result is used instead.
     */
    companion object {
        /**热修复补丁入口*/
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Returned by getView; stays null while the row is hidden or before initView has run.
     */
    var rootView: RelativeLayout? = null
    private var rlGiftCard: RelativeLayout? = null
    private var rlGiftCardIcon: SVGImageView? = null
    private var tvGiftCardLabel: TextView? = null
    private var tvGiftCardState: TextView? = null
    private var tvGiftCardUsingState: TextView? = null
    private var tvGiftCardUsingAmount: TextView? = null
    private var tvGiftCardAvailableType: TextView? = null
    private var svgGiftCardArrow: SVGImageView? = null

    /**礼品卡展开页回调*/
    var giftCardViewHolderCallBack: GiftCardViewHolderCallBack? = null
    /**是否使用礼品卡*/
    private var isUseTicket: Boolean = false

    /**上一次继续支付价格，用于判断是否需要更新sdk之前的数据缓存*/
    private var oldNeedToPay: Long = 0L
    /**上一次礼品卡使用金额，用于判断是否需要更新sdk之前的数据缓存*/
    private var oldTravelMoneyOfUsed: Long = 0L

    /**正常*/
    private var GIFT_CARD_NORMAL_STYLE = 0
    /**异常*/
    private val GIFT_CARD_ABNORMAL_STYLE = 1
    /**不可用*/
    private val GIFT_CARD_UNAVAILABLE_STYLE = 2
    /**当前状态*/
    private var giftCardCurrentState = 0


    /**正常，未使用礼品卡，默认使用价格文案*/
    private val GIFT_CARD_USING_DEFAULT_STYLE = 1
    /**正常，使用礼品卡，使用ss金额文案*/
    private val GIFT_CARD_USING_AMOUNT_STYLE = 2
    /**不可用，最右侧状态文案*/
    private val GIFT_CARD_UNAVAILABLE_DEFAULT_STYLE = 3

    /**
     * Set once at construction from whether wallet display info exists; while true, initView
     * returns null and refreshGiftCard returns at once.
     */
    private var shouldHidenGiftCard = false
    /**总可用金额*/
    private var totalAvailablePrice: Long = 0L

    /**
     * Runs during construction, so the hide decision and the available total use the cache bean
     * exactly as passed in.
     */
    init {
        initGiftCardBaseData()
    }

    /**
     * 初始化礼品卡数据
     */
    private fun initGiftCardBaseData() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23868, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Only the presence of wallet display info decides visibility; the totals are read only
        // when it is present.
        shouldHidenGiftCard = cacheBean?.giftCardViewPageModel?.walletDisplayInfo == null
        if (shouldHidenGiftCard)
            return
        calcTotalAvailablePrice()
    }

    /**
     * 计算总可用额度
     */
    private fun calcTotalAvailablePrice() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23875, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Sum of the gift-card total and the wallet balance total, e.g. 5000 + 3000 gives 8000.
        totalAvailablePrice = 0L
        //礼品卡+钱包余额
        totalAvailablePrice = cacheBean.giftCardViewPageModel.travelMoneyOfTotal.priceValue
        totalAvailablePrice += cacheBean.giftCardViewPageModel.walletMoneyOfTotal.priceValue
    }

    override fun refreshView() {

    }

    override fun getView(): View? {
        return rootView
    }

    /**
     * Reflects the last value derived in refreshGiftCard or cleared by the large-remittance
     * handling, not the flag a caller passed.
     */
    fun isUsedGiftCard(): Boolean {
        return isUseTicket
    }

    override fun initView(): View? {
        // When a patch handles the call, its result is returned as the row view.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23872, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as View?
        }
        // A hidden row creates no views, so rootView and every child view stay null.
        if (shouldHidenGiftCard)
            return null
        // Inflated without a parent; the caller attaches it, and getView hands back this same
        // instance.
        rootView = LayoutInflater.from(context).inflate(R.layout.pay_gift_card_view_layout_v2, null) as RelativeLayout
        rlGiftCardIcon = rootView?.findViewById(R.id.payv2_wallet_icon)
        rlGiftCard = rootView?.findViewById(R.id.payv2_rlGiftCard)
        tvGiftCardLabel = rootView?.findViewById(R.id.payv2_tvGiftCardLabel)
        tvGiftCardUsingState = rootView?.findViewById(R.id.payv2_tvGiftCardUsingState)
        tvGiftCardUsingAmount = rootView?.findViewById(R.id.payv2_tvGiftCardUsingAmount)
        tvGiftCardState = rootView?.findViewById(R.id.payv2_tvGiftCardState)
        tvGiftCardAvailableType = rootView?.findViewById(R.id.payv2_tvGiftCardAvailableType)
        svgGiftCardArrow = rootView?.findViewById(R.id.payv2_svgGiftCardArrow)
        // The arrow starts shown; only the unavailable state collapses it.
        hideOrShowRightArrow(true)

        cacheBean?.giftCardViewPageModel?.walletDisplayInfo?.name?.let {
            tvGiftCardLabel?.text = it
        }

        cacheBean?.giftCardViewPageModel?.walletDisplayInfo?.caption?.let {
            tvGiftCardAvailableType?.text = it
        }

        // Status 0 maps to unavailable, 1 to normal, 2 to abnormal; null or any other value keeps
        // the previous state, which is normal on first use.
        var status = cacheBean?.giftCardViewPageModel?.walletDisplayInfo?.status

        if (status == 0) {
            giftCardCurrentState = GIFT_CARD_UNAVAILABLE_STYLE
        } else if (status == 1) {
            giftCardCurrentState = GIFT_CARD_NORMAL_STYLE
        } else if (status == 2) {
            giftCardCurrentState = GIFT_CARD_ABNORMAL_STYLE
        }
        refreshGiftCardStateView(giftCardCurrentState)
        initListener()
        // When the default selected pay type equals the code checked here, the row starts in the
        // same disabled state a LARGE_REMITTANCE_OPEN event produces.
        if (cacheBean?.defaultPayInfo != null && cacheBean?.defaultPayInfo?.selectPayType == 536870912) {
            dealLargeRemittanceOpenState()
        }
        return rootView
    }

    /**
     * 更新礼品卡ui
     */
    fun refreshGiftCard(isUsedGiftCard: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(isUsedGiftCard), this, changeQuickRedirect, false, 23867, arrayOf<Class<*>>(Boolean::class.java)).isSupported) {
            return
        }
        if (shouldHidenGiftCard)
            return
        // isUseTicket comes from the cached used amount, not from the argument; the argument only
        // picks which display branch runs.
        if (cacheBean.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee <= 0) {
            isUseTicket = false
        } else {
            isUseTicket = true
        }
        if (isUsedGiftCard) {
            tvGiftCardUsingState?.visibility = View.VISIBLE
            tvGiftCardUsingAmount?.visibility = View.VISIBLE
            // Shows a minus sign, the currency string and the formatted used amount in the amount
            // view, using the amount style.
            setGiftCardUsingStateStyle("-${PayResourcesUtil.getString(R.string.pay_rmb)}${PayAmountUtils.toDecimalString(cacheBean.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee)}", "", GIFT_CARD_USING_AMOUNT_STYLE)
        } else {
            // Clearing branch: both used amounts go to zero and the amount still to pay is rebuilt
            // from the order total.
            tvGiftCardUsingAmount?.visibility = View.GONE
            //金额归0
            cacheBean.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee = 0L//礼品卡
            cacheBean.giftCardViewPageModel.walletMoneyOfUsedWithoutServiceFee = 0L//余额
            // Example: order amount 10000 with 2000 paid by points leaves 8000 still to pay.
            cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue = cacheBean.orderInfoModel.mainOrderAmount.priceValue - GiftCardUtil.getCtripPointUsedAmount(cacheBean)//更新待支付金额
            //取消选中
            cacheBean.giftCardViewPageModel.travelTicketList.forEach {
                it.mIsSelected = false
            }
            //状态恢复
            when (giftCardCurrentState) {
                GIFT_CARD_NORMAL_STYLE -> {
                    setGiftCardUsingStateStyle("", "", GIFT_CARD_USING_DEFAULT_STYLE)
                }
                GIFT_CARD_ABNORMAL_STYLE -> {
                    tvGiftCardUsingState?.visibility = View.GONE
                }
                // The unavailable state keeps whatever text refreshGiftCardStateView put in the
                // state view.
                GIFT_CARD_UNAVAILABLE_STYLE -> {
                }
            }
        }
    }

    /**
     * 刷新礼品卡状态
     */
    fun refreshGiftCardStateView(currentState: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(currentState), this, changeQuickRedirect, false, 23873, arrayOf<Class<*>>(Int::class.java)).isSupported) {
            return
        }
        // Only normal and abnormal re-enable the row; unavailable disables it and collapses the
        // arrow, and any other value changes nothing.
        when (currentState) {
            GIFT_CARD_NORMAL_STYLE -> {
                rlGiftCard?.isEnabled = true
                rlGiftCard?.isClickable = true
                rlGiftCardIcon?.alpha = 1f
                tvGiftCardLabel?.setTextAppearance(R.style.pay_text_16_000000)
            }
            GIFT_CARD_UNAVAILABLE_STYLE -> {
                rlGiftCard?.isEnabled = false
                rlGiftCardIcon?.alpha = 0.5f
                // A missing maintenance text shows as an empty string in the now-visible state
                // view.
                setGiftCardUsingStateStyle(cacheBean?.giftCardViewPageModel?.walletDisplayInfo?.maintainTxt
                        ?: "", "", GIFT_CARD_UNAVAILABLE_DEFAULT_STYLE)
                tvGiftCardLabel?.setTextAppearance(R.style.pay_text_16_000000_a40)
                tvGiftCardAvailableType?.setTextAppearance(R.style.pay_text_12_000000_a40)
                hideOrShowRightArrow(false)
            }
            GIFT_CARD_ABNORMAL_STYLE -> {
                rlGiftCard?.isEnabled = true
                rlGiftCard?.isClickable = true
                rlGiftCardIcon?.alpha = 0.5f
                tvGiftCardLabel?.setTextAppearance(R.style.pay_text_16_000000_a40)
                // Abnormal rows stay tappable but show no using-state text.
                tvGiftCardUsingState?.visibility = View.GONE
            }
        }
    }

    /**
     * 设置使用状态类型
     * @param str1 字符串对象
     * @param str2 字符串对象
     * @param state 状态类型
     */
    private fun setGiftCardUsingStateStyle(str1: String, str2: String, state: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(str1, str2, state), this, changeQuickRedirect, false, 23876, arrayOf<Class<*>>(String::class.java, String::class.java, Int::class.java)).isSupported) {
            return
        }
        // Concatenated text used by every style; all calls in this class pass an empty str2.
        val restriction = str1 + str2
        try {
            tvGiftCardUsingState?.isSingleLine = true//默认单行显示
            // The right-hand state view is hidden first, so only the unavailable style leaves it
            // visible.
            tvGiftCardState?.visibility = View.GONE
            if (state == GIFT_CARD_USING_DEFAULT_STYLE) {
                // Non-empty text is wrapped in parentheses, e.g. "abc" becomes "(abc)"; empty text
                // clears the view.
                tvGiftCardUsingState?.text = if (restriction.isEmpty()) "" else "($restriction)"
            } else if (state == GIFT_CARD_UNAVAILABLE_DEFAULT_STYLE) {
                tvGiftCardState?.visibility = View.VISIBLE
                tvGiftCardState?.text = restriction
            } else if (state == GIFT_CARD_USING_AMOUNT_STYLE) {
                if (!TextUtils.isEmpty(str2))
                    tvGiftCardUsingState?.isSingleLine = false//后拼接了sa文案，可能折行显示
                tvGiftCardUsingAmount?.text = restriction
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化列表item点击事件
     */
    fun initListener() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23874, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Taps open the gift-card page only through the registered callback; with none registered
        // a tap does nothing.
        rlGiftCard?.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any>(this, it), null, changeQuickRedirect, true, 23881, arrayOf<Class<*>>(OrdinaryGiftCardViewHolder::class.java, View::class.java)).isSupported) {
                return@setOnClickListener
            }
            // needIntercepView can block the tap based on the current selected pay type.
            if (needIntercepView(true, cacheBean.selectPayInfo?.selectPayType)) {
                return@setOnClickListener
            }
            giftCardViewHolderCallBack?.goGiftCardFragment()
        }
    }

    /**
     * 注册礼品卡viewHolder回调
     */
    fun regieterGiftCardViewHolderCallBack(callBack: GiftCardViewHolderCallBack) {
        if (PatchProxy.proxy(arrayOf<Any>(callBack), this, changeQuickRedirect, false, 23879, arrayOf<Class<*>>(GiftCardViewHolderCallBack::class.java)).isSupported) {
            return
        }
        this.giftCardViewHolderCallBack = callBack
    }

    /**
     * 礼品卡update，有两个渠道(1)锚点联动，(2)展开页点击确认按钮后发送的事件
     */
    override fun updateView(payResult: UpdateSelectPayDataObservable?, payInfoModel: PayInfoModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(payResult, payInfoModel), this, changeQuickRedirect, false, 23869, arrayOf<Class<*>>(UpdateSelectPayDataObservable::class.java, PayInfoModel::class.java)).isSupported) {
            return
        }
        // Both wallet anchor events act only when the used gift-card amount differs from the last
        // recorded one, e.g. recorded 0 and now 3000 triggers a redraw and an installment reset.
        if (payResult?.event == "TRIP_POINT_OPEN" || payResult?.event == "WALLET_USED_REMINDER_MIXED_TRAVEL") {//钱包锚点联动事件
            if (oldTravelMoneyOfUsed != cacheBean.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee) {
                refreshGiftCard(cacheBean.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee > 0)
                //如果价格变更需要重新请求分期数据
                initTakeSpendData()
                // Recorded after refreshGiftCard so the baseline includes any still-to-pay reset
                // that the clearing branch made.
                oldNeedToPay = cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue
                oldTravelMoneyOfUsed = cacheBean.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee
            }
        }

        // Large-remittance events are handled apart from the anchor events and do not touch the
        // recorded baselines.
        if (payResult?.event == "LARGE_REMITTANCE_OPEN") {
            dealLargeRemittanceOpenState()
        } else if (payResult?.event ?: "" == "LARGE_REMITTANCE_CLOSE") {
            dealLargeRemittanceCloseState()
        }
    }

    /**
     * 处理大额打开状态的页面改变
     */
    private fun dealLargeRemittanceOpenState() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23870, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // When the gift card is in use, its amounts are cleared first and refreshGiftCard(false)
        // then resets still-to-pay and deselects every ticket.
        if (isUseTicket) {//大额和券有冲突时，使用大额
            isUseTicket = false
            cacheBean.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee = 0L//礼品卡
            cacheBean.giftCardViewPageModel.walletMoneyOfUsedWithoutServiceFee = 0L//余额
            refreshGiftCard(false)
        }
        // giftCardCurrentState is left unchanged, so closing large remittance can restore the
        // state derived in initView.
        refreshGiftCardStateView(GIFT_CARD_UNAVAILABLE_STYLE)
        val formatStr = String.format(PayResourcesUtil.getString(R.string.payV2_large_remittance_otherpaytype_conflict_tips),
                cacheBean.largeRemittanceModel.name)
        // Overwrites the maintenance text just set by the unavailable style with the conflict tip
        // formatted with the large-remittance name.
        setGiftCardUsingStateStyle(formatStr, "", GIFT_CARD_UNAVAILABLE_DEFAULT_STYLE)
    }

    /**
     * 处理大额关闭状态的页面改变
     */
    private fun dealLargeRemittanceCloseState() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23871, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // The unavailable style collapsed the arrow and no other state restores it, so it is shown
        // explicitly here.
        hideOrShowRightArrow(true)
        refreshGiftCardStateView(giftCardCurrentState)
        // Clears the using-state text left over from before.
        setGiftCardUsingStateStyle("", "", GIFT_CARD_USING_DEFAULT_STYLE)

    }

    /**
     * 埋点主按钮点击继续支付事件
     */
    fun getOnFinishCilck(isUsedGiftCard: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(isUsedGiftCard), this, changeQuickRedirect, false, 23877, arrayOf<Class<*>>(Boolean::class.java)).isSupported) {
            return
        }
        // Logs the page event; the page id is looked up only when context is non-null.
        PayLogTraceUtil.logPage(LogTraceUtil.getLogTraceViewModel(cacheBean), "widget_pay_main", context?.let { ViewUtil.findPageviewIdentify(it) })

        refreshGiftCard(isUsedGiftCard)
        //判断是否需要更新sdk之前的数据缓存
        if (oldNeedToPay != cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue) {
            submitFromGiftCardFragment(true)
        } else {
            submitFromGiftCardFragment(false)
        }
        // Baselines are updated only after the submit, so the next confirm or anchor event
        // compares against this one.
        oldNeedToPay = cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue
        oldTravelMoneyOfUsed = cacheBean.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee
    }

    /**
     * 隐藏或显示最右侧指向arrow
     * @param isShow true显示，fasle隐藏
     */
    private fun hideOrShowRightArrow(isShow: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(isShow), this, changeQuickRedirect, false, 23880, arrayOf<Class<*>>(Boolean::class.java)).isSupported) {
            return
        }
        // The arrow is hidden by zeroing its width and left margin rather than its visibility,
        // which frees its space in the row.
        var layout: RelativeLayout.LayoutParams? = null
        if (isShow) {
            layout = svgGiftCardArrow?.layoutParams as? RelativeLayout.LayoutParams
            // Restores 11dp width and 4dp margin only when either is currently zero, so repeated
            // calls do not reassign layout params.
            if (layout?.width == 0 || layout?.leftMargin == 0) {
                layout?.width = PayViewUtil.dip2Pixel(11)
                layout?.leftMargin = PayViewUtil.dip2Pixel(4)
                svgGiftCardArrow?.layoutParams = layout
            }

        } else {
            layout = svgGiftCardArrow?.layoutParams as? RelativeLayout.LayoutParams
            // Collapses only when either size is still non-zero.
            if (layout?.width != 0 || layout?.leftMargin != 0) {
                layout?.width = 0
                layout?.leftMargin = 0
                svgGiftCardArrow?.layoutParams = layout
            }
        }

}

    /**
     * 更新支付方式接口
     */
    private fun submitFromGiftCardFragment(isPriceChange: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(isPriceChange), this, changeQuickRedirect, false, 23878, arrayOf<Class<*>>(Boolean::class.java)).isSupported) {
            return
        }
        if (null == this.cacheBean) {
            return
        }
        //将当前可用礼品卡信息赋值到分期
        cacheBean.takeSpendViewModel.info = PayTakeSendUtilV2.buildTakeSpendViewModel(cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue, cacheBean.orderInfoModel.mainOrderAmount.priceValue,
                cacheBean.takeSpendViewModel.financeExtendPayWayInformationModel)
        //当前为分期且价格未变化时不处理
        if (PaymentType.containPayType(if (null == this.cacheBean?.selectPayInfo) 0 else this.cacheBean.selectPayInfo.selectPayType, PaymentType.TAKE_SPEND) && !isPriceChange) {
            return
        }
        //价格发生变化时，分期视图重新刷新
        if (oldNeedToPay != cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue) {
            initTakeSpendData()
            // The event is set before notifying so observers read PRICE_CHANGE in their
            // updateView.
            UpdateSelectPayDataObservable.event = "PRICE_CHANGE"
            UpdateSelectPayDataObservable.notifyUpdateView()
        }
    }

    /**
     * 初始化分期默认的购物额数据
     */
    private fun initTakeSpendData() {
        // Marks stage data as not loaded and first-load so installment data is fetched again, and
        // resets the installment count to the cached stage count.
        cacheBean.stageInfoModel.hasLoadedStageAgo = false
        cacheBean.stageInfoModel.isFirstLoad = true
        cacheBean.takeSpendViewModel.takeSpendStageCount = cacheBean.stageCount
    }

    private fun isPointOrFullPay(): Boolean {
        val type = cacheBean.selectPayInfo.selectPayType
        return type == 2097153 || type == 2097152
    }
}
