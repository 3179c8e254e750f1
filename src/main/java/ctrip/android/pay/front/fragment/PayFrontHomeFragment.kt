/*
 * Hosts a half-screen front payment page whose rendering is delegated to a presenter built by
 * PayFrontFactory. In onCreate the fragment restores a PaymentCacheBean, builds the bean's self
 * bank list, creates a PayFrontInvocation whose callbacks reach the current presenter, and parses
 * compliance text. initContentView then either sends the user to ordinary payment, when the
 * default pay type is neither TAKE_SPEND nor CREDIT, or applies the default pay info and builds
 * the presenter. The presenter must exist before the title row is bound, because the row reads its
 * click listener and title, and switching pay type can replace the presenter. Most methods first
 * call PatchProxy with changeQuickRedirect and skip their own body when the result reports
 * isSupported.
 */
package ctrip.android.pay.front.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.PayOnBankSelectedListener
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.fragment.view.IPayUIInit
import ctrip.android.pay.business.fragment.view.PayOverlayInit
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.business.view.PayMaxHeightLinearLayout
import ctrip.android.pay.business.viewmodel.LoanCompLianceInfo
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.front.factory.PayFrontFactory
import ctrip.android.pay.front.presenter.IPayFrontPresenter
import ctrip.android.pay.front.submit.IFrontSubmitView
import ctrip.android.pay.front.submit.IPayBankSmsCode
import ctrip.android.pay.front.submit.PayFrontInvocation
import ctrip.android.pay.front.util.IPayFrontSwitch
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.front.viewholder.AbstractPayViewHolder
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.presenter.OrderDetailPresenter
import ctrip.android.pay.presenter.PayTypeCardModule
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.handle.ShowGoBackAlertHandle
import ctrip.android.pay.view.utils.PayReSubmitUtil
import ctrip.android.service.clientinfo.ClientID

class PayFrontHomeFragment : PayBaseHalfScreenFragment(), IPayFrontSwitch, IPayBankSmsCode {
    /**
     * Inflated in initContentView or replaced through setContainer; each new presenter and each
     * title binding uses whatever view this holds at that moment.
     */
    private var container: PayMaxHeightLinearLayout? = null
    /**
     * Replaced as a whole on each rebuild; the old instance is destroyed first so only one
     * presenter stays active.
     */
    private var frontPresenter: IPayFrontPresenter? = null
    private var mOrderDetailPresenter: OrderDetailPresenter? = null
    /**
     * Shared payment state that this fragment, the presenter, the invocation callbacks and the
     * selection helpers all read and mutate.
     */
    private var mPaymentCacheBean: PaymentCacheBean? = null
    /**
     * Created once in onCreate and handed to every presenter that createOrRefreshPayFrontHome
     * builds, so onCreate must run before the first rebuild.
     */
    private var payFrontInvocation: PayFrontInvocation? = null
    private val overlayInit = PayOverlayInit()

    /**
     * Builds a fresh presenter from the current bean and container, then runs init, title binding
     * and initView in that order; title binding comes after init because it pulls the click
     * listener and pay-type title from the new presenter.
     */
    private fun createOrRefreshPayFrontHome() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19215, arrayOfNulls(0)).isSupported) return
        frontPresenter?.destroy()
        frontPresenter = PayFrontFactory.createPayFrontPresenter(mPaymentCacheBean, activity, this@PayFrontHomeFragment, container, payFrontInvocation, mPaymentCacheBean?.bankListOfSelf)
        frontPresenter?.init()
        initTitleView(container)
        frontPresenter?.initView()
        // Logs the concrete presenter class, or an empty string when the factory returned null.
        PayLogUtil.payLogDevTrace("o_pay_front_create_presenter", frontPresenter?.javaClass?.name ?: "")
    }

    /**
     * Returns the trace extension built from the order's payOrderCommModel; null is passed when
     * the bean or its orderInfoModel is missing, and the extend argument reaches only the
     * PatchProxy call.
     */
    private fun getLogMap(extend: String = ""): Map<String, Any> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(extend), this, changeQuickRedirect, false, 19227, arrayOf<Class<*>>(String::class.java))
        if (result.isSupported) {
            return result.result as Map<String, Any>
        }
        return PayLogUtil.getTraceExt(if (mPaymentCacheBean != null && mPaymentCacheBean?.orderInfoModel != null) mPaymentCacheBean?.orderInfoModel?.payOrderCommModel else null)
    }

    /**
     * A bean from mViewData wins; the saved-state key is consulted only while the bean is still
     * null, and PayDataStore.removeValue consumes the stored entry so it can be restored only
     * once.
     */
    private fun initCacheBean(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 19223, arrayOf<Class<*>>(Bundle::class.java)).isSupported) return
        if (mPaymentCacheBean == null) {
            mPaymentCacheBean = mViewData as? PaymentCacheBean
        }
        savedInstanceState?.let {
            // The value is the PayDataStore key written by onSaveInstanceState, not the bean
            // itself.
            val string = savedInstanceState.getString("PAY_FRONT_FRAGMENT_CACHE_BEAN")
            if (string?.isNotEmpty() == true) {
                if (mPaymentCacheBean == null) {
                    mPaymentCacheBean = PayDataStore.removeValue(string) as? PaymentCacheBean
                }
            }
            if (mExtraData == null) {
                mExtraData = savedInstanceState.getBundle("PAY_FRONT_FRAGMENT_EXTRA_DATA")
            }
        }
        initStillNeedToPay()
    }

    // Align the gift card's still-need-to-pay amount with the main order amount when it is positive
    private fun initStillNeedToPay() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19224, arrayOfNulls(0)).isSupported) return
        val paymentCacheBean = mPaymentCacheBean ?: return
        // Example: main order amount 100 and stillNeedToPay 80 sets stillNeedToPay to 100; a main
        // amount of 0 or a null amount leaves the gift card value alone.
        if ((paymentCacheBean.orderInfoModel?.mainOrderAmount?.priceValue
                ?: 0) > 0
            && paymentCacheBean.orderInfoModel?.mainOrderAmount?.priceValue != paymentCacheBean.giftCardViewPageModel?.stillNeedToPay?.priceValue
        ) {
            paymentCacheBean.giftCardViewPageModel?.stillNeedToPay?.priceValue = paymentCacheBean.orderInfoModel?.mainOrderAmount?.priceValue!!
        }
    }

    /**
     * Binds the pay-type row inside the container; if no presenter exists yet, the click listener
     * and type title are set from null.
     */
    private fun initTitleView(container: PayMaxHeightLinearLayout?) {
        if (PatchProxy.proxy(arrayOf<Any?>(container), this, changeQuickRedirect, false, 19216, arrayOf<Class<*>>(PayMaxHeightLinearLayout::class.java)).isSupported) return
        var defaultPayView = container?.findViewById<View>(R.id.payv2_pay_take_spend)
        defaultPayView?.setOnClickListener(frontPresenter?.clickPayTypeListener())
        var titleTv = defaultPayView?.findViewById<TextView>(R.id.payv2_type_titlt_tv)
        // The title row uses the payway text from loanCompLianceInfo, parsed in onCreate, with the
        // resource title passed to ViewUtil.checkString as the alternative.
        titleTv?.text = ViewUtil.checkString(mPaymentCacheBean?.loanCompLianceInfo?.payway, PayResourcesUtil.getString(R.string.pay_front_tv_title))
        var payTypeTv = defaultPayView?.findViewById<TextView>(R.id.payv2_type_title)
        payTypeTv?.text = frontPresenter?.providerPayTypeTitle()

        // Style B shows a change label, overwriting its text only when both the view and the
        // text-list entry exist, and makes it visible even when the entry is missing; otherwise
        // only the right icon is shown.
        if (PayABTest.isPreLoanChangeSytleB) {
            val payTypeRightChangeText = defaultPayView?.findViewById<TextView>(R.id.payv2_type_right_change_text)
            val textView = mPaymentCacheBean?.getStringFromTextList("31000101-loan-precashier-change-text")
            if (textView != null && payTypeRightChangeText != null) {
                payTypeRightChangeText.text = textView
            }
            payTypeRightChangeText?.visibility = View.VISIBLE
        } else {
            var payTypeRightIcon = defaultPayView?.findViewById<View>(R.id.payv2_svg_pay_item_icon)
            payTypeRightIcon?.visibility = View.VISIBLE
        }
        // Fires on every binding, which happens on each rebuild, each refreshTitleView call and
        // each switchPayType.
        PayLogUtil.logTrace("c_pay_prepose_method_show", getLogMap())
    }

    /**
     * Copies defaultPayInfo into selectPayInfo, then applies it: a selectPayType of 2 with a card
     * goes through selectCreditCard with click type 0, and anything else goes through the
     * observable update.
     */
    private fun loadPayTypeData() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19214, arrayOfNulls(0)).isSupported) return
        val frontBankPayData = mPaymentCacheBean
        frontBankPayData?.selectPayInfo = frontBankPayData?.defaultPayInfo
        if (frontBankPayData?.defaultPayInfo?.selectPayType == 2
            && frontBankPayData?.defaultPayInfo?.selectCardModel != null
        ) {
            val selectCreditCardModel = frontBankPayData?.defaultPayInfo?.selectCardModel
            PayOnBankSelectedListener(null).selectCreditCard(mPaymentCacheBean, selectCreditCardModel, 0, false)
        } else {
            UpdateSelectPayDataObservable.updateSelectPayData(frontBankPayData, frontBankPayData?.defaultPayInfo, false)
        }

    }

    companion object {
        /**
         * Shared by every PatchProxy.proxy call in this class, including those inside the
         * anonymous IFrontSubmitView.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Has no effect until a presenter exists.
     */
    override fun changeVerify(viewHolder: AbstractPayViewHolder?) {
        if (PatchProxy.proxy(arrayOf<Any?>(viewHolder), this, changeQuickRedirect, false, 19233, arrayOf<Class<*>>(AbstractPayViewHolder::class.java)).isSupported) return
        frontPresenter?.changeVerify(viewHolder)
    }

    /**
     * The loan retain alert appears only when showRetain is "1", the selected pay type contains
     * TAKE_SPEND and the coupon activity title is non-empty; its confirm action goes back via
     * PayReSubmitUtil, and the early return skips the generic close path below.
     */
    override fun clickCloseIcon() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19222, arrayOfNulls(0)).isSupported) return
        if ("1" == mPaymentCacheBean?.showRetain) {
            val couponInfo = mPaymentCacheBean?.frontInstallmentInfoModel?.couponInfo
            val activityTitle = couponInfo?.activityTitle

            if (PaymentType.containPayType(mPaymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.TAKE_SPEND)) {
                if (!activityTitle.isNullOrEmpty()) {
                    ShowGoBackAlertHandle(this, LogTraceUtil.getLogTraceViewModel(mPaymentCacheBean), mPaymentCacheBean).showLoanPayRetainAlert({
                                                                                                                                                    PayReSubmitUtil.goBack(this@PayFrontHomeFragment)
                                                                                                                                                }, {}, activityTitle)
                    return
                }
            }
        }
        // Without the retain alert, the AB flag chooses between the base close behavior and the
        // go-back prompt with the bean's backTip; each path logs its own trace.
        if (PayABTest.isHitDisountBankNameB) {
            PayLogUtil.logTrace("c_pay_alert2fastpay_close", getLogMap())
            super.clickCloseIcon()
        } else {
            PayLogUtil.logTrace("c_pay_prepose_close", getLogMap())
            ShowGoBackAlertHandle(this, LogTraceUtil.getLogTraceViewModel(mPaymentCacheBean)).showGoBackPrompt(mPaymentCacheBean?.backTip)
        }
    }

    /**
     * Also reached from switchPayType when an unchanged selection is a TAKE_SPEND type.
     */
    override fun closeMorePayType() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19230, arrayOfNulls(0)).isSupported) return

        // Rebuild the front page once after the take-spend data failed to load
        if (mPaymentCacheBean != null && mPaymentCacheBean!!.frontTakeSpendloadError) {
            // The flag is cleared before the rebuild so repeated calls do not rebuild again.
            mPaymentCacheBean!!.frontTakeSpendloadError = false
            createOrRefreshPayFrontHome()
        }
    }

    fun getContainer(): PayMaxHeightLinearLayout? {
        return container
    }

    override fun getPayUIInit(): IPayUIInit = overlayInit

    override fun getTagName(): String {
        return "PayFrontHomeFragment"
    }

    override fun hideBottomLoading() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19232, arrayOfNulls(0)).isSupported) return
        frontPresenter?.hideBottomLoading()
    }

    /**
     * Inflates with no parent. A missing default pay info, or a type containing neither TAKE_SPEND
     * nor CREDIT, redirects to ordinary pay and sends a monitor error whose order id becomes the
     * text "null" when absent; the container is returned in both branches.
     */
    override fun initContentView(): View {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19213, arrayOfNulls(0))
        if (result.isSupported) {
            return result.result as View
        }
        container = LayoutInflater.from(context).inflate(R.layout.payv2_front_home_layout_v2, null) as PayMaxHeightLinearLayout
        with(mPaymentCacheBean) {
            if (this?.defaultPayInfo == null
                || (!PaymentType.containPayType(this?.defaultPayInfo?.selectPayType ?: -1, PaymentType.TAKE_SPEND)
                        && !PaymentType.containPayType(this?.defaultPayInfo?.selectPayType ?: -1, PaymentType.CREDIT))) {
                PayFrontUtil.go2OrdinaryPay(activity, mPaymentCacheBean, true)
                PayFoundationSOTPClient.sendMonitorErrorLogService(PayFoundationSOTPClient.buildPayMonitorErrorModel(0, mPaymentCacheBean?.orderInfoModel?.payOrderCommModel?.merchantId
                        ?: "", mPaymentCacheBean?.orderInfoModel?.payOrderCommModel?.requestId
                        ?: "", this?.orderInfoModel?.payOrderCommModel?.orderId.toString() + "", PayMonitorError.PAY_FRONT_DEFAULT_PAY_TYPE_ERROR, "", "", ClientID.getClientID(), "", 2))
            } else {
                // Selection data must be applied before the presenter is built, because the
                // factory reads the bean's current state.
                loadPayTypeData()
                createOrRefreshPayFrontHome()
            }
        }

        return container!!
    }

    override fun initParams() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19212, arrayOfNulls(0)).isSupported) return
        mIsHaveBottom = false
    }

    /**
     * onActivityCreated creates another OrderDetailPresenter only if this one was never set.
     */
    override fun initPresenter() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19218, arrayOfNulls(0)).isSupported) return
        mOrderDetailPresenter = OrderDetailPresenter()
    }

    /**
     * Returns early when the root or its title view is missing, and the presenter's root listener
     * is then not attached here.
     */
    override fun initView() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19220, arrayOfNulls(0)).isSupported) return
        val root = mRootView ?: return
        val titleView = root.titleView ?: return
        titleView.setTitleViewHeight(PayResourcesUtil.getDimension(ctrip.android.pay.business.R.dimen.DP_45).toInt())
        titleView.setTitleSize(16f)
        titleView.setLineVisibility(View.GONE)
        frontPresenter?.initRootViewListener(mRootView)
    }

    /**
     * The order-extend request is sent only when the bean and orderInfoModel exist, orderId is not
     * 0 and a payResultModel is present; for example, orderId 0 returns before any request.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 19219, arrayOf<Class<*>>(Bundle::class.java)).isSupported) return
        super.onActivityCreated(savedInstanceState)
        if (null == mOrderDetailPresenter) {
            mOrderDetailPresenter = OrderDetailPresenter()
        }
        val paymentCacheBean = mPaymentCacheBean ?: return
        if (paymentCacheBean.orderInfoModel != null) {
            if (paymentCacheBean.orderInfoModel?.payOrderCommModel?.orderId == 0L) {
                return
            }
            if (paymentCacheBean.payResultModel != null) {
                mOrderDetailPresenter?.sendGetOrderExtend(paymentCacheBean, null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 19211, arrayOf<Class<*>>(Bundle::class.java)).isSupported) return
        super.onCreate(savedInstanceState)
        // Runs before initCacheBean, so this page log reads whatever mPaymentCacheBean holds at
        // that moment.
        if (PayABTest.isHitDisountBankNameB) {
            PayLogUtil.logPage("pay_alert2fastpay", PayLogUtil.getTraceExt(if (mPaymentCacheBean != null && mPaymentCacheBean?.orderInfoModel != null) mPaymentCacheBean?.orderInfoModel?.payOrderCommModel else null), ViewUtil.findPageviewIdentify(this))
        }
        // Keeping the instance across configuration changes preserves the fields, so
        // initCacheBean's null checks keep an existing bean rather than restoring another.
        retainInstance = true
        initCacheBean(savedInstanceState)
        // Set to true whatever the AB check above returned.
        mPaymentCacheBean?.isHitDisountBankNameB = true
        // This list is later handed to the factory and searched by onUpdateDiscount.
        mPaymentCacheBean?.bankListOfSelf = PayTypeCardModule(null, mPaymentCacheBean, null, false).buildFrontSelfData()
        // The callbacks read frontPresenter at call time, so they always reach the presenter
        // installed by the most recent rebuild.
        payFrontInvocation = PayFrontInvocation(mPaymentCacheBean, activity, object : IFrontSubmitView {
            override fun changeVerify(validatePolicy: Int, isAutoVerify: Boolean) {
                if (PatchProxy.proxy(arrayOf<Any>(validatePolicy, if (isAutoVerify) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 19237, arrayOf<Class<*>>(Int::class.java, Boolean::class.java)).isSupported) return
                frontPresenter?.changeVerify(validatePolicy, isAutoVerify)
            }

            override fun go2SelectPayTypePage(errorCode: Int?) {
                if (PatchProxy.proxy(arrayOf<Any?>(errorCode), this, changeQuickRedirect, false, 19235, arrayOf<Class<*>>(Int::class.javaObjectType)).isSupported) return
                frontPresenter?.go2PayTypeSelectFragment(errorCode)
            }

            // Resets card discounts on the self list, then refreshes the entry whose cardInfoId
            // equals the selected card's; a null selected id matches the first entry whose id is
            // also null, and no match means no refresh.
            override fun onUpdateDiscount() {
                if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19236, arrayOfNulls(0)).isSupported) return
                mPaymentCacheBean?.let {
                    PayFrontUtil.reSetCardDiscount(mPaymentCacheBean?.bankListOfSelf, it)
                }
                val payType = mPaymentCacheBean?.bankListOfSelf?.firstOrNull {
                    it.payInfoModel?.selectCardModel?.bankCardInfo?.cardInfoId ==
                            mPaymentCacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.cardInfoId
                }
                payType?.let {
                    frontPresenter?.refreshView(it, false)
                }
            }

            override fun onPayFail(errorCode: Int, errorInfo: String) {
                if (PatchProxy.proxy(arrayOf<Any>(errorCode, errorInfo), this, changeQuickRedirect, false, 19238, arrayOf<Class<*>>(Int::class.java, String::class.java)).isSupported) return
                // Only error code 76 is handled, by clearing the SMS code; other codes are ignored
                // here.
                when(errorCode){
                    76 -> {
                        frontPresenter?.clearSmsCode()
                    }
                }
            }

        }, this)
        PayLogUtil.logPage("c_pay_prepose", getLogMap(), ViewUtil.findPageviewIdentify(this))
        try {
            // A parse failure is logged and leaves loanCompLianceInfo as it was; initTitleView
            // reads this value for the title.
            val loanCompLianceInfo: LoanCompLianceInfo? = JSON.parseObject(mPaymentCacheBean?.getStringFromTextList("31000101-light-cashier-tex"), LoanCompLianceInfo::class.java)
            mPaymentCacheBean?.loanCompLianceInfo = loanCompLianceInfo
        } catch (e: Exception) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_31000101_light_cashier_tex_parse_error")
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19221, arrayOfNulls(0)).isSupported) return
        super.onDestroy()
        // Releases the presenter after the base class finishes its teardown.
        frontPresenter?.destroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(if (hidden) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 19226, arrayOf<Class<*>>(Boolean::class.java)).isSupported) return
        super.onHiddenChanged(hidden)
        frontPresenter?.onHiddenChanged(hidden)

    }

    /**
     * Only a key goes into the Bundle; the bean itself is parked in PayDataStore under a key that
     * includes this fragment's hashCode so separate instances do not collide, and initCacheBean
     * later removes it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (PatchProxy.proxy(arrayOf<Bundle>(outState), this, changeQuickRedirect, false, 19225, arrayOf<Class<*>>(Bundle::class.java)).isSupported) return
        mPaymentCacheBean?.apply {
            val key = "PAY_FRONT_FRAGMENT_CACHE_BEAN" + this@PayFrontHomeFragment.hashCode()
            outState.putString("PAY_FRONT_FRAGMENT_CACHE_BEAN", key)
            PayDataStore.putValue(key, this@apply)
        }
        mExtraData?.let {
            outState.putBundle("PAY_FRONT_FRAGMENT_EXTRA_DATA", it)
        }
    }

    /**
     * Rebinds the title row against the current presenter and container.
     */
    fun refreshTitleView() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19217, arrayOfNulls(0)).isSupported) return
        initTitleView(container)
    }

    fun setContainer(container: PayMaxHeightLinearLayout?) {
        this.container = container
    }

    override fun showBottomLoading() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 19231, arrayOfNulls(0)).isSupported) return
        frontPresenter?.showBottomLoading()
    }

    /**
     * Risk and password info is cleared first, even when the model has no payInfoModel and the
     * method returns right after.
     */
    override fun switchPayType(isChanged: Boolean, payTypeModel: PayTypeModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(if (isChanged) 1.toByte() else 0.toByte(), payTypeModel), this, changeQuickRedirect, false, 19229, arrayOf<Class<*>>(Boolean::class.java, PayTypeModel::class.java)).isSupported) return
        PayLogUtil.payLogDevTrace("o_pay_front_switch_payType", "payType:${payTypeModel?.payType},isChanged${isChanged}")
        mPaymentCacheBean?.riskVerifyViewModel?.setRiskAndPwdInfos(null)
        if (payTypeModel?.payInfoModel == null) {
            return
        }
        // A TAKE_SPEND type goes through the observable update; any other type is applied as a
        // card selection using the model's clickPayType.
        if (PaymentType.containPayType(payTypeModel.payInfoModel!!.selectPayType, PaymentType.TAKE_SPEND)) {
            UpdateSelectPayDataObservable.updateSelectPayData(mPaymentCacheBean, payTypeModel.payInfoModel, false)
        } else {
            val selectCreditCardModel = payTypeModel.payInfoModel!!.selectCardModel
            PayOnBankSelectedListener(null).selectCreditCard(mPaymentCacheBean, selectCreditCardModel, payTypeModel.payInfoModel!!.clickPayType, false)
        }
        // A changed selection rebuilds the presenter and reattaches the root listener, which
        // initView attached only to the previous presenter; an unchanged TAKE_SPEND type rebuilds
        // only after a take-spend load error, and other unchanged types just refresh the view.
        if (isChanged) {
            createOrRefreshPayFrontHome()
            frontPresenter?.initRootViewListener(mRootView)
        } else {
            if (PaymentType.containPayType(payTypeModel.payInfoModel!!.selectPayType, PaymentType.TAKE_SPEND)) {
                closeMorePayType()
            } else {
                frontPresenter?.refreshView(payTypeModel, true)
            }
        }
        // Runs on every path past the null check, so the title row reflects the new selection even
        // when no rebuild happened.
        initTitleView(container)
    }
}
