/*
 * Draws three filled, horizontally scrolling wave layers, each a chain of quadratic curves across
 * the width with everything below it filled in that layer's color. onSizeChanged sets the centre
 * line, the wavelength and the curve count. While isCanInvalidate holds, each onDraw draws every
 * layer and posts another invalidate, so frames keep coming until detach or
 * setInvalidateEnable(false). setWaveInvalidate and setWaveParams set amplitude, vertical offset
 * and heights, which the next frame reads. With animation off, flat rectangles at each wave's
 * depth are drawn instead.
 */
package com.lantalio.react.atom.qmi.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lantalio.react.atom.qmi.util.QmiUtils;


public class DynamicWaveView extends View{

    private int WAVE_PAINT_COLOR = Color.parseColor("#BCFE75");
    private int WAVE_PAINT_COLOR_TWO =Color.parseColor("#83D788");
    private int WAVE_PAINT_COLOR_THREE = Color.parseColor("#5AD1BE");;
    private final static int MAX_VOLUME = 30;
    private final static int WARE_NUMBER = 3;

    /**
     * Built from the three color fields when the object is created; layer i is painted with entry
     * i, and setWaveColors overwrites entries in order.
     */
    private int[] wavePaintColors = new int[]{WAVE_PAINT_COLOR, WAVE_PAINT_COLOR_TWO, WAVE_PAINT_COLOR_THREE};


    private int offset_Y = 3;

    /**
     * Multiplier on each waveHeights entry, from 0.1 at volume 0 up to 2.0 at MAX_VOLUME, as set
     * by setWaveStatus.
     */
    private float stretch = 0.1f;





    private int mCenterY;
    private int mScreenHeight;
    private int mScreenWidth;

    private int speed_One = 12;
    private int speed_Two = 10;
    private int speed_Three = 8;

    private int[] speeds = new int[]{speed_One, speed_Two, speed_Three};

    private int mWaveCount;

    private int mWaveLength;

    private int[] waveHeights = new int[]{20, 15, 13};

    private Paint mWavePaint;

    private Path mPath;


    private int[] mXOffsetSpeeds = new int[]{0, 0, 0};

    /**
     * Current horizontal shift of each layer in pixels; the starting shifts of 0, 100 and 200 dp
     * stagger the layers so their crests do not line up.
     */
    private int[] mXOffsets = new int[]{0, 0, 0};

    private boolean isCanInvalidate = true;

    private ThemedReactContext context = null;

    public DynamicWaveView(ThemedReactContext context) {
        super(context);
        this.context = context;

        int speed_One_PX = QmiUtils.dp2px(context, speed_One);
        int speed_Two_PX = QmiUtils.dp2px(context, speed_Two);
        int speed_Three_PX = QmiUtils.dp2px(context, speed_Three);

        mXOffsetSpeeds[0] = speed_One_PX;
        mXOffsetSpeeds[1] = speed_Two_PX;
        mXOffsetSpeeds[2] = speed_Three_PX;

        mXOffsets[0] = 0;
        mXOffsets[1] = QmiUtils.dp2px(context, 100);
        mXOffsets[2] = QmiUtils.dp2px(context, 200);

        waveHeights[0] = QmiUtils.dp2px(context, 20);
        waveHeights[1] = QmiUtils.dp2px(context, 15);
        waveHeights[2] = QmiUtils.dp2px(context, 13);

        mWavePaint = new Paint();
        mWavePaint.setAntiAlias(true);
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(WAVE_PAINT_COLOR);

        mWaveLength = 800;

        mPath = new Path();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing and asking for the next frame happen together, so clearing isCanInvalidate ends
        // the loop after this frame and switches to the static rectangles.
        if (isCanInvalidate) {
            drawWave(canvas);
            setPostInvalidate();
        } else {
            drawRectangle(canvas);
        }

    }

    private void drawWave(Canvas canvas) {
        for (int i = 0; i < WARE_NUMBER; i++) {
            mPath.reset();

            // Starts one wavelength left of the view, shifted by the layer offset, so the left
            // edge stays covered while the offset grows up to one wavelength.
            mPath.moveTo(-mWaveLength + mXOffsets[i], mCenterY + offset_Y);

            // Each pass spans one wavelength: the first quad bends below the centre line toward
            // waveHeights[i]*stretch and the second bends the same amount above it. With
            // wavelength 1080 and offset 0, the first pass has control x -810 ending at -540, then
            // control -270 ending at 0.
            for (int waveIndex = 0; waveIndex < mWaveCount; waveIndex++) {
                mPath.quadTo(-mWaveLength * 3 / 4 + waveIndex * mWaveLength + mXOffsets[i],
                        mCenterY + (float) waveHeights[i] * stretch + offset_Y,
                        -mWaveLength / 2 + waveIndex * mWaveLength + mXOffsets[i], mCenterY + offset_Y);

                mPath.quadTo(-mWaveLength / 4 + waveIndex * mWaveLength + mXOffsets[i],
                        mCenterY - (float) waveHeights[i] * stretch + offset_Y,
                        waveIndex * mWaveLength + mXOffsets[i], mCenterY + offset_Y);
            }

            mPath.lineTo(mScreenWidth, mScreenHeight);
            mPath.lineTo(0, mScreenHeight);
            mPath.close();

            mWavePaint.setColor(wavePaintColors[i]);

            canvas.drawPath(mPath, mWavePaint);

            // The curve repeats every wavelength, so wrapping the offset back to 0 at one
            // wavelength leaves no visible jump.
            mXOffsets[i] += mXOffsetSpeeds[i];
            if (mXOffsets[i] >= mWaveLength) {
                mXOffsets[i] = 0;
            }
        }
    }

    private void drawRectangle(Canvas canvas) {

        for (int i = 0; i < WARE_NUMBER; i++) {

            Rect rect = new Rect(0,
                    (int) (mCenterY + (float) waveHeights[i] * stretch + offset_Y),
                    mScreenWidth,
                    mScreenHeight);
            mWavePaint.setColor(wavePaintColors[i]);

            canvas.drawRect(rect, mWavePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mScreenHeight = h;
        mScreenWidth = w;
        mCenterY = h / 2;

        // Wavelength equals width, so the integer division gives 1 and Math.round(2.5) gives 3
        // curves; the zero branch avoids dividing by zero and also gives 3. Three passes from one
        // wavelength left end two wavelengths right of the offset, past the right edge.
        mWaveLength = w;

        if (mWaveLength == 0) {
            mWaveCount = 3;
        } else {
            mWaveCount = (int) Math.round(mScreenWidth / mWaveLength + 1.5);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isCanInvalidate = false;
    }



    public void setWaveParams(int status,
                              int mBottomWaveOffsetY,
                              int waveHeight,
                              int waveMiddleHeight,
                              int waveUpHeight,
                              int speedOne,
                              int speedTwo,
                              int speedThree) {

        setWaveStatus(status);
        this.offset_Y = mBottomWaveOffsetY;
        waveHeights[0] = waveHeight;
        waveHeights[1] = waveMiddleHeight;
        waveHeights[2] = waveUpHeight;

        speeds[0] = speedOne;
        speeds[1] = speedTwo;
        speeds[2] = speedThree;
    }

    // Maps the volume level (0..MAX_VOLUME) to a wave amplitude factor.
    private void setWaveStatus(final int param) {
        // For example, param 15 gives 1.9*15/30 + 0.1 = 1.05; values above 30 give more than 2.0.
        stretch = (1.9f * (float) param) / (float) MAX_VOLUME + 0.1f;
    }

    public void setWaveInvalidate(int status) {
        // Heights follow the centre line: a 200 px tall view has mCenterY 100, giving heights 98,
        // 96 and 94, which stretch from status then scales. Calls are ignored while animation is
        // off.
        if (isCanInvalidate) {
            setWaveParams(status, 0, mCenterY - 2, mCenterY - 4, mCenterY - 6,
                    status + 5,
                    status + 2,
                    status + 3);
        }
    }

    private void setPostInvalidate() {
        if (isCanInvalidate) {
            postInvalidate();
        }
    }

    public void setInvalidateEnable(boolean flag) {
        isCanInvalidate = flag;
    }

    public void setWaveColors(ReadableArray array) {
        int length = array.size();
        for (int i = 0; i < length; i++) {
            wavePaintColors[i] = array.getInt(i);
        }
    }


}
