/*
 * Draws a tab bar with three main entries and animates the switch between them. Entry 0 expands
 * into its own two sub-titles, and entries 1 and 2 share one expanded strip of three sub-titles:
 * entry 1's first sub-title plus both of entry 2's. setTabItems binds the three main tab views,
 * schedules a one-time width measurement and applies the first selection without animation. Later
 * taps go through setItemSelected into updateItemStatus, which rewrites the expanded titles,
 * starts the slide animations, records the selection and notifies the listener. Every size is
 * scaled from a design value, and any animated selection made while one of the five tracked
 * animations is still running is dropped.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：新版本多tab控件，主tab总数量为3，主tab0和主tab2各内嵌2个子tab，主tab1只有1个子tab
 */
public class CtripPlantTabViewV5 extends LinearLayout {
    /**
     * Passed to PatchProxy.proxy at the top of most methods. When the returned result reports
     * isSupported, the method returns at once (or returns the proxied result) without running its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Computed once when the class loads. setItemsView uses it as the default top margin of a
     * tab's title row when that tab has no tag.
     */
    private static int tabControlLeftMargin = DeviceUtil.getPixelFromDip(8);
    private static final String tag = "CtripPlantTabViewV5";
    /**
     * Put on tab 0's tag view when its tag text is longer than one character, so the pre-draw pass
     * in calcTabItemWidth can find that view and line up the placeholder firstTagViewHold with it.
     */
    private static final String FIRSTTITLEVIEWTAG = "firstTitleViewTag";
    /**
     * Copy made by setTabItems that holds at least three entries once set. Indices 0, 1 and 2 are
     * read directly throughout the class without bounds checks.
     */
    private List<TabInfo> tabItemsList;
    /**
     * Background behind the tab bar, given rounded top corners in setUpChildView.
     */
    private View groupTabViewBg;
    private FrameLayout tabContentRoot;
    /**
     * The three main tab views, placed inside a FrameLayout by width, margins and gravity.
     * resetItemViewState sets their static positions for each state, and startTabAnimation shifts
     * them with translationX.
     */
    private RelativeLayout tabRootView0, tabRootView1, tabRootView2;

    //三个可见的tab的动画信息
    private TabViewAnimationModule tabRootView0Animator, tabRootView1Animator, tabRootView2Animator;

    //记录上次选中
    private int lastSelectMainIndex = -1, lastSelectSubIndex = -1;
    //记录当前选中的tab
    private int currentSelectMainIndex = -1, currentSelectSubIndex = -1;
    //整个控件的宽度
    private int tabControlWidth = -1;
    /**
     * Scaled width of one main tab (design value 105). It is also the distance the three tab roots
     * slide when the selection moves between entry 0 and entries 1 or 2.
     */
    private int tabItemWidth;
    /**
     * Width given to the underline by the most recent setSelectAnimationView call.
     */
    private int lastSelectedTitleWidth = 0;

    //用于做动画的tab
    private LinearLayout tabItemRootAnimationView;
    /**
     * At any time only one view of each corner pair is visible: the image corner on the side that
     * faces the collapsed tabs and the round corner on the outer edge. resetItemViewState and the
     * slide end callbacks swap them.
     */
    private ImageView selectItemLeftCornerImg, selectItemRightCornerImg;
    private View selectItemLeftCornerRound, selectItemRightCornerRound;
    private LinearLayout tabItemAnimationTitleView;
    private TextView selectAnimationLeftTitle, selectAnimationCenterTitle, selectAnimationRightTitle;
    private TextView selectAnimationLeftSubTitle, selectAnimationCenterSubTitle, selectAnimationRightSubTitle;
    private TextView selectAnimationLeftTitleTag, selectAnimationCenterTitleTag, selectAnimationRightTitleTag;
    private LinearLayout selectAnimationLeftTitleContainer, selectAnimationCenterTitleContainer, selectAnimationRightTitleContainer;
    private View selectAnimationLeftTitleUnderLine;
    /**
     * Divider placeholders between expanded titles; itemDividHold23 is shown only in the
     * three-title layout.
     */
    private View selectItemDividHoldView, itemDividHold23;
    /**
     * Copy of tab 0's tag text. It is shown in firstTagHolderViewContainer while tab 0 is slid
     * left, at the position set by formatFirstTabTagView.
     */
    private TextView firstTagViewHold;
    private FrameLayout firstTagHolderViewContainer;

    //点击回调接口
    private OnPlantTabV2ItemSelectedListener onPlantTabV2ItemSelectedListener;
    //动画视图模块
    private TabViewAnimationModule selectedItemViewAnimator;
    /**
     * Tracks the underline slide, so animationIsRunning can block new animated selections until
     * the slide ends.
     */
    private TabViewAnimationModule selectedItemTitleUnderLineAnimator;

    /**
     * Scaled widths (design values 74 and 24) applied to the corner image and corner round views
     * in setUpChildView.
     */
    private int cornerImgWith, cornerRoundWith;
    /**
     * Scaled widths of the expanded title strip: animationTitleWidth for entry 0's two-title
     * layout and animationTitle3ItemsWidth for the three-title layout shared by entries 1 and 2.
     */
    private int animationTitleWidth, animationTitle3ItemsWidth;
    //选中tab平移动画的距离
    private int animationMoveLeftWidth, animationMoveRightWidth;

    /**
     * Maps a main index to the sub index last selected under it, so tapping a main tab restores
     * that sub tab. A main index not yet in the map falls back to sub index 0.
     */
    private Map<Integer, Integer> tabSelectedStatus = new HashMap<>();

    /**
     * When false, the sub-title and tag views are left as they are, and the titles only get weight
     * 1 and vertical centering.
     */
    private boolean enableInnerSubTitle = true;
    /**
     * Set by setItemsView when tab 0 has a tag longer than one character. It decides whether the
     * placeholder tag container appears while entry 1 is selected.
     */
    private boolean shouldShowFirstTagViewHold = false;

    private boolean showIcon = true;
    //设计稿尺寸默认值
    private int animaTitleWidth = 314;
    private int animaTitle3ItemsWidth = 495;
    private int topTabTitleWidth = 105;
    private int innerTabMargin = 143;
    private int innerTabMaxWidth = 414;
    //设计稿字号
    private int itemTitleFontSize = 20;
    private int selectedItemTitleFontSize = 34;
    private int selectedItemSubTitleFontSize = 20;
    private int tagFontSize = 20;


    /**
     * tab选中监听器
     */
    public interface OnPlantTabV2ItemSelectedListener {
        /**
         * Called after every selection that is applied, including the first, non-animated one from
         * setTabItems. ItemTitle is the entry's sub tab 1 when subIndex is below 1, otherwise its
         * sub tab 2.
         */
        void onTabItemClicked(int index, int subIndex, TabInfo.ItemTitle ItemTitle);
    }

    /**
     * Pairs an animation with a running flag. This class reads only isRunning:
     * viewTranslationXAnimation sets it true when it starts a slide, and sets it false after that
     * slide's end callback has run.
     */
    public static class TabViewAnimationModule {
        private TabViewAnimationModule() {
            isRunning = false;
        }

        public boolean isRunning = false;
        public ObjectAnimator objectAnimator;
    }

    /**
     * tab 动画结束回调
     */
    public interface IRootViewAnimatorEndCallback {
        void endCallback();
    }

    /**
     * @param animatorInfo 动画主体
     * @param targetView   需要做动画的view
     * @param targetCanvas 偏移量
     */
    private void viewTranslationXAnimation(final TabViewAnimationModule animatorInfo, final View targetView,
                                           final int targetCanvas) {
        // Overload with a 350 ms slide and no end callback.
        if (PatchProxy.proxy(new Object[]{animatorInfo, targetView, targetCanvas}, this, changeQuickRedirect, false, 8311, new Class[]{TabViewAnimationModule.class, View.class, Integer.TYPE}).isSupported) {
            return;
        }
        viewTranslationXAnimation(animatorInfo, targetView, targetCanvas, null, 350);
    }

    /**
     * @param animatorInfo 动画主体
     * @param targetView   需要做动画的view
     * @param targetCanvas 偏移量
     */
    private void viewTranslationXAnimation(final TabViewAnimationModule animatorInfo, final View targetView,
                                           final int targetCanvas, final IRootViewAnimatorEndCallback endCallback) {
        // Overload with a 350 ms slide that runs endCallback when the slide finishes.
        if (PatchProxy.proxy(new Object[]{animatorInfo, targetView, targetCanvas, endCallback}, this, changeQuickRedirect, false, 8312, new Class[]{TabViewAnimationModule.class, View.class, Integer.TYPE, IRootViewAnimatorEndCallback.class}).isSupported) {
            return;
        }
        viewTranslationXAnimation(animatorInfo, targetView, targetCanvas, endCallback, 350);
    }

    /**
     * True while any of the three tab-root slides, the highlight slide or the underline slide is
     * running. updateItemStatus uses it to ignore animated selections in the middle of an
     * animation.
     */
    private boolean animationIsRunning() {
        return ((tabRootView0Animator != null && tabRootView0Animator.isRunning) ||
                (tabRootView1Animator != null && tabRootView1Animator.isRunning) ||
                (tabRootView2Animator != null && tabRootView2Animator.isRunning) ||
                (selectedItemViewAnimator != null && selectedItemViewAnimator.isRunning) ||
                (selectedItemTitleUnderLineAnimator != null && selectedItemTitleUnderLineAnimator.isRunning));
    }

    public CtripPlantTabViewV5(Context context) {
        this(context, null);
    }

    /**
     * init must run before setUpChildView, because setUpChildView sizes the corner views from
     * cornerImgWith and cornerRoundWith, which init computes.
     */
    public CtripPlantTabViewV5(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setUpChildView(context);
    }

    /**
     * 设置tab选中监听器
     *
     * @param listener 选中监听器
     */
    public void setOnPlantTabV2ItemSelectedListener(
            OnPlantTabV2ItemSelectedListener listener) {
        // Replaces any previous listener; null turns the callbacks off.
        onPlantTabV2ItemSelectedListener = listener;
    }

    /**
     * 设置tab的内容item
     *
     * @param tabItemsList 所有的item内容
     */
    public void setTabItems(List<TabInfo> tabItemsList) {
        if (PatchProxy.proxy(new Object[]{tabItemsList}, this, changeQuickRedirect, false, 8301, new Class[]{List.class}).isSupported) {
            return;
        }
        // Starts on entry 0, sub tab 0.
        setTabItems(tabItemsList, 0, 0);
    }

    public void setEnableInnerSubTitle(boolean enableInnerSubTitle) {
        // Used on the next selection update only; titles already shown are not redrawn here.
        this.enableInnerSubTitle = enableInnerSubTitle;
    }

    /**
     * 设置tab的内容item
     *
     * @param tabItemsList 所有的item内容
     */
    public void setTabItems(List<TabInfo> tabItemsList, int currentPos, int subPos) {
        if (PatchProxy.proxy(new Object[]{tabItemsList, new Integer(currentPos), new Integer(subPos)}, this, changeQuickRedirect, false, 8302, new Class[]{List.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // With fewer than three entries the view is left unchanged, because entries 0, 1 and 2 are
        // all read without checks below.
        if (tabItemsList == null || tabItemsList.size() < 3) {
            return;
        }
        // Shallow copy, so later changes to the caller's list do not alter the tab count here, but
        // the TabInfo objects themselves are shared.
        this.tabItemsList = new ArrayList<>(tabItemsList);
        // Tab 0 must be bound first: setItemsView clears shouldShowFirstTagViewHold only for
        // position 0, then may set it again from tab 0's tag.
        setItemsView(tabRootView0, 0);
        setItemsView(tabRootView1, 1);
        setItemsView(tabRootView2, 2);
        // Registers the one-time measurement. Until it runs, both highlight slide distances stay
        // 0, and viewTranslationXAnimation skips a slide of 0.
        calcTabItemWidth();
        // Applies the first selection without animation. This goes through resetItemViewState to
        // lay the views out directly, and it still calls the listener.
        updateItemStatus(currentPos, subPos, false);
        // The placeholder tag is shown only when starting on entry 1. Starting on entry 2 hides it
        // even when tab 0 has a long tag.
        if (currentPos == 1 && shouldShowFirstTagViewHold) {
            firstTagHolderViewContainer.setVisibility(VISIBLE);
        } else {
            firstTagHolderViewContainer.setVisibility(GONE);
        }
    }

    private void viewTranslationXAnimation(final TabViewAnimationModule animatorInfo, final View targetView,
                                           final int targetCanvas, final IRootViewAnimatorEndCallback endCallback, final long duration) {
        if (PatchProxy.proxy(new Object[]{animatorInfo, targetView, new Integer(targetCanvas), endCallback, new Long(duration)}, this, changeQuickRedirect, false, 8313, new Class[]{TabViewAnimationModule.class, View.class, Integer.TYPE, IRootViewAnimatorEndCallback.class, Long.TYPE}).isSupported) {
            return;
        }
        // A distance of 0 starts nothing, so neither endCallback nor the isRunning flag is
        // touched. One case is the highlight slide before calcTabItemWidth has measured the view.
        if (targetView == null || targetCanvas == 0 || animatorInfo == null) return;
        // Animates from the current translationX to that value plus targetCanvas, so distances are
        // relative and add up across calls. For example, a view at −150 moved by 150 ends at 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView, "translationX",
                targetView.getTranslationX(), targetView.getTranslationX() + targetCanvas);  // 平移
        objectAnimator.setDuration(duration);
        objectAnimator.start();
        // The flag is set after start(). The end of a 350 ms or 200 ms slide is reported on a
        // later frame, after the listener below is attached.
        animatorInfo.isRunning = true;
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8329, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                // Runs before isRunning is cleared, so animationIsRunning still reports true while
                // the callback snaps views into their final layout.
                if (endCallback != null) {
                    endCallback.endCallback();
                }
                animatorInfo.isRunning = false;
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
     * Builds a solid-color drawable with per-corner radii given in dip. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    private GradientDrawable build_solid_radius(String colorString, float topLeftRadius, float topRightRadius, float bottomRightRadius,
                                                float bottomLeftRadius) {
        Object[] objArr = {colorString, new Float(topLeftRadius), new Float(topRightRadius), new Float(bottomRightRadius), new Float(bottomLeftRadius)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[5];
        clsArr[0] = String.class;
        Class cls = Float.TYPE;
        clsArr[1] = cls;
        clsArr[2] = cls;
        clsArr[3] = cls;
        clsArr[4] = cls;
        // A supported proxy result replaces the drawable built below.
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 8321, clsArr);
        if (proxy.isSupported) {
            return (GradientDrawable) proxy.result;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(colorString));
        // GradientDrawable reads eight values as x/y radius pairs in the order top-left,
        // top-right, bottom-right, bottom-left, so each corner's value is written twice.
        float[] fArr = new float[8];
        float pixelFromDip = (float) DeviceUtil.getPixelFromDip(topLeftRadius);
        fArr[0] = pixelFromDip;
        fArr[1] = pixelFromDip;
        float pixelFromDip2 = (float) DeviceUtil.getPixelFromDip(topRightRadius);
        fArr[2] = pixelFromDip2;
        fArr[3] = pixelFromDip2;
        float pixelFromDip3 = (float) DeviceUtil.getPixelFromDip(bottomRightRadius);
        fArr[4] = pixelFromDip3;
        fArr[5] = pixelFromDip3;
        float pixelFromDip4 = (float) DeviceUtil.getPixelFromDip(bottomLeftRadius);
        fArr[6] = pixelFromDip4;
        fArr[7] = pixelFromDip4;
        gradientDrawable.setCornerRadii(fArr);
        return gradientDrawable;
    }

    /**
     * 测量控件宽度，并计算选中tab的平移距离
     */
    private void calcTabItemWidth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8300, new Class[0]).isSupported) {
            return;
        }
        //测量自身宽度
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8333, new Class[0]);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                // The listener removes itself first, so each registration measures once. Every
                // setTabItems call registers a new listener.
                CtripPlantTabViewV5.this.getViewTreeObserver().removeOnPreDrawListener(this);
                tabControlWidth = getMeasuredWidth();
                // Distance the highlight slides left when the selection returns to entry 0. If the
                // scale factor is 1008/702 ≈ 1.436 and the view is 1008 px wide,
                // getActualDisplaySize(412) ≈ 591 and the distance is 1008 − 591 = 417.
                animationMoveLeftWidth = tabControlWidth - (int) getActualDisplaySize(412);
                // Distance the highlight slides right when the selection leaves entry 0, based on
                // 98 plus the three-title design width 495. With the same numbers,
                // getActualDisplaySize(593) ≈ 851 and the distance is 157.
                animationMoveRightWidth = tabControlWidth - (int) getActualDisplaySize(98 + animaTitle3ItemsWidth);
                if (shouldShowFirstTagViewHold) {
                    // Runs only when setItemsView tagged tab 0's tag view. That view's left edge
                    // inside its parent, plus 8 dip, becomes the placeholder's left margin.
                    if (tabRootView0.findViewWithTag(FIRSTTITLEVIEWTAG) != null) {
                        View view = tabRootView0.findViewWithTag(FIRSTTITLEVIEWTAG);
                        int firstTagLeftMargin = DeviceUtil.getPixelFromDip(8);
                        formatFirstTabTagView(view.getLeft() + firstTagLeftMargin);
                    }
                }
                new StringBuilder("onPreDraw tabControlWidth:").append(tabControlWidth).append(";animationMoveLeftWidth:").append(animationMoveLeftWidth).append(";animationMoveRightWidth:").append(animationMoveRightWidth);
                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    private void formatFirstTabTagView(int firstTagLeftMargin) {
        if (PatchProxy.proxy(new Object[]{new Integer(firstTagLeftMargin)}, this, changeQuickRedirect, false, 8322, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // The cast requires firstTagViewHold to be a direct child of a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) firstTagViewHold.getLayoutParams();
        layoutParams.leftMargin = firstTagLeftMargin;
        firstTagViewHold.setLayoutParams(layoutParams);
    }

    /**
     * Scales a design font size by the same factor as getActualDisplaySize but caps it at the
     * pixel value of half the design size in dip. With screen width 1080 and getPixelFromDip(24) =
     * 72, the factor is 1008/702 ≈ 1.436, so design 34 gives about 48.8 px, unless the cap for 17
     * dip is smaller.
     */
    private double getActualDisplayFontSize(int designFontSize) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(designFontSize)}, this, changeQuickRedirect, false, 8319, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return ((Double) proxy.result).doubleValue();
        }
        int limitFontSize = DeviceUtil.getPixelFromDip((float) (((double) designFontSize) * 1.0d / 2.0d));
        double actualFontSize = (((double) (DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(24.0f))) * 1.0d) / 702.0d * ((double) designFontSize);
        // Logged at error level on every call, which is once for each text view that gets sized.
        Log.e("xxxx_plant_tab_view", "display font size limitFontSize:" + limitFontSize + ";actualFontSize:" + actualFontSize + ";designFontSize:" + designFontSize);

        // The cap limits growth on wide screens; narrower screens get the smaller scaled size
        // unchanged.
        if (actualFontSize > limitFontSize) {
            return (double) limitFontSize;
        }
        return actualFontSize;
    }

    /**
     * Converts a design-unit length to pixels as (screen width − getPixelFromDip(24)) / 702 ×
     * designSize, and callers truncate the result with an int cast. For example, width 1080 with
     * 72 for the inset and designSize 105 gives 1008 / 702 × 105 ≈ 150.8, stored as 150.
     */
    private double getActualDisplaySize(int designSize) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(designSize)}, this, changeQuickRedirect, false, 8318, new Class[]{Integer.TYPE});
        return proxy.isSupported ? ((Double) proxy.result).doubleValue() : ((((double) (DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(24.0f))) * 1.0d) / 702.0d) * ((double) designSize);
    }

    /**
     * 测量文本在textView中的显示宽度
     */
    private float limitTabTagViewMaxSize(TextView textView, String title) {
        float width = 0f;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textView, title}, this, changeQuickRedirect, false, 8317, new Class[]{TextView.class, String.class});
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        if (title == null || textView == null) {
            return 0;
        }

        width = textView.getPaint().measureText(title);

        return width;
    }


    /**
     * 创建默认布局
     */
    public void setUpChildView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 8298, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Inflates the layout into this view. Every lookup below depends on the ids in that
        // layout.
        View view = LayoutInflater.from(context).inflate(R.layout.common_ctrip_multiple_tab_view_v5, this);
        groupTabViewBg = view.findViewById(R.id.group_tab_view_bg);
        // Top corners rounded by 8 dip, bottom corners square.
        groupTabViewBg.setBackground(build_solid_radius("#EEF1F6", 8, 8, 0, 0));
        tabRootView0 = view.findViewById(R.id.tab_content_tab_0);
        tabRootView1 = view.findViewById(R.id.tab_content_tab_1);
        tabRootView2 = view.findViewById(R.id.tab_content_tab_2);

        tabContentRoot = view.findViewById(R.id.tab_content_root);

        // MATCH_PARENT in the width and gravity slots keeps the current values, so only the scaled
        // left (28) and right (40) margins change.
        setItemViewLayoutMargin(tabContentRoot, LayoutParams.MATCH_PARENT, (int) getActualDisplaySize(28), (int) getActualDisplaySize(40), LayoutParams.MATCH_PARENT);

        tabItemRootAnimationView = view.findViewById(R.id.tab_select_animation_tab_item_view);
        selectItemLeftCornerImg = view.findViewById(R.id.tab_select_item_corner_left_img);
        selectItemLeftCornerRound = view.findViewById(R.id.tab_select_item_corner_left_round);
        selectItemRightCornerImg = view.findViewById(R.id.tab_select_item_corner_right_img);
        selectItemRightCornerRound = view.findViewById(R.id.tab_select_item_corner_right_round);
        tabItemAnimationTitleView = view.findViewById(R.id.tab_select_item_title_view);
        selectAnimationLeftTitle = view.findViewById(R.id.tab_select_animation_item_left_title);
        selectAnimationLeftSubTitle = view.findViewById(R.id.tab_select_animation_item_left_sub_title);
        selectAnimationLeftTitleTag = view.findViewById(R.id.tab_select_animation_item_left_title_tag_tv);
        selectAnimationLeftTitleContainer = view.findViewById(R.id.tab_select_animation_item_left_title_container);
        // One underline view serves every title. setSelectAnimationView moves it under the
        // selected title by changing gravity and margins.
        selectAnimationLeftTitleUnderLine = view.findViewById(R.id.tab_select_animation_item_title_under_line);
        selectAnimationRightTitle = view.findViewById(R.id.tab_select_animation_item_right_title);
        selectAnimationRightTitleTag = view.findViewById(R.id.tab_select_animation_item_right_title_tag_tv);
        selectAnimationRightSubTitle = view.findViewById(R.id.tab_select_animation_item_right_sub_title);
        selectAnimationRightTitleContainer = view.findViewById(R.id.tab_select_animation_item_right_title_container);
        selectItemDividHoldView = view.findViewById(R.id.tab_select_item_divid_hold_12);

        selectAnimationCenterTitle = view.findViewById(R.id.tab_select_animation_item_center_title);
        selectAnimationCenterTitleTag = view.findViewById(R.id.tab_select_animation_item_center_title_tag_tv);
        selectAnimationCenterSubTitle = view.findViewById(R.id.tab_select_animation_item_center_sub_title);
        selectAnimationCenterTitleContainer = view.findViewById(R.id.tab_select_animation_item_center_title_container);
        itemDividHold23 = view.findViewById(R.id.tab_select_item_divid_hold_23);

        firstTagHolderViewContainer = view.findViewById(R.id.first_tab_tag_hold_container);
        // Hidden at start; setTabItems and startTabAnimation decide when it appears.
        firstTagHolderViewContainer.setVisibility(GONE);
        firstTagViewHold = view.findViewById(R.id.tab_item_main_title_first_tag_hold);

        // Passing false selects FrameLayout.LayoutParams, so these corner views must be direct
        // children of a FrameLayout.
        setAnimationItemViewWidth(selectItemLeftCornerImg, cornerImgWith, false);
        setAnimationItemViewWidth(selectItemRightCornerImg, cornerImgWith, false);
        setAnimationItemViewWidth(selectItemLeftCornerRound, cornerRoundWith, false);
        setAnimationItemViewWidth(selectItemRightCornerRound, cornerRoundWith, false);

        // In the three-title layout the left title belongs to entry 1, so a tap while entry 2 is
        // selected becomes (1, 0). While entry 0 is selected the tap stays (0, 0).
        selectAnimationLeftTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8327, new Class[]{View.class}).isSupported) {
                    return;
                }
                if (currentSelectMainIndex == 2) {
                    currentSelectMainIndex = 1;
                }
                setItemSelected(currentSelectMainIndex, 0);
            }
        });
        // The center title exists only in the three-title layout and stands for entry 2, sub tab
        // 0. A tap while entry 1 is current becomes (2, 0).
        selectAnimationCenterTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8331, new Class[]{View.class}).isSupported) {
                    return;
                }
                if (currentSelectMainIndex == 1) {
                    currentSelectMainIndex = 2;
                }
                setItemSelected(currentSelectMainIndex, 0);
            }
        });
        // The right title stands for entry 2, sub tab 1 in the three-title layout, and for entry
        // 0, sub tab 1 in the two-title layout.
        selectAnimationRightTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8332, new Class[]{View.class}).isSupported) {
                    return;
                }
                if (currentSelectMainIndex == 1) {
                    currentSelectMainIndex = 2;
                }
                setItemSelected(currentSelectMainIndex, 1);
            }
        });
    }

    /**
     * Precomputes the scaled widths from design values and creates the five animation trackers
     * that animationIsRunning checks.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8297, new Class[0]).isSupported) {
            return;
        }
        tabItemWidth = (int) getActualDisplaySize(topTabTitleWidth);
        animationTitleWidth = (int) getActualDisplaySize(animaTitleWidth);
        animationTitle3ItemsWidth = (int) getActualDisplaySize(animaTitle3ItemsWidth);
        cornerImgWith = (int) getActualDisplaySize(74);
        cornerRoundWith = (int) getActualDisplaySize(24);
        tabRootView0Animator = new TabViewAnimationModule();
        tabRootView1Animator = new TabViewAnimationModule();
        tabRootView2Animator = new TabViewAnimationModule();
        selectedItemViewAnimator = new TabViewAnimationModule();
        selectedItemTitleUnderLineAnimator = new TabViewAnimationModule();
    }

    /**
     * Gives a title weight 1 and vertical centering. This is used when the title has no sub-title
     * below it to share space with, and the cast requires a LinearLayout parent.
     */
    private void resetInnerTitleLayoutParams(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8308, new Class[]{View.class}).isSupported) {
            return;
        }
        if (view == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Lays out the static, non-animated state for a selection by clearing translations and setting
     * margins directly. For entries 1 and 2, every tab root sits exactly one tabItemWidth further
     * left than for entry 0, which is where startTabAnimation's slide ends.
     */
    private void resetItemViewState(int selectMainIndex, int selectSubIndex) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(selectMainIndex), Integer.valueOf(selectSubIndex)}, this, changeQuickRedirect, false, 8303, new Class[]{Integer.TYPE, Integer.TYPE});
        if (proxy.isSupported) {
            return;
        }
        if (selectMainIndex == 0) {
            tabRootView0.setTranslationX(0);
            tabRootView1.setTranslationX(0);
            tabRootView2.setTranslationX(0);
            setItemViewLayoutMargin(tabRootView0, tabItemWidth, tabItemWidth, 0, Gravity.LEFT);
            // The right margin leaves room for tab 2 plus a scaled gap of 30. For example,
            // tabItemWidth 150 and getActualDisplaySize(30) ≈ 43 put tab 1's right edge 193 px
            // from the right.
            setItemViewLayoutMargin(tabRootView1, tabItemWidth, 0, (int) (tabItemWidth + getActualDisplaySize(30)), Gravity.RIGHT);
            setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, 0, Gravity.RIGHT);

            // For entry 0 the highlight is docked on the left, so the image corner faces the
            // collapsed tabs on its right.
            selectItemLeftCornerImg.setVisibility(GONE);
            selectItemLeftCornerRound.setVisibility(VISIBLE);
            selectItemRightCornerImg.setVisibility(VISIBLE);
            selectItemRightCornerRound.setVisibility(GONE);

            setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.LEFT);
        } else if (selectMainIndex == 1 || selectMainIndex == 2) {
            tabRootView0.setTranslationX(0);
            tabRootView1.setTranslationX(0);
            tabRootView2.setTranslationX(0);
            setItemViewLayoutMargin(tabRootView0, tabItemWidth, 0, 0, Gravity.LEFT);
            // Compared with entry 0, tab 0's left margin drops by tabItemWidth and tabs 1 and 2
            // gain tabItemWidth of right margin, so all three move left by the same amount.
            setItemViewLayoutMargin(tabRootView1, tabItemWidth, 0, tabItemWidth * 2 + (int) getActualDisplaySize(30), Gravity.RIGHT);
            setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, tabItemWidth, Gravity.RIGHT);

            selectItemLeftCornerImg.setVisibility(VISIBLE);
            selectItemLeftCornerRound.setVisibility(GONE);
            selectItemRightCornerImg.setVisibility(GONE);
            selectItemRightCornerRound.setVisibility(VISIBLE);

            // For entries 1 and 2 the highlight is docked on the right.
            setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.RIGHT);
        }
        // The underline is placed last, after the title texts that setSelectAnimationView measures
        // have been set.
        setSelectAnimationView(selectMainIndex, selectSubIndex);
    }

    /**
     * Passing true uses LinearLayout.LayoutParams and false uses FrameLayout.LayoutParams; a null
     * target is ignored.
     */
    private void setAnimationItemViewWidth(View targetView, int width, boolean ifFrameLeout) {
        if (PatchProxy.proxy(new Object[]{targetView, new Integer(width), new Byte(ifFrameLeout ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8299, new Class[]{View.class, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (targetView == null) {
            return;
        }
        if (ifFrameLeout) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) targetView.getLayoutParams();
            layoutParams.width = width;
            targetView.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
            layoutParams.width = width;
            targetView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fills the sub-titles and tags for entry 0's two-title layout. The selected side's sub-title
     * gets one color and the other side another, and a tag is shown only on the side that is not
     * selected.
     */
    private void setInnerSubTitle(int selectMainIndex, int selectSubIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(selectMainIndex), new Integer(selectSubIndex)}, this, changeQuickRedirect, false, 8306, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (!enableInnerSubTitle) {
            resetInnerTitleLayoutParams(selectAnimationLeftTitle);
            resetInnerTitleLayoutParams(selectAnimationRightTitle);
            return;
        }
        // An empty sub-title hides its view and gives the title the full weighted height instead.
        if (!TextUtils.isEmpty(tabItemsList.get(selectMainIndex).getSubTab1().subTitle)) {
            selectAnimationLeftSubTitle.setText(tabItemsList.get(selectMainIndex).getSubTab1().subTitle);
            setTextByLimitFontSize(selectAnimationLeftSubTitle, selectedItemSubTitleFontSize);
            selectAnimationLeftSubTitle.setVisibility(View.VISIBLE);
            selectAnimationLeftSubTitle.setTextColor(selectSubIndex < 1 ? Color.parseColor("#FF006FF6") : Color.parseColor("#FF111111"));
        } else {
            selectAnimationLeftSubTitle.setText("");
            selectAnimationLeftSubTitle.setVisibility(View.GONE);
            resetInnerTitleLayoutParams(selectAnimationLeftTitle);
        }
        if (!TextUtils.isEmpty(tabItemsList.get(selectMainIndex).getSubTab2().subTitle)) {
            selectAnimationRightSubTitle.setText(tabItemsList.get(selectMainIndex).getSubTab2().subTitle);
            setTextByLimitFontSize(selectAnimationRightSubTitle, selectedItemSubTitleFontSize);
            selectAnimationRightSubTitle.setVisibility(View.VISIBLE);
            selectAnimationRightSubTitle.setTextColor(selectSubIndex >= 1 ? Color.parseColor("#FF006FF6") : Color.parseColor("#FF111111"));
        } else {
            selectAnimationRightSubTitle.setText("");
            selectAnimationRightSubTitle.setVisibility(View.GONE);
            resetInnerTitleLayoutParams(selectAnimationRightTitle);
        }
        // subIndex 0 selects the left title, so only the right tag may show; any other value
        // selects the right title.
        if (selectSubIndex < 1) {
            selectAnimationLeftTitleTag.setVisibility(GONE);
            if (!TextUtils.isEmpty(tabItemsList.get(selectMainIndex).getSubTab2().tag)) {
                selectAnimationRightTitleTag.setText(tabItemsList.get(selectMainIndex).getSubTab2().tag);
                setTextByLimitFontSize(selectAnimationRightTitleTag, tagFontSize);
                selectAnimationRightTitleTag.setVisibility(VISIBLE);
            } else {
                selectAnimationRightTitleTag.setVisibility(GONE);
            }
        } else {
            selectAnimationRightTitleTag.setVisibility(GONE);
            if (!TextUtils.isEmpty(tabItemsList.get(selectMainIndex).getSubTab1().tag)) {
                selectAnimationLeftTitleTag.setText(tabItemsList.get(selectMainIndex).getSubTab1().tag);
                setTextByLimitFontSize(selectAnimationLeftTitleTag, tagFontSize);
                selectAnimationLeftTitleTag.setVisibility(VISIBLE);
            } else {
                selectAnimationLeftTitleTag.setVisibility(GONE);
            }
        }
    }

    /**
     * Three-title version. Left reads entry 1, sub tab 1; center reads entry 2, sub tab 1; right
     * reads entry 2, sub tab 2, whichever main entry is selected. Only the sub-title matching both
     * the main and the sub index is emphasized.
     */
    private void setInnerSubTitleFor3Items(int selectMainIndex, int selectSubIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(selectMainIndex), new Integer(selectSubIndex)}, this, changeQuickRedirect, false, 8307, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (!enableInnerSubTitle) {
            resetInnerTitleLayoutParams(selectAnimationLeftTitle);
            resetInnerTitleLayoutParams(selectAnimationCenterTitle);
            resetInnerTitleLayoutParams(selectAnimationRightTitle);
            return;
        }
        if (!TextUtils.isEmpty(tabItemsList.get(1).getSubTab1().subTitle)) {
            selectAnimationLeftSubTitle.setText(tabItemsList.get(1).getSubTab1().subTitle);
            setTextByLimitFontSize(selectAnimationLeftSubTitle, selectedItemSubTitleFontSize);
            selectAnimationLeftSubTitle.setVisibility(View.VISIBLE);
            selectAnimationLeftSubTitle.setTextColor((selectMainIndex == 1 && selectSubIndex == 0) ? Color.parseColor("#FF006FF6") : Color.parseColor("#FF111111"));
        } else {
            selectAnimationLeftSubTitle.setText("");
            selectAnimationLeftSubTitle.setVisibility(View.GONE);
            resetInnerTitleLayoutParams(selectAnimationLeftTitle);
        }
        if (!TextUtils.isEmpty(tabItemsList.get(2).getSubTab1().subTitle)) {
            selectAnimationCenterSubTitle.setText(tabItemsList.get(2).getSubTab1().subTitle);
            setTextByLimitFontSize(selectAnimationCenterSubTitle, selectedItemSubTitleFontSize);
            selectAnimationCenterSubTitle.setVisibility(View.VISIBLE);
            selectAnimationCenterSubTitle.setTextColor((selectMainIndex == 2 && selectSubIndex == 0) ? Color.parseColor("#FF006FF6") : Color.parseColor("#FF111111"));
        } else {
            selectAnimationCenterSubTitle.setText("");
            selectAnimationCenterSubTitle.setVisibility(View.GONE);
            resetInnerTitleLayoutParams(selectAnimationCenterTitle);
        }
        if (!TextUtils.isEmpty(tabItemsList.get(2).getSubTab2().subTitle)) {
            selectAnimationRightSubTitle.setText(tabItemsList.get(2).getSubTab2().subTitle);
            setTextByLimitFontSize(selectAnimationRightSubTitle, selectedItemSubTitleFontSize);
            selectAnimationRightSubTitle.setVisibility(View.VISIBLE);
            selectAnimationRightSubTitle.setTextColor((selectMainIndex == 2 && selectSubIndex == 1) ? Color.parseColor("#FF006FF6") : Color.parseColor("#FF111111"));
        } else {
            selectAnimationRightSubTitle.setText("");
            selectAnimationRightSubTitle.setVisibility(View.GONE);
            resetInnerTitleLayoutParams(selectAnimationRightTitle);
        }

        // The selected title's tag is hidden and the other two may show: entry 1 hides the left
        // tag, entry 2 sub 0 hides the center tag, and entry 2 sub 1 hides the right tag.
        if (selectMainIndex == 1) {
            selectAnimationLeftTitleTag.setVisibility(GONE);
            if (!TextUtils.isEmpty(tabItemsList.get(2).getSubTab1().tag)) {
                selectAnimationCenterTitleTag.setText(tabItemsList.get(2).getSubTab1().tag);
                setTextByLimitFontSize(selectAnimationCenterTitleTag, tagFontSize);
                selectAnimationCenterTitleTag.setVisibility(VISIBLE);
            } else {
                selectAnimationCenterTitleTag.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(tabItemsList.get(2).getSubTab2().tag)) {
                selectAnimationRightTitleTag.setText(tabItemsList.get(2).getSubTab2().tag);
                setTextByLimitFontSize(selectAnimationRightTitleTag, tagFontSize);
                selectAnimationRightTitleTag.setVisibility(VISIBLE);
            } else {
                selectAnimationRightTitleTag.setVisibility(GONE);
            }
        } else {
            if (selectSubIndex < 1) {
                if (!TextUtils.isEmpty(tabItemsList.get(1).getSubTab1().tag)) {
                    selectAnimationLeftTitleTag.setText(tabItemsList.get(1).getSubTab1().tag);
                    setTextByLimitFontSize(selectAnimationLeftTitleTag, tagFontSize);
                    selectAnimationLeftTitleTag.setVisibility(VISIBLE);
                } else {
                    selectAnimationLeftTitleTag.setVisibility(GONE);
                }
                selectAnimationCenterTitleTag.setVisibility(GONE);
                if (!TextUtils.isEmpty(tabItemsList.get(2).getSubTab2().tag)) {
                    selectAnimationRightTitleTag.setText(tabItemsList.get(selectMainIndex).getSubTab2().tag);
                    setTextByLimitFontSize(selectAnimationRightTitleTag, tagFontSize);
                    selectAnimationRightTitleTag.setVisibility(VISIBLE);
                } else {
                    selectAnimationRightTitleTag.setVisibility(GONE);
                }
            } else {
                if (!TextUtils.isEmpty(tabItemsList.get(1).getSubTab1().tag)) {
                    selectAnimationLeftTitleTag.setText(tabItemsList.get(1).getSubTab1().tag);
                    setTextByLimitFontSize(selectAnimationLeftTitleTag, tagFontSize);
                    selectAnimationLeftTitleTag.setVisibility(VISIBLE);
                } else {
                    selectAnimationLeftTitleTag.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(tabItemsList.get(2).getSubTab1().tag)) {
                    selectAnimationCenterTitleTag.setText(tabItemsList.get(2).getSubTab1().tag);
                    setTextByLimitFontSize(selectAnimationCenterTitleTag, tagFontSize);
                    selectAnimationCenterTitleTag.setVisibility(VISIBLE);
                } else {
                    selectAnimationCenterTitleTag.setVisibility(GONE);
                }
                selectAnimationRightTitleTag.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置view对应的layout-margin
     *
     * @param targetView  目标view
     * @param width       宽度，为-1时不改变
     * @param leftMargin  left-margin
     * @param rightMargin right-margin
     * @param gravity     gravity，为-1时不改变
     */
    private void setItemViewLayoutMargin(View targetView, int width, int leftMargin, int rightMargin, int gravity) {
        // Top and bottom margins are always reset to 0. The cast requires the target to sit in a
        // FrameLayout.
        if (PatchProxy.proxy(new Object[]{targetView, new Integer(width), new Integer(leftMargin), new Integer(rightMargin), new Integer(gravity)}, this, changeQuickRedirect, false, 8314, new Class[]{View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (targetView == null) return;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
        if (width != LayoutParams.MATCH_PARENT) {
            layoutParams.width = width;
        }
        if (gravity != LayoutParams.MATCH_PARENT) {
            layoutParams.gravity = gravity;
        }
        layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
        targetView.setLayoutParams(layoutParams);
    }

    /**
     * 设置tab item内容， 包含标签、主标题和图标
     *
     * @param itemView 设置的item view
     * @param position item 位置
     */
    private void setItemsView(final View itemView, final int position) {
        if (PatchProxy.proxy(new Object[]{itemView, new Integer(position)}, this, changeQuickRedirect, false, 8315, new Class[]{View.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Null is returned for a missing view or list. The caller must bind position 0 before 1
        // and 2 so the tab 0 placeholder state is rebuilt first.
        if (itemView == null || tabItemsList == null || tabItemsList.isEmpty()) return;
        TabInfo.ItemTitle ItemTitle = tabItemsList.get(position).getMainTab();
        itemView.setClickable(true);

        LinearLayout tabItemRoot = itemView.findViewById(R.id.tab_item_title_root);
        TextView mainTitle = itemView.findViewById(R.id.tab_item_main_title_tv);
        mainTitle.setText(ItemTitle.title);
        setTextByLimitFontSize(mainTitle, itemTitleFontSize);
        TextView tagView = itemView.findViewById(R.id.tab_item_main_title_tag_tv);
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (RelativeLayout.LayoutParams) tabItemRoot.getLayoutParams();
        int topMargin = tabControlLeftMargin;
        // Cleared on every bind, so removing tab 0's tag also clears the placeholder flag and the
        // lookup tag on its view.
        if (position == 0) {
            shouldShowFirstTagViewHold = false;
            tagView.setTag(null);
        }
        if (!TextUtils.isEmpty(ItemTitle.tag)) {
            tagView.setText(ItemTitle.tag);
            setTextByLimitFontSize(tagView, tagFontSize);
            // Caps the tag's width at the measured width of a two-character sample at tag size,
            // plus 6 dip, so a tag gets room for about two characters.
            tagView.setMaxWidth((int) (limitTabTagViewMaxSize(tagView, "两字")
                    + DeviceUtil.getPixelFromDip(6)));
            tagView.setVisibility(VISIBLE);
            // With a tag, the title row moves up 2 dip instead of using the default 8 dip top
            // margin.
            topMargin = DeviceUtil.getPixelFromDip(2) * -1;
            RelativeLayout.LayoutParams tagViewLayoutParams =
                    (RelativeLayout.LayoutParams) tagView.getLayoutParams();
            int leftMargin = DeviceUtil.getPixelFromDip(1);
            // Longer titles pull the tag further left: +1 dip for titles up to 2 characters, −2
            // dip for 3, and −7 dip for 4 or more.
            if (ItemTitle.title.length() == 3) {
                leftMargin = DeviceUtil.getPixelFromDip(2) * -1;
            } else if (ItemTitle.title.length() > 3) {
                leftMargin = DeviceUtil.getPixelFromDip(7) * -1;
            }
            // Tab 2's tag extends 9 dip past the right edge. Tab 0 with a tag of two or more
            // characters also fills the placeholder copy and marks its tag view for
            // calcTabItemWidth.
            if (position == 2) {
                tagViewLayoutParams.rightMargin = DeviceUtil.getPixelFromDip(9) * -1;
            } else if (position == 0 && ItemTitle.tag.length() > 1) {
                shouldShowFirstTagViewHold = true;
                firstTagViewHold.setText(ItemTitle.tag);
                setTextByLimitFontSize(firstTagViewHold, tagFontSize);
                tagView.setTag(FIRSTTITLEVIEWTAG);
            }
            tagViewLayoutParams.leftMargin = leftMargin;
            tagView.setLayoutParams(tagViewLayoutParams);
        } else {
            // Without a tag, the row wraps its content and centers it.
            tagView.setVisibility(GONE);
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            tabItemRoot.setGravity(Gravity.CENTER);
        }
        layoutParams.topMargin = topMargin;
        tabItemRoot.setLayoutParams(layoutParams);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8330, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Tapping a main tab reselects its remembered sub index, or 0 the first time.
                setItemSelected(position, tabSelectedStatus.containsKey(position) ? tabSelectedStatus.get(position) : 0);
            }
        });

        ImageView mainTitleIcon = itemView.findViewById(R.id.tab_item_main_title_icon);
        IconFontView mainTitleIconFontView = itemView.findViewById(R.id.tab_item_main_title_icon_font);
        // A drawable resource id other than −1 takes priority over an icon font. When neither is
        // set, both icon views keep their previous visibility.
        if (ItemTitle.iconResId != -1) {
            mainTitleIcon.setImageResource(ItemTitle.iconResId);
            mainTitleIcon.setVisibility(VISIBLE);
            mainTitleIconFontView.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(ItemTitle.iconFontFamily) && !TextUtils.isEmpty(ItemTitle.iconFontCode)) {
            mainTitleIcon.setVisibility(GONE);
            mainTitleIconFontView.setVisibility(VISIBLE);
            mainTitleIconFontView
                    .setFamily(getResources().getIdentifier(ItemTitle.iconFontFamily, "raw", getContext().getPackageName()));
            // HTML-decodes the font code, so character entities become the glyph characters.
            mainTitleIconFontView.setText(Html.fromHtml(ItemTitle.iconFontCode));
        }
    }

    /**
     * 设置item title 的下划线
     *
     * @param selectMainIndex 父tab选中的index
     * @param subIndex        子tab 选中的index
     */
    private void setSelectAnimationView(int selectMainIndex, int subIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(selectMainIndex), new Integer(subIndex)}, this, changeQuickRedirect, false, 8304, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Only the underline's gravity, margins and width change; its width equals the measured
        // text width of the selected title.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) selectAnimationLeftTitleUnderLine.getLayoutParams();
        if (subIndex < 1) {
            // In the three-title layout, entry 2 sub 0 is the center title. The underline is
            // right-aligned and pushed left past the right title's text width plus 27 dip.
            if (selectMainIndex == 2) {
                layoutParams.gravity = Gravity.RIGHT;
                int rightTagWidth = (int) limitTabTagViewMaxSize(selectAnimationRightTitle, tabItemsList.get(2).getSubTab2().title);
                layoutParams.rightMargin = rightTagWidth + DeviceUtil.getPixelFromDip(37 - 10);
                layoutParams.width = (int) limitTabTagViewMaxSize(selectAnimationCenterTitle, tabItemsList.get(selectMainIndex).getSubTab1().title);
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.gravity = Gravity.LEFT;
                layoutParams.width = (int) limitTabTagViewMaxSize(selectAnimationLeftTitle, tabItemsList.get(selectMainIndex).getSubTab1().title);
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }
        } else {
            // Any sub index of 1 or more targets the right title, right-aligned with no margins.
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.width = (int) limitTabTagViewMaxSize(selectAnimationRightTitle, tabItemsList.get(selectMainIndex).getSubTab2().title);
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;
        }
        lastSelectedTitleWidth = layoutParams.width;
        // Clears any offset left by the underline slide, so the margins alone position it.
        selectAnimationLeftTitleUnderLine.setTranslationX(0);
        selectAnimationLeftTitleUnderLine.setLayoutParams(layoutParams);
    }

    /**
     * Sets the text size in pixels from a design size; a non-positive size or a null view is
     * ignored.
     */
    private void setTextByLimitFontSize(TextView textView, int fontSize) {
        if (PatchProxy.proxy(new Object[]{textView, new Integer(fontSize)}, this, changeQuickRedirect, false, 8320, new Class[]{TextView.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (textView == null || fontSize <= 0) {
            return;
        }
        try {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getActualDisplayFontSize(fontSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始tab的动画 主要是tabRoot的动画 index为选中的index
     */
    private void startTabAnimation(int index) {
        if (PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 8310, new Class[]{Integer.TYPE}).isSupported || lastSelectMainIndex == index) {
            return;
        }
        // The placeholder hides during any change of main entry; it comes back only when a slide
        // from 0 to 1 ends.
        if (shouldShowFirstTagViewHold) {
            if (firstTagHolderViewContainer.getVisibility() == VISIBLE) {
                firstTagHolderViewContainer.setVisibility(GONE);
            }
        }
        // From 0 to 1, all three roots slide left by tabItemWidth, matching the entry 1 layout of
        // resetItemViewState, and the highlight slides right by animationMoveRightWidth.
        if (index == 1) {
            if (lastSelectMainIndex == 0) {
                viewTranslationXAnimation(tabRootView0Animator, tabRootView0, -tabItemWidth,
                        new IRootViewAnimatorEndCallback() {
                            @Override
                            public void endCallback() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8336, new Class[0]).isSupported) {
                                    return;
                                }
                                if (shouldShowFirstTagViewHold) {
                                    firstTagHolderViewContainer.setVisibility(VISIBLE);
                                }
                            }
                        });
                viewTranslationXAnimation(tabRootView1Animator, tabRootView1, -tabItemWidth);
                viewTranslationXAnimation(tabRootView2Animator, tabRootView2, -tabItemWidth);

                // The left corner switches to the image style when the slide starts; the right
                // corner switches only after the slide ends.
                selectItemLeftCornerImg.setVisibility(VISIBLE);
                selectItemLeftCornerRound.setVisibility(GONE);

                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, animationMoveRightWidth,
                        new IRootViewAnimatorEndCallback() {
                            @Override
                            public void endCallback() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8337, new Class[0]).isSupported) {
                                    return;
                                }
                                selectItemRightCornerRound.setVisibility(VISIBLE);
                                selectItemRightCornerImg.setVisibility(GONE);
                                // After the slide, the highlight's translation is cleared and it
                                // is re-docked by gravity, so where it ends no longer depends on
                                // the measured distance. The tab roots keep their translationX.
                                tabItemRootAnimationView.setTranslationX(0);
                                setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.RIGHT);
                            }
                        });
            }
        } else if (index == 0) {
            // From 1 or 2 back to 0 the slides reverse. The roots' translation returns by
            // tabItemWidth relative to whichever static layout resetItemViewState last applied, so
            // they reach the same screen positions either way.
            if (lastSelectMainIndex == 1 || lastSelectMainIndex == 2) {
                viewTranslationXAnimation(tabRootView0Animator, tabRootView0, tabItemWidth);
                viewTranslationXAnimation(tabRootView1Animator, tabRootView1, tabItemWidth);
                viewTranslationXAnimation(tabRootView2Animator, tabRootView2, tabItemWidth);

                selectItemRightCornerImg.setVisibility(VISIBLE);
                selectItemRightCornerRound.setVisibility(GONE);
                // A negative distance moves the highlight left, for example −417 with the numbers
                // traced in calcTabItemWidth.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, -animationMoveLeftWidth,
                        new IRootViewAnimatorEndCallback() {
                            @Override
                            public void endCallback() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8338, new Class[0]).isSupported) {
                                    return;
                                }
                                selectItemLeftCornerRound.setVisibility(VISIBLE);
                                selectItemLeftCornerImg.setVisibility(GONE);
                                tabItemRootAnimationView.setTranslationX(0);
                                setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.LEFT);
                            }
                        });
            }
        } else if (index == 2) {
            // From 0 to 2 the slides match 0 to 1, but no end callback brings the placeholder
            // back.
            if (lastSelectMainIndex == 0) {
                viewTranslationXAnimation(tabRootView0Animator, tabRootView0, -tabItemWidth);
                viewTranslationXAnimation(tabRootView1Animator, tabRootView1, -tabItemWidth);
                viewTranslationXAnimation(tabRootView2Animator, tabRootView2, -tabItemWidth);

                selectItemLeftCornerImg.setVisibility(VISIBLE);
                selectItemLeftCornerRound.setVisibility(GONE);
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, animationMoveRightWidth,
                        new IRootViewAnimatorEndCallback() {
                            @Override
                            public void endCallback() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8328, new Class[0]).isSupported) {
                                    return;
                                }
                                selectItemRightCornerRound.setVisibility(VISIBLE);
                                selectItemRightCornerImg.setVisibility(GONE);
                                tabItemRootAnimationView.setTranslationX(0);
                                setItemViewLayoutMargin(tabItemRootAnimationView, LayoutParams.MATCH_PARENT, 0, 0, Gravity.RIGHT);
                            }
                        });
            }
        }
    }

    /**
     * Slides the underline when the selected title changes, then snaps it into place with
     * setSelectAnimationView. A change into or out of entry 0 snaps at once, because the title
     * strip itself changes layout.
     */
    private void startTabTitleSelectAnimation(final int selectMainIndex, final int subIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(selectMainIndex), new Integer(subIndex)}, this, changeQuickRedirect, false, 8309, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (selectMainIndex == lastSelectMainIndex && subIndex == lastSelectSubIndex) {
            return;
        }
        int animationDuration = 200;
        // Each underline step is 33 dip, and the slide lasts 200 ms.
        int tabSelectAnimationStep = DeviceUtil.getPixelFromDip(33);
        if (selectMainIndex == 0) {
            if (selectMainIndex != lastSelectMainIndex) {
                setSelectAnimationView(selectMainIndex, subIndex);
            } else {
                // Within entry 0 the underline moves one step per change of sub index: 0 to 1 is
                // +33 dip and 1 to 0 is −33 dip.
                viewTranslationXAnimation(selectedItemTitleUnderLineAnimator, selectAnimationLeftTitleUnderLine,
                        tabSelectAnimationStep * (subIndex - lastSelectSubIndex),
                        new IRootViewAnimatorEndCallback() {
                            @Override
                            public void endCallback() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8334, new Class[0]).isSupported) {
                                    return;
                                }
                                setSelectAnimationView(selectMainIndex, subIndex);
                            }
                        }, animationDuration);
            }
        } else {
            if (lastSelectMainIndex == 0) {
                setSelectAnimationView(selectMainIndex, subIndex);
            } else {
                int scaleValue;
                // Examples starting from (1,0): to (2,1), both indices differ, giving (1−0)×2 = 2
                // steps; to (2,0), only the main index differs, giving 2−1 = 1 step. From (2,1),
                // going to (2,0) is −1 step and going to (1,0) is −2 steps.
                if (selectMainIndex != lastSelectMainIndex && subIndex != lastSelectSubIndex) {
                    scaleValue = (subIndex - lastSelectSubIndex) * 2;
                } else if (selectMainIndex != lastSelectMainIndex) {
                    scaleValue = selectMainIndex - lastSelectMainIndex;
                } else {
                    scaleValue = subIndex - lastSelectSubIndex;
                }
                viewTranslationXAnimation(selectedItemTitleUnderLineAnimator, selectAnimationLeftTitleUnderLine,
                        tabSelectAnimationStep * scaleValue,
                        new IRootViewAnimatorEndCallback() {
                            @Override
                            public void endCallback() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8335, new Class[0]).isSupported) {
                                    return;
                                }
                                setSelectAnimationView(selectMainIndex, subIndex);
                            }
                        }, animationDuration);
            }
        }
    }

    /**
     * Public entry for selecting a tab from code. An index at or beyond the list size does
     * nothing, and selections made before setTabItems are ignored.
     */
    public void setItemSelected(int index, int subIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), new Integer(subIndex)}, this, changeQuickRedirect, false, 8316, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (tabItemsList == null || index >= tabItemsList.size()) {
            return;
        }
        updateItemStatus(index, subIndex, true);
    }

    /**
     * Applies a selection: rewrites the expanded titles, colors and sub-titles, then either
     * animates or lays out statically, records the selection and calls the listener. When
     * ifAnimation is true and an animation is still running, the whole call is skipped, including
     * the callback.
     */
    private void updateItemStatus(int index, int subIndex, boolean ifAnimation) {
        Object[] objArr = {new Integer(index), new Integer(subIndex), ifAnimation ? (byte) 1 : (byte) 0};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        clsArr[0] = Integer.TYPE;
        clsArr[1] = Integer.TYPE;
        clsArr[2] = Boolean.TYPE;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 8305, clsArr).isSupported) {
            return;
        }
        if (!ifAnimation || !animationIsRunning()) {
            currentSelectMainIndex = index;
            currentSelectSubIndex = subIndex;
            if (index == 0) {
                // Entry 0 uses a two-title strip of width animationTitleWidth that shows its own
                // two sub tabs, with the center title and the second divider hidden.
                setAnimationItemViewWidth(tabItemAnimationTitleView, animationTitleWidth, true);
                selectAnimationLeftTitle.setText(tabItemsList.get(index).getSubTab1().title);
                setTextByLimitFontSize(selectAnimationLeftTitle, selectedItemTitleFontSize);
                selectAnimationRightTitle.setText(tabItemsList.get(index).getSubTab2().title);
                setTextByLimitFontSize(selectAnimationRightTitle, selectedItemTitleFontSize);
                selectAnimationCenterTitleContainer.setVisibility(View.GONE);
                itemDividHold23.setVisibility(View.GONE);
                // The selected title takes the first color and the other title the second; a
                // subIndex below 1 selects the left title.
                selectAnimationLeftTitle.setTextColor(subIndex < 1 ? Color.parseColor("#FF0086F6") : Color.parseColor("#FF333333"));
                selectAnimationRightTitle.setTextColor(subIndex >= 1 ? Color.parseColor("#FF0086F6") : Color.parseColor("#FF333333"));
                setInnerSubTitle(index, subIndex);
            } else {
                // Entries 1 and 2 share one three-title strip whose texts are the same whichever
                // of them is selected; only the colors and sub-title emphasis differ.
                setAnimationItemViewWidth(tabItemAnimationTitleView, animationTitle3ItemsWidth, true);
                selectAnimationLeftTitle.setText(tabItemsList.get(1).getSubTab1().title);
                selectAnimationCenterTitle.setText(tabItemsList.get(2).getSubTab1().title);
                selectAnimationRightTitle.setText(tabItemsList.get(2).getSubTab2().title);
                setTextByLimitFontSize(selectAnimationLeftTitle, selectedItemTitleFontSize);
                setTextByLimitFontSize(selectAnimationCenterTitle, selectedItemTitleFontSize);
                setTextByLimitFontSize(selectAnimationRightTitle, selectedItemTitleFontSize);
                selectAnimationCenterTitleContainer.setVisibility(View.VISIBLE);
                itemDividHold23.setVisibility(View.VISIBLE);
                // Entry 1 has only one sub tab shown, so its left title is highlighted whatever
                // subIndex is.
                if (index == 1) {
                    selectAnimationLeftTitle.setTextColor(Color.parseColor("#FF0086F6"));
                    selectAnimationCenterTitle.setTextColor(Color.parseColor("#FF333333"));
                    selectAnimationRightTitle.setTextColor(Color.parseColor("#FF333333"));
                } else {
                    selectAnimationLeftTitle.setTextColor(Color.parseColor("#FF333333"));
                    selectAnimationCenterTitle.setTextColor(subIndex < 1 ? Color.parseColor("#FF0086F6") : Color.parseColor("#FF333333"));
                    selectAnimationRightTitle.setTextColor(subIndex >= 1 ? Color.parseColor("#FF0086F6") : Color.parseColor("#FF333333"));
                }
                setInnerSubTitleFor3Items(index, subIndex);
            }
            // Both animation methods compare against lastSelectMainIndex and lastSelectSubIndex,
            // so those fields are updated only after this point.
            if (ifAnimation) {
                startTabAnimation(index);
                startTabTitleSelectAnimation(index, subIndex);
            } else {
                resetItemViewState(index, subIndex);
            }
            lastSelectMainIndex = index;
            lastSelectSubIndex = subIndex;
            // Remembered so the next tap on this main tab returns to the same sub tab.
            tabSelectedStatus.put(index, subIndex);
            if (onPlantTabV2ItemSelectedListener != null) {
                // The listener receives the sub tab item picked by subIndex, the same rule the
                // colors use above.
                TabInfo tabItems = tabItemsList.get(index);
                onPlantTabV2ItemSelectedListener
                        .onTabItemClicked(index, subIndex, subIndex < 1 ? tabItems.getSubTab1() : tabItems.getSubTab2());
            }
        }
    }
}
