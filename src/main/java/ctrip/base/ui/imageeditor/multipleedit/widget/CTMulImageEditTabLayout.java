/*
 * A horizontally scrolling bottom tab bar for the multi-image editor. setTabItems clears the bar,
 * sizes the inner LinearLayout container by the number of models, works out one shared tab width,
 * then builds one CTMulImageEditTabItemView per model in list order. getAllTabView,
 * getTabItemViewByMode, setEnableState and getAllTabMeta each walk the container's children and
 * skip anything that is not a tab item. Showing or dismissing the sticker tab's "new" flag goes
 * through the lookup by mode.
 */
package ctrip.base.ui.imageeditor.multipleedit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImagesEditTabMeta;
import ctrip.base.ui.imageeditor.multipleedit.model.ViewPoint;
import ctrip.base.ui.imageeditor.multipleedit.model.ViewSize;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class CTMulImageEditTabLayout extends HorizontalScrollView {

    /**
     * Holds the tab item views. It is set in initView, which the constructor runs, and every other
     * method relies on it.
     */
    private LinearLayout mContainerLl;
    public static ChangeQuickRedirect changeQuickRedirect;

    public CTMulImageEditTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Appends at the end, so the container keeps the same order as the model list.
     */
    private void addTabItem(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 34052, new Class[]{View.class}).isSupported) {
            return;
        }
        mContainerLl.addView(view);
    }


    /**
     * The screen width minus 10dp on each side; e.g. a 1080px screen at density 3 gives 1080 − 60
     * = 1020px.
     */
    private static int getContentWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34051, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            int width = DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(10 * 2);
            return width;
        }
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 34049, new Class[]{Context.class}).isSupported) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.common_multiple_images_edit_bottom_tab_layout, this, true);
        mContainerLl = (LinearLayout) view.findViewById(R.id.mul_image_edit_tab_container_ll);
        // No over-scroll glow and no scroll bar are drawn.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34053, new Class[0]).isSupported) {
            return;
        }
        // The scroll position is reset first, so a new set of tabs starts at the left edge.
        scrollTo(0, 0);
        mContainerLl.removeAllViews();
    }

    public void dismissStickerModeNewFlag() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34057, new Class[0]).isSupported) {
            return;
        }
        // Does nothing when no tab has the sticker mode.
        CTMulImageEditTabItemView itemView = getTabItemViewByMode(CTMulImageEditMode.STICKER);
        if (itemView != null) {
            itemView.setNewFlagViewShow(false);
        }
    }

    /**
     * Reports, for each tab in container order, its mode with the window position and size of its
     * content view; before layout these come back as zeros.
     */
    public List<CTImagesEditTabMeta> getAllTabMeta() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34059, new Class[0]);
        if (result.isSupported) {
            return (List<CTImagesEditTabMeta>) result.result;
        }
        List<CTMulImageEditTabItemView> tabItemViews = getAllTabView();
        List<CTImagesEditTabMeta> tabMetas = new ArrayList<>();
        for (CTMulImageEditTabItemView tabItemView : tabItemViews) {
            View tabContentView = tabItemView.getTabContentView();
            int[] location = new int[2];
            tabContentView.getLocationInWindow(location);
            ViewPoint viewPoint = new ViewPoint(location[0], location[1]);
            ViewSize viewSize = new ViewSize(tabContentView.getWidth(), tabContentView.getHeight());
            tabMetas.add(new CTImagesEditTabMeta(tabItemView.getMode(), viewPoint, viewSize));
        }
        return tabMetas;
    }

    public List<CTMulImageEditTabItemView> getAllTabView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34058, new Class[0]);
        if (result.isSupported) {
            return (List<CTMulImageEditTabItemView>) result.result;
        }
        List<CTMulImageEditTabItemView> itemViews = new ArrayList<>();
        for (int i = 0; i < mContainerLl.getChildCount(); i++) {
            View view = mContainerLl.getChildAt(i);
            if (view instanceof CTMulImageEditTabItemView) {
                itemViews.add((CTMulImageEditTabItemView) view);
            }
        }
        return itemViews;
    }

    /**
     * Compares modes by identity and returns the first matching tab, or null when none matches;
     * later tabs with the same mode are never returned.
     */
    public CTMulImageEditTabItemView getTabItemViewByMode(CTMulImageEditMode mode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mode}, this, changeQuickRedirect, false, 34055, new Class[]{CTMulImageEditMode.class});
        if (result.isSupported) {
            return (CTMulImageEditTabItemView) result.result;
        }
        for (int i = 0; i < mContainerLl.getChildCount(); i++) {
            View view = mContainerLl.getChildAt(i);
            if (view instanceof CTMulImageEditTabItemView) {
                CTMulImageEditTabItemView tabItemView = (CTMulImageEditTabItemView) view;
                if (mode == tabItemView.getMode()) {
                    return tabItemView;
                }
            }
        }
        return null;
    }

    public void setEnableState(boolean canClick) {
        if (PatchProxy.proxy(new Object[]{new Byte(canClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 34054, new Class[]{boolean.class}).isSupported) {
            return;
        }
        for (int i = 0; i < mContainerLl.getChildCount(); i++) {
            View view = mContainerLl.getChildAt(i);
            if (view instanceof CTMulImageEditTabItemView) {
                ((CTMulImageEditTabItemView) view).setEnableState(canClick);
            }
        }
    }

    /**
     * The list must be non-null; an empty list just leaves the bar cleared.
     */
    public void setTabItems(List<Model> models) {
        if (PatchProxy.proxy(new Object[]{models}, this, changeQuickRedirect, false, 34050, new Class[]{List.class}).isSupported) {
            return;
        }
        clear();
        int modelCount = models.size();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContainerLl.getLayoutParams();
        // With five tabs or fewer, the container is exactly screen-wide and centred, so the row
        // fits without scrolling; with more, it wraps its content and can grow past the screen to
        // scroll.
        if (modelCount <= 5) {
            lp.width = DeviceUtil.getScreenWidth();
            lp.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            lp.width = LayoutParams.WRAP_CONTENT;
        }
        mContainerLl.setLayoutParams(lp);
        int itemWidth;
        // On a 1020px content width at density 3: two tabs get 360px, three get min(345, 340) =
        // 340, four get 255, five get 204, and six or more get 1020 / 5.5 ≈ 185, so about five and
        // a half tabs fit on screen. A single tab also falls through to the last branch.
        if (modelCount == 2) {
            itemWidth = DeviceUtil.getPixelFromDip(60 * 2);
        } else if (modelCount == 3) {
            itemWidth = Math.min(DeviceUtil.getPixelFromDip(57.5f * 2), getContentWidth() / 3);
        } else if (modelCount == 4) {
            // Shifting right by two is integer division by 4 for this non-negative width.
            itemWidth = getContentWidth() >> 2;
        } else if (modelCount == 5) {
            itemWidth = getContentWidth() / 5;
        } else {
            itemWidth = (int) (getContentWidth() / 5.5f);
        }
        for (int i = 0; i < modelCount; i++) {
            CTMulImageEditTabItemView tabItemView = new CTMulImageEditTabItemView(getContext());
            Model model = models.get(i);
            tabItemView.setView(model);
            // Each tab takes the shared width and the container's full height.
            FrameLayout.LayoutParams tabLp = new FrameLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
            tabItemView.setLayoutParams(tabLp);
            // The model's listener, which may be null, handles clicks on the whole tab.
            tabItemView.setOnClickListener(model.onClickListener);
            addTabItem(tabItemView);
        }
    }

    public void showStickerModeNewFlag() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34056, new Class[0]).isSupported) {
            return;
        }
        CTMulImageEditTabItemView itemView = getTabItemViewByMode(CTMulImageEditMode.STICKER);
        if (itemView != null) {
            itemView.setNewFlagViewShow(true);
        }
    }

    /**
     * A plain holder that is read once when the tabs are built, so changing a model afterwards
     * does not update a tab that already exists.
     */
    public static class Model {
        public CTMulImageEditMode mode;
        public String tabIconUrl;
        public OnClickListener onClickListener;

        public Model(CTMulImageEditMode mode, String tabIconUrl, OnClickListener onClickListener) {
            this.mode = mode;
            this.tabIconUrl = tabIconUrl;
            this.onClickListener = onClickListener;
        }
    }
}
