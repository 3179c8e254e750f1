/*
 * Hosts a ViewPager of image pages and a SlideTabLayout strip, both found in the layout that
 * initView inflates, so they exist before any other method runs. setData builds a
 * GalleryV2ViewPagerAdapter from the tabs, photo-wall map, set info and item callback, then links
 * the two views both ways: a page change selects the tab with the same firstTabName and logs it,
 * and a tab tap scrolls the pager to that index. The tab strip is shown only when there are two or
 * more tabs and is hidden otherwise. Logging through GalleryV2LogUtil happens only when this
 * view's context is a GalleryV2Activity.
 */
package ctrip.base.ui.gallery.gallerylist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.gallery.gallerylist.GalleryV2Activity;
import ctrip.base.ui.gallery.gallerylist.GalleryV2LogUtil;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2SetInfo;
import ctrip.base.ui.gallery.gallerylist.model.ImageFirstTagModel;
import ctrip.base.ui.gallery.gallerylist.view.slidetab.SlideTabItemModel;
import ctrip.base.ui.gallery.gallerylist.view.slidetab.SlideTabLayout;
import ctrip.base.ui.gallery.gallerylist.view.viewpagerItem.GalleryV2ViewPagerAdapter;

import java.util.List;
import java.util.Map;

public class GalleryV2SlideImagesAreaView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ViewPager viewPager;
    private SlideTabLayout slideTabView;
    private GalleryV2ViewPagerAdapter adapter;

    public GalleryV2SlideImagesAreaView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GalleryV2SlideImagesAreaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GalleryV2SlideImagesAreaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // PatchProxy.proxy gets a chance to take over the call; when its result reports
        // isSupported the body is skipped, and the child views stay unset.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32641, new Class[0]).isSupported) {
            return;
        }
        // attachToRoot true puts the inflated layout inside this FrameLayout and returns this
        // view, so the lookups below search this view's own subtree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_galleryv2_slideimages_area_view, this,
                true);
        viewPager = view.findViewById(R.id.galleryv2_image_viewPager);
        slideTabView = view.findViewById(R.id.galleryv2_image_slideTabView);
    }

    /**
     * Takes no Configuration argument, so it is not the View callback; the owner has to call it so
     * the tab strip can recompute its tab widths.
     */
    public void onConfigurationChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32643, new Class[0]).isSupported) {
            return;
        }
        slideTabView.refeshTabWidth();
    }

    public void setData(List<SlideTabItemModel> tabs, Map<String, ImageFirstTagModel> photoWallMap,
                        GalleryV2SetInfo setInfo, GalleryV2Activity.ImageItemCallBack imageItemCallBack) {
        if (PatchProxy.proxy(new Object[]{tabs, photoWallMap, setInfo, imageItemCallBack}, this,
                changeQuickRedirect, false, 32642, new Class[]{List.class, Map.class, GalleryV2SetInfo.class,
                        GalleryV2Activity.ImageItemCallBack.class}).isSupported) {
            return;
        }
        // Each call builds a fresh adapter and replaces any earlier one, so calling setData again
        // rebuilds all pages.
        adapter = new GalleryV2ViewPagerAdapter(tabs, photoWallMap, setInfo, imageItemCallBack);
        viewPager.setAdapter(adapter);
        // setOnPageChangeListener keeps a single listener, so a second setData call replaces this
        // one rather than adding another.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 32647,
                        new Class[]{int.class}).isSupported) {
                    return;
                }
                // The page position indexes straight into tabs, so pages and tabs must share one
                // order; selecting page 2 selects the tab named tabs.get(2).firstTabName.
                String firstTabName = tabs.get(position).firstTabName;
                slideTabView.updateSelectTab(firstTabName);
                logSelectedTab(firstTabName);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // With zero or one tab there is nothing to switch between, so the strip is hidden; with
        // two or more, the first tab starts selected to match the pager's initial page 0.
        if (tabs != null && tabs.size() > 1) {
            slideTabView.setTabItems(tabs, tabs.get(0).firstTabName);
            logShowTab(tabs);
            slideTabView.setSlideTabClickListener(new SlideTabLayout.SlideTabClickListener() {
                @Override
                public void onSelected(int index) {
                    if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 32648,
                            new Class[]{int.class}).isSupported) {
                        return;
                    }
                    // Smooth scroll; the resulting onPageSelected then updates the strip and logs,
                    // so a tap and a swipe take the same path.
                    viewPager.setCurrentItem(index, true);
                }
            });
        } else {
            slideTabView.setVisibility(GONE);
        }
    }

    private void logSelectedTab(String firstTabName) {
        if (PatchProxy.proxy(new Object[]{firstTabName}, this, changeQuickRedirect, false, 32644,
                new Class[]{String.class}).isSupported) {
            return;
        }
        // The instanceof check means no log is sent when the view is hosted by any other context,
        // including a wrapper around the activity.
        if (getContext() instanceof GalleryV2Activity) {
            GalleryV2LogUtil.tabClickLog(((GalleryV2Activity)getContext()).getLogBaseMap(), "first",
                    firstTabName);
        }
    }

    private void logShowTab(List<SlideTabItemModel> imageFirstTagList) {
        if (PatchProxy.proxy(new Object[]{imageFirstTagList}, this, changeQuickRedirect, false, 32645,
                new Class[]{List.class}).isSupported) {
            return;
        }
        // Same host check as logSelectedTab, plus a null list skips the show log.
        if (getContext() instanceof GalleryV2Activity && imageFirstTagList != null) {
            GalleryV2LogUtil.firstTabListShowLog(((GalleryV2Activity)getContext()).getLogBaseMap(), imageFirstTagList);
        }
    }
}
