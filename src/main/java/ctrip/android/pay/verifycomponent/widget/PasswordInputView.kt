/*
 * Shows a password entry as a row of equal cells drawn over a hidden edit text, and redraws those
 * cells whenever the hidden text changes. Input flows from the edit text's TextWatcher, which
 * rebuilds every cell with a dot for each entered character plus a divider line, clears any error
 * text, and fires the completion callback once the length reaches the maximum. Error display,
 * keyboard show and hide, and clearing all act on that same edit text, so emptying it runs the
 * watcher again and blanks the cells. The layout must be inflated before listeners and cells are
 * set up, as the init block does.
 */
package ctrip.android.pay.verifycomponent.widget

import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.component.PayEditText
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.business.risk.verify.pwd.IPayContentCallback
import ctrip.android.pay.business.risk.verify.pwd.delegate.IPayPasswordViewDelegate
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.verifycomponent.R
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * 支付密码控件，显示一行文案横排图片，底部可替换为另外的按钮。
 *
 * @param primaryColor 主题色
 * @param isFullPage 是否是满屏页面
 */
class PasswordInputView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val primaryColor: Int?,
    private val isFullPage: Boolean = false
) : RelativeLayout(mContext, attrs, defStyleAttr), IPayPasswordViewDelegate {

    /**
     * Views bound from the inflated layout; they are first used only after the inflate call in
     * init.
     */
    private val mHidenEditText: PayEditText by PayButterKnife.bindView(this, R.id.pay_hiden_edit_text)
    private val mDescriptoin: TextView by PayButterKnife.bindView(this, R.id.pay_description_text)
    private val mButtomButton: TextView by PayButterKnife.bindView(this, R.id.pay_bottom_function_text)
    private val mFullPageTitle: TextView by PayButterKnife.bindView(this, R.id.tv_fullpage_title)
    private val mLinPayTitle: LinearLayout by PayButterKnife.bindView(this, R.id.lin_pay_title)
    private val pwdViews: LinearLayout by PayButterKnife.bindView(this, R.id.pay_password_views_container)
    private val mErrorDescription: TextView by PayButterKnife.bindView(this, ctrip.android.pay.business.R.id.pay_error_description)
    /**
     * Set through setPasswordCompleteCallback; while it is null, a full entry is ignored.
     */
    private var mPasswordCompleteCallback: IPayContentCallback? = null

    /**
     * Dots are 12dp squares centred in their cell, and this one params object is given to every
     * dot.
     */
    private val circleLayoutParams = RelativeLayout.LayoutParams(
            ViewUtil.dp2px(12.0f), ViewUtil.dp2px(12.0f)
    ).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }

    /**
     * Sets both the cell count and the input length limit; with 6, the callback fires when the
     * sixth character is typed.
     */
    private var mNumberOfMax = 6
    /**
     * Only stored and returned through getLoadingText; this view never displays it.
     */
    private var loadingText = "正在支付"
    private var mLoadingListener: LoadingProgressListener? = null
    private var mBackClickListener: CtripDialogHandleEvent? = null

    /**
     * The inflate comes first because the listeners and cell building below use the bound views.
     */
    init {
        LayoutInflater.from(mContext).inflate(R.layout.pay_password_input_layout,this)
        initListener()
        initpwdViews()
    }

    private fun getCircleView(): View{
        return View(mContext).apply {
            background = PayResourcesUtil.getDrawable(R.drawable.pay_circle_solid)
            layoutParams = circleLayoutParams
        }
    }

    /**
     * A 1px-wide, full-height divider at the end edge, added to every cell including the last.
     */
    private fun getLineView(): View{
        return View(mContext).apply {
            layoutParams = RelativeLayout.LayoutParams(1,ViewGroup.LayoutParams.MATCH_PARENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_cccccc))
        }
    }

    /**
     * Changes only the title margin and the description colour; initpwdViews still builds the
     * cells afterwards.
     */
    private fun initFullPagePwdViews(){
        with(PayViewUtil) { mLinPayTitle.topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_50) }
        mDescriptoin.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_9E9E9E))
    }

    private fun initHalfPagePwdViews(){
        // Zero width with weight 1 makes the cells split the row equally.
        val layoutParams = LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1f)
        for (index in 0 until mNumberOfMax){
            val view = RelativeLayout(mContext)
            view.addView(getLineView())
            pwdViews.addView(view,layoutParams)
        }
    }

    private fun initListener(){
        // Rebuilds all cells on each change; for text "123" with six cells, cells 0 to 2 get a dot
        // and a line and cells 3 to 5 only a line.
        mHidenEditText.getmEditText().addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val pwdLength = s?.length ?: 0
                for (index in 0 until pwdViews.childCount){
                    val item = pwdViews.getChildAt(index)
                    // Only ViewGroup children are rebuilt, so any other child is left untouched.
                    if (item is ViewGroup){
                        // Removing first stops dots from piling up when the text shrinks or the
                        // same length repeats.
                        item.removeAllViews()
                        if (index < pwdLength){
                            item.addView(getCircleView())
                        }
                        item.addView(getLineView())
                    }
                }
                // 输入过程中，需要把错误提示清空
                if (s?.isNotBlank() == true) {
                    // Blank text skips this, so an error shown by showErrorMessage stays visible
                    // after its delayed clear empties the field.
                    mErrorDescription.visibility = View.INVISIBLE
                    mErrorDescription.text = ""
                }
                // Uses an exact match, so the callback fires on each change that leaves the length
                // equal to the maximum.
                if (pwdLength == mNumberOfMax) {
                    mPasswordCompleteCallback?.onCallback(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // Tapping the cell row brings the keyboard back.
        pwdViews.setOnClickListener {
            showKeyboard()
        }

        // Checked after every layout pass: a wrapped description is aligned to the start, while a
        // single line is centred.
        mDescriptoin.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (mDescriptoin.lineCount > 1 ){
                mDescriptoin.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            } else {
                mDescriptoin.gravity = Gravity.CENTER
            }
        }
    }

    /**
     *  初始化密码框
     */
    private fun initpwdViews() {
        // Full page only adds styling; the cells are built the same way in both modes.
        if (isFullPage) {
            initFullPagePwdViews()
        }
        initHalfPagePwdViews()
        // Caps input at the cell count; the casts below assume the inner edit text is a
        // PayNumberKeyboardEditText and throw ClassCastException otherwise.
        mHidenEditText.setInputMaxLength(mNumberOfMax)
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).needShieldFocus = true
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).needPreventBack = true
        mHidenEditText.setCtripKeyboard(true, 2, null)
    }

    /**
     * 展示错误信息
     * @param errorMessage
     * @param toast
     */
    override fun showErrorMessage(errorMessage: String, toast: Boolean) {
        // The toast path leaves the error label untouched, but the field is still cleared below.
        if (toast) {
            CommonUtil.showToast(errorMessage)
        } else {
            mErrorDescription.visibility = View.VISIBLE
            mErrorDescription.text = errorMessage
            mErrorDescription.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_ff231b))
            // Horizontal shake from 0 to 20px; CycleInterpolator(2) makes it swing back and forth
            // twice within 300ms.
            val shakeTranslate: Animation = TranslateAnimation(0.0f, 20.0f, 0.0f, 0.0f).apply {
                duration = 300L
                interpolator = CycleInterpolator(2.0f)
            }
            mErrorDescription.startAnimation(shakeTranslate)
        }
        // Runs in both branches; the 400ms delay outlasts the 300ms shake, and the emptied text
        // blanks every cell through the watcher.
        mHidenEditText.postDelayed({
            mHidenEditText.getmEditText().setText("")
        }, 400)
    }

    /**
     * 设置副标题
     * @param description
     */
    override fun setDescription(description: String) {
        mDescriptoin.text = description
    }

    /**
     * 设置副标题是否显示
     * @param isShow
     */
    override fun setDescriptionShow(isShow: Boolean) {
        // INVISIBLE keeps the description's space, and updateTitleLine then decides whether the
        // whole title block collapses.
        mDescriptoin.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        updateTitleLine()
    }

    /**
     * 显示软键盘
     */
    override fun showKeyboard() {
        // Focus is requested before the custom keyboard is shown so typing goes into the hidden
        // field.
        mHidenEditText.getmEditText().requestFocus()
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).showCtripKeyboard()
    }

    /**
     * 隐藏软键盘
     */
    override fun hideKeyboard(){
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).hideCustomerKeyboard()
    }

    /**
     * 清空密码
     */
    override fun clearPassword(){
        // Clearing runs the watcher, which empties the cells without firing the callback unless
        // the maximum is 0.
        mHidenEditText.getmEditText().text.clear()
    }

    fun setkeyBoardTitle(text: CharSequence?) {
        // Null or empty text falls back to the default keyboard hint string.
        if (text.isNullOrEmpty()) {
            (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).setkeyBoardTitle(PayResourcesUtil.getString(R.string.pay_keyboard_top_hint))
        }else (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).setkeyBoardTitle(text)
    }

    /**
     * 设置进度条的文案
     * @param text
     */
    override fun setLoadingText(text: String){
        loadingText = text
    }

    /**
     * 设置底部按钮的文案
     * @param text
     */
    override fun setBottomText(text: CharSequence) {
        mButtomButton.text = text
    }

    /**
     * 设置底部按钮点击事件
     * @param listener
     */
    fun setOnClickBottomButton(listener: View.OnClickListener){
        // The bottom button's click goes through PayViewUtil rather than a plain
        // setOnClickListener.
        with(PayViewUtil) { setExtendOnClickListener(mButtomButton, listener) }
    }

    /**
     * 设置底部软键盘点击返回时候事件
     * @param listener
     */
    override fun setOnBackClickListener(listener: CtripDialogHandleEvent){
        // Shares its field with setMBackClickListener; whichever is called last wins.
        mBackClickListener = listener
    }


    /**
     * 指纹支付专属的文案
     * @param hint
     */
    fun setFingerChangeHint(hint: String? = "",isModify: Boolean = false) {
        // Acts only when the hint is non-empty and isModify is true; otherwise the error label
        // keeps its current state.
        if (!TextUtils.isEmpty(hint)){
            if (isModify){
                mErrorDescription.visibility = View.VISIBLE
                mErrorDescription.text = hint
                // The grey colour sets this hint apart from the red used by showErrorMessage.
                mErrorDescription.setTextColor(PayResourcesUtil.getColor(R.color.color_666666))
            }
        }
    }

    /**
     * 设置密码输入完毕后的回调
     */
    fun setPasswordCompleteCallback(passwordCompleteCallback: IPayContentCallback) {
        mPasswordCompleteCallback = passwordCompleteCallback
    }

    /**
     * 是否需要禁用软键盘
     */
    fun setKeyBoardEnabled(enable: Boolean) {
        (mHidenEditText.getmEditText() as PayNumberKeyboardEditText).setKeyBoardEnable(enable)
    }

    fun updateTitleLine(){
        // The title container is GONE only when both the full-page title and the description are
        // not visible.
        if (mFullPageTitle.visibility != View.VISIBLE && mDescriptoin.visibility != View.VISIBLE){
            mLinPayTitle.visibility = View.GONE
        }else mLinPayTitle.visibility = View.VISIBLE
    }

    fun setFullPageTitle(text: CharSequence){
       // An empty title is hidden with GONE, so it takes no space, unlike the INVISIBLE
       // description.
       if (TextUtils.isEmpty(text)){
           mFullPageTitle.visibility = View.GONE
       }else{
           mFullPageTitle.visibility = View.VISIBLE
           mFullPageTitle.text = text
       }
        updateTitleLine()
    }

    fun setLoadingListener(loadingListener: LoadingProgressListener) {
        mLoadingListener = loadingListener
    }


    override fun getLoadingListener(): LoadingProgressListener? {
        return mLoadingListener
    }

    fun setMBackClickListener(mBackClickListener: CtripDialogHandleEvent?) {
        this.mBackClickListener = mBackClickListener
    }

    fun getMBackClickListener(): CtripDialogHandleEvent? {
        return mBackClickListener
    }

    fun getLoadingText(): String {
        return loadingText
    }

    fun getPrimaryColor(): Int? {
        return primaryColor
    }

    fun isFullPage(): Boolean{
        return isFullPage
    }

    /**
     * The keyboard is hidden first, then shown again on the UI thread 500ms later.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        hideKeyboard()
        ThreadUtils.runOnUiThread({showKeyboard()},500L)
    }

}
