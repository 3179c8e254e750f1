/*
 * Hosts a half-screen page that collects either a phone number or an SMS code, with the layout
 * chosen by the viewType given to newInstance. newInstance stores the presenter, type and keyboard
 * flag. initContentView builds the SecondaryVerifyInputView, onViewCreated configures it and
 * attaches the presenter, and onDestroyView detaches it. The presenter drives the page through the
 * loading methods, which share mLoading and the root view's loading flag through theSameOnLoading.
 * Closing by icon, back key or remove hides the keyboard first and, in keyboard mode, closes 300
 * ms later; most methods return PatchProxy's result instead of running their body when that result
 * is supported.
 */
package ctrip.android.pay.business.risk.verify.sms

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.R
import ctrip.android.pay.business.anim.FullRotateActor
import ctrip.android.pay.business.bankcard.fragment.PayBaseInputHalfFragment
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.business.utils.PayUIUtils
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.foundation.imm.CtripInputMethodManager
import ctrip.foundation.util.threadUtils.ThreadUtils

class RichVerifyHalfFragment : PayBaseInputHalfFragment(), IMultiVerifyView,
    LoadingProgressListener {
    /**
     * Set only by newInstance. When true, the input view is built in keyboard mode, the height
     * comes from the half-screen maximum and closing waits 300 ms. When false, the keyboard is
     * shown after a 1000 ms delay and its key input follows mLoading.
     */
    private var keyboard = false

    private var mPresenter: CommonPresenter<IMultiVerifyView>? = null
    /**
     * Holds one of the INPUT_STYLE_* values and picks the layout in constructRichVerifyView and
     * the tag in getTagName. If it is left at 0, no branch matches, so the view stays as built and
     * the base tag is used.
     */
    private var mType = 0
    /**
     * Assigned in initContentView. Any method that reads it before then throws, because it is
     * lateinit.
     */
    private lateinit var mContentView: SecondaryVerifyInputView
    /**
     * Rotating indicator attached to flSmsView in initView, then started and stopped by
     * smsLoading.
     */
    private val mSmsActor = FullRotateActor()
    /**
     * Last loading state from theSameOnLoading, so onResume and onHiddenChanged turn number-key
     * input back on only when nothing is loading.
     */
    private var mLoading = false
    /**
     * Gets onResult(1) when the page is closed by the close icon or the back key.
     */
    private var mCallback: RichVerificationCallback? = null
    /**
     * Once true, every posted showKeyboard task skips the show, so a page that is about to close
     * does not bring the keyboard back.
     */
    var willClose = false
    
    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null


        /**
         * Fields are set directly on the new instance. A fragment made with the plain constructor
         * keeps a null presenter, type 0 and keyboard false.
         */
        @JvmStatic
        fun newInstance(
            presenter: CommonPresenter<IMultiVerifyView>?,
            viewType: Int,
            keyboard: Boolean = false
        ): RichVerifyHalfFragment {
            val result = PatchProxy.proxy(
                arrayOf<Any?>(presenter, viewType, keyboard),
                this,
                changeQuickRedirect,
                false,
                15040,
                arrayOf(
                    CommonPresenter::class.java,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType
                )
            )
            // When PatchProxy supports the call, its result is returned as the fragment and none
            // of the fields below are set.
            if (result.isSupported) {
                return result.result as RichVerifyHalfFragment
            }
            val richVerifyHalfFragment = RichVerifyHalfFragment()
            richVerifyHalfFragment.mPresenter = presenter
            richVerifyHalfFragment.mType = viewType
            richVerifyHalfFragment.keyboard = keyboard
            return richVerifyHalfFragment
        }


        /**
         * getTagName returns this for INPUT_STYLE_PHONE; the two constants after it match the SMS
         * and risk SMS styles.
         */
        const val TAG_PHONE_PAGE =
            "ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment.phone"

        const val TAG_SMS_PAGE =
            "ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment.sms"

        const val TAG_SMS_RISK_PAGE =
            "ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment.riscksms"


        /**
         * 手机号输入页
         */
        const val INPUT_STYLE_PHONE = 1

        /**
         * 短信输入页
         */
        const val INPUT_STYLE_SMS_CODE = 2

        /**
         * 短信风控输入页
         */
        const val INPUT_STYLE_SMS_RISK_CODE = 3
    }

    /**
     * Runs from onViewCreated, after the content view exists. The phone style hides the OK button,
     * statement, lost-SMS link and spinner row. Both SMS styles use the SMS_CODE input style, so
     * the risk page differs only in its tag; they show the OK button and keep it in sync with the
     * input.
     */
    private fun constructRichVerifyView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15009, arrayOf()).isSupported) {
            return
        }
        when (mType) {
            INPUT_STYLE_PHONE -> {
                // 手机号输入页
                mContentView.tvOk?.visibility = View.GONE

                // 更正为手机号码输入模式
                mContentView.setInputStyle(INPUT_STYLE_PHONE)

                // 手机号输入页不需要免责声明和遗失密码模块
                mContentView.tvStatement?.visibility = View.GONE
                mContentView.payTvLossSms?.visibility = View.GONE
                // Hides the parent of flSmsView, not flSmsView itself, so the whole row around the
                // spinner disappears; the cast expects that parent to be a ViewGroup.
                mContentView.flSmsView?.parent?.let {
                    (it as ViewGroup).visibility = View.GONE
                }
            }

            INPUT_STYLE_SMS_CODE, INPUT_STYLE_SMS_RISK_CODE -> {
                // 更正为短信码输入模式
                mContentView.setInputStyle(INPUT_STYLE_SMS_CODE)

                // 短信码输入页声明区域最小高度48dp
                (mContentView.tvStatement?.parent as? View)?.minimumHeight =
                    PayViewUtil.dip2Pixel(48)

                mContentView.tvOk?.visibility = View.VISIBLE

                mContentView.setOnInputChangedListener(object :
                    SecondaryVerifyInputView.OnInputChangedListener {
                    override fun onChanged(isCompleted: Boolean, content: String?) {
                        if (PatchProxy.proxy(
                                arrayOf<Any?>(isCompleted, content),
                                this,
                                changeQuickRedirect,
                                false,
                                15042,
                                arrayOf(Boolean::class.java, String::class.java)
                            ).isSupported
                        ) {
                            return
                        }
                        // The current input is kept as the OK button's tag, where a click handler
                        // can read the code. The button is enabled only when the view reports the
                        // input as complete.
                        mContentView.tvOk?.tag = content
                        mContentView.tvOk?.isEnabled = isCompleted
                    }
                })
            }
        }
    }

    override fun callback(): RichVerificationCallback? {
        return mCallback
    }


    /**
     * 点击关闭
     */
    override fun clickCloseIcon() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15016, arrayOf()).isSupported) {
            return
        }
        // In keyboard mode the keyboard is hidden first, and 300 ms later the callback and the
        // base close run on the UI thread. Otherwise the page closes at once and the callback
        // fires with 1 afterwards.
        if (this@RichVerifyHalfFragment.keyboard) {
            mContentView.hideKeyboard()
            mContentView.postDelayed({
                ThreadUtils.runOnUiThread {
                    mCallback?.onResult(1)
                    super.clickCloseIcon()
                }
            }, 300)
        } else {
            super.clickCloseIcon()
            mCallback?.onResult(1)
        }
    }

    /**
     * 物理返回键关闭
     */
    override fun clickKeyBack() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15017, arrayOf()).isSupported) {
            return
        }
        // Same flow as clickCloseIcon, except that the base back-key handling runs instead of the
        // base close.
        if (this@RichVerifyHalfFragment.keyboard) {
            mContentView.hideKeyboard()
            mContentView.postDelayed({
                ThreadUtils.runOnUiThread {
                    mCallback?.onResult(1)
                    super.clickKeyBack()
                }
            }, 300)
        } else {
            super.clickKeyBack()
            mCallback?.onResult(1)
        }
    }

    /**
     * Used for the verifying step, and also reached through showProgress and dismissProgress.
     * Besides the shared loading state, it hides the spinner view and shows the verifying text
     * while loading, and clears the text when done.
     */
    override fun commonLoading(isLoading: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(isLoading),
                this,
                changeQuickRedirect,
                false,
                15014,
                arrayOf(Boolean::class.java)
            ).isSupported
        ) {
            return
        }
        theSameOnLoading(isLoading)
        mContentView.flSmsView.visibility = if (isLoading) View.GONE else View.VISIBLE
        mContentView.tvRemind.text = if (isLoading) {
            getString(R.string.pay_foundation_verifying)
        } else ""
    }

    override fun getContentHeight(): Int {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15006, arrayOf())
        if (result.isSupported) {
            return result.result as Int
        }
        // Keyboard mode sizes the page from the activity's maximum half-screen content height.
        // Otherwise a fixed 450 dp is converted to pixels.
        val height = if (keyboard) {
            PayUIUtils.calculateHalfScreenViewHeight(
                PayUIUtils.getHalfScreenContentViewMaxHeight(
                    activity
                )
            )
        } else {
            ViewUtil.dp2px(450.0F)
        }
        return height
    }


    override fun getContentView(): SecondaryVerifyInputView {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15010, arrayOf())
        if (result.isSupported) {
            return result.result as SecondaryVerifyInputView
        }
        return mContentView
    }

    override fun getFragment(): RichVerifyHalfFragment {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15039, arrayOf())
        if (result.isSupported) {
            return result.result as RichVerifyHalfFragment
        }
        return this
    }

    fun getPresenter(): CommonPresenter<*>? {
        return mPresenter
    }

    override fun getRootView(): PayHalfScreenView? {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15011, arrayOf())
        if (result.isSupported) {
            return result.result as PayHalfScreenView?
        }
        return mRootView
    }

    override fun getTagName(): String {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15024, arrayOf())
        if (result.isSupported) {
            return result.result as String
        }
        // Types outside the three styles, including the default 0, fall back to the base tag.
        return when (mType) {
            INPUT_STYLE_PHONE -> TAG_PHONE_PAGE
            INPUT_STYLE_SMS_CODE -> TAG_SMS_PAGE
            INPUT_STYLE_SMS_RISK_CODE -> TAG_SMS_RISK_PAGE
            else -> super.getTagName()
        }
    }

    override fun initContentView(): View {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15005, arrayOf())
        if (result.isSupported) {
            return result.result as View
        }
        // The keyboard flag is passed into the view so it builds the matching input. context!!
        // throws if the fragment has no context when this runs.
        mContentView = SecondaryVerifyInputView(context!!, null, 0, keyboard)
        return mContentView
    }



    override fun initView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15007, arrayOf()).isSupported) {
            return
        }
        // Records a different trace event for each keyboard mode.
        if (keyboard) {
            PayLogUtil.payLogDevTrace("o_pay_keyboard_b")
        } else {
            PayLogUtil.payLogDevTrace("o_pay_keyboard_a")
        }
        // The root view's bottom area is hidden for every input style.
        mRootView?.bottomView?.visibility = View.GONE
        // Posting waits until the view has been laid out before showing the keyboard, and
        // willClose can still cancel the show.
        mContentView.post {
            if (!willClose) {
                mContentView.showKeyboard()
            }
        }

        mSmsActor.setRotateSvg(
            R.raw.pay_take_spend_stage_loading,
            Color.parseColor("#FF999999")
        )
        // The spinner draws into flSmsView, the same view that commonLoading hides and that
        // constructRichVerifyView hides by its parent on the phone page.
        mSmsActor.attach(mContentView.flSmsView)
    }

    /**
     * Updates only the shared loading state; unlike smsLoading and commonLoading, it changes no
     * text or spinner.
     */
    override fun modifyPhoneLoading(isLoading: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(isLoading),
                this,
                changeQuickRedirect,
                false,
                15013,
                arrayOf(Boolean::class.java)
            ).isSupported
        ) {
            return
        }
        theSameOnLoading(isLoading)
    }


    override fun onDestroyView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15021, arrayOf()).isSupported) {
            return
        }
        // Only the SMS styles hide the keyboard here; the phone page skips this explicit hide.
        if (mType != INPUT_STYLE_PHONE) {
            mContentView.hideKeyboard()
        }
        super.onDestroyView()
        // After the base teardown, a posted task clears focus and hides the system soft input only
        // if the focused view sits directly inside a SecondaryVerifyInputView. Focus elsewhere in
        // the activity is left alone.
        ThreadUtils.post {
            val activity = activity
            activity?.let {
                it.currentFocus?.let { view ->
                    if (view.parent is SecondaryVerifyInputView) {
                        view.clearFocus()
                        CtripInputMethodManager.hideSoftInput(activity)
                    }
                }
            }
        }
        // Pairs with attachView in onViewCreated.
        mPresenter?.detachView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(hidden),
                this,
                changeQuickRedirect,
                false,
                15020,
                arrayOf(Boolean::class.java)
            ).isSupported
        ) {
            return
        }

        super.onHiddenChanged(hidden)
        // When the page is shown again, the keyboard is shown after layout unless willClose is
        // set. In non-keyboard mode, key input is enabled again only if mLoading is false.
        if (!hidden) {
            mContentView.post {
                if (!willClose) {
                    mContentView.showKeyboard()
                }
            }
            if (!this@RichVerifyHalfFragment.keyboard) {
                (mContentView.inputAgency as? PayNumberKeyboardEditText)?.setKeyBoardEnable(!mLoading)
            }
        } else {
            // When hidden, the keyboard is hidden in a posted task so it runs after the current UI
            // pass.
            mContentView.post { mContentView.hideKeyboard() }
        }
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15019, arrayOf()).isSupported) {
            return
        }
        super.onResume()
        // The outer post checks isHidden after layout, so a hidden page does not show a keyboard.
        // Only non-keyboard mode shows it here, in a second post that also reapplies the enabled
        // state from mLoading.
        mContentView.post {
            if (isHidden) return@post
            if (!this@RichVerifyHalfFragment.keyboard) {
                mContentView.post {
                    if (!willClose) {
                        mContentView.showKeyboard()
                        (mContentView.inputAgency as? PayNumberKeyboardEditText)?.setKeyBoardEnable(
                            !mLoading
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf(view, savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                15008,
                arrayOf(View::class.java, Bundle::class.java)
            ).isSupported
        ) {
            return
        }
        super.onViewCreated(view, savedInstanceState)
        // Configures the view for mType before attaching the presenter. In non-keyboard mode the
        // keyboard is shown 1000 ms later, unless willClose is true by then.
        constructRichVerifyView()
        mPresenter?.attachView(this)
        if (!this.keyboard) {
            mContentView.postDelayed({
                if (!willClose) {
                    mContentView.showKeyboard()
                }
            }, 1000)
        }

    }

    /**
     * With goBack true, only this fragment is removed through PayHalfFragmentUtil; with false, the
     * base close runs. Neither path calls mCallback. In keyboard mode both wait 300 ms after the
     * keyboard is hidden.
     */
    override fun remove(goBack: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(goBack),
                this,
                changeQuickRedirect,
                false,
                15018,
                arrayOf(Boolean::class.java)
            ).isSupported
        ) {
            return
        }
        mContentView.hideKeyboard()
        if (this.keyboard) {
            mContentView.postDelayed({
                if (goBack) {
                    PayHalfFragmentUtil.removeFragment(fragmentManager, this)
                } else {
                    super.clickCloseIcon()
                }
            }, 300)
        } else {
            if (goBack) {
                PayHalfFragmentUtil.removeFragment(fragmentManager, this)
            } else {
                super.clickCloseIcon()
            }
        }
    }

    /**
     * Install before the user can close the page; otherwise close and back events call nothing.
     */
    fun setCallback(callback: RichVerificationCallback?) {
        mCallback = callback
    }

    override fun showProgress() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15023, arrayOf()).isSupported) {
            return
        }
        commonLoading(true)
    }

    override fun smsLoading(isLoading: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(isLoading),
                this,
                changeQuickRedirect,
                false,
                15012,
                arrayOf(Boolean::class.java)
            ).isSupported
        ) {
            return
        }
        // While fetching, the rotating actor runs and the remind text shows the fetching message.
        // When fetching ends, the actor stops and the text is cleared, and unlike commonLoading,
        // flSmsView stays visible.
        theSameOnLoading(isLoading)

        if (isLoading) {
            mSmsActor.start()
            mContentView.tvRemind.text = getString(R.string.pay_foundation_fetching)
        } else {
            mSmsActor.end()
            mContentView.tvRemind.text = ""
        }
    }

    override fun dismissProgress() {

        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15022, arrayOf()).isSupported) {
            return
        }
        commonLoading(false)
    }

    /**
     * 一些通用的方法
     */
    private fun theSameOnLoading(isLoading: Boolean) {
        // Shared by the three loading methods. It records the state in mLoading and the root view,
        // and in non-keyboard mode posts a keyboard show that blocks key input while loading. For
        // example, smsLoading(true) sets both flags to true and shows the keyboard with keys
        // disabled; smsLoading(false) enables them again.
        if (PatchProxy.proxy(
                arrayOf<Any?>(isLoading),
                this,
                changeQuickRedirect,
                false,
                15015,
                arrayOf(Boolean::class.java)
            ).isSupported
        ) {
            return
        }
        mLoading = isLoading
        mRootView?.isLoading = isLoading
        // Keyboard mode leaves the keyboard as it is; only the number-key edit text has its input
        // toggled.
        if (!this@RichVerifyHalfFragment.keyboard) {
            mContentView.post {
                if (!willClose) {
                    mContentView.showKeyboard()
                    (mContentView.inputAgency as? PayNumberKeyboardEditText)?.setKeyBoardEnable(
                        !isLoading
                    )
                }
            }
        }
    }
}
