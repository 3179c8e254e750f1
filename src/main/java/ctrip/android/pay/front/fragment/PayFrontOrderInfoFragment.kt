/*
 * Shows a half-screen order-detail panel whose body is a CRN child fragment, loaded from a URL
 * built from the order's requestId and orderId. getInstance stores the order model. onCreate
 * registers an updateHeight handler and logs the page, initContentView inflates the layout and
 * attaches the child fragment at a default height, and initView sets a fixed title. When the CRN
 * page posts updateHeight, the container animates from the default height to the reported one,
 * capped at 500 dp. CRN load errors are only written to the log, and onDestroy unregisters the
 * handler.
 */
package ctrip.android.pay.front.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayAnimationUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.paybase.utils.interfaces.IConversCrnExpandEventListener
import ctrip.android.pay.view.utils.PayReSubmitUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * 前置支付订单详情页
 */
class PayFrontOrderInfoFragment : PayBaseHalfScreenFragment(),
    IConversCrnExpandEventListener {

    /**
     * Supplies requestId and orderId for the detail URL and trace data for the page and close
     * logs. It may be null, and both ids are then passed as null.
     */
    private var orderInfo: PayOrderCommModel? = null
    /**
     * Host container for the CRN child fragment; initContentView sets it.
     */
    private var crnView: FrameLayout? = null
    /**
     * Starting height in pixels, four times dp2px of 60. It is both the initial container height
     * and the start of the expand animation.
     */
    private val defaultHeight = 4 * ViewUtil.dp2px(FoundationContextHolder.context, 60)

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun getInstance(orderInfo: PayOrderCommModel?):
                PayFrontOrderInfoFragment {
            // A supported PatchProxy result replaces the normal creation; each method here begins
            // with the same check.
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(orderInfo), this, changeQuickRedirect, false, 19267, arrayOf(PayOrderCommModel::class.java))
            if (result.isSupported) {
                return result.result as PayFrontOrderInfoFragment
            }
            val fragment = PayFrontOrderInfoFragment()
            // The model is kept only in a field that onCreate, initContentView and clickCloseIcon
            // read, so it must be set before the fragment is shown.
            fragment.orderInfo = orderInfo
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 19255, arrayOf(Bundle::class.java)).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        // The handler stays registered until onDestroy removes the updateHeight key.
        initEventCenter()
        PayLogUtil.logPage(
            "c_pay_prepose_detail",
            PayLogUtil.getTraceExt(orderInfo),
            ViewUtil.findPageviewIdentify(this)
        )
    }

    override fun initParams() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19260, arrayOf()).isSupported) {
            return
        }
        // Sets the base-class flag mIsHaveBottom to false for this panel.
        mIsHaveBottom = false
    }

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19256, arrayOf())
        if (result.isSupported) {
            return result.result as View
        }
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.payv2_front_order_info_layout_v2, null)
        crnView = rootView.findViewById(R.id.payv2_rn_view)
        // The child fragment is attached before the default height is applied and the root view is
        // returned.
        initCRNFragment()
        refreshCRNContentHeight(defaultHeight)
        return rootView
    }

    private fun initCRNFragment() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19257, arrayOf()).isSupported) {
            return
        }
        // If no CRN implementation is returned, nothing is added and the container stays empty.
        CtripPayInit.getCrnBaseFragmentImpl(this)?.let {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            // orderId is turned into a string, or null when missing. commitNowAllowingStateLoss
            // attaches the child synchronously and does not throw after state is saved.
            fragmentTransaction.add(
                R.id.payv2_rn_view,
                it.getCrnBaseFragment(
                    PayFrontUtil.getFrontOrderDetailUrl(
                        orderInfo?.requestId,
                        orderInfo?.orderId?.toString()
                    )
                ),
                it.getFragmentTag()
            ).commitNowAllowingStateLoss()
        }
    }

    private fun refreshCRNContentHeight(height: Int) {
        if (PatchProxy.proxy(arrayOf(height), this, changeQuickRedirect, false, 19258, arrayOf(Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        // Non-positive heights leave the layout unchanged.
        if (height <= 0) return
        crnView?.let {
            // The cast requires the container to sit in a LinearLayout.
            val params = crnView?.layoutParams as LinearLayout.LayoutParams
            params.height = height
            crnView?.layoutParams = params
        }
    }

    override fun initView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19259, arrayOf()).isSupported) {
            return
        }
        mRootView?.titleView?.apply {
            setTitle("订单详情")
            setLineVisibility(View.GONE)
        }
    }

    private fun initEventCenter() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19261, arrayOf()).isSupported) {
            return
        }
        // Work is posted with ThreadUtils.runOnUiThread because it resizes a view.
        CtripEventCenter.getInstance().register(this, "updateHeight") { eventType, data ->
            ThreadUtils.runOnUiThread {
                if (eventType == "updateHeight") {
                    val rootViewEventType = data?.toString() ?: "dataEmpty"
                    PayLogUtil.payLogDevTrace(
                        "o_pay_front_crn_updateHeight",
                        rootViewEventType
                    )
                    // Any throw while reading the payload or animating is caught and ignored, and
                    // the container stays as it was.
                    try {
                        val height = data?.optInt("height")
                        // Stops on a missing or non-positive height; this reads as (height ?: 0)
                        // <= 0.
                        if (height ?: 0 <= 0) return@runOnUiThread
                        // Targets the reported dp height capped at 500, starting from
                        // defaultHeight. For example, 200 animates to dp2px(200) and 900 to
                        // dp2px(500).
                        PayAnimationUtil.expandAnimation(
                            crnView, defaultHeight, ViewUtil.dp2px(
                                FoundationContextHolder.context,
                                if ((height ?: 0) > 500) 500 else (height ?: 0)
                            )
                        )
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    override fun clickCloseIcon() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19263, arrayOf()).isSupported) {
            return
        }
        // Logs the close, then calls PayReSubmitUtil.goBack before the base class closes the
        // panel.
        PayLogUtil.logTrace("c_pay_prepose_detail_back", PayLogUtil.getTraceExt(orderInfo))
        PayReSubmitUtil.goBack(this@PayFrontOrderInfoFragment)
        super.clickCloseIcon()
    }

    override fun setOnErrorExpandEventListener(errorCallCode: Int, errorCallMessage: String?) {
        if (PatchProxy.proxy(arrayOf(errorCallCode, errorCallMessage), this, changeQuickRedirect, false, 19264, arrayOf(Int::class.javaPrimitiveType, String::class.java)).isSupported) {
            return
        }
        // Load errors are only logged here; no caller is notified.
        LogUtil.e(
            "PayFrontOrderInfoFragment",
            "loading RNContainer onErrorBrokeCallback:${errorCallCode},${errorCallMessage}"
        )
    }

    /**
     * Does nothing when the React view reports that it is displayed.
     */
    override fun setReactViewDisplayedExpandEventListener() {
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19262, arrayOf()).isSupported) {
            return
        }
        super.onDestroy()
        // Removes the only key registered in initEventCenter, so the event center stops calling
        // this fragment.
        CtripEventCenter.getInstance().unregister(this, "updateHeight")
    }
}
