/*
 * Horizontally scrolling tab strip driven by a ViewPager. refreshTab fills a LinearLayout with one
 * TextView per title, each sized to a fraction of the screen width, and initViewpager registers
 * this view as the pager's page-change listener. Scroll callbacks store the current position and
 * fraction in currIndex and offSet, and onDraw uses them to draw an underline that slides between
 * the current tab and the next. onPageSelected makes the selected title bold, and when scrolling
 * goes idle the strip scrolls to keep a middle tab in view. initViewpager must run before any tab
 * is tapped, since the click handlers call viewPager.setCurrentItem.
 */
package ctrip.base.ui.gallery.gallerylist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SlideTabView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    private LinearLayout linearLayout;
    /**
     * Tab TextViews in the same order as the LinearLayout's children, so refresh and onDraw can
     * index both by tab position.
     */
    private List<TextView> textViews;
    private List<String> list;
    /**
     * Page the pager reports at the left of the current scroll, set in onPageScrolled; onDraw
     * anchors the underline to this child.
     */
    private int currIndex = 0;
    /**
     * Fraction from 0 to 1 of the way from currIndex toward the next page.
     */
    private float offSet;
    private Paint paint;
    private ViewPager viewPager;
    /**
     * Last position from onPageSelected; scrollToChild compares it with the target position to
     * choose its anchor.
     */
    private int lastIndex = 0;
    private int background;
    /**
     * Kept as a float so the screen width divided by it keeps its fraction until the cast to int.
     */
    private float maxCount = 4; //一屏最多显示4个item
    private boolean isShowNum = false; //是否在标题下方显示数字,默认不显示

    public SlideTabView(Context context) {
        this(context, null);
    }

    public SlideTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if(PatchProxy.proxy(new Object[0],this, changeQuickRedirect, false, 32650, new Class[0]).isSupported) return;
        initParams();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        textViews = new ArrayList<>();
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        // Applies the color initParams just set; setBackground only stores a new value and does
        // not apply it here again.
        setBackgroundColor(background);
        addView(linearLayout);

    }

    //计算屏幕可牵动的tab数量，一屏超过4个可牵动，不足4个可平分
    private void initMaxCount(List<String> list) {
        if(PatchProxy.proxy(new Object[]{list},this, changeQuickRedirect, false, 32654, new Class[]{List.class}).isSupported) return;
        if (list == null) {
            return;
        }
        // Example: 3 titles give maxCount 3, so each tab is a third of the screen; 7 titles give
        // 4, so four fit on screen and the rest scroll. An empty list also uses 4.
        if (list.size() > 0 && list.size() <= 4) {
            maxCount = list.size();
        } else {
            maxCount = 4;
        }

    }

    private void initParams() {
        if(PatchProxy.proxy(new Object[0],this, changeQuickRedirect, false, 32651, new Class[0]).isSupported) return;
        maxCount = 4;
        offLineColor = Color.parseColor("#0086F6");
        background = Color.WHITE;
    }

    public void initViewpager(ViewPager viewPager) {
        if(PatchProxy.proxy(new Object[]{viewPager},this, changeQuickRedirect, false, 32652, new Class[]{ViewPager.class}).isSupported) return;
        this.viewPager = viewPager;
        setListener();
    }

    /**
     * @param countList 对应tab标题中的数据
     */
    public void refreshTab(List<String> list, List<Integer> countList) {
        // Clearing textViews and the layout first means every call rebuilds all tabs instead of
        // appending; list must be non-null because addTab loops over it.
        if(PatchProxy.proxy(new Object[]{list,countList},this, changeQuickRedirect, false, 32653, new Class[]{List.class,List.class}).isSupported) return;
        initMaxCount(list);
        textViews.clear();
        linearLayout.removeAllViews();
        addTab(list, countList);
    }

    private void addTab(List<String> list, List<Integer> countList) {
        if(PatchProxy.proxy(new Object[]{list,countList},this, changeQuickRedirect, false, 32656, new Class[]{List.class,List.class}).isSupported) return;
        for (int i = 0; i < list.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final TextView textView = new TextView(getContext());
            // Only the first tab starts bold, matching pager position 0; refresh moves the bold
            // style later.
            if (i == 0) {
                setTextBold(textView);
            } else {
                clearTextBold(textView);
            }

            // The 20 margins are raw pixels, not dp.
            params.setMargins(0, 20, 0, 20);
            // Example: a 1080 px screen with maxCount 3 makes each tab 360 px wide; with maxCount
            // 4 it is 270 px.
            params.width = (int) (getWth() / maxCount);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(1, 15.0F);
            textView.setMaxEms(4);
            textView.setMaxLines(1);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            String tabTitle = list.get(i);
            // Titles longer than four characters are cut to their first four before any count is
            // appended, in addition to the four-em limit and end ellipsis.
            if (tabTitle != null && tabTitle.length() > 4) {
                tabTitle = tabTitle.substring(0, 4);
            }
            // A count goes on a second line only when isShowNum is set and countList has an entry
            // at this index; the line spacing and two-line limit make room for it.
            if (isShowNum && countList != null && i < countList.size()) {
                tabTitle += ("\n" + String.valueOf(countList.get(i)));
                textView.setLineSpacing(DeviceUtil.getPixelFromDip(3.0F), 1);
                textView.setMaxLines(2);
            }
            textView.setText(tabTitle);

            final int finalI = i;
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(PatchProxy.proxy(new Object[]{v},this, changeQuickRedirect, false, 32669, new Class[]{View.class}).isSupported) return;
                    // Tapping the tab already current does nothing; otherwise the bold style moves
                    // at once and the pager is told to switch, which then fires this view's page
                    // callbacks.
                    if (currIndex != finalI) {
                        refresh(finalI);
                        viewPager.setCurrentItem(finalI);
                    }
                }
            });
            textViews.add(textView);
            linearLayout.addView(textView);
        }
        invalidate();
    }

    private void refresh(int index) {
        if(PatchProxy.proxy(new Object[]{index},this, changeQuickRedirect, false, 32657, new Class[]{int.class}).isSupported) return;
        // Exactly one tab ends bold when index is in range; an index outside the list clears all
        // of them.
        for (int i = 0; i < textViews.size(); i++) {
            if (i == index) {
                setTextBold(textViews.get(i));
            } else {
                clearTextBold(textViews.get(i));
            }
        }
    }

    private int getWth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this, changeQuickRedirect, false, 32663, new Class[0]);
        if(result.isSupported) return (Integer) result.result;
        // Tab widths come from the device screen width, not from this view's measured width.
        return  DeviceUtil.getScreenWidth();
    }

    private void scrollToChild(int position, int offset) {
        if(PatchProxy.proxy(new Object[] { new Integer(position), new Integer(offset), }, this, changeQuickRedirect, false, 32659, new Class[] { Integer.TYPE, Integer.TYPE, }).isSupported) return;
        if (linearLayout == null || linearLayout.getChildCount() <= 0) {
            return;
        }

        int newScrollX = 0;
        // Moving left (lastIndex above position) anchors on the target child's left edge minus its
        // width; otherwise lastIndex's child is the anchor. Example with 270 px tabs and lastIndex
        // equal to position 2: 540 minus 270 gives scroll x 270, leaving one tab visible to the
        // left.
        if (lastIndex > position) {
            newScrollX = linearLayout.getChildAt(position).getLeft() - linearLayout.getChildAt(position).getWidth();
        } else {
            newScrollX = linearLayout.getChildAt(lastIndex).getLeft() - linearLayout.getChildAt(position).getWidth();
        }
        LogUtil.e("TAG","newScrollX:"+newScrollX);
        smoothScrollTo(newScrollX, 0);
    }

    public void setBackground(int background) {
        this.background = background;
    }

    /**
     * Underline color, assigned in initParams during init.
     */
    private int offLineColor;

    @Override
    public void onDraw(Canvas canvas) {
        if(PatchProxy.proxy(new Object[]{canvas},this, changeQuickRedirect, false, 32658, new Class[]{Canvas.class}).isSupported) return;
        super.onDraw(canvas);
        int height = getHeight();
        //画底部横线
        paint.setColor(offLineColor);
        float left = 0;
        float right = 0;
        // getChildAt returns null for an index with no child, so with no tabs left and right stay
        // 0 and the bar has no width.
        View currentChild = linearLayout.getChildAt(currIndex);
        if (currentChild != null) {
            left = currentChild.getLeft();
            right = currentChild.getRight();
        }
        // Linear blend between the two tabs: with the current tab spanning 0 to 270, the next 270
        // to 540 and offSet 0.25, the underline spans 67.5 to 337.5.
        if (offSet > 0) {//滑动过程中要计算滑动的偏移量，范围0到1
            View nextChild = linearLayout.getChildAt(currIndex + 1);
            float nextChildLeft = nextChild.getLeft();
            float nextChildRight = nextChild.getRight();
            left = offSet * nextChildLeft + left * (1 - offSet);
            right = offSet * nextChildRight + right * (1 - offSet);
        }

        // The bar fills the bottom 5 px of this view, measured in pixels.
        canvas.drawRect(left, height - 5, right, height, paint);
    }

    /**
     * Bold is imitated by also stroking the glyph outlines 1.5 px wide instead of changing the
     * typeface.
     */
    public static void setTextBold(TextView textView) {
        if(PatchProxy.proxy(new Object[]{textView},null, changeQuickRedirect, true, 32664, new Class[]{TextView.class}).isSupported) return;
        if (textView != null && textView.getPaint() != null) {
            textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            textView.getPaint().setStrokeWidth(1.5f);
        }
    }

    public static void clearTextBold(TextView textView) {
        if(PatchProxy.proxy(new Object[]{textView},null, changeQuickRedirect, true, 32665, new Class[]{TextView.class}).isSupported) return;
        if (textView != null && textView.getPaint() != null) {
            // Keeps the same paint style as setTextBold and resets only the stroke width it set.
            textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            textView.getPaint().setStrokeWidth(0f);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(PatchProxy.proxy(new Object[]{state},this, changeQuickRedirect, false, 32662, new Class[]{int.class}).isSupported) return;
        // The strip scrolls only once the pager is idle, and only for tabs other than the first
        // and last, which are left where they are.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            LogUtil.e("TAG", "currIndex:"+currIndex);
            if (currIndex != textViews.size() - 1 && currIndex != 0) {
                scrollToChild(currIndex, 0);
            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(PatchProxy.proxy(new Object[] { new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels), }, this, changeQuickRedirect, false, 32660, new Class[] { Integer.TYPE, Float.TYPE, Integer.TYPE, }).isSupported) return;
        // position is the page at the left of the visible scroll, so while swiping back from page
        // 3 to 2 it already reads 2, with offSet falling from 1 toward 0; onDraw blends from tab 2
        // toward tab 3.
        this.currIndex = position;
        this.offSet = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if(PatchProxy.proxy(new Object[]{position},this, changeQuickRedirect, false, 32661, new Class[]{int.class}).isSupported) return;
        // lastIndex is set before any idle scroll, so the following scrollToChild for this same
        // position takes its second branch.
        lastIndex = position;
        refresh(position);
    }

    private void setListener() {
        if(PatchProxy.proxy(new Object[0],this, changeQuickRedirect, false, 32655, new Class[0]).isSupported) return;
        // setOnPageChangeListener keeps one listener, so this replaces any other listener set on
        // the pager the same way.
        viewPager.setOnPageChangeListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if(PatchProxy.proxy(new Object[0],this, changeQuickRedirect, false, 32668, new Class[0]).isSupported) return;
                // Removed on the first callback so the initial scroll runs once, after layout has
                // given the children their positions; before layout, getLeft and getWidth return
                // 0.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Starts the underline and scroll from whatever page the pager already shows.
                currIndex = viewPager.getCurrentItem();
                scrollToChild(currIndex, 0);
            }

        });
    }

}
