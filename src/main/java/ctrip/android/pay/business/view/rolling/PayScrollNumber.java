/*
 * Draws one digit and animates it rolling to a target digit. The current digit sits at the
 * vertical center, the following digit is drawn just above the top edge, and the canvas is shifted
 * down by mOffset, a fraction of the view height. setNumber schedules the start; after that, each
 * onDraw posts mScrollRunnable while the current digit differs from the target. The runnable grows
 * mOffset by mVelocity hundredths and, once it reaches 1, resets it and advances both digits
 * through calNum, wrapping 9 to 0. Most methods first ask PatchProxy and return early when it
 * reports the call as supported.
 */
package ctrip.android.pay.business.view.rolling;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.IntRange;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 数字滚动效果，只实现了单位数的滚动
 *
 * @action <br>
 * 1.setNumber(1,2,1000) 从1滚动到2，等待时间为1000ms <br>
 * 2.setOnSrollEnd 滚动结束回调
 */
public class PayScrollNumber extends View {
    /**
     * Default step of mOffset per runnable run, in hundredths of the view height: 15 gives 0.15,
     * so one digit change takes seven runs (0.15 × 7 = 1.05 ≥ 1).
     */
    public static final int DEFAULT_VELOCITY = 15;
    public static ChangeQuickRedirect changeQuickRedirect;
    private Paint mPaint;
    private Rect mTextBounds = new Rect();
    /**
     * Fraction of the view height by which onDraw shifts the canvas down; it stays below 1 between
     * runs because mScrollRunnable resets it to 0 on reaching 1.
     */
    private float mOffset;
    /**
     * Digit drawn centered; calNum wraps it into 0..9 when advancing, and the scroll stops when it
     * equals mTargetNum.
     */
    private int mCurNum;
    /**
     * Digit drawn above the top edge, set by calNum together with mCurNum as mCurNum + 1 with 9
     * wrapping to 0.
     */
    private int mNextNum;
    private int mTargetNum;
    /**
     * Text size in pixels; the default converts 130sp through sp2px while the fields are
     * initialized.
     */
    private int mTextSize = sp2px(130);
    private int mTextColor = Color.BLACK;
    /**
     * X coordinate passed to drawText; with centered paint alignment it is the horizontal center
     * of each digit, recomputed in onMeasure.
     */
    private float mTextCenterX;
    /**
     * Height of one digit's glyph bounds, used to set baselines so that the digit's box is
     * centered vertically.
     */
    private int mTextHeight;
    private int mVelocity = DEFAULT_VELOCITY;//范围 0-1000
    private Context mContext;
    private Typeface mTypeface;
    /**
     * Becomes true only inside the delayed runnable of setNumber; until then onDraw draws the
     * digits without scrolling or calling the listener.
     */
    private boolean isSetNum;
    private OnNumberScroll mOnNumberScroll;

    public PayScrollNumber(Context context) {
        this(context, null);
    }

    public PayScrollNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Centered alignment makes the x given to drawText the glyph's center, which drawSelf and
     * drawNext rely on.
     */
    public PayScrollNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        if (mTypeface != null)
            mPaint.setTypeface(mTypeface);
        // Measured after the size is set on the paint, because it reads glyph bounds from the
        // paint; mCurNum is still 0 here.
        measureTextHeight();
    }

    public interface OnNumberScroll {
        void onSrollEnd();
    }

    /**
     * 滚动速度
     * @param value 范围 0-1000
     */
    public void setVelocity(@IntRange(from = 0, to = 1000) int value) {
        // The value is read on every mScrollRunnable run, so a change affects the next step. At 0
        // mOffset never grows and the digit does not advance.
        this.mVelocity = value;
    }

    /**
     * 设置滚动开始和结束
     *
     * @param srart 开始数
     * @param end 结束数
     * @param delay 延迟后开始
     */
    public void setNumber(final int srart, final int end, long delay) {
        if (PatchProxy.proxy(new Object[]{new Integer(srart),new Integer(end),new Long(delay)}, this, changeQuickRedirect, false, 15861, new Class[]{Integer.TYPE,Integer.TYPE,Long.TYPE}).isSupported) {
            return;
        }
        // Nothing changes until delay ms have passed; the start is then applied on the view's
        // message queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15879, new Class[0]).isSupported) {
                    return;
                }
                // When start equals end, the roll starts one digit later so that a full turn is
                // shown. For example, start=3, end=3 sets current 4, next 5 and target 3, and the
                // view rolls 4→5→…→9→0→…→3. A start of 9 uses 0 instead of 10, and setFromNumber
                // ignores values outside 0..9.
                if (srart == end)
                    setFromNumber(srart + 1 == 10 ? 0 : srart + 1);
                else
                    setFromNumber(srart);
                setTargetNumber(end);
                // Set last, so that the first draw that sees it already has both digits and the
                // target in place.
                isSetNum = true;
            }
        }, delay);
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(int textSize) {
        if (PatchProxy.proxy(new Object[]{new Integer(textSize)}, this, changeQuickRedirect, false, 15862, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // textSize is in sp and is converted to pixels. The glyph height is remeasured and layout
        // is requested because measureWidth and measureHeight derive the view size from glyph
        // bounds.
        mTextSize = sp2px(textSize);
        mPaint.setTextSize(mTextSize);
        measureTextHeight();
        requestLayout();
        invalidate();
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int textColor) {
        if (PatchProxy.proxy(new Object[]{new Integer(textColor)}, this, changeQuickRedirect, false, 15864, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        this.mTextColor = textColor;
        mPaint.setColor(mTextColor);
        invalidate();
    }

    /**
     * 设置文字字体
     * @param path asset 中的字体路径
     */
    public void setTextFont(String path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 15863, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(path))
            return;

        // Loads the face from the app's assets folder. Layout is requested because the glyph
        // bounds used in measurement depend on the typeface.
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), path);
        if (mTypeface == null)
            return;
        mPaint.setTypeface(mTypeface);
        requestLayout();
        invalidate();
    }

    /**
     * 设置数字滚动结束回调
     */
    public void setOnSrollEnd(OnNumberScroll onNumberScroll) {
        this.mOnNumberScroll = onNumberScroll;
    }

    /**
     * 设置结束数
     */
    public void setTargetNumber(int num) {
        if (PatchProxy.proxy(new Object[]{new Integer(num)}, this, changeQuickRedirect, false, 15873, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Only stores the target and redraws; rolling toward it happens only once isSetNum is
        // true.
        this.mTargetNum = num;
        invalidate();
    }

    /**
     * 设置开始数，滚动到下一个数
     */
    private void setFromNumber(int num) {
        if (PatchProxy.proxy(new Object[]{new Integer(num)}, this, changeQuickRedirect, false, 15869, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Values outside 0..9 are ignored, leaving the digits and the offset unchanged.
        if (num < 0 || num > 9)
            return;
        calNum(num);
        // Resets the offset so that the new current digit starts centered.
        mOffset = 0;
        invalidate();
    }

    /**
     * Wraps -1 to 9 and 10 to 0, then sets the following digit: calNum(10) gives current 0 and
     * next 1; calNum(9) gives current 9 and next 0.
     */
    private void calNum(int num) {
        if (num == -1)
            num = 9;
        if (num == 10)
            num = 0;
        mCurNum = num;
        mNextNum = ++num == 10 ? 0 : num;
    }

    private void measureTextHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15865, new Class[0]).isSupported) {
            return;
        }
        // Takes the bounds of the single character of mCurNum; only its height is kept.
        mPaint.getTextBounds(mCurNum + "", 0, 1, mTextBounds);
        mTextHeight = mTextBounds.height();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec),new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 15866, new Class[]{Integer.TYPE,Integer.TYPE}).isSupported) {
            return;
        }
        // mTextCenterX depends on the measured width, so it is recomputed after every measure
        // pass.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        mTextCenterX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) >>> 1;//无符号右移，高位补0 -1 >>>1 =2147483647
    }

    private int measureHeight(int msHeight) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(msHeight)}, this, changeQuickRedirect, false, 15867, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int specMode = MeasureSpec.getMode(msHeight);
        int specSize = MeasureSpec.getSize(msHeight);
        int result = 0;
        // With no fixed size, the content height is the bound height of "0" in the current paint;
        // AT_MOST then caps it at the spec size.
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
            mPaint.getTextBounds("0", 0, 1, mTextBounds);
            result = mTextBounds.height();
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        // Example: "0" is 90px tall under AT_MOST 80, so the cap gives 80, and the padding and
        // 10dp are added on top of that.
        result = specMode == MeasureSpec.AT_MOST ? Math.min(result, specSize) : result;
        // The 10dp and the paddings are added unless the height is EXACTLY.
        if (specMode != MeasureSpec.EXACTLY)
            result += getPaddingTop() + getPaddingBottom() + dp2px(10);
        return result;
    }

    private int measureWidth(int msWidth) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(msWidth)}, this, changeQuickRedirect, false, 15868, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int specMode = MeasureSpec.getMode(msWidth);
        int specSize = MeasureSpec.getSize(msWidth);
        int result = 0;
        // Same rule as the height, but it uses the width of "0".
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
            mPaint.getTextBounds("0", 0, 1, mTextBounds);
            result = mTextBounds.width();
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        // Example: "0" is 70px wide, the mode is UNSPECIFIED and there is no padding, so the width
        // is 70 + 15 = 85.
        result = specMode == MeasureSpec.AT_MOST ? Math.min(result, specSize) : result;
        // The extra 15 is raw pixels, not dp, and is added like the padding unless the width is EXACTLY.
        if (specMode != MeasureSpec.EXACTLY)
            result += getPaddingLeft() + getPaddingRight() + 15;
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 15870, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        // While the digits differ, each frame schedules the next step. The animation is thus a
        // chain of draw → runnable → invalidate → draw until mCurNum reaches mTargetNum, at which
        // point the draw calls the listener instead.
        if (isSetNum) {
            if (mCurNum != mTargetNum) {
                postDelayed(mScrollRunnable, 0);
            } else {//结束回调
                if (mOnNumberScroll != null) {
                    mOnNumberScroll.onSrollEnd();
                }
            }
        }
        // Shifting the canvas down by mOffset of the height moves the current digit down and pulls
        // the next digit, drawn above y=0, into view.
        canvas.translate(0, mOffset * getMeasuredHeight());
        drawSelf(canvas);
        drawNext(canvas);
    }

    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15880, new Class[0]).isSupported) {
                return;
            }
            // With the default of 15 the offset goes 0.15, 0.30, … and reaches 1.05 on the seventh
            // run.
            mOffset += mVelocity * 0.01f;
            // The redraw happens later on the UI thread, after the reset and digit advance below,
            // so the frame that reaches 1 shows the new digit at offset 0.
            invalidate();
            if (mOffset >= 1) {
                mOffset = 0;
                // Pre-increment, then wrap in calNum, so 9 becomes 10 and then 0.
                calNum(++mCurNum);
            }
        }
    };

    /**
     * 绘制当前数
     */
    private void drawSelf(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 15872, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        // Putting the baseline at the center plus half the glyph height places the digit's box
        // around the vertical center.
        int textCenterY = getMeasuredHeight() / 2;
        canvas.drawText(mCurNum + "", mTextCenterX, textCenterY + (mTextHeight / 2), mPaint);
    }

    /**
     * 绘制下一个数
     */
    private void drawNext(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 15871, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        // A baseline at minus half the glyph height keeps the next digit above the top edge until
        // the canvas is translated.
        canvas.drawText(mNextNum + "",
                mTextCenterX, 0 - (mTextHeight / 2), mPaint);
    }

    private int dp2px(float value){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(value)}, this, changeQuickRedirect, false, 15874, new Class[]{Float.TYPE});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // The cast truncates: 10dp at density 2.75 is 27.5, which becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getResources().getDisplayMetrics());
    }

    private int sp2px(float value){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(value)}, this, changeQuickRedirect, false, 15875, new Class[]{Float.TYPE});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Truncates in the same way as dp2px, using the font scale of the sp unit.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                value, getResources().getDisplayMetrics());
    }

    public void setCurrentNum(Integer cur){
        if (PatchProxy.proxy(new Object[]{cur}, this, changeQuickRedirect, false, 15876, new Class[]{Integer.class}).isSupported) {
            return;
        }
        // cur is unboxed, so it must be non-null. Only mCurNum changes; mNextNum keeps its value
        // until the next calNum.
        this.mCurNum = cur;
    }
}
