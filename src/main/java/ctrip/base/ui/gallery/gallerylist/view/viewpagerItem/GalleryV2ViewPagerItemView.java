/*
 * Shows one gallery page: a two-column image grid, with an optional strip of single-select
 * secondary tags above it that slides away while scrolling down and back while scrolling up.
 * setData reads one first-level tag's map of secondary tags and picks the first tag as the
 * default. It measures the tag strip once it is laid out and rebuilds the grid through
 * updateBindData and updateImageListView. Image taps go to the activity callback and then open the
 * picture detail screen. A to-top button appears once the grid is scrolled past one screenful of
 * rows.
 */
package ctrip.base.ui.gallery.gallerylist.view.viewpagerItem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.gallery.gallerylist.GalleryV2Activity;
import ctrip.base.ui.gallery.gallerylist.GalleryV2LogUtil;
import ctrip.base.ui.gallery.gallerylist.GalleryV2Util;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2SetInfo;
import ctrip.base.ui.gallery.gallerylist.model.ImageFirstTagModel;
import ctrip.base.ui.gallery.gallerylist.model.ImageItemClickCallBackModel;
import ctrip.base.ui.gallery.gallerylist.model.ImageSecondTagModel;
import ctrip.base.ui.gallery.gallerylist.view.flow.FlowLayout;
import ctrip.base.ui.gallery.gallerylist.view.flow.TagAdapter;
import ctrip.base.ui.gallery.gallerylist.view.flow.TagFlowLayout;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the grid adapter's click listener and as the click listener for the to-top button. Every
 * method first asks PatchProxy; when the redirect reports the call as supported, the method
 * returns its result and skips the body.
 */
public class GalleryV2ViewPagerItemView extends LinearLayout implements GalleryV2ItemListAdapter.ImageItemClickListener,
    View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int SPAN_COUNT = 2;
    /**
     * Added to a tag's previous limit in onClickMore.
     */
    private static final int DEFAULT_LOADMORE_COUNT = Integer.MAX_VALUE;
    private GalleryV2ItemListAdapter mAdapter;
    /**
     * Rows the adapter shows: an optional header cell, the image items, and an optional tips cell;
     * rebuilt in place on each bind.
     */
    private List<GalleryV2ImageItem> mCurrData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TagFlowLayout mFlowLayout;
    private View toTopImage;
    private GridLayoutManager mLayoutManager;
    /**
     * Keeps the insertion order of the secondary tags, so the first key is the default tag and tag
     * positions match the strip's order.
     */
    private LinkedHashMap<String, ImageSecondTagModel> secondTagModelMap;
    /**
     * Tag name to that tag's image list, copied from secondTagModelMap in setData; null until
     * setData has run with a non-null map.
     */
    private Map<String, List<GalleryV2ImageItem>> secondCallBackMap;
    private Map<String, Integer> limitMap = new HashMap<>();
    /**
     * True only when there is at least one secondary tag and the set info asks for secondary tags;
     * controls the header cell and whether the strip may be animated back in.
     */
    boolean isShowSecondTagView;
    private boolean isShowSecondNum;
    private GalleryV2SetInfo mSetInfo;

    public GalleryV2ViewPagerItemView(Context context, GalleryV2SetInfo setInfo, GalleryV2Activity.ImageItemCallBack callBack) {
        super(context);
        // Both fields must be set before initView, which reads mSetInfo to decide whether tag
        // labels carry counts.
        mSetInfo = setInfo;
        imageItemCallBack = callBack;
        initView();
    }

    /**
     * Toggles the to-top button. With, say, 6 rows attached and the first visible position at 6,
     * the button shows; once the first visible position drops to 4 or below it hides. At exactly 5
     * the state does not change.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 32737, new Class[]{RecyclerView.class, int.class, int.class}).isSupported) {
                return;
            }
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int childCount = layoutManager.getChildCount();
            int firstVisibleItemPosition = layoutManager
                .findFirstVisibleItemPosition();
            if (toTopImage != null && firstVisibleItemPosition > (childCount - 1) && toTopImage.getVisibility() != View.VISIBLE) {
                toTopImage.setVisibility(View.VISIBLE);
            } else if (toTopImage != null && (firstVisibleItemPosition < (childCount - 1)) && toTopImage.getVisibility() == View.VISIBLE) {
                toTopImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    };


    /**
     * The first call creates the adapter, grid and decoration; later calls only swap the data,
     * return to the top and bring the tag strip back.
     */
    private void updateImageListView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32727, new Class[0]).isSupported) {
            return;
        }
        if (mAdapter == null) {
            // Passes flowHeight so the header cell can reserve room for the tag strip that sits
            // over the list.
            mAdapter = new GalleryV2ItemListAdapter(this, this,mSetInfo,GalleryV2ViewPagerItemView.this.flowHeight);
            mAdapter.setData(mCurrData);
            mLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            int dec = DeviceUtil.getPixelFromDip(2);
            // The negative left padding offsets the spacing the decoration adds, so the grid lines
            // up with the page edge.
            mRecyclerView.setPadding(-dec, 0, 0, 0);
            GalleryV2ItemListDecoration decoration = new GalleryV2ItemListDecoration(dec);
            mRecyclerView.addItemDecoration(decoration);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int getSpanSize(int position) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 32742, new Class[]{int.class});
                    if (result.isSupported) {
                        return (Integer) result.result;
                    }
                    // Cells the adapter marks as one-span, such as the header and tips cells, take
                    // the full row of 2 columns; image cells take one column.
                    return mAdapter.isOneSpan(position) ? mLayoutManager.getSpanCount() : 1;
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // The header height is refreshed because setData may have measured a new strip height
            // since the adapter was created.
            mAdapter.setHeaderHeght(GalleryV2ViewPagerItemView.this.flowHeight);
            mAdapter.setData(mCurrData);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
            // After the jump to the top, the strip is shown again 100 ms later if it was hidden
            // while scrolling.
            mRecyclerView.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32743, new Class[0]).isSupported) {
                        return;
                    }
                    animateShowFlowLayout();
                }
            }, 100);
        }
    }

    /**
     * Receives each image tap before the detail screen opens; may be null.
     */
    private GalleryV2Activity.ImageItemCallBack imageItemCallBack;

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32723, new Class[0]).isSupported) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_view_galleryv2_viewpager_item, this, true);
        mFlowLayout = view.findViewById(R.id.gallery_item_flow_layout);
        mRecyclerView = view.findViewById(R.id.gallery_item_rv);
        toTopImage = view.findViewById(R.id.gallery_item_to_top);
        // When the set info is null, tag labels show no counts.
        isShowSecondNum = (mSetInfo != null ? mSetInfo.isShowSecondNum() : false);
        mRecyclerView.addOnScrollListener(scrollListener);
        toTopImage.setOnClickListener(this);

    }


    /**
     * Sends the tab-click log only when hosted directly by a GalleryV2Activity, which supplies the
     * base log map.
     */
    private void logSelectedTab(String selectedName) {
        if (PatchProxy.proxy(new Object[]{selectedName}, this, changeQuickRedirect, false, 32731, new Class[]{String.class}).isSupported) {
            return;
        }
        if (getContext() instanceof GalleryV2Activity) {
            GalleryV2LogUtil.tabClickLog(((GalleryV2Activity) getContext()).getLogBaseMap(), "secondary", selectedName);
        }
    }

    /**
     * Logs which secondary tags were shown; nothing is sent for a null list or a host that is not
     * a GalleryV2Activity.
     */
    private void logShowTab(List<String> tagNameList) {
        if (PatchProxy.proxy(new Object[]{tagNameList}, this, changeQuickRedirect, false, 32732, new Class[]{List.class}).isSupported) {
            return;
        }
        if (getContext() instanceof GalleryV2Activity && tagNameList != null) {
            GalleryV2LogUtil.secondaryTabListShowLog(((GalleryV2Activity) getContext()).getLogBaseMap(), tagNameList);
        }
    }


    /**
     * Rebuilds mCurrData for showTag and refreshes the grid; does nothing before setData has
     * filled secondCallBackMap.
     */
    private void updateBindData(String showTag) {
        if (PatchProxy.proxy(new Object[]{showTag}, this, changeQuickRedirect, false, 32726, new Class[]{String.class}).isSupported) {
            return;
        }

        if (secondCallBackMap == null || secondCallBackMap.keySet() == null) {
            return;
        }
        mCurrData.clear();
        // The header cell is an empty placeholder item at position 0 that makes room for the tag
        // strip.
        if (isShowSecondTagView) {
            GalleryV2ImageItem headerItem = new GalleryV2ImageItem();
            headerItem.setCellStyleType("image_header");
            mCurrData.add(headerItem);
        }
        // With secondary tags on, only the selected tag's images are shown; otherwise every tag's
        // images are joined in map order. A tag with a null list adds nothing.
        if (mSetInfo != null && mSetInfo.isShowSecondTag()) {
            List<GalleryV2ImageItem> items = secondCallBackMap.get(showTag);
            if (items != null) {
                mCurrData.addAll(items);
            }
        } else {
            for (String key : secondCallBackMap.keySet()) {
                List<GalleryV2ImageItem> items = secondCallBackMap.get(key);
                if (items != null) {
                    mCurrData.addAll(items);
                }
            }
        }
        // Any non-empty tips text appends one tips cell at the end of the list.
        if(mSetInfo != null && !TextUtils.isEmpty(mSetInfo.getTipsText())){
            GalleryV2ImageItem tipsHeaderItem = new GalleryV2ImageItem();
            tipsHeaderItem.setCellStyleType("tips_cell");
            mCurrData.add(tipsHeaderItem);
        }
        updateImageListView();
    }

    /**
     * Measured height of the tag strip, used as the grid header height; 0 when the strip is
     * hidden.
     */
    private int flowHeight;
    /**
     * Hides the tag strip after enough downward scrolling and shows it after enough upward
     * scrolling, using scrolledDistance as a counter that resets on each change.
     */
    public class ScrollListenerForFlowLayout extends RecyclerView.OnScrollListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        ScrollListenerForFlowLayout() {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
             if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 32745, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                            return;
                }
            super.onScrolled(recyclerView, dx, dy);
            // With a strip 120 px tall, it slides up once more than 120 px of downward scroll has
            // been counted while visible. It comes back once the upward count reaches -114, that
            // is the height minus 6.
            if (scrolledDistance > mFlowLayout.getHeight() && flowLayoutVisible) {
                mFlowLayout.animate().translationY(-mFlowLayout.getHeight()).setDuration(300).setInterpolator(new AccelerateInterpolator(2)).start();
                flowLayoutVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance <= -(mFlowLayout.getHeight()-6) && !flowLayoutVisible) {
                animateShowFlowLayout();
            }
            // Only movement toward the next change is counted: downward while the strip is
            // visible, upward while it is hidden.
            if ((flowLayoutVisible && dy > 0) || (!flowLayoutVisible && dy < 0)) {
                scrolledDistance += dy;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
             if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 32744, new Class[]{RecyclerView.class, Integer.TYPE}).isSupported) {
                            return;
                }
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * Signed scroll count since the strip last changed state; reset to 0 whenever the strip moves.
     */
    private int scrolledDistance = 0;
    /**
     * Set to true in setData when the strip is used; tracks the animated state rather than view
     * visibility.
     */
    private boolean flowLayoutVisible = false;

    private void animateShowFlowLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32730, new Class[0]).isSupported) {
            return;
        }
        // Does nothing when secondary tags are off or the strip is already showing.
        if(isShowSecondTagView && !flowLayoutVisible) {
            mFlowLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).setDuration(300).start();
            flowLayoutVisible = true;
            scrolledDistance = 0;
        }
    }
    /**
     * Entry point for a page's content; a null model leaves the page unchanged.
     */
    public void setData(ImageFirstTagModel firstTagModel) {
        if (PatchProxy.proxy(new Object[]{firstTagModel}, this, changeQuickRedirect, false, 32725, new Class[]{ImageFirstTagModel.class}).isSupported) {
            return;
        }
        if (firstTagModel == null) {
            return;
        }
        this.secondTagModelMap = firstTagModel.getAllData();
        List<String> secondTagList = new ArrayList<>();
        List<String> secondTagRealList = new ArrayList<>();
        String defaultShowTag = null;
        if (secondTagModelMap != null) {
            secondCallBackMap = new LinkedHashMap<>();
            for (String key : secondTagModelMap.keySet()) {
                // The first key in map order becomes the default selected tag, matching the
                // pre-selected position 0 below.
                if (TextUtils.isEmpty(defaultShowTag)) {
                    defaultShowTag = key;
                }
                secondCallBackMap.put(key, secondTagModelMap.get(key).getImageItemList());
                // Display labels may carry counts, such as "Rooms(12)", so secondTagRealList keeps
                // the plain keys for lookups by position.
                secondTagList.add(key + (isShowSecondNum ? "(" + secondTagModelMap.get(key).getCount() + ")" : ""));
                secondTagRealList.add(key);
            }
        }
        isShowSecondTagView = (secondTagRealList.size() > 0) && (mSetInfo != null ? mSetInfo.isShowSecondTag() : false);
        if (isShowSecondTagView) {
            flowLayoutVisible = true;
            mFlowLayout.setVisibility(VISIBLE);
            // The strip starts visible, so scroll tracking begins counting toward a hide.
            mRecyclerView.setOnScrollListener(new ScrollListenerForFlowLayout());
            // One tag is selected at a time, starting with position 0.
            mFlowLayout.setMaxSelectCount(1);
            Set<Integer> selectSet = new HashSet<>();
            selectSet.add(0);
            TagAdapter secondFlowAdapter = new TagAdapter(secondTagList, selectSet) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public View getView(FlowLayout parent, final int position, final String t) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(position), t}, this, changeQuickRedirect, false, 32738, new Class[]{FlowLayout.class, Integer.TYPE, String.class});
                    if (result.isSupported) {
                        return (View) result.result;
                    }
                    TextView textView = (TextView) LayoutInflater.from(GalleryV2ViewPagerItemView.this.getContext()).inflate(R.layout.common_view_galleryv2_flow_tab_item, mFlowLayout, false);
                    textView.setText(t);
                    return textView;
                }

                @Override
                public View getView(FlowLayout parent, int position, Object o) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(position), o}, this, changeQuickRedirect, false, 32739, new Class[]{FlowLayout.class, Integer.TYPE, Object.class});
                    if (result.isSupported) {
                        return (View) result.result;
                    }
                    return getView(parent, position, (String) o);
                }
            };

            mFlowLayout.setAdapter(secondFlowAdapter);
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{view, new Integer(position), parent}, this, changeQuickRedirect, false, 32740, new Class[]{View.class, Integer.TYPE, FlowLayout.class});
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    // Maps the tapped position back to the plain tag key, without any count
                    // suffix, before rebinding.
                    String showTagStr = secondTagRealList.get(position);
                    updateBindData(showTagStr);
                    logSelectedTab(showTagStr);
                    return true;
                }
            });
            String finalDefaultShowTag = defaultShowTag;
            // Binding waits for the first layout so the strip's real height is known. The listener
            // removes itself, so it runs only once for this setData call.
            mFlowLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (PatchProxy.proxy(new Object[]{v, new Integer(left), new Integer(top), new Integer(right), new Integer(bottom), new Integer(oldLeft), new Integer(oldTop), new Integer(oldRight), new Integer(oldBottom)}, this, changeQuickRedirect, false, 32741, new Class[]{View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
                        return;
                    }
                    mFlowLayout.removeOnLayoutChangeListener(this);
                    flowHeight = mFlowLayout.getHeight();
                    updateBindData(finalDefaultShowTag);
                }
            });
        } else {
            // With no secondary strip, the grid needs no header space and shows every tag's
            // images.
            mFlowLayout.setVisibility(GONE);
            flowHeight = 0;
            updateBindData(defaultShowTag);
        }

    }


    @Override
    public void onClickImage(String tagName, int index, GalleryV2ImageItem item) {
        if (PatchProxy.proxy(new Object[]{tagName, new Integer(index), item}, this, changeQuickRedirect, false, 32729, new Class[]{String.class, Integer.TYPE, GalleryV2ImageItem.class}).isSupported) {
            return;
        }
        // Taps whose tag is not in the current map are ignored.
        if (secondTagModelMap.get(tagName) == null) {
            return;
        }
        // Scrolling is stopped so the list does not keep flinging behind the detail screen.
        mRecyclerView.stopScroll();
        if (imageItemCallBack != null) {
            ImageItemClickCallBackModel imageItemClickCallBackModel = new ImageItemClickCallBackModel();
            imageItemClickCallBackModel.imageItem = item;
            // The callback gets the tapped item and that tag's full image list; the same list is
            // then passed to the detail screen.
            imageItemClickCallBackModel.listImageItems = secondTagModelMap.get(tagName).getImageItemList();

            imageItemCallBack.onImageItemClick(imageItemClickCallBackModel);
        }
        GalleryV2Util.enterPicsDetail(getContext(), item, secondTagModelMap.get(tagName).getImageItemList(),mSetInfo);

    }

    @Override
    public void onClickTips(int index) {

    }

    @Override
    public void onClickMore(String tagName, int index) {
        if (PatchProxy.proxy(new Object[]{tagName, new Integer(index)}, this, changeQuickRedirect, false, 32728, new Class[]{String.class, Integer.TYPE}).isSupported) {
            return;
        }
        // A tag without an entry starts from Integer.MAX_VALUE; the grid is then rebuilt with that
        // tag selected.
        Integer value = limitMap.get(tagName);
        int liminNum = value == null ? Integer.MAX_VALUE : value;
        limitMap.put(tagName, liminNum + DEFAULT_LOADMORE_COUNT);
        updateBindData(tagName);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32724, new Class[]{View.class}).isSupported) {
            return;
        }
        // Jumps to the top, then brings the tag strip back 100 ms later, matching the reset in
        // updateImageListView.
        if(v == toTopImage){
            toTopImage.setVisibility(GONE);
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32736, new Class[0]).isSupported) {
                        return;
                    }
                    animateShowFlowLayout();
                }
            }, 100);
        }
    }
}
