/*
 * Renders one cell of a verification-code entry row: a large bold character, an underline and a
 * blinking cursor bar. The layout is inflated into the view on construction, and the child views
 * are then styled. Callers drive the cell through three calls: setText fills the character,
 * setSelect colours the underline, and nextInputView shows or hides the cursor and starts or stops
 * its blinking. The blink animation is created once, the first time the cursor is shown, and it is
 * cleared when the cursor is hidden and when the view leaves the window.
 */
package ctrip.android.pay.business.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayResourcesUtil

/**
 * 短信验证码输入框
 */
public class SmsCodeView @JvmOverloads constructor(
        private val mContext: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr) {
    private val payTvCode: TextView by PayButterKnife.bindView(this, R.id.pay_tv_code)
    private val payImCursor: ImageView by PayButterKnife.bindView(this, R.id.pay_im_cursor)
    private val payImLine: ImageView by PayButterKnife.bindView(this, R.id.pay_im_line)

        /**
         * The inflate must come before the first read of the bound views, because they refer to
         * child ids that exist only in the inflated layout.
         */
        init {
            LayoutInflater.from(context).inflate(R.layout.pay_layout_sms_code_view, this)
            payTvCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27f)
            payTvCode.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_333333))
            payTvCode.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
            payImCursor.setBackgroundColor(CodeBasedThemeHelper.verifyPasswordPrimary)
        }
        
    
        /**
         * Fades the cursor from fully visible to invisible in 800 ms, then back again in reverse,
         * forever, so one full blink lasts 1600 ms. It is created lazily, so a cell that never
         * shows its cursor never builds the animation.
         */
        private val mAnim: AlphaAnimation by lazy {
        val animation = AlphaAnimation(1.0f, 0.0f)
        animation.setDuration(800)
        animation.fillBefore = true
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        animation
    }

        /**
     * 设置选中状态
     *
     * @param selecte true:选中 false：未选中
     */
        public fun setSelect(selecte: Boolean) {
            // A selected cell uses the theme's primary colour for its underline, and an unselected
            // cell uses the neutral grey resource.
            if (selecte) {
                payImLine.setBackgroundColor(CodeBasedThemeHelper.verifyPasswordPrimary)
            } else {
                payImLine.setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_e0e0e0))
            }
        }

        /**
     * 设置当前SmsCodeView显示的内容
     *
     * @param text 验证码字符
     */
        public fun setText(text: CharSequence) {
            payTvCode.setText(text)
        }

        /**
     * 切换至下一个输入组件状态焦点
     * @param isInput 是否为输入组件/是否显示下一个组建的输入状态
     */
        public fun nextInputView(isInput: Boolean) {
            // Marking a cell as the input target shows the cursor, starts the blink and highlights
            // the underline. Passing false only hides the cursor and stops the blink, so the
            // underline keeps its colour until setSelect(false) is called.
            if (isInput) {
                payImCursor.setVisibility(View.VISIBLE)
                payImCursor.startAnimation(mAnim)
                payImLine.setBackgroundColor(CodeBasedThemeHelper.verifyPasswordPrimary)
            } else {
                payImCursor.setVisibility(View.GONE)
                clearAnim(payImCursor)
            }
        }

        /**
     * 清除动画
     */
        private fun clearAnim(payImCursor: ImageView?) {
            // Returns early so that clearing a missing view is a no-op.
            if (payImCursor == null) {
                return
            }
            payImCursor.clearAnimation()
        }

        public override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            // Stops the infinite blink when the view leaves the window.
            clearAnim(payImCursor)
        }


}
