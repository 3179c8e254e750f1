/*
 * Supplies a ViewPager with one page per slide-tab title. Each page is a
 * GalleryV2ViewPagerItemView filled with the ImageFirstTagModel that the data map holds under that
 * tab's firstTabName. Pages are built lazily in instantiateItem and kept in a cache keyed by
 * position. Swiping back to a page therefore reuses its view and loaded data instead of rebuilding
 * it. destroyItem only detaches the view from the container, and clearCache drops the stored views
 * so that later instantiations create fresh ones.
 */
package ctrip.base.ui.gallery.gallerylist.view.viewpagerItem;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.gallery.gallerylist.GalleryV2Activity;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2SetInfo;
import ctrip.base.ui.gallery.gallerylist.model.ImageFirstTagModel;
import ctrip.base.ui.gallery.gallerylist.view.slidetab.SlideTabItemModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GalleryV2ViewPagerAdapter extends PagerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    private List<SlideTabItemModel> mAtitles;
    private Map<String, ImageFirstTagModel> mMapData;
    /**
     * Holds page views by position. Entries survive destroyItem and are removed only by
     * clearCache.
     */
    private Map<Integer, GalleryV2ViewPagerItemView> cacheView = new LinkedHashMap<>();
    private GalleryV2SetInfo setInfo;
    private GalleryV2Activity.ImageItemCallBack imageItemCallBack;

    public GalleryV2ViewPagerAdapter(List<SlideTabItemModel> atitles, Map<String, ImageFirstTagModel> mapData, GalleryV2SetInfo setInfo, GalleryV2Activity.ImageItemCallBack imageItemCallBack) {
        this.setInfo = setInfo;
        mAtitles = atitles;
        mMapData = mapData;
        this.imageItemCallBack = imageItemCallBack;
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32719, new Class[0]).isSupported) {
            return;
        }
        if (cacheView != null) {
            cacheView.clear();
        }
    }


    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32720, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A null title list yields zero pages.
        return mAtitles != null ? mAtitles.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison pairs each view with its key.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Existing pages keep their position after notifyDataSetChanged.
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect,
                false, 32721, new Class[]{ViewGroup.class, int.class});
        if (result.isSupported) {
            return result.result;
        }
        GalleryV2ViewPagerItemView view;
        if (cacheView != null && cacheView.get(position) != null) {
            view = cacheView.get(position);
        } else {
            // The title at this position supplies the map key. If the map has no entry for that
            // key, setData receives null.
            String key = mAtitles.get(position).firstTabName;
            view = new GalleryV2ViewPagerItemView(container.getContext(), setInfo, imageItemCallBack);
            view.setData(mMapData.get(key));
            cacheView.put(position, view);
        }
        // Both new and cached views are added at match-parent size. A cached view relies on
        // destroyItem having detached it before it is added again.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 32722,
                new Class[]{ViewGroup.class, int.class, Object.class}).isSupported) {
            return;
        }
        // The view stays in cacheView, so it is reused when its position is instantiated again.
        container.removeView((View) object);
    }
}
