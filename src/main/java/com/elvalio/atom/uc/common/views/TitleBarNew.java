/*
 * Builds a horizontal bar in code, all 48dp high: the back view, leftBox, a weighted middle column
 * with centerBox over the small title, then rightBox. setTitleBar fills the three boxes from the
 * items it is given, first detaching any item that already has a parent. setTitle and
 * setTitleBarForSearch replace only centerBox's content. setAdaptImmersiveStatusBar stores its
 * flag and sets the top padding from the current window flags; setTitleBar applies it again, so
 * the padding follows the window after each rebuild.
 */
package com.elvalio.atom.uc.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;

/**
 * Title bar of the user-center pages: left items (by default a back button), a middle item (title,
 * small title or custom view) and right items; or a search bar (setTitleBarForSearch). Under a
 * translucent status bar it pads itself below the status bar when adapting is on.
 */
public class TitleBarNew extends LinearLayout {
    /**
     * setTitleBarStyle treats every value other than STYLE_BACK as the normal white bar.
     */
    public static final int STYLE_NORMAL = 0;
    /** Transparent bar with only the back arrow. */
    public static final int STYLE_BACK = 4;

    private final TextView backView;
    private final LinearLayout leftBox;
    private final FrameLayout centerBox;
    private final LinearLayout rightBox;
    private final TextView smallTitleView;
    private Button btnSearch;
    /**
     * Remembered so that setTitleBar can apply the status-bar padding again.
     */
    private boolean adaptImmersiveStatusBar;

    public TitleBarNew(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(48));
        // The back arrow's art is not in the tree: the button carries its word, small enough for
        // the 22dp square that setTitleBarBackStyle gives it.
        backView = new TextView(context);
        backView.setText(R.string.common_word_back);
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        backView.setTextColor(0xFF333333);
        backView.setGravity(Gravity.CENTER);
        // The default tap calls onBackPressed only when the context is an Activity. Under any
        // other context it does nothing unless setBackButtonClickListener replaces it.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        addView(backView, new LayoutParams(dp(48), dp(48)));
        leftBox = new LinearLayout(context);
        addView(leftBox, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(VERTICAL);
        middle.setGravity(Gravity.CENTER);
        centerBox = new FrameLayout(context);
        // A zero height with weight 1 gives centerBox whatever height the small title leaves.
        // While the small title is GONE, that is the whole 48dp.
        middle.addView(centerBox, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        smallTitleView = new TextView(context);
        smallTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        smallTitleView.setTextColor(0xFF999999);
        smallTitleView.setGravity(Gravity.CENTER);
        smallTitleView.setVisibility(GONE);
        middle.addView(smallTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets the middle take the width left between the side boxes, so
        // a long title shrinks instead of pushing the right items out.
        addView(middle, new LayoutParams(0, dp(48), 1));
        rightBox = new LinearLayout(context);
        rightBox.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        addView(rightBox, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
    }

    public void setAdaptImmersiveStatusBar(boolean adapt) {
        adaptImmersiveStatusBar = adapt;
        int top = 0;
        if (adapt && getContext() instanceof Activity) {
            // The flags are read at call time, so the top padding stays 0 if the window does not
            // have FLAG_TRANSLUCENT_STATUS set yet.
            int flags = ((Activity) getContext()).getWindow().getAttributes().flags;
            if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
                // The id is 0 when the framework dimension is not found, and the padding then
                // stays 0.
                top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            }
        }
        // Only the top padding changes. Passing adapt as false sets it back to 0.
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void setTitleBar(boolean hasBackBtn, TitleBarCenterItem centerItem, TitleBarNewItem... rightItems) {
        setTitleBar(hasBackBtn, null, centerItem, rightItems);
    }

    /** Left items stand after the back button (if any), right items at the end. */
    public void setTitleBar(boolean hasBackBtn, TitleBarNewItem[] leftItems, TitleBarCenterItem centerItem,
                            TitleBarNewItem... rightItems) {
        // GONE rather than INVISIBLE, so the left items move up to the start when there is no back
        // button.
        backView.setVisibility(hasBackBtn ? VISIBLE : GONE);
        fill(leftBox, leftItems);
        centerBox.removeAllViews();
        if (centerItem != null) {
            // addView throws IllegalStateException for a view that already has a parent, so the
            // item is first taken from wherever it was.
            if (centerItem.getParent() instanceof ViewGroup) {
                ((ViewGroup) centerItem.getParent()).removeView(centerItem);
            }
            centerBox.addView(centerItem, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        fill(rightBox, rightItems);
        // Reapplies the stored adapt flag so the padding matches the current window flags.
        setAdaptImmersiveStatusBar(adaptImmersiveStatusBar);
    }

    /**
     * A null array just empties the box, and null entries are skipped.
     */
    private static void fill(LinearLayout box, TitleBarNewItem[] items) {
        box.removeAllViews();
        if (items != null) {
            for (TitleBarNewItem item : items) {
                if (item == null) {
                    continue;
                }
                if (item.getParent() instanceof ViewGroup) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                box.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    /** Replaces the middle with a plain title. */
    public void setTitle(String title) {
        // Builds a new item on each call. The back button, side items and small title are left as
        // they are.
        TitleBarCenterItem item = new TitleBarCenterItem(getContext());
        item.setContent(title);
        item.requestRelayout();
        centerBox.removeAllViews();
        centerBox.addView(item, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The item shown in the middle (set by setTitleBar or setTitle), or null when there is none. */
    public TitleBarCenterItem getBarCenterItem() {
        // Returns the first TitleBarCenterItem child. After setTitleBarForSearch centerBox holds
        // only the button, so this gives null.
        for (int i = 0; i < centerBox.getChildCount(); i++) {
            if (centerBox.getChildAt(i) instanceof TitleBarCenterItem) {
                return (TitleBarCenterItem) centerBox.getChildAt(i);
            }
        }
        return null;
    }

    /** A second, smaller line under the title; hidden when empty. */
    public void setSmallTitle(String smallTitle) {
        smallTitleView.setText(smallTitle);
        // Null or "" hides the line, so centerBox takes the whole height of the middle column.
        smallTitleView.setVisibility(smallTitle == null || smallTitle.length() == 0 ? GONE : VISIBLE);
    }

    public void setTitleBarStyle(int style) {
        // STYLE_BACK also forces the back view visible. Other styles only reset the background and
        // leave the back view's visibility alone.
        if (style == STYLE_BACK) {
            setBackgroundColor(Color.TRANSPARENT);
            backView.setVisibility(VISIBLE);
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Turns the middle into a search button (tapping it calls listener), with or without the back
     * button and the right items.
     */
    public void setTitleBarForSearch(OnClickListener listener, boolean hasBackBtn, boolean showRightItems) {
        backView.setVisibility(hasBackBtn ? VISIBLE : GONE);
        rightBox.setVisibility(showRightItems ? VISIBLE : GONE);
        // The button is created on first use and reused. Later calls only swap its listener and
        // attach it again.
        if (btnSearch == null) {
            btnSearch = new Button(getContext());
            btnSearch.setAllCaps(false);
            btnSearch.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            btnSearch.setText(android.R.string.search_go);
        }
        btnSearch.setOnClickListener(listener);
        centerBox.removeAllViews();
        // The button is detached from any other parent before it is added, for the same reason as
        // in setTitleBar.
        if (btnSearch.getParent() instanceof ViewGroup) {
            ((ViewGroup) btnSearch.getParent()).removeView(btnSearch);
        }
        centerBox.addView(btnSearch, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                dp(34), Gravity.CENTER));
    }

    /**
     * Null until setTitleBarForSearch has been called once.
     */
    public Button getBtnSearch() {
        return btnSearch;
    }

    public TextView getBackImageView() {
        return backView;
    }

    public void setBackButtonClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /**
     * The int cast truncates, e.g. 34dp at density 2.625 is 89.25 and becomes 89px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
