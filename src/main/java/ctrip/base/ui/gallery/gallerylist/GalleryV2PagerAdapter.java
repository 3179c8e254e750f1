/*
 * Supplies a ViewPager with one GalleryV2ViewPagerItemView per image key, filled from the data map
 * entry for that key. Page views are created once per position and cached. Later visits re-attach
 * the cached view instead of rebuilding it, which keeps each page's state. Only the page whose key
 * equals the config's selected key is created with the selected flag.
 */
package ctrip.base.ui.gallery.gallerylist;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageData;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ListConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GalleryV2PagerAdapter extends PagerAdapter {
    private GalleryV2ListConfig pageInfo;
    private List<String> imageKeys;
    private Map<String, GalleryV2ImageData> itemDataMap;
    private GalleryV2Activity.ImageItemCallBack callback;
    /**
     * Keyed by page position and never cleared: destroyItem only detaches a view, so every visited
     * page stays in memory for the adapter's lifetime.
     */
    private Map<Integer, GalleryV2ViewPagerItemView> viewCache = new LinkedHashMap<>();

    public GalleryV2PagerAdapter(List<String> imageKeys, Map<String, GalleryV2ImageData> itemDataMap, GalleryV2ListConfig pageInfo, GalleryV2Activity.ImageItemCallBack callBack) {
        this.pageInfo = pageInfo;
        this.imageKeys = imageKeys;
        this.itemDataMap = itemDataMap;
        this.callback = callBack;
    }

    @Override
    public int getCount() {
        return imageKeys != null ? imageKeys.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GalleryV2ViewPagerItemView imageView = null;
        // A cached view is reused as is, so changes to imageKeys or itemDataMap after a page was
        // first built are not reflected on it.
        if (viewCache != null && viewCache.get(position) != null) {
            imageView = viewCache.get(position);
        } else {
            String imageKey = imageKeys.get(position);
            // When imageKey is null the comparison short-circuits and pageInfo is not read. For
            // any other key, pageInfo must be non-null.
            Boolean isSelected = (imageKey != null && imageKey.equals(pageInfo.getSelectedKey()));
            imageView = new GalleryV2ViewPagerItemView(container.getContext(), pageInfo, isSelected, callback);
            imageView.setData(itemDataMap.get(imageKey));
            viewCache.put(position, imageView);
        }

        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Always reports pages as unchanged, so notifyDataSetChanged does not recreate existing
        // pages. Together with the cache, this keeps built pages fixed.
        return POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
