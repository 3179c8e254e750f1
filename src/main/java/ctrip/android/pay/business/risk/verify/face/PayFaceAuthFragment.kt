/*
 * Half-screen fragment that invites the user to start face recognition and relays the outcome to a
 * caller-supplied IPayFaceAuthView. newInstance copies its arguments into public fields.
 * initPresenter builds a PayFaceAuthPresenter, passing this fragment, only when logModel is set,
 * and the button click hands realSource to that presenter and starts liveness checking. The
 * fragment's own progress and result callbacks spin an animation on the button's parent, lock the
 * dialog, close the page and forward results to the target. Most methods first offer themselves to
 * a Robust patch and return early if one handles the call.
 */
package ctrip.android.pay.business.risk.verify.face

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.business.R
import ctrip.android.pay.business.anim.RotateActor
import ctrip.android.pay.business.anim.ViewActor
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * 面部识别半屏页
 */
open class PayFaceAuthFragment : PayBaseHalfScreenFragment(), LoadingProgressListener, IPayFaceAuthView {

    companion object {
        @kotlin.jvm.JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null

        /**
         * JvmOverloads gives Java callers overloads for the trailing defaults. A null traceTag
         * falls back to the fixed tag. bgColor 0 keeps the layout's own background.
         */
        @JvmOverloads
        fun newInstance(payToken: String?, logtraceModel: LogTraceViewModel, authResultView: IPayFaceAuthView, failedCloseAll: Boolean = true, traceTag: String? = null, bgColor: Int = 0): PayFaceAuthFragment {
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(payToken, logtraceModel, authResultView, failedCloseAll, traceTag, bgColor), this, changeQuickRedirect, false, 14931, arrayOf<Class<*>>(java.lang.String::class.java, LogTraceViewModel::class.java, IPayFaceAuthView::class.java, java.lang.Boolean.TYPE, java.lang.String::class.java, java.lang.Integer.TYPE))
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as PayFaceAuthFragment
            }
            val fragment = PayFaceAuthFragment()
            fragment.payToken = payToken
            fragment.logModel = logtraceModel
            fragment.targetFaceView = authResultView
            fragment.traceTag = traceTag ?: "o_pay_face_regonizer"
            fragment.bgColor = bgColor
            fragment.isCloseAll = failedCloseAll
            return fragment
        }
    }

    /**
     * Handed to the presenter as given and may be null.
     */
    var payToken: String? = null
    var logModel: LogTraceViewModel? = null
    /**
     * Final receiver of results. This fragment also implements IPayFaceAuthView, so it sits
     * between the presenter and this target.
     */
    var targetFaceView: IPayFaceAuthView? = null
    // 管理的presenter
    var payFaceAuthPresenter: PayFaceAuthPresenter? = null
    /**
     * Nothing here sets this. The click handler copies its current value to the presenter on every
     * click.
     */
    var realSource: String? = null
    // 立即识别组件
    var continueBtn: View? = null
    // 立即识别组件的动画控制器
    private val actor: ViewActor = RotateActor()
    /**
     * Serves as the page id for logging through pageID(). It stays empty unless set.
     */
    var traceTag: String = ""
        set(value) {
            if (com.meituan.robust.PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 14918, arrayOf(java.lang.String::class.java)).isSupported) {
                return
            }
            field = value
        }
    /**
     * 0 means "not set": initContentView only overrides the background for non-zero values, so a
     * fully transparent colour (0x00000000) cannot be chosen.
     */
    var bgColor = 0
    /**
     * Makes closeAll() close the whole half-screen flow instead of possibly stepping back one
     * page.
     */
    var isCloseAll: Boolean = true

    /**
     * continueBtn must have a ViewGroup parent, because showProgress attaches the rotating
     * animation to that parent.
     */
    override fun initContentView(): View {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 14919, arrayOf<Class<*>>())
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as View
        }
        // 根布局。
        val rootView = LayoutInflater.from(context).inflate(R.layout.pay_layout_face_auth, null)
        // 绑定按钮
        continueBtn = rootView.findViewById(R.id.pay_for_face_positive_btn)
        continueBtn?.let {
            it.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId())
        }
        continueBtn?.setOnClickListener(callClick)
        if (bgColor != 0) {
            rootView.setBackgroundColor(bgColor)
        }
        return rootView
    }

    /**
     * mIsHaveBottom is cleared after super.initParams(), so the base class's default cannot
     * overwrite it.
     */
    override fun initParams() {
        if (PatchProxy.isSupport(arrayOfNulls(0), this, changeQuickRedirect, false, 14921, arrayOf<Class<*>>())) {
            com.meituan.robust.PatchProxy.accessDispatchVoid(arrayOfNulls(0), this, changeQuickRedirect, false, 14921, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        super.initParams()
        mIsHaveBottom = false
    }

    override fun initPresenter() {
        if (PatchProxy.isSupport(arrayOfNulls(0), this, changeQuickRedirect, false, 14922, arrayOf<Class<*>>())) {
            com.meituan.robust.PatchProxy.accessDispatchVoid(arrayOfNulls(0), this, changeQuickRedirect, false, 14922, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // Without logModel no presenter exists, and callClick also returns early in that case, so
        // the button does nothing.
        logModel?.let {
            payFaceAuthPresenter = PayFaceAuthPresenter(payToken, it, this)
        }
    }

    override fun initView() {
        if (PatchProxy.isSupport(arrayOfNulls(0), this, changeQuickRedirect, false, 14923, arrayOf<Class<*>>())) {
            com.meituan.robust.PatchProxy.accessDispatchVoid(arrayOfNulls(0), this, changeQuickRedirect, false, 14923, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // Only the close icon is shown. The back icon is INVISIBLE, so it keeps its space, while
        // the divider line is GONE.
        mRootView?.titleView?.let {
            it.setCloseSvgVisibility(View.VISIBLE)
            it.setBackSvgShow(View.INVISIBLE)
            it.setLineVisibility(View.GONE)
        }
    }

    /**
     * 圈圈动起来
     */
    override fun showProgress() {
        if (PatchProxy.isSupport(arrayOfNulls(0), this, changeQuickRedirect, false, 14924, arrayOf<Class<*>>())) {
            com.meituan.robust.PatchProxy.accessDispatchVoid(arrayOfNulls(0), this, changeQuickRedirect, false, 14924, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // The actor is attached once, to the button's parent. The cast throws if continueBtn is
        // null or its parent is not a ViewGroup. Later calls restart the same actor without
        // reattaching.
        if (!actor.isAttached) {
            actor.attach((continueBtn?.parent as ViewGroup))
        }
        actor.start()
        // 等于禁用按钮，点击对话框关闭事件
        mRootView?.isLoading = true
    }

    /**
     * Stops the animation but leaves the actor attached for the next showProgress.
     */
    override fun dismissProgress() {
        if (PatchProxy.isSupport(arrayOfNulls(0), this, changeQuickRedirect, false, 14925, arrayOf<Class<*>>())) {
            com.meituan.robust.PatchProxy.accessDispatchVoid(arrayOfNulls(0), this, changeQuickRedirect, false, 14925, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        actor.end()
        mRootView?.isLoading = false
    }

    /**
     * Tapping close counts as a cancel: the target hears isViewClose = true with no code before
     * the page closes.
     */
    override fun clickCloseIcon() {
        if (PatchProxy.isSupport(arrayOfNulls(0), this, changeQuickRedirect, false, 14926, arrayOf<Class<*>>())) {
            com.meituan.robust.PatchProxy.accessDispatchVoid(arrayOfNulls(0), this, changeQuickRedirect, false, 14926, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        targetFaceView?.faceAuthFailedOrCancel(true)
        closeAll()
    }

    /**
     * Property initializers run during construction, before the lifecycle calls initContentView,
     * so this listener is already non-null when it is set on the button.
     */
    private val callClick = View.OnClickListener {
        // 未获取到必要参数就别为难自己了
        if (logModel == null) {
            return@OnClickListener
        }
        // 进行一次面部识别相关确认流程，请求认证结果
        payFaceAuthPresenter?.setPayRealSource(realSource)
        payFaceAuthPresenter?.callLiveness()
    }

    /**
     * With isCloseAll true it uses the close-icon flow. Otherwise it uses the back-key flow when
     * there is no FragmentManager. With a manager, exactly two fragments use the close-icon flow
     * and any other count uses back-key. For example, with isCloseAll false and fragments [host,
     * this] the flow closes, while three fragments step back one page.
     */
    private fun closeAll() {
        if (PatchProxy.isSupport(arrayOfNulls(0), this, changeQuickRedirect, false, 14927, arrayOf<Class<*>>())) {
            com.meituan.robust.PatchProxy.accessDispatchVoid(arrayOfNulls(0), this, changeQuickRedirect, false, 14927, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // 关闭走一遍关闭流程
        if (isCloseAll) {
            // Calling super avoids re-entering this class's clickCloseIcon, which would notify the
            // target a second time.
            super.clickCloseIcon()
        } else {
            val parentFragmentManager = fragmentManager
            if (parentFragmentManager == null) {
                super.clickKeyBack()
            } else {
                val fragments = parentFragmentManager.fragments
                if (fragments != null && fragments.size == 2) {
                    super.clickCloseIcon()
                } else {
                    super.clickKeyBack()
                }
            }
        }
    }

    /**
     * 认证结果的回调
     */
    override fun faceAuthFailedOrCancel(isViewClose: Boolean, code: String?) {
        if (PatchProxy.isSupport(arrayOf(isViewClose, code), this, changeQuickRedirect, false, 14916, arrayOf(java.lang.Boolean.TYPE, java.lang.String::class.java))) {
            com.meituan.robust.PatchProxy.accessDispatchVoid(arrayOf(isViewClose, code), this, changeQuickRedirect, false, 14916, arrayOf(java.lang.Boolean.TYPE, java.lang.String::class.java), Void.TYPE)
            return
        }
        // Forwards the result without closing the page, so the target decides what happens next.
        targetFaceView?.faceAuthFailedOrCancel(isViewClose, code)
    }

    override fun faceAuthSuccess(authToken: String) {
        if (PatchProxy.isSupport(arrayOf(authToken), this, changeQuickRedirect, false, 14917, arrayOf(java.lang.String::class.java))) {
            com.meituan.robust.PatchProxy.accessDispatchVoid(arrayOf(authToken), this, changeQuickRedirect, false, 14917, arrayOf(java.lang.String::class.java), Void.TYPE)
            return
        }
        // The page is closed first. The token is posted to run later, so the target's success
        // handling happens after the close call returns.
        closeAll()
        ThreadUtils.post {
            targetFaceView?.faceAuthSuccess(authToken)
        }
    }


    /**
     * Returns the host activity, or null when the fragment is not attached. IPayFaceAuthView's
     * getActivity() is met by the inherited Fragment method.
     */
    fun getAuthActivity(): Activity? {
        if (PatchProxy.isSupport(arrayOfNulls(0), this, changeQuickRedirect, false, 14930, arrayOf<Class<*>>())) {
            return com.meituan.robust.PatchProxy.accessDispatch(arrayOfNulls(0), this, changeQuickRedirect, false, 14930, arrayOf<Class<*>>()) as Activity?
        }
        return super.getActivity()
    }

    /**
     * 记录页面
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (PatchProxy.isSupport(arrayOf(view, savedInstanceState), this, changeQuickRedirect, false, 14920, arrayOf(android.view.View::class.java, android.os.Bundle::class.java))) {
            com.meituan.robust.PatchProxy.accessDispatchVoid(arrayOf(view, savedInstanceState), this, changeQuickRedirect, false, 14920, arrayOf(android.view.View::class.java, android.os.Bundle::class.java), Void.TYPE)
            return
        }
        super.onViewCreated(view, savedInstanceState)
        // Logs the page view under pageID(), which subclasses may override. By default it is
        // traceTag.
        PayLogTraceUtil.logPage(logModel, pageID(), ViewUtil.findPageviewIdentify(this))
    }

    /**
     * Open and not routed through PatchProxy, so subclasses can supply their own page id.
     */
    open fun pageID(): String {
        return traceTag
    }
}
