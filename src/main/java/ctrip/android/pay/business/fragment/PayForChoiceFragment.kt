/*
 * A half-screen guide fragment whose title and content picture depend on the type passed to
 * newInstance. The user's choice is reported through OperationCallback. newInstance stores the
 * type and callback, and the fragment base class then calls initParams, initView and
 * initContentView to build the page. Each onStart passes the content view to the presenter and the
 * callback to the view, so setPresenter must be called before the fragment starts. showProgress
 * and dismissProgress spin a RotateActor beside the positive button and set the root view's
 * loading flag.
 */
package ctrip.android.pay.business.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ctrip.android.pay.business.R
import ctrip.android.pay.business.anim.RotateActor
import ctrip.android.pay.business.anim.ViewActor
import ctrip.android.pay.business.presenter.PayForChoicePresenter
import ctrip.android.pay.business.view.PayForChioceView
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.foundation.imm.CtripInputMethodManager

/**
 * 引导开通密码支付或指纹支付的半屏页面
 */
class PayForChoiceFragment : PayBaseHalfScreenFragment(), LoadingProgressListener {

    /**
     * Set only by newInstance. The value 1 (OPEN_PASSWORD_GUIDE) selects the password title, and
     * any other value selects the fingerprint title. 0 also skips the focus and keyboard step in
     * onResume.
     */
    private var mType = 0
    private var operationCallback: OperationCallback? = null
    private var rootView: PayForChioceView? = null
    private val actor: ViewActor = RotateActor()

    private var mPresenter: PayForChoicePresenter? = null

    fun setPresenter(presenter: PayForChoicePresenter) {
        mPresenter = presenter
    }

    override fun initParams() {
        mIsHaveBottom = false
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        // For example, newInstance(OPEN_CARD_TYPE, cb) gives mType 2, which is not 1, so the page
        // shows the fingerprint title.
        val title = if (mType == OPEN_PASSWORD_GUIDE)
            getString(R.string.pay_open_password_for_payment)
        else
            getString(R.string.pay_open_fingerprint_to_payment)
        mRootView?.titleView?.apply {
            setTitle(title)
            setBackSvgShow(View.INVISIBLE)
            setCloseSvgVisibility(View.INVISIBLE)
        }
    }

    override fun initContentView(): View {
        // rootView is created only here, and onStart and showProgress reach it through safe calls,
        // so before this runs they leave the content view untouched.
        rootView = PayForChioceView(context!!)
        rootView?.setDsecriptionImg(mType)
        return rootView as PayForChioceView
    }

    override fun clickCloseIcon() {
        super.clickCloseIcon()
        mPresenter?.logOnClose()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so after the fragment returns from the background the
        // presenter and the view are wired again to the same instances.
        rootView?.let {
            mPresenter?.setIView(it)
            it.operationCallback = operationCallback
        }
    }

    override fun dismissProgress() {
        actor.end()
        mRootView?.isLoading = false
    }

    override fun showProgress() {
        // The actor is attached once and reused on later calls. The positive button's parent must
        // be a ViewGroup, or the cast throws.
        if (!actor.isAttached()) {
            actor.attach(rootView?.positiveButton?.parent as ViewGroup)
        }
        actor.start()
        mRootView?.isLoading = true
    }

    override fun onResume() {
        super.onResume()
        mPresenter?.logOnShow()
        // 手动获取焦点并隐藏软键盘
        if (isVisible && mType != 0) {
            // After a 300 ms delay the root view takes focus and the soft keyboard is hidden.
            mRootView?.postDelayed(Runnable {
                mRootView?.requestFocus()
                activity?.let { CtripInputMethodManager.hideSoftInput(it) }
            }, 300)

        }
    }

    companion object {
        fun newInstance(type: Int, operationCallback: OperationCallback): PayForChoiceFragment {
            val fragment = PayForChoiceFragment()
            fragment.mType = type
            fragment.operationCallback = operationCallback
            return fragment
        }

        val OPEN_PASSWORD_GUIDE = 1

        /** The guide shown when a card is opened for pay; it shows the open-card picture. */
        const val OPEN_CARD_TYPE = 2
    }

    interface OperationCallback {
        // 确定点击，设置完便返回这里
        fun onSuccess(payForChoiceFragment: Fragment?)

        //关闭后回调
        fun onCancel(payForChoiceFragment: Fragment?)
    }
}
