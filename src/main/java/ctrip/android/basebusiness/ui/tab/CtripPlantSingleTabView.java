/*
 * Builds a four-tab header whose selected tab is drawn by one shared overlay that slides sideways,
 * with corner pieces on its two sides. setTabItems copies the first four TabInfo entries into four
 * fixed tab views. It then places the overlay for the starting index without animation. Each click
 * goes through setItemSelected and updateItemStatus. updateItemStatus updates the overlay's title,
 * tag and underline, and it shows each tab's own tag only on tabs that are not selected.
 * startTabAnimation slides the tab views and the overlay relative to the previous index, with
 * ObjectAnimator translations. Per-view running flags block new clicks until those translations
 * end, and the listener is told of every selection.
 */
package ctrip.android.basebusiness.ui.tab;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题 页签切换
 */
public class CtripPlantSingleTabView extends LinearLayout {

    private static final String FIRSTTITLEVIEWTAG = "firstTitleViewTag";
    /**
     * Log tag passed to LogUtil; the local variables named tag in updateItemStatus and
     * updateTagStatus hold tab tag text and hide this field only inside their own scope.
     */
    private static final String tag = "CtripPlantSingleTabView";
    /**
     * 组装 subtab_item 模块之间的间距 默认 8dp
     */
    private static int tabControlLeftMargin = DeviceUtil.getPixelFromDip(8);

    /**
     * The four fixed tab containers, matched by position to indices 0 to 3; their parents take
     * FrameLayout.LayoutParams, so placement is done with margins plus LEFT or RIGHT gravity.
     */
    private FrameLayout tabRootView0;
    private FrameLayout tabRootView1;
    private FrameLayout tabRootView2;
    private FrameLayout tabRootView3;
    /**
     * Overlay that shows the selected tab; it is moved with translationX during animations and
     * re-anchored with margins and gravity when they end.
     */
    private LinearLayout tabItemRootAnimationView;
    /**
     * Each side of the overlay has an image piece and a rounded piece; the code keeps exactly one
     * of each pair visible, with the rounded piece shown only when the overlay sits at that outer
     * edge (index 0 on the left, index 3 on the right).
     */
    private ImageView selectItemLeftCornerImg;
    private View selectItemLeftCornerRound;
    private ImageView selectItemRightCornerImg;
    private View selectItemRightCornerRound;
    private List<TabInfo> tabItemsList;
    private TextView selectAnimationTitle;
    private TextView selectAnimationTitleTag;
    private View selectAnimationTitleUnderLine;
    /**
     * The sizes below are pixel values worked out once in init from design units through
     * getActualDisplaySize, so they depend only on screen width.
     */
    private int tabItemWidth;
    private int tabItemMargin;
    private int animationTitleWidth;
    private int cornerImgWith;
    private int animationSideMoveWidth;
    private int animationInnerMoveWidth;

    private View groupTabViewBg;


    public CtripPlantSingleTabView(Context context) {
        this(context, null);
    }

    /**
     * init must run before setUpChildView, because setUpChildView sizes the corner images and the
     * title view from cornerImgWith and animationTitleWidth.
     */
    public CtripPlantSingleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setUpChildView(context);
    }

    /**
     * 设置数据
     *
     * @param tabItemsInfo
     */
    public void setTabItems(List<TabInfo> tabItemsInfo) {
        // Selects the first tab without animation.
        setTabItems(tabItemsInfo, 0);
    }

    /**
     * 设置数据
     *
     * @param tabItemsInfo
     * @param currentSelectIndex
     */
    public void setTabItems(List<TabInfo> tabItemsInfo, int currentSelectIndex) {

        // Lists shorter than four are ignored and leave the view as it was; only the first four
        // entries get views, because exactly four tab containers exist.
        if (tabItemsInfo == null || tabItemsInfo.size() < 4) {
            return;
        }

        // Copies the list so later changes to the caller's list do not shift indices here; the
        // TabInfo objects themselves are shared.
        this.tabItemsList = new ArrayList<>(tabItemsInfo);

        setItemsView(tabRootView0, 0);
        setItemsView(tabRootView1, 1);
        setItemsView(tabRootView2, 2);
        setItemsView(tabRootView3, 3);
        // fresh=false places every view directly through resetItemViewState instead of animating
        // from lastSelectMainIndex; the listener still fires for this starting index.
        updateItemStatus(currentSelectIndex, false);// 初始化需要先重置下样式
    }

    /**
     * Animated selection; the call is dropped while any tracked translation is still running, so
     * rapid clicks cannot stack animations.
     */
    public void setItemSelected(int index) {
        updateItemStatus(index, true);
    }

    /**
     * -1 means no tab has been selected yet; startTabAnimation compares the new index with this
     * value to choose the movement.
     */
    private int lastSelectMainIndex = -1;

    public static interface OnPlantSingleTabItemSelectedListener {

        void onTabItemClicked(int index, TabInfo.ItemTitle titleInfo);

    }

    /**
     * When true, an animated switch hides firstTagHolderViewContainer if it is visible.
     */
    private boolean shouldShowFirstTagViewHold = false;

    /**
     * Set before updateTagStatus runs, because that method hides the tag on the tab at this index;
     * the overlay title click also re-selects it.
     */
    private int currentSelectMainIndex = -1;

    /**
     * 更新选中项的状态
     *
     * @param index
     * @param fresh 主动触发刷新
     */
    private void updateItemStatus(int index, boolean fresh) {
        // Only user-driven switches are blocked during animation; the starting setup in
        // setTabItems always goes through.
        if (fresh && animationIsRunning()) {
            return;
        }

        currentSelectMainIndex = index;

        // setTabItems must have run first, since tabItemsList is read here and index must be
        // within its range.
        selectAnimationTitle.setText(tabItemsList.get(index).getMainTab().title);
        String tag = tabItemsList.get(index).getMainTab().tag;
        if (TextUtils.isEmpty(tag)) {
            selectAnimationTitleTag.setVisibility(View.GONE);
        } else {
            // The overlay shows the selected tab's tag, cut to at most four characters.
            selectAnimationTitleTag.setText(limitTabTagLength(tag));
            selectAnimationTitleTag.setVisibility(View.VISIBLE);
        }

        // Animation depends on the previous index, so this runs before lastSelectMainIndex is
        // overwritten below.
        if (fresh) {
            startTabAnimation(index);
        } else {
            resetItemViewState(index);
        }

        // Tag visibility and the underline are refreshed on both paths, after
        // currentSelectMainIndex has been updated.
        updateTagStatus();
        setSelectAnimationView(index);
        lastSelectMainIndex = index;

        // The listener fires on every call that passes the guard, including a click on the tab
        // that is already selected, where startTabAnimation returns early but this notification
        // still happens.
        if (onPlantSingleTabItemSelectedListener != null) {
            TabInfo tabInfo = tabItemsList.get(index);
            onPlantSingleTabItemSelectedListener.onTabItemClicked(index, tabInfo.getMainTab());
        }
    }

    private void updateTagStatus() {

        if (tabRootViewList == null && tabRootViewList.isEmpty()) {
            return;
        }

        // Any failure while walking the tab views is logged and swallowed, so tag refresh never
        // breaks selection.
        try {
            // tabRootViewList and tabItemsList are paired by position, so entry i of each
            // describes the same tab.
            for (int i = 0; i < tabRootViewList.size(); i++) {
                View tabAllView = tabRootViewList.get(i);
                TextView tabTagView = (TextView) tabAllView.findViewById(R.id.tab_item_main_title_tag_tv);
                if (tabTagView != null) {
                    int visibility = View.GONE;
                    // 不是当前活动的才展示标签功能
                    String tag = tabItemsList.get(i).getMainTab().tag;
                    // Example: with tags on tabs 1 and 2 and index 2 selected, tab 1 shows its
                    // tag, tab 2 hides it because the overlay already shows it, and untagged tabs
                    // stay hidden.
                    if (!TextUtils.isEmpty(tag) && i != currentSelectMainIndex) {
                        visibility = View.VISIBLE;
                    }
                    tabTagView.setVisibility(visibility);
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag, "updateTagStatus exception.", e);
        }
    }

    /**
     * 重置View 的状态
     *
     * @param index
     */
    private void resetItemViewState(int index) {
        // Animations leave non-zero translations; clearing them first lets the margins below fully
        // decide the resting positions.
        tabRootView0.setTranslationX(0);
        tabRootView1.setTranslationX(0);
        tabRootView2.setTranslationX(0);
        tabRootView3.setTranslationX(0);
        tabItemRootAnimationView.setTranslationX(0);
        //1、根据index 设置各 tabRootView 的 margin
        setItemViewLayoutMargin(tabRootView0, tabItemWidth, 0, 0, Gravity.LEFT);
        setItemViewLayoutMargin(tabRootView3, tabItemWidth, 0, 0, Gravity.RIGHT);
        // Example with tabItemWidth 126 and tabItemMargin 69: for index 0 or 1, tab 1 is
        // right-anchored with a 390 end margin and tab 2 with 195; for index 2 or 3 they are
        // left-anchored with start margins of 195 and 390.
        if (index == 0 || index == 1) {
            setItemViewLayoutMargin(tabRootView1, tabItemWidth, 0, (tabItemMargin + tabItemWidth) * 2, Gravity.RIGHT);
            setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, tabItemMargin + tabItemWidth, Gravity.RIGHT);
        } else if (index == 2 || index == 3) {
            setItemViewLayoutMargin(tabRootView1, tabItemWidth, tabItemMargin + tabItemWidth, 0, Gravity.LEFT);
            setItemViewLayoutMargin(tabRootView2, tabItemWidth, (tabItemMargin + tabItemWidth) * 2, 0, Gravity.LEFT);
        }

        //2、根据 index 判断两端露头图标是否display , 中间资源位是否display
        if (index == 0) {
            selectItemLeftCornerImg.setVisibility(View.GONE);
            selectItemLeftCornerRound.setVisibility(View.VISIBLE);
            selectItemRightCornerImg.setVisibility(View.VISIBLE);
            selectItemRightCornerRound.setVisibility(View.GONE);

            // Passing MATCH_PARENT, which equals -1, leaves the overlay's existing width unchanged
            // in setItemViewLayoutMargin; only gravity and margins change here.
            setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.LEFT);

        } else if (index == 3) {
            selectItemLeftCornerImg.setVisibility(View.VISIBLE);
            selectItemLeftCornerRound.setVisibility(View.GONE);
            selectItemRightCornerImg.setVisibility(View.GONE);
            selectItemRightCornerRound.setVisibility(View.VISIBLE);

            setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.RIGHT);
        } else {
            selectItemLeftCornerImg.setVisibility(View.VISIBLE);
            selectItemLeftCornerRound.setVisibility(View.GONE);
            selectItemRightCornerImg.setVisibility(View.VISIBLE);
            selectItemRightCornerRound.setVisibility(View.GONE);
            if (index == 1) {
                // Middle positions are offsets from one edge: index 1 is 123 design units from the
                // left and index 2 is 127 from the right.
                setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, (int) getActualDisplaySize(123), 0, Gravity.LEFT);
            } else if (index == 2) {
                setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, (int) getActualDisplaySize(127), Gravity.RIGHT);
            }
        }
    }

    /**
     * 设置一个View控件的宽度，区分 LinearLayout 与 FrameLayout
     *
     * @param view            需要设置的View
     * @param width           要设置的宽度
     * @param useLinearLayout true 使用LinearLayout 布局参数；false 使用FrameLayout 布局参数
     */
    private void setAnimationItemViewWidth(View view, int width, boolean useLinearLayout) {
        // Null views are skipped; the caller must pick the flag that matches the parent, or the
        // layout params cast fails.
        if (view == null) {
            return;
        }
        if (useLinearLayout) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            linearLayoutParams.width = width;
            view.setLayoutParams(linearLayoutParams);
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * A width or gravity of -1 keeps the current value, and LayoutParams.MATCH_PARENT is also -1;
     * the margins map to left and right, and top and bottom are forced to 0.
     */
    private void setItemViewLayoutMargin(View view, int width, int startMargin, int endMargin, int gravity) {
        if (view == null) {
            return;
        }
        // The view's parent must use FrameLayout.LayoutParams, or this cast throws.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (width != -1) layoutParams.width = width;
        if (gravity != -1) layoutParams.gravity = gravity;
        layoutParams.setMargins(startMargin, 0, endMargin, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the underline to the measured pixel width of the selected title, drawn with the
     * overlay title's paint, and centres it under the title.
     */
    private void setSelectAnimationView(int index) {
        // 第一步：根据点击索引，按标题文字宽度设置下划线的宽度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selectAnimationTitleUnderLine.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = (int) limitTabTagViewMaxSize(selectAnimationTitle, tabItemsList.get(index).getMainTab().title);
        // 第二步：重置下划线的偏移与缩放
        selectAnimationTitleUnderLine.setTranslationX(0);
        selectAnimationTitleUnderLine.setScaleX(1f);
        selectAnimationTitleUnderLine.setLayoutParams(layoutParams);
    }

    /**
     * 每个 TabView 对应的 animator ，用于切换当前tab 时，该view 与之前选中的Tab View的动画
     */
    public static class TabViewAnimationModule {

        /**
         * Set when a translation starts and cleared after its end callback; animationIsRunning
         * reads these flags to drop clicks.
         */
        public boolean isRunning = false;

        public ObjectAnimator objectAnimator;

        /**
         * Private, so only the enclosing view creates instances, one per animated view in init.
         */
        private TabViewAnimationModule() {
        }

    }

    /**
     * One module per tab container plus one for the overlay; each module tracks only its own
     * running state.
     */
    private TabViewAnimationModule tabRootView0Animator;
    private TabViewAnimationModule tabRootView1Animator;
    private TabViewAnimationModule tabRootView2Animator;
    private TabViewAnimationModule tabRootView3Animator;
    private TabViewAnimationModule selectedItemViewAnimator;

    /**
     * 开始项目切换时的动画
     *
     * @param index 当前的索引，跟上一次选中的索引相比
     */
    private void startTabAnimation(int index) {

        // Re-selecting the current index does not animate, though updateItemStatus still refreshes
        // text and notifies.
        if (lastSelectMainIndex == index) {
            return;
        }
        // Any animated switch hides the first-tab tag holder when that feature is turned on.
        if (shouldShowFirstTagViewHold) {
            if (firstTagHolderViewContainer.getVisibility() == View.VISIBLE) {
                firstTagHolderViewContainer.setVisibility(View.GONE);
            }
        }
        //1、根据 index 判断两端露头图标是否display
        //2、中间的圆角ImageView 图标是否display
        if (index == 1) {
            // Moves tab 1 by a design distance (418 - 197 = 221 units in pixels) minus its current
            // left, so the distance shrinks as the tab already sits further right.
            viewTranslationXAnimation(tabRootView1Animator, tabRootView1, (int) (getActualDisplaySize(418 - 197) - tabRootView1.getLeft()));

            if (lastSelectMainIndex == 0) {
                // 需要展现左边的露头
                selectItemLeftCornerImg.setVisibility(View.VISIBLE);
                selectItemLeftCornerRound.setVisibility(View.GONE);
                tabRootView0.setTranslationX(0);

                // 0 to 1 with sides 263, corner 106 and tabControlLeftMargin 24: the overlay moves
                // 263 - (106 - 24) = 181 px right; the corner inset is subtracted because the left
                // image piece now appears.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, animationSideMoveWidth - (cornerImgWith - tabControlLeftMargin));
                setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.LEFT);
            } else if (lastSelectMainIndex == 2) {
                tabRootView2.setTranslationX(0);
                // Re-anchors tab 2 to the right as in resetItemViewState for indices 0 and 1,
                // since it came from the index-2 left-anchored layout.
                setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, tabItemMargin + tabItemWidth, Gravity.RIGHT);

                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, animationInnerMoveWidth * -1);
            } else if (lastSelectMainIndex == 3) {
                tabRootView3.setTranslationX(0);
                setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, tabItemMargin + tabItemWidth, Gravity.RIGHT);
                setItemViewLayoutMargin(tabRootView3, tabItemWidth, 0, 0, Gravity.RIGHT);
                // 3 切换到1，露头样式切换
                selectItemRightCornerImg.setVisibility(View.VISIBLE);
                selectItemRightCornerRound.setVisibility(View.GONE);

                // 3 to 1 moves left by inner plus the corrected side step, for example 190 + 181 =
                // 371 px; after the move the overlay is anchored right again with zero margins.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, (animationInnerMoveWidth + (animationSideMoveWidth - (cornerImgWith - tabControlLeftMargin))) * -1, new IRootViewAnimatorEndCallback() {
                    @Override
                    public void endCallback() {
                        setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.RIGHT);
                    }
                });
            }
        } else if (index == 0) {
            // Index 0 uses the right-anchored layout for the middle tabs, matching
            // resetItemViewState.
            setItemViewLayoutMargin(tabRootView1, tabItemWidth, 0, (tabItemMargin + tabItemWidth) * 2, Gravity.RIGHT);
            setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, tabItemMargin + tabItemWidth, Gravity.RIGHT);

            // Tab 0 slides by 345 - 305 = 40 design units in pixels minus its current left.
            viewTranslationXAnimation(tabRootView1Animator, tabRootView0, (int) (getActualDisplaySize(345 - 305) - tabRootView0.getLeft()));

            if (lastSelectMainIndex == 1) {
                tabRootView1.setTranslationX(0);

                // After sliding left one side step, the end callback swaps in the left rounded
                // piece, clears the translation and re-anchors left, leaving the same state
                // resetItemViewState(0) gives.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, animationSideMoveWidth * -1, new IRootViewAnimatorEndCallback() {
                    @Override
                    public void endCallback() {
                        selectItemLeftCornerImg.setVisibility(View.GONE);
                        selectItemLeftCornerRound.setVisibility(View.VISIBLE);
                        tabItemRootAnimationView.setTranslationX(0);
                        setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.LEFT);
                    }
                });
            } else if (lastSelectMainIndex == 2) {
                tabRootView2.setTranslationX(0);
                // 2 to 0 covers the inner and side steps, for example 190 + 263 = 453 px left,
                // then finishes like the 1 to 0 case.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, (animationInnerMoveWidth + animationSideMoveWidth) * -1, new IRootViewAnimatorEndCallback() {
                    @Override
                    public void endCallback() {
                        selectItemLeftCornerImg.setVisibility(View.GONE);
                        selectItemLeftCornerRound.setVisibility(View.VISIBLE);
                        tabItemRootAnimationView.setTranslationX(0);
                        setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.LEFT);
                    }
                });
            } else if (lastSelectMainIndex == 3) {
                tabRootView3.setTranslationX(0);
                selectItemRightCornerImg.setVisibility(View.VISIBLE);
                selectItemRightCornerRound.setVisibility(View.GONE);
                // 3 to 0 spans two side steps plus the inner step, less the corner inset shown on
                // the right: 2 * 263 + 190 - 82 = 634 px left.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, (animationSideMoveWidth * 2 + animationInnerMoveWidth - (cornerImgWith - tabControlLeftMargin)) * -1,
                        new IRootViewAnimatorEndCallback() {
                            @Override
                            public void endCallback() {
                                selectItemLeftCornerImg.setVisibility(View.GONE);
                                selectItemLeftCornerRound.setVisibility(View.VISIBLE);
                                tabItemRootAnimationView.setTranslationX(0);
                                setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.LEFT);
                            }
                        });
            }
        }
        // 切换到索引2：从0、1、3切换过来
        else if (index == 2) {
            // Index 2 needs tab 1 left-anchored before tab 2's slide is worked out from its
            // current left.
            setItemViewLayoutMargin(tabRootView1, tabItemWidth, tabItemMargin + tabItemWidth, 0, Gravity.LEFT);
            //当前需要展现了是第2屏了，当前的起始位置
            viewTranslationXAnimation(tabRootView2Animator, tabRootView2, (int) (getActualDisplaySize(588 - 235) - tabRootView2.getLeft()));

            if (lastSelectMainIndex == 0) {
                tabRootView0.setTranslationX(0);
                selectItemLeftCornerImg.setVisibility(View.VISIBLE);
                selectItemLeftCornerRound.setVisibility(View.GONE);
                // 0 to 2 moves right by inner plus the corrected side step, 190 + 181 = 371 px,
                // and shows the left image piece at once.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, animationInnerMoveWidth + animationSideMoveWidth - (cornerImgWith - tabControlLeftMargin), new IRootViewAnimatorEndCallback() {
                    @Override
                    public void endCallback() {
                        setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.LEFT);
                    }
                });
            } else if (lastSelectMainIndex == 1) {
                tabRootView1.setTranslationX(0);
                // 1 to 2 is a pure inner step right with no end callback, so the translation stays
                // on the overlay until a later reset or callback clears it.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, animationInnerMoveWidth);
            } else if (lastSelectMainIndex == 3) {
                // 3转换到2：先出现露头切换，其他的是保留露头的。
                tabRootView3.setTranslationX(0);
                selectItemRightCornerImg.setVisibility(View.VISIBLE);
                selectItemRightCornerRound.setVisibility(View.GONE);

                // 3 to 2 shows the right image piece first, then moves left by the corrected side
                // step and re-anchors right.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, (animationSideMoveWidth - (cornerImgWith - tabControlLeftMargin)) * -1,
                        new IRootViewAnimatorEndCallback() {
                            @Override
                            public void endCallback() {
                                setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.RIGHT);
                            }
                        });
            }

        }
        // 切换到索引3：从0、1、2切换过来，最终切换到右边露头带圆角状态
        else if (index == 3) {
            //当前需要展现了是第3屏了，当前的起始位置
            setItemViewLayoutMargin(tabRootView1, tabItemWidth, tabItemMargin + tabItemWidth, 0, Gravity.LEFT);
            setItemViewLayoutMargin(tabRootView2, tabItemWidth, (tabItemMargin + tabItemWidth) * 2, 0, Gravity.LEFT);
            // The abs-then-negate form makes tab 3's movement always leftward whatever the sign of
            // the design offset minus its left.
            viewTranslationXAnimation(tabRootView3Animator, tabRootView3, Math.abs((int) (getActualDisplaySize(738 - 200) - tabRootView3.getLeft())) * -1);

            if (lastSelectMainIndex == 1) {
                tabRootView1.setTranslationX(0);
                // 1 to 3 moves right by inner plus side, 190 + 263 = 453 px, then shows the right
                // rounded piece and re-anchors right with the translation cleared.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, animationInnerMoveWidth + animationSideMoveWidth, new IRootViewAnimatorEndCallback() {
                    @Override
                    public void endCallback() {
                        selectItemRightCornerImg.setVisibility(View.GONE);
                        selectItemRightCornerRound.setVisibility(View.VISIBLE);
                        tabItemRootAnimationView.setTranslationX(0);
                        setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.RIGHT);
                    }
                });
            } else if (lastSelectMainIndex == 2) {
                //右边正常显示 左边正常偏移动画
                tabRootView2.setTranslationX(0);

                // 2 to 3 is one side step right; the end callback gives the same resting state as
                // resetItemViewState(3).
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, animationSideMoveWidth, new IRootViewAnimatorEndCallback() {
                    @Override
                    public void endCallback() {
                        selectItemRightCornerImg.setVisibility(View.GONE);
                        selectItemRightCornerRound.setVisibility(View.VISIBLE);
                        tabItemRootAnimationView.setTranslationX(0);
                        setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.RIGHT);
                    }
                });
            } else if (lastSelectMainIndex == 0) {
                tabRootView0.setTranslationX(0);
                selectItemLeftCornerImg.setVisibility(View.VISIBLE);
                selectItemLeftCornerRound.setVisibility(View.GONE);
                // 0 to 3: corrected side step, plus a full side step, plus the inner step, 181 +
                // 263 + 190 = 634 px right.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView,
                        animationSideMoveWidth - (cornerImgWith - tabControlLeftMargin) + animationSideMoveWidth + animationInnerMoveWidth,
                        new IRootViewAnimatorEndCallback() {
                            @Override
                            public void endCallback() {
                                selectItemRightCornerImg.setVisibility(View.GONE);
                                selectItemRightCornerRound.setVisibility(View.VISIBLE);
                                tabItemRootAnimationView.setTranslationX(0);
                                setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.RIGHT);
                            }
                        });
            }
        }
    }

    /**
     * 设置当前title 的属性等
     * 1、title ，titleTag
     * 2、图标
     *
     * @param view
     * @param index
     */
    private void setItemsView(View view, int index) {
        // index must be below tabItemsList.size(); setTabItems ensures this by requiring at least
        // four entries.
        if (view == null || tabItemsList == null || tabItemsList.isEmpty()) {
            return;
        }

        TabInfo.ItemTitle firstTabItems = tabItemsList.get(index).getMainTab();
        view.setClickable(true);

        LinearLayout titleRootLayout = (LinearLayout) view.findViewById(R.id.tab_item_title_root);
        TextView titleTxt = (TextView) view.findViewById(R.id.tab_item_main_title_tv);
        titleTxt.setText(firstTabItems.title);
        TextView tagView = (TextView) view.findViewById(R.id.tab_item_main_title_tag_tv);
        String tagStr = firstTabItems.tag;
        // Tags longer than four characters are cut before display; an empty or null tag hides the
        // tag view.
        if (!TextUtils.isEmpty(tagStr)) {
            tagView.setText(limitTabTagLength(tagStr));
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }

        // Each container's click selects its own fixed index through the animated path.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemSelected(index);
            }
        });

        IconFontView iconFontView = (IconFontView) view.findViewById(R.id.tab_item_main_title_iconfont);
        ImageView iconImg = (ImageView) view.findViewById(R.id.tab_item_main_title_image);
        // An icon-font code wins over an image; it is rendered as HTML so entity-style codes
        // become glyphs.
        if (!TextUtils.isEmpty(firstTabItems.iconFontCode)) {//iconfont 以html方式展示
            iconFontView.setVisibility(View.VISIBLE);
            iconImg.setVisibility(View.GONE);
            iconFontView.setText(Html.fromHtml(firstTabItems.iconFontCode));
        } else {
            iconFontView.setVisibility(View.GONE);
            iconImg.setVisibility(View.VISIBLE);
            // iconResId -1 leaves the image view visible but without a new resource.
            if (firstTabItems.iconResId != -1) {
                iconImg.setImageResource(firstTabItems.iconResId);
            }
        }
    }

    private List<View> tabRootViewList = null;
    private TextView firstTagViewHold;
    private FrameLayout firstTagHolderViewContainer;

    /**
     * 设置此view的 view 布局
     *
     * @param context
     */
    public void setUpChildView(Context context) {
        // Inflating with this as root attaches the layout directly under the view, so rootView is
        // this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.common_ctrip_single_tab_view, this);
        groupTabViewBg = rootView.findViewById(R.id.group_tab_view_bg);
        // Top corners are rounded by 8 dp and bottom corners stay square.
        groupTabViewBg.setBackground(build_solid_radius("#CCEDF2F8", 8f, 8f, 0f, 0f));

        tabRootView0 = (FrameLayout) rootView.findViewById(R.id.tab_content_tab_0);
        tabRootView1 = (FrameLayout) rootView.findViewById(R.id.tab_content_tab_1);
        tabRootView2 = (FrameLayout) rootView.findViewById(R.id.tab_content_tab_2);
        tabRootView3 = (FrameLayout) rootView.findViewById(R.id.tab_content_tab_3);

        // List order must match tab indices, because updateTagStatus pairs position i with
        // tabItemsList entry i.
        tabRootViewList = new ArrayList<>();
        tabRootViewList.add(tabRootView0);
        tabRootViewList.add(tabRootView1);
        tabRootViewList.add(tabRootView2);
        tabRootViewList.add(tabRootView3);

        tabItemRootAnimationView = (LinearLayout) rootView.findViewById(R.id.tab_select_animation_tab_item_view);
        selectItemLeftCornerImg = (ImageView) rootView.findViewById(R.id.tab_select_item_corner_left_img);
        selectItemLeftCornerRound = rootView.findViewById(R.id.tab_select_item_corner_left_round);
        selectItemRightCornerImg = (ImageView) rootView.findViewById(R.id.tab_select_item_corner_right_img);
        selectItemRightCornerRound = rootView.findViewById(R.id.tab_select_item_corner_right_round);
        tabItemAnimationTitleView = (LinearLayout) rootView.findViewById(R.id.tab_select_item_title_view);
        selectAnimationTitle = (TextView) rootView.findViewById(R.id.tab_select_animation_item_title);
        selectAnimationTitleTag = (TextView) rootView.findViewById(R.id.tab_select_animation_item_title_tag);
        selectAnimationTitleUnderLine = rootView.findViewById(R.id.tab_select_animation_item_title_under_line);

        firstTagHolderViewContainer = (FrameLayout) rootView.findViewById(R.id.first_tab_tag_hold_container);
        // Starts hidden; startTabAnimation only ever hides it again.
        firstTagHolderViewContainer.setVisibility(View.GONE);

        firstTagViewHold = (TextView) rootView.findViewById(R.id.tab_item_main_title_first_tag_hold);
        // Corner images sit in FrameLayout parents and the title view in a LinearLayout, so the
        // flags here must stay as they are.
        setAnimationItemViewWidth(selectItemLeftCornerImg, cornerImgWith, false);
        setAnimationItemViewWidth(selectItemRightCornerImg, cornerImgWith, false);
        setAnimationItemViewWidth(tabItemAnimationTitleView, animationTitleWidth, true);

        // Tapping the overlay title re-selects the current index: no movement, but tag state and
        // underline refresh and the listener fires again.
        selectAnimationTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabItemsList == null || currentSelectMainIndex < 0) {
                    return;
                }
                setItemSelected(currentSelectMainIndex);
            }
        });
    }

    /**
     * setCornerRadii takes four x/y pairs clockwise from top-left; each dp value is converted to
     * pixels and used for both radii of its corner.
     */
    private GradientDrawable build_solid_radius(String bg_color_str, float LeftTopDp, float RightTopDp, float RightBottomDp, float LeftBottomDp) {
        int bg_color = Color.parseColor(bg_color_str);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bg_color);
        gradientDrawable.setCornerRadii(new float[]{DeviceUtil.getPixelFromDip(LeftTopDp), DeviceUtil.getPixelFromDip(LeftTopDp)
                , DeviceUtil.getPixelFromDip(RightTopDp), DeviceUtil.getPixelFromDip(RightTopDp)
                , DeviceUtil.getPixelFromDip(RightBottomDp), DeviceUtil.getPixelFromDip(RightBottomDp)
                , DeviceUtil.getPixelFromDip(LeftBottomDp), DeviceUtil.getPixelFromDip(LeftBottomDp)});
        return gradientDrawable;
    }

    /**
     * Scales from a 750-unit design width: on a 1080 px screen, 88 units gives 1080 / 750 * 88 =
     * 126.72, which callers cast to 126.
     */
    private double getActualDisplaySize(int dp) {
        return DeviceUtil.getScreenWidth() * 1.0 / 750 * dp;
    }

    /**
     * Shifts the first-tab tag holder by leftMargin pixels; its parent must use
     * FrameLayout.LayoutParams.
     */
    private void formatFirstTabTagView(int leftMargin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) firstTagViewHold.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        firstTagViewHold.setLayoutParams(layoutParams);
    }

    /**
     * 初始化
     */
    private void init() {
        // On a 1080 px screen these come to 126, 69, 247, 106, 263 and 190 px, since each cast to
        // int drops the fraction.
        tabItemWidth = (int) getActualDisplaySize(88);
        tabItemMargin = (int) getActualDisplaySize(48);
        animationTitleWidth = (int) getActualDisplaySize(172);
        cornerImgWith = (int) getActualDisplaySize(74);
        animationSideMoveWidth = (int) getActualDisplaySize(183);
        animationInnerMoveWidth = (int) getActualDisplaySize(132);
        // One module per animated view, created before any click can reach animationIsRunning.
        tabRootView0Animator = new TabViewAnimationModule();
        tabRootView1Animator = new TabViewAnimationModule();
        tabRootView2Animator = new TabViewAnimationModule();
        tabRootView3Animator = new TabViewAnimationModule();
        selectedItemViewAnimator = new TabViewAnimationModule();
    }

    /**
     * 将 srcView 在X轴方向上从当前 translationX 偏移 translateFinalLeft
     *
     * @param srcViewAnimatorModule
     * @param srcView
     * @param translateFinalLeft    X轴方向需要偏移的距离
     */
    private void viewTranslationXAnimation(TabViewAnimationModule srcViewAnimatorModule, final View srcView, int translateFinalLeft) {
        // Uses the default 350 ms duration and no end callback.
        viewTranslationXAnimation(srcViewAnimatorModule, srcView, translateFinalLeft, null);
    }

    /**
     * 将 srcView 在X轴方向上从当前 translationX 偏移 translateFinalLeft
     *
     * @param srcViewAnimatorModule
     * @param srcView
     * @param translateFinalLeft          X轴方向需要偏移的距离
     * @param rootViewAnimatorEndCallback 动画完成后的回调
     */
    private void viewTranslationXAnimation(TabViewAnimationModule srcViewAnimatorModule, final View srcView, int translateFinalLeft, final IRootViewAnimatorEndCallback rootViewAnimatorEndCallback) {
        viewTranslationXAnimation(srcViewAnimatorModule, srcView, translateFinalLeft, rootViewAnimatorEndCallback, 350);
    }

    private void viewTranslationXAnimation(final TabViewAnimationModule srcViewAnimatorModule, final View srcView,
                                           final int translateFinalLeft, final IRootViewAnimatorEndCallback rootViewAnimatorEndCallback, final long duration) {
        // A zero distance or null view starts nothing: the running flag stays false and the end
        // callback never runs, so any layout work in that callback is skipped too.
        if (srcView == null || translateFinalLeft == 0) {
            return;
        }
        ObjectAnimator objectAnimator = srcViewAnimatorModule.objectAnimator;
        // Animates from the current translation to current plus distance, so moves are relative
        // and add onto any translation left by earlier moves.
        objectAnimator = ObjectAnimator.ofFloat(srcView, "translationX", srcView.getTranslationX(), srcView.getTranslationX() + translateFinalLeft);

        objectAnimator.setDuration(duration);
        objectAnimator.start();
        // The flag goes up only after start; the listener is attached after start but still
        // receives the end event.
        srcViewAnimatorModule.isRunning = true;
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback runs before the flag clears, so its layout changes finish before
                // the next click is accepted.
                if (rootViewAnimatorEndCallback != null) {
                    rootViewAnimatorEndCallback.endCallback();
                }
                srcViewAnimatorModule.isRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * 动画是否在执行
     *
     * @return
     */
    private boolean animationIsRunning() {
        // Returns true while any checked module still has its flag set, which makes
        // setItemSelected drop the click.
        return ((tabRootView0Animator != null && tabRootView0Animator.isRunning))
                || (tabRootView1Animator != null && tabRootView1Animator.isRunning)
                || (tabRootView2Animator != null && tabRootView2Animator.isRunning)
                || (selectedItemViewAnimator != null && selectedItemViewAnimator.isRunning);
    }

    public interface IRootViewAnimatorEndCallback {
        void endCallback();
    }


    private OnPlantSingleTabItemSelectedListener onPlantSingleTabItemSelectedListener;
    private LinearLayout tabItemAnimationTitleView;

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setOnPlantSingleTabItemSelectedListener(OnPlantSingleTabItemSelectedListener onPlantSingleTabItemSelectedListener) {
        this.onPlantSingleTabItemSelectedListener = onPlantSingleTabItemSelectedListener;
    }

    private String limitTabTagLength(String tagTxt) {
        if (TextUtils.isEmpty(tagTxt)) {
            return tagTxt;
        }
        // Keeps the first four char units, so "ABCDEF" becomes "ABCD"; null or empty input is
        // returned as is.
        if (tagTxt.length() > 4) {
            tagTxt = tagTxt.substring(0, 4);
        }

        return tagTxt;
    }

    /**
     * 测量 tabTitle 在 tagTextView 的画笔下显示的宽度
     *
     * @param tagTextView
     * @param tabTitle
     */
    private float limitTabTagViewMaxSize(TextView tagTextView, String tabTitle) {
        // Returns 0 for null input; otherwise the width in pixels under the text view's current
        // paint, text size included.
        if (tabTitle == null || tagTextView == null) {
            return 0;
        }
        return tagTextView.getPaint().measureText(tabTitle);
    }
}
