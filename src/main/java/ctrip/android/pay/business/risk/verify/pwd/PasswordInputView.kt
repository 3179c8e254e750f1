/*
 * A RelativeLayout that collects a fixed-length numeric payment password through a hidden edit
 * field and shows one dot per digit. Construction inflates the layout, attaches the text watcher
 * and then builds the dots and caps the field at passwordLength, since the dots live in the
 * inflated container. Each text change repaints every dot, clears the error text when the input is
 * not empty, and passes the string to the completion callback once its length reaches
 * passwordLength. showErrorMessage shakes the dots and empties the input 400 ms later, which makes
 * every dot hollow again through the same watcher.
 */
package ctrip.android.pay.business.risk.verify.pwd

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.basebusiness.utils.ToastUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.component.PayEditText
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.business.risk.verify.pwd.delegate.IPayPasswordViewDelegate
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.setExtendOnClickListener
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.threadUtils.ThreadUtils

import kotterknife.bindView

/**
 * 支付密码输入视图
 */
class PasswordInputView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(mContext, attrs, defStyleAttr), IPayPasswordViewDelegate {
    
    // 基础UI组件
    private val mHidenEditText: PayEditText by bindView(R.id.pay_hiden_edit_text) // 隐藏的输入框
    private val mDescriptoin: TextView by bindView(R.id.pay_description_text) // 描述文本
    private val mErrorDescription: TextView by bindView(R.id.pay_error_description) // 错误描述文本
    private val mButtomButton: TextView by bindView(R.id.pay_bottom_function_text) // 底部按钮
    private val pwdViews: LinearLayout by bindView(R.id.pay_password_views_container) // 密码视图容器
    private val mLoadingContent: LinearLayout by bindView(R.id.pay_loading_layout) // 加载布局
    private val mLoadingIcon: SVGImageView by bindView(R.id.pay_loading_progress_bar) // 加载进度条
    
    // 加载进度监听器
    private var loadingListener: LoadingProgressListener? = null
    
    // 密码输入完成回调
    private var passwordCompleteCallback: IPayContentCallback? = null
    
    // 密码长度
    private var passwordLength = 6
    
    // 加载文本
    private var loadingText: String = "正在支付"
    
    init {
        // 先加载布局，确保setupPasswordViews中使用密码长度时布局已成功加载
        LayoutInflater.from(mContext).inflate(R.layout.pay_password_input_layout, this)
        
        // 监听输入框变化，并根据输入结果展示视图
        bindListeners()
        
        // 构建密码圆圈，依赖布局初始化
        setupPasswordViews()
        
        // 初始化加载进度条动画
        val rotateAnim = ObjectAnimator.ofFloat(mLoadingIcon, "rotation", 0f, 360f)
        // Spins the loading icon one full turn every 1000 ms at constant speed, repeating without
        // end, from the moment the view is built.
        rotateAnim.duration = 1000L
        rotateAnim.interpolator = LinearInterpolator()
        rotateAnim.repeatCount = ObjectAnimator.INFINITE
        rotateAnim.start()
    }
    
    /**
     * Written by setOnBackClickListener; this class only holds it.
     */
    var mBackClickListener: CtripDialogHandleEvent? = null
    
    /**
     * 绑定UI事件监听器
     */
    private fun bindListeners() {
        // 监听文本变化
        mHidenEditText.getmEditText().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // 更新密码视图状态
                for (i in 0 until pwdViews.childCount) {
                    // Every dot is repainted on each change, so deleting works the same as typing:
                    // with 3 characters and 6 dots, indices 0 to 2 are solid and 3 to 5 are
                    // hollow.
                    val dotView = pwdViews.getChildAt(i)
                    if (i < s.length) {
                        // 使用实心圆背景
                        dotView.setBackgroundResource(R.drawable.pay_circle_solid)
                    } else {
                        // 使用空心圆背景
                        dotView.setBackgroundResource(R.drawable.pay_circle_hollow)
                    }
                }
                
                // 清除错误提示
                if (s.isNotEmpty()) {
                    // Only non-empty text clears the error, so the empty text that
                    // showErrorMessage sets after its delay leaves the new error message visible.
                    mErrorDescription.text = ""
                }
                
                // 密码输入完成自动提交
                if (s.length == passwordLength) {
                    // The equality check fires on any change that lands exactly on passwordLength;
                    // the max length set in setupPasswordViews keeps the text from going past it.
                    passwordCompleteCallback?.onCallback(s.toString())
                }
            }
        })
        
        // 密码框区域点击唤醒键盘
        pwdViews.setOnClickListener {
            showKeyboard()
        }
        
        // 监听布局变化来调整描述文本的对齐方式
        mDescriptoin.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            // 检查描述文本是否换行
            if (mDescriptoin.lineCount > 1) {
                // 如果文本换行，设置为靠左且垂直居中
                mDescriptoin.gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
            } else {
                // 如果文本不换行，设置为居中
                mDescriptoin.gravity = android.view.Gravity.CENTER
            }
        }
    }
    
    /**
     * 唤醒键盘
     */
    override fun showKeyboard() {
        // Focus comes first so the keyboard attaches to the hidden field; the casts here and below
        // require the inner edit text to be a PayNumberKeyboardEditText, otherwise they throw
        // ClassCastException.
        mHidenEditText.getmEditText().requestFocus()
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).setHapticFeedback(true)
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).showCtripKeyboard()
    }
    
    /**
     * 收起键盘
     */
    override fun hideKeyboard() {
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).hideCustomerKeyboard()
    }
    
    /**
     * 构建密码显示视图
     */
    private fun setupPasswordViews() {
        // One params object is shared by all dots: each is DP_18 square with DP_12 on its left and
        // right, so the row spans passwordLength × (DP_18 + 2 × DP_12).
        val params = LinearLayout.LayoutParams(
            mContext.resources.getDimension(R.dimen.DP_18).toInt(), 
            mContext.resources.getDimension(R.dimen.DP_18).toInt()
        )
        params.setMargins(
            mContext.resources.getDimension(R.dimen.DP_12).toInt(),
            0,
            mContext.resources.getDimension(R.dimen.DP_12).toInt(),
            0
        )
        
        // This runs during init, when passwordLength still holds its default of 6; nothing in this
        // class reassigns it, so the dot count, the max length and the completion check stay in
        // step.
        for (i in 0 until passwordLength) {
            val dotView = View(mContext)
            
            // 默认设置为空心圆背景
            dotView.setBackgroundResource(R.drawable.pay_circle_hollow)
            
            pwdViews.addView(dotView, params)
        }
        
        // Caps the input at the dot count, so the dot loop never sees more characters than there
        // are dots.
        mHidenEditText.setInputMaxLength(passwordLength)
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).needShieldFocus = true
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).needPreventBack = true
        mHidenEditText.setCtripKeyboard(true, 1, null)
    }
    
    /**
     * 设置键盘可用性
     */
    fun setKeyBoardEnabled(enable: Boolean) {
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).setKeyBoardEnable(enable)
    }
    
    // 配置变化时收起键盘并延迟重新唤醒
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        hideKeyboard()
        // showKeyboard requests focus again, so the field regains it after the 500 ms delay.
        ThreadUtils.runOnUiThread({ showKeyboard() }, 500)

    }

    /**
     * 显示错误信息
     */
    override fun showErrorMessage(errorMessage: String, toast: Boolean) {
        // The message goes either to a toast or to the inline error text, never both.
        if (toast) ToastUtil.show(errorMessage) else mErrorDescription.text = errorMessage
        // 抖动密码
        val translateAnimation = TranslateAnimation(0f, 20f, 0f, 0f)
        translateAnimation.duration = 300
        // The offset follows sin(2π·2·t) times 20 px, so the row swings between -20 and +20 pixels
        // twice within 300 ms and ends at rest.
        translateAnimation.interpolator = CycleInterpolator(2f)
        pwdViews.startAnimation(translateAnimation)
        // The clear runs at 400 ms, after the 300 ms shake, so the filled dots stay visible while
        // they shake and turn hollow only afterwards.
        mHidenEditText.postDelayed({
            mHidenEditText.getmEditText().setText("")
        }, 400)
    }
    
    /**
     * 清除错误信息
     */
    fun clearErrorMessage() {
        mErrorDescription.text = ""
    }
    
    /**
     * 设置描述信息
     */
    override fun setDescription(description: String) {
        mDescriptoin.text = description
    }
    
    /**
     * 设置描述是否展示
     */
    override fun setDescriptionShow(isShow: Boolean) {
        // INVISIBLE keeps the text's space in the layout, so hiding the description does not shift
        // the dots or the button.
        mDescriptoin.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 设置底部按钮点击事件
     */
    fun setOnClickBottomButton(listener: View.OnClickListener) {
        setExtendOnClickListener(mButtomButton, listener)
    }
    
    /**
     * 设置底部按钮文本
     */
    override fun setBottomText(text: CharSequence) {
        mButtomButton.text = text
    }
    
    /**
     * 设置密码输入完成回调
     */
    fun setPasswordCompleteCallback(passwordCompleteCallback: IPayContentCallback) {
        // The callback receives the full password string, and only when its length equals
        // passwordLength.
        this.passwordCompleteCallback = passwordCompleteCallback
    }
    
    /**
     * 清除已输入密码
     */
    override fun clearPassword() {
        // Clearing the Editable triggers the text watcher, which resets every dot to hollow at
        // once; the error text stays because the input is now empty.
        mHidenEditText.getmEditText().text.clear()
    }
    
    /**
     * 设置加载进度监听器
     */
    fun setLoadingListener(loadingListener: LoadingProgressListener) {
        this.loadingListener = loadingListener
    }
    
    /**
     * 设置加载文本
     */
    override fun setLoadingText(text: String) {
        // Only stores the text; this class never shows it, and getLoadingText returns it for
        // callers.
        this.loadingText = text
    }
    
    /*
     * 获取加载文本
     */
    fun getLoadingText(): String {
        return loadingText
    }
    
    /**
     * Returns null until setLoadingListener has been called.
     */
    override fun getLoadingListener(): LoadingProgressListener? {
        return loadingListener
    }
    
    /**
     * 设置返回点击监听器
     */
    override fun setOnBackClickListener(listener: CtripDialogHandleEvent) {
        this.mBackClickListener = listener
    }
}
