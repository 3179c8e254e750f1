/*
 * Builds a horizontal row of equally wide text tabs inside a rounded border and keeps one tab
 * highlighted. setTabItemArrayText rebuilds the tabs and highlights the first one. A click on a
 * tab that is not already selected highlights it and passes its index to the listener, while
 * setDefaultTab highlights without notifying. The selected field is the shared state that select
 * updates and the click handlers compare against.
 */
package ctrip.base.ui.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Segmented tab bar: one button per text (setTabItemArrayText), one of them selected. Clicking
 * another tab selects it and tells the OnTabItemSelectedListener its index.
 */
public class CtripTabGroupButton extends LinearLayout {

    /** Told the index of the tab the user selected. */
    public interface OnTabItemSelectedListener {
        void onTabItemClicked(int index);
    }

    /**
     * One opaque colour used for the border, the selected tab's fill and the unselected tabs'
     * text.
     */
    private static final int COLOR_SELECTED = 0xFF0086F6;

    private OnTabItemSelectedListener listener;
    /**
     * Index of the highlighted tab, -1 when there is none.
     */
    private int selected = -1;

    public CtripTabGroupButton(Context context) {
        this(context, null);
    }

    public CtripTabGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), COLOR_SELECTED);
        border.setCornerRadius(dp(4));
        setBackground(border);
    }

    public void setTabItemArrayText(List<String> texts) {
        removeAllViews();
        // Reset before rebuilding, so no old index outlasts the old tabs; a null or empty list
        // leaves the bar empty with nothing selected, since select(0) rejects an index that has no
        // child.
        selected = -1;
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(texts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(0, dp(8), 0, dp(8));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the current tab does nothing, so the listener hears only changes.
                    if (index != selected) {
                        select(index);
                        if (listener != null) {
                            listener.onTabItemClicked(index);
                        }
                    }
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the bar.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(0);
    }

    public void setOnTabItemSelectedListener(OnTabItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects tab index without telling the listener. */
    public void setDefaultTab(int index) {
        select(index);
    }

    private void select(int index) {
        // Out-of-range indexes are ignored and keep the previous selection.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            // Casts every child to TextView, which holds for the tabs this class adds.
            TextView tab = (TextView) getChildAt(i);
            boolean on = i == index;
            tab.setBackgroundColor(on ? COLOR_SELECTED : Color.TRANSPARENT);
            tab.setTextColor(on ? Color.WHITE : COLOR_SELECTED);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
