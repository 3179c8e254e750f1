/*
 * Builds the sticker menu in code: a full-size dim frame that closes the menu on tap, holding a
 * bottom panel with a close button, a tab strip and a container with one grid per sticker group.
 * setData fills the tabs and grids, and selecting a tab toggles which grid is visible. Grids
 * report scrolling back through onMenuHeightChanged, which animates the panel between two
 * fractions of the screen height, while resetHeight snaps it back without animation. mExpanded and
 * mAnimating are the shared state that keeps these calls from fighting.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerGroupModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker menu panel at the bottom of the editor: a close button, the tabs of sticker groups
 * and the sticker grid of the chosen tab. It opens at half the screen height and grows to 80%
 * once the user scrolls a grid; closing resets it.
 */
public class CTImageEditStickerMenuView extends FrameLayout implements CTImageEditStickerListItemView.OnScrolledChangedListener {
    /**
     * Fractions of the display height: on a 2000 px tall screen the panel is 1000 px collapsed and
     * 1600 px expanded.
     */
    private static final float COLLAPSED_FRACTION = 0.5f;
    private static final float EXPANDED_FRACTION = 0.8f;

    private final LinearLayout mPanel;
    private final CTImageEditStickerMenuTabsView mTabsView;
    private final FrameLayout mListContainer;
    private final List<CTImageEditStickerListItemView> mListViews = new ArrayList<>();
    private MenuViewEvent mMenuViewEvent;
    /**
     * True from the start to the end of a height animation; while it is set, further height
     * requests are dropped.
     */
    private boolean mAnimating = false;
    /**
     * The panel's target state. It is set when an animation starts, not when it ends, so a repeat
     * request for the same state returns at once.
     */
    private boolean mExpanded = false;

    public CTImageEditStickerMenuView(Context context) {
        super(context);
        // Taps on the dim area above the panel close the menu.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuViewEvent != null) {
                    mMenuViewEvent.onCloseClick();
                }
            }
        });
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(Color.parseColor("#FF1A1A1A"));
        // Clickable so taps on the panel are consumed there and don't fall through to the outer
        // frame's click listener, which would close the menu.
        mPanel.setClickable(true);
        addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, collapsedHeight(), Gravity.BOTTOM));

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        close.setGravity(Gravity.CENTER);
        int closeSize = dp(44);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuViewEvent != null) {
                    mMenuViewEvent.onCloseClick();
                }
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(closeSize, closeSize);
        closeParams.gravity = Gravity.END;
        mPanel.addView(close, closeParams);

        mTabsView = new CTImageEditStickerMenuTabsView(context);
        mPanel.addView(mTabsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mListContainer = new FrameLayout(context);
        // Height 0 with weight 1 lets the grids take all the panel height left after the close
        // button and tabs, so growing the panel grows only the grid area.
        mPanel.addView(mListContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** One tab and one sticker grid per group of the model; the first tab starts selected. */
    public void setData(StickerModel dataModel, StickerListAdapter.OnItemClickListener listener) {
        // Old grids are removed first, so each call replaces the whole menu rather than adding to
        // it.
        mListContainer.removeAllViews();
        mListViews.clear();
        // A null model or null tab list gives no tabs and no grids, and then no tab is selected.
        final List<StickerGroupModel> groups = dataModel == null || dataModel.getTabs() == null
                ? new ArrayList<StickerGroupModel>() : dataModel.getTabs();
        for (StickerGroupModel group : groups) {
            CTImageEditStickerListItemView listView = new CTImageEditStickerListItemView(getContext());
            listView.setData(group, listener);
            listView.setOnScrolledChangedListener(this);
            listView.setVisibility(GONE);
            mListViews.add(listView);
            mListContainer.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTabsView.setTabsData(groups);
        mTabsView.setOnTabSelectedListener(new CTImageEditStickerMenuTabsView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(String titleType, int pos) {
                showList(pos);
            }
        });
        if (!mListViews.isEmpty()) {
            mTabsView.setTabSelected(0);
            showList(0);
        }
    }

    /**
     * Shows only the grid at position; an index outside the list hides every grid.
     */
    private void showList(int position) {
        for (int i = 0; i < mListViews.size(); i++) {
            mListViews.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }

    public void setMenuViewEvent(MenuViewEvent event) {
        this.mMenuViewEvent = event;
    }

    public void clearAllRedDot() {
        mTabsView.clearAllRedDot();
    }

    /** Back to the half-height panel with every grid at its top. */
    public void resetHeight() {
        mExpanded = false;
        ViewGroup.LayoutParams params = mPanel.getLayoutParams();
        // Set directly without an animator, and mExpanded is cleared first, so the next request to
        // grow is treated as a change.
        params.height = collapsedHeight();
        mPanel.setLayoutParams(params);
        for (CTImageEditStickerListItemView listView : mListViews) {
            listView.scrollToTop();
        }
    }

    @Override
    public void onMenuHeightChanged(boolean increaseHeight) {
        if (mAnimating || increaseHeight == mExpanded) {
            return;
        }
        mExpanded = increaseHeight;
        final ViewGroup.LayoutParams params = mPanel.getLayoutParams();
        // Runs from the panel's present height to the target over 250 ms, e.g. 1000 to 1600 px on
        // a 2000 px screen.
        ValueAnimator animator = ValueAnimator.ofInt(params.height, increaseHeight ? expandedHeight() : collapsedHeight());
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                mPanel.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
            }
        });
        // Set just before start, so requests made during the run are ignored until onAnimationEnd
        // clears it.
        mAnimating = true;
        animator.start();
    }

    @Override
    public boolean isAnimating() {
        // Exposed through the scroll listener interface; true only during a height animation.
        return mAnimating;
    }

    private int collapsedHeight() {
        return (int) (getResources().getDisplayMetrics().heightPixels * COLLAPSED_FRACTION);
    }

    private int expandedHeight() {
        return (int) (getResources().getDisplayMetrics().heightPixels * EXPANDED_FRACTION);
    }

    private int dp(float value) {
        // Converts dp to pixels by screen density, e.g. 44 dp at density 3 gives 132 px; the cast
        // truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Hears the close button. */
    public interface MenuViewEvent {

        void onCloseClick();
    }
}
