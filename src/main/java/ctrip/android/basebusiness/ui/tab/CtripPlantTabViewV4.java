/*
 * Draws a three-tab header in which the selected main tab is shown by one shared overlay view that
 * holds two sub-tab titles, their optional sub-titles and tags, and one underline. Callers pass at
 * least three TabInfo entries to setTabItems, which fills the three tab roots, queues a one-time
 * width measurement for the next pre-draw, and selects a tab without animation. Later selections
 * arrive through setItemSelected, clicks on a tab root, or clicks on the overlay's two title
 * containers. updateItemStatus is the hub: it rewrites the overlay texts and colors, then either
 * snaps every view into the layout for the chosen main tab or animates translationX from the last
 * selection to the new one, records the selection and notifies the listener. Sizes come from a
 * 702-unit design width scaled to the screen, and five TabViewAnimationModule flags block new
 * animated selections while any animation is running. Most methods first call PatchProxy.proxy and
 * return at once when its result reports isSupported.
 */
package ctrip.android.basebusiness.ui.tab;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@decs 多TAB组件
 */
public class CtripPlantTabViewV4 extends LinearLayout {

    /**
     * Static hook passed to every PatchProxy.proxy call in this class; a method's body is skipped
     * whenever the proxy result reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Log tag used when calcTabItemWidth reports the measured sizes.
     */
    private static final String tag = "CtripPlantTabViewV4";
    /**
     * Marker set through View.setTag on the first tab's tag label when that tag is longer than one
     * character and its text is copied into firstTagViewHold.
     */
    private static final String FIRSTTITLEVIEWTAG = "firstTitleViewTag";
    /**
     * Scaled from 8 dp once at class load. startTabAnimation uses it as the overlay's resting
     * offset when computing travel distances, and setItemsView uses it as the title block's top
     * margin when a tab has no tag.
     */
    private static int tabControlLeftMargin = DeviceUtil.getPixelFromDip(8);
    /**
     * Running flags for the three tab roots, the overlay and the underline. init creates all five,
     * and animationIsRunning reads them together to refuse overlapping animated selections.
     */
    private TabViewAnimationModule tabRootView0Animator, tabRootView1Animator, tabRootView2Animator, selectedItemViewAnimator, selectedItemTitleUnderLineAnimator;
    /**
     * Receives every selection accepted by updateItemStatus, including the one made by
     * setTabItems; may be null.
     */
    private OnPlantTabV2ItemSelectedListener onPlantTabV2ItemSelectedListener;
    /**
     * TAB根布局
     */
    private RelativeLayout tabRootView0, tabRootView1, tabRootView2;
    /**
     * 组件背景
     */
    private View groupTabViewBg;
    /**
     * 仿动画的视图组件
     * 选中TAB，进行tab动画时，会使用到该视图
     */
    private LinearLayout tabItemRootAnimationView;

    /**
     * 仿动画视图组件左拐角逻辑块
     */
    private ImageView selectItemLeftCornerImg;
    /**
     * 仿动画视图组件左拐角逻辑块
     */
    private View selectItemLeftCornerRound;

    /**
     * 仿动画视图组件右拐角逻辑块
     */
    private ImageView selectItemRightCornerImg;
    /**
     * 仿动画视图组件右拐角逻辑块
     */
    private View selectItemRightCornerRound;
    /**
     * 仿动画视图组件标题
     */
    private LinearLayout tabItemAnimationTitleView;
    /**
     * 仿动画视图组件左,主标题
     */
    private TextView selectAnimationLeftTitle;
    /**
     * 仿动画视图组件左,副标题
     */
    private TextView selectAnimationLeftSubTitle;
    /**
     * 仿动画视图组件左，标签
     */
    private TextView selectAnimationLeftTitleTag;
    /**
     * 仿动画视图组件左，包含标题与标签的容器
     */
    private LinearLayout selectAnimationLeftTitleContainer;
    /**
     * 仿动画视图组件标题下划线
     */
    private View selectAnimationLeftTitleUnderLine;
    /**
     * 仿动画视图组件右,主标题
     */
    private TextView selectAnimationRightTitle;
    /**
     * 仿动画视图组件右，标签
     */
    private TextView selectAnimationRightTitleTag;
    /**
     * 仿动画视图组件右，紧随主标题的标签
     */
    private TextView selectAnimationRightTitleMidTag;
    /**
     * 仿动画视图组件右,副标题
     */
    private TextView selectAnimationRightSubTitle;
    /**
     * 仿动画视图组件右，包含标题与标签的容器
     */
    private LinearLayout selectAnimationRightTitleContainer;
    /**
     * TAB数据
     */
    private List<TabInfo> tabItemsList;

    /**
     * 仿TAB用来占位的视图
     */
    private View selectItemDividHoldView;
    /**
     * 上一次用户选中条目-主索引
     */
    private int lastSelectMainIndex = -1;
    /**
     * 上一次用户选中条目-子索引
     */
    private int lastSelectSubIndex = -1;
    /**
     * 当前用户选中条目-主索引
     */
    private int currentSelectMainIndex = -1;
    /**
     * 当前用户选中条目-子索引
     */
    private int currentSelectSubIndex = -1;
    /**
     * 仿动画视图平移距离：(控件宽度-仿动画视图标题宽度)/2
     */
    private int animationMoveWidth;

    /**
     * 仿动画视图标题区域宽度
     */
    private int animationTitleWidth;

    /**
     * 当前TAB组件的宽度，需要等到onPreDraw中才能够获取到值
     */
    private int tabControlWidth = -1;

    /**
     * 上一次选中TAB的长度
     */
    private int lastSelectedTitleWidth = 0;

    /**
     * 是否显示第一条目的标识hold
     */
    private boolean shouldShowFirstTagViewHold = false;
    /**
     * TAB option 1占位视图(用于显示第一个TAB中的标签)
     */
    private  TextView firstTagViewHold;

    /**
     * TAB option 1占位视图容器(用于显示第一个TAB中的标签)
     */
    private FrameLayout firstTagHolderViewContainer;

    /**
     * 未选中TAB条目的宽度
     */
    private int tabItemWidth;

    /**
     * TAB仿动画视图组件拐角图片宽度
     */
    private int cornerImgWith;

    /**
     * 是否展示图标标识
     */
    private boolean showIcon = false;

    /**
     * 记录每个定位点击区域的选中状态
     */
    private Map<Integer, Integer> tabSelectedStatus = new HashMap<>();

    /**
     * 是否启用子TAB展示功能
     */
    private boolean enableInnerSubTitle = true;

    /**
     * 用于同步主TAB的竖线距离左右两侧的距离（按702宽度设计稿换算）
     */
    private int selectItemDividHoldViewMargin = 24;

    /**
     * 普通TAB主TITLE的文本大小
     */
    private int itemTitleFontSize = 28;

    /**
     * 选中的TAB主TITLE的文本大小
     */
    private int selectedItemTitleFontSize = 32;

    /**
     * 选中的TAB子INNERTITLE的文本大小
     */
    private int selectedItemSubTitleFontSize = 20;

    /**
     * TAGtitle的文本大小
     */
    private int tagFontSize = 18;

    /**
     * 未选中TAB条目的宽度（按702宽度设计稿换算）
     */
    private int topTabTitleWidth = 124;

    /**
     * 仿动画视图标题区域宽度（按702宽度设计稿换算）
     */
    private int animaTitleWidth = 382;

    /**
     * 选中中间TAB时第二个TAB额外的平移距离（按702宽度设计稿换算）
     */
    private int innerTabMargin = 165;

    /**
     * 在第一个与第三个TAB之间切换时第二个TAB的平移宽度（按702宽度设计稿换算）
     */
    private int innerTabMaxWidth = 454;

    /**
     * Shortcut that loads the items and selects main tab 0 with its left sub-tab.
     */
    public void setTabItems(List<TabInfo> tabInfoList) {
        if (PatchProxy.proxy(new Object[]{tabInfoList}, this, changeQuickRedirect, false, 8264, new Class[]{List.class}).isSupported) {
            return;
        }
        setTabItems(tabInfoList, 0, 0);
    }

    public CtripPlantTabViewV4(Context context) {
        // Delegates with null attributes so both constructors share the same setup.
        this(context, null);
    }


    public CtripPlantTabViewV4(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run before setUpChildView, because setUpChildView sizes the corner images and
        // the title area from the widths init computes.
        init();
        setUpChildView(context);
    }

    /**
     * Convenience form with no end callback and the default 350 ms duration.
     */
    private void viewTranslationXAnimation(TabViewAnimationModule tabRootViewAnimator, View tabRootView, int offsetX) {
        if (PatchProxy.proxy(new Object[]{tabRootViewAnimator, tabRootView, new Integer(offsetX)}, this, changeQuickRedirect, false, 8273, new Class[]{TabViewAnimationModule.class, View.class, int.class}).isSupported) {
            return;
        }
        viewTranslationXAnimation(tabRootViewAnimator, tabRootView, offsetX, null, 350);
    }

    /**
     * Loads tab data and applies a selection without animation. Main index 0 to 2 picks the tab; a
     * sub index below 1 picks the left sub-tab and anything else picks the right one.
     */
    public void setTabItems(List<TabInfo> tabInfoList, int currentSelectMainIndex, int currentSelectSubIndex) {
        if (PatchProxy.proxy(new Object[]{tabInfoList, new Integer(currentSelectMainIndex), new Integer(currentSelectSubIndex)}, this, changeQuickRedirect, false, 8265, new Class[]{List.class, int.class, int.class}).isSupported) {
            return;
        }
        // A null list or fewer than three entries leaves the view untouched. Only entries 0 to 2
        // are shown, since exactly three tab roots exist.
        if (tabInfoList == null || tabInfoList.size() < 3) {
            return;
        }
        // Copies the list, so later adds or removes on the caller's list cannot shift the indices
        // used here.
        this.tabItemsList = new ArrayList<>(tabInfoList);
        // Each tab root gets the main title and tag of the entry at the same position, plus a
        // click listener that reselects that position.
        setItemsView(tabRootView0, 0);
        setItemsView(tabRootView1, 1);
        setItemsView(tabRootView2, 2);

        // This only queues the measurement. animationMoveWidth keeps its previous value, 0 on the
        // first load, until the next pre-draw pass.
        calcTabItemWidth();

        // Non-animated path: it clears all translations, lays the views out for the given main
        // index and fires the listener once.
        updateItemStatus(currentSelectMainIndex, currentSelectSubIndex, false);
        //更新第一个TAB标签占位的显示状态
        firstTagHolderViewContainer.setVisibility(currentSelectMainIndex == 1 && shouldShowFirstTagViewHold ? View.VISIBLE : View.GONE);
    }

    /**
     * Form with an end callback and the default 350 ms duration.
     */
    private void viewTranslationXAnimation(TabViewAnimationModule tabRootViewAnimator, View tabRootView, int offsetX, IRootViewAnimatorEndCallback endCallback) {
        if (PatchProxy.proxy(new Object[]{tabRootViewAnimator, tabRootView, new Integer(offsetX), endCallback}, this, changeQuickRedirect, false, 8274, new Class[]{TabViewAnimationModule.class, View.class, int.class, IRootViewAnimatorEndCallback.class}).isSupported) {
            return;
        }
        viewTranslationXAnimation(tabRootViewAnimator, tabRootView, offsetX, endCallback, 350);
    }

    /**
     * Animates translationX from the view's current offset by offsetX, so successive moves add up
     * until a caller resets translation to 0. The module's isRunning flag spans the animation's
     * lifetime.
     */
    private void viewTranslationXAnimation(final TabViewAnimationModule tabRootViewAnimator, View tabRootView, int offsetX, final IRootViewAnimatorEndCallback endCallback, long duration) {
        if (PatchProxy.proxy(new Object[]{tabRootViewAnimator, tabRootView, new Integer(offsetX), endCallback, new Long(duration)}, this, changeQuickRedirect, false, 8275, new Class[]{TabViewAnimationModule.class, View.class, int.class, IRootViewAnimatorEndCallback.class, long.class}).isSupported) {
            return;
        }
        // A zero offset starts no animation and never calls endCallback, so any snap-back work in
        // that callback is skipped too.
        if (tabRootView == null || offsetX == 0 || tabRootViewAnimator == null) {
            return;
        }
        // Start and end values are read now. For example, a view already at -178 moved by 178
        // animates from -178 to 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tabRootView, "translationX", tabRootView.getTranslationX(), tabRootView.getTranslationX() + offsetX);
        objectAnimator.setDuration(duration);
        objectAnimator.start();

        // Set right after start, so a click arriving during the animation is refused by
        // animationIsRunning.
        tabRootViewAnimator.isRunning = true;
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8289, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                // The callback runs before the flag clears, so its work, such as resetting
                // translation and gravity, finishes while the module still counts as running.
                if (endCallback != null) {
                    endCallback.endCallback();
                }
                tabRootViewAnimator.isRunning = false;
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
     * 是否有TAB动画正在执行
     */
    private boolean animationIsRunning() {
        // True if any of the five modules reports running; a null module counts as idle.
        return (tabRootView0Animator != null && tabRootView0Animator.isRunning)
                || (tabRootView1Animator != null && tabRootView1Animator.isRunning)
                || (tabRootView2Animator != null && tabRootView2Animator.isRunning)
                || (selectedItemViewAnimator != null && selectedItemViewAnimator.isRunning)
                || (selectedItemTitleUnderLineAnimator != null && selectedItemTitleUnderLineAnimator.isRunning);

    }

    /**
     * Builds a solid-color drawable with per-corner radii given in dp. For example, ("#EEF1F6", 8,
     * 8, 0, 0) rounds only the top corners.
     */
    private GradientDrawable build_solid_radius(String colorString, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{colorString, new Float(topLeft), new Float(topRight), new Float(bottomRight), new Float(bottomLeft)}, this, changeQuickRedirect, false, 8283, new Class[]{String.class, float.class, float.class, float.class, float.class});
        if (result.isSupported) {
            return (GradientDrawable) result.result;
        }
        GradientDrawable drawable = new GradientDrawable();

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        drawable.setColor(Color.parseColor(colorString));
        // GradientDrawable expects eight values, an x and a y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left. Each dp value is therefore converted and
        // repeated.
        drawable.setCornerRadii(new float[]{
                DeviceUtil.getPixelFromDip(topLeft), DeviceUtil.getPixelFromDip(topLeft),//上左
                DeviceUtil.getPixelFromDip(topRight), DeviceUtil.getPixelFromDip(topRight),//上右
                DeviceUtil.getPixelFromDip(bottomRight), DeviceUtil.getPixelFromDip(bottomRight),//下右
                DeviceUtil.getPixelFromDip(bottomLeft), DeviceUtil.getPixelFromDip(bottomLeft)//下左
        });
        return drawable;
    }

    private void calcTabItemWidth() {
        // Defers reading the control width until layout has run, since getMeasuredWidth has no
        // real value before the first measure pass.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8263, new Class[0]).isSupported) {
            return;
        }
        //获取控件的宽度
        ViewTreeObserver vto = getViewTreeObserver();
        // Each call adds one listener, and that listener removes itself on its first pre-draw.
        // Repeated setTabItems calls therefore leave behind only listeners that have not fired
        // yet.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {

                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8292, new Class[0]);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                getViewTreeObserver().removeOnPreDrawListener(this);
                // Derives the overlay's travel distance. For example, a width of 1008 px and
                // animationTitleWidth 548 px give (1008 - 548) / 2 = 230 px, with integer division
                // dropping any half pixel.
                tabControlWidth = CtripPlantTabViewV4.this.getMeasuredWidth();
                animationMoveWidth = (tabControlWidth - animationTitleWidth) / 2;
                // tabItemWidth and cornerImgWith are only reported here, not recomputed.
                LogUtil.d(tag, "calcTabItemWidth onPreDraw:"
                        + String.format("tabControlWidth:%d;animationTitleWidth:%d;animationMoveWidth:%d;tabItemWidth:%d;cornerImgWith:%d", tabControlWidth, animationTitleWidth, animationMoveWidth, tabItemWidth, cornerImgWith));
                //系统开始绘制
                return true;
            }
        });

    }


    /**
     * 设置第一个TAB标签占位视图的左边距
     */
    private void formatFirstTabTagView(int leftMargin) {
        if (PatchProxy.proxy(new Object[]{new Integer(leftMargin)}, this, changeQuickRedirect, false, 8284, new Class[]{int.class}).isSupported) {
            return;
        }
        // The cast requires firstTagViewHold to sit in a FrameLayout; only the left margin
        // changes.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) firstTagViewHold.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        firstTagViewHold.setLayoutParams(layoutParams);
    }

    /**
     * 获取自适应的字体大小
     *
     * @param realFontSize 原始的字体大小
     */
    private double getActualDisplayFontSize(int realFontSize) {
        // Scales a design font size by (screen width - 24 dp) / 702 and caps it at realFontSize /
        // 2 dp converted to pixels.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(realFontSize)}, this, changeQuickRedirect, false, 8281, new Class[]{int.class});
        if (result.isSupported) {
            return (Double) result.result;
        }
        // For example, realFontSize 28 gives a cap of getPixelFromDip(14).
        int maxFontSize = DeviceUtil.getPixelFromDip((float) (realFontSize * 1.0 / 2.0));//字体最大为原始值一半对应的dip像素

        // Worked example: with a 1080 px screen and getPixelFromDip(24) returning 72, size 28
        // becomes 1008 / 702 * 28 ≈ 40.2 px. If getPixelFromDip(14) returns 42, the cap is not
        // reached and 40.2 is used.
        double currentFontSize = (DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(24)) * 1.0 / 702 * realFontSize;

        if (currentFontSize > maxFontSize) {
            currentFontSize = maxFontSize;
        }
        return currentFontSize;
    }

    /**
     * 获取自适应的尺寸大小
     *
     * @param realSize 原始的尺寸
     */
    private double getActualDisplaySize(int realSize) {
        // Uses the same screen scaling as the font method but applies no cap; callers truncate the
        // double to int.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(realSize)}, this, changeQuickRedirect, false, 8280, new Class[]{int.class});
        if (result.isSupported) {
            return (Double) result.result;
        }
        // For example, on a 1080 px screen where 24 dp is 72 px, 124 design units become 1008 /
        // 702 * 124 ≈ 178.05, so tabItemWidth is 178.
        double currentFontSize = (DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(24)) * 1.0 / 702 * realSize;
        return currentFontSize;
    }


    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8259, new Class[0]).isSupported) {
            return;
        }
        // Every scaled width is computed once from the screen size, not from layout, so this can
        // run in the constructor. In the 1080 px example these are 178, 548 and 106 px, and the
        // divider margin is 34 px.
        tabItemWidth = (int) getActualDisplaySize(topTabTitleWidth);
        animationTitleWidth = (int) getActualDisplaySize(animaTitleWidth);
        cornerImgWith = (int) getActualDisplaySize(74);
        // Overwrites the field's design value 24 with its scaled pixel value, so
        // resetSelectItemDividHoldViewMargin must run after init.
        selectItemDividHoldViewMargin = (int) getActualDisplaySize(24);

        tabRootView0Animator = new TabViewAnimationModule();
        tabRootView1Animator = new TabViewAnimationModule();
        tabRootView2Animator = new TabViewAnimationModule();
        selectedItemViewAnimator = new TabViewAnimationModule();
        selectedItemTitleUnderLineAnimator = new TabViewAnimationModule();
    }

    /**
     * 测量文本在该TextView中的显示宽度
     */
    private float limitTabTagViewMaxSize(TextView currentSubTitleTv, String subTitle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{currentSubTitleTv, subTitle}, this, changeQuickRedirect, false, 8279, new Class[]{TextView.class, String.class});
        if (result.isSupported) {
            return (Float) result.result;
        }
        // Measures with the TextView's current paint, so the result depends on the text size set
        // before the call. A null text or a null view yields 0.
        if (subTitle != null && currentSubTitleTv != null) {
            return currentSubTitleTv.getPaint().measureText(subTitle);

        }
        return 0;
    }

    /**
     * 恢复标题的原有布局：权重1，垂直居中
     */
    private void resetInnerTitleLayoutParams(View currentItemView) {
        if (PatchProxy.proxy(new Object[]{currentItemView}, this, changeQuickRedirect, false, 8270, new Class[]{View.class}).isSupported) {
            return;
        }
        // Null views are ignored; the cast below requires a LinearLayout parent.
        if (currentItemView == null) {
            return;
        }
        LinearLayout.LayoutParams currentItemViewLayoutParams = (LinearLayout.LayoutParams) currentItemView.getLayoutParams();
        if (currentItemViewLayoutParams != null) {
            // Weight 1 lets the title fill the space its hidden sub-title leaves, centered
            // vertically.
            currentItemViewLayoutParams.weight = 1;
            currentItemViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            currentItemView.setLayoutParams(currentItemViewLayoutParams);
        }
    }

    /**
     * Snaps the three tab roots and the overlay to the resting layout for a main index, without
     * animation. Values other than 0, 1 or 2 change only the underline.
     */
    private void resetItemViewState(int currentSelectMainItem, int currentSelectSubItem) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentSelectMainItem), new Integer(currentSelectSubItem)}, this, changeQuickRedirect, false, 8266, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        // Main 0: the overlay sits at the left edge. Its left side shows the rounded block and its
        // right side shows the corner image.
        if (currentSelectMainItem == 0) {
            setItemViewLayoutMargin(tabRootView0, tabItemWidth, tabItemWidth, 0, Gravity.LEFT);
            setItemViewLayoutMargin(tabRootView1, tabItemWidth, 0, tabItemWidth, Gravity.RIGHT);
            setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, 0, Gravity.RIGHT);
            selectItemLeftCornerImg.setVisibility(View.GONE);
            selectItemLeftCornerRound.setVisibility(View.VISIBLE);
            selectItemRightCornerImg.setVisibility(View.VISIBLE);
            selectItemRightCornerRound.setVisibility(View.GONE);
            setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.LEFT);

        } else if (currentSelectMainItem == 1) {
            // Main 1: tab 1 gets a left margin of tabItemWidth plus the scaled innerTabMargin (178
            // + 236 px in the 1080 px example), which puts it right of the centered overlay. Both
            // overlay corners show images.
            setItemViewLayoutMargin(tabRootView0, tabItemWidth, 0, 0, Gravity.LEFT);
            setItemViewLayoutMargin(tabRootView1, tabItemWidth, (int) (tabItemWidth + getActualDisplaySize(innerTabMargin)), 0, Gravity.LEFT);
            setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, 0, Gravity.RIGHT);
            selectItemLeftCornerImg.setVisibility(View.VISIBLE);
            selectItemLeftCornerRound.setVisibility(View.GONE);
            selectItemRightCornerImg.setVisibility(View.VISIBLE);
            selectItemRightCornerRound.setVisibility(View.GONE);
            setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.CENTER);
        } else if (currentSelectMainItem == 2) {
            // Main 2: mirror of main 0, with the overlay at the right edge and the rounded block
            // on its right.
            setItemViewLayoutMargin(tabRootView0, tabItemWidth, 0, 0, Gravity.LEFT);
            setItemViewLayoutMargin(tabRootView1, tabItemWidth, tabItemWidth, 0, Gravity.LEFT);
            setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, tabItemWidth, Gravity.RIGHT);
            selectItemLeftCornerImg.setVisibility(View.VISIBLE);
            selectItemLeftCornerRound.setVisibility(View.GONE);
            selectItemRightCornerImg.setVisibility(View.GONE);
            selectItemRightCornerRound.setVisibility(View.VISIBLE);
            setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.RIGHT);
        }
        // The underline is recomputed in every case, so its width and side match the current
        // sub-tab.
        setSelectAnimationView(currentSelectMainItem, currentSelectSubItem);
    }


    /**
     * 同步分割线左右两侧的间距
     */
    private void resetSelectItemDividHoldViewMargin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8261, new Class[0]).isSupported) {
            return;
        }
        if (selectItemDividHoldView == null) {
            return;
        }
        // Keeps the divider's top and bottom margins and sets both side margins to the scaled
        // value from init; the cast requires a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selectItemDividHoldView.getLayoutParams();
        int marginTop = layoutParams.topMargin;
        int marginBottom = layoutParams.bottomMargin;
        layoutParams.setMargins(selectItemDividHoldViewMargin, marginTop, selectItemDividHoldViewMargin, marginBottom);
        selectItemDividHoldView.setLayoutParams(layoutParams);
    }

    private void setAnimationItemViewWidth(View v, int width, boolean isLinearLayout) {
        if (PatchProxy.proxy(new Object[]{v, new Integer(width), new Byte(isLinearLayout ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8262, new Class[]{View.class, int.class, boolean.class}).isSupported) {
            return;
        }
        if (v == null) {
            return;
        }
        // The flag must match the parent layout type, because the params are cast to LinearLayout
        // or FrameLayout accordingly and a mismatch throws ClassCastException.
        if (isLinearLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
            layoutParams.width = width;
            v.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
            layoutParams.width = width;
            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * 更新子TAB的副标题与标签
     */
    private void setInnerSubTitle(int currentSelectMainItem, int currentSelectSubItem) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentSelectMainItem), new Integer(currentSelectSubItem)}, this, changeQuickRedirect, false, 8269, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        // With sub-titles disabled, only the two title layouts are reset; sub-titles and tags keep
        // whatever state they had.
        if (!enableInnerSubTitle) {
            //重置TAB
            resetInnerTitleLayoutParams(selectAnimationLeftTitle);
            resetInnerTitleLayoutParams(selectAnimationRightTitle);
            return;
        }

        // The left sub-title shows when subTab1 has text, and takes the highlight color when the
        // sub index is below 1.
        if (!TextUtils.isEmpty(tabItemsList.get(currentSelectMainItem).getSubTab1().subTitle)) {
            selectAnimationLeftSubTitle.setText(tabItemsList.get(currentSelectMainItem).getSubTab1().subTitle);
            setTextByLimitFontSize(selectAnimationLeftSubTitle, selectedItemSubTitleFontSize);
            selectAnimationLeftSubTitle.setVisibility(View.VISIBLE);
            selectAnimationLeftSubTitle.setTextColor(currentSelectSubItem < 1 ? Color.parseColor("#FF006FF6") : Color.parseColor("#FF111111"));
        } else {
            // An empty sub-title is cleared and hidden, and the title takes the freed space.
            selectAnimationLeftSubTitle.setText("");
            selectAnimationLeftSubTitle.setVisibility(View.GONE);
            resetInnerTitleLayoutParams(selectAnimationLeftTitle);
        }
        // The right side mirrors the left and takes the highlight color when the sub index is 1 or
        // more.
        if (!TextUtils.isEmpty(tabItemsList.get(currentSelectMainItem).getSubTab2().subTitle)) {
            selectAnimationRightSubTitle.setText(tabItemsList.get(currentSelectMainItem).getSubTab2().subTitle);
            setTextByLimitFontSize(selectAnimationRightSubTitle, selectedItemSubTitleFontSize);
            selectAnimationRightSubTitle.setVisibility(View.VISIBLE);
            selectAnimationRightSubTitle.setTextColor(currentSelectSubItem >= 1 ? Color.parseColor("#FF006FF6") : Color.parseColor("#FF111111"));

        } else {
            selectAnimationRightSubTitle.setText("");
            selectAnimationRightSubTitle.setVisibility(View.GONE);
            resetInnerTitleLayoutParams(selectAnimationRightTitle);
        }
        //以下为TAB标签更新
        if (currentSelectSubItem < 1) {
            // A tag shows only on the sub-tab that is not selected. With the left one selected,
            // the left tag hides and subTab2's tag, if any, goes on the right.
            selectAnimationLeftTitleTag.setVisibility(View.GONE);
            // An empty tag becomes null, so one null check covers both cases.
            String currentTabTagInfo = !TextUtils.isEmpty(tabItemsList.get(currentSelectMainItem).getSubTab2().tag) ? tabItemsList.get(currentSelectMainItem).getSubTab2().tag : null;
            if (currentTabTagInfo != null) {
                // The tag with a left icon is used only for main index 2 with showIcon on; every
                // other case uses the tag placed right after the title.
                if (currentSelectMainItem != 0 && currentSelectMainItem != 1 && showIcon) {
                    //显示带左侧图标的标签
                    selectAnimationRightTitleTag.setText(tabItemsList.get(currentSelectMainItem).getSubTab2().tag);
                    setTextByLimitFontSize(selectAnimationRightTitleTag, tagFontSize);
                    selectAnimationRightTitleTag.setVisibility(View.VISIBLE);
                    selectAnimationRightTitleMidTag.setVisibility(View.GONE);
                } else {
                    //显示挨着主标题的标签
                    selectAnimationRightTitleMidTag.setText(tabItemsList.get(currentSelectMainItem).getSubTab2().tag);
                    setTextByLimitFontSize(selectAnimationRightTitleMidTag, tagFontSize);
                    selectAnimationRightTitleMidTag.setVisibility(View.VISIBLE);
                    selectAnimationRightTitleTag.setVisibility(View.GONE);
                    // Pulls the mid tag left by 18 dp for main index 2 and by 3 dp otherwise.
                    // setMargins also zeroes its right and bottom margins.
                    int offset = currentSelectMainItem == 2 ? 18 : 3;
                    FrameLayout.LayoutParams miderTagLeftMargin = (FrameLayout.LayoutParams) selectAnimationRightTitleMidTag.getLayoutParams();
                    miderTagLeftMargin.setMargins(-1 * DeviceUtil.getPixelFromDip(offset), miderTagLeftMargin.topMargin, 0, 0);
                    selectAnimationRightTitleMidTag.setLayoutParams(miderTagLeftMargin);
                }

            } else {
                selectAnimationRightTitleTag.setVisibility(View.GONE);
                selectAnimationRightTitleMidTag.setVisibility(View.GONE);
            }

        } else {
            // Right sub-tab selected: both right tags hide, and subTab1's tag, if non-empty, shows
            // on the left.
            selectAnimationRightTitleTag.setVisibility(View.GONE);
            selectAnimationRightTitleMidTag.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(tabItemsList.get(currentSelectMainItem).getSubTab1().tag)) {
                selectAnimationLeftTitleTag.setText(tabItemsList.get(currentSelectMainItem).getSubTab1().tag);
                setTextByLimitFontSize(selectAnimationLeftTitleTag, tagFontSize);
                selectAnimationLeftTitleTag.setVisibility(View.VISIBLE);
            } else {
                selectAnimationLeftTitleTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rewrites a child's FrameLayout params. Passing -1 as width or gravity keeps the current
     * value, and top and bottom margins are always forced to 0.
     */
    private void setItemViewLayoutMargin(View v, int width, int marginLeft, int marginRight, int gravity) {
        if (PatchProxy.proxy(new Object[]{v, new Integer(width), new Integer(marginLeft), new Integer(marginRight), new Integer(gravity)}, this, changeQuickRedirect, false, 8276, new Class[]{View.class, int.class, int.class, int.class, int.class}).isSupported) {
            return;
        }
        if (v == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
        if (width != -1) {
            layoutParams.width = width;
        }
        if (gravity != -1) {
            layoutParams.gravity = gravity;
        }
        layoutParams.setMargins(marginLeft, 0, marginRight, 0);
        v.setLayoutParams(layoutParams);
    }


    private void setItemsView(final View itemView, final int itemPosition) {
        if (PatchProxy.proxy(new Object[]{itemView, new Integer(itemPosition)}, this, changeQuickRedirect, false, 8277, new Class[]{View.class, int.class}).isSupported) {
            return;
        }
        // Returns early when data is absent. itemPosition is not range-checked here and relies on
        // setTabItems having required three entries.
        if (itemView == null || tabItemsList == null || tabItemsList.isEmpty()) {
            return;
        }
        // Reads the main title and tag for this position; the lookups below expect the root to
        // contain the item title ids.
        TabInfo.ItemTitle itemTitle = tabItemsList.get(itemPosition).getMainTab();
        itemView.setClickable(true);
        LinearLayout tabTitleRootContainer = itemView.findViewById(R.id.tab_item_title_root);
        TextView titleTextTv = itemView.findViewById(R.id.tab_item_main_title_tv);
        titleTextTv.setText(itemTitle.title);
        setTextByLimitFontSize(titleTextTv, itemTitleFontSize);

        TextView titleTag = itemView.findViewById(R.id.tab_item_main_title_tag_tv);
        RelativeLayout.LayoutParams tabTitleRootParams = (RelativeLayout.LayoutParams) tabTitleRootContainer.getLayoutParams();
        // The title block's default top margin is tabControlLeftMargin; it becomes -2 dp when a
        // tag is shown.
        int originalTabTitleRootParamsMarginTop = tabControlLeftMargin;
        if (!TextUtils.isEmpty(itemTitle.tag)) {
            titleTag.setText(itemTitle.tag);
            setTextByLimitFontSize(titleTag, tagFontSize);
            // Caps the tag at the measured width of a two-character sample plus 6 dp. It is
            // measured after the font size is applied, so both use the same paint size.
            titleTag.setMaxWidth((int) (limitTabTagViewMaxSize(titleTag, "两字") + DeviceUtil.getPixelFromDip(6)));//标签最大宽度为两个字的宽度
            titleTag.setVisibility(View.VISIBLE);
            originalTabTitleRootParamsMarginTop = -1 * DeviceUtil.getPixelFromDip(2);//有标签的情况下有点间距
            RelativeLayout.LayoutParams tagTitleContainerParams = (RelativeLayout.LayoutParams) titleTag.getLayoutParams();
            int marginLeft = DeviceUtil.getPixelFromDip(1);
            // Tag overlap grows with title length: a 1 dp gap for up to two characters, -2 dp for
            // three, and -7 dp for four or more.
            if (itemTitle.title.length() == 3) {
                marginLeft = -1 * DeviceUtil.getPixelFromDip(2);
            } else if (itemTitle.title.length() > 3) {
                marginLeft = -1 * DeviceUtil.getPixelFromDip(7);
            }
            // Only the first tab's tag, when longer than one character, is copied into the
            // placeholder and marked with FIRSTTITLEVIEWTAG.
            if (itemPosition != 2 && itemPosition == 0 && itemTitle.tag.length() > 1) {
                //设置依附于前面的占位
                firstTagViewHold.setText(itemTitle.tag);
                setTextByLimitFontSize(firstTagViewHold, tagFontSize);
                titleTag.setTag(FIRSTTITLEVIEWTAG);
            }
            tagTitleContainerParams.leftMargin = marginLeft;
            titleTag.setLayoutParams(tagTitleContainerParams);
        } else {
            titleTag.setVisibility(View.GONE);
            // It lets the title block centre itself when there is no tag.
            tabTitleRootParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;//如果不修改 居中布局有偏差

            // With no tag, the title block wraps its content and centers it.
            tabTitleRootContainer.setGravity(Gravity.CENTER);
        }
        // Applied in both branches, so reloading data replaces a margin left from an earlier load.
        tabTitleRootParams.topMargin = originalTabTitleRootParamsMarginTop;
        tabTitleRootContainer.setLayoutParams(tabTitleRootParams);
        // Replaces any earlier listener on this root.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8290, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Restores the sub-tab last chosen for this main tab, or 0 if it was never
                // selected. For example, after choosing main 2 sub 1, then main 0, clicking tab 2
                // lands on sub 1 again.
                setItemSelected(itemPosition, tabSelectedStatus.containsKey(itemPosition) ? tabSelectedStatus.get(itemPosition) : 0);
            }
        });
    }


    /**
     * 根据选中的子TAB更新标题下划线的位置与宽度
     */
    private void setSelectAnimationView(int currentSelectMainItem, int currentSelectSubItem) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentSelectMainItem), new Integer(currentSelectSubItem)}, this, changeQuickRedirect, false, 8267, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        // One underline serves both sub-tabs: gravity picks the side, and the width is the
        // measured width of that side's title.
        LinearLayout.LayoutParams fakeTabItemUnderLineParam = (LinearLayout.LayoutParams) selectAnimationLeftTitleUnderLine.getLayoutParams();

        if (currentSelectSubItem < 1) {
            fakeTabItemUnderLineParam.gravity = Gravity.LEFT;
            // Measured with the title's paint, which is why updateItemStatus sets the title font
            // size before this runs.
            fakeTabItemUnderLineParam.width = (int) limitTabTagViewMaxSize(selectAnimationLeftTitle, tabItemsList.get(currentSelectMainItem).getSubTab1().title);
        } else {
            fakeTabItemUnderLineParam.gravity = Gravity.RIGHT;
            fakeTabItemUnderLineParam.width = (int) limitTabTagViewMaxSize(selectAnimationRightTitle, tabItemsList.get(currentSelectMainItem).getSubTab2().title);
        }
        // Saved as the base distance for the next sub-tab slide in startTabTitleSelectAnimation.
        lastSelectedTitleWidth = fakeTabItemUnderLineParam.width;
        // Clears any slide offset, since the new gravity already places the line.
        selectAnimationLeftTitleUnderLine.setTranslationX(0);
        selectAnimationLeftTitleUnderLine.setLayoutParams(fakeTabItemUnderLineParam);


    }

    /**
     * 根据屏幕宽度重新计算文本字体大小
     *
     * @param targetTv
     * @param fontSize
     */
    private void setTextByLimitFontSize(TextView targetTv, int fontSize) {
        if (PatchProxy.proxy(new Object[]{targetTv, new Integer(fontSize)}, this, changeQuickRedirect, false, 8282, new Class[]{TextView.class, int.class}).isSupported) {
            return;
        }
        // Null views and non-positive sizes are ignored. The scaled size is applied in pixels, and
        // any exception is printed rather than thrown.
        if (targetTv != null && fontSize > 0) {
            try {
                targetTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getActualDisplayFontSize(fontSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void startTabAnimation(final int currentSelectMainItem) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentSelectMainItem)}, this, changeQuickRedirect, false, 8272, new Class[]{int.class}).isSupported) {
            return;
        }
        // Moves the tab roots and the overlay by translationX from the layout of
        // lastSelectMainIndex toward that of the new index. It must run before updateItemStatus
        // updates lastSelectMainIndex. An unchanged main tab needs no move, because sub-tab
        // changes are handled elsewhere.
        if (lastSelectMainIndex == currentSelectMainItem) {
            return;
        }

        // The first-tab tag placeholder hides on any main-tab change.
        if (shouldShowFirstTagViewHold && firstTagHolderViewContainer.getVisibility() == View.VISIBLE) {
            firstTagHolderViewContainer.setVisibility(View.GONE);
        }
        if (currentSelectMainItem == 1) {
            // 0 to 1: tab 0 slides left by tabItemWidth and tab 1 by the scaled innerTabMargin.
            // The overlay's left corner becomes the image, and the overlay slides right by
            // animationMoveWidth - cornerImgWith, e.g. 230 - 106 = 124 px in the 1080 px example.
            if (lastSelectMainIndex == 0) {
                viewTranslationXAnimation(tabRootView0Animator, tabRootView0, -1 * tabItemWidth, new IRootViewAnimatorEndCallback() {
                    @Override
                    public void endCallback() {
                    }
                });
                viewTranslationXAnimation(tabRootView1Animator, tabRootView1, (int) getActualDisplaySize(innerTabMargin) * -1);
                //TAB0左移
                selectItemLeftCornerImg.setVisibility(View.VISIBLE);
                selectItemLeftCornerRound.setVisibility(View.GONE);
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, animationMoveWidth - cornerImgWith);

            } else if (lastSelectMainIndex == 2) {
                viewTranslationXAnimation(tabRootView1Animator, tabRootView1, (int) getActualDisplaySize(innerTabMargin));
                viewTranslationXAnimation(tabRootView2Animator, tabRootView2, tabItemWidth);
                //TAB2右移
                selectItemRightCornerImg.setVisibility(View.VISIBLE);
                selectItemRightCornerRound.setVisibility(View.GONE);
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, -1 * (animationMoveWidth - cornerImgWith), new IRootViewAnimatorEndCallback() {
                    @Override
                    public void endCallback() {
                    }
                });
            }
        } else if (currentSelectMainItem == 0) {
            // 1 to 0: the overlay travels animationMoveWidth - tabControlLeftMargin, e.g. 230 - 24
            // = 206 px left. When done, the callback restores the rounded left corner and swaps
            // the translation for LEFT gravity, matching resetItemViewState for index 0.
            if (lastSelectMainIndex == 1) {
                viewTranslationXAnimation(tabRootView0Animator, tabRootView0, tabItemWidth);
                viewTranslationXAnimation(tabRootView1Animator, tabRootView1, (int) getActualDisplaySize(innerTabMargin));
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, -1 * (animationMoveWidth - tabControlLeftMargin), new IRootViewAnimatorEndCallback() {
                    @Override
                    public void endCallback() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8294, new Class[0]).isSupported) {
                            return;
                        }
                        selectItemLeftCornerImg.setVisibility(View.GONE);
                        selectItemLeftCornerRound.setVisibility(View.VISIBLE);
                        tabItemRootAnimationView.setTranslationX(0);
                        setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.LEFT);
                    }
                });
            } else if (lastSelectMainIndex == 2) {
                // 2 to 0: tab 1 moves right by the scaled innerTabMaxWidth minus tabItemWidth (651
                // - 178 = 473 px in the example), while tabs 0 and 2 move right by tabItemWidth.
                viewTranslationXAnimation(tabRootView1Animator, tabRootView1, (int) getActualDisplaySize(innerTabMaxWidth) - tabItemWidth);
                viewTranslationXAnimation(tabRootView0Animator, tabRootView0, tabItemWidth);
                viewTranslationXAnimation(tabRootView2Animator, tabRootView2, tabItemWidth);
                //TAB2右移
                selectItemRightCornerImg.setVisibility(View.VISIBLE);
                selectItemRightCornerRound.setVisibility(View.GONE);
                // The overlay crosses the whole span, the sum of both one-step distances: 124 +
                // 206 = 330 px left in the example. It then snaps to LEFT gravity.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, -1 * (animationMoveWidth - cornerImgWith + (animationMoveWidth - tabControlLeftMargin)), new IRootViewAnimatorEndCallback() {
                    @Override
                    public void endCallback() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8295, new Class[0]).isSupported) {
                            return;
                        }
                        selectItemLeftCornerImg.setVisibility(View.GONE);
                        selectItemLeftCornerRound.setVisibility(View.VISIBLE);
                        tabItemRootAnimationView.setTranslationX(0);
                        setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.LEFT);
                    }
                });
            }
        } else if (currentSelectMainItem == 2) {
            // 0 to 2: mirror of 2 to 0, ending with the rounded block on the right and RIGHT
            // gravity.
            if (lastSelectMainIndex == 0) {
                viewTranslationXAnimation(tabRootView1Animator, tabRootView1, -1 * ((int) getActualDisplaySize(innerTabMaxWidth) - tabItemWidth));
                viewTranslationXAnimation(tabRootView1Animator, tabRootView2, -1 * tabItemWidth);
                viewTranslationXAnimation(tabRootView0Animator, tabRootView0, -1 * tabItemWidth);
                //TAB0左移
                selectItemLeftCornerImg.setVisibility(View.VISIBLE);
                selectItemLeftCornerRound.setVisibility(View.GONE);
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, animationMoveWidth - cornerImgWith + (animationMoveWidth - tabControlLeftMargin), new IRootViewAnimatorEndCallback() {
                    @Override
                    public void endCallback() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8296, new Class[0]).isSupported) {
                            return;
                        }
                        selectItemRightCornerImg.setVisibility(View.GONE);
                        selectItemRightCornerRound.setVisibility(View.VISIBLE);
                        tabItemRootAnimationView.setTranslationX(0);
                        setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.RIGHT);
                    }
                });
            } else if (lastSelectMainIndex == 1) {
                viewTranslationXAnimation(tabRootView1Animator, tabRootView1, (int) getActualDisplaySize(innerTabMargin) * -1);
                viewTranslationXAnimation(tabRootView2Animator, tabRootView2, tabItemWidth * -1);
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, animationMoveWidth - tabControlLeftMargin, new IRootViewAnimatorEndCallback() {
                    @Override
                    public void endCallback() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8288, new Class[0]).isSupported) {
                            return;
                        }
                        selectItemRightCornerImg.setVisibility(View.GONE);
                        selectItemRightCornerRound.setVisibility(View.VISIBLE);
                        tabItemRootAnimationView.setTranslationX(0);
                        setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.RIGHT);
                    }
                });
            }
        }


    }

    /**
     * 同一主TAB内切换子TAB时平移下划线，否则直接更新下划线
     */
    private void startTabTitleSelectAnimation(final int currentSelectMainItem, final int currentSelectSubItem) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentSelectMainItem), new Integer(currentSelectSubItem)}, this, changeQuickRedirect, false, 8271, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        // The underline slides only when the main tab is unchanged and the sub-tab changes;
        // otherwise it is recomputed in place.
        if (currentSelectMainItem == lastSelectMainIndex && currentSelectSubItem != lastSelectSubIndex) {
            int offsetWidth = (currentSelectSubItem - lastSelectSubIndex) * (lastSelectedTitleWidth + DeviceUtil.getPixelFromDip(23));
            viewTranslationXAnimation(selectedItemTitleUnderLineAnimator, selectAnimationLeftTitleUnderLine, offsetWidth, new IRootViewAnimatorEndCallback() {
                @Override
                public void endCallback() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8293, new Class[0]).isSupported) {
                        return;
                    }
                    // After the slide, the line is rebuilt for the new sub-tab, which resets its
                    // translation and applies the new side and width.
                    setSelectAnimationView(currentSelectMainItem, currentSelectSubItem);
                }
            }, 200);
        } else {
            setSelectAnimationView(currentSelectMainItem, currentSelectSubItem);
        }
    }


    /**
     * 更新当前选中的TAB
     */
    private void updateItemStatus(int currentSelectMainItem, int currentSelectSubItem, boolean withAnimation) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentSelectMainItem), new Integer(currentSelectSubItem), new Byte(withAnimation ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8268, new Class[]{int.class, int.class, boolean.class}).isSupported) {
            return;
        }
        //防止快速点击导致的布局动画混淆
        if (withAnimation && animationIsRunning()) {
            return;
        }
        // Stored before any UI work, so the overlay's click handlers read the new main index.
        currentSelectMainIndex = currentSelectMainItem;
        currentSelectSubIndex = currentSelectSubItem;

        //更新maintab以及子tab
        selectAnimationLeftTitle.setText(tabItemsList.get(currentSelectMainItem).getSubTab1().title);
        setTextByLimitFontSize(selectAnimationLeftTitle, selectedItemTitleFontSize);
        selectAnimationRightTitle.setText(tabItemsList.get(currentSelectMainItem).getSubTab2().title);
        setTextByLimitFontSize(selectAnimationRightTitle, selectedItemTitleFontSize);
        /**
         * 选中子标签高亮，非被选择的置黑
         */
        selectAnimationLeftTitle.setTextColor(currentSelectSubItem < 1 ? Color.parseColor("#FF006FF6") : Color.parseColor("#FF111111"));
        selectAnimationRightTitle.setTextColor(currentSelectSubItem >= 1 ? Color.parseColor("#FF006FF6") : Color.parseColor("#FF111111"));
        // Sub-titles and tags are refreshed before any layout change.
        setInnerSubTitle(currentSelectMainItem, currentSelectSubItem);
        //调整布局
        if (withAnimation) {//开启动画
            // Both animations read lastSelectMainIndex and lastSelectSubIndex, which are updated
            // only after them.
            startTabAnimation(currentSelectMainItem);
            startTabTitleSelectAnimation(currentSelectMainItem, currentSelectSubItem);
        } else {
            // Translations left by earlier animations are cleared before the layout is snapped.
            tabRootView0.setTranslationX(0);
            tabRootView1.setTranslationX(0);
            tabRootView2.setTranslationX(0);
            tabItemRootAnimationView.setTranslationX(0);
            // Snaps straight to the resting layout for the new main index.
            resetItemViewState(currentSelectMainItem, currentSelectSubItem);
        }
        // Recorded last, so the next call computes its transition from this selection.
        lastSelectMainIndex = currentSelectMainItem;
        lastSelectSubIndex = currentSelectSubItem;
        // Remembers the sub-tab per main tab for the tab click handlers.
        tabSelectedStatus.put(currentSelectMainItem, currentSelectSubItem);
        if (onPlantTabV2ItemSelectedListener != null) {
            TabInfo tabInfo = tabItemsList.get(currentSelectMainItem);
            // The listener receives subTab1 for a sub index below 1 and subTab2 otherwise.
            onPlantTabV2ItemSelectedListener.onTabItemClicked(currentSelectMainItem, currentSelectSubItem, currentSelectSubItem < 1 ? tabInfo.getSubTab1() : tabInfo.getSubTab2());
        }
    }


    public void setItemSelected(int mainIndex, int subIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(mainIndex), new Integer(subIndex)}, this, changeQuickRedirect, false, 8278, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        // Public entry for an animated selection. It is ignored when no data is loaded or the main
        // index is not below the list size.
        if (tabItemsList == null || mainIndex >= tabItemsList.size()) {
            return;
        }
        updateItemStatus(mainIndex, subIndex, true);
    }

    public void setOnPlantTabV2ItemSelectedListener(OnPlantTabV2ItemSelectedListener onPlantTabV2ItemSelectedListener) {
        // Replaces any earlier listener; passing null stops notifications.
        this.onPlantTabV2ItemSelectedListener = onPlantTabV2ItemSelectedListener;
    }

    /**
     * 加载布局并初始化子视图
     */
    public void setUpChildView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 8260, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Inflates the layout into this view and caches every child the selection logic uses. It
        // must follow init, which supplies the widths applied further down.
        View rootView = LayoutInflater.from(context).inflate(R.layout.common_ctrip_multiple_tab_view_v4, this);
        groupTabViewBg = rootView.findViewById(R.id.group_tab_view_bg);
        // Top corners are rounded by 8 dp and bottom corners stay square.
        groupTabViewBg.setBackground(build_solid_radius("#EEF1F6", 8, 8, 0, 0));
        tabRootView0 = rootView.findViewById(R.id.tab_content_tab_0);
        tabRootView1 = rootView.findViewById(R.id.tab_content_tab_1);
        tabRootView2 = rootView.findViewById(R.id.tab_content_tab_2);

        tabItemRootAnimationView = rootView.findViewById(R.id.tab_select_animation_tab_item_view);

        selectItemLeftCornerImg = rootView.findViewById(R.id.tab_select_item_corner_left_img);
        selectItemLeftCornerRound = rootView.findViewById(R.id.tab_select_item_corner_left_round);

        selectItemRightCornerImg = rootView.findViewById(R.id.tab_select_item_corner_right_img);
        selectItemRightCornerRound = rootView.findViewById(R.id.tab_select_item_corner_right_round);

        tabItemAnimationTitleView = rootView.findViewById(R.id.tab_select_item_title_view);

        selectAnimationLeftTitle = rootView.findViewById(R.id.tab_select_animation_item_left_title);
        selectAnimationLeftSubTitle = rootView.findViewById(R.id.tab_select_animation_item_left_sub_title);
        selectAnimationLeftTitleTag = rootView.findViewById(R.id.tab_select_animation_item_left_title_tag_tv);

        selectAnimationLeftTitleContainer = rootView.findViewById(R.id.tab_select_animation_item_left_title_container);
        selectAnimationLeftTitleUnderLine = rootView.findViewById(R.id.tab_select_animation_item_title_under_line);

        selectAnimationRightTitle = rootView.findViewById(R.id.tab_select_animation_item_right_title);
        selectAnimationRightTitleTag = rootView.findViewById(R.id.tab_select_animation_item_right_title_tag_tv);
        selectAnimationRightTitleMidTag = rootView.findViewById(R.id.tab_select_animation_item_right_title_tag_tv_mid);

        selectAnimationRightSubTitle = rootView.findViewById(R.id.tab_select_animation_item_right_sub_title);

        selectAnimationRightTitleContainer = rootView.findViewById(R.id.tab_select_animation_item_right_title_container);
        selectItemDividHoldView = rootView.findViewById(R.id.tab_select_item_divid_hold);

        firstTagHolderViewContainer = rootView.findViewById(R.id.first_tab_tag_hold_container);
        // The first-tab tag placeholder starts hidden; setTabItems decides its visibility later.
        firstTagHolderViewContainer.setVisibility(GONE);

        firstTagViewHold = rootView.findViewById(R.id.tab_item_main_title_first_tag_hold);

        // The corner images sit in a FrameLayout and the title area in a LinearLayout, hence the
        // differing flags.
        setAnimationItemViewWidth(selectItemLeftCornerImg, cornerImgWith, false);
        setAnimationItemViewWidth(selectItemRightCornerImg, cornerImgWith, false);
        setAnimationItemViewWidth(tabItemAnimationTitleView, animationTitleWidth, true);


        // Tapping the overlay's left title selects sub-tab 0 of the current main tab; the right
        // one selects sub-tab 1.
        selectAnimationLeftTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8287, new Class[]{View.class}).isSupported) {
                    return;
                }
                setItemSelected(currentSelectMainIndex, 0);
            }
        });

        selectAnimationRightTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8291, new Class[]{View.class}).isSupported) {
                    return;
                }
                setItemSelected(currentSelectMainIndex, 1);
            }
        });
        // Runs after init has scaled selectItemDividHoldViewMargin to pixels.
        resetSelectItemDividHoldViewMargin();
    }


    /**
     * Called after each accepted selection with the main index, the sub index and the chosen
     * sub-tab's data.
     */
    public interface OnPlantTabV2ItemSelectedListener {
        void onTabItemClicked(int pointIndex, int subPointIndex, TabInfo.ItemTitle itemInfo);
    }

    /**
     * Holds the running flag for one animated view; the private constructor means only code in
     * this class creates instances.
     */
    public static class TabViewAnimationModule {
        public ObjectAnimator objectAnimator;
        /**
         * Set true when viewTranslationXAnimation starts an animation and false in its end
         * listener.
         */
        public boolean isRunning = false;

        private TabViewAnimationModule() {
        }
    }

    /**
     * Invoked from onAnimationEnd before the module's running flag clears.
     */
    public interface IRootViewAnimatorEndCallback {
        void endCallback();
    }
}
