/*
 * Animates five white rounded bars centred in an ImageView, each bar's height bouncing between a
 * minimum and a maximum while playing. onMeasure computes bar sizes and spacing as fractions of
 * the measured width and rebuilds the height list. While isPlaying, each onDraw draws the bars,
 * steps every height and schedules the next frame after delayTime ms. start and stop flip
 * isPlaying and swap the background drawable.
 */
package com.lantalio.react.atom.qmi.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantalio.react.R;
import com.lantalio.react.atom.qmi.util.QmiUtils;

import java.util.ArrayList;
import java.util.List;


public class FluctuateView extends ImageView {
    private int recleCount = 5;
    private int delayTime = 30;
    private float width;
    private float height;
    private float recPadding;
    private float recMinHeight;
    private float recMaxHeight;
    private float recleWidth;
    private float startX;
    private Paint paint;
    private List<Pointer> recHeightList;
    private boolean isPlaying;
    private float eachChangeHeight;
    private Context mContext;

    public FluctuateView(Context context) {
        super(context);
        mContext = context;
        initPaintRes();
        initRecHeightList();
    }

    public FluctuateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaintRes();
        initRecHeightList();
    }

    private void initPaintRes() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    /**
     * Heights start as a min, mid, max, mid, min arch. Before the first onMeasure both limits are
     * 0, so every bar starts at height 0 until measure rebuilds the list.
     */
    private void initRecHeightList() {
        recHeightList = new ArrayList<>();
        recHeightList.add(new Pointer(recMinHeight));
        recHeightList.add(new Pointer((recMaxHeight + recMinHeight) / 2));
        recHeightList.add(new Pointer(recMaxHeight));
        recHeightList.add(new Pointer((recMaxHeight + recMinHeight) / 2));
        recHeightList.add(new Pointer(recMinHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        recMaxHeight = width * 0.24176F;
        recMinHeight = width * 0.12087F;
        recPadding = width * 0.02747F;
        recleWidth = width * 0.04395F;
        // At this step size, 13.5 steps cover the range from minimum to maximum.
        eachChangeHeight = (recMaxHeight - recMinHeight) * 2 / 27;
        // Centres the row: for width 100 the bars are 4.395 wide with 2.747 gaps, the row spans
        // 32.963, so startX is about 33.52.
        startX = (width - (recleWidth * recleCount + (recleCount - 1) * recPadding)) / 2;
        initRecHeightList();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCenterView(canvas);
    }

    private void drawCenterView(Canvas canvas) {
        // Returning without posting a delayed invalidate is what ends the animation loop after
        // stop.
        if (!isPlaying) {
            return;
        }
        for (int i = 0; i < recleCount; i++) {
            RectF rect = new RectF();
            rect.left = Math.abs(startX) + recleWidth * i + i * recPadding;
            rect.right = rect.left + recleWidth;

            // Bars are centred vertically, growing equally above and below mid-height.
            float top = Math.abs(height) / 2 - recHeightList.get(i).height / 2;
            float bottom = height / 2 + recHeightList.get(i).height / 2;
            rect.top = top;
            rect.bottom = bottom;

            canvas.drawRoundRect(rect, recleWidth / 2, recleWidth / 2, paint);
        }

        changeRecHeight();
        postInvalidateDelayed(delayTime);
    }

    private void changeRecHeight() {
        for (int i = 0; i < recHeightList.size(); i++) {
            if (recHeightList.get(i).isAdding) {
                float newHeight = recHeightList.get(i).height + QmiUtils.dp2pxForFloat(mContext, eachChangeHeight);
                // Overshoot is reflected back: if a bar would reach max + d it becomes max - d and
                // starts shrinking, and the minimum side mirrors this. Every bar starts with
                // isAdding false, so the first frame shrinks all bars, and bars at the minimum
                // bounce straight back up.
                if (newHeight >= recMaxHeight) {
                    newHeight = 2 * recMaxHeight - newHeight;
                    recHeightList.get(i).isAdding = false;
                }
                recHeightList.get(i).height = newHeight;
            } else {
                float newHeight = recHeightList.get(i).height - QmiUtils.dp2pxForFloat(mContext, eachChangeHeight);
                if (newHeight <= recMinHeight) {
                    newHeight = 2 * recMinHeight - newHeight;
                    recHeightList.get(i).isAdding = true;
                }
                recHeightList.get(i).height = newHeight;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void start() {
        isPlaying = true;
        setImageDrawable(getResources().getDrawable(R.drawable.pub_react_mic_listening_background));
    }

    public void stop() {
        isPlaying = false;
        setImageDrawable(getResources().getDrawable(R.drawable.pub_react_mic_nolisten));
        // Rebuilding after the clear puts the bars back in the arch from the current measured
        // limits, so the next start begins from that shape.
        if (recHeightList != null && recHeightList.size() != 0) {
            recHeightList.clear();
        }
        initRecHeightList();
    }

    class Pointer {
        private float height;
        private boolean isAdding;

        public Pointer(float height) {
            this.height = height;
            this.isAdding = false;
        }
    }
}
