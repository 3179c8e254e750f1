/*
 * Draws a vertical wheel of text rows from displayedValues and lets the user pick one, with the
 * pixel field scrollOffset as the state every path shares. A drag changes scrollOffset directly,
 * while flings, taps and snaps run through the OverScroller, and computeScroll copies the
 * scroller's position into scrollOffset on each frame. When the scroller finishes, settle snaps to
 * the nearest row, folds that row into the list (modulo the count when wrapping), and reports the
 * new index to the listener only if it differs from value. Row height follows the larger text
 * size, so setters that change a size re-centre the current value.
 */
package ctrip.android.basebusiness.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text rows (WheelPickerItem labels), five rows high, the middle row being the
 * value. It scrolls by drag and fling, settles on a row and then reports the new value to the
 * OnValueChangeListener. With wrapSelectorWheel the rows repeat endlessly. Subclasses can restyle
 * rows (updateTextStyleWhenPickChange) or drop the fading edges (initializeFadingEdges).
 */
public class BaseWheelPickerView extends View {

    /** Told when the wheel settles on another row. */
    public interface OnValueChangeListener {
        /**
         * oldVal and newVal are row indices into displayedValues, not the rows' value strings.
         */
        void onValueChange(BaseWheelPickerView picker, int oldVal, int newVal);
    }

    /**
     * Sets the measured height; onDraw also paints rows just outside it so that partly visible
     * rows appear while scrolling.
     */
    private static final int VISIBLE_ROWS = 5;

    /**
     * getDisplayedValues returns this list itself, so a caller's edits show on the next draw but
     * trigger neither a remeasure nor a redraw.
     */
    private final ArrayList<WheelPickerItem> displayedValues = new ArrayList<WheelPickerItem>();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private OnValueChangeListener onValueChangeListener;
    private VelocityTracker velocityTracker;
    private boolean wrapSelectorWheel = true;
    /**
     * Index of the selected row, kept in 0..count-1 and 0 when there are no rows; only setValue,
     * refreshByNewDisplayedValues and settle change it.
     */
    private int value;
    /**
     * Pixel scroll position; row r sits in the middle when scrollOffset equals r * rowHeight().
     * With wrapping it may go negative or past the list until settle folds it back.
     */
    private float scrollOffset;
    private float lastTouchY;
    private boolean dragging;
    private int selectedTextColor = 0xFF333333;
    private int normalTextColor = 0xFF999999;
    private float selectedTextSize;
    private float normalTextSize;
    private int dividerMarginLeft;
    private int dividerMarginRight;

    public BaseWheelPickerView(Context context) {
        this(context, null);
    }

    public BaseWheelPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWheelPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        selectedTextSize = sp(18);
        normalTextSize = sp(16);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFE5E5E5);
        // Half the density with a floor of 1px, e.g. density 3 gives 1.5px.
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density / 2));
        initializeFadingEdges();
    }

    /** Fades the rows towards the top and bottom edges. */
    public void initializeFadingEdges() {
        setVerticalFadingEdgeEnabled(true);
        // Runs after the text sizes are set in the constructor, so rowHeight() is already
        // non-zero; e.g. 18sp at density 3 is 54px, a row is 118.8px and the edge 237px.
        setFadingEdgeLength((int) (rowHeight() * 2));
    }

    /** Styles the paint of a row before it is drawn: selected (middle) row or other. */
    public void updateTextStyleWhenPickChange(boolean isSelected, TextPaint paint) {
        paint.setColor(isSelected ? selectedTextColor : normalTextColor);
        paint.setTextSize(isSelected ? selectedTextSize : normalTextSize);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    /** Replaces the rows; the value is kept when still in range, else set to the last row. */
    public void refreshByNewDisplayedValues(List<WheelPickerItem> values) {
        // Stops any fling first, so that computeScroll cannot later settle on an index taken from
        // the old rows.
        scroller.forceFinished(true);
        displayedValues.clear();
        if (values != null) {
            displayedValues.addAll(values);
        }
        // An empty list gives value 0; a shorter list moves value to its last row.
        if (value >= displayedValues.size()) {
            value = Math.max(0, displayedValues.size() - 1);
        }
        scrollOffset = value * rowHeight();
        requestLayout();
        invalidate();
    }

    public ArrayList<WheelPickerItem> getDisplayedValues() {
        return displayedValues;
    }

    public int getValue() {
        return value;
    }

    /** Shows row index (clamped to the rows) without telling the listener. */
    public void setValue(int index) {
        scroller.forceFinished(true);
        int count = displayedValues.size();
        // Example with 10 rows: index 12 gives 9 and index -1 gives 0.
        value = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        scrollOffset = value * rowHeight();
        invalidate();
    }

    public void setWrapSelectorWheel(boolean wrap) {
        this.wrapSelectorWheel = wrap;
        invalidate();
    }

    /** Stops a running scroll and settles on the nearest row. */
    public void stopScrolling() {
        scroller.forceFinished(true);
        settle();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        invalidate();
    }

    /** Size of the selected row's text, in px. */
    public void setSelectedTextSize(int px) {
        selectedTextSize = px;
        scroller.forceFinished(true);
        // rowHeight() depends on the text sizes, so the offset is recomputed to keep the same row
        // centred.
        scrollOffset = value * rowHeight();
        requestLayout();
        invalidate();
    }

    /** Size of the other rows' text, in px. */
    public void setNormalTextSize(int px) {
        normalTextSize = px;
        scroller.forceFinished(true);
        scrollOffset = value * rowHeight();
        requestLayout();
        invalidate();
    }

    public void setDividerMarginLeft(int margin) {
        dividerMarginLeft = margin;
        invalidate();
    }

    public void setDividerMarginRight(int margin) {
        dividerMarginRight = margin;
        invalidate();
    }

    private float rowHeight() {
        // 2.2 times the larger text size; e.g. 18sp and 16sp at density 2 give 36px, so a row is
        // 79.2px.
        return Math.max(selectedTextSize, normalTextSize) * 2.2f;
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the larger size so that the widest label fits whichever style it is drawn
        // in; the extra 16sp added below leaves side room.
        textPaint.setTextSize(Math.max(selectedTextSize, normalTextSize));
        float textWidth = 0;
        for (WheelPickerItem item : displayedValues) {
            if (item != null && item.label != null) {
                textWidth = Math.max(textWidth, textPaint.measureText(item.label));
            }
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + (int) sp(16);
        int height = (int) (rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = displayedValues.size();
        float rowH = rowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        if (count > 0) {
            // The row nearest the centre is styled as selected while scrolling, even before settle
            // changes value.
            int middle = Math.round(scrollOffset / rowH);
            // Draws eight rows around the centre. Example: offset 0 gives first -3 and last 4,
            // covering the five visible rows -2..2 plus a margin.
            int first = (int) Math.floor(scrollOffset / rowH) - VISIBLE_ROWS / 2 - 1;
            int last = first + VISIBLE_ROWS + 2;
            for (int row = first; row <= last; row++) {
                // Wrapping maps any row into range, e.g. count 5 and row -1 give ((-1 % 5) + 5) %
                // 5 = 4. Without wrapping, rows off the list are skipped.
                int index = wrapSelectorWheel ? ((row % count) + count) % count : row;
                if (index < 0 || index >= count) {
                    continue;
                }
                WheelPickerItem item = displayedValues.get(index);
                String label = item == null || item.label == null ? "" : item.label;
                updateTextStyleWhenPickChange(row == middle, textPaint);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // Moves the row by row*rowH - scrollOffset from the centre, then shifts the
                // baseline by -(ascent+descent)/2 so the glyphs are centred vertically on that
                // point.
                float y = centerY + row * rowH - scrollOffset - (fm.ascent + fm.descent) / 2;
                canvas.drawText(label, centerX, y, textPaint);
            }
        }
        // The two dividers border the middle row, one row high.
        float top = centerY - rowH / 2;
        float bottom = centerY + rowH / 2;
        canvas.drawLine(dividerMarginLeft, top, getWidth() - dividerMarginRight, top, dividerPaint);
        canvas.drawLine(dividerMarginLeft, bottom, getWidth() - dividerMarginRight, bottom, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass on when the view is disabled or has no rows.
        if (!isEnabled() || displayedValues.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The fling stops under the finger, and the parent is asked not to take the
                // gesture for its own scrolling.
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - lastTouchY;
                // Until the move passes the touch slop, lastTouchY stays at the down point, so the
                // first drag step includes the slop distance.
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger down (dy > 0) lowers the offset and brings earlier rows to
                    // the middle.
                    scrollOffset = clamp(scrollOffset - dy);
                    lastTouchY = event.getY();
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Velocity is in px per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    // With wrapping the fling is bounded only by half the int range each way;
                    // without it, the bounds are the first and last rows.
                    int min = wrapSelectorWheel ? Integer.MIN_VALUE / 2 : 0;
                    int max = wrapSelectorWheel ? Integer.MAX_VALUE / 2 : (int) ((displayedValues.size() - 1) * rowHeight());
                    // The velocity is negated because an upward fling (negative y velocity) must
                    // raise the offset.
                    scroller.fling(0, (int) scrollOffset, 0, -velocity, 0, 0, min, max);
                    invalidate();
                } else if (!dragging) {
                    // a tap moves the tapped row to the middle
                    int rows = Math.round((event.getY() - getHeight() / 2f) / rowHeight());
                    // Example: height 500, rowH 100 and a tap at y=430 give round(1.8) = 2, so the
                    // row two below the middle scrolls in.
                    scrollTo(Math.round(scrollOffset / rowHeight()) + rows);
                } else {
                    // A drag released too slowly to fling snaps to the nearest row.
                    settle();
                }
                // Each gesture gets a fresh tracker; the next ACTION_DOWN obtains a new one.
                recycleTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                settle();
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Only a non-wrapping wheel is bounded, from row 0 to the last row's offset.
     */
    private float clamp(float offset) {
        if (wrapSelectorWheel) {
            return offset;
        }
        float max = (displayedValues.size() - 1) * rowHeight();
        return Math.max(0, Math.min(offset, max));
    }

    private void scrollTo(int row) {
        if (!wrapSelectorWheel) {
            row = Math.max(0, Math.min(row, displayedValues.size() - 1));
        }
        // The target is truncated to whole pixels, e.g. rowH 79.2 and row 3 give 237 instead of
        // 237.6. The 1px tolerance in settle accepts that difference.
        int target = (int) (row * rowHeight());
        // Animates over 200ms; computeScroll calls settle again when it ends.
        scroller.startScroll(0, (int) scrollOffset, 0, target - (int) scrollOffset, 200);
        invalidate();
    }

    /** Snaps to the nearest row, or reports the row once it is there. */
    private void settle() {
        if (displayedValues.isEmpty()) {
            return;
        }
        float rowH = rowHeight();
        int row = Math.round(scrollOffset / rowH);
        // More than 1px off a row starts a snap animation and returns; the listener is told only
        // on the later settle, once the wheel is on the row.
        if (Math.abs(row * rowH - scrollOffset) > 1f) {
            scrollTo(row);
            return;
        }
        int count = displayedValues.size();
        // Example: count 5 and row 7 give index 2. Resetting scrollOffset to 2*rowH shows the same
        // rows, because wrapped rows repeat.
        int index = wrapSelectorWheel ? ((row % count) + count) % count : Math.max(0, Math.min(row, count - 1));
        scrollOffset = index * rowH;
        invalidate();
        if (index != value) {
            int old = value;
            value = index;
            if (onValueChangeListener != null) {
                onValueChangeListener.onValueChange(this, old, index);
            }
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset still returns true on the step that ends the animation, so
        // isFinished is then true and settle runs exactly at the end.
        if (scroller.computeScrollOffset()) {
            // Fling and snap positions are clamped the same way as drags.
            scrollOffset = clamp(scroller.getCurrY());
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // Both edges always fade fully, whatever the scroll position.
        return 1f;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 1f;
    }
}
