/*
 * Builds a horizontally scrolling row with one TextView per category name and keeps them in
 * mItems, in list order. select restyles every item against one index. The click handler calls
 * select and then the listener, while setCategorys calls only select, so the listener hears user
 * changes only.
 */
package ctrip.base.ui.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The horizontally scrolling row of image categories above the gallery. The selected category is
 * shown bright and bold, the others dimmed; tapping one selects it and tells the listener its
 * name and index.
 */
public class CategoryContainer extends HorizontalScrollView {
    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_NORMAL = Color.parseColor("#99FFFFFF");

    private final LinearLayout mRow;
    private final ArrayList<TextView> mItems = new ArrayList<>();
    private OnCategoryChangeListener mListener;
    /**
     * -1 means no category is selected; setCategorys resets it to this before building the row.
     */
    private int mSelectedIndex = -1;

    public CategoryContainer(Context context) {
        this(context, null);
    }

    public CategoryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        mRow.setGravity(Gravity.CENTER_VERTICAL);
        // The row is WRAP_CONTENT wide, so it can grow wider than the screen and scroll
        // horizontally.
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCategoryChangeListener(OnCategoryChangeListener listener) {
        this.mListener = listener;
    }

    /** Shows the categories and selects the one at selectedIndex (no listener call). */
    public void setCategorys(ArrayList<String> categories, int selectedIndex) {
        // Each call rebuilds the whole row, dropping old items and the old selection.
        mRow.removeAllViews();
        mItems.clear();
        mSelectedIndex = -1;
        // A null list leaves an empty row with nothing selected.
        if (categories == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < categories.size(); i++) {
            // Each click handler captures its own index and name. A later setCategorys replaces
            // these views, so stale handlers never report old positions.
            final int index = i;
            final String name = categories.get(i);
            TextView item = new TextView(getContext());
            item.setText(name);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, 0, padding, 0);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the category that is already selected does nothing, so the listener
                    // fires only on a real change.
                    if (index == mSelectedIndex) {
                        return;
                    }
                    select(index);
                    if (mListener != null) {
                        mListener.onCategoryChange(name, index);
                    }
                }
            });
            mItems.add(item);
            mRow.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // An out-of-range selectedIndex, such as -1 or one past the end, leaves every item dimmed
        // but is still stored as mSelectedIndex.
        select(selectedIndex);
    }

    private void select(int index) {
        mSelectedIndex = index;
        for (int i = 0; i < mItems.size(); i++) {
            TextView item = mItems.get(i);
            boolean selected = i == index;
            item.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            // Bold is set on the paint directly, which does not redraw the view by itself; the
            // invalidate call that follows does.
            item.getPaint().setFakeBoldText(selected);
            item.invalidate();
        }
    }

    /** Hears the user pick another category. */
    public interface OnCategoryChangeListener {

        void onCategoryChange(String categoryName, int categoryIndex);
    }
}
