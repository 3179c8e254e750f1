/*
 * Hosts the ordinary cashier page. onCreateView inflates the layout, hands its container, scroll
 * view and header to an OrdinaryPayManager, builds the top title bar and appends the manager's
 * submit button. onActivityCreated then fetches or builds the order's extra summary, and the
 * result arrives in onOrderExtendResponse, which refreshes the manager's view holders. The
 * soft-keyboard mode is forced hidden at view creation and re-chosen on each back-stack change
 * from the fragment on top. Scrolling toggles summaryIsShown, whose setter restyles the title bar
 * and divider, and onDestroy tears down the manager, the stored order summary and the scroll
 * listener.
 */
package ctrip.android.pay.view.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.fragment.PayBankHelpHalfFragment
import ctrip.android.pay.business.bankcard.fragment.PayBillAddressFragment
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.business.bankcard.fragment.PayCertificationSelectFragemnt
import ctrip.android.pay.business.bankcard.utils.SoftHideKeyBoardUtil
import ctrip.android.pay.business.fragment.DescriptionFragment
import ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.manager.OrdinaryPayManager
import ctrip.android.pay.presenter.GoToCardBinPresenter
import ctrip.android.pay.presenter.OrderDetailPresenter
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.listener.IOrderExtendResultListener
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView
import ctrip.android.pay.view.viewholder.PayTopTitleViewHolder
import ctrip.android.pay.widget.PayLinearLayout
import ctrip.business.CtripBusinessBean
import ctrip.foundation.imm.CtripInputMethodManager

/**
 * Back presses reach this page through IOnKeyBackEvent, and the order-extension result comes back
 * through IOrderExtendResultListener.
 */
class OrdinaryPayFragment : PayBaseFragment(), IOnKeyBackEvent, IOrderExtendResultListener {
    private var mOrderDetailPresenter: OrderDetailPresenter? = null
    private var mGoToCardBinPresenter: GoToCardBinPresenter? = null
    /**
     * Created in onCreateView and set to null in onDestroy; every use goes through a safe call, so
     * calls outside that window do nothing.
     */
    private var ordinaryPayManager: OrdinaryPayManager? = null
    private var mPayTypeContentScrollView: PayTypeContentScrollView? = null
    private var titleDivideView: View? = null

    private var topTitleViewHolder: PayTopTitleViewHolder? = null


    override fun getTagName(): String {
        return "OrdinaryPayFragment"
    }

    private fun createPresenter() {
        mOrderDetailPresenter = OrderDetailPresenter()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 创建Presenter
        createPresenter()

        // 请求附加信息
        if (mCacheBean == null) return
        val orderInfoViewModel = mCacheBean.orderInfoModel
        // Without order info, or with an order id of 0, no summary is requested or built.
        if (orderInfoViewModel == null || orderInfoViewModel.payOrderCommModel.orderId == 0L) return

        // With a pay result, the presenter fetches the extension with this fragment as listener.
        // Without one, a non-empty orderSummary refreshes the views at once, using an empty bean.
        // Otherwise the presenter parses the description title into a summary, but only when that
        // title is non-empty.
        if (mCacheBean.payResultModel != null) {
            mOrderDetailPresenter?.sendGetOrderExtend(mCacheBean, this)
        } else {
            if (!TextUtils.isEmpty(mCacheBean.orderSummary)) {
                onOrderExtendResponse(CtripBusinessBean())
            } else {
                val descTemp = mCacheBean.payOrderAdditionalInfoModel?.descriptionTitle
                if (!TextUtils.isEmpty(descTemp)) {
                    mOrderDetailPresenter?.parserPayOrderInfo2Summary(mCacheBean, this)
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page log is written before the cache check, so it fires even when mCacheBean is
        // null, with null trace data.
        PayLogUtil.logPage("pay_main_newedition", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel), ViewUtil.findPageviewIdentify(this))
        // A missing or invalid cache is logged and the keyboard reset below is skipped.
        if(mCacheBean == null || mCacheBean.isInvailed) {
            PayUbtLogUtil.payLogPage("widget_pay_main", "mCacheBean is null", ViewUtil.findPageviewIdentify(this));
            return
        }
        if(PayABTest.isKeyBoardB){
            SoftHideKeyBoardUtil.clear()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 初始化软键盘模式
        initSoftInputMode()

        // Inflated without a parent; the submit button is later added after the inflated children.
        val rootView = inflater.inflate(R.layout.payv2_ordinary_layout, null) as PayLinearLayout
        // The !! asserts that all three views exist in the layout; a missing id throws here.
        ordinaryPayManager = OrdinaryPayManager(
            mCacheBean,
            activity,
            rootView.findViewById<LinearLayout>(R.id.payv2_ordinary_container)!!,
            rootView.findViewById<PayTypeContentScrollView>(R.id.payv2_creditcard_scroll_new)!!,
            rootView.findViewById<LinearLayout>(R.id.payv2_ordinary_head)!!
        )
        initTopView(rootView)
        val paySubmitButtonViewHolder = ordinaryPayManager?.paySubmitButtonViewHolder()?.getView()
        if (paySubmitButtonViewHolder != null) {
            rootView.addView(paySubmitButtonViewHolder)
        }
        return rootView
    }

    // 动态设置软键盘模式
    private fun handleFragmentStackChange(fragment: Fragment?, defaultMode: Int) {
        // This page and the listed half-screen fragments hide the keyboard. Gift card and card bin
        // pages use ADJUST_RESIZE. Any other fragment, or null when no fragment matches the tag,
        // restores the recorded default mode.
        if (fragment is OrdinaryPayFragment
            || fragment is PayPhoneSetAndVerifyFragment
            || fragment is RichVerifyHalfFragment
            || fragment is DescriptionFragment
            || fragment is PayCardHalfFragment
            || fragment is PayBillAddressFragment
            || fragment is PayBankHelpHalfFragment
            || fragment is PayCertificationSelectFragemnt) {
            CtripInputMethodManager.hideSoftInput(this@OrdinaryPayFragment.activity)
            this@OrdinaryPayFragment.activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        } else if (fragment is GiftCardFragment || fragment is CardBinFragment) {
            this@OrdinaryPayFragment.activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } else {
            this@OrdinaryPayFragment.activity!!.window.setSoftInputMode(defaultMode)
        }
    }

    /**
     * 初始化软键盘模式
     */
    private fun initSoftInputMode() {
        // Without an activity there is no window, so no mode is set and no back-stack listener is
        // added.
        if (getActivity() == null) {
            return
        }
        // 记录默认模式
        val defaultSoftInputMode = activity!!.window.attributes.softInputMode
        // 设置当前模式为 STATE_ALWAYS_HIDDEN
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // 监听 BackStack 变化时覆盖软键盘模式
        fragmentManager!!.addOnBackStackChangedListener {
            // The top entry is read from the activity's manager, and its name is then looked up as
            // a fragment tag. With 3 entries, index 2 is read. An empty stack leaves the current
            // mode unchanged.
            if (activity != null && fragmentManager != null) {
                // 获取当前回退栈数量
                val backStackEntryCount = (activity as CtripBaseActivity).supportFragmentManager.backStackEntryCount
                if (backStackEntryCount < 1) {
                    return@addOnBackStackChangedListener
                }
                // 获取当前顶层 Fragment 的 tag
                val currentEntryName = (activity as CtripBaseActivity).supportFragmentManager.getBackStackEntryAt(backStackEntryCount - 1).name
                val currentFragment = fragmentManager!!.findFragmentByTag(currentEntryName)
                // 动态覆盖软键盘模式
                handleFragmentStackChange(currentFragment, defaultSoftInputMode)
            }
        }
    }

    private fun initTopView(rootView: View?) {
        // Falls back to a validity of 0 when there is no cache.
        val orderValidity = if (mCacheBean != null) mCacheBean.orderValidity else 0
        topTitleViewHolder = PayTopTitleViewHolder(
            context,
            lifecycle,
            orderValidity,
            true,
            rootView?.findViewById(R.id.payv2_type_title),
            mCacheBean != null && PayUtil.isBU_Hotel(mCacheBean.busType) && mCacheBean.isGurantee,
            mCacheBean?.textList,
            if (mCacheBean != null && mCacheBean.orderInfoModel != null) mCacheBean.orderInfoModel.payOrderCommModel else null,
            getPaymentTitle()
        )
        titleDivideView = rootView?.findViewById(R.id.payv2_title_divider)
        // Allocated once and reused by every scroll callback.
        val visibleRect = Rect()
        mPayTypeContentScrollView = rootView?.findViewById(R.id.payv2_creditcard_scroll_new)
        mPayTypeContentScrollView?.setOnScrollListener { _ ->
            // 附加信息可见状态与当前记录不一致时切换标题样式
            if (ordinaryPayManager?.ordinaryOrderInfoViewHolder()?.orderAdditionalInfoView?.getGlobalVisibleRect(visibleRect) != summaryIsShown) {
                summaryIsShown = !summaryIsShown
            }
        }
    }

    /**
     * true means the summary is visible: the title gets the f2f4f6 background and the divider is
     * hidden; false gives a white background and a visible divider. The initial true is stored
     * directly without running the setter.
     */
    var summaryIsShown = true
        set(value) {
            topTitleViewHolder?.getView()?.setBackgroundColor(PayResourcesUtil.getColor(if (value) R.color.pay_color_f2f4f6 else R.color.pay_color_ffffff))
            titleDivideView?.visibility = if (value) View.GONE else View.VISIBLE
            field = value
        }

    private fun getPaymentTitle(): String {
        // The compliance flag selects both the text-list key and the fallback string resource.
        return if (mCacheBean?.abTestInfo?.isTakeSpendCompliance() == true) {
            ViewUtil.checkString(mCacheBean?.getStringFromTextList("31000101-cashier-title"), PayResourcesUtil.getString(R.string.pay_title_safe_payment))
        } else {
            ViewUtil.checkString(mCacheBean?.getStringFromTextList("31000101-cashier-normal-title"), PayResourcesUtil.getString(R.string.pay_title_safe))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ordinaryPayManager?.onDestroy()
        ordinaryPayManager = null
        // Passes null when there is no order info.
        val orderCommModel = if (mCacheBean != null && mCacheBean.orderInfoModel != null) mCacheBean.orderInfoModel.payOrderCommModel else null
        PayTypeFragmentUtil.removeOrderSummaryInfo(orderCommModel)

        // Clears the scroll listener so the scroll view no longer calls into this destroyed
        // fragment.
        mPayTypeContentScrollView?.setOnScrollListener(null)
    }

    override fun onNewIntent() {
        super.onNewIntent()

    }

    override fun onOrderExtendResponse(response: CtripBusinessBean) {
        // The response body is not read, which is why onActivityCreated can pass an empty bean
        // just to trigger this refresh.
        ordinaryPayManager?.ordinaryOrderInfoViewHolder()?.setPayOrderAdditionalInfoView()
        ordinaryPayManager?.ordinaryPayNoticeViewHolder()?.refreshInstructionView()
    }

    override fun consumeKeyBackEvent(): Boolean {
        // Returning true marks every back press as handled here; what happens next is left to the
        // title bar's goBack.
        topTitleViewHolder?.goBack(mCacheBean, this)
        return true
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume to the manager, if it still exists.
        ordinaryPayManager?.onResume()
    }


}
