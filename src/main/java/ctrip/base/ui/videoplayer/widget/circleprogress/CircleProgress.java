/*
 * Draws a circular progress ring with a percentage label. A gray full circle forms the track, a
 * white arc starts at the bottom and sweeps clockwise in proportion to the progress, and the
 * number plus "%" is centred inside. setProgress accepts values from 0 to 100, stores them and
 * calls invalidate, so onDraw repaints from that stored value. The two paints are built once in
 * the constructor and reused on every draw.
 */
package ctrip.base.ui.videoplayer.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.DeviceUtil;

public class CircleProgress extends View {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "CircleProgress";

    private Paint mCirclePaint;// 画圆环的画笔
    private int mProgress = 0;// 当前进度
    /**
     * Fixed upper bound: setProgress rejects anything above it, and the arc sweep divides by it.
     */
    private final int mMax = 100;// 最大进度
    /**
     * Stroke width in pixels, also used as the inset that keeps the stroke inside the view's edge.
     */
    private float mArcWidth = DeviceUtil.getPixelFromDip(4f);
    private Paint mTextPaint;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPainters();
    }

    private void initPainters() {
        // 画圆环的画笔初始化
        mCirclePaint = new Paint();
        // 去除锯齿
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(Color.WHITE);
        // 设置空心
        mCirclePaint.setStyle(Paint.Style.STROKE);
        // 设置粗细
        mCirclePaint.setStrokeWidth(mArcWidth);
        // 画文字的画笔初始化
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setStrokeWidth(0);
        mTextPaint.setTextSize(DeviceUtil.getPixelFromDip(15f));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // When PatchProxy reports the call as handled, the method returns at once and the drawing
        // below is skipped.
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 36707, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        super.onDraw(canvas);// 父类的onDraw()方法
        // Only the width is used, for both axes, so the ring fits a square of the view's width
        // anchored at the top-left.
        int center = getWidth() / 2;// 获取圆心的x坐标
        // With a width of 100 and an arc width of 8, the center is 50 and the radius 42, matching
        // the 8..92 arc rectangle below, so the white arc lies on the gray track.
        float radius = (center - mArcWidth);// 圆弧半径
        mCirclePaint.setColor(Color.GRAY);
        canvas.drawCircle(center, center, radius, mCirclePaint);
        mCirclePaint.setColor(Color.WHITE);
        // 设置圆弧的内切矩形的大小（按宽度绘制正方形区域）
        RectF rectF = new RectF();
        // The arc starts at 90 degrees, the bottom of the circle, and sweeps clockwise by 360 *
        // progress / 100 in integer math: 37 gives 13320 / 100 = 133 degrees, and 100 gives a full
        // circle.
        rectF.set(mArcWidth, mArcWidth, getWidth() - mArcWidth, getWidth() - mArcWidth);
        // 画圆弧
        canvas.drawArc(rectF, 90, 360 * mProgress / mMax, false,
                mCirclePaint);
        // 绘制文字
        String text = (int) ((float) mProgress / (float) 100 * 100) + "%";
        // The label works out to the stored progress, so 37 gives "37%". Half its measured bounds
        // are subtracted and added, in integer division, to centre it on the ring.
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        int textHeight = bounds.height();
        canvas.drawText(text, center - textWidth / 2, center + textHeight / 2, mTextPaint);
    }

    /**
     * 设置当前进度
     */
    public void setProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 36706,
                new Class[]{int.class}).isSupported) {
            return;
        }
        new StringBuilder().append("当前值：").append(progress).append("，最大值：").append(mMax);
        // Out-of-range values return with no change, so the previous progress stays drawn; both 0
        // and 100 are accepted.
        if (progress < 0 || progress > mMax) {
            return;
        }
        this.mProgress = progress;
        // Schedules onDraw so the ring and label pick up the new value.
        invalidate();
    }
}
