/*
 * Draws a three-slot tab bar in which the chosen slot is covered by a separate overlay view that
 * slides between left, middle and right positions with ObjectAnimator translations. setTabItems
 * copies the TabInfo list, fills the three FrameLayout slots from each item's main tab, and lays
 * the bar out for the first selection without animation. A tap on a slot, or a call to
 * setItemSelected, goes to updateItemStatus, which fills the overlay from the item's subTab1, runs
 * startTabAnimation, refreshes the slot tags, sizes the underline and notifies the listener.
 * lastSelectMainIndex, currentSelectMainIndex and the four TabViewAnimationModule isRunning flags
 * hold the state shared by these steps. While any flag is set, animated selections are dropped.
 */
package ctrip.android.basebusiness.ui.tab;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 非自定义滑动顶部Tab栏，带动画效果
 * 定义固定数量（3个）Item的view（FrameLayout），构成选中，未选中动画
 */
public class CtripPlantSingleTabViewV2 extends LinearLayout {

    /**
     * Static handle passed to every PatchProxy.proxy call in this class; nothing in this class
     * assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Log tag, used only when updateTagStatus catches an exception.
     */
    private static final String tag = "CtripPlantSingleTabView";

    //存放item数据的集合
    private List<TabInfo> tabItemsList;


    //分别代表左侧，中间，右侧（根布局）的三个TabItem（FrameLayout）
    private FrameLayout tabRootView0, tabRootView1, tabRootView2, tabContentRoot;
    /**
     * Holds the three slot roots in order 0, 1, 2, so updateTagStatus can match a list position to
     * the same index in tabItemsList; it stays null until setUpChildView builds it.
     */
    private List<View> tabRootViewList = null;

    //分别记录三个TabItem（FrameLayout）的动画对象
    private TabViewAnimationModule tabRootView0Animator, tabRootView1Animator, tabRootView2Animator;

    //tabItem的宽度，间距参数，按设计稿数值换算：element/702*（屏幕宽度-24dp）
    private int tabItemWidth;
    //tabItem之间的水平间距
    private int tabItemMargin;
    //tabItem之间较小的水平间距
    private int innerItemMargin;
    //标题宽度
    private int animationTitleWidth;
    //角落背景宽度
    private int cornerImgWith;

    //定义各种子元素，用于填充被选中view的样式
    private ImageView selectItemLeftCornerImg, selectItemRightCornerImg;
    /**
     * Plain rounded ends used in place of the corner images when the overlay sits at an outer
     * edge: the left one at index 0, the right one at index 2.
     */
    private View selectItemLeftCornerRound, selectItemRightCornerRound;
    //被选中的tabItem动画本身，填充下面被选中的对应元素到里面
    private LinearLayout tabItemRootAnimationView;
    //每个tabItem的标题view
    private LinearLayout tabItemAnimationTitleView, tabItemAnimationTitleContainer;
    /**
     * Filled from subTab1 of the selected TabInfo in updateItemStatus; the title also takes taps
     * that re-select the current index.
     */
    private TextView selectAnimationTitle, selectAnimationSubTitle, selectAnimationTitleTag;
    /**
     * Its width is set by setSelectAnimationView to the measured pixel width of the selected
     * subTab1 title.
     */
    private View selectAnimationTitleUnderLine;


    //描述上次选中和当前选中的tabItem在集合中的index
    private int lastSelectMainIndex = -1, currentSelectMainIndex = -1;

    //动画状态模块
    private TabViewAnimationModule selectedItemViewAnimator;

    //背景板
    private View groupTabViewBg;

    //监听接口
    private OnPlantSingleTabItemSelectedListener onPlantSingleTabItemSelectedListener;

    /**
     * Delegates with null attributes, so both constructors run the same init and inflate steps.
     */
    public CtripPlantSingleTabViewV2(Context context) {
        this(context, null);
    }

    /**
     * init must run before setUpChildView, because setUpChildView applies cornerImgWith and
     * animationTitleWidth; in the reverse order those fields would still be 0 and the corner
     * images and title would get width 0.
     */
    public CtripPlantSingleTabViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setUpChildView(context);
    }

    /**
     * 初始化各种参数
     */
    private void init() {
        // When the PatchProxy result reports isSupported, the method returns at once and none of
        // its own body runs; the same guard opens each method below.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8190, new Class[0]).isSupported) {
            return;
        }
        //调节每个tabItem的宽度
        tabItemWidth = getActualDisplaySize(160);
        //tabItem之间的间距
        tabItemMargin = getActualDisplaySize(66);
        //tabItem之间较小的间距
        innerItemMargin = getActualDisplaySize(40);
        //标题宽度
        animationTitleWidth = getActualDisplaySize(205);
        //标题左右两边的角的大小
        cornerImgWith = getActualDisplaySize(74);
        //初始化各个Tab的动画状态类，记录动画是否在执行，以及动画对象
        tabRootView0Animator = new TabViewAnimationModule();
        tabRootView1Animator = new TabViewAnimationModule();
        tabRootView2Animator = new TabViewAnimationModule();
        // One module per slot plus one for the overlay; animationIsRunning checks all four, and
        // viewTranslationXAnimation sets and clears their isRunning flags.
        selectedItemViewAnimator = new TabViewAnimationModule();
    }

    /**
     * 初始化view，绑定布局
     *
     * @param context
     */
    public void setUpChildView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 8191, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, so each findViewById below searches this view's own children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_ctrip_single_tab_view_v2, this);

        // The backdrop gets 8 dp radii on the two top corners only and square bottom corners,
        // using an ARGB colour string with an alpha byte.
        groupTabViewBg = contentView.findViewById(R.id.group_tab_view_bg);
        //背景做圆角
        groupTabViewBg.setBackground(build_solid_radius("#CCEDF2F8",
                8f, 8f, 0f, 0f));

        //三个tabItem的根布局
        tabRootView0 = (FrameLayout) contentView.findViewById(R.id.tab_content_tab_0);
        tabRootView1 = (FrameLayout) contentView.findViewById(R.id.tab_content_tab_1);
        tabRootView2 = (FrameLayout) contentView.findViewById(R.id.tab_content_tab_2);
        tabContentRoot = (FrameLayout) contentView.findViewById(R.id.tab_content_root);
        // Width and gravity are passed as -1 so they stay as the layout set them; only the left
        // and right margins change, to 16 design units each, and top and bottom margins are forced
        // to 0.
        setItemViewLayoutMargin(tabContentRoot, -1
                , getActualDisplaySize(16)
                , getActualDisplaySize(16)
                , -1);

        // The insertion order must match tab indices 0, 1, 2, because updateTagStatus pairs list
        // position with tabItemsList position.
        tabRootViewList = new ArrayList<>();
        tabRootViewList.add(tabRootView0);
        tabRootViewList.add(tabRootView1);
        tabRootViewList.add(tabRootView2);

        //中心选中区域元素
        tabItemRootAnimationView = (LinearLayout) contentView.findViewById(R.id.tab_select_animation_tab_item_view);
        selectItemLeftCornerImg = (ImageView) contentView.findViewById(R.id.tab_select_item_corner_left_img);
        selectItemLeftCornerRound = contentView.findViewById(R.id.tab_select_item_corner_left_round);
        selectItemRightCornerImg = (ImageView) contentView.findViewById(R.id.tab_select_item_corner_right_img);
        selectItemRightCornerRound = contentView.findViewById(R.id.tab_select_item_corner_right_round);
        tabItemAnimationTitleView = (LinearLayout) contentView.findViewById(R.id.tab_select_item_title_view);
        tabItemAnimationTitleContainer = (LinearLayout) contentView.findViewById(R.id.tab_select_animation_item_title_container);
        selectAnimationTitle = (TextView) contentView.findViewById(R.id.tab_select_animation_item_title);
        selectAnimationSubTitle = (TextView) contentView.findViewById(R.id.tab_select_animation_item_sub_title);
        selectAnimationTitleTag = (TextView) contentView.findViewById(R.id.tab_select_animation_item_title_tag);
        selectAnimationTitleUnderLine = contentView.findViewById(R.id.tab_select_animation_item_title_under_line);

        //设置一些view的尺寸
        setAnimationItemViewWidth(selectItemLeftCornerImg, cornerImgWith, false);
        setAnimationItemViewWidth(selectItemRightCornerImg, cornerImgWith, false);
        // The title view sits in a LinearLayout, so it takes the LinearLayout.LayoutParams cast
        // (true), while the two corner images use the FrameLayout cast.
        setAnimationItemViewWidth(tabItemAnimationTitleView, animationTitleWidth, true);

        // Tapping the overlay title calls setItemSelected with the index already selected.
        // startTabAnimation then returns early because last equals new, so nothing moves, but the
        // texts, tags and underline are refreshed and the listener fires again.
        selectAnimationTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setTabItems has run, the list is null and the index is still -1, so the
                // tap is ignored.
                if (tabItemsList == null || currentSelectMainIndex < 0) {
                    return;
                }
                setItemSelected(currentSelectMainIndex);
            }
        });

    }

    /**
     * 提供一个初始方法，根据传入的集合指定选中的Tab
     *
     * @param tabItems
     * @param selectedTabItemIndex
     */
    public void setTabItems(List<TabInfo> tabItems, int selectedTabItemIndex) {
        if (PatchProxy.proxy(new Object[]{tabItems, new Integer(selectedTabItemIndex)}, this, changeQuickRedirect, false, 8194, new Class[]{List.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Lists with fewer than three items are ignored without any change. Items after index 2
        // never get a slot, because only three slots exist.
        if (tabItems == null || tabItems.size() < 3) {
            return;
        }

        // The list is copied, so adding or removing items in the caller's list later does not
        // affect this view; the TabInfo objects themselves are shared.
        this.tabItemsList = new ArrayList<>(tabItems);
        //填充三个tabItem的内容
        setItemsView(tabRootView0, 0);
        setItemsView(tabRootView1, 1);
        setItemsView(tabRootView2, 2);

        // The first selection uses the non-animated path, so resetItemViewState places every view
        // directly. It still sets lastSelectMainIndex and calls a listener that is already
        // registered. Layout branches exist only for indices 0 to 2.
        updateItemStatus(selectedTabItemIndex, false);
    }

    /**
     * Same as the two-argument form, with the first tab selected.
     */
    public void setTabItems(List<TabInfo> tabItems) {
        if (PatchProxy.proxy(new Object[]{tabItems}, this, changeQuickRedirect, false, 8193, new Class[]{List.class}).isSupported) {
            return;
        }
        setTabItems(tabItems, 0);
    }

    /**
     * 动画处理
     *
     * @param viewAnimatorModule
     * @param translationView
     * @param translationX
     */
    private void viewTranslationXAnimation(TabViewAnimationModule viewAnimatorModule, View translationView, int translationX) {
        if (PatchProxy.proxy(new Object[]{viewAnimatorModule, translationView, new Integer(translationX)}, this, changeQuickRedirect, false, 8199, new Class[]{TabViewAnimationModule.class, View.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Uses the default 350 ms duration and no end callback.
        viewTranslationXAnimation(viewAnimatorModule, translationView, translationX, null, 350L);
    }

    private void viewTranslationXAnimation(TabViewAnimationModule viewAnimatorModule, View translationView, int translationX, IRootViewAnimatorEndCallback endCallback) {
        if (PatchProxy.proxy(new Object[]{viewAnimatorModule, translationView, new Integer(translationX), endCallback}, this, changeQuickRedirect, false, 8200, new Class[]{TabViewAnimationModule.class, View.class, Integer.TYPE, IRootViewAnimatorEndCallback.class}).isSupported) {
            return;
        }
        // Uses the default 350 ms duration.
        viewTranslationXAnimation(viewAnimatorModule, translationView, translationX, endCallback, 350L);
    }

    /**
     * X轴平移动画，在当前平移量的基础上累加
     *
     * @param viewAnimatorModule
     * @param translationView
     * @param translationX
     * @param endCallback
     * @param duration
     */
    private void viewTranslationXAnimation(final TabViewAnimationModule viewAnimatorModule, View translationView, int translationX, final IRootViewAnimatorEndCallback endCallback, long duration) {
        if (PatchProxy.proxy(new Object[]{viewAnimatorModule, translationView, new Integer(translationX), endCallback, new Long(duration)}, this, changeQuickRedirect, false, 8201, new Class[]{TabViewAnimationModule.class, View.class, Integer.TYPE, IRootViewAnimatorEndCallback.class, Long.TYPE}).isSupported) {
            return;
        }

        // A null view or a zero delta starts no animator, leaves isRunning untouched and never
        // calls endCallback. The overlay reset that callers put in their callbacks then does not
        // happen either.
        if (translationView != null && translationX != 0) {
            ObjectAnimator mRootViewObjectAnimator = viewAnimatorModule.objectAnimator;

            // The animation runs from the current translation to the current translation plus the
            // delta, so successive moves add up; a view at 100 px with delta -50 animates from 100
            // to 50.
            mRootViewObjectAnimator = ObjectAnimator.ofFloat(translationView, "translationX",
                    //平移后的x坐标不一样，要在原有基础上累加。
                    translationView.getTranslationX(), translationView.getTranslationX() + translationX);

            mRootViewObjectAnimator.setDuration(duration);
            mRootViewObjectAnimator.start();
            // The flag stays true until onAnimationEnd. While it is true, updateItemStatus drops
            // animated selection requests.
            viewAnimatorModule.isRunning = true;

            mRootViewObjectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The callback runs before isRunning is cleared, so animationIsRunning still
                    // reports true while the callback runs.
                    if (endCallback != null) {
                        endCallback.endCallback();
                    }
                    viewAnimatorModule.isRunning = false;

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * 是否有动画正在执行
     */
    private boolean animationIsRunning() {
        // Returns true if any one of the three slot modules or the overlay module is
        // mid-animation; null modules count as idle.
        return (tabRootView0Animator != null && tabRootView0Animator.isRunning) ||
                (tabRootView1Animator != null && tabRootView1Animator.isRunning) ||
                (tabRootView2Animator != null && tabRootView2Animator.isRunning) ||
                (selectedItemViewAnimator != null && selectedItemViewAnimator.isRunning);
    }

    /**
     * 绘制圆角背景
     *
     * @param shape_color_hex
     * @param left_top_rad
     * @param right_top_rad
     * @param right_bottom_rad
     * @param left_bottom_rad
     */
    private GradientDrawable build_solid_radius(String shape_color_hex, float left_top_rad,
                                                float right_top_rad, float right_bottom_rad, float left_bottom_rad) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shape_color_hex, new Float(left_top_rad), new Float(right_top_rad), new Float(right_bottom_rad), new Float(left_bottom_rad)}, this, changeQuickRedirect, false, 8209, new Class[]{String.class, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE});
        // When patched, the proxied drawable is returned instead of building one.
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        }
        GradientDrawable background = new GradientDrawable();
        // Color.parseColor accepts #RRGGBB or #AARRGGBB strings and throws
        // IllegalArgumentException for anything it cannot parse.
        background.setColor(Color.parseColor(shape_color_hex));
        // GradientDrawable.setCornerRadii takes eight values, an x and a y radius per corner,
        // clockwise from top-left; each corner uses the same dp value for both, converted to
        // pixels.
        float[] radius = new float[]{
                DeviceUtil.getPixelFromDip(left_top_rad), DeviceUtil.getPixelFromDip(left_top_rad), // top left radius
                DeviceUtil.getPixelFromDip(right_top_rad), DeviceUtil.getPixelFromDip(right_top_rad), // top right radius
                DeviceUtil.getPixelFromDip(right_bottom_rad), DeviceUtil.getPixelFromDip(right_bottom_rad), // bottom right radius
                DeviceUtil.getPixelFromDip(left_bottom_rad), DeviceUtil.getPixelFromDip(left_bottom_rad) //bottom left radius
        };
        background.setCornerRadii(radius);
        return background;
    }

    /**
     * 根据设计稿进行适配
     *
     * @param designValue
     */
    private int getActualDisplaySize(int designValue) {
        // Scales a value from a 702-unit-wide design to the screen width less a 24 dp inset. If
        // that width is 1008 px, designValue 160 gives 1008 / 702 * 160 ≈ 229.7, so 229.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(designValue)}, this, changeQuickRedirect, false, 8208, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // The division is done in double so the ratio is not truncated early; only the final
        // product is cut toward zero by the int cast.
        return (int) ((1.0 * (DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(24f))) / 702 * designValue);
    }

    /**
     * Tab tag 长度限制
     */
    private String limitTabTagLength(String title) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 8206, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // Null or empty input is returned as is, so a null tag stays null.
        if (TextUtils.isEmpty(title)) {
            return title;
        }

        //超过3个字截断，但是不做...省略的支持
        if (title.length() > 3) {
            // Keeps the first three chars with no ellipsis: a five-char tag keeps its first three.
            // Length counts UTF-16 units, so a character outside the BMP counts as two.
            return title.substring(0, 3);
        }

        return title;
    }

    /**
     * 计算被选中Tab标题的宽度
     */
    private float limitTabTagViewMaxSize(TextView tagView, String title) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tagView, title}, this, changeQuickRedirect, false, 8207, new Class[]{TextView.class, String.class});
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }

        // A null title or view yields width 0, which collapses the underline.
        if (title == null || tagView == null) {
            return 0;
        }

        // Measures with the TextView's own Paint, so the result follows its current text size and
        // typeface, in pixels, not truncated.
        float txtMaxSize = tagView.getPaint().measureText(title);

        return txtMaxSize;
    }

    /**
     * 初始化位置
     */
    private void resetItemViewState(int newItemIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(newItemIndex)}, this, changeQuickRedirect, false, 8195, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Clears translations left over from earlier animations, because the margins below give
        // final positions only when translation is zero.
        tabRootView0.setTranslationX(0);
        tabRootView1.setTranslationX(0);
        tabRootView2.setTranslationX(0);
        tabItemRootAnimationView.setTranslationX(0);
        /**
         * 根据选中的index设置三个tabItem根布局的位置
         */
        if (newItemIndex == 0) {
            //更新三个tabItem的布局参数
            setItemViewLayoutMargin(tabRootView0, tabItemWidth, tabItemMargin, 0, Gravity.LEFT);
            // With the index-0 layout, slot 1 is right-gravity with a right margin of one slot
            // width plus innerItemMargin. If tabItemWidth is 229 and innerItemMargin is 57, it
            // sits 286 px from the right edge.
            setItemViewLayoutMargin(tabRootView1, tabItemWidth, 0, tabItemWidth + innerItemMargin, Gravity.RIGHT);
            setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, 0, Gravity.RIGHT);
        } else if (newItemIndex == 1) {
            setItemViewLayoutMargin(tabRootView0, tabItemWidth, 0, 0, Gravity.LEFT);
            // The middle selection puts slot 1 at one slot width plus tabItemMargin from the left,
            // while slots 0 and 2 sit flush at the two edges.
            setItemViewLayoutMargin(tabRootView1, tabItemWidth, tabItemWidth + tabItemMargin, 0, Gravity.LEFT);
            setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, 0, Gravity.RIGHT);
        } else if (newItemIndex == 2) {
            setItemViewLayoutMargin(tabRootView0, tabItemWidth, 0, 0, Gravity.LEFT);
            // Mirror of the index-0 case: slot 2 moves in by tabItemMargin from the right and slot
            // 1 sits one width plus innerItemMargin from the left.
            setItemViewLayoutMargin(tabRootView1, tabItemWidth, tabItemWidth + innerItemMargin, 0, Gravity.LEFT);
            setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, tabItemMargin, Gravity.RIGHT);
        }

        /**
         * 设置中间元素的位置参数
         */
        if (newItemIndex == 0) {
            // At the far left, the overlay's left end uses the plain rounded view and its right
            // end the corner image; index 2 below is the mirror case.
            selectItemLeftCornerImg.setVisibility(View.GONE);
            selectItemLeftCornerRound.setVisibility(View.VISIBLE);
            selectItemRightCornerImg.setVisibility(View.VISIBLE);
            selectItemRightCornerRound.setVisibility(View.GONE);
            setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.LEFT);
        } else if (newItemIndex == 2) {
            selectItemLeftCornerImg.setVisibility(View.VISIBLE);
            selectItemLeftCornerRound.setVisibility(View.GONE);
            selectItemRightCornerImg.setVisibility(View.GONE);
            selectItemRightCornerRound.setVisibility(View.VISIBLE);
            setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.RIGHT);
        } else {
            selectItemLeftCornerImg.setVisibility(View.VISIBLE);
            selectItemLeftCornerRound.setVisibility(View.GONE);
            selectItemRightCornerImg.setVisibility(View.VISIBLE);
            selectItemRightCornerRound.setVisibility(View.GONE);
            // The overlay is moved 176 design units in from the left, the same distance the 0-to-1
            // animation slides it.
            setItemViewLayoutMargin(tabItemRootAnimationView, -1, getActualDisplaySize(176), 0, Gravity.LEFT);
        }
    }

    /**
     * 为item调节宽度
     *
     * @param view
     * @param width
     * @param isLinearLayout
     */
    private void setAnimationItemViewWidth(View view, int width, boolean isLinearLayout) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(width), new Byte(isLinearLayout ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8192, new Class[]{View.class, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }

        // A null view is skipped.
        if (view == null) {
            return;
        }

        // The flag must match the parent layout type; a wrong value throws ClassCastException on
        // the cast.
        if (isLinearLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 为item调节位置
     *
     * @param needChangeView
     * @param width
     * @param leftMargin
     * @param rightMargin
     * @param gravity
     */
    private void setItemViewLayoutMargin(View needChangeView, int width, int leftMargin, int rightMargin, int gravity) {
        if (PatchProxy.proxy(new Object[]{needChangeView, new Integer(width), new Integer(leftMargin), new Integer(rightMargin), new Integer(gravity)}, this, changeQuickRedirect, false, 8202, new Class[]{View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (needChangeView == null) {
            return;
        }

        // Assumes the view's parent is a FrameLayout; any other parent throws ClassCastException
        // here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) needChangeView.getLayoutParams();
        // -1 means keep the current width. Since MATCH_PARENT is also -1, this method cannot set a
        // width of match_parent.
        if (width != -1) {
            layoutParams.width = width;
        }
        // Gravity -1 likewise keeps the existing gravity.
        if (gravity != -1) {
            layoutParams.gravity = gravity;
        }
        // Top and bottom margins are always reset to 0, whatever they were before.
        layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
        needChangeView.setLayoutParams(layoutParams);
    }

    /**
     * 设置非选中状态的tabView
     *
     * @param rootView
     * @param tabIndex
     */
    private void setItemsView(View rootView, final int tabIndex) {
        if (PatchProxy.proxy(new Object[]{rootView, new Integer(tabIndex)}, this, changeQuickRedirect, false, 8203, new Class[]{View.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Returns with the slot unchanged if the view or the item list is missing.
        if (rootView == null || tabItemsList == null || tabItemsList.isEmpty()) {
            return;
        }
        // tabIndex must be below the list size; setTabItems calls this only for 0, 1 and 2 after
        // checking that the size is at least 3.
        TabInfo.ItemTitle mainTabInfo = tabItemsList.get(tabIndex).getMainTab();
        rootView.setClickable(true);
        LinearLayout mainTitleRootView = (LinearLayout) rootView.findViewById(R.id.tab_item_title_root);
        TextView mainTitleView = (TextView) rootView.findViewById(R.id.tab_item_main_title_tv);
        mainTitleView.setText(mainTabInfo.title);
        TextView mainTagView = (TextView) rootView.findViewById(R.id.tab_item_main_title_tag_tv);
        String mainTagText = mainTabInfo.tag;
        // Non-empty tags are cut to three chars and shown. An empty tag hides the tag view;
        // updateTagStatus later also hides it on the selected slot.
        if (!TextUtils.isEmpty(mainTagText)) {
            mainTagText = limitTabTagLength(mainTagText);
            mainTagView.setText(mainTagText);
            mainTagView.setVisibility(View.VISIBLE);
        } else {
            mainTagView.setVisibility(View.GONE);
        }

        // Each call replaces the slot's click listener. A tap goes through setItemSelected, so it
        // is dropped while any animation runs.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemSelected(tabIndex);
            }
        });
    }

    /**
     * 为选中的view设置标题下划线
     *
     * @param index
     */
    private void setSelectAnimationView(int index) {
        if (PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 8196, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        // The cast assumes the underline's parent is a LinearLayout.
        LinearLayout.LayoutParams underLineParams = (LinearLayout.LayoutParams) selectAnimationTitleUnderLine.getLayoutParams();
        underLineParams.gravity = Gravity.CENTER;
        // The width is the measured width of the subTab1 title using the overlay title's Paint. A
        // missing subTab1 passes null and gives width 0.
        underLineParams.width = (int) limitTabTagViewMaxSize(selectAnimationTitle, tabItemsList.get(index).getSubTab1() != null ? tabItemsList.get(index).getSubTab1().title : null);
        //位置和缩放还原
        selectAnimationTitleUnderLine.setTranslationX(0);
        // Resets scale and offset so that any earlier transform does not distort the new width.
        selectAnimationTitleUnderLine.setScaleX(1f);
        selectAnimationTitleUnderLine.setLayoutParams(underLineParams);
    }

    /**
     * 核心方法，根据上次和本次选中的index执行切换动画
     *
     * @param newItemIndex
     */
    private void startTabAnimation(int newItemIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(newItemIndex)}, this, changeQuickRedirect, false, 8198, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Re-selecting the current index moves nothing; updateItemStatus still refreshes the
        // texts.
        if (lastSelectMainIndex == newItemIndex) {
            return;
        }
        /**
         * 选中1，从0或2切换而来
         */
        if (newItemIndex == 1) {
            // Each branch first lays the slots out in the previous selection's arrangement,
            // written with the gravity of the new one, and then animates them by the difference.
            // For 0 to 1, slot 0 starts at margin tabItemMargin and moves by -tabItemMargin,
            // ending at 0 as in the index-1 layout.
            if (lastSelectMainIndex == 0) {

                // Leaving the left edge, the overlay's left end switches at once from the rounded
                // view to the corner image.
                selectItemLeftCornerImg.setVisibility(View.VISIBLE);
                selectItemLeftCornerRound.setVisibility(View.GONE);
                setItemViewLayoutMargin(tabRootView0, tabItemWidth, tabItemMargin, 0, Gravity.LEFT);
                setItemViewLayoutMargin(tabRootView1, tabItemWidth, 0, tabItemWidth + innerItemMargin, Gravity.RIGHT);

                /**
                 * 平移动画
                 */
                tabRootView0.setTranslationX(0);
                tabRootView1.setTranslationX(0);
                viewTranslationXAnimation(tabRootView0Animator, tabRootView0, -1 * tabItemMargin);
                // Slot 1 moves left by tabItemMargin minus innerItemMargin; with 94 and 57 that is
                // 37 px.
                viewTranslationXAnimation(tabRootView1Animator, tabRootView1, -1 * (tabItemMargin - innerItemMargin));

                //选中区域平移动画
                setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.LEFT);
                // The overlay starts left-aligned and slides right by 176 design units. No end
                // callback is given, so it keeps this translation, which matches the 176-unit left
                // margin of the middle layout.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, getActualDisplaySize(176));

                /**
                 * 复位tabRootView2
                 */
                tabRootView2.setTranslationX(0);
                setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, 0, Gravity.RIGHT);
            } else if (lastSelectMainIndex == 2) {

                // Leaving the right edge, the overlay's right end switches at once to the corner
                // image.
                selectItemRightCornerImg.setVisibility(View.VISIBLE);
                selectItemRightCornerRound.setVisibility(View.GONE);
                setItemViewLayoutMargin(tabRootView1, tabItemWidth, tabItemWidth + innerItemMargin, 0, Gravity.LEFT);
                setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, tabItemMargin, Gravity.RIGHT);

                /**
                 * 平移动画
                 */
                tabRootView1.setTranslationX(0);
                tabRootView2.setTranslationX(0);
                viewTranslationXAnimation(tabRootView1Animator, tabRootView1, tabItemMargin - innerItemMargin);
                viewTranslationXAnimation(tabRootView2Animator, tabRootView2, tabItemMargin);


                //选中区域平移动画
                setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.RIGHT);
                // Right-aligned overlay slides left by 176 design units and keeps that
                // translation.
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, -1 * getActualDisplaySize(176));

                /**
                 * 复位tabRootView0
                 */
                tabRootView0.setTranslationX(0);
                setItemViewLayoutMargin(tabRootView0, tabItemWidth, 0, 0, Gravity.LEFT);

            }
        }


        /**
         * 选中0，从1或2切换而来
         */
        else if (newItemIndex == 0) {

            // From the right edge to the left edge: slots 0 and 2 each move right by
            // tabItemMargin, while slot 1 is only re-laid-out, not animated.
            if (lastSelectMainIndex == 2) {
                selectItemRightCornerImg.setVisibility(View.VISIBLE);
                selectItemRightCornerRound.setVisibility(View.GONE);
                // Slot 0 starts at margin 0 and moves by +tabItemMargin, ending at the
                // tabItemMargin margin of the index-0 layout; slot 2 starts tabItemMargin in from
                // the right and moves back to the edge.
                setItemViewLayoutMargin(tabRootView0, tabItemWidth, 0, 0, Gravity.LEFT);
                setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, tabItemMargin, Gravity.RIGHT);

                /**
                 * 平移动画
                 */
                tabRootView0.setTranslationX(0);
                tabRootView2.setTranslationX(0);
                tabRootView1.setTranslationX(0);

                viewTranslationXAnimation(tabRootView0Animator, tabRootView0, tabItemMargin);
                setItemViewLayoutMargin(tabRootView1, tabItemWidth, 0, tabItemWidth + innerItemMargin, Gravity.RIGHT);
                viewTranslationXAnimation(tabRootView2Animator, tabRootView2, tabItemMargin);

                //选中区域平移动画，结束后复位到左侧
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, -1 * getActualDisplaySize(409)
                        , new IRootViewAnimatorEndCallback() {
                            @Override
                            public void endCallback() {
                                selectItemLeftCornerImg.setVisibility(View.GONE);
                                selectItemLeftCornerRound.setVisibility(View.VISIBLE);
                                tabItemRootAnimationView.setTranslationX(0);
                                setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.LEFT);
                            }
                        });

            } else if (lastSelectMainIndex == 1) {

                // From the middle to the left edge. Slot 1 starts at a right margin of one width
                // plus tabItemMargin and moves by tabItemMargin minus innerItemMargin, ending one
                // width plus innerItemMargin from the right as in the index-0 layout.
                setItemViewLayoutMargin(tabRootView0, tabItemWidth, 0, 0, Gravity.LEFT);
                setItemViewLayoutMargin(tabRootView1, tabItemWidth, 0, tabItemWidth + tabItemMargin, Gravity.RIGHT);

                /**
                 * 平移动画
                 */
                tabRootView0.setTranslationX(0);
                tabRootView1.setTranslationX(0);

                viewTranslationXAnimation(tabRootView0Animator, tabRootView0, tabItemMargin);
                viewTranslationXAnimation(tabRootView1Animator, tabRootView1, tabItemMargin - innerItemMargin);

                //选中区域平移动画，结束后复位到左侧
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, -1 * getActualDisplaySize(218)
                        , new IRootViewAnimatorEndCallback() {
                            @Override
                            public void endCallback() {
                                selectItemLeftCornerImg.setVisibility(View.GONE);
                                selectItemLeftCornerRound.setVisibility(View.VISIBLE);
                                tabItemRootAnimationView.setTranslationX(0);
                                setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.LEFT);
                            }
                        });

                /**
                 * 复位tabRootView2
                 */
                tabRootView2.setTranslationX(0);
                setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, 0, Gravity.RIGHT);
            }
        }
        /**
         * 选中2，从0或1切换而来
         */
        else if (newItemIndex == 2) {
            // From the left edge to the right edge: slots 0 and 2 each move left by tabItemMargin
            // and slot 1 is only re-laid-out.
            if (lastSelectMainIndex == 0) {
                selectItemLeftCornerImg.setVisibility(View.VISIBLE);
                selectItemLeftCornerRound.setVisibility(View.GONE);
                setItemViewLayoutMargin(tabRootView0, tabItemWidth, tabItemMargin, 0, Gravity.LEFT);
                setItemViewLayoutMargin(tabRootView1, tabItemWidth, tabItemWidth + innerItemMargin, 0, Gravity.LEFT);
                setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, 0, Gravity.RIGHT);

                /**
                 * 平移动画
                 */
                tabRootView0.setTranslationX(0);
                tabRootView2.setTranslationX(0);
                tabRootView1.setTranslationX(0);
                viewTranslationXAnimation(tabRootView0Animator, tabRootView0, -1 * tabItemMargin);
                viewTranslationXAnimation(tabRootView2Animator, tabRootView2, -1 * tabItemMargin);

                //选中区域平移动画，结束后复位到右侧
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, getActualDisplaySize(409)
                        , new IRootViewAnimatorEndCallback() {
                            @Override
                            public void endCallback() {
                                selectItemRightCornerImg.setVisibility(View.GONE);
                                selectItemRightCornerRound.setVisibility(View.VISIBLE);
                                tabItemRootAnimationView.setTranslationX(0);
                                setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.RIGHT);
                            }
                        });

            } else if (lastSelectMainIndex == 1) {

                // From the middle to the right edge: slot 1 keeps left gravity and moves left by
                // tabItemMargin minus innerItemMargin, ending one width plus innerItemMargin from
                // the left as in the index-2 layout.
                setItemViewLayoutMargin(tabRootView1, tabItemWidth, tabItemMargin + tabItemWidth, 0, Gravity.LEFT);
                setItemViewLayoutMargin(tabRootView2, tabItemWidth, 0, 0, Gravity.RIGHT);

                tabRootView1.setTranslationX(0);
                tabRootView2.setTranslationX(0);

                viewTranslationXAnimation(tabRootView1Animator, tabRootView1, -1 * (tabItemMargin - innerItemMargin));
                viewTranslationXAnimation(tabRootView2Animator, tabRootView2, -1 * tabItemMargin);

                //选中区域平移动画，结束后复位到右侧
                viewTranslationXAnimation(selectedItemViewAnimator, tabItemRootAnimationView, getActualDisplaySize(234)
                        , new IRootViewAnimatorEndCallback() {
                            @Override
                            public void endCallback() {
                                selectItemRightCornerImg.setVisibility(View.GONE);
                                selectItemRightCornerRound.setVisibility(View.VISIBLE);
                                tabItemRootAnimationView.setTranslationX(0);
                                setItemViewLayoutMargin(tabItemRootAnimationView, -1, 0, 0, Gravity.RIGHT);
                            }
                        });

                /**
                 * 复位tabRootView0
                 */
                tabRootView0.setTranslationX(0);
                setItemViewLayoutMargin(tabRootView0, tabItemWidth, 0, 0, Gravity.LEFT);
            }
        }

    }

    /**
     * 更新整体布局和数据的根方法
     *
     * @param newItemIndex
     * @param newAnimation
     */
    private void updateItemStatus(int newItemIndex, boolean newAnimation) {
        if (PatchProxy.proxy(new Object[]{new Integer(newItemIndex), new Byte(newAnimation ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8197, new Class[]{Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Only animated requests are dropped while animating; the non-animated call from
        // setTabItems goes through. A dropped request changes no index and sends no listener call.
        if (newAnimation && animationIsRunning()) {
            //动画不做两次连续动作
            return;
        }
        // Set before updateTagStatus runs, which hides the tag of the slot at this index.
        currentSelectMainIndex = newItemIndex;

        // With no subTab1, the overlay title keeps whatever text it had before.
        if (tabItemsList.get(newItemIndex).getSubTab1() != null) {
            selectAnimationTitle.setText(tabItemsList.get(newItemIndex).getSubTab1().title);
        }
        //有副标题时标题容器居中，否则水平居中并下移5dp
        if (tabItemsList.get(newItemIndex).getSubTab1() != null && !TextUtils.isEmpty(tabItemsList.get(newItemIndex).getSubTab1().subTitle)) {
            // A subtitle takes the place of the tag, and the title container is centred both ways
            // with no top margin.
            selectAnimationSubTitle.setText(tabItemsList.get(newItemIndex).getSubTab1().subTitle);
            selectAnimationSubTitle.setVisibility(View.VISIBLE);
            selectAnimationTitleTag.setVisibility(View.GONE);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabItemAnimationTitleContainer.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.topMargin = 0;
            tabItemAnimationTitleContainer.setLayoutParams(layoutParams);
        } else {
            // Without a subtitle the tag may show instead, and the container is centred only
            // horizontally and pushed down 5 dp.
            selectAnimationSubTitle.setText("");
            selectAnimationSubTitle.setVisibility(View.GONE);
            // With no subTab1, the tag view keeps its previous text and visibility.
            if (tabItemsList.get(newItemIndex).getSubTab1() != null) {
                String selectedTabTagText = tabItemsList.get(newItemIndex).getSubTab1().tag;
                if (TextUtils.isEmpty(selectedTabTagText)) {
                    selectAnimationTitleTag.setText("");
                    selectAnimationTitleTag.setVisibility(View.GONE);
                } else {
                    selectedTabTagText = limitTabTagLength(selectedTabTagText);
                    selectAnimationTitleTag.setText(selectedTabTagText);
                    selectAnimationTitleTag.setVisibility(View.VISIBLE);
                }
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabItemAnimationTitleContainer.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = DeviceUtil.getPixelFromDip(5f);
            tabItemAnimationTitleContainer.setLayoutParams(layoutParams);
        }

        // Taps animate from the previous layout; the initial call places everything directly.
        if (newAnimation) {
            startTabAnimation(newItemIndex);
        } else {
            resetItemViewState(newItemIndex);
        }

        // Must follow the assignment of currentSelectMainIndex above, so that the newly selected
        // slot's tag is the one hidden.
        updateTagStatus();

        setSelectAnimationView(newItemIndex);

        // Updated only after startTabAnimation, because that method compares the new index with
        // the previous one to pick its branch.
        lastSelectMainIndex = newItemIndex;
        // The listener gets the main tab of the selected item, not subTab1, on every call that is
        // not dropped, including setup and re-selecting the same index.
        if (onPlantSingleTabItemSelectedListener != null) {
            TabInfo tabInfo = tabItemsList.get(newItemIndex);
            onPlantSingleTabItemSelectedListener.onTabItemClicked(newItemIndex, tabInfo.getMainTab());
        }
    }

    /**
     * 更新标签状态
     */
    private void updateTagStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8204, new Class[0]).isSupported) {
            return;
        }
        if (tabRootViewList == null && tabRootViewList.isEmpty()) {
            return;
        }

        // Any exception, such as a null main tab, is logged and stops the loop; slots not yet
        // visited keep their old tag visibility.
        try {
            for (int index = 0; index < tabRootViewList.size(); index++) {
                TextView tagView = tabRootViewList.get(index).findViewById(R.id.tab_item_main_title_tag_tv);
                if (tagView != null) {
                    // A slot shows its tag only when its main tab has a non-empty tag and it is
                    // not the selected slot. The text shown is the three-char version set in
                    // setItemsView.
                    tagView.setVisibility(!TextUtils.isEmpty(tabItemsList.get(index).getMainTab().tag) && index != currentSelectMainIndex ? View.VISIBLE : View.GONE);
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag, "updateTagStatus exception.", e);
        }

    }


    /**
     * 设置被选中的Tab
     *
     * @param newItemIndex
     */
    public void setItemSelected(int newItemIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(newItemIndex)}, this, changeQuickRedirect, false, 8205, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Always takes the animated path, so calls made while any slide is running are ignored.
        updateItemStatus(newItemIndex, true);
    }

    /**
     * 点击Tab回调接口
     *
     * @param listener
     */
    public void setOnPlantSingleTabItemSelectedListener(OnPlantSingleTabItemSelectedListener listener) {
        // Only one listener is kept; a new one replaces the old and null stops notifications.
        this.onPlantSingleTabItemSelectedListener = listener;
    }

    /**
     * tab动画状态类
     */
    public static class TabViewAnimationModule {

        /**
         * 描述动画是否在进行中
         */
        public boolean isRunning = false;

        /**
         * 动画对象
         */
        public ObjectAnimator objectAnimator;

        /**
         * The private constructor lets only the enclosing class create modules; its fields are
         * public and are read and written there directly.
         */
        private TabViewAnimationModule() {
        }
    }


    /**
     * 点击Tab回调
     */
    public interface OnPlantSingleTabItemSelectedListener {
        /**
         * tabIndex is the new selection and tabInfo is that item's main tab; it is called from
         * updateItemStatus after the views are updated.
         */
        void onTabItemClicked(int tabIndex, TabInfo.ItemTitle tabInfo);
    }

    /**
     * 动画结束回调
     */
    public interface IRootViewAnimatorEndCallback {
        /**
         * Called from onAnimationEnd before the module's isRunning flag is cleared.
         */
        void endCallback();
    }
}
