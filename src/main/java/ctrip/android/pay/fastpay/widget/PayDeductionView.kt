/*
 * Builds a vertical list of payment-method rows for a fast-pay sheet from a FastPayCacheBean, and
 * which rows it builds depends on the type given to the constructor. In deduction-way mode,
 * initView turns each code in supportPayTypeSort (and in hidePayType, once the "more" row has been
 * tapped) into a FastPayWayProvider, which a PayTypeInfoHolder renders. In pay-way-of-discount
 * mode it lists only the bank cards, quick wallets and loan pay way whose supportedDiscountKeys
 * contain the displayed discount key, and it can add an add-card row after them. Each row's
 * non-null provider discount is appended to discountList, which is logged once the rows are built.
 * Row taps go to OnProviderItemClickListener and discount-info taps to DiscountItemClickListener,
 * while the header link sends a pay-sequence request that is retried once and opens the returned
 * URL.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.listener.DiscountItemClickListener
import ctrip.android.pay.fastpay.listener.FastPayOrderDeductionListener
import ctrip.android.pay.fastpay.listener.OnDiscountItemClick
import ctrip.android.pay.fastpay.listener.OnProviderItemClickListener
import ctrip.android.pay.fastpay.presenter.FastPayCardDiscountPresenter
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayAliPayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayCardProviderImpl
import ctrip.android.pay.fastpay.provider.impl.FastPayDiscountInfoProviderImpl
import ctrip.android.pay.fastpay.provider.impl.FastPayTakeSpendProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayWalletProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayWeChatProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.sender.FastPaySOTPClient
import ctrip.android.pay.fastpay.sender.service.ApplyPaySequenceSettingResponse
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayLogUtil
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.fastpay.utils.PayFastConstant
import ctrip.android.pay.fastpay.viewholder.PayAddCardHolder
import ctrip.android.pay.fastpay.viewholder.PayDiscountInfoHolder2
import ctrip.android.pay.fastpay.viewholder.PayDiscountMoreHolder
import ctrip.android.pay.fastpay.viewholder.PayTypeInfoHolder
import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.viewmodel.PayMainColors
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SOTPClient
import ctrip.foundation.FoundationContextHolder

/**
 * Takes all of its configuration from the constructor and builds its rows at once. The provider
 * click listener is not a constructor argument. Every tap handler reads mClickListener only when
 * the tap happens, so calling setOnItemClickListener after construction still reaches rows that
 * have already been built.
 */
class PayDeductionView : LinearLayout {

    /**
     * Filled as a side effect of building rows: each add method appends the discount its provider
     * or holder reports, in row order. initView passes the list to
     * FastPayLogUtil.setCardChangePageLog after the last row. Assigning a new list through the
     * setter does not rebuild any rows.
     */
    var discountList = ArrayList<PDiscountInformationModel>()
        set(value) {
            // Robust's PatchProxy.proxy checks whether a loaded patch handles this call. When it
            // reports isSupported, the body here is skipped. The same guard opens most methods and
            // click handlers below, and each of them returns early in the same way.
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 17624, arrayOf(ArrayList::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * Supplies every row's data. Providers are created with mCacheBean!!, so it must be non-null
     * whenever a pay-type or discount row is built.
     */
    internal var mCacheBean: FastPayCacheBean? = null
    /**
     * Set once by the constructor. initView compares it with FAST_PAY_TYPE_DEDUCTIONWAY and
     * FAST_PAY_TYPE_PAYWAYOFDISCOUNT, and for any other value adds only the header, the "more" row
     * and the spacer.
     */
    private var mType = PayFastConstant.FAST_PAY_TYPE_ONYDISCOUNT
    /**
     * Starts false. The "more" row sets it to true and rebuilds the list, after which initView
     * also adds the hidePayType codes and addMoreItemView no longer adds itself.
     */
    private var isShowAll = false
    private var isShowAllDiscount = false
    private var mClickListener: OnProviderItemClickListener? = null
    private var mDiscountItemClickListener: DiscountItemClickListener? = null
    /**
     * Its goOrderDeductionPage is called when the header link is tapped, just before the
     * pay-sequence request starts.
     */
    private var mOpenOrderDeduction: FastPayOrderDeductionListener? = null
    /**
     * Shared by the add-card row and gotoBindCard, so both entry points end in the same callBack.
     */
    private var mAddCardClickListener: CtripDialogHandleEvent? = null
    /**
     * Handed to providerClick together with the provider, but only by rows built in
     * pay-way-of-discount mode.
     */
    private var mDiscount: PDiscountInformationModel? = null
    /**
     * Read only in pay-way-of-discount mode, where it decides whether addBindCardItem runs after
     * the discount rows.
     */
    private var mIsNeedAddCard = false
    private var mOrderAmount: Long = 0
    // 控件
    private var discountWrapper: LinearLayout? = null
    private var divider: View? = null
    private var disountMoreHolder: PayDiscountMoreHolder? = null

    companion object {
        /**
         * Static and shared by all instances. It is passed into every PatchProxy.proxy guard in
         * this class, including the ones inside anonymous listeners.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


    /**
     * Stores every argument before calling initView, because the build reads these fields
     * directly. The defaults let deduction-way callers omit the add-card flag, the amount, the
     * discount and the order-deduction listener.
     */
    constructor(context: Context, cacheBean: FastPayCacheBean?,
                discountItemClickListener: DiscountItemClickListener?, type: Int,
                addCardClickListener: CtripDialogHandleEvent?,
                isNeedAddCard: Boolean = false,
                orderAmount : Long = 0,
                discount: PDiscountInformationModel? = null,
                openOrderDeduction: FastPayOrderDeductionListener? = null) : super(context) {
        // Vertical orientation makes rows stack in the order they are added. The add methods rely
        // on this, since they only ever append.
        orientation = VERTICAL
        mCacheBean = cacheBean
        mType = type
        mOpenOrderDeduction = openOrderDeduction
        mDiscountItemClickListener = discountItemClickListener
        mAddCardClickListener = addCardClickListener
        mIsNeedAddCard = isNeedAddCard
        mOrderAmount = orderAmount
        mDiscount = discount
        // Runs here so that the view is complete as soon as it is constructed; no separate render
        // call is needed.
        initView()
    }

    fun setOnItemClickListener(clickListener: OnProviderItemClickListener?) {
        mClickListener = clickListener
    }
    //公共部分
    fun initView() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17625, arrayOfNulls(0)).isSupported) {
            return
        }
        // The list is cleared first because the "more" row calls initView again. Each call
        // rebuilds the rows in this order: header, pay or discount rows, "more" row, spacer.
        removeAllViews()
        addHeadItemView()
        // Codes are rendered in the order given, so for supportPayTypeSort [42, 3] the bound cards
        // come first and then the Alipay row. The hidden codes are appended after them only when
        // expanded.
        if (mType == PayFastConstant.FAST_PAY_TYPE_DEDUCTIONWAY) {
            mCacheBean?.supportPayTypeSort?.forEach {
                addPayTypeView(it)
            }

            if (isShowAll) {
                mCacheBean?.hidePayType?.forEach {
                    addPayTypeView(it)
                }
            }
        }
        // Three filtered groups are added in a fixed order: bank cards, then WeChat and Alipay,
        // then the loan pay way. The add-card row comes last.
        if (mType == PayFastConstant.FAST_PAY_TYPE_PAYWAYOFDISCOUNT) {
            addPayTypeOfDiscount()
            addThirdPayTypeOfDiscount()
            addFinanceExtendPayWayOfDiscount()
            if (mIsNeedAddCard) {
                addBindCardItem()
            }
        }
        // Not restricted to deduction-way mode: it appears in any mode whenever hidePayType is
        // non-empty and the list has not been expanded.
        addMoreItemView()
        addFillLayout()

        // Runs after every row has appended its discount, so the log sees the complete list for
        // this build.
        FastPayLogUtil.setCardChangePageLog(discountList, mCacheBean?.orderInfoModel?.payOrderCommModel)
    }

    /**
     * 增加底部空View。
     */
    private fun addFillLayout() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17629, arrayOfNulls(0)).isSupported) {
            return
        }
        // An empty full-width view whose height is the pay_dimen_68dp resource, so the list always
        // ends with that much blank space.
        val view = View(context)
        val mParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_68dp))
        addView(view, mParams)
    }

    /**
     * 添加头部文案
     */
    private fun addHeadItemView() {

        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17626, arrayOfNulls(0)).isSupported) {
            return
        }

        // 不展示支付顺序时不添加头部
        if (mCacheBean?.frontData != null && mCacheBean?.frontData?.showPaySequence == false) {
            // The header is skipped only when frontData exists and showPaySequence is explicitly
            // false. A null frontData or a null flag still shows it.
            return
        }

        // A server-supplied selectPayMethodTip wins when it is non-empty; otherwise the local
        // pay_fast_deductions_order_info string is used.
        val text = if (!TextUtils.isEmpty(mCacheBean?.frontData?.selectPayMethodTip))
            mCacheBean?.frontData?.selectPayMethodTip else PayResourcesUtil.getString(R.string.pay_fast_deductions_order_info)
        // The "**" pair is passed as both start and end delimiter. The result becomes the linked
        // part given to buildAppendDeclaration below.
        val signString = FastPayUtils.getCutOutString(text, "**", "**")

        val view = View.inflate(context, R.layout.pay_fast_head_item_layout, null)
        val orderDeductionUrlJump = view.findViewById<TextView>(R.id.pay_fast_deductions_order)
        val takeSpendTipView = view.findViewById<SVGImageView>(R.id.pay_front_take_spend_info)
        // The info icon shows a single-button dialog built from frontData's paySequenceTitle and
        // paySequenceTip. The text is start-aligned and the confirm button has no extra handler.
        takeSpendTipView.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 17644, arrayOf(PayDeductionView::class.java, View::class.java)).isSupported) {
                return@setOnClickListener
            }
            // The dialog is anchored to the current foreground activity from
            // FoundationContextHolder, not to this view's context.
            val activity = FoundationContextHolder.getCurrentActivity() as FragmentActivity
            val title = mCacheBean?.frontData?.paySequenceTitle
            val content = mCacheBean?.frontData?.paySequenceTip
            AlertUtils.showPaySingleButtonDialog(activity, title, content, PayResourcesUtil.getString(R.string.pay_yes_i_know), Gravity.START, null)
        }
        // LinkMovementMethod is needed for clickable spans in a TextView to receive taps, so
        // without it the link text would render but do nothing.
        orderDeductionUrlJump?.movementMethod = LinkMovementMethod.getInstance()
        // The displayed text has each "**" replaced by a space, so "set **order** here" is shown
        // as "set  order  here". A null text becomes an empty string. The lambda runs when the
        // linked part is tapped.
        orderDeductionUrlJump?.setText(FastPayUtils.buildAppendDeclaration(text?.replace("**", " ")
                ?: "", signString, PayMainColors.textChainColor) {
            if (PatchProxy.proxy(arrayOf<Any?>(this), null, changeQuickRedirect, true, 17645, arrayOf(PayDeductionView::class.java)).isSupported) {
                return@buildAppendDeclaration
            }
            // 原生页面跳转
            mOpenOrderDeduction?.goOrderDeductionPage()
            // 重试次数
            orderDeductionRetryCount = 0
            val payOrderCommModel = mCacheBean?.orderInfoModel?.payOrderCommModel
            PayLogUtil.logDevTrace("o_pay_get_order_deduction_url", PayLogUtil.getTraceExt(payOrderCommModel))
            // 接口请求
            handlePaySequenceSetting(object : PaySOTPCallback<ApplyPaySequenceSettingResponse> {
                override fun onSucceed(response: ApplyPaySequenceSettingResponse) {
                    if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 17664, arrayOf(ApplyPaySequenceSettingResponse::class.java)).isSupported) {
                        return
                    }
                    // A non-zero result shows the server's resultMessage as a toast. A zero result
                    // with an empty paySequenceUrl is only logged, and only a zero result with a
                    // URL opens a page.
                    if (response.result != 0) {
                        PayLogUtil.logDevTraceWithWarn("o_pay_fast_order_deduction_url_invalid", "服务下发扣款顺序跳转url异常", "P1")
                        CommonUtil.showToast(response.resultMessage)
                    } else {
                        if (TextUtils.isEmpty(response.paySequenceUrl)) {
                            PayLogUtil.logDevTraceWithWarn("o_pay_fast_order_deduction_url_invalid", "服务下发扣款顺序跳转url异常", "P1")
                        } else {
                            PayLogUtil.logDevTrace("o_pay_get_order_deduction_url_success", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
                            // The URL is opened through the pay config's openUri with this view's
                            // context.
                            CtripPayInit.getCtripPayConfig()?.openUri(context, response.paySequenceUrl)
                        }
                    }
                }

                override fun onFailed(error: SOTPClient.SOTPError?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 17665, arrayOf(SOTPClient.SOTPError::class.java)).isSupported) {
                        return
                    }
                    // Reached only after handlePaySequenceSetting has used up its retry. The user
                    // sees the SOTP errorInfo as a toast.
                    PayLogUtil.logDevTraceWithWarn("o_pay_fast_handle_order_deduction_url_fail", "服务下发扣款顺序跳转url异常", "P1")
                    CommonUtil.showToast(error?.errorInfo)
                    mCacheBean?.let { PayLogUtil.logDevTrace("o_pay_fast_handle_order_deduction_url_fail", PayLogUtil.getTraceExt(it.orderInfoModel?.payOrderCommModel)) }
                }
            })
        })

        // Added without explicit params, so the header gets LinearLayout's default layout params.
        addView(view)
    }

    /**
     * 添加更多
     */
    private fun addMoreItemView() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17628, arrayOfNulls(0)).isSupported) {
            return
        }
        // Example: with hidePayType [4] and isShowAll false the row is added; once it has been
        // tapped, isShowAll is true and the rebuilt list has no "more" row.
        if (mCacheBean?.hidePayType != null && mCacheBean?.hidePayType!!.size > 0 && !isShowAll) {
            val view = View.inflate(context, R.layout.pay_fast_more_item_layout, null)
            // The row's height is fixed at 55 dp, converted to pixels through
            // PayViewUtil.dip2Pixel.
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, PayViewUtil.dip2Pixel(55)))

            val divider = view?.findViewById<View>(R.id.pay_fast_more_line_bottom)
            if (divider != null) {
                // setLayoutParams replaces the inflated params with a 1-pixel-high full-width
                // line. The margins are set afterwards so that this replacement does not discard
                // them.
                divider.setLayoutParams(LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        1
                ))

                // Inside with(PayViewUtil) its margin extension properties can be used on the
                // view. Both sides get the DP_16 dimension, converted to an Int.
                with(PayViewUtil) { divider.leftMargin = PayResourcesUtil.getDimension(R.dimen.DP_16).toInt() }
                with(PayViewUtil) { divider.rightMargin = PayResourcesUtil.getDimension(R.dimen.DP_16).toInt() }

                divider.visibility = View.VISIBLE
            }

            view.setOnClickListener {
                if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 17646, arrayOf(PayDeductionView::class.java, View::class.java)).isSupported) {
                    return@setOnClickListener
                }
                // Expanding is one-way: the flag is never reset here. The full rebuild moves the
                // hidden types under the sorted ones and drops this row.
                isShowAll = true
                initView()
            }
        }
    }

    /**
     * 按支付方式类型添加对应选项
     */
    private fun addPayTypeView(type: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(type), this, changeQuickRedirect, false, 17630, arrayOf(Integer.TYPE)).isSupported) {
            return
        }

        // Each code is logged before it is mapped, including codes that add no row.
        PayLogUtil.logAction("o_pay_fast_add_pay_type_change", mapOf(Pair("PayTypeSort", type.toString())))

        // Each code maps to one row builder: 23 wallet, 42 all bound cards, 3 Alipay, 4 WeChat, 12
        // the take-spend provider, 43 the card-discount block. Any other code adds nothing.
        when (type) {
            23 -> {
                addThirdPayItem(FastPayWalletProvider(mCacheBean!!))
            }
            42 -> {
                addCards()
            }
            3 -> {
                addThirdPayItem(FastPayAliPayProvider(mCacheBean!!))
            }
            4 -> {
                addThirdPayItem(FastPayWeChatProvider(mCacheBean!!))
            }
            12 ->{
                addThirdPayItem(FastPayTakeSpendProvider(mCacheBean!!))
            }
            43 ->{
                // Uses a strict == false check, so in deduction-way mode a null onlyUseThirdPay
                // omits the block just as true does. For example, onlyUseThirdPay false adds the
                // block, while null or true does not.
                if (mCacheBean?.onlyUseThirdPay == false || mType == PayFastConstant.FAST_PAY_TYPE_ONYDISCOUNT) {
                    addDiscounts()
                }
            }
        }
    }

    /**
     * 添加第三方支付选项
     */
    private fun addThirdPayItem(payWayProvider: FastPayWayProvider) {
        if (PatchProxy.proxy(arrayOf<Any>(payWayProvider), this, changeQuickRedirect, false, 17635, arrayOf(FastPayWayProvider::class.java)).isSupported) {
            return
        }
        // A new holder is created for each row. The info-tap callback hands this same holder back
        // to goRuleDescriptionPage, so the listener knows which row was tapped.
        val holder = PayTypeInfoHolder(context)
        initPayTypeHolder(holder, payWayProvider, object : OnDiscountItemClick {
            override fun onClick(discount: PDiscountInformationModel?) {
                if (PatchProxy.proxy(arrayOf<Any?>(discount), this, changeQuickRedirect, false, 17667, arrayOf(PDiscountInformationModel::class.java)).isSupported) {
                    return
                }
                mDiscountItemClickListener?.goRuleDescriptionPage(discount, holder)
            }
        },  View.OnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(this, payWayProvider, it), null, changeQuickRedirect, true, 17651, arrayOf(PayDeductionView::class.java, FastPayWayProvider::class.java, View::class.java)).isSupported) {
                return@OnClickListener
            }
            // Row taps in deduction-way mode call providerClick with the provider only; no
            // discount is passed.
            mClickListener?.providerClick(payWayProvider)
        })

        addView(holder.getView(), LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ))
        // The discount is appended after the row is added, so discountList follows the on-screen
        // order.
        payWayProvider.provideDiscount()?.let { discountList.add(it) }
    }

    private fun addCards() {

        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17638, arrayOfNulls<Class<*>?>(0)).isSupported) {
            return
        }
        // Adds one row per bound card in bindCardList order, each with its own provider. A null
        // card info or a null list adds no rows.
        mCacheBean?.bankCardInfo?.bindCardList?.forEach {
            val provider = FastPayCardProviderImpl(it, mCacheBean!!)
            val holder = PayTypeInfoHolder(context)
            initPayTypeHolder(holder, provider, object : OnDiscountItemClick {
                override fun onClick(discount: PDiscountInformationModel?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(discount), this, changeQuickRedirect, false, 17659, arrayOf(PDiscountInformationModel::class.java)).isSupported) {
                        return
                    }
                    mDiscountItemClickListener?.goRuleDescriptionPage(discount, holder)
                }
            }, object : View.OnClickListener{
                 override fun onClick(v: View?) {
                     if (PatchProxy.proxy(arrayOf<Any?>(this@PayDeductionView, provider, v), null, changeQuickRedirect, true, 17653, arrayOf(PayDeductionView::class.java, FastPayCardProviderImpl::class.java, View::class.java)).isSupported) {
                         return
                     }
                     mClickListener?.providerClick(provider)
                 }
            })

            addView(holder.getView(), LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ))
            // Each card contributes its own discount, so three bound cards with discounts append
            // three entries.
            provider.provideDiscount()?.let { discountList.add(it) }
        }
    }

    /**
     * 银行卡支付方式的优惠
     */
    private fun addPayTypeOfDiscount() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17631, arrayOfNulls<Class<*>?>(0)).isSupported) {
            return
        }
        // Only cards whose supportedDiscountKeys contain the displayed discount key are kept. With
        // key K1, a card with keys [K1, K2] is shown and one with [K3] is not. A null key keeps no
        // cards.
        val payTypeList = mCacheBean?.bankCardInfo?.bindCardList
        payTypeList?.let {
            val candidateBankCardList = ArrayList<BindCardInformationModel>()
            it.forEach {
                mCacheBean?.displayDiscountModel?.discountKey?.let { discountKey ->
                    if (it.supportedDiscountKeys.contains(discountKey)) {
                        candidateBankCardList.add(it)
                    }
                }
            }

            candidateBankCardList.forEach {
                val provider = FastPayCardProviderImpl(it, mCacheBean!!)
                initPayTypeOfDiscountHolder(provider, object : OnClickListener{
                    override fun onClick(v: View?) {
                        if (PatchProxy.proxy(arrayOf<Any?>(this@PayDeductionView, provider, v), null, changeQuickRedirect, true, 17647, arrayOf(PayDeductionView::class.java, FastPayCardProviderImpl::class.java, View::class.java)).isSupported) {
                            return
                        }
                        // Unlike deduction-way rows, these taps also pass mDiscount, the discount
                        // this list was opened for.
                        mClickListener?.providerClick(provider, mDiscount)
                    }
                })
            }
        }
    }

    /**
     * 三方支付的优惠。
     */
    private fun addThirdPayTypeOfDiscount() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17633, arrayOfNulls<Class<*>?>(0)).isSupported) {
            return
        }
        val thirdPayInfoList = mCacheBean?.thirdPayInfoList
        thirdPayInfoList?.let {
            val candidateThirdPayInfoList = ArrayList<ThirdPayInformationModel>()
            it.forEach {
                mCacheBean?.displayDiscountModel?.discountKey?.let { discountKey ->
                    if (it.supportedDiscountKeys.contains(discountKey)) {
                        candidateThirdPayInfoList.add(it)
                    }
                }
            }

            candidateThirdPayInfoList.forEach {
                // Only brandIds equal to WechatQuick or AlipayQuick, ignoring case, produce a row;
                // other matching entries are dropped. The providers are built from the cache bean,
                // not from the matched list entry.
                if ("WechatQuick".equals(it.brandId, true)) {
                    val provider = FastPayWeChatProvider(mCacheBean!!)
                    initPayTypeOfDiscountHolder(provider, object : OnClickListener{
                        override fun onClick(v: View?) {
                            if (PatchProxy.proxy(arrayOf<Any?>(this@PayDeductionView, provider, v), null, changeQuickRedirect, true, 17648, arrayOf(PayDeductionView::class.java, FastPayWeChatProvider::class.java, View::class.java)).isSupported) {
                                return
                            }
                            mClickListener?.providerClick(provider, mDiscount)
                        }
                    })
                } else if ("AlipayQuick".equals(it.brandId, true)) {
                    val provider = FastPayAliPayProvider(mCacheBean!!)
                    initPayTypeOfDiscountHolder(provider, object : OnClickListener{
                        override fun onClick(v: View?) {
                            if (PatchProxy.proxy(arrayOf<Any?>(this@PayDeductionView, provider, v), null, changeQuickRedirect, true, 17649, arrayOf(PayDeductionView::class.java, FastPayAliPayProvider::class.java, View::class.java)).isSupported) {
                                return
                            }
                            mClickListener?.providerClick(provider, mDiscount)
                        }
                    })
                }
            }
        }
    }

    /**
     * 金融扩展支付方式的优惠。
     */
    private fun addFinanceExtendPayWayOfDiscount() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17634, arrayOfNulls<Class<*>?>(0)).isSupported) {
            return
        }
        mCacheBean?.displayDiscountModel?.discountKey?.let {
            // The == true comparison means that a null extended pay-way model or a null key list
            // adds nothing. The row also requires the brandId to equal LoanPay, ignoring case.
            if (mCacheBean?.financeExtendPayWayInformationModel?.supportedDiscountKeys?.contains(it) == true) {
                if ("LoanPay".equals(mCacheBean?.financeExtendPayWayInformationModel?.brandId, true)) {
                    val provider = FastPayTakeSpendProvider(mCacheBean!!)
                    initPayTypeOfDiscountHolder(provider, object : OnClickListener{
                        override fun onClick(v: View?) {
                            if (PatchProxy.proxy(arrayOf<Any?>(this@PayDeductionView, provider, v), null, changeQuickRedirect, true, 17650, arrayOf(PayDeductionView::class.java, FastPayTakeSpendProvider::class.java, View::class.java)).isSupported) {
                                return
                            }
                            mClickListener?.providerClick(provider, mDiscount)
                        }
                    })
                }
            }
        }
    }

    /**
     * 不同支付方式的UI
     */
    private fun initPayTypeHolder(payInfoholder: PayTypeInfoHolder, payWayProvider: FastPayWayProvider, discountClickListener: OnDiscountItemClick, clickListener: View.OnClickListener) {

        if (PatchProxy.proxy(arrayOf<Any>(payInfoholder, payWayProvider, discountClickListener, clickListener),
                        this, changeQuickRedirect, false, 17637, arrayOf(PayTypeInfoHolder::class.java, FastPayWayProvider::class.java, OnDiscountItemClick::class.java, View.OnClickListener::class.java)).isSupported) {
            return
        }
        // 支付名称
        payInfoholder.setPayWayName(payWayProvider.payWayName())
        // Name and right icon are set first. The take-spend provider then gets its own amount text
        // and icon setter, and all other providers share the plain icon setter.
        payInfoholder.initRightIcon()
        // 支付图标
        val isTakeSpend = payWayProvider is FastPayTakeSpendProvider
        if (isTakeSpend){
            payInfoholder.setDisplayAmount((payWayProvider as FastPayTakeSpendProvider).getFunDescInfo())
            payInfoholder.setTakeSpendPayWayIcon(payWayProvider.payIcon() ,payWayProvider.iconURL())
        }else{
            payInfoholder.setPayWayIcon(payWayProvider.payIcon(), payWayProvider.iconURL())
        }
        // 维护 || 限额
        if (payWayProvider.isMaintenance()) {
            payInfoholder.setDiscountTitle(payWayProvider.maintenanceText())
            payInfoholder.setItemUnUseStyle()
        } else if (payWayProvider.isLimitAmount()) {
            payInfoholder.setDiscountTitle(CharsHelper.MultiSpanBuilder()
                    .appendAppearance(payWayProvider.limitAmountText(), R.style.pay_text_12_384A5E)
                    .build()
            )
            payInfoholder.setItemUnUseStyle()
            // Limit rows are both styled as unusable and disabled. They still receive the click
            // listener below, because only maintenance skips it.
            payInfoholder.setPayTypeInfoViewEnable(false)
        } else if (payWayProvider.provideDiscount() != null) {
            // provideDiscount is called a second time here. Since the branch requires a non-null
            // result, the info view is made visible and its loading state is set.
            var discount : PDiscountInformationModel? = payWayProvider.provideDiscount()
            payInfoholder.setDiscountTitle(payWayProvider.getDescription())
            payInfoholder.setInfoViewVisibility(discount != null)
            discount?.let { payInfoholder.initInfoLoadingView() }
            payInfoholder.setOnInfoViewClickListener(discountClickListener, discount)
            if (isTakeSpend){
                payInfoholder.setLabelTitle((payWayProvider as FastPayTakeSpendProvider).getFncMarkDisplay())
            }
        } else if (payWayProvider.isWalletProvider()) {
            // Wallet rows without a discount have their discount-title background cleared before
            // the description is set.
            payInfoholder.clearDiscountTitleBG()
            payInfoholder.setDiscountTitle(payWayProvider.getDescription())
            if (isTakeSpend){
                payInfoholder.setLabelTitle((payWayProvider as FastPayTakeSpendProvider).getFncMarkDisplay())
            }
        } else {
            payInfoholder.setDiscountTitle(payWayProvider.getDescription())
            if (isTakeSpend){
                payInfoholder.setLabelTitle((payWayProvider as FastPayTakeSpendProvider).getFncMarkDisplay())
            }
        }
        // 是否可以点击。
        if (!payWayProvider.isMaintenance()) {
            payInfoholder.setItemClickListener(clickListener)
        }
        // The cache bean's selectedPayInfo is handed to the holder together with this provider's
        // selectPayType and card id.
        payInfoholder.setSelectPayType(mCacheBean?.selectedPayInfo, payWayProvider.selectPayType(), payWayProvider.getCardInfoId())
    }

    /**
     * 优惠对应支付方式的UI
     */
    private fun initPayTypeOfDiscountHolder(payWayProvider: FastPayWayProvider,  clickListener: View.OnClickListener) {
        if (PatchProxy.proxy(arrayOf<Any>(payWayProvider, clickListener), this, changeQuickRedirect, false, 17632, arrayOf(FastPayWayProvider::class.java, View.OnClickListener::class.java)).isSupported) {
            return
        }
        // This is a lighter build than initPayTypeHolder. There is no right icon and no take-spend
        // styling, a normal row gets no discount title, and the click listener is attached even to
        // maintenance rows.
        val holder = PayTypeInfoHolder(context)
        holder.setPayWayName(payWayProvider.payWayName())
        holder.setPayWayIcon(payWayProvider.payIcon(), payWayProvider.iconURL())
        if (payWayProvider.isMaintenance()) {
            holder.setDiscountTitle(payWayProvider.maintenanceText())
            holder.setItemUnUseStyle()
        } else if (payWayProvider.isLimitAmount()) {
            holder.setDiscountTitle(CharsHelper.MultiSpanBuilder()
                    .appendAppearance(payWayProvider.limitAmountText(), R.style.pay_text_12_384A5E)
                    .build()
            )
            holder.setItemUnUseStyle()
        }
        holder.setItemClickListener(clickListener)
        addView(holder.getView(), LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ))
        // Appends after addView, like the deduction-way builders, so discountList follows row
        // order here too.
        payWayProvider.provideDiscount()?.let { discountList.add(it) }
    }

    /**
     * 前往限用条款
     */
    fun goRuleDescriptionPage(discount: PDiscountInformationModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(discount), this, changeQuickRedirect, false, 17640, arrayOf(PDiscountInformationModel::class.java)).isSupported) {
            return
        }
        // A null discount is ignored, so callers holding a function reference can pass whatever
        // they have without checking it first.
        if (discount == null) {
            return
        }
        // The typed null selects the goRuleDescriptionPage variant that takes
        // PayDiscountInfoHolder2. That variant receives no row holder.
        mDiscountItemClickListener?.goRuleDescriptionPage(discount, null as PayDiscountInfoHolder2?)
    }
    /**
     * 前往绑卡
     */
    fun gotoBindCard() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17641, arrayOfNulls<Class<*>?>(0)).isSupported) {
            return
        }
        // Exposed as a function reference to the card-discount block, so its bind-card action uses
        // the same callback as the add-card row.
        mAddCardClickListener?.callBack()
    }
    /**
     * 添加绑卡
     */
    private fun addBindCardItem() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17636, arrayOfNulls<Class<*>?>(0)).isSupported) {
            return
        }
        val mView = PayAddCardHolder(context)
        // renderView must run before the discount and click setup, which operate on the rendered
        // view.
        mView.renderView()
        mView.payAddCardDiscount(mCacheBean)

        mView.setItemClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (PatchProxy.proxy(arrayOf<Any?>(this@PayDeductionView, v), null, changeQuickRedirect, true, 17652, arrayOf(PayDeductionView::class.java, View::class.java)).isSupported) {
                    return
                }
                mAddCardClickListener?.callBack()
            }
        })

        // Discount-info taps on the add-card row go through goRuleDescriptionPage, which drops
        // null discounts.
        mView.clickDiscountListener = ::goRuleDescriptionPage

        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(mView.view, layoutParams)
        // Discounts offered for adding a card are appended too, one per entry with a non-null
        // discount.
        mView.getDiscountList(mCacheBean)?.let {
            it.forEach {
                it.discount?.let { d -> discountList.add(d) }
            }
        }
    }

    /**
     * 添加抵扣
     */
    private fun addDiscounts() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17639, arrayOfNulls<Class<*>?>(0)).isSupported) {
            return
        }
        // The presenter turns the cache bean into card-discount view models. The same list drives
        // the rendered block and the discountList entries, so the two always match.
        var mCardDiscountsPresenter = FastPayCardDiscountPresenter(mCacheBean)
        var cardDiscountsList = mCardDiscountsPresenter.buildCardDiscountViewModels()
        // The block's discount-info taps go to goRuleDescriptionPage and its bind-card taps to
        // gotoBindCard.
        FastPayCardDiscountsViews(context!!).let {
            it.clickDiscountListener = ::goRuleDescriptionPage
            it.clickType = ::gotoBindCard
            it.updateCardDiscountView(cardDiscountsList)
            addView(it)
            // Discounts are nested two levels deep, one list per card model. Every non-null entry
            // across all cards is appended in order.
            cardDiscountsList?.forEach {
                it.discountInfos?.forEach {
                    it.discount?.let { d -> discountList.add(d) }
                }
            }
        }
    }
    /**
     * 优惠展示
     */
    private fun initDiscountView(discounts: List<PDiscountInformationModel>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(discounts), this, changeQuickRedirect, false, 17642, arrayOf(List::class.java)).isSupported) {
            return
        }
        discounts?.let {
            for(discount in it){
                val discountHolder = PayDiscountInfoHolder2(context)
                discountHolder.renderView()
                val provider = FastPayDiscountInfoProviderImpl(discount, mCacheBean?.icoResourceUrl ?: "", mCacheBean)
                val title =  discount.discountTitle
                if (!FastPayDiscountHelper.amountSupport(mCacheBean, discount)) {
                    discountHolder.setItemUnUseStyle()
                }
                discountHolder.setDiscountContent(provider.description)
                discountHolder.setDiscountInfoViewClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (PatchProxy.proxy(arrayOf<Any?>(this@PayDeductionView, view), null, changeQuickRedirect, true, 17654, arrayOf(PayDeductionView::class.java, View::class.java)).isSupported) {
                            return
                        }
                        mDiscountItemClickListener?.onDiscountSelectListener()
                    }
                })
                discountHolder.setOnInfoViewClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (PatchProxy.proxy(arrayOf<Any?>(this@PayDeductionView, discount, discountHolder, v), null, changeQuickRedirect, true, 17655, arrayOf(PayDeductionView::class.java, PDiscountInformationModel::class.java, PayDiscountInfoHolder2::class.java, View::class.java)).isSupported) {
                            return
                        }
                        mDiscountItemClickListener?.goRuleDescriptionPage(discount, discountHolder)
                    }
                })
                discountWrapper!!.addView(discountHolder.getView(), LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                ))
            }
        }
    }

    /**
     * 添加优惠更多
     */
    private fun addMoreItem(discountSize: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(discountSize), this, changeQuickRedirect, false, 17643, arrayOf<Class<*>?>(Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        if (discountSize > 3) {

            disountMoreHolder = PayDiscountMoreHolder(context)
            disountMoreHolder?.let {
                it.setClickMoreListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (PatchProxy.proxy(arrayOf<Any?>(this@PayDeductionView, view), null, changeQuickRedirect, true, 17656, arrayOf(PayDeductionView::class.java, View::class.java)).isSupported) {
                            return
                        }
                        isShowAllDiscount = true
                        addDiscounts()
                    }
                })
                addView(it.getView(), LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                ))
            }
        }
    }
    /**
     * 支付顺序服务异常重试次数
     */
    @JvmField
    internal var orderDeductionRetryCount = 0

    /**
     * Wraps the caller's callback so that one failed request is sent again before the failure is
     * reported.
     */
    private fun handlePaySequenceSetting(mainCallback: PaySOTPCallback<ApplyPaySequenceSettingResponse>) {
        if (PatchProxy.proxy(arrayOf(mainCallback), this, changeQuickRedirect, false, 17627, arrayOf(PaySOTPCallback::class.java)).isSupported) {
            return
        }
        // The loading listener is created once and reused by the resend, so both attempts share
        // the same progress handling.
        val loadingProgressListener = FastPayUtils.getLoadingProgressListener(mCacheBean, (context as? FragmentActivity)?.supportFragmentManager, true)
        val applyPaySequenceSettingCallBack = object : PaySOTPCallback<ApplyPaySequenceSettingResponse> {
            override fun onSucceed(response: ApplyPaySequenceSettingResponse) {
                if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 17668, arrayOf(ApplyPaySequenceSettingResponse::class.java)).isSupported) {
                    return
                }
                // Success is forwarded unchanged, whether it came from the first attempt or the
                // retry.
                mainCallback.onSucceed(response)
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 17669, arrayOf(SOTPClient.SOTPError::class.java)).isSupported) {
                    return
                }
                // The counter starts at 0 on each header tap. The first failure raises it to 1 and
                // resends with this same wrapper, and a second failure reaches
                // mainCallback.onFailed. At most two requests are sent per tap.
                if (orderDeductionRetryCount >= 1) {
                    mainCallback.onFailed(error)
                } else {
                    orderDeductionRetryCount++
                    FastPaySOTPClient.handlePaySequenceSetting(this, mCacheBean, loadingProgressListener)
                }
            }
        }
        // Sends the first attempt. Later attempts are sent only from onFailed above.
        FastPaySOTPClient.handlePaySequenceSetting(applyPaySequenceSettingCallBack, mCacheBean, loadingProgressListener)
    }

}
