/*
 * A base fragment for half-screen payment panels. Subclasses supply the content through
 * initContentView, and onCreateView wraps it in a PayHalfScreenView whose title, bottom button and
 * sizes come from the mutable fields, so those fields must be set before the view is built. An
 * IPayUIInit chosen in onCreate handles the entry animation, sizing, hiding and back navigation;
 * when it is null, the plain fragment behaviour is used. The close icon either shows a retain
 * alert or removes the home half-screen fragment, while showPayLoading and hidePayLoading swap the
 * bottom button text for a loading animation and later restore it.
 */
package ctrip.android.pay.business.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.RelativeLayout

import ctrip.android.basebusiness.pageid.UbtPage
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.ivew.IUiTemplate
import ctrip.android.pay.business.fragment.view.IPayUIInit
import ctrip.android.pay.business.fragment.view.PayHalfScreenInit
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.base.component.CtripServiceFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent

abstract class PayBaseHalfScreenFragment : CtripServiceFragment(), IOnKeyBackEvent, IUiTemplate {
    var btnType = 0
    var mBottomLayoutParams: RelativeLayout.LayoutParams? = null
    /**
     * The dialog text and positive button text that showPayRetainAlert reads, so subclasses can
     * change the retain alert wording.
     */
    var mDialogContextResId: Int = R.string.pay_alert_pay_again
    var mInstallmentDescView: View? = null
    private var mIPayUIInit: IPayUIInit? = null
    var mIsDirectClose = false
    var mIsHaveBottom = true
    var mIsHaveTitle = true
    var mIsLoading = false
    var mIsRetainAlert = false
    var isInputView = false

    var mNoticeView: View? = null
    var mFromHeight = 0
    var mParentView: ViewGroup? = null
    var mPositiveTxtResId: Int = R.string.pay_fast_continue_pay

    var mRootView: PayHalfScreenView? = null
    var mWindowIsNeedWhiteColor = false

    // 窗口总高度
    var windowHeight = 0
    var mBottomText: String = PayResourcesUtil.getString(R.string.pay_riskctrl_confirm)
    var mBottomOriginalStr: CharSequence? = ""
    var mBottomTopMarginDPId = R.dimen.DP_25
    /**
     * The default content height is 450dp converted to pixels, e.g. 1350px at density 3;
     * subclasses can change it through setContentHeight or by overriding getContentHeight.
     */
    var mContentHeight = ViewUtil.dp2px(450f).toInt()
    var uiType = ""
    var isHomeFragment = false
    var bottomViewLoadingText = ""
    var mShowNotice: Boolean? = false
    var mIsOverScreenWidth: Boolean? = false
    var mShowInstallmentDesc: Boolean? = false
    /**
     * True only when a positive fromHeight came through the arguments and differs from the content
     * height. For example, 600 against 450 gives true, while a missing value of 0 gives false. The
     * result is handed to the IPayUIInit in onViewCreated and goBack.
     */
    private fun checkHeight(): Boolean {
        return mFromHeight > 0 && mFromHeight != getContentHeight()
    }

    /**
     * Reuses the IPayUIInit held by the content fragment of the home half-screen fragment, so
     * panels opened over it share that instance. Returns null for the home fragment itself and
     * when no home fragment is found.
     */
    private val homePayUIInit: IPayUIInit?
        get() {
            if (isHomeFragment) return null
            val halfHomeFragment =
                PayHalfFragmentUtil.getHalfHomeFragment(activity?.supportFragmentManager)
            return if (halfHomeFragment != null) {
                (halfHomeFragment as PayHomeHalfScreenFragment).mContentFragment?.getPayUIInit()
            } else {
                null
            }
        }

    /**
     * FULL_PAGE gives no UI init, so animation, sizing and goBack fall back to the superclass.
     * Otherwise the home fragment's init is reused, or a new PayHalfScreenInit is created.
     */
    open fun getPayUIInit(): IPayUIInit? {
        if (uiType == "FULL_PAGE") {
            return null
        }
        val homePayUIInit = homePayUIInit
        return homePayUIInit ?: PayHalfScreenInit()
    }

    /**
     * Zero unless overridden; passed to the UI init in onCreateView as the maximum half-screen
     * height.
     */
    open val payMaxHalfScreenViewHeight: Int
        get() = 0

    /**
     * The back arrow goes through the overridable clickKeyBack and the close icon through
     * clickCloseIcon.
     */
    private fun initListener() {
        mRootView?.titleView?.setBackSvgClickListener {
            this@PayBaseHalfScreenFragment.clickKeyBack()
        }?.setCloseSvgClickListener {
            this@PayBaseHalfScreenFragment.clickCloseIcon()
        }
    }

    open fun getContentTopMargin(): Int {
        return 0
    }

    /**
     * Content item 总高度
     */
    open fun getContentHeight(): Int = mContentHeight

    fun setContentHeight(contentHeight: Int) {
        mContentHeight = contentHeight
    }

    open fun initParams() {}

    /**
     * initData runs first so a subclass can set uiType or isHomeFragment, which getPayUIInit
     * reads. mIPayUIInit must be assigned here, before onCreateAnimation and onCreateView use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(savedInstanceState)
        mIPayUIInit = getPayUIInit()
    }

    /**
     * The superclass result is discarded; with no UI init this returns null, leaving the
     * transition to the framework.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        super.onCreateAnimation(transit, enter, nextAnim)
        return mIPayUIInit?.onCreateAnimation(
            activity,
            mParentView,
            mRootView,
            transit,
            enter,
            nextAnim
        )
    }

    override fun initData(savedInstanceState: Bundle?) {}
    /**
     * The order matters: fromHeight is read, then initPresenter and initParams let subclasses
     * adjust fields, because their values are copied into PayHalfScreenView when it is
     * constructed. The context!! throws if the fragment is detached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bundle = arguments
        if (bundle != null) {
            mFromHeight = bundle.getInt("fromHeight", 0)
        }
        initPresenter()
        initParams()
        val view = initContentView()
        // A null mIsOverScreenWidth is passed as true, while the default false is passed as false.
        mRootView = PayHalfScreenView(
            context!!,
            view,
            mIsHaveTitle,
            mIsHaveBottom,
            mBottomText,
            mBottomTopMarginDPId,
            btnType,
            mBottomLayoutParams,
            getContentHeight(),
            isInputView,
            windowHeight,
            mShowNotice,
            mNoticeView,
            if (mIsOverScreenWidth != null) mIsOverScreenWidth!! else true,
            mInstallmentDescView
        )
        // Null when there is no activity or when the found view is absent, which makes the later
        // UI init calls receive null.
        mParentView =
            if (activity != null) activity!!.findViewById<View>(R.id.pay_half_screen_content_parent) as ViewGroup? else null
        mIPayUIInit?.onCreateView(
            mParentView,
            mRootView,
            getContentHeight(),
            windowHeight,
            payMaxHalfScreenViewHeight
        )
        return mRootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mIPayUIInit?.onHiddenChanged(mRootView, hidden)
    }

    override fun initPresenter() {}
    abstract fun initContentView(): View
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        initTitle()
        initView()
        // Without a parent container, the UI init's onViewCreated step is skipped entirely.
        val parentView = mParentView ?: return
        mIPayUIInit?.onViewCreated(parentView, checkHeight(), getContentHeight(), mFromHeight)
    }

    private fun initTitle() {
        // A home panel outside FULL_PAGE hides the back arrow; every other panel hides the close
        // icon instead.
        if (isHomeFragment && uiType != "FULL_PAGE") { // 主页面
            mRootView?.titleView?.setBackSvgShow(View.INVISIBLE)
        } else { // 支付弹窗
            mRootView?.titleView?.setCloseSvgVisibility(View.INVISIBLE)
        }
    }

    override fun consumeKeyBackEvent(): Boolean {
        return true
    }

    override fun getUbtPageType(): UbtPage.UbtPageType {
        return UbtPage.UbtPageType.VIEW
    }

    open fun clickKeyBack() {
        goBack()
    }

    /**
     * With a UI init, the real pop is handed over as a callback, so it happens only when the UI
     * init invokes it.
     */
    override fun goBack() {
        val iPayUIInit = mIPayUIInit
        if (iPayUIInit == null) {
            super.goBack()
        } else {
            iPayUIInit.goBack(mParentView, mRootView, checkHeight(), getContentHeight(), mFromHeight) {
                super.goBack()
            }
        }
    }

    /**
     * Looks up the home half-screen fragment by its class-name tag and does nothing if it is
     * absent or of another type.
     */
    private fun removeHalfFragment() {
        val targetFragment =
            fragmentManager?.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
        (targetFragment as? PayHomeHalfScreenFragment)?.removeFragment()
    }

    open fun removeAllFragment() {
        removeHalfFragment()
    }

    /**
     * When mIsRetainAlert is set, a confirm dialog appears instead of closing at once.
     */
    open fun clickCloseIcon() {
        if (mIsRetainAlert) {
            showPayRetainAlert()
        } else {
            removeHalfFragment()
        }
    }

    /**
     * The current button text is saved before the loading text replaces it, so hidePayLoading can
     * restore it.
     */
    open fun showPayLoading() {
        // 底部按钮
        mIsLoading = true
        val payPriceView = mRootView?.bottomView
        val txPriceTag = payPriceView?.textView
        mBottomOriginalStr = txPriceTag?.text
        mRootView?.bottomView?.textView?.text = bottomViewLoadingText
        mRootView?.isLoading = mIsLoading
        mRootView?.bottomView?.showPayInfoLoadingViewAndStartAnim()
    }

    /**
     * Acts only after showPayLoading; a null or blank saved text leaves the loading text showing.
     */
    open fun hidePayLoading() {
        if (mIsLoading) {
            mIsLoading = false
            mRootView?.isLoading = mIsLoading
            mRootView?.bottomView?.hidePayInfoLoadingViewAndStopAnim()
            if (mBottomOriginalStr?.isNotBlank() == true) {
                mRootView?.bottomView?.textView?.text = mBottomOriginalStr
            }
        }
    }

    fun showHookIcon() {
        mRootView?.bottomView?.showPayHookIconAndStartAnim()
    }

    /**
     * Null until the root view and its bottom view exist; the setter likewise does nothing before
     * then.
     */
    val paySuccessCallBack: CtripDialogHandleEvent?
        get() = mRootView?.bottomView?.hookIconCallBack

    fun setPaySuccessCallBack(callBack: CtripDialogHandleEvent?) {
        mRootView?.bottomView?.hookIconCallBack = callBack
    }

    /**
     * Stored in the arguments, creating the bundle if needed, because onCreateView reads it from
     * there; it must be called before the view is created.
     */
    fun setFromHeight(fromheight: Int) {
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.putInt("fromHeight", fromheight)
    }

    /**
     * Forwarded to the home half-screen fragment found by tag; nothing happens if it is absent.
     */
    fun setResetParentViewCallBack(callBack: CtripDialogHandleEvent?) {
        val targetFragment =
            fragmentManager?.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
        (targetFragment as? PayHomeHalfScreenFragment)?.setRestParentViewCallback(callBack)
    }

    val payRootView: PayHalfScreenView?
        get() = mRootView

    open fun customTag(): String? {
        return null
    }

    /**
     * The home half fragment is hidden while the dialog shows. The first callback shows it again,
     * and the second calls removeAllFragment, which subclasses may override to remove more.
     */
    fun showPayRetainAlert() {
        PayHalfFragmentUtil.hideHalfHomeFragment(fragmentManager)
        AlertUtils.showExcute(this, "", getString(mDialogContextResId), getString(
            mPositiveTxtResId
        ), getString(R.string.pay_gave_up), "DIALOG_TAG_PAY_RETAIN_ALERT", false, false, {
            PayHalfFragmentUtil.showHalfHomeFragment(fragmentManager)
        }) {
            removeAllFragment()
        }
    }
}
