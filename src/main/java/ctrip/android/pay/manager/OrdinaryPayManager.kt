/*
 * Builds and runs the ordinary payment screen, and keeps the cache bean's selection state in step
 * with the views. The constructor prepares that state, inflates the container layouts, builds each
 * view holder and places its view in one of the parent layouts. Holders that are PayDataObserver
 * are registered with UpdateSelectPayDataObservable, so selection updates reach them. A lazily
 * built PayInvocation wraps the cache bean, a full-rebuild callback and a scroll-to-top callback,
 * and most holders receive it through getPayData(). A CALL_PAY_EVENT_ID listener turns wallet
 * bind-card messages into card-bin, bind-card or submit flows on the UI thread, and onDestroy
 * releases the invocation, the shared observable and that listener.
 */
package ctrip.android.pay.manager

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.PayOnBankSelectedListener
import ctrip.android.pay.bankcard.presenter.WalletBindCardPayFaildPresenter
import ctrip.android.pay.bankcard.util.PayCardUtil
import ctrip.android.pay.business.bankcard.ivew.IPayThirdResultListener
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.common.model.PayAccountInfoModel
import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.view.RoundLinearLayout
import ctrip.android.pay.foundation.viewmodel.ServerResponsedBindCardDataModel
import ctrip.android.pay.http.model.UsedCardSecondResponseType
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.interceptor.PayInvocation
import ctrip.android.pay.observer.PayDataObserver
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.presenter.HandleWalletBindCardPresenter
import ctrip.android.pay.presenter.PayTypeCardModule
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.submit.WalletBindCardPaySubmitPresenter
import ctrip.android.pay.utils.TakeSpendUtilsV2
import ctrip.android.pay.view.PayCustomViewDialog
import ctrip.android.pay.view.fragment.GiftCardFragment
import ctrip.android.pay.view.fragment.PayBindCardFragment
import ctrip.android.pay.view.giftcard.GiftCardViewHolderCallBack
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity
import ctrip.android.pay.view.sdk.ordinarypay.IOrdinaryPayViewHolders
import ctrip.android.pay.view.utils.PayThirdOrdinaryLifeObserver
import ctrip.android.pay.view.viewholder.LargeRemittanceViewHolder
import ctrip.android.pay.view.viewholder.OrdinaryGiftCardViewHolder
import ctrip.android.pay.view.viewholder.OrdinaryOrderInfoViewHolder
import ctrip.android.pay.view.viewholder.OrdinaryPayNoticeViewHolder
import ctrip.android.pay.view.viewholder.PayCtripPointViewHolder
import ctrip.android.pay.view.viewholder.PaySubmitButtonViewHolder
import ctrip.android.pay.view.viewholder.PayTypeCardOverdueViewHolder
import ctrip.android.pay.view.viewholder.PayTypeRestrictCardViewHolder
import ctrip.android.pay.view.viewholder.RecommendViewHolder
import ctrip.android.pay.view.viewholder.SelfPayTypeViewHolder
import ctrip.android.pay.view.viewholder.TakeSpendPayTypeViewHolder
import ctrip.android.pay.view.viewholder.TakeSpendRecommendViewHolder
import ctrip.android.pay.view.viewholder.ThirdPayTypeViewHolder
import ctrip.android.pay.view.viewholder.TopPayViewHolder
import ctrip.android.pay.view.viewholder.TripPayViewHolder
import ctrip.android.pay.view.viewmodel.WalletFullPayViewModel
import ctrip.android.pay.widget.PayCustomToast
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.threadUtils.ThreadUtils

import java.util.Observer

import org.json.JSONObject

/**
 * 普通支付fragment Presenter
 */
class OrdinaryPayManager(val cacheBean: PaymentCacheBean?, val fragmentActivity: FragmentActivity?,
                         val payOrdinaryContainer: LinearLayout,
                         val scrollView: PayTypeContentScrollView,
                         val payOrdinaryHead: LinearLayout) : PayCommonPresenter<FragmentActivity?>(fragmentActivity), IOrdinaryPayViewHolders {

	/**
	 * Set by initViewHolder in one of two places, chosen by isTakeSpendCompliance(): inside the
	 * top block when it is false, or inside payHasTitelContainer when it is true. It stays null
	 * when abTestInfo is missing.
	 */
	private var payTakeSpendViewHolder: IPayBaseViewHolder? = null
	/**
	 * Inflated once in init. mountViewSelf adds its children here, and it is only on screen when
	 * supportPaySelf places it inside the TripPayViewHolder view. refreshPage detaches and empties
	 * it before a rebuild.
	 */
	var selfModel: RoundLinearLayout? = null
	/**
	 * Created only when largeRemittanceModel.brandId is not blank. Otherwise it keeps whatever the
	 * last build left in it, or null.
	 */
	var largeRemittanceContainer: RoundLinearLayout? = null// 大额汇款容器
	/**
	 * Inflated once in init and reused across rebuilds: refreshPage empties it and re-adds it to
	 * payOrdinaryContainer instead of inflating a new one.
	 */
	var ordinaryPayContainer: RoundLinearLayout? = null// 普通支付区域
    /**
     * Only inflated when isTakeSpendCompliance() is true. It is added to payOrdinaryContainer
     * directly, not inside ordinaryPayContainer.
     */
    var payHasTitelContainer: RoundLinearLayout? = null//有标题的区域
	private var ordinaryOrderInfoViewHolder: OrdinaryOrderInfoViewHolder? = null
	private var tripPayViewHolder: TripPayViewHolder? = null
	private var mSelfPayTypeViewHolder: SelfPayTypeViewHolder? = null
	private var ordinaryGiftCardViewHolder: OrdinaryGiftCardViewHolder? = null
	/**
	 * Built with payInvocation, which is already non-null when initViewHolder runs, because the
	 * constructor called getPayData() earlier.
	 */
	private var paySubmitButtonViewHolder: PaySubmitButtonViewHolder? = null
	/**
	 * Not built in initViewHolder. The PayTypeCardOverdueViewHolder() accessor creates it on first
	 * request, so it survives rebuilds.
	 */
	private var payTypeCardOverdueViewHolder: PayTypeCardOverdueViewHolder? = null
	/**
	 * Only created when payTripPointInfo.infoModelV2 is present, and its view goes into selfModel.
	 */
	private var payCtripPointViewHolder: IPayBaseViewHolder? = null
	private var ordinaryPayNoticeViewHolder: OrdinaryPayNoticeViewHolder? = null
	private var mThirdPayTypeViewHolder: ThirdPayTypeViewHolder? = null
	/**
	 * Besides showing its view, it is used by the wallet event handler to select the large
	 * remittance type before submitting.
	 */
	private var mLargeRemittanceViewHolder: LargeRemittanceViewHolder? = null
	/**
	 * Only created when isTakeSpendCompliance() is true, and it receives scrollView.
	 */
	private var takeSpendRecommendViewHolder: TakeSpendRecommendViewHolder? = null
	/**
	 * Declared above the init block, so Kotlin initializes it first and init can call
	 * preconditionBlock on it. The take-spend name is read from cacheBean once, at construction.
	 */
	private val payManagerShadow = OrdinaryPayManagerShadow(this, TakeSpendUtilsV2.getTakeSpendName(cacheBean))
    /**
     * Created on demand by initInvocation and set to null by onDestroy. Any later getPayData()
     * call builds a fresh one.
     */
    private var payInvocation: PayInvocation? = null
    var addEmptyView = false

    /**
     * Passed to the PayThirdOrdinaryLifeObserver in initView. changePayWay opens the pay type
     * selection through the self pay holder, and doPaySucces forwards to the invocation, doing
     * nothing when it is null.
     */
    private var thirdResultListener: IPayThirdResultListener? = object :IPayThirdResultListener{
        override fun changePayWay() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20374, arrayOf()).isSupported) {
                return
            }
            mSelfPayTypeViewHolder?.go2PayTypeSelectFragment()//选择付款方式
        }
        override fun doPaySucces() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20373, arrayOf()).isSupported) {
                return
            }
            payInvocation?.doPaySucces()
        }
    }

	/**
	 * The order matters. The header title is added before ordinaryPayContainer so it sits above
	 * it. The cache bean is adjusted before any holder reads it. selfModel and
	 * ordinaryPayContainer exist before initView mounts children into them, and loadData
	 * normalizes the default selection before the holders are built.
	 */
	init {
            addHeadTitleView()
            // Hands the cache bean to the shared observable before loadData pushes the first
            // selection update through it.
            UpdateSelectPayDataObservable.setPaymentCacheBean(cacheBean)
            val payAccountInfoModel: PayAccountInfoModel? = cacheBean?.payUserVerifyInfoModel?.payAccountInfoModel
            if (payAccountInfoModel != null) {
                payAccountInfoModel.isNativeSupportFinger = DeviceInfos.getInstance().isNativeSupportFinger
            }
            // Runs before initStillNeedToPay and loadData, so whatever it changes in the cache
            // bean is visible to both.
            payManagerShadow.preconditionBlock()
            initStillNeedToPay()
            // Inflated with a null parent, so it has no layout params until a holder's view adopts
            // it.
            selfModel = LayoutInflater.from(FoundationContextHolder.context).inflate(
                R.layout.payv2_type_ordinary_self_model_layout_v2, null) as RoundLinearLayout
            ordinaryPayContainer = LayoutInflater.from(FoundationContextHolder.context).inflate(
                    R.layout.payv2_type_ordinary_pay_container_layout, null) as? RoundLinearLayout
            // addView without params makes LinearLayout generate default
            // LinearLayout.LayoutParams, which is why the type check below matches.
            payOrdinaryContainer.addView(ordinaryPayContainer)
            val params = ordinaryPayContainer?.layoutParams
            if (params is LinearLayout.LayoutParams) {
                with(params) {
                    // Sides get 10dp. The bottom gets 30dp only when abTestInfo exists and
                    // compliance is false, and 0 otherwise, including when abTestInfo is null.
                    leftMargin = PayViewUtil.dip2Pixel(10)
                    rightMargin = PayViewUtil.dip2Pixel(10)
                    val data = getPayData()
                    val cacheBean = data?.getPaymentCacheBean()
                    val abTestInfo = cacheBean?.abTestInfo
                    if (abTestInfo != null && !abTestInfo.isTakeSpendCompliance()) {
                        bottomMargin = PayViewUtil.dip2Pixel(30)
                    } else {
                        bottomMargin = 0
                    }
                }
                ordinaryPayContainer?.layoutParams = params
            }
            loadData()
            initView()
            showCustomViewDialog()
            walletCallNativeListener()
        }

    /**
     * Adds a 12dp grey "pay type" caption as the next child of payOrdinaryContainer, only when
     * isTakeSpendCompliance() is true. refreshPage calls it again right after removeAllViews, so
     * the caption stays above the rebuilt content.
     */
    private fun addHeadTitleView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20333, arrayOf()).isSupported) {
            return
        }
        getPayData().getPaymentCacheBean()?.let { it ->
            if (it.abTestInfo?.isTakeSpendCompliance() == true) {
                TextView(fragmentActivity).apply {
                    setPadding(PayViewUtil.dip2Pixel(16),PayViewUtil.dip2Pixel(12),
                        PayViewUtil.dip2Pixel(16),PayViewUtil.dip2Pixel(5))
                    setTextColor(PayResourcesUtil.getColor(R.color.pay_color_666666))
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
                    // Stroking the glyphs with a 1px FILL_AND_STROKE paint thickens the text
                    // without switching typeface; the titled container's title below uses the same
                    // technique.
                    paint.apply {
                        strokeWidth = 1f
                        style = Paint.Style.FILL_AND_STROKE
                    }
                    text = PayResourcesUtil.getString(R.string.payV2_pay_type)
                    payOrdinaryContainer?.addView(this)
                }
            }
        }

    }


    /**
     * The PayInvocation doubles as the IPayInterceptor.Data passed to holders. Creating it here
     * first lets any method call this without depending on whether initView has run yet.
     */
    private fun getPayData(): IPayInterceptor.Data {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20348, arrayOf())
        if (result.isSupported) {
            return result.result as IPayInterceptor.Data
        }
        initInvocation()
        return payInvocation!!
    }

    /**
     * Hooks the gift card holder so that its request opens GiftCardFragment on top of the
     * activity. It does nothing when the holder was not built, and it is re-run on every rebuild
     * by initViewHolder.
     */
    private fun initGiftCard() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20339, arrayOf()).isSupported) {
            return
        }
        ordinaryGiftCardViewHolder?.regieterGiftCardViewHolderCallBack(object : GiftCardViewHolderCallBack {
            override fun goGiftCardFragment(walletFullPayViewModel: WalletFullPayViewModel?) {
            if (PatchProxy.proxy(arrayOf(walletFullPayViewModel), this, changeQuickRedirect, false, 20365, arrayOf(WalletFullPayViewModel::class.java)).isSupported) {
                return
            }
            if (fragmentActivity != null) {
                val giftCardFragment = GiftCardFragment.getInstance(cacheBean, ordinaryGiftCardViewHolder?.isUsedGiftCard(),
                        walletFullPayViewModel,
                        object : GiftCardFragment.OnFinishClickListener {
                            // Stays empty until onFinishClick runs, so onDestroy can tell "no
                            // choice made" from "1" (use) and "0" (do not use).
                            var mIsUseTicket = ""
                            override fun onFinishClick(isUseTicket: Boolean) {
                                mIsUseTicket = if (isUseTicket) "1" else "0"
                            }

                            override fun paymentSuccess() {
                                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20369, arrayOf()).isSupported) {
                                    return
                                }
                                payInvocation?.doPaySucces()
                            }

                            // Adjusts the previous selection by one for the TRAVEL type. If the
                            // user chose to use the card and TRAVEL is missing, it is added; if
                            // they declined and TRAVEL is present, it is removed. With no choice
                            // made, the value passes through unchanged.
                            override fun onDestroy(oldSelectPayType: Int) {
                                if (PatchProxy.proxy(arrayOf(oldSelectPayType), this, changeQuickRedirect, false, 20367, arrayOf(Int::class.javaPrimitiveType)).isSupported) {
                                    return
                                }
                                var oldSelectPayType=oldSelectPayType
                                if (!TextUtils.isEmpty(mIsUseTicket)) {
                                    if ("1" == mIsUseTicket) {
                                        if (!PaymentType.containPayType(oldSelectPayType, PaymentType.TRAVEL)) {
                                            oldSelectPayType += 1
                                        }
                                    }
                                    if ("1" != mIsUseTicket) {
                                        if (PaymentType.containPayType(oldSelectPayType, PaymentType.TRAVEL)) {
                                            oldSelectPayType -= 1
                                        }
                                    }
                                }
                                // Written back even when no choice was made, in which case it
                                // simply restores the value the fragment passed in.
                                cacheBean?.selectPayInfo?.selectPayType = oldSelectPayType
                                if (!TextUtils.isEmpty(mIsUseTicket)) {
                                    ordinaryGiftCardViewHolder?.getOnFinishCilck("1" == mIsUseTicket)
                                }
                            }

                            // Rebuilds through the activity, not through refreshPage, so the whole
                            // ordinary pay activity reloads.
                            override fun reloadPage() {
                                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20368, arrayOf()).isSupported) {
                                    return
                                }
                                reloadFragment()
                            }
                        })
                CtripFragmentExchangeController.addFragment(fragmentActivity.supportFragmentManager,
                        giftCardFragment, "GiftCardFragment")
                PayLogUtil.payLogDevTrace("o_pay_goto_giftcard")
            }
            }
        })
    }
	/**
	 * Idempotent. The two callbacks are built only on first creation and stay bound to this
	 * manager's views.
	 */
	private fun initInvocation() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20347, arrayOf()).isSupported) {
                return
            }
            if (payInvocation == null) {
                payInvocation = PayInvocation(cacheBean, attached, refreshPage(), scrollToTop(), this)
            }
        }

	/**
	 * Resets the gift card "still need to pay" amount to the main order amount when the order
	 * amount is positive and the two differ. For example, main 5000 and still 3000 become 5000 and
	 * 5000. A zero or negative main amount leaves it unchanged.
	 */
	private fun initStillNeedToPay() {
		if (PatchProxy.proxy(arrayOf(),this,changeQuickRedirect,false,20337, arrayOf()).isSupported) {
			return
		}
		val cacheBean = this.cacheBean?:return
		val mainOrderAmount = cacheBean.orderInfoModel.mainOrderAmount
		val mainPrice = mainOrderAmount.priceValue
		if (mainPrice > 0
			&& mainPrice != cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue) {
			this.cacheBean!!.giftCardViewPageModel.stillNeedToPay.priceValue =
				this.cacheBean!!.orderInfoModel.mainOrderAmount.priceValue
		}
	}

    /**
     * Rebuilds every holder from scratch; it is called from initView and from the refreshPage
     * callback. The order of the addView calls sets the on-screen order inside
     * ordinaryPayContainer: top block, trip pay block, large remittance, then third-party pay. The
     * titled take-spend container and the notice follow in payOrdinaryContainer.
     */
    private fun initViewHolder() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20338, arrayOf()).isSupported) {
                return
            }
            // Resets selfModel's look because it is reused across rebuilds and drawn inside the
            // trip pay block.
            selfModel?.setBackgroundColor(Color.TRANSPARENT)
            selfModel?.setRadius(0f,0f,0f,0f)
            addEmptyView = false
            paySubmitButtonViewHolder = PaySubmitButtonViewHolder(payInvocation)
            observerHandle(paySubmitButtonViewHolder!!, paySubmitButtonViewHolder!!.getView())
            // Its view goes into payOrdinaryHead, not into the scrolling containers.
            val ordinaryOrderInfoViewHolder = OrdinaryOrderInfoViewHolder(attached, null, cacheBean, payOrdinaryHead)
            ordinaryOrderInfoViewHolder.let {
                this.ordinaryOrderInfoViewHolder = it
                mountViewHead(it)
            }
            // initView only reaches this point with a non-null cacheBean.
            ordinaryGiftCardViewHolder = OrdinaryGiftCardViewHolder(attached, cacheBean!!)
            // Runs before the gift view is built; its restriction banner is inserted at index 0 of
            // payOrdinaryContainer, above the header caption.
            mountAccountRestrictView()
            val giftView = ordinaryGiftCardViewHolder?.initView()
            ordinaryGiftCardViewHolder?.let {
                observerHandle(it, giftView)
            }
            var payTakeView: View? = null
            // Comparing with false means a null abTestInfo skips this branch, and the compliance
            // branch below also needs a non-null abTestInfo. So without it, no take-spend holder
            // is built at all.
            if (getPayData()?.getPaymentCacheBean()?.abTestInfo?.isTakeSpendCompliance() == false){
                payTakeSpendViewHolder = TakeSpendPayTypeViewHolder(getPayData())
                payTakeView = payTakeSpendViewHolder!!.initView()
                observerHandle(payTakeSpendViewHolder!!, payTakeSpendViewHolder!!.getView())
            }
            // The shared top block exists only when the gift card or the take-spend view exists.
            // The gift view is passed even when null, so the holder decides how to treat it.
            if (payTakeView != null || giftView != null) {
                val topPayViewHolder = TopPayViewHolder(getPayData())
                observerHandle(topPayViewHolder, topPayViewHolder.initView())
                topPayViewHolder.getView()?.let { ordinaryPayContainer?.addView(it) }
                topPayViewHolder.addChildView(giftView)
                if (payTakeView != null) {
                    topPayViewHolder.addChildView(payTakeView)
                }
                topPayViewHolder.getView()?.let {
                    val params = it.layoutParams as? LinearLayout.LayoutParams
                    // Leaves 4dp between the top block and whatever follows it.
                    params?.setMargins(0, 0, 0, PayViewUtil.dip2Pixel(4))
                    params?.let { param ->
                        it.layoutParams = param
                    }
                }
            }
            // The card restriction banner is mounted into selfModel ahead of the self pay type
            // view, so it appears above it.
            mountCardRestrictView()
            initGiftCard()
            mSelfPayTypeViewHolder = SelfPayTypeViewHolder(getPayData())
            mountViewSelf(mSelfPayTypeViewHolder)
		// 自付banner，支持自付的才显示
        if (cacheBean?.supportPaySelf == true) {
            tripPayViewHolder = TripPayViewHolder(getPayData())
            tripPayViewHolder?.let {holder ->
                observerHandle(holder, holder.initView())
                (holder.getView() as? ViewGroup)?.addView(selfModel)
                holder.getView()?.let { ordinaryPayContainer?.addView(it) }
            }
        }

        //大额汇款
        val largeRemittanceBrandId = cacheBean!!.largeRemittanceModel.brandId
        if (largeRemittanceBrandId != null && !largeRemittanceBrandId.isBlank()) {
            largeRemittanceContainer = LayoutInflater.from(FoundationContextHolder.context).inflate(
                    R.layout.payv2_type_largeremittance_pay_container_layout, null) as RoundLinearLayout
            mLargeRemittanceViewHolder = LargeRemittanceViewHolder(attached, cacheBean!!)
            observerHandle(mLargeRemittanceViewHolder!!, mLargeRemittanceViewHolder!!.initView())
            mLargeRemittanceViewHolder?.getView()?.let { largeRemittanceContainer?.addView(it) }//大额汇款
            ordinaryPayContainer?.addView(largeRemittanceContainer)//将大额汇款模块添加到主模块
            val params2 = largeRemittanceContainer?.layoutParams as? LinearLayout.LayoutParams
            // A 4dp top gap separates the large remittance block from the trip pay block above it.
            params2?.setMargins(0, PayViewUtil.dip2Pixel(4), 0, 0)
            params2?.let { param ->
                largeRemittanceContainer?.layoutParams = param
            }
        }

        // Built unconditionally on every rebuild, unlike the optional blocks above.
        mThirdPayTypeViewHolder = ThirdPayTypeViewHolder(cacheBean!!, getPayData())
        observerHandle(mThirdPayTypeViewHolder!!, mThirdPayTypeViewHolder!!.initView())
        mThirdPayTypeViewHolder?.getView()?.let { ordinaryPayContainer?.addView(it) }//第三方支付模块

        //有金融标(普通支付)
        val abTestInfo = getPayData()?.getPaymentCacheBean()?.abTestInfo
        if (abTestInfo != null) {
            if (abTestInfo.isTakeSpendCompliance()) {
                payTakeSpendViewHolder = TakeSpendPayTypeViewHolder(getPayData())
                payHasTitelContainer = LayoutInflater.from(FoundationContextHolder.context).inflate(
                    R.layout.payv2_type_has_title_pay_container_layout, null) as? RoundLinearLayout
                // run is skipped when the layout is not a RoundLinearLayout, and the fallback
                // below then mounts the take-spend view directly.
                payHasTitelContainer?.run {
                    val title = findViewById<TextView?>(R.id.pay_tv_loanpay_title)
                    title?.let {
                        it.paint.apply {
                            strokeWidth = 1f
                            style = Paint.Style.FILL_AND_STROKE
                        }
                        // Falls back to the built-in take-spend title when loanPayTitle is
                        // unusable according to ViewUtil.checkString.
                        it.text = ViewUtil.checkString(cacheBean!!.loanPayTitle, PayResourcesUtil.getString(R.string.pay_take_spend_title))
                    }
                    val params = layoutParams as? LinearLayout.LayoutParams
                    params?.leftMargin = PayViewUtil.dip2Pixel(10)
                    params?.rightMargin = PayViewUtil.dip2Pixel(10)
                    params?.let {
                        layoutParams = it
                    }
                    // Detaching first avoids the IllegalStateException Android throws when a view
                    // that already has a parent is added again.
                    payTakeSpendViewHolder?.initView()?.let { view ->
                        (view.parent as? ViewGroup)?.removeView(view)
                        addView(view)
                    }
                    payOrdinaryContainer?.addView(this)
                    observerHandle(payTakeSpendViewHolder!!, payTakeSpendViewHolder?.getView())
                }
                if (payHasTitelContainer == null) {
                    mountView(payTakeSpendViewHolder)
                }
            }
        }

        // Needs a non-null activity. The notice view is added to payOrdinaryContainer after the
        // titled take-spend container.
        ordinaryPayNoticeViewHolder = OrdinaryPayNoticeViewHolder(fragmentActivity!!, cacheBean)
        mountView(ordinaryPayNoticeViewHolder)//提示

        //叠积分
        if (cacheBean!!.payTripPointInfo.infoModelV2 != null) {
            payCtripPointViewHolder = PayCtripPointViewHolder(getPayData())
            mountViewSelf(payCtripPointViewHolder)
        }

        val data = getPayData()
        //金融推荐
        if (data?.getPaymentCacheBean()?.abTestInfo?.isTakeSpendCompliance() == true) {
            takeSpendRecommendViewHolder = TakeSpendRecommendViewHolder(getPayData(), scrollView)
            observerHandle(takeSpendRecommendViewHolder!!, takeSpendRecommendViewHolder!!.initView())
        }
    }

	/**
	 * Normalizes the default payment selection before any view exists, then publishes it.
	 * Afterwards it builds the self pay bank list. It runs once, from init; rebuilds do not repeat
	 * it.
	 */
	private fun loadData() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20335, arrayOf()).isSupported) {
                return
            }
            val cacheBean = this.cacheBean
            // 叠积分
            val creditDeduction = cacheBean?.payTripPointInfo?.infoModelV2
            // tripPointOpen is true only when status is present and equals 1. For example, null
            // gives false, 0 gives false and 1 gives true.
            cacheBean?.payTripPointInfo?.tripPointOpen = creditDeduction?.status != null && creditDeduction?.status as Int == 1

            val defaultPayInfo = cacheBean?.defaultPayInfo
            // A missing default selection is treated as 0.
            val selectPayType: Int = defaultPayInfo?.selectPayType?: 0
            //拿卡去花
            if (PaymentType.containPayType(selectPayType, PaymentType.TAKE_SPEND)) {
                val takeSpendViewModel = cacheBean?.takeSpendViewModel
                if (takeSpendViewModel?.info != null) {
                    if (takeSpendViewModel?.info?.isCanUse != true) {
                        cacheBean?.defaultPayInfo?.selectPayType = 0
                    }
                }
            }

            //银行卡选择
            if (cacheBean?.defaultPayInfo?.selectPayType == 2 && cacheBean?.defaultPayInfo?.selectCardModel != null) {
                val payOnBankSelectedListener = PayOnBankSelectedListener(null)
                payOnBankSelectedListener.selectCreditCard(cacheBean!!,
                    cacheBean?.defaultPayInfo?.selectCardModel, 0, false)
            } else {
                UpdateSelectPayDataObservable.updateSelectPayData(cacheBean, cacheBean?.defaultPayInfo, false)
            }
            // Only the first element of the pair returned by buildSelfPayData is kept.
            cacheBean?.bankListOfSelf = PayTypeCardModule(getPayData(), cacheBean,
                fragmentActivity, true).buildSelfPayData().first

        }

    /**
     * Shows the text stored under tip key "120" as a banner at the very top of
     * payOrdinaryContainer, with 12dp margins on every side. Nothing is built when that text is
     * empty or missing.
     */
    private fun mountAccountRestrictView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20341, arrayOf()).isSupported) {
            return
        }
        val paymentCacheBean = getPayData()?.getPaymentCacheBean()
        val logisticTips = paymentCacheBean?.getTextFromTips("120");
        if (TextUtils.isEmpty(logisticTips)) {
            return
        }
        val payTypeWalletViewHolder = PayTypeRestrictCardViewHolder(logisticTips!!, false)
        val walletView = payTypeWalletViewHolder.initView()
        observerHandle(payTypeWalletViewHolder, payTypeWalletViewHolder.getView())
        if (walletView != null) {
            payOrdinaryContainer.addView(walletView, 0)
        }
        payTypeWalletViewHolder.getView()?.let {
            val params1 = it.layoutParams as? LinearLayout.LayoutParams;
            params1?.topMargin = PayViewUtil.dip2Pixel(12);
            params1?.bottomMargin = PayViewUtil.dip2Pixel(12);
            params1?.leftMargin = PayViewUtil.dip2Pixel(12);
            params1?.rightMargin = PayViewUtil.dip2Pixel(12);
            params1?.let { param -> it.layoutParams = param };
        }
    }

	/**
	 * Shows the bank restriction tip inside selfModel when the payment is restricted and not
	 * black-restricted. A blank bankPaymentTip falls back to the built-in limited-payment hint.
	 */
	private fun mountCardRestrictView() {
		if (PatchProxy.proxy(arrayOf(),this,changeQuickRedirect,false,20342, arrayOf()).isSupported) {
			return
		}
        val paymentCacheBean = getPayData()?.getPaymentCacheBean()
        if (paymentCacheBean?.isPayRestrict!! && !paymentCacheBean?.isPayRestrictBlack!!) {
            var bankTip = paymentCacheBean?.bankPaymentTip;
            if (bankTip == null || bankTip.isBlank()) {
                bankTip = PayResourcesUtil.getString(R.string.payV2_type_limited_hint);
            }
            val payTypeRestrictCardViewHolder = PayTypeRestrictCardViewHolder(bankTip!!, true)
            mountViewSelf(payTypeRestrictCardViewHolder)
        }
	}

    /**
     * Mounts into payOrdinaryContainer. The three mount methods differ only in their target
     * parent, and each skips the addView step when initView returns null.
     */
    private fun mountView(viewHolder: IPayBaseViewHolder?) {
        if (PatchProxy.proxy(arrayOf(viewHolder), this, changeQuickRedirect, false, 20343, arrayOf(IPayBaseViewHolder::class.java)).isSupported) {
            return
        }
        viewHolder?.let {
            val view = it.initView();
            view?.let {
                payOrdinaryContainer.addView(it);
            }
            observerHandle(it, view);
        }
    }

    /**
     * Same as mountView, but the target is payOrdinaryHead.
     */
    private fun mountViewHead(viewHolder: IPayBaseViewHolder?) {
        if (PatchProxy.proxy(arrayOf(viewHolder), this, changeQuickRedirect, false, 20345, arrayOf(IPayBaseViewHolder::class.java)).isSupported) {
            return
        }
        viewHolder?.let {
            val view = it.initView();
            view?.let {
                payOrdinaryHead?.addView(it);
            }
            observerHandle(it, view);
        }
    }

    /**
     * Same as mountView, but the target is selfModel, so the result is visible only when selfModel
     * is attached.
     */
    private fun mountViewSelf(viewHolder: IPayBaseViewHolder?) {
        if (PatchProxy.proxy(arrayOf(viewHolder), this, changeQuickRedirect, false, 20344, arrayOf(IPayBaseViewHolder::class.java)).isSupported) {
            return
        }
        viewHolder?.let {
            val view = it.initView();
            view?.let { selfModel?.addView(it) };
            observerHandle(it, view);
        }
    }

    /**
     * Only holders implementing PayDataObserver are touched. A holder that produced a view
     * subscribes to selection updates, and one that returned no view is removed, so it receives
     * none.
     */
    private fun observerHandle(viewHolder: IPayBaseViewHolder, view: View?) {
        if (PatchProxy.proxy(arrayOf(viewHolder,view), this, changeQuickRedirect, false, 20346, arrayOf(IPayBaseViewHolder::class.java,View::class.java)).isSupported) {
            return
        }
        if (viewHolder is PayDataObserver) {
            if (view != null) {
                UpdateSelectPayDataObservable.addObserver(viewHolder as Observer?)
            } else {
                UpdateSelectPayDataObservable.deleteObserver(viewHolder as Observer?)
            }
        }
    }

    /**
     * Builds the callback PayInvocation uses to redraw the screen. It clears both containers,
     * detaches selfModel from the old trip pay view, restores the header caption and re-adds the
     * reused container before rebuilding the holders. Only initViewHolder is repeated; loadData
     * and the later steps of initView are not.
     */
    private fun refreshPage(): CtripDialogHandleEvent {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20349, arrayOf())
        if (result.isSupported) {
            return result.result as CtripDialogHandleEvent
        }
        return object : CtripDialogHandleEvent {
            override fun callBack() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20370, arrayOf()).isSupported) {
                    return
                }
				payOrdinaryContainer.removeAllViews()
				ordinaryPayContainer?.removeAllViews()
				(selfModel?.parent as? ViewGroup)?.removeView(selfModel)
				selfModel?.removeAllViews()
				addHeadTitleView()
				payOrdinaryContainer.addView(ordinaryPayContainer)
				initViewHolder()
            }
        }
    }

    /**
     * Builds the callback PayInvocation uses to return to the top. post defers the scroll until
     * the queued layout pass has run.
     */
    private fun scrollToTop(): CtripDialogHandleEvent {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20350, arrayOf())
        if (result.isSupported) {
            return result.result as CtripDialogHandleEvent
        }
        return object : CtripDialogHandleEvent {
            override fun callBack() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20371, arrayOf()).isSupported) {
                    return
                }
                scrollView?.post {
                    scrollView?.scrollTo(0, 0)
                }
            }
        }
    }

    /**
     * When discountToastShow is "C" or "D", logs a trace whose key depends on which one and toasts
     * the text under tip key "123". Otherwise it constructs a PayCustomViewDialog, but only if the
     * activity is still alive and a card discount was hit.
     */
    private fun showCustomViewDialog() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20334, arrayOf()).isSupported) {
            return
        }
        if ("C" == cacheBean?.abTestInfo?.discountToastShow || "D" == cacheBean?.abTestInfo?.discountToastShow) {
            val traceKey = if ("D" == cacheBean?.abTestInfo?.discountToastShow) "c_pay_discounttoast2" else "c_pay_discounttoast3"
            PayLogUtil.logTrace(traceKey, PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
            val toastMessage: String? = cacheBean?.getTextFromTips("123")
            PayCustomToast.showToast(fragmentActivity, toastMessage)
        } else if (fragmentActivity != null && !fragmentActivity.isFinishing && cacheBean?.discountCacheModel?.cardHitDiscount != null) {
            PayCustomViewDialog(fragmentActivity, getPayData())
        }
    }

    //wallet交互
    private fun walletCallNativeListener() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20353, arrayOf()).isSupported) {
            return
        }
        // 先 unregister
        CtripEventCenter.getInstance().unregister("CALL_PAY_EVENT_ID", "doPayOperation")
        // The handler ignores every type except doPayOperation and does its work on the UI thread.
        // Each branch below is chosen by walletBindCardModel.cardOpration, and branches that
        // return skip the final cleanup of the wallet bind-card model.
        CtripEventCenter.getInstance().register("CALL_PAY_EVENT_ID", "doPayOperation") { type: String?, jsonObject: JSONObject? ->
            PayLogUtil.payLogDevTrace("o_pay_wallet_accept_crn_callback", type)
            val runnable = Runnable {
                if ("doPayOperation" == type) {
                    val handleWalletBindCardPresenter = HandleWalletBindCardPresenter(getPayData().getPaymentCacheBean())
                    val walletBindCardModel = handleWalletBindCardPresenter.getWalletBindCardModel(jsonObject)
                    // Closes every half-screen fragment, then opens the card-bin flow with the
                    // card number from the message.
                    if (walletBindCardModel.cardOpration == 0) {
                        PayHalfFragmentUtil.removeHalfScreenAllFragment(getPayData().getFragmentActivity()?.supportFragmentManager)
                        PayLogUtil.payLogDevTrace("o_pay_wallet_crn_cardbin")
                        handleWalletBindCardPresenter.go2CardBin(getPayData(), attached, walletBindCardModel.cardNo)
                        return@Runnable
                    } else if (walletBindCardModel.cardOpration == 4) {//切卡
                        PayLogUtil.payLogDevTrace("o_pay_wallet_crn_back")
                        PayCardUtil.clearWalletBindCardModel(getPayData().getPaymentCacheBean())
                        //清理下单页选中卡信息
                        cacheBean?.selectPayInfo = cacheBean?.preSelectPayInfoModel
                        cacheBean?.cardViewPageModel?.selectCreditCard =
                                if (cacheBean?.selectPayInfo?.selectCardModel == null) null else cacheBean?.selectPayInfo?.selectCardModel?.clone_2()
                        cacheBean?.pageScene = 0
                    } else if (walletBindCardModel.cardOpration == 5) {
                        val delayRunnable = Runnable {
                            PayHalfFragmentUtil.removeHalfScreenAllFragment(getPayData().getFragmentActivity()?.supportFragmentManager)
                            mLargeRemittanceViewHolder?.selectLargeRemittanceType()
                            paySubmitButtonViewHolder?.submitPay()
                        }
			val currentFragmentActivity = CtripPayInit.getCurrentFragmentActivity()
                        // 当前页面正在关闭时延迟提交
                        if (currentFragmentActivity != null && currentFragmentActivity.isFinishing) {
                            ThreadUtils.postDelayed(delayRunnable, 200)
                        } else {
                            delayRunnable.run()
                        }
                        return@Runnable
                    } else if (walletBindCardModel.cardOpration == 1
                            || walletBindCardModel.cardOpration == 2) {
                        // With operation 1 and payConfirmAb "B", the wallet page is closed by an
                        // event and a half-screen PayBindCardFragment is shown. Every other 1 or 2
                        // message submits directly.
                        if (walletBindCardModel.cardOpration == 1 && "B" == walletBindCardModel.payConfirmAb) {
                            PayLogUtil.payLogDevTrace("o_pay_wallet_payConfirmAb_b")
                            CtripEventCenter.getInstance().sendMessage("closedWalletBindCard", null)
                            PayHalfFragmentUtil.removeHalfScreenAllFragment(getPayData().getFragmentActivity()?.supportFragmentManager)
                            cacheBean?.isJumpCRNBindCardPage = false
                            val fragment1 = PayBindCardFragment.newInstance(cacheBean, walletBindCardModel)
                            fragment1.setCallback { index: Int? ->
                                if (index == 0) {
                                    cacheBean?.selectPayInfo?.selectCardModel?.serverResponsedBindCardDataModel = ServerResponsedBindCardDataModel().apply {
                                        this.cardInfoId = walletBindCardModel.cardInfoId
                                    }
                                    WalletBindCardPayFaildPresenter(getPayData()).handle(-1, object : PayHttpCallback<UsedCardSecondResponseType> {
                                        override fun onSucceed(usedCardSecondResponseType: UsedCardSecondResponseType?) {
                                            if (PatchProxy.proxy(arrayOf(usedCardSecondResponseType), this, changeQuickRedirect, false, 20377, arrayOf(UsedCardSecondResponseType::class.java)).isSupported) {
                                                return
                                            }
                                            PayCardUtil.clearWalletBindCardModel(cacheBean)
                                        }

                                        override fun onFailed(error: CTHTTPError<*>?) {
                                            if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 20378, arrayOf(CTHTTPError::class.java)).isSupported) {
                                                return
                                            }
                                            //清理下单页选中卡信息
                                            cacheBean?.selectPayInfo = cacheBean?.preSelectPayInfoModel
                                            cacheBean?.cardViewPageModel?.selectCreditCard =
                                                    if (cacheBean?.selectPayInfo?.selectCardModel == null) null else cacheBean?.selectPayInfo?.selectCardModel?.clone_2()//根据新的数据模型重新设置卡
                                        }
                                    })
                                } else {
                                    PayLogUtil.payLogDevTrace("o_pay_wallet_crn_submit")
                                    WalletBindCardPaySubmitPresenter(getPayData(), walletBindCardModel, false, fragment1).submit()
                                }
                            }
                            PayHalfFragmentUtil.go2Fragment(true, fragmentActivity?.supportFragmentManager,
                                    fragment1, null)
                        } else {
                            PayHalfFragmentUtil.removeHalfScreenAllFragment(getPayData().getFragmentActivity()?.supportFragmentManager)
                            PayLogUtil.payLogDevTrace("o_pay_wallet_crn_submit")
                            WalletBindCardPaySubmitPresenter(getPayData(), walletBindCardModel).submit()
                        }
                        return@Runnable
                    } else if (walletBindCardModel.cardOpration != 6) {
                        PayCardUtil.clearWalletBindCardModel(cacheBean)
                    }
                }
            }
            ThreadUtils.runOnUiThread(runnable)
        }
    }

    /**
     * Besides releasing the invocation, it removes every observer from the shared
     * UpdateSelectPayDataObservable and clears it, including any not registered by this screen. It
     * also unregisters the wallet event handler.
     */
    override fun onDestroy() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20354, arrayOf()).isSupported) {
                return
            }
            super.onDestroy()
            payInvocation?.onDestroy()
            payInvocation = null
            UpdateSelectPayDataObservable.deleteObservers()
            UpdateSelectPayDataObservable.clear()
            CtripEventCenter.getInstance().unregister("CALL_PAY_EVENT_ID", "doPayOperation")
        }

    /**
     * The self pay type holder is resumed before the base class's onResume.
     */
    override fun onResume() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20352, arrayOf()).isSupported) {
                return
            }
            mSelfPayTypeViewHolder?.onResume()
            super.onResume()
        }

    /**
     * 刷新页面
     */
    fun reloadFragment() {
            // Has no effect unless the host activity is a CtripOrdinaryPayActivity.
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20340, arrayOf()).isSupported) {
                return
            }
            val fragment = fragmentActivity
            if (fragment is CtripOrdinaryPayActivity) {
                fragment.reloadOrdinaryPayActivity()
            }
        }

    /**
     * Does nothing without a cacheBean or while detached. Otherwise it builds the holders, then
     * adds a lifecycle observer that reports third-party pay results through thirdResultListener.
     * Each call adds another observer.
     */
    fun initView() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20336, arrayOf()).isSupported) {
                return
            }
            if (cacheBean == null || !isAttached) {
                return
            }
            initViewHolder()
            initInvocation()
            fragmentActivity?.lifecycle?.addObserver(PayThirdOrdinaryLifeObserver(fragmentActivity as? CtripPayBaseActivity, cacheBean, thirdResultListener));
            val recommendViewHolder = RecommendViewHolder(getPayData())
            // The recommendation view is placed as an extension of the submit button instead of in
            // a container.
            paySubmitButtonViewHolder?.addExtendView(recommendViewHolder.initView())
            observerHandle(recommendViewHolder, recommendViewHolder.getView())
        }

	override fun largeRemittanceViewHolder(): IPayBaseViewHolder? {
		return mLargeRemittanceViewHolder
	}

	override fun ordinaryGiftCardViewHolder(): OrdinaryGiftCardViewHolder? {
		return ordinaryGiftCardViewHolder
	}

	fun ordinaryOrderInfoViewHolder(): OrdinaryOrderInfoViewHolder? {
		return ordinaryOrderInfoViewHolder
	}

	override fun ordinaryPayNoticeViewHolder(): OrdinaryPayNoticeViewHolder? {
		return ordinaryPayNoticeViewHolder
	}

	override fun paySubmitButtonViewHolder(): PaySubmitButtonViewHolder? {
		return paySubmitButtonViewHolder
	}

	override fun payCtripPointViewHolder(): IPayBaseViewHolder? {
		return payCtripPointViewHolder
	}

	/**
	 * Created lazily on first request and then cached. The patch branch can return a different
	 * holder without caching it.
	 */
	override fun PayTypeCardOverdueViewHolder(): PayTypeCardOverdueViewHolder? {
		val result = PatchProxy.proxy(arrayOf(),this,changeQuickRedirect,false,20351, arrayOf())
		if (result.isSupported) {
			return result.result as PayTypeCardOverdueViewHolder?
		}
		if (payTypeCardOverdueViewHolder == null) {
			payTypeCardOverdueViewHolder = PayTypeCardOverdueViewHolder(getPayData())
		}
		return payTypeCardOverdueViewHolder
	}

	override fun payTakeSpendRecommendViewHolder(): IPayBaseViewHolder? {
		return takeSpendRecommendViewHolder
	}

	/**
	 * Returns whichever take-spend holder the latest rebuild created, or null when abTestInfo was
	 * missing.
	 */
	override fun payTakeSpendViewHolder(): IPayBaseViewHolder? {
            return payTakeSpendViewHolder
        }

    override fun selfPayTypeViewHolder(): SelfPayTypeViewHolder? {
		return mSelfPayTypeViewHolder
	}

	/**
	 * Read by every PatchProxy.proxy call in this class. While no patch sets it, each method runs
	 * its own body.
	 */
	companion object {
		@JvmStatic
		var changeQuickRedirect: ChangeQuickRedirect? = null
	}
}
