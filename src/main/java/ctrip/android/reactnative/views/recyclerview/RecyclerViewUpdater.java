/*
 * Holds the last value JS set for each list prop in one object stored as the LRecyclerView's tag,
 * found or created by getViewUpdater. Each setter records its value first, then applies it where
 * it can: to the CRNRecyclerAdapter inside the list's LRecyclerViewAdapter wrapper, or to the
 * DataSource. After a change it calls notifyDataSetChanged on the wrapper so rows rebind. Height
 * maps go to the DataSource rather than the adapter, so setDataSource pushes any kept maps into a
 * new source.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview.LRecyclerView;
import ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview.LRecyclerViewAdapter;
import ctrip.android.reactnative.views.recyclerview.xrecycler.view.LoadingFooter;

/**
 * Keeps what JS set on a CRN list (data source, row and section heights, section header module,
 * header and footer views, pull-to-refresh and load-more switches) as the list's tag, and applies
 * it to the list's CRNRecyclerAdapter once there is one. Props may arrive before the cell module
 * creates the adapter; RecyclerViewManager then replays the kept values.
 */
public class RecyclerViewUpdater {

    public DataSource dataSource;
    /**
     * -1 means not set.
     */
    public float itemHeight = -1;
    public ReadableMap itemHeights;
    /**
     * -1 means not set; setSectionHeight never stores -1, so changing only the module name keeps
     * the last real height.
     */
    public float sectionHeight = -1;
    public ReadableMap sectionHeights;
    public String sectionHeaderModuleName;
    public boolean enableLoadMore;
    public boolean enablePullToRefresh;
    public View headerView;
    public LoadingFooter footerView;

    /** The updater kept on the list, made and kept on first use; null for no list. */
    public static RecyclerViewUpdater getViewUpdater(LRecyclerView list) {
        if (list == null) {
            return null;
        }
        // The tag slot holds the updater; any other object in it is replaced by a new updater.
        Object tag = list.getTag();
        if (tag instanceof RecyclerViewUpdater) {
            return (RecyclerViewUpdater) tag;
        }
        RecyclerViewUpdater updater = new RecyclerViewUpdater();
        list.setTag(updater);
        return updater;
    }

    /**
     * Null unless the list's adapter is an LRecyclerViewAdapter, which LRecyclerView.setAdapter
     * makes out of any adapter it is given.
     */
    private static LRecyclerViewAdapter wrapper(LRecyclerView list) {
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        return adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
    }

    private static CRNRecyclerAdapter inner(LRecyclerView list) {
        LRecyclerViewAdapter wrapper = wrapper(list);
        // Only a CRNRecyclerAdapter inside the wrapper receives these props; any other inner
        // adapter is left alone.
        if (wrapper != null && wrapper.getInnerAdapter() instanceof CRNRecyclerAdapter) {
            return (CRNRecyclerAdapter) wrapper.getInnerAdapter();
        }
        return null;
    }

    /**
     * The wrapper is notified because it is the adapter the RecyclerView itself observes.
     */
    private static void refresh(LRecyclerView list) {
        LRecyclerViewAdapter wrapper = wrapper(list);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public void setDataSource(LRecyclerView list, DataSource dataSource) {
        this.dataSource = dataSource;
        // Height maps kept from earlier calls are pushed into the new source, so heights set
        // before the source arrived still apply.
        if (dataSource != null) {
            if (itemHeights != null) {
                dataSource.setItemHeights(itemHeights);
            }
            if (sectionHeights != null) {
                dataSource.setSectionHeights(sectionHeights);
            }
        }
        CRNRecyclerAdapter adapter = inner(list);
        if (adapter != null) {
            adapter.setDataSource(dataSource);
        }
    }

    public void setItemHeight(LRecyclerView list, float itemHeight) {
        this.itemHeight = itemHeight;
        CRNRecyclerAdapter adapter = inner(list);
        if (adapter != null) {
            adapter.setItemHeight(itemHeight);
            refresh(list);
        }
    }

    public void setItemHeights(LRecyclerView list, ReadableMap itemHeights) {
        this.itemHeights = itemHeights;
        // Without a data source the map is only kept, and setDataSource applies it later.
        if (dataSource != null && itemHeights != null) {
            dataSource.setItemHeights(itemHeights);
            refresh(list);
        }
    }

    public void setSectionHeight(LRecyclerView list, float sectionHeight) {
        // Keeps the current header module name and changes only the height.
        setSectionHeight(list, sectionHeaderModuleName, sectionHeight);
    }

    public void setSectionHeight(LRecyclerView list, String moduleName, float sectionHeight) {
        this.sectionHeaderModuleName = moduleName;
        // A -1 is still passed to the adapter below, but it does not overwrite the kept height.
        if (sectionHeight != -1) {
            this.sectionHeight = sectionHeight;
        }
        CRNRecyclerAdapter adapter = inner(list);
        if (adapter != null) {
            adapter.setSectionView(moduleName, sectionHeight);
            refresh(list);
        }
    }

    public void setSectionHeights(LRecyclerView list, ReadableMap sectionHeights) {
        this.sectionHeights = sectionHeights;
        if (dataSource != null && sectionHeights != null) {
            dataSource.setSectionHeights(sectionHeights);
            refresh(list);
        }
    }

    public void setEnablePullToRefresh(LRecyclerView list, boolean enable) {
        this.enablePullToRefresh = enable;
        // The list keeps the switch itself; turning it off also collapses an open header there.
        if (list != null) {
            list.setPullRefreshEnabled(enable);
        }
    }

    public void setEnableLoadMore(LRecyclerView list, boolean enable) {
        this.enableLoadMore = enable;
        // Before any footer exists the flag is only kept, and setFooterView applies it when the
        // footer arrives.
        if (footerView != null) {
            footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /** The list's header view (a React child view); replaces the earlier one. */
    public void setHeaderView(LRecyclerView list, View headerView) {
        LRecyclerViewAdapter wrapper = wrapper(list);
        // The old header is removed only when a different view replaces it; with no wrapper yet,
        // the new view is only kept.
        if (wrapper != null && this.headerView != null && this.headerView != headerView) {
            wrapper.removeHeaderView(this.headerView);
        }
        this.headerView = headerView;
        if (wrapper != null && headerView != null) {
            wrapper.addHeaderView(headerView);
        }
    }

    public void setFooterView(LoadingFooter footerView) {
        this.footerView = footerView;
        if (footerView != null) {
            footerView.setVisibility(enableLoadMore ? View.VISIBLE : View.GONE);
        }
    }
}
