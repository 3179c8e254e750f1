/*
 * Shows one page of grouped images as a two-column grid, optionally topped by a tab strip with one
 * tab per group. setData stores the groups and builds the tabs. It then waits until the tab strip
 * is laid out, so its height is known, before rebuildCells flattens the groups into one cell list
 * that updateAdapter hands to the grid. Tab clicks look up a group's cell index in tabPositions
 * and scroll there, and TabScrollListener finishes jumps to off-screen cells and slides the strip
 * away or back as the list moves. Image and "more" clicks come back through the adapter's listener
 * methods implemented here, and they rely on setData having run first.
 */
package ctrip.base.ui.gallery.gallerylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageClickInfo;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageData;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageGroup;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ListConfig;
import ctrip.base.ui.gallery.gallerylist.view.flow.FlowLayout;
import ctrip.base.ui.gallery.gallerylist.view.flow.TagAdapter;
import ctrip.base.ui.gallery.gallerylist.view.flow.TagFlowLayout;
import ctrip.base.ui.gallery.gallerylist.view.viewpagerItem.GalleryV2ItemListDecoration;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GalleryV2ViewPagerItemView extends LinearLayout implements GalleryV2ItemListAdapter.ImageItemClickListener {
    private RecyclerView recyclerView;
    private TagFlowLayout tagFlowLayout;
    private ImageView toTopButton;
    private GalleryV2ListConfig config;
    private GalleryV2ItemListAdapter itemListAdapter;
    /**
     * Flat cell list shown by the grid, cleared and refilled in place by each rebuildCells call
     * before being passed to the adapter again.
     */
    private List<GalleryV2ImageItem> cellItems = new ArrayList<>();
    private Map<String, GalleryV2ImageGroup> imageGroups;
    /**
     * Maps each title to that group's image list, in the same order as imageGroups; built in
     * setData and read by image clicks.
     */
    private Map<String, List<GalleryV2ImageItem>> imageItemsByTitle;
    private Boolean showCount;
    /**
     * Per-title number of images to show, raised by 6 on each "more" click; titles with no entry
     * use the configured default.
     */
    private Map<String, Integer> displayCounts = new HashMap<>();
    /**
     * Title to cell index in cellItems, written by rebuildCells and read by selectTab; entries are
     * overwritten on each rebuild, never cleared.
     */
    private Map<String, Integer> tabPositions = new HashMap<>();
    /**
     * Tab strip height measured after layout, handed to the adapter when it is created or
     * refreshed.
     */
    private int headerHeight;
    /**
     * Group titles in the same order as the tab labels, so a tab's position indexes its title
     * here.
     */
    private List<String> titles = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    private Boolean hideTabs;
    private GalleryV2Activity.ImageItemCallBack itemCallBack;
    public GalleryV2ViewPagerItemView(Context context, GalleryV2ListConfig config, Boolean hideTabs, GalleryV2Activity.ImageItemCallBack itemCallBack) {
        super(context);
        this.config = config;
        this.hideTabs = hideTabs;
        this.itemCallBack = itemCallBack;
        // Views are inflated here so they exist before setData is called.
        initViews();
    }


    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_view_galleryv2_viewpager_item, this, true);
        tagFlowLayout = view.findViewById(R.id.gallery_item_flow_layout);
        recyclerView = view.findViewById(R.id.gallery_item_rv);
        toTopButton = view.findViewById(R.id.gallery_item_to_top);
        if (!hideTabs) {
            if (config == null || config.isShowTabs()) {
                // tab 区域可见时，随列表滚动显示或隐藏 tab
                recyclerView.setOnScrollListener(new TabScrollListener());
            } else {
                tagFlowLayout.setVisibility(GONE);
            }
        } else {
            tagFlowLayout.setVisibility(GONE);
        }
        // Without a config, tab labels carry no counts.
        showCount = (config == null) ? false : config.isShowCount();
        // setOnScrollListener above keeps a single listener apart from those added with
        // addOnScrollListener, so TabScrollListener and this listener both receive each scroll.
        recyclerView.addOnScrollListener(scrollListener);
        // 滚动到顶部
        toTopButton.setOnClickListener(toTopClickListener);
    }

    public void setData(GalleryV2ImageData data){
        if(data == null){
            return;
        }
        this.imageGroups = data.getImageGroups();
        buildImageGroups();
        // All later steps iterate this key set, so tab order, titles, imageItemsByTitle and the
        // cell list share one order and tab positions line up with titles indexes.
        Set<String> set = imageGroups.keySet();
        List<String> mVals = new ArrayList<>();
        titles.clear();
        for(String s :set){
            // Example: a group titled "A" with count 12 gives the label "A（12）" when counts are
            // shown, or just "A" otherwise.
            mVals.add(s + (showCount ? ("（" + imageGroups.get(s).getCount() + "）") : ""));
            titles.add(s);
        }
        // Tab 0 starts out selected.
        final HashSet<Integer> set1 = new HashSet<>();
        set1.add(0);
        if (!hideTabs) {
            // 创建一个 TagAdapter，并设置数据和初始选择项
            tagFlowLayout.setMaxSelectCount(1);
            TagAdapter adapter = new TagAdapter<String>(mVals, set1) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    // 创建一个 TextView，用于显示标签
                    TextView textView = (TextView) LayoutInflater.from(GalleryV2ViewPagerItemView.this.getContext())
                            .inflate(R.layout.common_view_galleryv2_flow_tab_item, tagFlowLayout, false);
                    textView.setText(o);
                    return textView;
                }
            };
            // 设置 TagFlowLayout 的 Adapter
            tagFlowLayout.setAdapter(adapter);

            // 设置 Tag 的点击事件
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The tag position is an index into titles, which selectTab maps to a cell
                    // index.
                    selectTab(position);
                    return true; // 返回 true，表示点击事件已被处理
                }
            });
        }

        if (!hideTabs) {
            if (config == null || config.isShowTabs()) {
                // 等 TagFlowLayout 布局完成后再取其高度
                tagFlowLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // 移除监听器，以避免多次触发
                        tagFlowLayout.removeOnLayoutChangeListener(this);
                        // Before the strip's first layout getHeight returns 0, which is why the
                        // height is read in this callback rather than directly in setData.
                        headerHeight = tagFlowLayout.getHeight();
                        // 在 TagFlowLayout 的高度测量完成后重建列表
                        rebuildCells();
                    }
                });
                // Returning leaves the layout listener as the only path that rebuilds cells; the
                // posted task below is for pages without a visible tab strip.
                return;
            }
        }
        // 不显示 tab 时，在 View 完成布局后取高度并重建列表
        Runnable afterLayoutTask = new Runnable() {
            @Override
            public void run() {
                headerHeight = tagFlowLayout.getHeight();
                rebuildCells();
            }
        };

        // 使用 View 的 post 方法来安排任务，确保它在 View 布局完成后执行
        tagFlowLayout.post(afterLayoutTask);
    }

    // 按标题取出每组的图片列表
    private void buildImageGroups(){
        // A null group map leaves imageItemsByTitle unchanged.
        if(imageGroups != null){
            Set<String> set = imageGroups.keySet();
            imageItemsByTitle = new LinkedHashMap<>();
            for(String s : set){
                // LinkedHashMap keeps imageGroups' order, which openImageList relies on to join
                // the groups in display order.
                imageItemsByTitle.put(s, imageGroups.get(s).getImageItems());
            }
        }
    }

    private void selectTab(int index) {
        // No entry exists until rebuildCells has run, so a tab tapped before then does nothing.
        if(tabPositions.containsKey(titles.get(index))) {
            scrollToItem(tabPositions.get(titles.get(index)));
        }
    }

    /**
     * Example: with the header, group A of 8 images, group B of 3 and a limit of 6, the cells are
     * 0 header, 1 title A, 2 to 7 six A images, 8 a more cell with leftCount 2, 9 title B, 10 to
     * 12 B images, 13 tips.
     */
    private void rebuildCells() {
        cellItems.clear();
        // 添加标签
        if(!hideTabs && config!=null && config.isShowTabs()){
            GalleryV2ImageItem labelItem = new GalleryV2ImageItem();
            labelItem.setCellStyleType("image_header");
            cellItems.add(labelItem);
        }
        // 添加各种列表组件
        if(imageGroups!=null && imageGroups.keySet() != null){
            Set<String> set = imageGroups.keySet();
            for(String title :set){
                GalleryV2ImageGroup group = imageGroups.get(title);
                GalleryV2ImageItem item0 = new GalleryV2ImageItem();
                item0.setCellStyleType("title_cell");
                // With tabs hidden and showClassA set, the title text becomes classA over classB
                // on two lines; otherwise it is classB alone.
                if(group.isShowClassA() && hideTabs){
                    item0.setClassB(group.getClassA() + "\n" + group.getClassB());
                } else {
                    item0.setClassB(group.getClassB());
                }
                item0.setClassA(group.getClassA());
                item0.setAllCount(group.getCount());
                // With a single group no title cell is added.
                if(imageGroups.size() > 1){
                    cellItems.add(item0);//只有1个的时候，也没有必要去显示
                }
                // Records the index of the last cell before the group's images: the title cell
                // when there are several groups; with one group it is the header at 0, or -1
                // without a header.
                tabPositions.put(title, cellItems.size() - 1);

                // A title with no displayCounts entry uses the config default, or 6 without a
                // config.
                int limit = displayCounts.get(title) != null ? displayCounts.get(title)
                        : (config == null ? 6 : config.getDefaultDisplayCount());
                // The first limit images are added, then at i == limit a single "more" cell
                // carrying the remainder stands in for the rest and the loop stops. Example: count
                // 10 and limit 6 give six image cells and a more cell with leftCount 4; count 6
                // adds no more cell.
                for(int i = 0 ; i < group.getCount(); i++){
                    if(i < limit) {
                        cellItems.add(group.getImageItem(i));
                    } else {
                        GalleryV2ImageItem item = new GalleryV2ImageItem();
                        item.setCellStyleType("more_cell");
                        item.setLeftCount(group.getCount() - limit);
                        // With tabs hidden, classA and classB are joined with no separator,
                        // whether or not showClassA is set.
                        if(hideTabs) {
                            item.setClassB(group.getClassA() + group.getClassB());
                        } else {
                            item.setClassB(group.getClassB());
                        }
                        item.setClassA(group.getClassA());
                        cellItems.add(item);
                        break;
                    }
                }
            }
            // A tips cell closes every rebuilt list; updateAdapter runs only when groups exist.
            GalleryV2ImageItem item1 = new GalleryV2ImageItem();
            item1.setCellStyleType("tips_cell");
            cellItems.add(item1);
            updateAdapter();
        }
    }

    @Override
    public void onClickTitle(int position) {
    }

    @Override
    public void onClickImage(String title, int position, GalleryV2ImageItem imageItem) {
        // 如果业务方定制了点击图片时候的处理，直接回调业务方
        if (itemCallBack != null)  {
            // The callback gets the clicked item, the list of its own group, the title-to-list map
            // of all groups and whether tabs are hidden.
            GalleryV2ImageClickInfo clickInfo = new GalleryV2ImageClickInfo();
            clickInfo.hideTabs = hideTabs;
            clickInfo.imageItem = imageItem;
            clickInfo.listImageItems = imageGroups.get(title).getImageItems();
            clickInfo.secondDatas = imageItemsByTitle;
            itemCallBack.onImageItemClick(clickInfo);
        } else {
            // 兜底处理，如果业务方没有定制点击图片时候的处理
            openImageList(imageItem);
        }
    }

    // 兜底方案，如果业务方没有定制点击图片时候的处理，打开图片列表
    private void openImageList(GalleryV2ImageItem imageItem) {
        // 先停止滚动，再进入看图
        recyclerView.stopScroll();
        // Posting with a 0 delay runs the opening on a later pass of the message queue, not inside
        // the click, after stopScroll has been issued.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 汇总所有分组的图片
                List<GalleryV2ImageItem> allItems = new ArrayList<>();
                // Every image of every group is joined in group order, including images still
                // folded behind a more cell.
                for (String key : imageItemsByTitle.keySet()) {
                    allItems.addAll(imageItemsByTitle.get(key));
                }
                GalleryTagHelper.openGallery(getContext(), imageItem, allItems, config.getGalleryOption());
            }
        }, 0);
    }

    @Override
    public void onClickTips(int position) {
    }

    @Override
    public void onClickMore(String title, int position) {
        // Starts from 6 when the title has no entry, not from the config default, then adds 6.
        // Example: the first click stores 12 and the second 18; rebuildCells then shows up to that
        // many images of the group.
        int limit = displayCounts.get(title) == null ? 6 : displayCounts.get(title);
        displayCounts.put(title, limit + 6);
        rebuildCells();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //满足此条件的时候显示回到顶部按钮
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int count = layoutManager.getChildCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // count is the number of attached child views. Example: with 10 children the button
            // appears once the first visible position passes 10 and hides again at 9 or less; at
            // exactly 10 it stays as it is.
            if (firstVisibleItemPosition > count && toTopButton != null && toTopButton.getVisibility() == GONE) {
                toTopButton.setVisibility(VISIBLE);
            } else if (toTopButton != null && firstVisibleItemPosition <= --count && toTopButton.getVisibility() == VISIBLE) {
                toTopButton.setVisibility(GONE);
            }
        }
    };

    private View.OnClickListener toTopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Jumps straight to the first cell without animating and hides the button directly.
            recyclerView.scrollToPosition(0);
            toTopButton.setVisibility(GONE);
        }
    };

    /**
     * Slides the tab strip out after the list has moved one strip height up and back in after it
     * has moved one strip height down; it also completes jumps that scrollToItem started toward
     * off-screen cells.
     */
    class TabScrollListener extends RecyclerView.OnScrollListener {
        private int scrollOffset = 0; // 滚动的偏移量
        private boolean tabVisible = true; // 标签是否可见

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 在滚动监听器中处理滚动事件
            if (pendingScroll) {
                // Cleared before the scrollBy below, because scrollBy causes another onScrolled
                // call that would otherwise repeat the adjustment.
                pendingScroll = false;
                // 计算相对于第一个可见项的位置
                int childPosition = targetPosition - gridLayoutManager.findFirstVisibleItemPosition();

                // The target may still not be attached after the jump; in that case it is left
                // where scrollToPosition put it.
                if (childPosition >= 0 && childPosition < recyclerView.getChildCount()) {
                    // 滚动到目标视图，让它位于 tab 下方
                    int childViewTop = recyclerView.getChildAt(childPosition).getTop();
                    // Scrolling by the child's top minus the strip height puts the target one
                    // strip height below the list top; e.g. a top of 500 px with a 120 px strip
                    // scrolls 380 px.
                    recyclerView.scrollBy(0, childViewTop - tagFlowLayout.getHeight());
                }
            }
            // 根据列表的滚动距离大小，去控制Tab
            if (scrollOffset > tagFlowLayout.getHeight() && tabVisible) {
                // 向上滚动超过一个tab的高度，隐藏Tab
                tagFlowLayout.animate()
                        .translationY(-tagFlowLayout.getHeight())
                        .setDuration(300)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .start();
                tabVisible = false;
                scrollOffset = 0; // 重置偏移量
            } else if (scrollOffset < -tagFlowLayout.getHeight() && !tabVisible) {
                // 向下滚动超过一个tab的高度，重新显示Tab
                tagFlowLayout.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .setDuration(300)
                        .start();
                tabVisible = true;
                scrollOffset = 0; // 重置偏移量
            }

            // 记录滚动偏移
            if ((tabVisible && dy > 0) || (!tabVisible && dy < 0)) {
                // The offset only counts movement toward the next toggle: dy > 0 while shown, dy <
                // 0 while hidden, and scrolling the other way does not reduce it. Example: with a
                // 120 px strip, three 50 px scrolls reach 150, and the strip hides on the
                // following call, since the check runs before adding.
                scrollOffset += dy;
            }
        }
    }

    /**
     * Set by scrollToItem for off-screen targets and consumed by the next
     * TabScrollListener.onScrolled; targetPosition is the cell index that call aligns.
     */
    private boolean pendingScroll = false;
    private int targetPosition = 0;

    private void scrollToItem(int position) {
        targetPosition = position;
        recyclerView.stopScroll();
        // 计算需要滚动到的项目位置
        int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();

        // An off-screen target has no child view to measure yet, so scrollToPosition brings it in
        // first and the alignment under the strip waits for the scroll callback that follows.
        if (position <= firstVisibleItemPosition) {
            // 想要滚动到的项在可见范围之上
            recyclerView.scrollToPosition(position);
            pendingScroll = true;
        } else if (position <= lastVisibleItemPosition) {
            // 想要滚动到的项在可见范围内
            int topPosition = position - firstVisibleItemPosition;
            // 滚动到目标项
            int viewTop = recyclerView.getChildAt(topPosition).getTop();
            // For an attached target the child index is its position minus the first visible one;
            // e.g. target 9 with first visible 5 is child 4.
            recyclerView.scrollBy(0, viewTop - tagFlowLayout.getHeight());
        } else {
            // 想要滚动到的项在可见范围之下
            recyclerView.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    private void updateAdapter() {
        // The first call creates the adapter, the 2-column grid, the 10 dp spacing and the span
        // lookup once; later calls only refresh them.
        if (itemListAdapter == null) {
            itemListAdapter = new GalleryV2ItemListAdapter(this, this, config, hideTabs, headerHeight);
            itemListAdapter.setItems(cellItems);
            gridLayoutManager = new GridLayoutManager(getContext(), 2);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);
            GalleryV2ItemListDecoration itemDecoration = new GalleryV2ItemListDecoration(DeviceUtil.getPixelFromDip(10));
            recyclerView.addItemDecoration(itemDecoration);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Cells the adapter reports as non-image span both columns; images take one,
                    // giving two images per row.
                    return itemListAdapter.isNonImageItem(i) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setAdapter(itemListAdapter);
            recyclerView.scrollToPosition(0);
        } else {
            // Later rebuilds pass the new strip height and the refilled list, and
            // notifyDataSetChanged rebinds all rows because cells may have been inserted, removed
            // or replaced in place.
            itemListAdapter.setTipHeight(headerHeight);
            itemListAdapter.setItems(cellItems);
            itemListAdapter.notifyDataSetChanged();
        }
    }
}
