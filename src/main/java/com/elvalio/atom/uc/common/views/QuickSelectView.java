/*
 * Draws a vertical column of short labels, one per entry in data, and lets the user drag along it
 * to pick one while a filled circle follows the finger. onMeasure sizes the view from the labels
 * and fills positions with each label's baseline. onDraw and indexAt read those baselines, so they
 * are valid only after a measure pass. Touches go to a TouchInterceptDelegate installed from init,
 * which moves indicatorY, redraws and reports index changes to the listener. On release the circle
 * animates to the centre of the chosen label.
 */
package com.elvalio.atom.uc.common.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 带首字母的文本视图
 */
public class QuickSelectView extends View {
    public interface OnItemSelectListener {
        void onSelect(int index);
    }

    /**
     * Kept so that a new release animation can cancel one that is still running.
     */
    private ValueAnimator animator;
    private Paint paint;
    // 文字的颜色
    private int textColor;
    private int circleColor;
    /**
     * Gap in pixels between consecutive item boxes; it stays 0 until setConfig supplies a positive
     * dp value.
     */
    private float itemSpacing;
    /**
     * Set only while the circle is drawn, so wherever the circle overlaps a label the pixels are
     * XOR-combined instead of painted over.
     */
    private Xfermode xfermode;

    // item的数据，即A，B，C，D，E，F，G，H这种。
    private List<String> data;
    // Item Y坐标
    private List<Float> positions;
    // 被选中的Item的索引
    private int selectedIndex = -1;
    // 手指按下、抬起状态记录
    private boolean touching = false;
    private OnItemSelectListener listener;
    /**
     * Centre y of the circle in view coordinates; it starts at 0 and the touch handler clamps it.
     */
    float indicatorY = 0;
    /**
     * Cached metrics of paint; obtainFontMetrics refills it when asked to or when it is null.
     */
    private Paint.FontMetrics fontMetrics;

    public QuickSelectView(Context context) {
        super(context);
        // setWillNotDraw(false) keeps onDraw called for this View.
        setWillNotDraw(false);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public QuickSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        init();
    }

    /**
     * The circle diameter equals one line height, bottom minus top; for example, top -20 and
     * bottom 5 give 25 pixels.
     */
    public float getCircleSize() {
        this.fontMetrics = obtainFontMetrics(false);
        return this.fontMetrics.bottom - this.fontMetrics.top;
    }

    public QuickSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setConfig(Config2 settings) {
        // A non-positive size or spacing keeps the previous value, but both colours are always
        // overwritten.
        if (settings.textSize > 0) {
            paint.setTextSize(dpToPx(settings.textSize));
        }
        textColor = settings.textColor;
        circleColor = settings.highlightColor;
        if (settings.itemSpacing > 0) {
            itemSpacing = dpToPx(settings.itemSpacing);
        }
        if (settings.boldText) {
            paint.setFakeBoldText(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            paint.setFakeBoldText(false);
            paint.setTypeface(Typeface.DEFAULT);
        }
        // Metrics are fetched again because the text size or typeface may have changed, and
        // requestLayout then rebuilds positions in onMeasure.
        fontMetrics = obtainFontMetrics(true);
        requestLayout();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The software layer makes the XOR transfer mode in onDraw render through the software
            // renderer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        data = new ArrayList<>(0);
        positions = new ArrayList<>(0);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);

        // This goes through the overridden setTouchDelegate below, so the always-true delegate
        // ends up wrapped by TouchInterceptDelegate. View.onTouchEvent returns true when its
        // delegate does, so every touch on the view is consumed.
        setTouchDelegate(new TouchDelegate(new Rect(), this) {
            @Override
            public final boolean onTouchEvent(final MotionEvent event) {
                return true;
            }
        });
    }

    public void setData(final List<String> data) {
        // Stores the reference without requesting a layout; positions come only from the next
        // onMeasure.
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public void setTouchDelegate(final TouchDelegate delegate) {
        super.setTouchDelegate(new TouchInterceptDelegate(delegate, getContext()) {
            @Override
            final void handleTouch(final MotionEvent event) {
                if (data == null || positions == null) {
                    return;
                }

                // The clamp range keeps the centre at least one radius from each padded edge, so
                // the whole circle stays inside the vertical padding.
                final float minY = getPaddingTop() + getCircleSize() / 2;
                final float maxY = getMeasuredHeight() - getPaddingBottom() - getCircleSize() / 2;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        touching = true;

                        if (event.getY() < minY) {
                            indicatorY = minY;
                        } else if (event.getY() > maxY) {
                            indicatorY = maxY;
                        } else {
                            indicatorY = event.getY();
                        }
                        invalidate();

                        // indexAt returns -1 when y lies outside every item band, for example
                        // below the last item; the circle has still moved and been redrawn.
                        final int currentIndex = indexAt(indicatorY);
                        if (currentIndex < 0) {
                            return;
                        }

                        // Down and move report only a change of item, so a drag within one label
                        // fires once.
                        if (listener != null && currentIndex != selectedIndex) {
                            selectedIndex = currentIndex;
                            listener.onSelect(currentIndex);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        touching = false;

                        final int selected = indexAt(indicatorY);
                        if (selected < 0) {
                            return;
                        }

                        // The target is the vertical centre of the chosen label: baseline plus the
                        // average of top and bottom. For example, baseline 30 with top -20 and
                        // bottom 5 gives 22.5.
                        animateIndicator(indicatorY, positions.get(selected) + (fontMetrics.top + fontMetrics.bottom) / 2);

                        // Unlike down and move, release reports the item even when it equals
                        // selectedIndex.
                        if (listener != null) {
                            selectedIndex = selected;
                            listener.onSelect(selected);
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setOnItemSelectListener(final OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // With null data there are no items to place: the size is the exact spec size, else 0.
        if (data == null) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }

        int widthSize = 0, heightSize = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The width is the exact spec size, or otherwise the widest label measured with paint plus
        // the horizontal padding.
        if (widthMode == MeasureSpec.EXACTLY) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        } else if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            if (data != null) {
                float textWidth = 0;
                float maxWidth = 0;
                for (final String s : data) {
                    textWidth = paint.measureText(s);
                    if (maxWidth < textWidth) {
                        maxWidth = textWidth;
                    }
                }
                widthSize = (int) maxWidth + getPaddingLeft() + getPaddingRight();
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            if (data != null) {
                fontMetrics = obtainFontMetrics(false);
                final float textHeight = fontMetrics.bottom - fontMetrics.top;

                // For example, three items with line height 25, spacing 10 and padding 10 at top
                // and bottom give 3*25 + 2*10 + 20 = 115 pixels.
                heightSize = (int) (textHeight * data.size() + itemSpacing * (data.size() - 1) + getPaddingTop() + getPaddingBottom());
            }
        }

        QLog.d("QuickSelectView", "onMeasure()widthSize:" + widthSize + " heightSize:" + heightSize, new Object[0]);

        setMeasuredDimension(widthSize, heightSize);

        // Baselines start at paddingTop minus top (top is negative) and step by one line height
        // plus the spacing. With paddingTop 10, top -20, bottom 5 and spacing 10 they are 30, 65
        // and 100.
        positions.clear();
        fontMetrics = obtainFontMetrics(false);
        final float itemHeight = fontMetrics.bottom - fontMetrics.top;
        float yPosition = -fontMetrics.top + getPaddingTop();
        for (int index = 0; index < data.size(); index++) {
            positions.add(yPosition);
            yPosition += itemHeight + itemSpacing;
        }
    }

    /**
     * Returns the cached metrics unless reGet is true or none exist yet; in either of those cases
     * it reads them from paint.
     */
    private Paint.FontMetrics obtainFontMetrics(final boolean reGet) {
        if (reGet || fontMetrics == null) {
            fontMetrics = new Paint.FontMetrics();
            paint.getFontMetrics(fontMetrics);
        }
        return fontMetrics;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() != View.VISIBLE || data == null) {
            return;
        }

        final List<String> items = data;

        paint.setTextAlign(Paint.Align.CENTER);

        final int oldAlpha = paint.getAlpha();
        paint.setColor(textColor);
        if (!touching) {
            // Labels are drawn at alpha 204 (80%) when not touched. While touched they use the
            // text colour's own alpha, because setColor has just reset it.
            paint.setAlpha((int) (0.8 * 255));
        }

        // 最后一块的偏移量
        fontMetrics = obtainFontMetrics(false);
        // A baseline beyond this limit would push the label's descent past the bottom padding.
        // Baselines increase, so the first one past it ends the loop.
        final float maxY = getMeasuredHeight() - getPaddingBottom() - fontMetrics.bottom + 1;
        // Horizontal centre of the padded content area, used for both the centre-aligned labels
        // and the circle.
        final float cX = (getMeasuredWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        for (int index = 0; index < items.size(); index++) {
            if (positions.get(index) > maxY) {
                QLog.d("QuickSelceView", "maxY" + maxY + " itemY:" + positions.get(index), new Object[0]);
                break;
            }
            canvas.drawText(items.get(index), cX, positions.get(index), paint);
        }

        // 恢复alpha
        paint.setAlpha(oldAlpha);

        // 绘制拖动圈点
        final float cY = indicatorY;
        paint.setXfermode(xfermode);
        paint.setColor(circleColor);
        // 移动后的y坐标的位置，半径
        final float circleSize = getCircleSize();
        final float cR = circleSize / 2;
        // 下面的圈点 cR是半径 cx cy 是圆的中心点
        canvas.drawCircle(cX, cY, cR, paint);
        // 恢复xfermode
        paint.setXfermode(null);
    }

    private float dpToPx(final float dp) {
        // Adds half a pixel but returns a float without rounding; for example, 12 dp at density 2
        // gives 24.5.
        return (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 根据y坐标查找索引.
     *
     * @return (-1表示无效位置) 或 有效位置
     */
    private int indexAt(final float y) {
        // Each item owns its line box widened by half the spacing on both sides, so neighbouring
        // bands touch. With baselines 30 and 65 as above, item 0 covers 5..40 and item 1 covers
        // 40..75. The shared value 40 goes to the lower index because the loop returns the first
        // match.
        fontMetrics = obtainFontMetrics(false);
        final float marginMax = itemSpacing / 2.0f;
        for (int i = 0; i < positions.size(); i++) {
            if (y >= positions.get(i) + fontMetrics.top - marginMax && y <= positions.get(i) + fontMetrics.bottom + marginMax) {
                return i;
            }
        }
        return -1;
    }

    private void animateIndicator(final float startY, final float y) {
        // Skipped while a finger is down, because the touch handler is then placing the circle
        // directly.
        if (touching) {
            return;
        }

        // Before Honeycomb there is no ValueAnimator, so the circle jumps straight to the target.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            indicatorY = y;
            invalidate();
            return;
        }

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = ValueAnimator.ofFloat(startY, y);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // The animated value is read through its string form and parsed back to a float.
                indicatorY = Float.parseFloat(animation.getAnimatedValue().toString());
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Wraps another TouchDelegate: each event goes to handleTouch first, and then the wrapped
     * delegate's result is returned.
     */
    private static abstract class TouchInterceptDelegate extends TouchDelegate {
        private TouchDelegate delegate;

        public TouchInterceptDelegate(final TouchDelegate delegate, final Context context) {
            // The base TouchDelegate gets an empty rectangle and a new View, and the overridden
            // onTouchEvent uses neither.
            this(new Rect(), new View(context));
            this.delegate = delegate;
        }

        private TouchInterceptDelegate(final Rect bounds, final View delegateView) {
            super(bounds, delegateView);
        }

        @Override
        public boolean onTouchEvent(final MotionEvent event) {
            handleTouch(event);

            return delegate.onTouchEvent(event);
        }

        abstract void handleTouch(final MotionEvent event);
    }

    /**
     * Holds the settings that setConfig reads: sizes in dp and colours as int colour values.
     */
    public static final class Config2 {
        private static Config2 sharedInstance;

        // 字体大小
        private int textSize;
        // 字体颜色
        private int textColor;
        // 圈点颜色
        private int highlightColor;
        // 文字顶部和尾部的空白
        private float itemSpacing;
        // 是否加粗
        private boolean boldText;
    }
}
