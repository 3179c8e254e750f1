/*
 * Draws an audio waveform as a row of evenly spaced vertical bars, each bar's height a fraction of
 * the view height taken from the list passed to setData. setData also sets the blank margins
 * before the first bar and after the last one, and onMeasure turns the bar count and margins into
 * the view's width, so the view is as wide as its content while the height comes from the parent.
 * setHighlightRange chooses which bars are drawn highlighted, white or grey, and neither setter
 * requests layout or redraw itself. A bar whose value equals SPLIT_LINE_NUM is drawn full height
 * with the dashed paint.
 */
package ctrip.base.ui.videoeditorv2.acitons.music.cut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐剪辑，频谱图绘制
 */
public class SpectrumView extends View {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stroke width and gap between bars, in pixels; onDraw and onMeasure both step by mSpaceX +
     * mLineWidth per bar, so the drawn bars and the measured width stay in step.
     */
    public static final int mLineWidth = DeviceUtil.getPixelFromDip(1.5f);
    public static final int mSpaceX = DeviceUtil.getPixelFromDip(2.0f);
    /**
     * Marker value in the data list: a bar equal to it is drawn full height and dashed instead of
     * as an amplitude.
     */
    public static float SPLIT_LINE_NUM = -2f;
    /**
     * Bar heights as fractions of the view height, so 0.5 means half; setData replaces the whole
     * list.
     */
    private List<Float> mLineList = new ArrayList<>();
    private final Paint mDefaultPaint = new Paint();
    private final Paint mHighlightPaint = new Paint();
    private final Paint mGreyPaint = new Paint();
    private final Paint mDashPaint = new Paint();
    private int mStartSpace = 0;
    private int mEndSpace = 0;
    /**
     * Highlight range and usable limit, compared against bar indexes; with the -1 defaults every
     * bar lies after the range and past the limit, so all normal bars are grey until
     * setHighlightRange runs.
     */
    private float mHighlightStartIndex = -1;
    private float mHighlightEndIndex = -1;
    private float mMaxCanUseableIndex = -1;

    public SpectrumView(Context context) {
        super(context);
        init();
    }

    public SpectrumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpectrumView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35173, new Class[0]).isSupported) {
            return;
        }
        mDefaultPaint.setAntiAlias(true);
        mDefaultPaint.setColor(Color.WHITE);
        mDefaultPaint.setStrokeWidth(mLineWidth);

        mHighlightPaint.setAntiAlias(true);
        mHighlightPaint.setColor(Color.parseColor("#4daaf8"));
        mHighlightPaint.setStrokeWidth(mLineWidth);

        mGreyPaint.setAntiAlias(true);
        mGreyPaint.setColor(Color.parseColor("#33CCCCCC"));
        mGreyPaint.setStrokeWidth(mLineWidth);

        mDashPaint.setAntiAlias(true);
        mDashPaint.setColor(Color.parseColor("#979797"));
        mDashPaint.setStrokeWidth(mLineWidth);

        // Dashes 15 px long with 5 px gaps.
        mDashPaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 35176, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        super.onDraw(canvas);
        float viewHeight = getHeight();
        int size = mLineList.size();
        float startLeft = 0;
        for (int i = 0; i < size; i++) {
            float lineMaxHeight = mLineList.get(i);
            if (i == 0) {
                // The first bar sits at start space + gap and each later one a further gap +
                // stroke width; with start space 10, gap 4 and width 3 the bars are at 14, 21 and
                // 28.
                startLeft = mStartSpace + mSpaceX;
            } else {
                startLeft = startLeft + mSpaceX + mLineWidth;
            }
            boolean isSplitLine = false;
            // Split bars are forced to full height, value 1.
            if (lineMaxHeight == SPLIT_LINE_NUM) {
                isSplitLine = true;
                lineMaxHeight = 1;
            }
            // Bars are centred vertically: value 0.5 in a 100 px view gives a 50 px bar running
            // from 25 to 75.
            float lineHeight = lineMaxHeight * viewHeight;
            float lineMaxTop = (viewHeight - lineHeight) / 2;
            float lineMaxBotton = lineMaxTop + lineHeight;
            Paint paint = null;
            // Paint precedence: split marker first, then grey before the range, highlighted inside
            // it with both ends inclusive, and after it white up to the usable limit and grey
            // beyond.
            if (isSplitLine) {
                paint = mDashPaint;
            } else if (i < mHighlightStartIndex) {
                paint = mGreyPaint;
            } else if (i >= mHighlightStartIndex && i <= mHighlightEndIndex) {
                paint = mHighlightPaint;
            } else {
                if (i > mMaxCanUseableIndex) {
                    paint = mGreyPaint;
                } else {
                    paint = mDefaultPaint;
                }
            }
            canvas.drawLine(startLeft, lineMaxTop, startLeft, lineMaxBotton, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 35177, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = mLineList.size();
        int width = 0;
        // Width follows onDraw's spacing plus the end space; for example 3 bars with start 10, gap
        // 4, width 3 and end 20 give 10 + 4 + 7 + 7 + 20 = 48. No bars gives width 0, and a single
        // bar gets no end space, because it is added only at an index above 0.
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                width = mStartSpace;
                width += mSpaceX;
            } else {
                width += (mSpaceX + mLineWidth);
                if (i == size - 1) {
                    width += mEndSpace;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setData(List<Float> data, int startSpace, int endSpace) {
        if (PatchProxy.proxy(new Object[]{data, new Integer(startSpace), new Integer(endSpace)}, this, changeQuickRedirect, false, 35174, new Class[]{List.class, int.class, int.class}).isSupported) {
            return;
        }
        // A null list keeps the current bars, but the margins are still updated.
        if (data != null) {
            mLineList.clear();
            mLineList.addAll(data);
        }
        mStartSpace = startSpace;
        mEndSpace = endSpace;
    }

    public void setHighlightRange(float startIndex, float endIndex, float maxCanUseableIndex) {
        if (PatchProxy.proxy(new Object[]{new Float(startIndex), new Float(endIndex), new Float(maxCanUseableIndex)}, this, changeQuickRedirect, false, 35175, new Class[]{float.class, float.class, float.class}).isSupported) {
            return;
        }
        // An inverted range is ignored and the previous range and usable limit stay in place.
        if (endIndex < startIndex) {
            return;
        }
        mHighlightStartIndex = startIndex;
        mHighlightEndIndex = endIndex;
        mMaxCanUseableIndex = maxCanUseableIndex;
        LogUtil.d("setHighlightRange  " + mHighlightStartIndex + "-" + mHighlightEndIndex);
    }
}
