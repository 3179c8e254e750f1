/*
 * A horizontally scrolling row of bottom tabs for the video editor. setTabItems clears the row,
 * picks a shared item width from the item count through getTabItemWidth, sizes the inner
 * LinearLayout, and adds one CTMultipleVideoEditorBottomTabItem per model, each wired to report
 * its model to the listener. refreshWidth later recomputes that width from the tab items actually
 * present. setEnableState acts only on children that are CTImageEditTabItemView. Every method
 * works through the container found once in initView.
 */
package ctrip.base.ui.videoeditorv2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorTabModel;
import ctrip.business.pic.edit.widget.CTImageEditTabItemView;
import ctrip.foundation.util.DeviceUtil;

import java.util.List;

public class CTMultipleVideoEditorBottomTabView extends HorizontalScrollView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Inner row that holds the tab views. It is set in initView and used by every other method, so
     * none of them work before construction finishes.
     */
    private LinearLayout mContainerLl;

    public interface OnTabSelectedListener {
        void onBottomTabSelected(CTMultipleVideoEditorTabModel cTMultipleVideoEditorTabModel);
    }

    public CTMultipleVideoEditorBottomTabView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CTMultipleVideoEditorBottomTabView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void addTabItem(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 35657, new Class[]{View.class}).isSupported) {
            return;
        }
        this.mContainerLl.addView(view);
    }

    /**
     * Based on the full screen width, not this view's measured width, so widths are right only
     * when the bar spans the screen.
     */
    private int getContentWidth() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35656, new Class[0]);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : DeviceUtil.getScreenWidth();
    }

    /**
     * Two items get a fixed 120dp. Three get min(115dp, screen/3). Four get screen>>2 and five get
     * screen/5. Any other count, including 0, 1 and more than 5, gets screen/5.5. On a 1080px
     * screen at density 3: three items get min(345, 360) = 345. Six items get (int)(1080/5.5) =
     * 196 each, 1176px in all, so the row scrolls with part of a tab showing at the edge.
     */
    private int getTabItemWidth(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 35658, new Class[]{Integer.TYPE});
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : i == 2 ? DeviceUtil.getPixelFromDip(120.0f) : i == 3 ? Math.min(DeviceUtil.getPixelFromDip(115.0f), getContentWidth() / 3) : i == 4 ? getContentWidth() >> 2 : i == 5 ? getContentWidth() / 5 : (int) (getContentWidth() / 5.5f);
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35654, new Class[0]).isSupported) {
            return;
        }
        this.mContainerLl = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_bottom_tab_layout, this, true).findViewById(R.id.video_content_editor_tab_container_ll);
        // Turns off the overscroll glow and the scrollbar, so scrolling shows only the tabs
        // themselves.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35659, new Class[0]).isSupported) {
            return;
        }
        // Scrolls back to the start, so a fresh set of tabs never opens scrolled partway.
        scrollTo(0, 0);
        this.mContainerLl.removeAllViews();
    }

    public void refreshWidth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35660, new Class[0]).isSupported) {
            return;
        }
        // Counts only CTMultipleVideoEditorBottomTabItem children, so other views in the container
        // neither affect the width nor get resized.
        int i = 0;
        for (int i2 = 0; i2 < this.mContainerLl.getChildCount(); i2++) {
            if (this.mContainerLl.getChildAt(i2) instanceof CTMultipleVideoEditorBottomTabItem) {
                i++;
            }
        }
        int tabItemWidth = getTabItemWidth(i);
        for (int i3 = 0; i3 < this.mContainerLl.getChildCount(); i3++) {
            View childAt = this.mContainerLl.getChildAt(i3);
            if (childAt instanceof CTMultipleVideoEditorBottomTabItem) {
                // The new LinearLayout params fill the height and drop any gravity set earlier by
                // setTabItems.
                childAt.setLayoutParams(new LinearLayout.LayoutParams(tabItemWidth, -1));
            }
        }
    }

    public void setEnableState(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 35661, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        for (int i = 0; i < this.mContainerLl.getChildCount(); i++) {
            View childAt = this.mContainerLl.getChildAt(i);
            if (childAt instanceof CTImageEditTabItemView) {
                ((CTImageEditTabItemView) childAt).setEnableState(z);
            }
        }
    }

    /**
     * The list must be non-null. An empty list leaves an empty full-width row. The listener is
     * captured as is and called without a null check on each tap, so it must be non-null if tabs
     * can be clicked.
     */
    public void setTabItems(List<CTMultipleVideoEditorTabModel> list, final OnTabSelectedListener onTabSelectedListener) {
        if (PatchProxy.proxy(new Object[]{list, onTabSelectedListener}, this, changeQuickRedirect, false, 35655, new Class[]{List.class, OnTabSelectedListener.class}).isSupported) {
            return;
        }
        clear();
        int size = list.size();
        int tabItemWidth = getTabItemWidth(size);
        // The cast requires the container's layout params to be FrameLayout.LayoutParams, which is
        // what a HorizontalScrollView child carries.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mContainerLl.getLayoutParams();
        // Up to five tabs fill the width (-1, MATCH_PARENT) and are centered horizontally (gravity
        // 1). More tabs use WRAP_CONTENT (-2), so the row can grow past the screen and scroll.
        if (size <= 5) {
            layoutParams.width = -1;
            layoutParams.gravity = 1;
        } else {
            layoutParams.width = -2;
        }
        this.mContainerLl.setLayoutParams(layoutParams);
        for (int i = 0; i < size; i++) {
            CTMultipleVideoEditorBottomTabItem cTMultipleVideoEditorBottomTabItem = new CTMultipleVideoEditorBottomTabItem(getContext());
            final CTMultipleVideoEditorTabModel cTMultipleVideoEditorTabModel = list.get(i);
            cTMultipleVideoEditorBottomTabItem.setView(cTMultipleVideoEditorTabModel);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(tabItemWidth, -1);
            // Gravity 16 is CENTER_VERTICAL.
            layoutParams2.gravity = 16;
            cTMultipleVideoEditorBottomTabItem.setLayoutParams(layoutParams2);
            // Each listener closes over its own model, so a tap reports the model at that item's
            // position in the list.
            cTMultipleVideoEditorBottomTabItem.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 35662, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    onTabSelectedListener.onBottomTabSelected(cTMultipleVideoEditorTabModel);
                }
            });
            addTabItem(cTMultipleVideoEditorBottomTabItem);
        }
    }
}
