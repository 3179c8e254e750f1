/*
 * Horizontally scrolling bottom tab bar for the image editor. setTabItems clears the bar and fills
 * an inner LinearLayout with one CTImageEditTabItemView per Model, binding its mode and click
 * listener. The container's width and each tab's width depend on the tab count: with five or fewer
 * tabs the container spans the screen, and with more it wraps its content so the row can scroll.
 * setEnableState dims or restores every tab in the container. clear resets the scroll offset and
 * removes all tabs.
 */
package ctrip.business.pic.edit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.business.pic.edit.CTImageEditMode;
import ctrip.foundation.util.DeviceUtil;

import java.util.List;

public class CTImageEditTabLayout extends HorizontalScrollView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Inner row that holds the tab views; every add and remove goes through it.
     */
    private LinearLayout mContainerLl;

    public CTImageEditTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void addTabItem(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 40646, new Class[]{View.class}).isSupported) {
            return;
        }
        mContainerLl.addView(view);
    }

    /**
     * Usable width is the screen width minus 20dp. For example, a 1080px screen at density 3 gives
     * 1080 − 60 = 1020px.
     */
    private static int getContentWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 40645, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(20.0F);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 40643, new Class[]{Context.class}).isSupported) {
            return;
        }
        View root = LayoutInflater.from(context).inflate(R.layout.common_image_edit_bottom_tab_layout, this, true);
        mContainerLl = root.findViewById(R.id.image_edit_tab_container_ll);

        // No edge glow and no scrollbar are drawn when the row scrolls.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40647, new Class[0]).isSupported) {
            return;
        }
        // The scroll offset is reset before the tabs are removed, so the next list starts at the
        // left edge.
        scrollTo(0, 0);
        mContainerLl.removeAllViews();
    }

    public void setEnableState(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 40648, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // 标签项都在容器中
        for (int i = 0; i < mContainerLl.getChildCount(); i++) {
            final View childAt = mContainerLl.getChildAt(i);
            // The instanceof check skips any child of the container that is not a tab cell.
            if (childAt instanceof CTImageEditTabItemView) {
                ((CTImageEditTabItemView) childAt).setEnableState(enable);
            }
        }
    }

    public void setTabItems(List<Model> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 40644, new Class[]{List.class}).isSupported) {
            return;
        }
        // Each call replaces the tabs rather than appending to them; list must be non-null.
        clear();

        int total = list.size();
        // The cast assumes the container's parent in the inflated layout is a FrameLayout.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContainerLl.getLayoutParams();
        // Up to five tabs get a screen-wide, horizontally centred container. With more, the
        // container wraps its content and grows past the screen, which lets the scroll view
        // scroll.
        if (total <= 5) {
            // 按屏幕宽度居中显示
            layoutParams.width = DeviceUtil.getScreenWidth();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mContainerLl.setLayoutParams(layoutParams);
        final int itemWidth;
        // Worked example with a content width of 1020px at density 3. Two tabs take a fixed 120dp,
        // which is 360px. Three take min(345, 340) = 340px. Four take 1020 >> 2 = 255px. Five take
        // 204px. A single tab or six and more take (int)(1020 / 5.5) = 185px.
        if (total == 2) {
            itemWidth = DeviceUtil.getPixelFromDip(120.0F);
        } else if (total == 3) {
            itemWidth = Math.min(DeviceUtil.getPixelFromDip(115.0F), getContentWidth() / 3);
        } else if (total == 4) {
            itemWidth = getContentWidth() >> 2;
        } else if (total == 5) {
            itemWidth = getContentWidth() / 5;
        } else {
            itemWidth = (int) (getContentWidth() / 5.5F);
        }
        for (int i = 0; i < total; i++) {
            final CTImageEditTabItemView view = new CTImageEditTabItemView(getContext());
            view.setView(list.get(i).mode);
            // Every tab gets the same width and fills the bar's height.
            view.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(list.get(i).onClickListener);
            addTabItem(view);
        }
    }

    /**
     * Pairs the mode a tab shows with the listener its click runs. setTabItems reads both fields
     * once while building, so later changes to a Model do not reach tabs that already exist.
     */
    public static class Model {
        public CTImageEditMode mode;
        public View.OnClickListener onClickListener;

        public Model(CTImageEditMode mode, View.OnClickListener onClickListener) {
            this.mode = mode;
            this.onClickListener = onClickListener;
        }
    }
}
