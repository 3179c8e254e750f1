/*
 * A FrameLayout that, once given a width/height ratio, derives its height from an exactly measured
 * width before measuring its children as usual.
 */
package ctrip.business.cityselector.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CTCitySelectorWidthHeightRatioFrameLayout @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle){

    /**
     * Width divided by height; null leaves measuring to FrameLayout. Setting it does not request a
     * new layout by itself.
     */
    var widthHeightRatio: Float? = null

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
            // With an exact width, the height follows from the width/height ratio
            if (widthHeightRatio != null)  {
                // Only an exact width fixes the height; with AT_MOST or UNSPECIFIED the incoming
                // height spec is kept.
                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                    // Example: exact width 300 px with ratio 1.3333334 gives just under 225, which
                    // toInt truncates to 224 px.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            (MeasureSpec.getSize(widthMeasureSpec) / widthHeightRatio!!).toInt(),
                            MeasureSpec.EXACTLY) }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
