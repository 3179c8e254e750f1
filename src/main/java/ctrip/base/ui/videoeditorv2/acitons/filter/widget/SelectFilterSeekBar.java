/*
 * Draws a seek bar that can print its current progress as a number above the bar. init reads the
 * text color, text size and touch blocking from XML attributes, sets up the shared Paint, and pads
 * each side by half the width of the text "100". onDraw places the number using the progress
 * drawable's width and the progress fraction. setShowText and onMyProgressChanged only update
 * state and invalidate, so the next onDraw repaints.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.foundation.util.DeviceUtil;

public class SelectFilterSeekBar extends AppCompatSeekBar {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 文字区域高度
     */
    private final int mTextAreaHeight = DeviceUtil.getPixelFromDip(18f);
    /**
     * 文字区域宽度
     */
    private int mTextAreaWidth;
    /**
     * 滑动块文字和seekbar距离
     */
    private final int textMarginTop = DeviceUtil.getPixelFromDip(4f);
    /**
     * Shared by the measuring in init and by onDraw; its color and size are copied from the fields
     * only in init.
     */
    private Paint mPaint;


    /**
     * 是否支持显示顶部文字
     */
    private boolean isSupportShowTopText;


    /**
     * 设置是否拦截触摸
     */
    private boolean mCancelTouch;
    /**
     * 设置是否显示进度条文字
     */
    private boolean isShowTopText;
    /**
     * 进度条文字颜色
     */
    private int mTextColor;

    /**
     * 进度条文字大小
     */
    private float mTextSize;

    /**
     * 显示文字
     */
    private String mText;

    public SelectFilterSeekBar(Context context) {
        super(context);
        init(context, null);

    }

    public SelectFilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);


    }

    public SelectFilterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //获取text宽度
    private int getTextWidth(String text, Paint paint) {
        // When PatchProxy reports the call as supported, its result is returned in place of the
        // measurement below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text, paint}, this, changeQuickRedirect, false, 35024, new Class[]{String.class, Paint.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        // This equals rect.right, so a left side bearing is counted; e.g. left 1 and width 20 give
        // 21.
        return rect.left + rect.width();
    }

    private void init(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 35020, new Class[]{Context.class, AttributeSet.class}).isSupported) {
            return;
        }
        if (attrs != null) {
            // getIndexCount counts only attributes actually set in XML, so one left out keeps its
            // field default of 0 or false, not the Color.WHITE or 14f fallback. Without attrs the
            // Paint gets color 0 and size 0.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CTFilterSelectSeekBar);
            final int typedArraySize = typedArray.getIndexCount();
            for (int i = 0; i < typedArraySize; ++i) {
                final int index = typedArray.getIndex(i);
                if (index == R.styleable.CTFilterSelectSeekBar_textColor) {
                    mTextColor = typedArray.getColor(index, Color.WHITE);
                } else if (index == R.styleable.CTFilterSelectSeekBar_textSize) {
                    mTextSize = typedArray.getDimension(index, 14f);
                } else if (index == R.styleable.CTFilterSelectSeekBar_cancelTouch) {
                    mCancelTouch = typedArray.getBoolean(index, false);
                }
            }
            typedArray.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);

        // Sized for "100" plus 3px, and half of it pads each side, so text centered on the thumb
        // fits at both ends. E.g. "100" measuring 27px gives a 30px area and 15px padding.
        mTextAreaWidth = getTextWidth(100 + "", mPaint) + 3;
        int mPaddingLeft = Math.round(mTextAreaWidth / 2f);

        // Top room (text height plus the 4dp margin) is reserved only if isSupportShowTopText is
        // true when init runs.
        setPadding(mPaddingLeft, isSupportShowTopText ? Math.round(mTextAreaHeight) + textMarginTop : 0, mPaddingLeft, 0);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 35023, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        super.onDraw(canvas);
        if (isShowTopText && isSupportShowTopText) {
            mText = String.valueOf(getProgress());
            Rect bounds = getProgressDrawable().getBounds();
            float textWidth = getTextWidth(mText, mPaint);
            // The text area, mTextAreaWidth wide, starts at the progress fraction of the drawable
            // width; because half of that width is the left padding, the area's center meets the
            // thumb. E.g. width 300, progress 50 of 100, area 30, text 18: 150 + 6 = 156.
            float textX = (bounds.width() * getProgress()) / (float) getMax() + (mTextAreaWidth - textWidth) / 2;
            float textY = mTextAreaHeight;
            canvas.drawText(mText, textX, textY, mPaint);
        }
    }


    /**
     * Only invalidates, so that onDraw reads getProgress() again for the number.
     */
    public void onMyProgressChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35022, new Class[0]).isSupported) {
            return;
        }
        invalidate();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 35025, new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returning false declines the gesture from ACTION_DOWN on, so only setProgress can move
        // the bar.
        if (mCancelTouch) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * The number is drawn only while isSupportShowTopText is also true.
     */
    public void setShowText(boolean showText) {
        if (PatchProxy.proxy(new Object[]{new Byte(showText ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35021, new Class[]{boolean.class}).isSupported) {
            return;
        }
        isShowTopText = showText;
        invalidate();
    }
}
