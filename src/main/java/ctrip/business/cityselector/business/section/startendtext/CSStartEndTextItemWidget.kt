/*
 * Draws one selectable row with an upper line of 15dp text from name and endName, a lower line of
 * 12dp text from eName and endEName, and an optional hint image pinned to the right. onBind
 * decides what is visible and which colours to use. onMeasure gives the image its width first and
 * lets both text lines share the rest. onLayout stacks the two lines at the top left and centres
 * the image vertically against the right padding.
 */
package ctrip.business.cityselector.business.section.startendtext

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ImageView

import ctrip.android.cityselector.R
import ctrip.base.ui.base.widget.CustomLayout
import ctrip.business.cityselector.CTCitySelectorUtils
import ctrip.business.cityselector.data.CTCitySelectorCityModel
import ctrip.business.imageloader.CtripImageLoader
import ctrip.business.imageloader.DisplayImageOptions

class CSStartEndTextItemWidget(context: Context) : CustomLayout(context) {
    private val textWidget: CSStartEndTextSingleWidget //文字widget-高文本
    private val eTextWidget: CSStartEndTextSingleWidget //英文widget-低文本
    private val ivHintImage: ImageView

    init {
        // The 12dp side padding and 16dp vertical padding are subtracted again in onMeasure and
        // onLayout, so both must follow any change here.
        setPadding(12.dp, 16.dp, 12.dp, 16.dp)
        //构建textWidget
        textWidget = CSStartEndTextSingleWidget(context).apply { setTextDpSize(15) }.also { rootLayout.addView(it) }
        //构建eTextWidget
        eTextWidget = CSStartEndTextSingleWidget(context).apply {
            setTextDpSize(12)
            layoutParams = CustomLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = 2.dp }
        }.also { rootLayout.addView(it) }
        //构建ivHintImage
        ivHintImage = ImageView(context).apply {
            layoutParams = CustomLayout.LayoutParams(38.dp, 33.dp).apply {
                leftMargin = 9.dp
            }
        }.also { rootLayout.addView(it) }
    }

    /**
     * The image shows only for a non-empty hintImageUrl; on a failed load or empty address it
     * shows a transparent drawable instead of an error picture.
     */
    fun onBind(model: CTCitySelectorCityModel, currentCityModel: CTCitySelectorCityModel?) {
        if (!model.hintImageUrl.isNullOrEmpty()) {
            ivHintImage.visibility = VISIBLE
            CtripImageLoader.getInstance().displayImage(model.hintImageUrl, ivHintImage,
                DisplayImageOptions.Builder()
                    .showImageOnFail(ColorDrawable(Color.TRANSPARENT))
                    .showImageForEmptyUri(ColorDrawable(Color.TRANSPARENT))
                    .cacheInMemory(true).cacheOnDisk(true)
                    .setTapToRetryEnabled(false)
                    .setScaleType(ImageView.ScaleType.FIT_CENTER)
                    .build()
            )
        } else {
            ivHintImage.visibility = GONE
        }
        textWidget.setData(model.name, model.endName)
        // setData hides the upper line as GONE when name or endName is missing; switching it to
        // INVISIBLE keeps it hidden without making it GONE, while the lower line is left GONE when
        // its own pair is incomplete.
        if (textWidget.visibility == GONE) {
            textWidget.visibility = INVISIBLE
        }
        eTextWidget.setData(model.eName, model.endEName)
        // The row equal to the current city has both lines in the selected blue; any other row
        // gets a black upper line and the hint colour on the lower one.
        if (CTCitySelectorUtils.isEquals(currentCityModel, model)) {
            val color = resources.getColor(R.color.city_selector_item_selected_color_blue)
            textWidget.setTextColor(color)
            eTextWidget.setTextColor(color)
        } else {
            textWidget.setTextColor(resources.getColor(R.color.city_selector_black_color))
            eTextWidget.setTextColor(resources.getColor(R.color.city_selector_search_hint_text_color))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val sizeWidth = measuredWidth - getPaddingLeft() - getPaddingRight()

        //先测量ivHintImage，剩余宽度留给文本
        ivHintImage.autoMeasureOnlyOnce()
        // Text gets what is left after the image and its 9dp left margin; for example a 360dp-wide
        // row has 336dp inside the padding, and with the 38dp image shown that leaves 289dp for
        // each text line.
        val textWidth = sizeWidth - ivHintImage.measureWidthWithMarginLeft
        textWidget.autoMeasure(textWidth.toAtMostMeasureSpec)
        eTextWidget.autoMeasure(textWidth.toAtMostMeasureSpec)
        // The height is the vertical padding plus the upper line plus the lower line with its 2dp
        // top margin; the image height is not added.
        setMeasuredDimension(
            getMeasuredWidth(),
            paddingVertical + textWidget.measureHeight + eTextWidget.measureHeightWithMarginVertical
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The lower line is positioned relative to the upper line, so it is only laid out inside
        // the branch where the upper line is laid out.
        if (textWidget.needLayout()) {
            textWidget.layout(rootLayout.paddingLeft, rootLayout.paddingTop)
            if (eTextWidget.needLayout()) {
                eTextWidget.layout(
                    eTextWidget.leftToLeft(textWidget),
                    eTextWidget.topToBottom(textWidget) + eTextWidget.marginTop()
                )
            }
        }
        // The image's right edge sits on the right padding, and it is centred on the row's height,
        // not on the text.
        ivHintImage.layout(
            ivHintImage.rightToRight(rootLayout) - rootLayout.paddingRight,
            ivHintImage.centerVertical(rootLayout)
        )
    }
}
