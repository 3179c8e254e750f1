/*
 * Lays out a horizontal row of equal-width TabItem views, which generate() builds from the count
 * passed to setCount(). Both calls must run before any per-tab setter has an item to change. The
 * shared selectPosition decides which item shows the selected color and icon. refreshSelection and
 * the icon setters re-apply it through TabItem.setSelect. A tap runs onItemClick, which checks the
 * listener and the item's interruptSelect flag, then setSelectTab stores the position, repaints
 * and reports onTabSelect with the tap time; per-index setters ignore indexes outside the built
 * items, while the badge methods throw for them.
 */
package ctrip.android.reactnative.views.tabbar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom bar of the CRN tab component: a row of tabs, each an icon (normal and selected), a
 * title and a badge. Tapping a tab asks the OnTabSelectListener whether to take it over, and if not
 * selects it. Counts, heights and margins come from JS in dp; colors are ARGB ints.
 */
public class CRNTabBar extends LinearLayout {

    /** One tab of the bar. */
    public class TabItem extends FrameLayout {
        /**
         * The icon, title and badge views are created once here, and the outer bar's setters reach
         * into them directly by index.
         */
        final ImageView icon;
        final TextView title;
        final TextView badge;
        Drawable normalIcon;
        Drawable selectedIcon;
        /**
         * Set through setItemInterruptSelect; when true, onItemClick returns before selecting this
         * tab.
         */
        boolean interruptSelect;
        private boolean select;

        /**
         * The position is fixed here and captured by the click listener, so generate() rebuilds
         * items rather than renumbering them.
         */
        TabItem(Context context, final int position) {
            super(context);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            icon = new ImageView(context);
            int size = dp(24);
            column.addView(icon, new LinearLayout.LayoutParams(size, size));
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            title.setGravity(Gravity.CENTER);
            column.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            badge = new TextView(context);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badge.setGravity(Gravity.CENTER);
            badge.setPadding(dp(4), 0, dp(4), 0);
            badge.setMinWidth(dp(14));
            // Reads the bar's badgeColor at construction, so items built after setBadgeColor also
            // get the current color.
            badge.setBackground(badgeBackground(badgeColor));
            badge.setVisibility(GONE);
            // The badge is top-centered, then shifted 14dp to the right, which puts it past the
            // 12dp half-width of the default 24dp icon, near the icon's top-right corner.
            FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(14), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            badgeLp.leftMargin = dp(14);
            badgeLp.topMargin = dp(2);
            addView(badge, badgeLp);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
            // Paints the unselected state with the bar's current normalColor; generate() marks the
            // selected item afterwards.
            setSelect(false);
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * A selected tab with no selected icon keeps its normal icon; with neither icon set, the
         * icon view is GONE and the title is centered alone in the column.
         */
        void setSelect(boolean select) {
            this.select = select;
            title.setTextColor(select ? selectedColor : normalColor);
            Drawable d = select && selectedIcon != null ? selectedIcon : normalIcon;
            icon.setImageDrawable(d);
            icon.setVisibility(d == null ? GONE : VISIBLE);
        }
    }

    private final List<TabItem> items = new ArrayList<>();
    private OnTabSelectListener tabListener;
    /**
     * The number of tabs requested; it can differ from items.size() until generate() runs.
     */
    private int count;
    /**
     * Index of the selected tab, kept across generate() as long as it is still below the count.
     */
    private int selectPosition;
    private int itemHeight;
    private int topMargin;
    private int bottomMargin;
    private int normalColor = 0xFF999999;
    private int selectedColor = 0xFF222222;
    private int badgeColor = 0xFFFF3B30;

    public CRNTabBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        itemHeight = dp(56);
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 2.75, 24dp gives 66.0 + 0.5,
     * truncated to 66 pixels; at density 3.0, 56dp gives 168.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static GradientDrawable badgeBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // A radius far beyond half the 14dp badge height rounds both ends fully, giving a round or
        // pill-shaped badge.
        drawable.setCornerRadius(100);
        drawable.setColor(color);
        return drawable;
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.tabListener = listener;
    }

    /**
     * Negative counts become 0; nothing is rebuilt until generate() runs.
     */
    public void setCount(int count) {
        this.count = Math.max(0, count);
    }

    public int getCount() {
        return count;
    }

    /** Builds the tabs for the count set, keeping the selection where it still exists. */
    public void generate() {
        // If the size is unchanged, the existing items keep their titles, icons, badges and flags.
        if (items.size() == count) {
            return;
        }
        // A rebuild drops every old item, so titles, icons, badges and interrupt flags must be set
        // again afterwards.
        removeAllViews();
        items.clear();
        for (int i = 0; i < count; i++) {
            TabItem item = new TabItem(getContext(), i);
            // New items get the stored margins as padding, because setTopMargin and
            // setBottomMargin only touched the items that existed at the time.
            item.setPadding(0, topMargin, 0, bottomMargin);
            items.add(item);
            // Width 0 with weight 1 splits the bar evenly: with 4 tabs, each takes a quarter of
            // the width.
            addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Example: if the selection is at 3 and the count drops to 2, the selection moves to 0.
        if (selectPosition >= count) {
            selectPosition = 0;
        }
        // Covers the empty case: with count 0, selectPosition is 0 and there is no item to mark.
        if (selectPosition < items.size()) {
            items.get(selectPosition).setSelect(true);
        }
    }

    /**
     * Unlike the per-index setters, this throws for an index outside the built items; showBadge
     * and hideBadge rely on it.
     */
    public TabItem getTabAtPosition(int position) {
        if (position < 0 || position >= items.size()) {
            throw new IllegalArgumentException("no tab at " + position);
        }
        return items.get(position);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /** Height of the tabs, in dp. */
    public void setItemHeight(int heightDp) {
        // Stored in pixels, so getItemHeight returns pixels, not dp.
        this.itemHeight = dp(heightDp);
        requestLayout();
    }

    /**
     * The margin is applied as top padding on each item, which shrinks the space left for its
     * centered column.
     */
    public void setTopMargin(int marginDp) {
        topMargin = dp(marginDp);
        for (TabItem item : items) {
            item.setPadding(0, topMargin, 0, bottomMargin);
        }
    }

    public void setBottomMargin(int marginDp) {
        bottomMargin = dp(marginDp);
        for (TabItem item : items) {
            item.setPadding(0, topMargin, 0, bottomMargin);
        }
    }

    public void setNormalColor(int color) {
        // Integer.MAX_VALUE leaves the stored color unchanged, but the items are repainted either
        // way.
        if (color != Integer.MAX_VALUE) {
            normalColor = color;
        }
        refreshSelection();
    }

    public void setSelectedColor(int color) {
        if (color != Integer.MAX_VALUE) {
            selectedColor = color;
        }
        refreshSelection();
    }

    /**
     * Reapplies color and icon to every item, so only the item at selectPosition looks selected.
     */
    private void refreshSelection() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelect(i == selectPosition);
        }
    }

    public void setTitle(int index, String title) {
        if (has(index)) {
            items.get(index).title.setText(title);
        }
    }

    public void setTabTypeFace(int index, Typeface typeface) {
        if (has(index) && typeface != null) {
            items.get(index).title.setTypeface(typeface);
        }
    }

    /**
     * A null size leaves the title at its current size, which is 10sp by default.
     */
    public void setTabTextSize(int index, Integer sizeSp) {
        if (has(index) && sizeSp != null) {
            items.get(index).title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
    }

    public void setNormalIcon(int index, Drawable drawable) {
        if (has(index)) {
            items.get(index).normalIcon = drawable;
            // Repaints at once so the new icon shows in the tab's current state.
            items.get(index).setSelect(index == selectPosition);
        }
    }

    public void setSelectedIcon(int index, Drawable drawable) {
        if (has(index)) {
            items.get(index).selectedIcon = drawable;
            items.get(index).setSelect(index == selectPosition);
        }
    }

    /** Icon size, in dp. */
    public void setIconSize(int index, int sizeDp) {
        if (has(index)) {
            ImageView icon = items.get(index).icon;
            // The cast holds because the icon was added to its column with LinearLayout params in
            // the TabItem constructor.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
            lp.width = dp(sizeDp);
            lp.height = dp(sizeDp);
            icon.setLayoutParams(lp);
        }
    }

    public void showBadge(int index, String text) {
        TabItem item = getTabAtPosition(index);
        item.badge.setText(text);
        item.badge.setVisibility(VISIBLE);
    }

    public void hideBadge(int index) {
        getTabAtPosition(index).badge.setVisibility(GONE);
    }

    /**
     * The color is stored for items built later, and each existing badge gets a new drawable of
     * its own.
     */
    public void setBadgeColor(int color) {
        badgeColor = color;
        for (TabItem item : items) {
            item.badge.setBackground(badgeBackground(color));
        }
    }

    public void setItemInterruptSelect(int index, boolean interrupt) {
        if (has(index)) {
            items.get(index).interruptSelect = interrupt;
        }
    }

    /** True when taps on this tab do not select it (JS handles them). */
    public boolean isInterruptSelect(int position) {
        return has(position) && items.get(position).interruptSelect;
    }

    /**
     * Makes the same two checks as onItemClick but in the opposite order, so the listener is asked
     * only when the item's flag is off.
     */
    public boolean isInterruptItemSelect(int position) {
        return isInterruptSelect(position) || (tabListener != null && tabListener.onInterruptSelect(position));
    }

    /** Selects a tab from code; the listener hears it. */
    public void setSelectTab(int position) {
        setSelectTab(position, true, 0L);
    }

    public void setSelectTab(int position, boolean notify, long time) {
        // With count 0, only negative positions are rejected, so any other position is stored.
        if (position < 0 || (count > 0 && position >= count)) {
            return;
        }
        selectPosition = position;
        refreshSelection();
        // time is 0 for selections from code and the tap's wall-clock milliseconds from
        // onItemClick, which lets the listener tell the two apart.
        if (notify && tabListener != null) {
            tabListener.onTabSelect(position, time);
        }
    }

    private void onItemClick(int position) {
        // The listener is asked first and can veto any tap; the item's own flag is checked only if
        // the listener did not.
        if ((tabListener != null && tabListener.onInterruptSelect(position)) || isInterruptSelect(position)) {
            return;
        }
        // Fires even when the tab is already selected, so the listener hears repeated taps.
        setSelectTab(position, true, System.currentTimeMillis());
    }

    /**
     * Checks bounds against the built items, not count, so setters called between setCount and
     * generate do nothing.
     */
    private boolean has(int index) {
        return index >= 0 && index < items.size();
    }
}
