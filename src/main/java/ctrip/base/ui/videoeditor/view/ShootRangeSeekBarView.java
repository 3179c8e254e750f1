package ctrip.base.ui.videoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditor.interfaces.OnRangeSeekBarListener;
import ctrip.base.ui.videoeditor.model.VideoThumbModel;
import ctrip.foundation.util.DeviceUtil;

/**
 * Range bar over the frame strip of the cut page: two draggable thumbs (index 0 left, 1 right)
 * whose values are the x of each thumb image's left edge. The part outside the range is shaded,
 * the range is framed, and the selected length is written above it. Drags are reported to the
 * {@link OnRangeSeekBarListener}s; the right thumb never goes further from the left one than the
 * width set by {@link #initMaxWidth()} nor past the strip's end.
 */
public class ShootRangeSeekBarView extends View {
    private final List<OnRangeSeekBarListener> listeners = new ArrayList<>();
    private final List<VideoThumbModel> thumbs = new ArrayList<>();
    private final Paint shadePaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap leftThumbBitmap;
    private Bitmap rightThumbBitmap;
    /** Space between the view's edges and the outer side of each thumb, as on the cut page. */
    private static final int EDGE_MARGIN = DeviceUtil.getPixelFromDip(20);
    private int thumbWidth;
    private float maxWidth;
    private int startTime;
    private int endTime;
    private int currentThumb = -1;
    private float touchDownX;
    private float touchDownValue;

    public ShootRangeSeekBarView(Context context) {
        this(context, null);
    }

    public ShootRangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_video_cut_btn_left);
        rightThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_video_cut_btn_right);
        thumbWidth = leftThumbBitmap != null ? leftThumbBitmap.getWidth() : DeviceUtil.getPixelFromDip(12);
        shadePaint.setColor(Color.parseColor("#99000000"));
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(DeviceUtil.getPixelFromDip(2));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DeviceUtil.getPixelFromDip(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        thumbs.add(new VideoThumbModel(0, 0));
        thumbs.add(new VideoThumbModel(1, 0));
    }

    /**
     * Called once the video is prepared (duration in ms, strip width in px, longest range in
     * seconds); the thumbs are then placed by setThumbValue, so this only tells the listeners.
     */
    public void initThumbForRangeSeekBar(int duration, float pixelRangeMax, int maxSeconds) {
        for (OnRangeSeekBarListener listener : listeners) {
            listener.onCreate(this, 0, thumbs.get(0).getValue());
            listener.onCreate(this, 1, thumbs.get(1).getValue());
        }
    }

    public void setThumbValue(int index, float value) {
        thumbs.get(index).setValue(value);
        invalidate();
    }

    /**
     * Takes the current distance between the thumbs as the widest range allowed.
     */
    public void initMaxWidth() {
        maxWidth = thumbs.get(1).getValue() - thumbs.get(0).getValue();
    }

    public void setStartEndTime(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        invalidate();
    }

    /**
     * Copies of both thumbs, so later drags do not change what the caller keeps.
     */
    public List<VideoThumbModel> getThumbs() {
        List<VideoThumbModel> copy = new ArrayList<>();
        for (VideoThumbModel thumb : thumbs) {
            copy.add(new VideoThumbModel(thumb.getIndex(), thumb.getValue()));
        }
        return copy;
    }

    public void setThumbs(List<VideoThumbModel> list) {
        for (VideoThumbModel thumb : list) {
            if (thumb.getIndex() >= 0 && thumb.getIndex() < thumbs.size()) {
                thumbs.get(thumb.getIndex()).setValue(thumb.getValue());
            }
        }
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        listeners.add(listener);
    }

    private float minLeft() {
        return EDGE_MARGIN;
    }

    private float maxRight() {
        return getWidth() - EDGE_MARGIN - thumbWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = thumbs.get(0).getValue();
        float right = thumbs.get(1).getValue();
        int height = getHeight();
        int textSpace = (int) (textPaint.getTextSize() * 1.5f);
        canvas.drawRect(0, textSpace, left, height, shadePaint);
        canvas.drawRect(right + thumbWidth, textSpace, getWidth(), height, shadePaint);
        canvas.drawLine(left + thumbWidth, textSpace, right, textSpace, linePaint);
        canvas.drawLine(left + thumbWidth, height, right, height, linePaint);
        drawThumb(canvas, leftThumbBitmap, left, textSpace, height);
        drawThumb(canvas, rightThumbBitmap, right, textSpace, height);
        if (endTime > startTime) {
            String text = String.format(Locale.US, "%.1fs", (endTime - startTime) / 1000f);
            canvas.drawText(text, (left + thumbWidth + right) / 2, textPaint.getTextSize(), textPaint);
        }
    }

    private void drawThumb(Canvas canvas, Bitmap bitmap, float x, int top, int bottom) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new RectF(x, top, x + thumbWidth, bottom), null);
        } else {
            canvas.drawRect(x, top, x + thumbWidth, bottom, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentThumb = findThumb(x);
                if (currentThumb < 0) {
                    return false;
                }
                touchDownX = x;
                touchDownValue = thumbs.get(currentThumb).getValue();
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onSeekStart(this, currentThumb, touchDownValue);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentThumb < 0) {
                    return false;
                }
                float value = clamp(currentThumb, touchDownValue + x - touchDownX);
                thumbs.get(currentThumb).setValue(value);
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onSeek(this, currentThumb, value);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentThumb < 0) {
                    return false;
                }
                int index = currentThumb;
                currentThumb = -1;
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onSeekStop(this, index, thumbs.get(index).getValue());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The thumb under x (with some slack), the nearer one when both are hit, or -1.
     */
    private int findThumb(float x) {
        float slack = thumbWidth;
        int found = -1;
        float best = Float.MAX_VALUE;
        for (VideoThumbModel thumb : thumbs) {
            float centre = thumb.getValue() + thumbWidth / 2f;
            float distance = Math.abs(x - centre);
            if (distance <= thumbWidth / 2f + slack && distance < best) {
                best = distance;
                found = thumb.getIndex();
            }
        }
        return found;
    }

    private float clamp(int index, float value) {
        float left = thumbs.get(0).getValue();
        float right = thumbs.get(1).getValue();
        if (index == 0) {
            float min = minLeft();
            if (maxWidth > 0) {
                min = Math.max(min, right - maxWidth);
            }
            return Math.max(min, Math.min(value, right - thumbWidth));
        }
        float max = maxRight();
        if (maxWidth > 0) {
            max = Math.min(max, left + maxWidth);
        }
        return Math.min(max, Math.max(value, left + thumbWidth));
    }
}
