/*
 * Image view whose height follows the picture aspect ratio given to setPicWidthHeight. Once both
 * sizes are positive, onMeasure takes the offered width and derives the height from it. Otherwise
 * the normal image view measuring applies.
 */
package ctrip.business.pic.album.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MaskResizableImageView extends AppCompatImageView {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both stay 0 until setPicWidthHeight is called; a zero or negative value in either one falls
     * back to default measuring.
     */
    private int picWidth, picHeight;

    public MaskResizableImageView(Context context) {
        super(context);
    }

    public MaskResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 39788, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (picWidth > 0 && picHeight > 0) {
            int i_MeasureSize = MeasureSpec.getSize(widthMeasureSpec);
            // Height = width × picHeight / picWidth. For example, width 1080 with a 400×300
            // picture gives 1080 × 300 / 400 = 810. The height spec and both spec modes are
            // ignored on this path.
            int mHeightSize = (int) ((float) (i_MeasureSize * picHeight) / picWidth);
            setMeasuredDimension(i_MeasureSize, mHeightSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 设置图片宽度和高度
     */
    public void setPicWidthHeight(int picWidth, int picHeight) {
        if(PatchProxy.proxy(new Object[]{new Integer(picWidth), new Integer(picHeight)}, this, changeQuickRedirect, false, 39787, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        // Forces a new measure pass so the new ratio takes effect at once.
        requestLayout();
    }

}
