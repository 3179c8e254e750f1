/*
 * Draws one city cell in the city selector: a background box holding the city name, an optional
 * icon, an optional second line and an optional corner tag. The init block creates the five
 * children and adds them to rootLayout. onBind fills in the text, colours, visibility and
 * background height for a model. onMeasure sizes the children from the widget's width, and
 * onLayout places them according to which children onBind left visible.
 */
package ctrip.business.cityselector.business.section.citytwoline

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.cityselector.R
import ctrip.base.ui.base.widget.CustomLayout
import ctrip.base.ui.base.widget.CustomLayoutUtils
import ctrip.business.cityselector.CTCitySelectorConstants
import ctrip.business.cityselector.CTCitySelectorUtils
import ctrip.business.cityselector.data.CTCitySelectorAnchorModel.Type
import ctrip.business.cityselector.data.CTCitySelectorCityModel
import ctrip.business.imageloader.CtripImageLoader
import ctrip.business.imageloader.DisplayImageOptions
import ctrip.foundation.util.StringUtil

class CSCityWidget(context: Context) : CustomLayout(context) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Background box. Its height, 42dp or 32dp, plus its margins sets the widget's measured
     * height.
     */
    private val bgView: View
    private val tvCityName: TextView
    private val ivCityIcon: ImageView
    private val tvSecondLine: TextView
    private val tvTag: TextView

    init {
        var view: View = View(context)
        view.setBackgroundResource(R.drawable.common_city_selector_tag_city_title_bg)
        // The 42dp height is replaced in onBind according to type.
        view.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getDp(42)).apply { getDp(5).let { setMargins(it, it, it, it) } }
        view.setPadding(getDp(2), 0, getDp(2), 0)
        rootLayout.addView(view)
        bgView = view

        view = TextView(context)
        CustomLayoutUtils.setTextDpSize(view, 13)
        CustomLayoutUtils.singleLine(view)
        view.layoutParams = LayoutParams(-2, -2)
        rootLayout.addView(view)
        tvCityName = view

        view = ImageView(context).apply {
            // Fixed 20dp square. Its 4dp right margin is also the gap between the icon and the
            // name in onLayout.
            getDp(20).let { layoutParams = LayoutParams(it, it).apply { rightMargin = getDp(4) } }
        }
        rootLayout.addView(view)
        ivCityIcon = view

        view = TextView(context)
        CustomLayoutUtils.setTextDpSize(view, 10)
        CustomLayoutUtils.singleLine(view)
        rootLayout.addView(view)
        tvSecondLine = view

        view = TextView(context)
        CustomLayoutUtils.setTextDpSize(view, 10)
        view.setTextColor(Color.WHITE)
        CustomLayoutUtils.singleLine(view)
        view.setPadding(
            getDp(4), 0, getDp(4),
            getDp(0.5f)
        )
        view.setBackgroundResource(R.drawable.common_city_selector_tag_city_tag_bg)
        // The 5dp right margin matches bgView's margin, so the tag is inset from the widget's
        // right edge by the same amount as the background.
        view.layoutParams = LayoutParams(-2, -2).apply { rightMargin = getDp(5) }
        rootLayout.addView(view)
        tvTag = view
    }

    fun onBind(model: CTCitySelectorCityModel, currentModel: CTCitySelectorCityModel?, type: Type) {
        if (PatchProxy.proxy(
                arrayOf(model, currentModel, type),
                this,
                changeQuickRedirect,
                false,
                37222,
                arrayOf(
                    CTCitySelectorCityModel::class.java,
                    CTCitySelectorCityModel::class.java,
                    Type::class.java
                )
            ).isSupported
        ) {
            return
        }
        tvCityName.text = model.name
        // The current city gets the highlighted background and blue text. Every other city gets
        // the default background and colour resources, so each rebind resets both states.
        if (CTCitySelectorUtils.isEquals(model, currentModel)) {
            bgView.setBackgroundResource(R.drawable.common_city_selector_tag_current_city_bg)
            tvCityName.setTextColor(CTCitySelectorConstants.COLOR_BLUE)
            tvSecondLine.setTextColor(CTCitySelectorConstants.COLOR_BLUE)
        } else {
            bgView.setBackgroundResource(R.drawable.common_city_selector_tag_city_title_bg)
            CustomLayoutUtils.setTextColorRes(tvCityName, R.color.city_selector_black_color)
            CustomLayoutUtils.setTextColorRes(tvSecondLine, R.color.city_picker_tips_text_color)
        }
        var realHeight = 0
        // Two-line location cells are 42dp high and never show an icon. All other types are 32dp
        // high and show the icon only when cityIconUrl is non-empty.
        if (type == Type.SectionUserLocationSmallTwoLine) {
            realHeight = getDp(42)
            ivCityIcon.visibility = GONE
        } else {
            realHeight = getDp(32)
            val options = DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_city_selector_icon_loading_ic)
                .showImageOnFail(R.drawable.common_city_selector_icon_loading_ic)
                .showImageForEmptyUri(R.drawable.common_city_selector_icon_loading_ic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .setTapToRetryEnabled(false)
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
                .build()
            if (!model.cityIconUrl.isNullOrEmpty()) {
                ivCityIcon.visibility = VISIBLE
                CtripImageLoader.getInstance().displayImage(model.cityIconUrl, ivCityIcon, options)
            } else {
                ivCityIcon.visibility = GONE
            }
        }
        // The second line needs both the two-line type and non-empty secondLineText. A two-line
        // cell without that text falls back to a single name at 14dp.
        val secondLineVisible = type == Type.SectionUserLocationSmallTwoLine && !model.secondLineText.isNullOrEmpty()
        if (secondLineVisible) {
            tvSecondLine.visibility = VISIBLE
            tvSecondLine.text = model.secondLineText
            CustomLayoutUtils.setTextDpSize(tvCityName, 13)
        } else {
            tvSecondLine.visibility = GONE
            CustomLayoutUtils.setTextDpSize(tvCityName, 14)
        }
        // requestLayout runs only when the height really changes, for example when a reused widget
        // goes from a 32dp cell to a 42dp one.
        if (bgView.layoutParams.height != realHeight) {
            bgView.layoutParams.height = realHeight
            bgView.requestLayout()
        }
        if (!model.tagText.isNullOrEmpty()) {
            tvTag.visibility = VISIBLE
            tvTag.text = StringUtil.cutStringByNum(model.tagText, 4, null as String?)
        } else {
            tvTag.visibility = GONE
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!PatchProxy.proxy(
                arrayOf<Any?>((if (changed) 1 else 0).toByte(), l, t, r, b),
                this,
                changeQuickRedirect,
                false,
                37221,
                arrayOf(
                    java.lang.Boolean.TYPE,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
            )
                .isSupported
        ) {
            // The background sits at its own margins, 5dp on each side. The other children are
            // placed relative to it or to rootLayout.
            layout(bgView, bgView.marginLeft(), bgView.marginTop())
            // A visible second line is checked before the icon. onBind never shows both at once,
            // because the icon is hidden for the two-line type.
            if (needLayout(tvSecondLine)) {
                // The name and the second line are centered vertically as one stacked group. The
                // second line sits directly below the name and is centered on it.
                val top = getCenterVerticalLayoutTop(0, rootLayout, tvCityName, tvSecondLine)
                layout(tvCityName, tvCityName.centerHorizontal(rootLayout), top)
                layout(tvSecondLine, tvSecondLine.centerHorizontal(tvCityName), tvSecondLine.topToBottom(tvCityName))
            } else if (needLayout(ivCityIcon)) {
                // The icon, its right margin and the name are centered as one group inside bgView,
                // so a shorter name moves the icon toward the middle.
                val left = getCenterHorizontalLayoutLeft(ivCityIcon.marginRight(), bgView, ivCityIcon, tvCityName)
                layout(ivCityIcon, left + ivCityIcon.leftToLeft(bgView), ivCityIcon.centerVertical(rootLayout))
                layout(tvCityName, tvCityName.leftToRight(ivCityIcon) + ivCityIcon.marginRight(), tvCityName.centerVertical(rootLayout))
            } else {
                layout(tvCityName, tvCityName.centerHorizontal(rootLayout), tvCityName.centerVertical(rootLayout))
            }
            if (needLayout(tvTag)) {
                // The tag is placed at top 0, so it starts 5dp above the background's top edge, at
                // the right side.
                layout(tvTag, tvTag.rightToRight(rootLayout) - tvTag.marginRight(), 0)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!PatchProxy.proxy(
                arrayOf(Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)),
                this,
                changeQuickRedirect,
                false,
                37220,
                arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ).isSupported
        ) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            autoMeasureOnlyOnce(ivCityIcon)
            // bgView gets exactly the measured width minus its horizontal margins, so a 100dp
            // widget gives a 90dp background.
            autoMeasure(bgView, getToExactlyMeasureSpec(measuredWidth - bgView.marginHorizontal()))
            // The text width limit is the background width minus its 2dp + 2dp padding, for
            // example 90dp - 4dp = 86dp.
            val maxWidth = bgView.measuredWidth - bgView.paddingHorizontal
            // The name and the second line share one at-most limit, which also subtracts the
            // icon's width plus its right margin. Counting a 20dp icon and its 4dp margin, 86dp
            // leaves 62dp.
            val toAtMostMeasureSpec = getToAtMostMeasureSpec(maxWidth - ivCityIcon.measureWidthWithMarginRight)
            autoMeasure(tvCityName, toAtMostMeasureSpec)
            autoMeasure(tvSecondLine, toAtMostMeasureSpec)
            // The tag does not sit beside the icon, so it may use the full limit, 86dp in the
            // example.
            autoMeasure(tvTag, getToAtMostMeasureSpec(maxWidth))
            // The height is the background plus its 5dp top and bottom margins: 42dp + 10dp = 52dp
            // for two-line cells, and 32dp + 10dp = 42dp otherwise.
            setMeasuredDimension(measuredWidth, bgView.measuredHeight + bgView.marginVertical())
        }
    }
}
