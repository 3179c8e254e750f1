/*
 * Draws a scrollable column of text rows and turns drags and flings into a selection. All motion
 * is kept in totalScrollY. onTouchEvent moves it directly while dragging, then starts the
 * OverScroller to snap or fling to a whole row. computeScroll copies the scroller's position back
 * on each frame; when the scroller stops, onScrollEnd fixes selectedIndex and calls the listener,
 * but only for user-started scrolls. onDraw derives every row's position from totalScrollY and
 * itemHeight, so anything that changes row height must recompute totalScrollY.
 */
package com.lantalio.react.views.picker.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

/**
 * A vertical wheel of text items: the middle row is the selected one, the user drags or flings the
 * wheel and it settles on a row, then the OnItemSelectedListener is told its index. Rows come from
 * a WheelAdapter; a label (e.g. "年") can follow the selected row. With cyclic on, the rows wrap
 * around. The text styling setters follow TextView's.
 *
 * @param <T> item type of the adapter
 */
public class WheelView<T> extends View {

    /**
     * Number of rows the measured height holds; onDraw paints one extra row above and one below.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Row height as a multiple of text size when no line height is set: 18sp text gives 39.6sp
     * rows.
     */
    private static final float DEFAULT_LINE_SPACING = 2.2f;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;

    private WheelAdapter<T> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private String label;
    private SoundPool soundPool;
    private int soundId;

    /**
     * Color of the selected row; the other rows use a separate color that setTextColor derives.
     */
    private int textColorCenter = 0xFF333333;
    private int textColorOut = 0xFFAAAAAA;
    private int gravity = Gravity.CENTER;
    private int maxLines = 1;
    private TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;
    private boolean textIsSelectable;
    private int textLineHeight;

    /** Scroll position in pixels: row i is in the middle when it equals i * itemHeight. */
    private float totalScrollY;
    /**
     * Last settled row; during a drag it lags behind totalScrollY until onScrollEnd.
     */
    private int selectedIndex;
    /**
     * The row that last triggered the sound, so each row plays once as it passes the middle.
     */
    private int lastSoundIndex = -1;
    private float lastTouchY;
    /**
     * True from finger-down until onScrollEnd; a stopping scroll notifies the listener only while
     * this is set.
     */
    private boolean userScrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        // The default text size is 18sp, converted to pixels for this display.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        dividerPaint.setColor(0xFFDDDDDD);
        // The divider is at least one pixel thick, and one dp thick on denser screens.
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    public void setAdapter(WheelAdapter<T> adapter) {
        this.adapter = adapter;
        int start = 0;
        // Only ArrayWheelAdapter carries a start row; other adapters start at 0.
        if (adapter instanceof ArrayWheelAdapter) {
            start = ((ArrayWheelAdapter<T>) adapter).getSelectedIndex();
        }
        setCurrentItem(start);
        requestLayout();
    }

    public WheelAdapter<T> getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** Plays soundId of the pool each time another row passes the middle. */
    public void setSound(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
    }

    public int getCurrentItem() {
        return selectedIndex;
    }

    /** Shows row index in the middle at once, without telling the listener. */
    public void setCurrentItem(int index) {
        // Out-of-range indexes are clamped: with 5 rows, -2 becomes 0 and 9 becomes 4; an empty
        // adapter gives 0.
        int count = itemCount();
        if (count == 0) {
            index = 0;
        } else if (index < 0) {
            index = 0;
        } else if (index >= count) {
            index = count - 1;
        }
        // Stops any fling so computeScroll does not move the wheel away again.
        scroller.forceFinished(true);
        selectedIndex = index;
        // Prevents a sound on the next move, since this row is already in the middle.
        lastSoundIndex = index;
        totalScrollY = index * itemHeight();
        invalidate();
    }

    /** Scrolls smoothly to the row holding value (as the adapter's indexOf finds it). */
    public void setObjectByScroll(Object value) {
        if (adapter == null) {
            return;
        }
        int index = adapter.indexOf(value);
        if (index < 0) {
            return;
        }
        // The selection is updated at once, and userScrolling is cleared so the end of the
        // animation does not call the listener.
        selectedIndex = index;
        userScrolling = false;
        scroller.forceFinished(true);
        int from = Math.round(totalScrollY);
        // Animates from the current pixel to the row over 300 ms; computeScroll applies each step.
        scroller.startScroll(0, from, 0, Math.round(index * itemHeight()) - from, 300);
        postInvalidateOnAnimation();
    }

    public void setTextSize(float sizeSp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        // Row height follows text size, so the scroll is recomputed to keep the selected row
        // centered.
        totalScrollY = selectedIndex * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textColorCenter = color;
        // Keeps the RGB and halves the alpha: 0xFF333333 becomes 0x7F333333; the unsigned shift
        // keeps a high alpha from sign-extending.
        textColorOut = (color & 0x00FFFFFF) | (((color >>> 24) / 2) << 24);
        invalidate();
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setTypeface(Typeface typeface, int style) {
        Typeface tf = typeface == null ? Typeface.defaultFromStyle(style) : Typeface.create(typeface, style);
        paint.setTypeface(tf);
        // Style bits the resolved typeface lacks are faked, as TextView does: missing bold uses
        // fake bold, and missing italic uses a -0.25 skew.
        int missing = style & ~(tf == null ? 0 : tf.getStyle());
        paint.setFakeBoldText((missing & Typeface.BOLD) != 0);
        paint.setTextSkewX((missing & Typeface.ITALIC) != 0 ? -0.25f : 0);
        invalidate();
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    /** A row is one line; with maxLines 1 (or less) a too long row is cut as ellipsize says. */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        invalidate();
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        invalidate();
    }

    /** Kept as the prop says; drawn rows offer no text selection. */
    public void setTextIsSelectable(boolean selectable) {
        this.textIsSelectable = selectable;
    }

    /** The height of one row in pixels; 0 goes back to a multiple of the text size. */
    public void setTextLineHeight(int lineHeight) {
        this.textLineHeight = lineHeight;
        // The same recompute as in setTextSize, because the row height changes.
        totalScrollY = selectedIndex * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        invalidate();
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        if (textLineHeight > 0) {
            return textLineHeight;
        }
        return paint.getTextSize() * DEFAULT_LINE_SPACING;
    }

    private String textAt(int index) {
        int count = itemCount();
        if (count == 0) {
            return null;
        }
        if (cyclic) {
            // Cyclic wheels wrap any index into range, negatives too: with 5 rows, -1 gives ((-1 %
            // 5) + 5) % 5 = 4.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            // Past the ends of a non-cyclic wheel there is no row, and onDraw leaves that slot
            // empty.
            return null;
        }
        Object item = adapter.getItem(index);
        // A null item shows as an empty row.
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits five rows plus padding; the width fits the widest item plus the label,
        // since the label is appended to the centered row.
        int wantedHeight = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        int wantedWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < itemCount(); i++) {
            wantedWidth = Math.max(wantedWidth, (int) paint.measureText(textAt(i)) + getPaddingLeft() + getPaddingRight());
        }
        if (label != null) {
            wantedWidth += (int) paint.measureText(label);
        }
        // resolveSize honors exact and at-most constraints from the parent.
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Two lines mark the band of the middle row, one row high around the center.
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, dividerPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, dividerPaint);

        // base is the row at or above the middle, and offset is how far it has moved up: with h
        // 100 and totalScrollY 230, base is 2 and offset 30, so row 2 is drawn 30px above center
        // and is still the highlighted one.
        int base = (int) Math.floor(totalScrollY / h);
        float offset = totalScrollY - base * h;
        // half is 3, so seven rows are drawn: the five visible ones plus one partly shown at each
        // edge while scrolling.
        int half = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the baseline so the text is vertically centered on y rather than sitting on it.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        for (int i = -half; i <= half; i++) {
            String text = textAt(base + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * h - offset;
            // A row counts as selected while its center lies within half a row of the view's
            // center.
            boolean center = Math.abs(y - centerY) < h / 2;
            paint.setColor(center ? textColorCenter : textColorOut);
            if (center && label != null) {
                text = text + label;
            }
            // Only single-line rows are cut to the content width; before layout, width is 0 and
            // this step is skipped.
            if (maxLines <= 1 && ellipsize != null && width > 0) {
                text = TextUtils.ellipsize(text, paint, width, ellipsize).toString();
            }
            float textWidth = paint.measureText(text);
            float x;
            // Resolves START/END against the layout direction, so right-to-left layouts align to
            // the matching side.
            int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.LEFT) {
                x = getPaddingLeft();
            } else if (horizontal == Gravity.RIGHT) {
                x = getWidth() - getPaddingRight() - textWidth;
            } else {
                x = getPaddingLeft() + (width - textWidth) / 2;
            }
            canvas.drawText(text, x, y + baselineShift, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no rows the touch is not consumed, so the parent receives it.
        if (itemCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                userScrolling = true;
                if (getParent() != null) {
                    // Keeps parents such as a scroll view from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy, which scrolls later rows into the
                // middle.
                float dy = lastTouchY - event.getY();
                lastTouchY = event.getY();
                scrollByPixels(dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Negated so that a positive velocity matches an increasing totalScrollY; the unit
                // is pixels per second.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                float h = itemHeight();
                int from = Math.round(totalScrollY);
                // Releases faster than 300 px/s fling; slower releases just snap to the nearest
                // row in 200 ms.
                if (Math.abs(velocity) > 300) {
                    // Cyclic wheels get near-unbounded limits at half the int range; other wheels
                    // stop at the first and last rows.
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((itemCount() - 1) * h);
                    scroller.fling(0, from, 0, velocity, 0, 0, min, max);
                    // The fling's end is moved to a whole row: with h 100, a final position of
                    // 1234 becomes 1200.
                    int target = Math.round(Math.round(scroller.getFinalY() / h) * h);
                    scroller.setFinalY(target);
                } else {
                    int target = Math.round(Math.round(totalScrollY / h) * h);
                    scroller.startScroll(0, from, 0, target - from, 200);
                }
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    private void scrollByPixels(float dy) {
        totalScrollY += dy;
        if (!cyclic) {
            float max = (itemCount() - 1) * itemHeight();
            // Non-cyclic drags are clamped between the first and last row.
            totalScrollY = Math.max(0, Math.min(max, totalScrollY));
        }
        playSoundIfMoved();
        invalidate();
    }

    private int indexAtMiddle() {
        int count = itemCount();
        // Rounds to the nearest row and wraps, so a cyclic scroll of -100 with h 100 and 5 rows
        // gives row 4.
        int index = Math.round(totalScrollY / itemHeight());
        return count == 0 ? 0 : ((index % count) + count) % count;
    }

    private void playSoundIfMoved() {
        int index = indexAtMiddle();
        if (index != lastSoundIndex) {
            lastSoundIndex = index;
            // A soundId of 0 plays nothing.
            if (soundPool != null && soundId != 0) {
                soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The scroller owns the position while animating; this copies it back on each frame.
            totalScrollY = scroller.getCurrY();
            playSoundIfMoved();
            postInvalidateOnAnimation();
            if (scroller.isFinished()) {
                onScrollEnd();
            }
        } else if (userScrolling && velocityTracker == null && scroller.isFinished()) {
            onScrollEnd();
        }
    }

    private void onScrollEnd() {
        if (!userScrolling) {
            return;
        }
        userScrolling = false;
        int count = itemCount();
        if (count == 0) {
            return;
        }
        int index = indexAtMiddle();
        if (cyclic) {
            // Cyclic scrolls are normalized back to the wrapped row so totalScrollY stays small;
            // the drawn result is the same.
            totalScrollY = index * itemHeight();
        }
        selectedIndex = index;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running animation once the view leaves the window.
        scroller.forceFinished(true);
    }
}
