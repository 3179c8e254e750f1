/*
 * Shows a half-screen panel whose body is a CRN child fragment, loaded from an installment URL
 * built from the caller's url and the order's requestId. newInstance stores the title, url,
 * callbacks and order model in fields. onCreate registers two event-center handlers and logs the
 * page, initContentView inflates the layout and attaches the child fragment at a default height,
 * and initView sets the title. After that the CRN page drives the panel through events:
 * finishOnLayout animates the container to a reported height, and updateInstallmentInfo removes
 * the panel. Load errors and the displayed signal go to the caller's callbacks, and onDestroy
 * unregisters both event keys.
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
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayAnimationUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.paybase.utils.interfaces.IConversCrnExpandEventListener
import ctrip.android.pay.view.utils.PayReSubmitUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * 前置支付渠道选择页-分期框
 */
class PayFrontInstallMentFragment : PayBaseHalfScreenFragment(),
    IConversCrnExpandEventListener {

    /**
     * Shown as the panel title by initView; a null title becomes an empty string.
     */
    private var title: String? = null
    /**
     * Passed with the order's requestId to PayFrontUtil.getFrontInstallmentUrl to build the
     * address of the CRN page.
     */
    private var url: String? = null
    /**
     * Called from setReactViewDisplayedExpandEventListener; when it is null the signal is dropped.
     */
    private var mDisplayedListener: (() -> Unit)? = null
    private var mErrorListener: ((errCode: Int, message: String?) -> Unit)? = null
    /**
     * Container in the inflated layout that hosts the CRN child fragment; it is null until
     * initContentView assigns it.
     */
    private var crnView: FrameLayout? = null
    /**
     * Starting height in pixels, four times what dp2px gives for 60. It is both the first
     * container height and the start point of the expand animation.
     */
    private val defaultHeight = 4 * ViewUtil.dp2px(FoundationContextHolder.context, 60)
    /**
     * Supplies requestId for the URL and trace data for the page and close logs; null is passed
     * through.
     */
    private var orderCommModel: PayOrderCommModel? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun newInstance(
            title: String?,
            url: String?,
            displayedListener: (() -> Unit)?,
            errorListener: ((errCode: Int, message: String?) -> Unit)?,
            orderCommModel: PayOrderCommModel?
        ):
                PayFrontInstallMentFragment {
            // When PatchProxy reports the call as supported, its result is returned in place of a
            // new fragment; every method here begins with the same check.
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(title, url, displayedListener, errorListener, orderCommModel), this, changeQuickRedirect, false, 19254, arrayOf(String::class.java, String::class.java, Function0::class.java, Function2::class.java, PayOrderCommModel::class.java))
            if (result.isSupported) {
                return result.result as PayFrontInstallMentFragment
            }
            // The values go straight into fields, and onCreate, initContentView and initView read
            // them, so they must be set here before the fragment is shown.
            val fragment = PayFrontInstallMentFragment()
            fragment.title = title
            fragment.url = url
            fragment.mDisplayedListener = displayedListener
            fragment.mErrorListener = errorListener
            fragment.orderCommModel = orderCommModel
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 19239, arrayOf(Bundle::class.java)).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        // The handlers are registered before the content view exists, and they stay registered
        // until onDestroy removes the same two keys.
        initEventCenter()
        PayLogUtil.logPage(
            "c_pay_prepose_methodchoose",
            PayLogUtil.getTraceExt(orderCommModel),
            ViewUtil.findPageviewIdentify(this)
        )
    }

    override fun initParams() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19244, arrayOf()).isSupported) {
            return
        }
        // Sets the base-class flag mIsHaveBottom to false for this panel.
        mIsHaveBottom = false
    }

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19240, arrayOf())
        if (result.isSupported) {
            return result.result as View
        }
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.payv2_front_order_info_layout_v2, null)
        crnView = rootView.findViewById(R.id.payv2_rn_view)
        // The child fragment is attached before the default height is applied and before the root
        // view goes back to the base class.
        initCRNFragment()
        refreshCRNContentHeight(defaultHeight)
        return rootView
    }

    private fun initCRNFragment() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19241, arrayOf()).isSupported) {
            return
        }
        // If no CRN implementation is returned, no child fragment is added and the container stays
        // empty.
        CtripPayInit.getCrnBaseFragmentImpl(this)?.let {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            // commitNowAllowingStateLoss runs the transaction synchronously, so the child is in
            // payv2_rn_view at once, and the call does not throw if state was already saved.
            fragmentTransaction.add(
                R.id.payv2_rn_view,
                it.getCrnBaseFragment(
                    PayFrontUtil.getFrontInstallmentUrl(
                        url,
                        orderCommModel?.requestId
                    )
                ),
                it.getFragmentTag()
            ).commitNowAllowingStateLoss()
        }
    }

    private fun refreshCRNContentHeight(height: Int) {
        if (PatchProxy.proxy(arrayOf(height), this, changeQuickRedirect, false, 19242, arrayOf(Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        // Non-positive heights are ignored and the current layout height stays.
        if (height <= 0) return
        crnView?.let {
            // The cast requires the container to sit directly in a LinearLayout in the inflated
            // layout.
            val params = crnView?.layoutParams as LinearLayout.LayoutParams
            params.height = height
            // Reassigning the params makes the view lay itself out again with the new height.
            crnView?.layoutParams = params
        }
    }

    override fun initView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19243, arrayOf()).isSupported) {
            return
        }
        mRootView?.titleView?.apply {
            setTitle(this@PayFrontInstallMentFragment.title ?: "")
            setLineVisibility(View.GONE)
        }
    }

    private fun initEventCenter() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19246, arrayOf()).isSupported) {
            return
        }
        // The handler posts its work with ThreadUtils.runOnUiThread because the work resizes a
        // view.
        CtripEventCenter.getInstance().register(this, "finishOnLayout") { eventType, data ->
            ThreadUtils.runOnUiThread {
                if (eventType == "finishOnLayout") {
                    // The payload text, or dataEmpty when the payload is null, is used only for
                    // the trace log.
                    val rootViewEventType = data?.toString() ?: "dataEmpty"
                    PayLogUtil.payLogDevTrace(
                        "o_pay_front_crn_finishOnLayout",
                        rootViewEventType
                    )
                    // Any throw while reading the payload or animating is caught and ignored, and
                    // the container stays as it was.
                    try {
                        val height = data?.optInt("height")
                        // Stops on a missing or non-positive height. Elvis binds tighter than <=,
                        // so this reads (height ?: 0) <= 0.
                        if (height ?: 0 <= 0) return@runOnUiThread
                        // Animates from defaultHeight to the reported height in dp, capped at 500.
                        // For example, a payload height of 320 targets dp2px(320), and one of 800
                        // targets dp2px(500).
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
        CtripEventCenter.getInstance().register(this, "updateInstallmentInfo") { eventType, data ->
            ThreadUtils.runOnUiThread {
                if (eventType == "updateInstallmentInfo") {
                    val rootViewEventType = data?.toString() ?: "dataEmpty"
                    PayLogUtil.payLogDevTrace(
                        "o_pay_front_crn_updateInstallmentInfo_close",
                        rootViewEventType
                    )
                    // Removes the panel through PayHalfFragmentUtil with this fragment's
                    // fragmentManager, skipping the close log and goBack that clickCloseIcon
                    // performs.
                    PayHalfFragmentUtil.removeFragment(fragmentManager, this@PayFrontInstallMentFragment)
                }
            }
        }
    }

    override fun clickCloseIcon() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19245, arrayOf()).isSupported) {
            return
        }
        // Logs the close and calls PayReSubmitUtil.goBack before the base class handles the close.
        PayLogUtil.logTrace("c_pay_prepose_methodchoose_close", PayLogUtil.getTraceExt(orderCommModel))
        PayReSubmitUtil.goBack(this@PayFrontInstallMentFragment)
        super.clickCloseIcon()
    }

    override fun setOnErrorExpandEventListener(errorCallCode: Int, errorCallMessage: String?) {
        if (PatchProxy.proxy(arrayOf(errorCallCode, errorCallMessage), this, changeQuickRedirect, false, 19248, arrayOf(Int::class.javaPrimitiveType, String::class.java)).isSupported) {
            return
        }
        // Forwards CRN load errors to the caller; with no listener the error is dropped.
        mErrorListener?.invoke(errorCallCode, errorCallMessage)
    }

    override fun setReactViewDisplayedExpandEventListener() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19249, arrayOf()).isSupported) {
            return
        }
        // Tells the caller, if a callback was given, that the React view is displayed.
        mDisplayedListener?.invoke()
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19247, arrayOf()).isSupported) {
            return
        }
        super.onDestroy()
        // Both keys registered in initEventCenter are removed, so the event center no longer calls
        // into this fragment.
        CtripEventCenter.getInstance().unregister(this, "finishOnLayout")
        CtripEventCenter.getInstance().unregister(this, "updateInstallmentInfo")
    }
}
