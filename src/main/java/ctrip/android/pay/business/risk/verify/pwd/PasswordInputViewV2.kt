/*
 * Shows a password entry screen built from a hidden edit text driven by a custom numeric keyboard
 * and a row of circle views that mirror how many digits have been typed. A text watcher on the
 * hidden field fills the circles, clears the error line and, once the input reaches the maximum
 * length, hands the whole string to the completion callback. A wrong-password message shows a
 * toast, shakes the circle row and empties the field shortly after, which resets the circles
 * through the same watcher. A loading overlay with an endlessly spinning icon is shown or hidden
 * on demand.
 */
package ctrip.android.pay.business.risk.verify.pwd

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.component.PayEditText
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.business.risk.verify.pwd.delegate.IPayPasswordViewDelegate
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.threadUtils.ThreadUtils

class PasswordInputViewV2 @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(mContext, attrs, defStyleAttr), IPayPasswordViewDelegate {

    /**
     * Sets both how many circles are built and the length that triggers the completion callback.
     * Circles are created once during construction, so changing this later would not add or remove
     * circles.
     */
    private var mNumberOfMax = 6
    private var mPasswordCompleteCallback: IPayContentCallback? = null

    private val mHidenEditText: PayEditText
            by PayButterKnife.bindView(this, R.id.pay_hiden_edit_text)
    private val mDescriptoin: TextView
            by PayButterKnife.bindView(this, R.id.pay_description_text)
    private val mErrorDescription: TextView
            by PayButterKnife.bindView(this, R.id.pay_error_description)
    private val mButtomButton: TextView
            by PayButterKnife.bindView(this, R.id.pay_bottom_function_text)
    private val pwdViews: LinearLayout
            by PayButterKnife.bindView(this, R.id.pay_password_views_container)
    private val mLoadingContent: LinearLayout
            by PayButterKnife.bindView(this, R.id.pay_loading_layout)
    private val mLoadingIcon: SVGImageView
            by PayButterKnife.bindView(this, R.id.pay_loading_progress_bar)
    var mBackClickListener: CtripDialogHandleEvent? = null
    private var mLoadingListener: LoadingProgressListener?= null
    var loadingText = "正在支付"
        private set

    init {
        // Inflation must run before the listener and circle setup, because every bound view is
        // looked up among the children this call adds.
        LayoutInflater.from(mContext).inflate(R.layout.pay_password_input_layout_2, this)
        initListener()
        initpwdViews()
        // Spins the loading icon one full turn per second with no end (a repeat count of -1
        // repeats forever). It starts at construction and keeps running whether or not the overlay
        // is visible.
        val animator = ObjectAnimator.ofFloat(mLoadingIcon, "rotation", 0f, 360f)
        animator.duration = 1000
        animator.interpolator = LinearInterpolator()
        animator.repeatCount = -1
        animator.start()
    }

    override fun getLoadingListener(): LoadingProgressListener? = mLoadingListener

    private fun initListener() {
        mHidenEditText.getmEditText().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Example: with six circles and three digits typed, circles 0 to 2 get the solid
                // drawable and circles 3 to 5 the hollow one.
                val childCount = pwdViews.childCount
                // 设置圆点
                for (i in 0 until childCount) {
                    val view = pwdViews.getChildAt(i)
                    view.setBackgroundResource(if (i < s.length) R.drawable.pay_circle_solid else R.drawable.pay_circle_hollow)
                }
                // 当 EditText 变化就去掉 error
                if (s.isNotEmpty()) mErrorDescription.text = ""
                // 当 EditText 够长就返回输入的内容
                if (s.length == mNumberOfMax) {
                    mPasswordCompleteCallback?.onCallback(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // Tapping the circle row brings the keyboard back after it has been dismissed.
        pwdViews.setOnClickListener {
            showKeyboard()
        }
        // Recomputed on every layout pass: a description that wraps is aligned to the start, while
        // a single line stays centered.
        mDescriptoin.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (mDescriptoin.lineCount > 1) mDescriptoin.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            else mDescriptoin.gravity = Gravity.CENTER
        }
    }

    private fun initpwdViews() {
        // Each circle is 18dp square with 12dp of space on its left and right.
        val params = LinearLayout.LayoutParams(mContext.resources.getDimension(R.dimen.DP_18).toInt(), mContext.resources.getDimension(R.dimen.DP_18).toInt())
        params.setMargins(mContext.resources.getDimension(R.dimen.DP_12).toInt(), 0, mContext.resources.getDimension(R.dimen.DP_12).toInt(), 0)
        for (i in 0 until mNumberOfMax) { // 循环构建 指定个数 的 View
            val view = View(mContext)
            view.setBackgroundResource(R.drawable.pay_circle_hollow)
            pwdViews.addView(view, params)
        }

        // Caps input at the circle count, so the text never grows past the point where the
        // completion check fires.
        mHidenEditText.setInputMaxLength(mNumberOfMax)
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).needShieldFocus = true
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).needPreventBack = true
        mHidenEditText.setCtripKeyboard(true, 1, null)
    }

    /**
     * 清除输错后显示的文字
     */
    fun clearErrorMsg() {
        mErrorDescription.text = ""
    }

    /**
     * 清空密码(仅清空输入框的内容，不包括错误信息)
     */
    override fun clearPassword() {
        // Clearing the field triggers the watcher, which turns every circle hollow. The error line
        // stays because the watcher only clears it when the text is not empty.
        mHidenEditText.getmEditText().text.clear()
    }

    /**
     * 隐藏键盘
     */
    override fun hideKeyboard() {
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).hideCustomerKeyboard()
    }

    /**
     * The keyboard is hidden at once and shown again 500 ms later on the UI thread, so it is
     * rebuilt for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        hideKeyboard()
        ThreadUtils.runOnUiThread({ showKeyboard() }, 500.toLong())
    }

    /**
     * 设置底部的文字
     */
    override fun setBottomText(text: CharSequence) {
        mButtomButton.text = text
    }

    /**
     * 设置描述信息
     */
    override fun setDescription(description: String) {
        mDescriptoin.text = description
    }

    /**
     * 设置描述信息可见
     */
    override fun setDescriptionShow(isShow: Boolean) {
        mDescriptoin.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    fun setKeyBoardEnabled(enable: Boolean) {
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).setKeyBoardEnable(enable)
    }

    fun setLoadingListener(loadingListener: LoadingProgressListener) {
        mLoadingListener = loadingListener
    }

    override fun setLoadingText(text: String) {
        loadingText = text
    }

    /**
     * 点击回退键后的回调
     */
    override fun setOnBackClickListener(listener: CtripDialogHandleEvent) {
        mBackClickListener = listener
    }

    fun setOnClickBottomButton(listener: View.OnClickListener) {
        with(PayViewUtil) { setExtendOnClickListener(mButtomButton, listener) }
    }

    fun setPasswordCompleteCallback(passwordCompleteCallback: IPayContentCallback) {
        mPasswordCompleteCallback = passwordCompleteCallback
    }

    /**
     * 输错密码后的提示，且输错后要清空密码框
     */
    override fun showErrorMessage(errorMessage: String, toast: Boolean) {
        CommonUtil.showToast(errorMessage)
        // Moves the circle row up to 20px sideways over 300 ms. The cycle interpolator makes it
        // swing back and forth twice, which gives the shake.
        val animation = TranslateAnimation(0f, 20f, 0f, 0f)
        animation.duration = 300
        animation.interpolator = CycleInterpolator(2f)
        pwdViews.startAnimation(animation)
        // Clearing waits 400 ms, so the typed circles stay visible until the 300 ms shake has
        // ended. Setting empty text then resets the circles through the watcher.
        mHidenEditText.postDelayed({ mHidenEditText.getmEditText().setText("") }, 400L)
    }

    /**
     * 展示键盘
     */
    override fun showKeyboard() {
        mHidenEditText.getmEditText().requestFocus()
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).setHapticFeedback(true)
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).showCtripKeyboard()
    }

    /**
     * Makes the loading overlay visible over the input.
     */
    fun startLoading() {
        mLoadingContent.visibility = View.VISIBLE
    }

    fun stopLoading() {
        // GONE also takes the overlay out of the layout, so it occupies no space until it is shown
        // again.
        mLoadingContent.visibility = View.GONE
    }
}
