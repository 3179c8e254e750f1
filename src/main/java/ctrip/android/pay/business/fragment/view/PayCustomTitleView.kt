/*
 * A vertical title bar for pay screens that inflates its own layout and offers setters for the
 * back icon and text, close icon, title, subtitle, right-side icon and text, divider line and
 * shortcut bubble. Child views are read through PayButterKnife delegates whose ids come from the
 * layout that init() inflates into this view. Most setters return this so calls can be chained,
 * while a few return Unit and end a chain. The back, close and shortcut-close views take listeners
 * through PayViewUtil's extended helper, and the right icon and text use plain setOnClickListener.
 */
package ctrip.android.pay.business.fragment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AnimRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.view.BubbleLayout

class PayCustomTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val mTitle: TextView by PayButterKnife.bindView(this, R.id.pay_custom_title_tv)
    private val mBackSvg: SVGImageView by PayButterKnife.bindView(this, R.id.pay_custom_title_back_svg)
    private val mCloseSvg: SVGImageView by PayButterKnife.bindView(this, R.id.pay_custom_title_close_svg)
    private val mLine: View by PayButterKnife.bindView(this, R.id.pay_custom_title_line)
    private val mBackText: TextView by PayButterKnife.bindView(this, R.id.pay_custom_title_back_txt)
    /**
     * Left public so callers can show or hide the shortcut dot and bubble directly; no setter here
     * touches them.
     */
    val mShortcutdotView: View by PayButterKnife.bindView(this, R.id.pay_shortcut_reddot)
    val mShortcutTipView: BubbleLayout by PayButterKnife.bindView(this, R.id.pay_bubble_left)
    private val mShortcutClose: SVGImageView by PayButterKnife.bindView(this, R.id.pay_shortcut_close)
    private val mSubTitle: TextView by PayButterKnife.bindView(this, R.id.pay_sub_title)
    private val mRlTitleContent: ViewGroup by PayButterKnife.bindView(this, R.id.pay_rl_title_content)
    private val mCustomView: SVGImageView by PayButterKnife.bindView(this, R.id.pay_custom_title_discount_icon)
    private val mCustomTextView: TextView by PayButterKnife.bindView(this, R.id.pay_custom_title_right_tv)

    init {
        init()
    }

    private fun init() {
        // The two-argument inflate attaches the layout's views as children of this LinearLayout,
        // and VERTICAL stacks them.
        LayoutInflater.from(context).inflate(R.layout.pay_custom_title_layout, this)
        orientation = VERTICAL
    }

    /**
     * When needAnim is false any running animation is cleared and animId is never loaded.
     */
    fun setBackAnim(needAnim: Boolean, @AnimRes animId: Int): PayCustomTitleView {
        if (!needAnim) {
            mBackSvg.clearAnimation()
            return this
        }
        val animation: Animation = AnimationUtils.loadAnimation(context, animId)
        mBackSvg.startAnimation(animation)
        return this
    }

    fun setBackImgSrc(@DrawableRes srcId: Int): PayCustomTitleView {
        mBackSvg.setImageDrawable(ContextCompat.getDrawable(context, srcId))
        return this
    }

    /**
     * One listener goes on both the back icon and the back text, so tapping either one triggers
     * the same action.
     */
    fun setBackSvgClickListener(listener: View.OnClickListener): PayCustomTitleView {
        with(PayViewUtil) { setExtendOnClickListener(mBackSvg, listener) }
        with(PayViewUtil) { setExtendOnClickListener(mBackText, listener) }
        return this
    }

    fun setBackSvgShow(visibility: Int): PayCustomTitleView {
        mBackSvg.visibility = visibility
        return this
    }

    /**
     * colorID is passed through PayResourcesUtil.getColor before painting; a srcId of 0 keeps the
     * current SVG and only recolors it.
     */
    fun setBackSvgSrc(colorID: Int, srcId: Int = 0): PayCustomTitleView {
        mBackSvg.setSvgPaintColor(PayResourcesUtil.getColor(colorID))
        if (srcId != 0) {
            mBackSvg.setSvgSrc(srcId, context)
        }
        return this
    }

    /**
     * Null or blank text changes nothing, so it never hides back text that is already showing; for
     * example, "  " is ignored.
     */
    fun setBackText(text: CharSequence?): PayCustomTitleView {
        if (!text.isNullOrBlank()) {
            mBackText.text = text
            mBackText.visibility = View.VISIBLE
            // Shrink the back icon so it sits tight against the text
            mBackSvg.setPadding(ViewUtil.dp2px(15f), ViewUtil.dp2px(15f), 0, ViewUtil.dp2px(15f))
            // Width is changed on the existing params object without reassigning it, so the
            // requestLayout below is what applies it. With 15dp left padding and 0 right, a 27dp
            // width leaves 12dp for the icon.
            mBackSvg.layoutParams.width = ViewUtil.dp2px(27f)
            requestLayout()
        }
        return this
    }

    fun setCloseSvgClickListener(listener: View.OnClickListener): PayCustomTitleView {
        with(PayViewUtil) { setExtendOnClickListener(mCloseSvg, listener) }
        return this
    }

    fun setCloseSvgVisibility(visibility: Int): PayCustomTitleView {
        mCloseSvg.visibility = visibility
        return this
    }

    /**
     * Not chainable, and it uses plain setOnClickListener rather than the PayViewUtil helper used
     * by the back and close views.
     */
    fun setCustomViewClickListener(listener: View.OnClickListener) {
        mCustomView.setOnClickListener(listener)
        mCustomTextView.setOnClickListener(listener)
    }

    fun setCustomViewPadding(padding: Int) {
        mCustomView.setPadding(padding, padding, padding, padding)
    }

    fun setCustomViewRightTextView(visibility: Int): PayCustomTitleView {
        mCustomTextView.visibility = visibility
        return this
    }

    fun setCustomViewSvgShow(visibility: Int): PayCustomTitleView {
        mCustomView.visibility = visibility
        return this
    }

    /**
     * Does the same as setRightSvgSrc: both recolor and optionally swap the SVG on mCustomView.
     */
    fun setCustomViewSvgSrc(colorID: Int, srcId: Int = 0): PayCustomTitleView {
        mCustomView.setSvgPaintColor(PayResourcesUtil.getColor(colorID))
        if (srcId != 0) {
            mCustomView.setSvgSrc(srcId, context)
        }
        return this
    }

    /**
     * which is matched against the companion constants; any other value leaves both icons
     * unchanged.
     */
    fun setIconPadding(which: Int, padding: Int) {
        when (which) {
            ICON_LEFT -> mBackSvg.setPadding(padding, padding, padding, padding)
            ICON_RIGHT -> mCloseSvg.setPadding(padding, padding, padding, padding)
            ICON_ALL -> {
                mBackSvg.setPadding(padding, padding, padding, padding)
                mCloseSvg.setPadding(padding, padding, padding, padding)
            }
        }
    }

    fun setLineVisibility(visibility: Int): PayCustomTitleView {
        mLine.visibility = visibility
        return this
    }

    fun setRightSvgSrc(color: Int, srcId: Int = 0): PayCustomTitleView {
        mCustomView.setSvgPaintColor(PayResourcesUtil.getColor(color))
        if (srcId != 0) {
            mCustomView.setSvgSrc(srcId, context)
        }
        return this
    }

    fun setRightText(text: CharSequence?): PayCustomTitleView {
        // Null becomes an empty string, so earlier text is cleared before the blank check hides
        // the view.
        mCustomTextView.text = text ?: ""
        if (!text.isNullOrBlank()) {
            mCustomTextView.visibility = View.VISIBLE
            requestLayout()
        } else {
            mCustomTextView.visibility = View.GONE
        }
        return this
    }

    fun setShortcutClickListener(listener: View.OnClickListener): PayCustomTitleView {
        with(PayViewUtil) { setExtendOnClickListener(mShortcutClose, listener) }
        return this
    }

    /**
     * Only sets the text; visibility is handled separately by setSubTitleVisibility.
     */
    fun setSubTitle(title: CharSequence) {
        mSubTitle.text = title
    }

    fun setSubTitleVisibility(visibility: Int) {
        mSubTitle.visibility = visibility
    }

    /**
     * A color of 0 keeps the current text color; any other value is passed to
     * PayResourcesUtil.getColor.
     */
    fun setTitle(title: CharSequence, color: Int = 0): PayCustomTitleView {
        mTitle.text = title
        if (color != 0) {
            mTitle.setTextColor(PayResourcesUtil.getColor(color))
        }
        return this
    }

    fun setTitleBold() {
        // Sets the paint's fake-bold flag and leaves the typeface unchanged.
        mTitle.paint.isFakeBoldText = true
    }

    fun setTitleSize(fontSize: Float) {
        // The TextView textSize setter reads the value as scaled pixels (sp).
        mTitle.textSize = fontSize
    }

    /**
     * height is in pixels; if mRlTitleContent has no layout params yet, the call does nothing.
     */
    fun setTitleViewHeight(height: Int) {
        val layoutParams: ViewGroup.LayoutParams? = mRlTitleContent.layoutParams
        if (layoutParams != null) {
            layoutParams.height = height
            // Assigning the params back is what makes the view lay out again with the new height.
            mRlTitleContent.layoutParams = layoutParams
        }
    }

    /**
     * These values choose which icon setIconPadding pads: -1 pads both, 0 the back icon and 1 the
     * close icon.
     */
    companion object {
        val ICON_LEFT = 0
        val ICON_ALL = -1
        val ICON_RIGHT = 1
    }
}
