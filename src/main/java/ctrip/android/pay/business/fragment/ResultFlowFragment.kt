/*
 * A half-screen result page that shows a result type, a title, a subtitle and one confirm button,
 * and then reports success to the caller. A PayResultPresenter is attached in initPresenter and
 * draws into the view that getContentView returns. initView sets the button and starts a timer. A
 * tap on the button or the timer expiring calls onSuccess, and a tap cancels the timer first.
 * flowType chooses the button label and the log keys. onDestroy clears the timer and detaches the
 * presenter.
 */
package ctrip.android.pay.business.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import ctrip.android.pay.business.R
import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.business.iview.IPayResultView
import ctrip.android.pay.business.presenter.PayResultPresenter
import ctrip.android.pay.business.view.PayResultView
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayLogUtil

/**
 * 半屏结果页（操作流），展示结果并在延时后自动回调
 */
class ResultFlowFragment : PayBaseHalfScreenFragment(), IPayResultView {

    private var presenter: PayResultPresenter? = null
    private var resultType = 0
    private var title : CharSequence? = null
    private var subTitle : CharSequence? = null
    private var resultView :PayResultView? = null
    private var callback :PayForChoiceFragment.OperationCallback? = null
    /**
     * With flowType 1 the page shows the fast-pay confirm label and logs
     * c_pay_guide_success_confirm, and any other value uses the fingerprint-complete label.
     * onResume instead checks for 0, so flowType 2 gets the fingerprint label but logs the
     * pay_guide_success page.
     */
    private var flowType = 0
    private var traceModel :LogTraceViewModel? = null
    private var handler : Handler? = null
    /**
     * A null value here falls back to 1500 ms when the timer is posted.
     */
    private var delayMillis : Long? = 1500

    companion object {
        /**
         * remind becomes the title, which initView reads with !!, so it must be set through this
         * factory before the view is built.
         */
        fun newInstance(flowType: Int, resultType: Int, remind: CharSequence, subTitle: CharSequence? = null, callback: PayForChoiceFragment.OperationCallback?, delayMillis : Long? = 1500):ResultFlowFragment {
            val fragment = ResultFlowFragment()
            fragment.flowType = flowType
            fragment.resultType = resultType
            fragment.title = remind
            fragment.subTitle = subTitle
            fragment.callback = callback
            fragment.delayMillis = delayMillis
            return fragment
        }
    }

    override fun initContentView(): View {
        resultView = PayResultView(context!!)
        return resultView as PayResultView
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initPresenter() {
        presenter = PayResultPresenter()
        presenter?.attachView(this)
    }

    override fun initView() {
        mRootView?.bottomView?.visibility = View.GONE
        presenter?.apply {
            setResultType(resultType)
            setTitle(title!!)
            setSubTitle(subTitle)
            // Here the label is chosen by flowType, and the listener logs only when a trace model
            // was set.
            setPositiveButton(if (flowType==1) ctrip.android.pay.foundation.util.getString(R.string.confirm_fast_pay) else ctrip.android.pay.foundation.util.getString(R.string.pay_finger_open_btn_complete_content), View.OnClickListener {
                traceModel?.let {
                    PayLogUtil.payLogAction(if (flowType == 1) "c_pay_guide_success_confirm" else "c_pay_bioinformatics_guide_second_confirm", it)
                }
                // Removing all pending messages first keeps the auto-dismiss timer from calling
                // onSuccess a second time after the tap.
                this@ResultFlowFragment.handler?.removeCallbacksAndMessages(null)
                callback?.onSuccess(this@ResultFlowFragment)
            })
        }

        //自动消失
        handler = Handler()
        // This timer calls onSuccess unless the button was tapped first. With the default delay
        // it fires after 1.5 s on the Looper of the thread that ran initView.
        handler?.postDelayed(Runnable {
            callback?.onSuccess(this@ResultFlowFragment)
        }, delayMillis ?: 1500)
    }

    override fun initParams() {
        super.initParams()
        // Hides the title bar and sets the bottom area's top margin to zero.
        mIsHaveTitle = false
        mBottomTopMarginDPId = R.dimen.dimen_0dp
    }

    override fun getContentView(): PayResultView {
        return resultView as PayResultView
    }

    override fun getBottomView(): PayBottomView {
        // This fails with a NullPointerException if it is called before the base class creates
        // mRootView.
        return mRootView!!.bottomView as PayBottomView
    }

    /**
     * Without a trace model, neither the button tap nor onResume writes any log.
     */
    fun setTraceModel(traceModel: LogTraceViewModel){
        this.traceModel = traceModel
    }

    override fun onResume() {
        super.onResume()
        if (isVisible){
            traceModel?.let {
                if (flowType == 0){
                    PayLogTraceUtil.logPage(it, "pay_bioinformatics_guide", null)
                }else{
                    PayLogTraceUtil.logPage(it, "pay_guide_success", null)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This clears the pending auto-dismiss, so the callback is not invoked after the fragment
        // is destroyed. The presenter is then detached and dropped.
        handler?.removeCallbacksAndMessages(null)
        presenter?.detachView()
        presenter = null
    }

}
