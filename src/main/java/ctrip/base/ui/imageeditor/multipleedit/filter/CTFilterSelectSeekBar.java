/*
 * Seek bar for choosing filter strength. It can draw its current progress as a number above the
 * track and can be set to ignore touch. init reads the text colour, text size and touch flag from
 * XML and builds the text paint. It also pads left and right by half the text area width, so a
 * label centred over either end of the track still fits. onDraw draws the label only while both
 * display flags are true; setShowText and onMyProgressChanged just change state or invalidate, so
 * onDraw rebuilds the label from getProgress.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

import android.annotation.SuppressLint;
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

import ctrip.android.ctimageeditor.R;
import ctrip.foundation.util.DeviceUtil;

public class CTFilterSelectSeekBar extends AppCompatSeekBar {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When true, onTouchEvent returns false for every event, so the bar does not follow the finger
     * and only progress set from code moves it.
     */
    private boolean mCancelTouch;//是否取消跟手滑动
    /*是否显示顶部数字*/
    private boolean isShowTopText;
    /*是否支持顶部数字功能*/
    private boolean isSupportShowTopText;

    /*顶部数字转条顶部距离*/
    private final int textMarginTop = DeviceUtil.getPixelFromDip(4f);
    /*默认文本颜色*/
    private int mTextColor;
    /*默认文本大小*/
    private float mTextSize;
    /*文本画笔*/
    private Paint mPaint;
    /*文本滑块宽度*/
    private int mTextAreaWidth;
    /*文本滑块高度*/
    private final int mTextAreaHeight = DeviceUtil.getPixelFromDip(18f);
    /*进度文本*/
    private String mText;

    public CTFilterSelectSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public CTFilterSelectSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CTFilterSelectSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returns the right edge of the measured text bounds (left offset plus width), not the advance
     * width. init and onDraw both use it, so the text area and each label are measured the same
     * way.
     */
    private int getTextWidth(String text, Paint textPaint) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text, textPaint}, this, changeQuickRedirect, false, 33424, new Class[]{String.class, Paint.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.left + bounds.width();
    }

    private void init(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 33420, new Class[]{Context.class, AttributeSet.class}).isSupported) {
            return;
        }
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CTFilterSelectSeekBar);
            // getIndexCount covers only attributes actually set in XML, so an unset textColor or
            // textSize leaves the field at 0 rather than at the getColor or getDimension default.
            int n = a.getIndexCount();
            for (int i = 0; i < n; ++i) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.CTFilterSelectSeekBar_textColor) {
                    mTextColor = a.getColor(attr, Color.WHITE);
                } else if (attr == R.styleable.CTFilterSelectSeekBar_textSize) {
                    mTextSize = a.getDimension(attr, 14.0f);
                } else if (attr == R.styleable.CTFilterSelectSeekBar_cancelTouch) {
                    mCancelTouch = a.getBoolean(attr, false);
                }
            }
            a.recycle();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        // The text area is sized from the string "100" plus 3 px, and onDraw centres every label
        // within this same width.
        mTextAreaWidth = getTextWidth("100", mPaint) + 3;
        //占位
        int customLeftPadding = Math.round(mTextAreaWidth / 2.0f);
        // Space for the label above the track is reserved only if isSupportShowTopText is true
        // when init runs; otherwise the top padding is 0.
        int customTopPadding = isSupportShowTopText ? Math.round(mTextAreaHeight) + textMarginTop : 0;
        int customRightPadding = customLeftPadding;
        int customBottomPadding = 0;
        setPadding(customLeftPadding, customTopPadding, customRightPadding, customBottomPadding);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 33423, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        super.onDraw(canvas);
        if (isShowTopText && isSupportShowTopText) {
            mText = String.valueOf(getProgress());
            Rect bounds = getProgressDrawable().getBounds();
            float textWidth = getTextWidth(mText, mPaint);
            // The label's x is the progress fraction of the progress drawable's width, plus half
            // of the text area left over by the text. Example: width 600, progress 50, max 100,
            // text area 30 and text 20 give 300 + 5 = 305. The left padding is half the text area,
            // so the label's centre lands at the padding plus the progress offset, over the
            // matching track position.
            float x = bounds.width() * getProgress() / (float) getMax() + (Float.valueOf(mTextAreaWidth) - textWidth) / 2;
            // This is the text baseline, so the label sits at the bottom of the 18dp text area,
            // above the 4dp margin over the bar.
            float y = mTextAreaHeight;
            canvas.drawText(mText, x, y, mPaint);
        }
    }

    /**
     * Callers invoke this after progress changes so the label is redrawn with the new value; it
     * changes no state itself.
     */
    public void onMyProgressChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33422, new Class[0]).isSupported) {
            return;
        }
        invalidate();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 33425, new Class[]{MotionEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        //忽略跟手
        if (mCancelTouch) {
            return false;
        }
        return super.onTouchEvent(event);
    }


    /**
     * The flag only shows text while isSupportShowTopText is also true; invalidate makes onDraw
     * apply the new value.
     */
    public void setShowText(boolean showText) {
        if (PatchProxy.proxy(new Object[]{new Byte(showText ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33421, new Class[]{boolean.class}).isSupported) {
            return;
        }
        isShowTopText = showText;
        invalidate();
    }

}
