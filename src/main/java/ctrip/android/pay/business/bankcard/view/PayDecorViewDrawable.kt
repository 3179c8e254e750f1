/*
 * Background drawable that paints the view's measured area as a translucent dark band on top of an
 * opaque white band at the bottom.
 */
package ctrip.android.pay.business.bankcard.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.PayResourcesUtil

class PayDecorViewDrawable(val view: View, val halfScreenHeight: Int):Drawable(){
    override fun draw(canvas: Canvas) {
        val paint = Paint()
        paint.color = PayResourcesUtil.getColor(R.color.pay_color_b3000000)
        // The white band is half the view's measured height, and when that half exceeds
        // halfScreenHeight it becomes halfScreenHeight minus 10dp. For a 2000px view with
        // halfScreenHeight 800, half is 1000, so the band is 800 minus 10dp and the dark band
        // covers the rest.
        var sinometerHeight = view.measuredHeight / 2;
        // 如果密码键盘的一半大于半屏页面，计算高度之后需要再-10dp
        if(sinometerHeight > halfScreenHeight){
            sinometerHeight = halfScreenHeight - PayResourcesUtil.getDimensionPixelOffset(R.dimen.pay_dimen_10dp);
        }
        // 半透明部分
        canvas.drawRect(0f, 0f, (view.measuredWidth).toFloat(),
                (view.measuredHeight - sinometerHeight).toFloat(), paint)

        // 不透明背景部分
        paint.color = PayResourcesUtil.getColor(R.color.white)
        // The white band starts exactly where the dark band ends, so together they cover the full
        // measured height.
        canvas.drawRect(0f, (view.measuredHeight - sinometerHeight).toFloat(),
                view.measuredWidth.toFloat(), (view.measuredHeight).toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE;
    }
}
