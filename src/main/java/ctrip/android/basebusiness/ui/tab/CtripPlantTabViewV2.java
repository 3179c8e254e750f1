/*
 * Draws a three-tab control in which the selected main tab widens into a panel that shows its two
 * sub-tab titles, with an underline under the chosen one. The constructor reads the showIcon
 * attribute and picks the design sizes. init() scales those sizes to pixels, and setUpChildView
 * inflates the layout and caches its views. setTabItems binds the first three TabInfo entries,
 * schedules a one-shot width measurement and selects the start tab without animation. Taps go
 * through setItemSelected into updateItemStatus, which refreshes the panel texts and then either
 * slides views with translationX or snaps their layout margins. It then records the last indices
 * and each tab's remembered sub index, and notifies the listener. Each animated view has a
 * TabViewAnimationModule whose isRunning flag is shared state, and an animated selection is
 * dropped while any flag is set.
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
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects at least three TabInfo entries; only indices 0 to 2 get views, and each entry supplies
 * one main title plus two sub tabs that fill the left and right halves of the selected panel.
 */
public class CtripPlantTabViewV2 extends LinearLayout {
    /**
     * Marks tab 0's tag view in setItemsView so that the pre-draw pass can find it with
     * findViewWithTag and line up the holder copy of that tag.
     */
    private static final String FIRSTTITLEVIEWTAG = "firstTitleViewTag";
    /**
     * Every PatchProxy.proxy guard below passes this field; when the returned result reports
     * isSupported, the method body is skipped, and methods with a return value return the proxy's
     * result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String tag = "CtripPlantTabViewV2";
    /**
     * Static, so it is computed once per class load. It is the default top margin of a tab's title
     * root and the inset used when the panel slides to or from the outer tabs.
     */
    private static int tabControlLeftMargin = DeviceUtil.getPixelFromDip(8.0f);
    /**
     * Set in the pre-draw pass as (tabControlWidth - animationTitleWidth) / 2 and 0 before that,
     * e.g. (1008 - 496) / 2 = 256 px.
     */
    private int animationMoveWidth;
    private int animationTitleWidth;
    /**
     * Scaled from 74 design units in init(); width of both corner images and part of the panel's
     * slide distance between tab 1 and the outer tabs.
     */
    private int cornerImgWith;
    private FrameLayout firstTagHolderViewContainer;
    private TextView firstTagViewHold;
    private View groupTabViewBg;
    private OnPlantTabV2ItemSelectedListener onPlantTabV2ItemSelectedListener;
    private TextView selectAnimationLeftSubTitle;
    private TextView selectAnimationLeftTitle;
    private LinearLayout selectAnimationLeftTitleContainer;
    private TextView selectAnimationLeftTitleTag;
    private View selectAnimationLeftTitleUnderLine;
    private TextView selectAnimationRightSubTitle;
    private TextView selectAnimationRightTitle;
    private LinearLayout selectAnimationRightTitleContainer;
    private TextView selectAnimationRightTitleMidTag;
    private TextView selectAnimationRightTitleTag;
    private View selectItemDividHoldView;
    private ImageView selectItemLeftCornerImg;
    private View selectItemLeftCornerRound;
    private ImageView selectItemRightCornerImg;
    private View selectItemRightCornerRound;
    /**
     * Tracks the underline slide inside the panel so that animationIsRunning also blocks taps
     * during that 200 ms move.
     */
    private TabViewAnimationModule selectedItemTitleUnderLineAnimator;
    /**
     * Tracks the whole selected panel (tabItemRootAnimationView) as it moves between the three
     * positions.
     */
    private TabViewAnimationModule selectedItemViewAnimator;
    private LinearLayout tabItemAnimationTitleView;
    private LinearLayout tabItemRootAnimationView;
    /**
     * Scaled from topTabTitleWidth in init(); width of an unselected tab and the distance the
     * outer tab roots slide.
     */
    private int tabItemWidth;
    /**
     * Copy taken in setTabItems; null until a list of at least three items has been accepted,
     * which the null checks in setItemsView and setItemSelected rely on.
     */
    private List<TabInfo> tabItemsList;
    private RelativeLayout tabRootView0;
    private TabViewAnimationModule tabRootView0Animator;
    private RelativeLayout tabRootView1;
    private TabViewAnimationModule tabRootView1Animator;
    private RelativeLayout tabRootView2;
    private TabViewAnimationModule tabRootView2Animator;
    /**
     * lastSelect* start at -1 so the first selection never matches a previous tab;
     * startTabAnimation and startTabTitleSelectAnimation compare against them to pick a direction.
     */
    private int lastSelectMainIndex = -1;
    private int lastSelectSubIndex = -1;
    /**
     * currentSelect* hold the main and sub index last applied; the panel's left and right click
     * handlers reuse currentSelectMainIndex.
     */
    private int currentSelectMainIndex = -1;
    private int currentSelectSubIndex = -1;
    /**
     * -1 until the first pre-draw pass stores the measured width of this view.
     */
    private int tabControlWidth = -1;
    /**
     * Width of the underline set by setSelectAnimationView; startTabTitleSelectAnimation uses it
     * to size the next underline slide.
     */
    private int lastSelectedTitleWidth = 0;
    /**
     * True only when tab 0 has a tag longer than one character and icons are shown; it then
     * controls whether the holder copy of that tag shows while tab 1 is selected.
     */
    private boolean shouldShowFirstTagViewHold = false;
    /**
     * Maps main index to the last sub index chosen there, so tapping a main tab returns to the sub
     * tab picked before, or 0 when none is stored.
     */
    private Map<Integer, Integer> tabSelectedStatus = new HashMap<>();
    private boolean enableInnerSubTitle = false;
    private boolean showIcon = true;
    /**
     * These sizes are in design units and are scaled by getActualDisplaySize or
     * getActualDisplayFontSize before use; the constructor replaces some of them when showIcon is
     * false.
     */
    private int animaTitleWidth = 346;
    private int topTabTitleWidth = 128;
    private int innerTabMargin = 143;
    private int innerTabMaxWidth = 414;
    private int selectItemDividHoldViewMargin = 22;
    private int itemTitleFontSize = 20;
    private int selectedItemTitleFontSize = 34;
    private int selectedItemSubTitleFontSize = 20;
    private int tagFontSize = 20;

    /**
     * Called after each accepted selection, including the non-animated one from setTabItems, with
     * the sub tab 1 ItemTitle when the sub index is below 1 and sub tab 2 otherwise.
     */
    public interface OnPlantTabV2ItemSelectedListener {
        void onTabItemClicked(int i, int i2, TabInfo.ItemTitle itemTitle);
    }

    /**
     * Called from the constructor after init(), which it depends on, because it sizes the corner
     * images and the title panel from widths computed there.
     */
    public void setUpChildView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 8219, new Class[]{Context.class}).isSupported) {
            return;
        }
        // The icon layout and the text-only layout share the view ids looked up below, so the rest
        // of the method works with either one.
        View view = LayoutInflater.from(context).inflate(needShowIcon() ? R.layout.common_ctrip_multiple_tab_view_v2 : R.layout.common_ctrip_multiple_tab_view_v3, this);
        View findViewById = view.findViewById(R.id.group_tab_view_bg);
        this.groupTabViewBg = findViewById;
        // Radii order is top-left, top-right, bottom-right, bottom-left, so only the top two
        // corners are rounded, by 8 dp each.
        findViewById.setBackground(build_solid_radius("#EEF1F6", 8.0f, 8.0f, 0.0f, 0.0f));
        this.tabRootView0 = (RelativeLayout) view.findViewById(R.id.tab_content_tab_0);
        this.tabRootView1 = (RelativeLayout) view.findViewById(R.id.tab_content_tab_1);
        this.tabRootView2 = (RelativeLayout) view.findViewById(R.id.tab_content_tab_2);
        this.tabItemRootAnimationView = (LinearLayout) view.findViewById(R.id.tab_select_animation_tab_item_view);
        this.selectItemLeftCornerImg = (ImageView) view.findViewById(R.id.tab_select_item_corner_left_img);
        this.selectItemLeftCornerRound = view.findViewById(R.id.tab_select_item_corner_left_round);
        this.selectItemRightCornerImg = (ImageView) view.findViewById(R.id.tab_select_item_corner_right_img);
        this.selectItemRightCornerRound = view.findViewById(R.id.tab_select_item_corner_right_round);
        this.tabItemAnimationTitleView = (LinearLayout) view.findViewById(R.id.tab_select_item_title_view);
        this.selectAnimationLeftTitle = (TextView) view.findViewById(R.id.tab_select_animation_item_left_title);
        this.selectAnimationLeftSubTitle = (TextView) view.findViewById(R.id.tab_select_animation_item_left_sub_title);
        this.selectAnimationLeftTitleTag = (TextView) view.findViewById(R.id.tab_select_animation_item_left_title_tag_tv);
        this.selectAnimationLeftTitleContainer = (LinearLayout) view.findViewById(R.id.tab_select_animation_item_left_title_container);
        this.selectAnimationLeftTitleUnderLine = view.findViewById(R.id.tab_select_animation_item_title_under_line);
        this.selectAnimationRightTitle = (TextView) view.findViewById(R.id.tab_select_animation_item_right_title);
        this.selectAnimationRightTitleTag = (TextView) view.findViewById(R.id.tab_select_animation_item_right_title_tag_tv);
        this.selectAnimationRightTitleMidTag = (TextView) view.findViewById(R.id.tab_select_animation_item_right_title_tag_tv_mid);
        this.selectAnimationRightSubTitle = (TextView) view.findViewById(R.id.tab_select_animation_item_right_sub_title);
        this.selectAnimationRightTitleContainer = (LinearLayout) view.findViewById(R.id.tab_select_animation_item_right_title_container);
        this.selectItemDividHoldView = view.findViewById(R.id.tab_select_item_divid_hold);
        this.firstTagHolderViewContainer = (FrameLayout) view.findViewById(R.id.first_tab_tag_hold_container);
        // Hidden until setTabItems decides whether tab 1 starts selected with a holder tag to
        // show.
        this.firstTagHolderViewContainer.setVisibility(View.GONE);
        this.firstTagViewHold = (TextView) view.findViewById(R.id.tab_item_main_title_first_tag_hold);
        // The corner images sit in FrameLayout parents and the title view in a LinearLayout
        // parent; the boolean picks the matching LayoutParams cast.
        setAnimationItemViewWidth(this.selectItemLeftCornerImg, this.cornerImgWith, false);
        setAnimationItemViewWidth(this.selectItemRightCornerImg, this.cornerImgWith, false);
        setAnimationItemViewWidth(this.tabItemAnimationTitleView, this.animationTitleWidth, true);
        // Tapping the left half selects sub index 0 of the current main tab; the right half,
        // below, selects sub index 1.
        this.selectAnimationLeftTitleContainer.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view2) {
                if (PatchProxy.proxy(new Object[]{view2}, this, changeQuickRedirect, false, 8247, new Class[]{View.class}).isSupported) {
                    return;
                }
                CtripPlantTabViewV2 ctripPlantTabViewV2 = CtripPlantTabViewV2.this;
                ctripPlantTabViewV2.setItemSelected(ctripPlantTabViewV2.currentSelectMainIndex, 0);
            }
        });
        this.selectAnimationRightTitleContainer.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view2) {
                if (PatchProxy.proxy(new Object[]{view2}, this, changeQuickRedirect, false, 8251, new Class[]{View.class}).isSupported) {
                    return;
                }
                CtripPlantTabViewV2 ctripPlantTabViewV2 = CtripPlantTabViewV2.this;
                ctripPlantTabViewV2.setItemSelected(ctripPlantTabViewV2.currentSelectMainIndex, 1);
            }
        });
        // Runs last, once selectItemDividHoldView has been found, and only acts for the layout
        // without icons.
        resetSelectItemDividHoldViewMargin();
    }

    /**
     * Convenience overloads that use the default 350 ms duration, with or without an end callback.
     */
    private void viewTranslationXAnimation(TabViewAnimationModule tabViewAnimationModule, View view, int i) {
        if (PatchProxy.proxy(new Object[]{tabViewAnimationModule, view, new Integer(i)}, this, changeQuickRedirect, false, 8232, new Class[]{TabViewAnimationModule.class, View.class, Integer.TYPE}).isSupported) {
            return;
        }
        viewTranslationXAnimation(tabViewAnimationModule, view, i, null, 350L);
    }

    private void viewTranslationXAnimation(TabViewAnimationModule tabViewAnimationModule, View view, int i, IRootViewAnimatorEndCallback iRootViewAnimatorEndCallback) {
        if (PatchProxy.proxy(new Object[]{tabViewAnimationModule, view, new Integer(i), iRootViewAnimatorEndCallback}, this, changeQuickRedirect, false, 8233, new Class[]{TabViewAnimationModule.class, View.class, Integer.TYPE, IRootViewAnimatorEndCallback.class}).isSupported) {
            return;
        }
        viewTranslationXAnimation(tabViewAnimationModule, view, i, iRootViewAnimatorEndCallback, 350L);
    }

    /**
     * Moves the view by i pixels from its current translationX, so moves add up until something
     * resets the translation. A null view, a null module or a zero distance does nothing and
     * leaves the module's flag untouched.
     */
    private void viewTranslationXAnimation(final TabViewAnimationModule tabViewAnimationModule, final View view, int i, final IRootViewAnimatorEndCallback iRootViewAnimatorEndCallback, long j) {
        if (PatchProxy.proxy(new Object[]{tabViewAnimationModule, view, new Integer(i), iRootViewAnimatorEndCallback, new Long(j)}, this, changeQuickRedirect, false, 8234, new Class[]{TabViewAnimationModule.class, View.class, Integer.TYPE, IRootViewAnimatorEndCallback.class, Long.TYPE}).isSupported) {
            return;
        }
        if (view == null || i == 0 || tabViewAnimationModule == null) {
            return;
        }
        // Starting from the current translation lets a later move pick up where an earlier one
        // left off, e.g. -183 px followed by +183 px returns to 0.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), view.getTranslationX() + i);
        ofFloat.setDuration(j);
        ofFloat.start();
        // The flag is raised right after start() and lowered in onAnimationEnd; animationIsRunning
        // reads it to block new animated selections.
        tabViewAnimationModule.isRunning = true;
        ofFloat.addListener(new Animator.AnimatorListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 8249, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                // The end callback runs before the flag is cleared, so code in the callback still
                // sees this animation as running.
                IRootViewAnimatorEndCallback iRootViewAnimatorEndCallback2 = iRootViewAnimatorEndCallback;
                if (iRootViewAnimatorEndCallback2 != null) {
                    iRootViewAnimatorEndCallback2.endCallback();
                }
                tabViewAnimationModule.isRunning = false;
            }
        });
    }

    /**
     * True while any of the five modules reports a running slide; updateItemStatus drops animated
     * selections in that case, so a tap during a move is lost rather than queued.
     */
    private boolean animationIsRunning() {
        TabViewAnimationModule tabViewAnimationModule = this.tabRootView0Animator;
        if (tabViewAnimationModule != null && tabViewAnimationModule.isRunning) {
            return true;
        }
        TabViewAnimationModule tabViewAnimationModule2 = this.tabRootView1Animator;
        if (tabViewAnimationModule2 != null && tabViewAnimationModule2.isRunning) {
            return true;
        }
        TabViewAnimationModule tabViewAnimationModule3 = this.tabRootView2Animator;
        if (tabViewAnimationModule3 != null && tabViewAnimationModule3.isRunning) {
            return true;
        }
        TabViewAnimationModule tabViewAnimationModule4 = this.selectedItemViewAnimator;
        if (tabViewAnimationModule4 != null && tabViewAnimationModule4.isRunning) {
            return true;
        }
        TabViewAnimationModule tabViewAnimationModule5 = this.selectedItemTitleUnderLineAnimator;
        return tabViewAnimationModule5 != null && tabViewAnimationModule5.isRunning;
    }

    /**
     * State holder per animated view; the shown code only reads and writes isRunning.
     */
    public static class TabViewAnimationModule {
        public ObjectAnimator objectAnimator;
        public boolean isRunning = false;

        private TabViewAnimationModule() {
        }
    }

    /**
     * Run from onAnimationEnd to move corner visibility, the holder tag or the panel's final
     * layout into place once a slide has finished.
     */
    public interface IRootViewAnimatorEndCallback {
        void endCallback();
    }

    /**
     * Starts on main tab 0 with sub tab 0 selected.
     */
    public void setTabItems(List<TabInfo> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 8223, new Class[]{List.class}).isSupported) {
            return;
        }
        setTabItems(list, 0, 0);
    }

    /**
     * Builds a solid background from a color string parsed by Color.parseColor, which throws
     * IllegalArgumentException for an unknown format. Each dp radius is converted to pixels and
     * repeated for x and y in the order top-left, top-right, bottom-right, bottom-left.
     */
    private GradientDrawable build_solid_radius(String str, float f2, float f3, float f4, float f5) {
        Object[] objArr = {str, new Float(f2), new Float(f3), new Float(f4), new Float(f5)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[5];
        clsArr[0] = String.class;
        Class cls = Float.TYPE;
        clsArr[1] = cls;
        clsArr[2] = cls;
        clsArr[3] = cls;
        clsArr[4] = cls;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 8242, clsArr);
        if (proxy.isSupported) {
            return (GradientDrawable) proxy.result;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(str));
        gradientDrawable.setCornerRadii(new float[]{DeviceUtil.getPixelFromDip(f2), DeviceUtil.getPixelFromDip(f2), DeviceUtil.getPixelFromDip(f3), DeviceUtil.getPixelFromDip(f3), DeviceUtil.getPixelFromDip(f4), DeviceUtil.getPixelFromDip(f4), DeviceUtil.getPixelFromDip(f5), DeviceUtil.getPixelFromDip(f5)});
        return gradientDrawable;
    }

    /**
     * Registers a pre-draw listener that removes itself on its first call, so the measurement runs
     * once per setTabItems call at the first frame after layout. tabItemWidth is only logged here;
     * its value comes from init().
     */
    private void calcTabItemWidth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8222, new Class[0]).isSupported) {
            return;
        }
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onPreDraw() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8252, new Class[0]);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                CtripPlantTabViewV2.this.getViewTreeObserver().removeOnPreDrawListener(this);
                CtripPlantTabViewV2 ctripPlantTabViewV2 = CtripPlantTabViewV2.this;
                // Measured width is only known after layout, which is why this runs in pre-draw
                // instead of in setTabItems.
                ctripPlantTabViewV2.tabControlWidth = ctripPlantTabViewV2.getMeasuredWidth();
                CtripPlantTabViewV2 ctripPlantTabViewV22 = CtripPlantTabViewV2.this;
                ctripPlantTabViewV22.animationMoveWidth = (ctripPlantTabViewV22.tabControlWidth - CtripPlantTabViewV2.this.animationTitleWidth) / 2;
                // The tagged view exists only when setItemsView gave tab 0 a tag longer than one
                // character, and the holder is placed 8 dp right of that view's left edge inside
                // its parent.
                if (CtripPlantTabViewV2.this.shouldShowFirstTagViewHold && CtripPlantTabViewV2.this.tabRootView0.findViewWithTag(CtripPlantTabViewV2.FIRSTTITLEVIEWTAG) != null) {
                    View findViewWithTag = CtripPlantTabViewV2.this.tabRootView0.findViewWithTag(CtripPlantTabViewV2.FIRSTTITLEVIEWTAG);
                    CtripPlantTabViewV2.this.formatFirstTabTagView(findViewWithTag.getLeft() + DeviceUtil.getPixelFromDip(8.0f));
                }
                LogUtil.d(CtripPlantTabViewV2.tag, "calcTabItemWidth onPreDraw:" + String.format("tabControlWidth:%d;animationTitleWidth:%d;animationMoveWidth:%d;tabItemWidth:%d;cornerImgWith:%d", Integer.valueOf(CtripPlantTabViewV2.this.tabControlWidth), Integer.valueOf(CtripPlantTabViewV2.this.animationTitleWidth), Integer.valueOf(CtripPlantTabViewV2.this.animationMoveWidth), Integer.valueOf(CtripPlantTabViewV2.this.tabItemWidth), Integer.valueOf(CtripPlantTabViewV2.this.cornerImgWith)));
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    /**
     * Lists that are null or shorter than three are ignored without a change. The list is copied
     * into a new ArrayList, so later adds or removes on the caller's list do not change what is
     * shown.
     */
    public void setTabItems(List<TabInfo> list, int i, int i2) {
        Object[] objArr = {list, new Integer(i), new Integer(i2)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        clsArr[0] = List.class;
        Class cls = Integer.TYPE;
        clsArr[1] = cls;
        clsArr[2] = cls;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 8224, clsArr).isSupported) {
            return;
        }
        if (list != null && list.size() >= 3) {
            this.tabItemsList = new ArrayList<>(list);
            // Tab 0 must be bound first, because binding it resets shouldShowFirstTagViewHold
            // before it is possibly set again from tab 0's tag.
            setItemsView(this.tabRootView0, 0);
            setItemsView(this.tabRootView1, 1);
            setItemsView(this.tabRootView2, 2);
            calcTabItemWidth();
            // Non-animated, so it also clears earlier translations and snaps the layout. It
            // records i and i2 as the last selection and calls the listener.
            updateItemStatus(i, i2, false);
            // The holder tag is shown only when the start tab is 1 and tab 0 qualified for it;
            // startTabAnimation toggles it later.
            this.firstTagHolderViewContainer.setVisibility((i == 1 && this.shouldShowFirstTagViewHold) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds one main tab: title, optional tag with its offsets, the click handler and the icon.
     * Nothing happens for a null view or while no items are stored.
     */
    private void setItemsView(View view, final int i) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(i)}, this, changeQuickRedirect, false, 8236, new Class[]{View.class, Integer.TYPE}).isSupported || view == null || this.tabItemsList == null || this.tabItemsList.isEmpty()) {
            return;
        }
        TabInfo.ItemTitle mainTab = this.tabItemsList.get(i).getMainTab();
        view.setClickable(true);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.tab_item_title_root);
        TextView textView = (TextView) view.findViewById(R.id.tab_item_main_title_tv);
        textView.setText(mainTab.title);
        if (!needShowIcon()) {
            // Only the text-only layout scales the main title font; the icon layout keeps the size
            // from XML.
            setTextByLimitFontSize(textView, this.itemTitleFontSize);
        }
        TextView textView2 = (TextView) view.findViewById(R.id.tab_item_main_title_tag_tv);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        // Default top margin for the title root; it becomes -2 dp when a tag is shown so the tag
        // has room above the title.
        int i3 = tabControlLeftMargin;
        // Binding tab 0 clears the holder flag and the tag marker first, so a rebind without a tag
        // leaves neither behind.
        if (i == 0) {
            this.shouldShowFirstTagViewHold = false;
            textView2.setTag(null);
        }
        if (!TextUtils.isEmpty(mainTab.tag)) {
            textView2.setText(mainTab.tag);
            setTextByLimitFontSize(textView2, this.tagFontSize);
            // Text size is set first so that the sample string is measured at the tag's final
            // size; the max width is that measurement plus 6 dp.
            textView2.setMaxWidth((int) (limitTabTagViewMaxSize(textView2, "两字") + DeviceUtil.getPixelFromDip(6.0f)));
            textView2.setVisibility(View.VISIBLE);
            int pixelFromDip = DeviceUtil.getPixelFromDip(2.0f) * (-1);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) textView2.getLayoutParams();
            int pixelFromDip2 = DeviceUtil.getPixelFromDip(1.0f);
            // Tag left margin depends on title length: up to 2 characters gives +1 dp, exactly 3
            // gives -2 dp, more than 3 gives -7 dp, so a 4-character title pulls its tag 7 dp back
            // over the text.
            if (mainTab.title.length() == 3) {
                pixelFromDip2 = DeviceUtil.getPixelFromDip(2.0f) * (-1);
            } else if (mainTab.title.length() > 3) {
                pixelFromDip2 = DeviceUtil.getPixelFromDip(7.0f) * (-1);
            }
            // Tab 2 in the icon layout gets a -9 dp right margin on its tag. Tab 0 with a tag of
            // two or more characters copies that tag into the holder and marks the view for the
            // pre-draw pass.
            if (i == 2) {
                if (needShowIcon()) {
                    layoutParams2.rightMargin = DeviceUtil.getPixelFromDip(9.0f) * (-1);
                }
            } else if (i == 0 && mainTab.tag.length() > 1) {
                this.shouldShowFirstTagViewHold = needShowIcon();
                this.firstTagViewHold.setText(mainTab.tag);
                setTextByLimitFontSize(this.firstTagViewHold, this.tagFontSize);
                textView2.setTag(FIRSTTITLEVIEWTAG);
            }
            layoutParams2.leftMargin = pixelFromDip2;
            textView2.setLayoutParams(layoutParams2);
            i3 = pixelFromDip;
        } else {
            // Without a tag the title root wraps its height (-2 is WRAP_CONTENT) and centers its
            // content (17 is Gravity.CENTER).
            textView2.setVisibility(View.GONE);
            layoutParams.height = -2;
            linearLayout.setGravity(17);
        }
        layoutParams.topMargin = i3;
        linearLayout.setLayoutParams(layoutParams);
        // The listener captures the final index i, so each root reselects its own main tab using
        // the sub index stored in tabSelectedStatus, or 0 if none is stored.
        view.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view2) {
                if (PatchProxy.proxy(new Object[]{view2}, this, changeQuickRedirect, false, 8250, new Class[]{View.class}).isSupported) {
                    return;
                }
                CtripPlantTabViewV2 ctripPlantTabViewV2 = CtripPlantTabViewV2.this;
                int i5 = i;
                ctripPlantTabViewV2.setItemSelected(i5, ctripPlantTabViewV2.tabSelectedStatus.containsKey(Integer.valueOf(i5)) ? ((Integer) CtripPlantTabViewV2.this.tabSelectedStatus.get(Integer.valueOf(i))).intValue() : 0);
            }
        });
        // A drawable id other than -1 wins over an icon font. When neither is set, both views keep
        // the visibility declared in the layout.
        if (needShowIcon()) {
            ImageView imageView = (ImageView) view.findViewById(R.id.tab_item_main_title_icon);
            IconFontView iconFontView = (IconFontView) view.findViewById(R.id.tab_item_main_title_icon_font);
            if (mainTab.iconResId != -1) {
                imageView.setImageResource(mainTab.iconResId);
                imageView.setVisibility(View.VISIBLE);
                iconFontView.setVisibility(View.GONE);
                return;
            }
            if (TextUtils.isEmpty(mainTab.iconFontFamily) || TextUtils.isEmpty(mainTab.iconFontCode)) {
                return;
            }
            imageView.setVisibility(View.GONE);
            iconFontView.setVisibility(View.VISIBLE);
            // The font family is looked up by name as a raw resource of the app package, and
            // Html.fromHtml turns the code string into the glyph character, for example from an
            // HTML character entity.
            iconFontView.setFamily(getResources().getIdentifier(mainTab.iconFontFamily, "raw", getContext().getPackageName()));
            iconFontView.setText(Html.fromHtml(mainTab.iconFontCode));
        }
    }

    /**
     * z = true treats the parent as a LinearLayout and false as a FrameLayout; the cast must match
     * the view's real parent or it throws ClassCastException.
     */
    private void setAnimationItemViewWidth(View view, int i, boolean z) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(i), new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8221, new Class[]{View.class, Integer.TYPE, Boolean.TYPE}).isSupported || view == null) {
            return;
        }
        if (z) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = i;
            view.setLayoutParams(layoutParams);
            return;
        }
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams2.width = i;
        view.setLayoutParams(layoutParams2);
    }

    /**
     * Public entry for both taps and callers. It is ignored before items are set or when the main
     * index is not below the list size, and it always animates.
     */
    public void setItemSelected(int i, int i2) {
        List<TabInfo> list;
        Object[] objArr = {new Integer(i), new Integer(i2)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        Class cls = Integer.TYPE;
        clsArr[0] = cls;
        clsArr[1] = cls;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 8237, clsArr).isSupported || (list = this.tabItemsList) == null || i >= list.size()) {
            return;
        }
        updateItemStatus(i, i2, true);
    }

    /**
     * Fills the panel's sub titles and tags for main tab i. When inner sub titles are disabled,
     * only the title layout params are reset and the sub-title views are left as they were.
     */
    private void setInnerSubTitle(int i, int i2) {
        Object[] objArr = {new Integer(i), new Integer(i2)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        Class cls = Integer.TYPE;
        clsArr[0] = cls;
        clsArr[1] = cls;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 8228, clsArr).isSupported) {
            return;
        }
        // setEnableInnerSubTitle only affects the next call to this method; nothing is redrawn
        // when the flag changes.
        if (!this.enableInnerSubTitle) {
            resetInnerTitleLayoutParams(this.selectAnimationLeftTitle);
            resetInnerTitleLayoutParams(this.selectAnimationRightTitle);
            return;
        }
        if (!TextUtils.isEmpty(this.tabItemsList.get(i).getSubTab1().subTitle)) {
            this.selectAnimationLeftSubTitle.setText(this.tabItemsList.get(i).getSubTab1().subTitle);
            setTextByLimitFontSize(this.selectAnimationLeftSubTitle, this.selectedItemSubTitleFontSize);
            this.selectAnimationLeftSubTitle.setVisibility(View.VISIBLE);
            // The sub-title color follows the title's rule: selected color when i2 is below 1,
            // plain color otherwise; the right side below uses the opposite test.
            this.selectAnimationLeftSubTitle.setTextColor(i2 < 1 ? Color.parseColor("#FF006FF6") : Color.parseColor("#FF111111"));
        } else {
            this.selectAnimationLeftSubTitle.setText("");
            this.selectAnimationLeftSubTitle.setVisibility(View.GONE);
            // Without a sub title the main title returns to weight 1 and vertical centering so
            // that it fills the half on its own.
            resetInnerTitleLayoutParams(this.selectAnimationLeftTitle);
        }
        if (!TextUtils.isEmpty(this.tabItemsList.get(i).getSubTab2().subTitle)) {
            this.selectAnimationRightSubTitle.setText(this.tabItemsList.get(i).getSubTab2().subTitle);
            setTextByLimitFontSize(this.selectAnimationRightSubTitle, this.selectedItemSubTitleFontSize);
            this.selectAnimationRightSubTitle.setVisibility(View.VISIBLE);
            this.selectAnimationRightSubTitle.setTextColor(i2 >= 1 ? Color.parseColor("#FF006FF6") : Color.parseColor("#FF111111"));
        } else {
            this.selectAnimationRightSubTitle.setText("");
            this.selectAnimationRightSubTitle.setVisibility(View.GONE);
            resetInnerTitleLayoutParams(this.selectAnimationRightTitle);
        }
        FrameLayout.LayoutParams layoutParams = null;
        // With the left sub tab selected, only the right sub tab's tag can show, and the left tag
        // is hidden.
        if (i2 < 1) {
            this.selectAnimationLeftTitleTag.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(this.tabItemsList.get(i).getSubTab2().tag)) {
                // Mid-tag left offset in dp, applied as a negative margin: with icons, main tab 1
                // gives 1 and the others 19; without icons, main tab 2 gives 18 and the others 3.
                // For example, showIcon with i = 0 gives a -19 dp margin.
                int i3 = i == 1 ? 1 : 19;
                if (!this.showIcon) {
                    i3 = i == 2 ? 18 : 3;
                }
                // With icons on main tab 2, the corner tag view is used instead of the mid tag,
                // and the margin computed above is not applied.
                if (i == 0 || i == 1 || !this.showIcon) {
                    this.selectAnimationRightTitleMidTag.setText(this.tabItemsList.get(i).getSubTab2().tag);
                    setTextByLimitFontSize(this.selectAnimationRightTitleMidTag, this.tagFontSize);
                    this.selectAnimationRightTitleMidTag.setVisibility(View.VISIBLE);
                    this.selectAnimationRightTitleTag.setVisibility(View.GONE);
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.selectAnimationRightTitleMidTag.getLayoutParams();
                    layoutParams2.setMargins(DeviceUtil.getPixelFromDip(i3) * (-1), layoutParams2.topMargin, 0, 0);
                    layoutParams = layoutParams2;
                } else {
                    this.selectAnimationRightTitleTag.setText(this.tabItemsList.get(i).getSubTab2().tag);
                    setTextByLimitFontSize(this.selectAnimationRightTitleTag, this.tagFontSize);
                    this.selectAnimationRightTitleTag.setVisibility(View.VISIBLE);
                    this.selectAnimationRightTitleMidTag.setVisibility(View.GONE);
                }
            } else {
                this.selectAnimationRightTitleTag.setVisibility(View.GONE);
                this.selectAnimationRightTitleMidTag.setVisibility(View.GONE);
            }
            // layoutParams is non-null only on the mid-tag path, and both paths return here.
            if (layoutParams != null) {
                this.selectAnimationRightTitleMidTag.setLayoutParams(layoutParams);
                return;
            }
            return;
        }
        // With the right sub tab selected, both right tag views are hidden and the left sub tab's
        // tag is shown when it has one.
        this.selectAnimationRightTitleTag.setVisibility(View.GONE);
        this.selectAnimationRightTitleMidTag.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(this.tabItemsList.get(i).getSubTab1().tag)) {
            this.selectAnimationLeftTitleTag.setText(this.tabItemsList.get(i).getSubTab1().tag);
            setTextByLimitFontSize(this.selectAnimationLeftTitleTag, this.tagFontSize);
            this.selectAnimationLeftTitleTag.setVisibility(View.VISIBLE);
            return;
        }
        this.selectAnimationLeftTitleTag.setVisibility(View.GONE);
    }

    /**
     * Snaps the three tab roots and the panel to their resting layout for main index i, sets the
     * corner views, then places the underline; it is used instead of animation when
     * updateItemStatus runs with z false. Arguments to setItemViewLayoutMargin are width, left
     * margin, right margin and gravity, where 3 is LEFT, 5 is RIGHT and 17 is CENTER.
     */
    private void resetItemViewState(int i, int i2) {
        Object[] objArr = {new Integer(i), new Integer(i2)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        Class cls = Integer.TYPE;
        clsArr[0] = cls;
        clsArr[1] = cls;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 8225, clsArr).isSupported) {
            return;
        }
        if (i == 0) {
            int i3 = this.tabItemWidth;
            setItemViewLayoutMargin(this.tabRootView0, i3, i3, 0, 3);
            int i4 = this.tabItemWidth;
            setItemViewLayoutMargin(this.tabRootView1, i4, 0, i4, 5);
            setItemViewLayoutMargin(this.tabRootView2, this.tabItemWidth, 0, 0, 5);
            this.selectItemLeftCornerImg.setVisibility(View.GONE);
            this.selectItemLeftCornerRound.setVisibility(View.VISIBLE);
            this.selectItemRightCornerImg.setVisibility(View.VISIBLE);
            this.selectItemRightCornerRound.setVisibility(View.GONE);
            setItemViewLayoutMargin(this.tabItemRootAnimationView, -1, 0, 0, 3);
        } else if (i == 1) {
            setItemViewLayoutMargin(this.tabRootView0, this.tabItemWidth, 0, 0, 3);
            int i5 = this.tabItemWidth;
            // The cast comes after the addition, e.g. (int)(183 + 205.3) = 388 px of left margin
            // for tab 1.
            setItemViewLayoutMargin(this.tabRootView1, i5, (int) (i5 + getActualDisplaySize(this.innerTabMargin)), 0, 3);
            setItemViewLayoutMargin(this.tabRootView2, this.tabItemWidth, 0, 0, 5);
            this.selectItemLeftCornerImg.setVisibility(View.VISIBLE);
            this.selectItemLeftCornerRound.setVisibility(View.GONE);
            this.selectItemRightCornerImg.setVisibility(View.VISIBLE);
            this.selectItemRightCornerRound.setVisibility(View.GONE);
            setItemViewLayoutMargin(this.tabItemRootAnimationView, -1, 0, 0, 17);
        } else if (i == 2) {
            setItemViewLayoutMargin(this.tabRootView0, this.tabItemWidth, 0, 0, 3);
            int i6 = this.tabItemWidth;
            setItemViewLayoutMargin(this.tabRootView1, i6, i6, 0, 3);
            int i7 = this.tabItemWidth;
            setItemViewLayoutMargin(this.tabRootView2, i7, 0, i7, 5);
            this.selectItemLeftCornerImg.setVisibility(View.VISIBLE);
            this.selectItemLeftCornerRound.setVisibility(View.GONE);
            this.selectItemRightCornerImg.setVisibility(View.GONE);
            this.selectItemRightCornerRound.setVisibility(View.VISIBLE);
            setItemViewLayoutMargin(this.tabItemRootAnimationView, -1, 0, 0, 5);
        }
        // Indices outside 0 to 2 leave the roots untouched but still position the underline.
        setSelectAnimationView(i, i2);
    }

    /**
     * Sets a FrameLayout child's width, horizontal margins and gravity, where -1 for width or
     * gravity means leave it unchanged. Top and bottom margins are reset to 0 on every call.
     */
    private void setItemViewLayoutMargin(View view, int i, int i2, int i3, int i4) {
        Object[] objArr = {view, new Integer(i), new Integer(i2), new Integer(i3), new Integer(i4)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[5];
        clsArr[0] = View.class;
        Class cls = Integer.TYPE;
        clsArr[1] = cls;
        clsArr[2] = cls;
        clsArr[3] = cls;
        clsArr[4] = cls;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 8235, clsArr).isSupported || view == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (i != -1) {
            layoutParams.width = i;
        }
        if (i4 != -1) {
            layoutParams.gravity = i4;
        }
        layoutParams.setMargins(i2, 0, i3, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Makes a panel title take the whole half (weight 1) and center vertically (16 is
     * Gravity.CENTER_VERTICAL); nothing changes when the view has no LayoutParams yet.
     */
    private void resetInnerTitleLayoutParams(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8229, new Class[]{View.class}).isSupported || view == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.weight = 1.0f;
            layoutParams.gravity = 16;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only the layout without icons changes this divider, setting its left and right margins to
     * the scaled selectItemDividHoldViewMargin and keeping top and bottom.
     */
    private void resetSelectItemDividHoldViewMargin() {
        View view;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8220, new Class[0]).isSupported || (view = this.selectItemDividHoldView) == null || needShowIcon()) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.selectItemDividHoldView.getLayoutParams();
        int i = layoutParams.topMargin;
        int i2 = layoutParams.bottomMargin;
        int i3 = this.selectItemDividHoldViewMargin;
        layoutParams.setMargins(i3, i, i3, i2);
        this.selectItemDividHoldView.setLayoutParams(layoutParams);
    }

    private boolean needShowIcon() {
        return this.showIcon;
    }

    /**
     * Applies a selection. z = true animates and is dropped with no state change and no listener
     * call while any slide is running; z = false snaps the layout and always applies.
     */
    private void updateItemStatus(int i, int i2, boolean z) {
        Object[] objArr = {new Integer(i), new Integer(i2), new Byte(z ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[3];
        Class cls = Integer.TYPE;
        clsArr[0] = cls;
        clsArr[1] = cls;
        clsArr[2] = Boolean.TYPE;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 8227, clsArr).isSupported) {
            return;
        }
        // Dropped taps are lost, not retried, so a tap during a 350 ms slide does nothing.
        if (!z || !animationIsRunning()) {
            this.currentSelectMainIndex = i;
            this.currentSelectSubIndex = i2;
            this.selectAnimationLeftTitle.setText(this.tabItemsList.get(i).getSubTab1().title);
            setTextByLimitFontSize(this.selectAnimationLeftTitle, this.selectedItemTitleFontSize);
            this.selectAnimationRightTitle.setText(this.tabItemsList.get(i).getSubTab2().title);
            setTextByLimitFontSize(this.selectAnimationRightTitle, this.selectedItemTitleFontSize);
            // Any i2 of 1 or more counts as the right sub tab for colors, sub titles, tags, the
            // underline and the listener's ItemTitle.
            this.selectAnimationLeftTitle.setTextColor(i2 < 1 ? Color.parseColor("#FF006FF6") : Color.parseColor("#FF111111"));
            this.selectAnimationRightTitle.setTextColor(i2 >= 1 ? Color.parseColor("#FF006FF6") : Color.parseColor("#FF111111"));
            setInnerSubTitle(i, i2);
            if (z) {
                // Both animation methods compare against lastSelect*, so they must run before
                // those fields are updated below.
                startTabAnimation(i);
                startTabTitleSelectAnimation(i, i2);
            } else {
                // The non-animated path snaps positions directly, so translations left by earlier
                // animations are cleared first.
                this.tabRootView0.setTranslationX(0.0f);
                this.tabRootView1.setTranslationX(0.0f);
                this.tabRootView2.setTranslationX(0.0f);
                this.tabItemRootAnimationView.setTranslationX(0.0f);
                resetItemViewState(i, i2);
            }
            this.lastSelectMainIndex = i;
            this.lastSelectSubIndex = i2;
            // Stored even when the same tab and sub tab are chosen again; the listener is called
            // in that case too.
            this.tabSelectedStatus.put(Integer.valueOf(i), Integer.valueOf(i2));
            if (this.onPlantTabV2ItemSelectedListener != null) {
                TabInfo tabInfo = this.tabItemsList.get(i);
                this.onPlantTabV2ItemSelectedListener.onTabItemClicked(i, i2, i2 < 1 ? tabInfo.getSubTab1() : tabInfo.getSubTab2());
            }
        }
    }

    /**
     * Converts design units to pixels and creates the five animation state holders. It must run
     * before setUpChildView, which reads cornerImgWith and animationTitleWidth.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8218, new Class[0]).isSupported) {
            return;
        }
        this.tabItemWidth = (int) getActualDisplaySize(this.topTabTitleWidth);
        this.animationTitleWidth = (int) getActualDisplaySize(this.animaTitleWidth);
        // The corner width and the divider margin use fixed design values, and the divider margin
        // replaces the field's unscaled 22 with its scaled size.
        this.cornerImgWith = (int) getActualDisplaySize(74);
        this.selectItemDividHoldViewMargin = (int) getActualDisplaySize(22);
        this.tabRootView0Animator = new TabViewAnimationModule();
        this.tabRootView1Animator = new TabViewAnimationModule();
        this.tabRootView2Animator = new TabViewAnimationModule();
        this.selectedItemViewAnimator = new TabViewAnimationModule();
        this.selectedItemTitleUnderLineAnimator = new TabViewAnimationModule();
    }

    /**
     * Slides the tab roots and the panel from lastSelectMainIndex to i; reselecting the current
     * main tab does nothing here. Moves into tab 0 or 2 end by clearing the panel's translation
     * and pinning it with gravity, while a move into tab 1 leaves the panel translated until a
     * later move or snap undoes it.
     */
    private void startTabAnimation(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 8231, new Class[]{Integer.TYPE}).isSupported || this.lastSelectMainIndex == i) {
            return;
        }
        // 0 is View.VISIBLE; the holder tag is hidden during any move and shown again only in the
        // end callbacks of moves into tab 1.
        if (this.shouldShowFirstTagViewHold && this.firstTagHolderViewContainer.getVisibility() == 0) {
            this.firstTagHolderViewContainer.setVisibility(View.GONE);
        }
        if (i == 1) {
            if (this.lastSelectMainIndex == 0) {
                viewTranslationXAnimation(this.tabRootView0Animator, this.tabRootView0, this.tabItemWidth * (-1), new IRootViewAnimatorEndCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void endCallback() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8254, new Class[0]).isSupported) {
                            return;
                        }
                        if (CtripPlantTabViewV2.this.shouldShowFirstTagViewHold) {
                            CtripPlantTabViewV2.this.firstTagHolderViewContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
                viewTranslationXAnimation(this.tabRootView1Animator, this.tabRootView1, ((int) getActualDisplaySize(this.innerTabMargin)) * (-1));
                this.selectItemLeftCornerImg.setVisibility(View.VISIBLE);
                this.selectItemLeftCornerRound.setVisibility(View.GONE);
                // Panel shift from tab 0 to tab 1 is animationMoveWidth - cornerImgWith, e.g. 256
                // - 106 = +150 px.
                viewTranslationXAnimation(this.selectedItemViewAnimator, this.tabItemRootAnimationView, this.animationMoveWidth - this.cornerImgWith);
            } else if (this.lastSelectMainIndex == 2) {
                // Coming from tab 2, tab 1 and tab 2 slide right, mirroring the moves from tab 1
                // to tab 2 below.
                viewTranslationXAnimation(this.tabRootView1Animator, this.tabRootView1, (int) getActualDisplaySize(this.innerTabMargin));
                viewTranslationXAnimation(this.tabRootView2Animator, this.tabRootView2, this.tabItemWidth);
                this.selectItemRightCornerImg.setVisibility(View.VISIBLE);
                this.selectItemRightCornerRound.setVisibility(View.GONE);
                viewTranslationXAnimation(this.selectedItemViewAnimator, this.tabItemRootAnimationView, (this.animationMoveWidth - this.cornerImgWith) * (-1), new IRootViewAnimatorEndCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void endCallback() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8255, new Class[0]).isSupported) {
                            return;
                        }
                        if (CtripPlantTabViewV2.this.shouldShowFirstTagViewHold) {
                            CtripPlantTabViewV2.this.firstTagHolderViewContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else if (i == 0) {
            if (this.lastSelectMainIndex == 1) {
                viewTranslationXAnimation(this.tabRootView0Animator, this.tabRootView0, this.tabItemWidth);
                viewTranslationXAnimation(this.tabRootView1Animator, this.tabRootView1, (int) getActualDisplaySize(this.innerTabMargin));
                // Panel shift from tab 1 to tab 0 is -(animationMoveWidth - tabControlLeftMargin),
                // e.g. -(256 - 24) = -232 px at 3x density; the end callback then zeroes the
                // translation and pins the panel left, so any rounding is dropped.
                viewTranslationXAnimation(this.selectedItemViewAnimator, this.tabItemRootAnimationView, (this.animationMoveWidth - tabControlLeftMargin) * (-1), new IRootViewAnimatorEndCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void endCallback() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8256, new Class[0]).isSupported) {
                            return;
                        }
                        CtripPlantTabViewV2.this.selectItemLeftCornerImg.setVisibility(View.GONE);
                        CtripPlantTabViewV2.this.selectItemLeftCornerRound.setVisibility(View.VISIBLE);
                        CtripPlantTabViewV2.this.tabItemRootAnimationView.setTranslationX(0.0f);
                        CtripPlantTabViewV2 ctripPlantTabViewV2 = CtripPlantTabViewV2.this;
                        ctripPlantTabViewV2.setItemViewLayoutMargin(ctripPlantTabViewV2.tabItemRootAnimationView, -1, 0, 0, 3);
                    }
                });
            } else if (this.lastSelectMainIndex == 2) {
                // Tab 1 travels scaled innerTabMaxWidth minus tabItemWidth, e.g. 594 - 183 = 411
                // px, so that it crosses the whole panel in one move.
                viewTranslationXAnimation(this.tabRootView1Animator, this.tabRootView1, ((int) getActualDisplaySize(this.innerTabMaxWidth)) - this.tabItemWidth);
                viewTranslationXAnimation(this.tabRootView0Animator, this.tabRootView0, this.tabItemWidth);
                viewTranslationXAnimation(this.tabRootView2Animator, this.tabRootView2, this.tabItemWidth);
                this.selectItemRightCornerImg.setVisibility(View.VISIBLE);
                this.selectItemRightCornerRound.setVisibility(View.GONE);
                // Panel shift from tab 2 to tab 0 is the sum of both single steps with a minus
                // sign, e.g. -(150 + 232) = -382 px.
                viewTranslationXAnimation(this.selectedItemViewAnimator, this.tabItemRootAnimationView, ((this.animationMoveWidth - this.cornerImgWith) + (this.animationMoveWidth - tabControlLeftMargin)) * (-1), new IRootViewAnimatorEndCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void endCallback() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8257, new Class[0]).isSupported) {
                            return;
                        }
                        CtripPlantTabViewV2.this.selectItemLeftCornerImg.setVisibility(View.GONE);
                        CtripPlantTabViewV2.this.selectItemLeftCornerRound.setVisibility(View.VISIBLE);
                        CtripPlantTabViewV2.this.tabItemRootAnimationView.setTranslationX(0.0f);
                        CtripPlantTabViewV2 ctripPlantTabViewV2 = CtripPlantTabViewV2.this;
                        ctripPlantTabViewV2.setItemViewLayoutMargin(ctripPlantTabViewV2.tabItemRootAnimationView, -1, 0, 0, 3);
                    }
                });
            }
        } else if (i == 2) {
            if (this.lastSelectMainIndex == 0) {
                viewTranslationXAnimation(this.tabRootView1Animator, this.tabRootView1, (((int) getActualDisplaySize(this.innerTabMaxWidth)) - this.tabItemWidth) * (-1));
                viewTranslationXAnimation(this.tabRootView1Animator, this.tabRootView2, this.tabItemWidth * (-1));
                viewTranslationXAnimation(this.tabRootView0Animator, this.tabRootView0, this.tabItemWidth * (-1));
                this.selectItemLeftCornerImg.setVisibility(View.VISIBLE);
                this.selectItemLeftCornerRound.setVisibility(View.GONE);
                // Panel shift from tab 0 to tab 2 is +(150 + 232) = +382 px in the same example;
                // the end callback pins the panel right with gravity 5.
                viewTranslationXAnimation(this.selectedItemViewAnimator, this.tabItemRootAnimationView, (this.animationMoveWidth - this.cornerImgWith) + (this.animationMoveWidth - tabControlLeftMargin), new IRootViewAnimatorEndCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void endCallback() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8258, new Class[0]).isSupported) {
                            return;
                        }
                        CtripPlantTabViewV2.this.selectItemRightCornerImg.setVisibility(View.GONE);
                        CtripPlantTabViewV2.this.selectItemRightCornerRound.setVisibility(View.VISIBLE);
                        CtripPlantTabViewV2.this.tabItemRootAnimationView.setTranslationX(0.0f);
                        CtripPlantTabViewV2 ctripPlantTabViewV2 = CtripPlantTabViewV2.this;
                        ctripPlantTabViewV2.setItemViewLayoutMargin(ctripPlantTabViewV2.tabItemRootAnimationView, -1, 0, 0, 5);
                    }
                });
            } else if (this.lastSelectMainIndex == 1) {
                viewTranslationXAnimation(this.tabRootView1Animator, this.tabRootView1, ((int) getActualDisplaySize(this.innerTabMargin)) * (-1));
                viewTranslationXAnimation(this.tabRootView2Animator, this.tabRootView2, this.tabItemWidth * (-1));
                // Panel shift from tab 1 to tab 2 is animationMoveWidth - tabControlLeftMargin,
                // e.g. +232 px, before the panel is pinned right.
                viewTranslationXAnimation(this.selectedItemViewAnimator, this.tabItemRootAnimationView, this.animationMoveWidth - tabControlLeftMargin, new IRootViewAnimatorEndCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void endCallback() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8248, new Class[0]).isSupported) {
                            return;
                        }
                        CtripPlantTabViewV2.this.selectItemRightCornerImg.setVisibility(View.GONE);
                        CtripPlantTabViewV2.this.selectItemRightCornerRound.setVisibility(View.VISIBLE);
                        CtripPlantTabViewV2.this.tabItemRootAnimationView.setTranslationX(0.0f);
                        CtripPlantTabViewV2 ctripPlantTabViewV2 = CtripPlantTabViewV2.this;
                        ctripPlantTabViewV2.setItemViewLayoutMargin(ctripPlantTabViewV2.tabItemRootAnimationView, -1, 0, 0, 5);
                    }
                });
            }
        }
    }

    /**
     * Only a sub-tab change inside the same main tab slides the underline. Every other case,
     * including the first selection while lastSelectMainIndex is -1, places it at once.
     */
    private void startTabTitleSelectAnimation(final int i, final int i2) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 8230, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (i == this.lastSelectMainIndex && i2 != this.lastSelectSubIndex) {
            // The distance is the sub-index change times (23 dp + last underline width), e.g. from
            // 0 to 1 with a 120 px title at 3x density: 1 × (69 + 120) = +189 px over 200 ms.
            viewTranslationXAnimation(this.selectedItemTitleUnderLineAnimator, this.selectAnimationLeftTitleUnderLine, (i2 - this.lastSelectSubIndex) * (DeviceUtil.getPixelFromDip(23.0f) + this.lastSelectedTitleWidth), new IRootViewAnimatorEndCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void endCallback() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8253, new Class[0]).isSupported) {
                        return;
                    }
                    // After the slide, setSelectAnimationView clears the translation and
                    // re-anchors the underline by gravity and width, so the slid offset is not
                    // kept.
                    CtripPlantTabViewV2.this.setSelectAnimationView(i, i2);
                }
            }, 200L);
        } else {
            setSelectAnimationView(i, i2);
        }
    }

    /**
     * Measures str with the view's current Paint, so the result depends on the text size already
     * set on that view. Returns 0 when either argument is null.
     */
    private float limitTabTagViewMaxSize(TextView textView, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{textView, str}, this, changeQuickRedirect, false, 8238, new Class[]{TextView.class, String.class});
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        if (str == null || textView == null) {
            return 0.0f;
        }
        return textView.getPaint().measureText(str);
    }

    /**
     * Scales a design size to pixels as (screenWidth - 24 dp) / 702 × i, e.g. on a 1080 px screen
     * at 3x density: (1080 - 72) / 702 × 128 ≈ 183.8, which callers truncate to 183.
     */
    private double getActualDisplaySize(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 8239, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return ((Double) proxy.result).doubleValue();
        }
        return (((DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(24.0f)) * 1.0d) / 702.0d) * i;
    }

    /**
     * Same scale as getActualDisplaySize but capped at i / 2 dp, so text does not grow past half
     * its design value in dp on wide screens. For example, for 34 at 3x on 1080 px: the cap is 17
     * dp = 51 px, the scaled value is about 48.8 px, and 48.8 is returned.
     */
    private double getActualDisplayFontSize(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 8240, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return ((Double) proxy.result).doubleValue();
        }
        int pixelFromDip = DeviceUtil.getPixelFromDip((float) ((i * 1.0d) / 2.0d));
        double screenWidth = (((DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(24.0f)) * 1.0d) / 702.0d) * i;
        if (screenWidth > pixelFromDip) {
            return pixelFromDip;
        }
        return screenWidth;
    }

    /**
     * Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel value computed above. Null views
     * and sizes of 0 or less are ignored, and any exception is printed and swallowed.
     */
    private void setTextByLimitFontSize(TextView textView, int i) {
        if (PatchProxy.proxy(new Object[]{textView, new Integer(i)}, this, changeQuickRedirect, false, 8241, new Class[]{TextView.class, Integer.TYPE}).isSupported || textView == null || i <= 0) {
            return;
        }
        try {
            textView.setTextSize(0, (float) getActualDisplayFontSize(i));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void setEnableInnerSubTitle(boolean z) {
        this.enableInnerSubTitle = z;
    }

    /**
     * A null listener turns off notifications; updateItemStatus checks for null before each call.
     */
    public void setOnPlantTabV2ItemSelectedListener(OnPlantTabV2ItemSelectedListener onPlantTabV2ItemSelectedListener) {
        this.onPlantTabV2ItemSelectedListener = onPlantTabV2ItemSelectedListener;
    }

    /**
     * Anchors the underline under the selected sub title: gravity 3 (LEFT) for the left one and 5
     * (RIGHT) for the right one, with its width set to the measured title text. The width is saved
     * for the next slide, and the translation is cleared so that layout alone decides the
     * position.
     */
    private void setSelectAnimationView(int i, int i2) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 8226, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.selectAnimationLeftTitleUnderLine.getLayoutParams();
        if (i2 < 1) {
            layoutParams.gravity = 3;
            layoutParams.width = (int) limitTabTagViewMaxSize(this.selectAnimationLeftTitle, this.tabItemsList.get(i).getSubTab1().title);
        } else {
            layoutParams.gravity = 5;
            layoutParams.width = (int) limitTabTagViewMaxSize(this.selectAnimationRightTitle, this.tabItemsList.get(i).getSubTab2().title);
        }
        this.lastSelectedTitleWidth = layoutParams.width;
        this.selectAnimationLeftTitleUnderLine.setTranslationX(0.0f);
        this.selectAnimationLeftTitleUnderLine.setLayoutParams(layoutParams);
    }

    public CtripPlantTabViewV2(Context context) {
        this(context, null);
    }

    /**
     * Sets only the holder tag's left margin, in pixels, within its FrameLayout parent.
     */
    private void formatFirstTabTagView(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 8243, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.firstTagViewHold.getLayoutParams();
        layoutParams.leftMargin = i;
        this.firstTagViewHold.setLayoutParams(layoutParams);
    }

    /**
     * The showIcon attribute defaults to true. When it is false, the text-only sizes are set
     * before init() scales them, and setUpChildView runs last because it needs both the scaled
     * widths and the chosen layout.
     */
    public CtripPlantTabViewV2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.showIcon = context.obtainStyledAttributes(attributeSet, R.styleable.CtripPlantTabViewV2).getBoolean(R.styleable.CtripPlantTabViewV2_showIcon, true);
        if (!this.showIcon) {
            this.topTabTitleWidth = 136;
            this.animaTitleWidth = 334;
            this.innerTabMargin = 145;
            this.innerTabMaxWidth = 426;
            this.itemTitleFontSize = 30;
        }
        init();
        setUpChildView(context);
    }
}
