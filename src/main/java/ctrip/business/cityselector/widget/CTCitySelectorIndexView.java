/*
 * Draws a vertical column of index labels, at most two characters each, one per equal-height row,
 * and turns touches on the column into a selected row reported to a listener. setIndexList fills
 * the list and requests layout. onMeasure then derives the row height and the top offset that
 * centres the rows. onDraw and onTouchEvent both read those two values, so nothing is drawn or
 * selected until a measure pass has run with a non-empty list. mCurrentPosition is shared by touch
 * handling and drawing: the touched row gets a filled circle and the selected text color.
 */
package ctrip.business.cityselector.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.cityselector.R;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏字母表
 */
public class CTCitySelectorIndexView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Caps the spare vertical space per row, so a few labels on a tall view stay close together
     * instead of spreading over the whole height.
     */
    private static final int MAX_TEXT_MARGIN = DeviceUtil.getPixelFromDip(30);//字母高度最大margin
    /**
     * Here and in the next three fields, -1 means "not set yet"; initView replaces any value still
     * at -1 with a default.
     */
    private float mTextSize = -1;
    private int mTextColor = -1;
    private int mTextSelectedColor = -1;
    private int mTextSelectedBg = -1;
    /**
     * Selected row index, or -1 when none; touches set it and onDraw reads it.
     */
    private int mCurrentPosition = -1;
    /**
     * Row height in pixels, set in onMeasure; -1 for an empty list, which makes onDraw draw
     * nothing and onTouchEvent fall back to the default View handling.
     */
    private int mSingleTextHeight = -1;
    private int mTextOffset = 0;//展示字符距离顶端的偏移


    private OnSelectedListener mOnSelectedListener;
    /**
     * Private copy filled by setIndexList; row i shows entry i.
     */
    private List<String> mIndexList = new ArrayList<>();//index对应的text

    private Paint mPaint;

    public interface OnSelectedListener {
        /**
         * 选中结果
         *
         * @param position：-1, 没有选中；
         *                   0以及0以上选中项下标
         */
        void onResult(int position);
    }

    public CTCitySelectorIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    @SuppressWarnings("all")
    private void initView(@Nullable AttributeSet attrs) {
        // If a hotfix patch handles the call, the rest of the method is skipped; the other methods
        // open with the same guard.
        if (PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 37369, new Class[]{AttributeSet.class}).isSupported) {
            return;
        }
        // XML attributes override the built-in size and colors, and each falls back to the same
        // default used below.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CTCitySelectorIndexView);
            mTextSize = typedArray.getDimension(R.styleable.CTCitySelectorIndexView_csiv_textSize, DeviceUtil.getPixelFromDip(12));
            mTextColor = typedArray.getColor(R.styleable.CTCitySelectorIndexView_csiv_textColor, getResources().getColor(R.color.city_selector_blue_color));
            mTextSelectedColor = typedArray.getColor(R.styleable.CTCitySelectorIndexView_csiv_textSelectedColor, getResources().getColor(R.color.white));
            mTextSelectedBg = typedArray.getColor(R.styleable.CTCitySelectorIndexView_csiv_textSelectedBgColor, getResources().getColor(R.color.city_selector_blue_color));
            typedArray.recycle();
        }


        // Covers a view created without attrs, where all four values are still -1.
        if (mTextSize == -1) {
            mTextSize = DeviceUtil.getPixelFromDip(12);
        }
        if (mTextColor == -1) {
            mTextColor = getResources().getColor(R.color.city_selector_blue_color);
        }
        if (mTextSelectedColor == -1) {
            mTextSelectedColor = getResources().getColor(R.color.white);
        }
        if (mTextSelectedBg == -1) {
            mTextSelectedBg = getResources().getColor(R.color.city_selector_blue_color);
        }

        // One paint serves both circles and text, so its color is set before every draw; centre
        // alignment lets text be drawn at the view's horizontal middle.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 37371, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIndexList.size() != 0) {
            // Splits the height inside the padding equally, e.g. 600 px with no padding and 26
            // labels gives 600 / 26 = 23 px per row (integer division).
            mSingleTextHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / mIndexList.size();
        } else {
            mSingleTextHeight = -1;
        }
        //接受计算字体高度
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int textHeight = (int) (fm.bottom - fm.top);
        //如果字符高度太大，margin改小
        if (mSingleTextHeight > (textHeight + MAX_TEXT_MARGIN)) {
            mSingleTextHeight = textHeight + MAX_TEXT_MARGIN;
        }
        //如果高度大于全部字符高度，上下均匀显示。
        mTextOffset = (getMeasuredHeight() - mSingleTextHeight * mIndexList.size()) / 2;

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 37372, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        if (mSingleTextHeight == -1) {
            return;
        }
        for (int i = 0, size = mIndexList.size(); i < size; i++) {
            // The circle is drawn before the text, so the label stays on top.
            if (mCurrentPosition == i) {
                drawTextBg(canvas, i);
            }
            drawText(canvas, i);
        }
    }

    /**
     * 画text背景圆
     */
    private void drawTextBg(Canvas canvas, int i) {
        if (PatchProxy.proxy(new Object[]{canvas, new Integer(i)}, this, changeQuickRedirect, false, 37373, new Class[]{Canvas.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The circle sits at the row's centre, and its radius is half the view width, so it
        // touches both sides.
        float x = getWidth() >> 1;
        float y = mTextOffset + i * mSingleTextHeight + (mSingleTextHeight >> 1);
        mPaint.setColor(mTextSelectedBg);
        canvas.drawCircle(x, y, x, mPaint);
    }

    /**
     * 画text
     */
    private void drawText(Canvas canvas, int i) {
        if (PatchProxy.proxy(new Object[]{canvas, new Integer(i)}, this, changeQuickRedirect, false, 37374, new Class[]{Canvas.class, Integer.TYPE}).isSupported) {
            return;
        }
        float[] mWidth = {0};
        String indexText = mIndexList.get(i);
        //最多显示两个字符
        if (indexText.length() > 2) {
            indexText = indexText.substring(0, 2);
        }
        int mAvailableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // breakText returns how many leading characters fit in the width inside the padding; the
        // rest are dropped.
        int count = mPaint.breakText(indexText, 0, indexText.length(), true, mAvailableWidth, mWidth);
        if (count < indexText.length()) {
            indexText = indexText.substring(0, count);
        }
        int x = getWidth() >> 1;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Baseline that centres the font box on the row's middle: half the line height below the
        // centre, raised by the part below the baseline (bottom).
        float y = mTextOffset + i * mSingleTextHeight + (mSingleTextHeight >> 1) + (fm.bottom - fm.top) / 2 - fm.bottom;
        int color = mCurrentPosition == i ? mTextSelectedColor : mTextColor;
        mPaint.setColor(color);
        canvas.drawText(indexText, x, y, mPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 37375, new Class[]{MotionEvent.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // With no rows laid out there is nothing to hit, so the default View handling is used.
        if (mSingleTextHeight == -1) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press clears the old selection without telling the listener; only a hit on
                // a row is reported.
                mCurrentPosition = -1;
                int position = getCurrentPositionWithPadding((int) event.getY());
                if (position < mIndexList.size() && position >= 0) {
                    onSelected(position);
                }
                break;
            // UP and CANCEL both end the gesture and report -1.
            case MotionEvent.ACTION_CANCEL:
                onCancel();
                break;
            case MotionEvent.ACTION_UP:
                onCancel();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) event.getY();
                int currentPosition = getCurrentPositionWithPadding(currentY);
                // Moving within the same row reports nothing, so the listener gets one call per
                // row change.
                if (currentPosition == mCurrentPosition) {
                    break;
                }

                // Positions past either end are ignored, and the last valid selection stays.
                if (currentPosition >= mIndexList.size() || currentPosition < 0) {
                    break;
                }

                onSelected(currentPosition);
                break;
        }
        // Consuming every event after layout keeps the gesture's MOVE and UP events coming to this
        // view.
        return true;
    }

    /**
     * 根据y坐标计算对应的下标
     */
    private int getCurrentPositionWithPadding(int y) {
        // Example: with offset 35 and row height 106, y = 250 gives (250 - 35) / 106 = 2; callers
        // check the range.
        return (y - mTextOffset) / mSingleTextHeight;
    }

    /**
     * 有item选中
     */
    private void onSelected(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 37376, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Set before the listener runs, so getCurrentPosition inside the callback already returns
        // the new row.
        mCurrentPosition = position;
        if (null != mOnSelectedListener) {
            mOnSelectedListener.onResult(position);
        }
        invalidate();
    }

    /**
     * 无item选中
     */
    private void onCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37377, new Class[0]).isSupported) {
            return;
        }
        mCurrentPosition = -1;
        if (null != mOnSelectedListener) {
            mOnSelectedListener.onResult(-1);
        }
        invalidate();
    }


    /**
     * 数据源
     */
    public void setIndexList(List<String> indexList) {
        if (PatchProxy.proxy(new Object[]{indexList}, this, changeQuickRedirect, false, 37370, new Class[]{List.class}).isSupported) {
            return;
        }
        // Items are copied, so later changes to the caller's list have no effect until this is
        // called again; null leaves the list empty.
        mIndexList.clear();
        if (null != indexList)
            mIndexList.addAll(indexList);
        // Row height and offset depend on the list size, so a new measure pass must run before the
        // next draw.
        requestLayout();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * With getTextOffset, this lets callers place row i at offset + i × height; the value is -1
     * until a measure pass runs with a non-empty list.
     */
    public int getSingleTextHeight() {
        return mSingleTextHeight;
    }

    public int getTextOffset() {
        return mTextOffset;
    }
}
