/*
 * A horizontal filter picker panel that joins a category tab row, a scrolling filter list, a
 * strength slider and a restore button, and reports choices to a FilterWidgetEventListener.
 * setFilterData loads the items, the map from category to first list position, and the current
 * selection. The adapter then calls back onFilterItemSelected, which stores the model, syncs the
 * tab, enables restore, centers the item and asks the listener to render it. Tab clicks scroll the
 * list to a category's first item, and user drags move the tab highlight to match the first
 * visible item. The current model is the shared state that the slider, the restore button and
 * neighbour stepping all read.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterScrollLinearLayoutManger;
import ctrip.base.ui.imageeditor.multipleedit.filter.CTLeftSpaceItemDecoration;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 滤镜控件
 */
public class SelectFilterWidget extends FrameLayout implements SelectFilterTabLayout.OnTabSelectedListener, SelectFilterStrengthProgressView.OnStrengthProgressChangeListener, View.OnClickListener, SelectFilterAdapter.OnFilterItemSelectedListener {

    /**
     * Every method first calls PatchProxy.proxy with this field; when the result reports
     * isSupported, the method returns at once (with result.result where it returns a value) and
     * its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Adapter
     */
    private SelectFilterAdapter mAdapter;

    /**
     * RecyclerView
     */
    private RecyclerView mRecyclerView;

    /**
     * Horizontal layout manager whose setIsScrollCenter flag is set before each smooth scroll, so
     * the next scroll either centers the target item or just brings it into view.
     */
    private CTFilterScrollLinearLayoutManger mLinearLayoutManager;
    /**
     * tab滤镜分类名称
     */
    private List<String> mCategoryNames = new ArrayList<>();
    /**
     * Maps each category name to the adapter position where its filters begin; onTabSelected reads
     * it and setFilterData replaces it with the caller's map.
     */
    private Map<String, Integer> mCategoryIndexMap = new LinkedHashMap<>();

    /**
     * 记录当前选中的滤镜
     */
    private SelectFilterItemModel mCurrentFilterItemModel;
    private SelectFilterTabLayout mTabLayout;
    private SelectFilterStrengthProgressView mStrengthProgressView;
    private View mRestoreBtn;
    private ImageView mRestoreImageView;
    private FilterWidgetEventListener mListener;
    /**
     * Holds SCROLL_STATE_DRAGGING from the start of a drag until the list returns to idle, so a
     * fling that settles after a drag still counts as user scrolling.
     */
    private int mLastScrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * 自动滚动到当前滤镜的位置<br>
     * 1.找到当前滤镜的位置<br>
     * 2.滚动到中间位置
     */
    private void autoScrollToCurrentFilterPosition() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35044, new Class[0]).isSupported) {
            return;
        }
        // The lookup returns -1 when nothing is selected or no item has a matching name, and in
        // that case no scroll is posted.
        int selectPosition = this.findCurrentSelectedFilterPosition();
        if (selectPosition >= 0) {
            // Passing true asks the layout manager for its immediate mode while it centers the
            // item.
            this.smoothToCenterPosition(selectPosition, true);
        }
    }

    /**
     * Finds the current model's list position by comparing filter names, not object identity, and
     * returns the first match. For example, if the current model's name equals the name of item 2,
     * the result is 2. A null current model, a null data list or a null name all give -1.
     */
    private int findCurrentSelectedFilterPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35043, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        List<SelectFilterItemModel> dataList = this.mAdapter.getDataList();
        SelectFilterItemModel item = this.getCurrentFilterItemModel();
        if (item == null || dataList == null) {
            return -1;
        }
        for (int i = 0; i < dataList.size(); i++) {
            SelectFilterItemModel data = dataList.get(i);
            if (item.getFilterName() != null && item.getFilterName().equals(data.getFilterName())) {
                return i;
            }
        }
        return -1;
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35039, new Class[0]).isSupported) {
            return;
        }
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_media_editor_select_filter_widget, this, true);
        this.mRecyclerView = findViewById(R.id.select_filter_widget_list);
        this.mTabLayout = findViewById(R.id.select_filter_widget_tabs_layout);
        this.mStrengthProgressView = findViewById(R.id.select_filter_widget_strength_progress_view);
        this.mRestoreBtn = findViewById(R.id.select_filter_widget_tabs_restore_btn);
        this.mRestoreImageView = findViewById(R.id.select_filter_widget_tabs_restore_iv);

        this.mLinearLayoutManager = new CTFilterScrollLinearLayoutManger(getContext());
        this.mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.mRecyclerView.setLayoutManager(this.mLinearLayoutManager);
        // Leaves 8 dp of left spacing around items, converted to pixels for the device.
        this.mRecyclerView.addItemDecoration(new CTLeftSpaceItemDecoration(DeviceUtil.getPixelFromDip(8)));
        this.mAdapter = new SelectFilterAdapter();
        this.mRecyclerView.setAdapter(this.mAdapter);

        // Must run after the adapter and child views are set up, because it registers this widget
        // as a listener on each of them.
        initListeners();
    }

    private void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35040, new Class[0]).isSupported) {
            return;
        }
        this.mRestoreBtn.setOnClickListener(this);
        this.mTabLayout.setOnTabSelectedListener(this);
        this.mStrengthProgressView.setOnStrengthProgressChangeListener(this);
        this.mAdapter.setOnFilterItemSelectedListener(this);
        // Removes any earlier scroll listeners so that calling this again does not stack duplicate
        // listeners.
        this.mRecyclerView.clearOnScrollListeners();
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;


            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (PatchProxy.proxy(new Object[]{recyclerView, Integer.valueOf(newState)}, this, changeQuickRedirect, false, 35058, new Class[]{RecyclerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Only IDLE ends a drag. For example, the sequence DRAGGING, then SETTLING (2),
                // keeps the stored state at DRAGGING, and a later IDLE (0) resets it.
                if (mLastScrollState == RecyclerView.SCROLL_STATE_DRAGGING && newState != RecyclerView.SCROLL_STATE_IDLE) {
                    mLastScrollState = RecyclerView.SCROLL_STATE_DRAGGING;
                } else {
                    mLastScrollState = newState;
                }
                LogUtil.d("onScrollStateChanged newState=" + newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{recyclerView, Integer.valueOf(dx), Integer.valueOf(dy)}, this, changeQuickRedirect, false, 35059, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);

                // The tab follows the list only during user scrolls; programmatic scrolls from tab
                // clicks or centering leave the tab as it is.
                if (mLastScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    final int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    setSelectFilterTab(firstVisibleItemPosition);
                }
            }
        });
    }

    private void onClickRestoreBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35051, new Class[0]).isSupported) {
            return;
        }
        // Restore clears the selection, hides the slider, removes the tab highlight, redraws every
        // item so none stays marked, and asks the listener to render with a null model and
        // category.
        setCurrentFilterItemModel(null);
        setRestoreBtnEnabled(false);
        setSelectFilterTab(null);
        this.mAdapter.notifyDataSetChanged();
        if (this.mListener != null) {
            this.mListener.doRenderFilter(null, null);
        }
    }

    private void setRestoreBtnEnabled(boolean enable) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35052, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (enable) {
            // The click listener is attached only while a filter is selected, so restore cannot
            // fire when there is nothing to clear. The enabled state uses alpha 0.6 and the
            // disabled state uses 1.
            this.mRestoreBtn.setOnClickListener(this);
            this.mStrengthProgressView.setVisibility(VISIBLE);
            this.mRestoreImageView.setAlpha(0.6f);
        } else {
            this.mRestoreBtn.setOnClickListener(null);
            this.mStrengthProgressView.setVisibility(INVISIBLE);
            this.mRestoreImageView.setAlpha(1f);
        }
    }

    /**
     * A null index clears the tab highlight. Otherwise the tab of that item's category is
     * highlighted.
     */
    private void setSelectFilterTab(Integer index) {
        if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 35046, new Class[]{Integer.class}).isSupported) {
            return;
        }
        String category = null;
        if (index == null) {
            this.mTabLayout.updateSelectTab(null);
        } else {
            // An out-of-range index or a missing data list is caught here; category then stays
            // null and the tab highlight is left unchanged.
            try {
                category = this.mAdapter.getDataList().get(index).getCategory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (category != null) {
                this.mTabLayout.updateSelectTab(category);
            }
        }
    }

    /**
     * 滚动到中间位置
     *
     * @param position
     */
    private void smoothToCenterPosition(final int position, final boolean immediate) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), Byte.valueOf(immediate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35048, new Class[]{Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Negative positions, such as the -1 from a failed lookup, are ignored.
        if (position < 0) return;
        // The scroll is posted 100 ms later instead of run now, so it happens after pending list
        // updates, such as notifyDataSetChanged in setFilterData, have been laid out.
        this.mRecyclerView.postDelayed(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35060, new Class[0]).isSupported) {
                    return;
                }
                // Centered mode has to be set before the scroll starts, because the layout manager
                // reads it when it builds the smooth scroll.
                mLinearLayoutManager.setIsScrollCenter(true, immediate);
                mRecyclerView.smoothScrollToPosition(position);
            }
        }, 100);
    }

    private void smoothToPosition(int position, boolean immediate) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), Byte.valueOf(immediate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35047, new Class[]{Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Turns centering off even when the position is negative and no scroll follows.
        this.mLinearLayoutManager.setIsScrollCenter(false, immediate);
        if (position >= 0) {
            this.mRecyclerView.smoothScrollToPosition(position);
        }
    }

    public SelectFilterWidget(@NonNull Context context) {
        super(context);
        // Each constructor runs init, so the child views, adapter and listeners exist however the
        // widget is created.
        init();
    }

    public SelectFilterWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectFilterWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public SelectFilterItemModel getCurrentFilterItemModel() {
        return this.mCurrentFilterItemModel;
    }

    @Override
    public boolean isDialogShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35055, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (this.mListener != null) return this.mListener.isDialogShowing();
        return false;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 35050, new Class[]{View.class}).isSupported) {
            return;
        }
        // Restore is the only view that uses this widget as its click handler, and it is detached
        // while disabled.
        if (v == this.mRestoreBtn) {
            this.onClickRestoreBtn();
        }
    }


    public void onDialogShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35056, new Class[0]).isSupported) {
            return;
        }
        // 自动滚动到当前滤镜的位置
        this.autoScrollToCurrentFilterPosition();
    }

    @Override
    public void onFilterItemClick(int position) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 35053, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // A tap centers the tapped item, whether or not it becomes the selection.
        this.smoothToCenterPosition(position, false);
    }

    @Override
    public void onFilterItemSelected(int position, SelectFilterItemModel model, String category) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), model, category}, this, changeQuickRedirect, false, 35054, new Class[]{Integer.TYPE, SelectFilterItemModel.class, String.class}).isSupported) {
            return;
        }
        // The model is stored first so that later reads through getCurrentFilterItemModel, such as
        // the slider and neighbour stepping, see the new selection.
        this.setCurrentFilterItemModel(model);
        this.setSelectFilterTab(position);
        this.setRestoreBtnEnabled(true);
        this.smoothToCenterPosition(position, false);
        if (this.mListener != null) {
            this.mListener.doRenderFilter(model, category);
        }
        if (model != null) {
            // Loads the slider with the model's current strength and its default strength. A null
            // model skips this and leaves the slider as it was.
            this.mStrengthProgressView.setStrengthProgressData(model.fetchCurrentStrength(), model.getDefaultStrength());
        }
    }

    @Override
    public void onStrengthProgressChanged(float newStrength) {
        if (PatchProxy.proxy(new Object[]{Float.valueOf(newStrength)}, this, changeQuickRedirect, false, 35049, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        if (this.getCurrentFilterItemModel() != null) {
            // The strength is stored on the model as well as rendered, so reselecting the filter
            // later restores the slider from fetchCurrentStrength.
            this.getCurrentFilterItemModel().setStrength(newStrength);
        }
        if (this.mListener != null) {
            this.mListener.doRenderFilterStrength(newStrength);
        }
    }

    @Override
    public void onTabSelected(String category) {
        if (PatchProxy.proxy(new Object[]{category}, this, changeQuickRedirect, false, 35045, new Class[]{String.class}).isSupported) {
            return;
        }
        // A category missing from the map gives null, and then the list neither scrolls nor
        // changes its tab.
        final Integer position = this.mCategoryIndexMap.get(category);
        if (position != null) {
            // The list scrolls without centering, bringing the category's first filter into view.
            // The tab is set from that item's category.
            this.smoothToPosition(position, true);
            this.setSelectFilterTab(position);
        }
    }

    /**
     * 切换到相邻的滤镜
     *
     * @param isRight 是否向右推进
     */
    public void preDoClickFilterItem(boolean isRight) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isRight ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35042, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (this.mAdapter != null) {
            final List<SelectFilterItemModel> dataList = this.mAdapter.getDataList();
            // With no selection the position is -1, so stepping right selects item 0 and stepping
            // left gives -2, which does nothing.
            int currentPosition = this.findCurrentSelectedFilterPosition();
            if (currentPosition < 0) {
                currentPosition = -1;
            }
            final int position = isRight ? currentPosition + 1 : currentPosition - 1;
            // Guards both ends. For example, with 5 items and item 4 selected, a right step gives
            // 5, which fails size > 5, so nothing is clicked.
            if (position >= 0 && dataList != null && dataList.size() > position) {
                // The step goes through the adapter's click path, so the selection, tab, slider
                // and listener update through the same callbacks as a real tap.
                this.mAdapter.doClickFilterItem(position, dataList.get(position));
            }
        }
    }

    public void setCurrentFilterItemModel(SelectFilterItemModel model) {
        // Only stores the model; the list, tab, slider and restore button are not refreshed here.
        this.mCurrentFilterItemModel = model;
    }

    public void setFilterData(List<SelectFilterItemModel> models, List<String> categoryNames, Map<String, Integer> categoryIndexMap, SelectFilterItemModel currentSelectedModel) {
        if (PatchProxy.proxy(new Object[]{models, categoryNames, categoryIndexMap, currentSelectedModel}, this, changeQuickRedirect, false, 35041, new Class[]{List.class, List.class, Map.class, SelectFilterItemModel.class}).isSupported) {
            return;
        }
        // The current model must be set before the adapter and tab layout are filled, since the
        // tab selection, slider and restore state below all read it.
        setCurrentFilterItemModel(currentSelectedModel);

        // The fields now hold the caller's list and map; onTabSelected reads the map later.
        this.mCategoryNames = categoryNames;
        this.mCategoryIndexMap = categoryIndexMap;
        this.mAdapter.setDataList(models, this.mCategoryIndexMap);
        this.mAdapter.notifyDataSetChanged();
        // The tab of the current model's category is preselected, or none when nothing is
        // selected.
        this.mTabLayout.setTabItems(this.mCategoryNames, this.getCurrentFilterItemModel() != null ? this.getCurrentFilterItemModel().getCategory() : null);
        if (this.getCurrentFilterItemModel() == null) {
            this.mStrengthProgressView.setVisibility(INVISIBLE);
        } else {
            this.mStrengthProgressView.setVisibility(VISIBLE);
            this.mStrengthProgressView.setStrengthProgressData(this.getCurrentFilterItemModel().fetchCurrentStrength(), this.getCurrentFilterItemModel().getDefaultStrength());
        }
        // Restore is enabled exactly when a model is selected. This repeats the slider visibility
        // set above and also attaches or detaches the click handler.
        this.setRestoreBtnEnabled(this.getCurrentFilterItemModel() != null);
        // 自动滚动到当前滤镜的位置
        this.autoScrollToCurrentFilterPosition();
    }

    public void setFilterWidgetEventListener(FilterWidgetEventListener listener) {
        this.mListener = listener;
    }

    public interface FilterWidgetEventListener {
        Map getBaseLogMap();

        /**
         * Called with the chosen model and its category, or with two nulls when restore clears the
         * filter.
         */
        void doRenderFilter(SelectFilterItemModel model, String category);

        /**
         * Called on each slider change with the new strength, after it is stored on the current
         * model.
         */
        void doRenderFilterStrength(float newStrength);

        boolean isDialogShowing();
    }


}
