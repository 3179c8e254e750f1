/*
 * Exposes a native scrolling list to React Native as the component "CRNListView", built from a
 * CRNRecyclerViewLayout that wraps an LRecyclerView. createViewInstance sets up the layout
 * manager, the pull-to-refresh callback and a scroll listener, and stashes that listener in a
 * keyed view tag. The "reactModuleForCell" prop later builds the CRNRecyclerAdapter, wraps it in
 * an LRecyclerViewAdapter, adds a load-more footer and picks the listener up again. Most other
 * props are forwarded to the RecyclerViewUpdater that RecyclerViewUpdater.getViewUpdater returns
 * for the list, and are dropped when it returns null. Pull-to-refresh, load-more and row taps are
 * sent back to JavaScript as events keyed by the layout's React tag.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.R;
import ctrip.android.reactnative.events.OnLoadMoreEvent;
import ctrip.android.reactnative.events.OnSelectEvent;
import ctrip.android.reactnative.events.OnStartRefreshingEvent;
import ctrip.android.reactnative.utils.CRNContainerUtil;
import ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview.LRecyclerView;
import ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview.LRecyclerViewAdapter;
import ctrip.android.reactnative.views.recyclerview.xrecycler.view.LoadingFooter;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Map;

import org.json.JSONException;

/**
 * Listview Manager
 */
public class RecyclerViewManager extends ViewGroupManager {

    @Override
    public String getName() {
        // JavaScript refers to this view by this component name.
        return "CRNListView";
    }

    @Override
    public CRNRecyclerViewLayout createViewInstance(ThemedReactContext context) {

        // The returned layout, not the inner list, is the view React tracks, so every event below
        // is dispatched with viewLayout.getId().
        final CRNRecyclerViewLayout viewLayout = new CRNRecyclerViewLayout(context);
        final LRecyclerView listView = viewLayout.getRecyclerView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (listView != null) {
            listView.setLayoutParams(layoutParams);
            listView.setLScrollListener(new LRecyclerView.LScrollListener() {
                @Override
                public void onScrollUp() {

                }

                @Override
                public void onScrollDown() {

                }

                @Override
                public void onScrolled(int distanceX, int distanceY) {

                }

                @Override
                public void onBottom() {

                }

                @Override
                public void onRefresh() {
                    // The list's context is assumed to be the ThemedReactContext this view was
                    // created with; the UIManagerModule's event dispatcher is what delivers the
                    // event to JavaScript.
                    UIManagerModule uiManagerModule = ((ThemedReactContext) listView.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class);
                    uiManagerModule.getEventDispatcher().dispatchEvent(new OnStartRefreshingEvent(viewLayout.getId()));
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            listView.setLayoutManager(layoutManager);

            OnCRNScrollListener onCRNScrollListener = new OnCRNScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The list's adapter is assumed to be the LRecyclerViewAdapter set in
                    // setRowModule, and the scroll state is passed to the CRNRecyclerAdapter it
                    // wraps.
                    CRNRecyclerAdapter adapter = (CRNRecyclerAdapter) ((LRecyclerViewAdapter) recyclerView.getAdapter()).getInnerAdapter();
                    adapter.setScrollState(newState);
                }
            };
            listView.setOnScrollListener(onCRNScrollListener);
            // The listener is kept under this key so that setRowModule, which builds the adapter
            // later, can hand the same instance to the CRNRecyclerAdapter.
            listView.setTag(R.id.rn_frame_file, onCRNScrollListener);
        }

        return viewLayout;
    }

    @Override
    public void addView(ViewGroup parent, View child, int index) {
        // Children added from JavaScript are assumed to always have a CRNRecyclerViewLayout as
        // parent.
        addView((CRNRecyclerViewLayout) parent, child, index);
    }

    /**
     * Each child becomes the list's header view through the updater; when getViewUpdater returns
     * null the child is not attached anywhere.
     */
    public void addView(CRNRecyclerViewLayout parent, View child, int index) {
        LRecyclerView list = parent.getRecyclerView();
        if (RecyclerViewUpdater.getViewUpdater(list) != null) {
            RecyclerViewUpdater.getViewUpdater(list).setHeaderView(list, child);
        }
    }

    @ReactProp(name = "dataSource")
    public void setDataSource(final CRNRecyclerViewLayout viewLayout, ReadableMap map) throws JSONException {
        LRecyclerView list = viewLayout.getRecyclerView();

        ReadableMap dataSource = map.getMap("dataSource");
        DataSource d = DataSource.parse(dataSource);
        if (RecyclerViewUpdater.getViewUpdater(list) != null) {
            RecyclerViewUpdater.getViewUpdater(list).setDataSource(list, d);
        }

        if (map.hasKey("rowHeight") && !map.isNull("rowHeight")) {
            float rowHeigt = (float) map.getDouble("rowHeight");
            setItemHeight(viewLayout, rowHeigt);
        }

        if (map.hasKey("rowHeights") && !map.isNull("rowHeights")) {
            ReadableMap rowHeights = map.getMap("rowHeights");
            setItemHeights(viewLayout, rowHeights);
        }

        if (map.hasKey("sectionHeaderHeight") && !map.isNull("sectionHeaderHeight")) {

            // This uses the two-argument setSectionHeight, which takes no module name, unlike the
            // "reactModuleForSectionHeader" prop.
            float sectionHeight = (float) map.getDouble("sectionHeaderHeight");
            if (RecyclerViewUpdater.getViewUpdater(list) != null) {
                RecyclerViewUpdater.getViewUpdater(list).setSectionHeight(list, sectionHeight);
            }
        }

        if (map.hasKey("sectionHeaderHeights") && !map.isNull("sectionHeaderHeights")) {
            ReadableMap sectionHeights = map.getMap("sectionHeaderHeights");
            setSectionHeaders(viewLayout, sectionHeights);
        }
    }


    @ReactProp(name = "rowHeights")
    public void setItemHeights(CRNRecyclerViewLayout viewLayout, ReadableMap map) {
        LRecyclerView list = viewLayout.getRecyclerView();
        if (RecyclerViewUpdater.getViewUpdater(list) != null) {
            RecyclerViewUpdater.getViewUpdater(list).setItemHeights(viewLayout.getRecyclerView(), map);
        }
    }

    @ReactProp(name = "rowHeight")
    public void setItemHeight(CRNRecyclerViewLayout viewLayout, float rowHeight) {
        LRecyclerView list = viewLayout.getRecyclerView();
        if (RecyclerViewUpdater.getViewUpdater(list) != null) {
            RecyclerViewUpdater.getViewUpdater(list).setItemHeight(list, rowHeight);
        }
    }

    @ReactProp(name = "enablePullDownToRefresh")
    public void enablePullToRefresh(CRNRecyclerViewLayout viewLayout, boolean enable) {
        LRecyclerView list = viewLayout.getRecyclerView();
        if (RecyclerViewUpdater.getViewUpdater(list) != null) {
            RecyclerViewUpdater.getViewUpdater(list).setEnablePullToRefresh(list, enable);
        }
    }

    @ReactProp(name = "enableLoadMore")
    public void enableLoadMore(CRNRecyclerViewLayout viewLayout, boolean enable) {
        LRecyclerView list = viewLayout.getRecyclerView();
        if (RecyclerViewUpdater.getViewUpdater(list) != null) {
            RecyclerViewUpdater.getViewUpdater(list).setEnableLoadMore(list, enable);
        }
    }

    @ReactProp(name = "reactModuleForCell")
    public void setRowModule(final CRNRecyclerViewLayout viewLayout, String rowModuleName) {

        if (StringUtil.isEmpty(rowModuleName))
            return;
        final LRecyclerView listView = viewLayout.getRecyclerView();
        final ThemedReactContext context = (ThemedReactContext) listView.getContext();

        ReactInstanceManager reactInstanceManager = null;
        if (context != null) {
            // The context's current activity is tried first, and the activity from CRNConfig is
            // used when it returns null. The ReactInstanceManager is then looked up for whichever
            // activity was found.
            Activity activity = context.getCurrentActivity();
            if (activity == null) {
                activity = CRNConfig.getContextConfig().getCurrentActivity();
            }
            reactInstanceManager = CRNContainerUtil.getReactInstanceManager(activity);
        }

        if (reactInstanceManager == null)
            return;

        // The inner adapter renders rows with the named React module. The LRecyclerViewAdapter
        // wrapper is what the list actually holds and is what carries the footer view.
        final CRNRecyclerAdapter listViewAdapter = new CRNRecyclerAdapter(reactInstanceManager, rowModuleName);

        RecyclerView.Adapter<RecyclerView.ViewHolder> wrapperAdapter = new LRecyclerViewAdapter(context.getBaseContext(), listViewAdapter);

        listView.setAdapter(wrapperAdapter);

        listViewAdapter.setViewLayout(viewLayout);

        listViewAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UIManagerModule uiManagerModule = ((ThemedReactContext) listView.getContext()).getCatalystInstance()
                        .getNativeModule(UIManagerModule.class);
                uiManagerModule.getEventDispatcher().dispatchEvent(
                        new OnSelectEvent(viewLayout.getId()));
            }
        });
        // This reads back the listener that createViewInstance stored under R.id.rn_frame_file.
        listViewAdapter.setOnCRNScrollListener((OnCRNScrollListener) listView.getTag(R.id.rn_frame_file));

        // Pull-to-refresh is switched on here unconditionally. A later "enablePullDownToRefresh"
        // value, or the replay below, can change it through the updater.
        listView.setRefreshProgressStyle(22);
        listView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        listView.setPullRefreshEnabled(true);
        final LoadingFooter footerView = new LoadingFooter(listView.getContext());
        footerView.setState(LoadingFooter.State.Normal);
        ((LRecyclerViewAdapter) listView.getAdapter()).addFooterView(footerView);
        // A tap on the footer is ignored while the footer is in the Loading state. Otherwise it
        // moves the footer to Loading and sends one load-more event, so repeated taps do not send
        // duplicate requests until "loadMoreState" moves the footer out of Loading.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoadingFooter.State state = footerView.getState();
                if (state == LoadingFooter.State.Loading) {
                    return;
                }

                footerView.setState(LoadingFooter.State.Loading);

                UIManagerModule uiManagerModule = ((ThemedReactContext) listView.getContext()).getCatalystInstance()
                        .getNativeModule(UIManagerModule.class);
                uiManagerModule.getEventDispatcher().dispatchEvent(
                        new OnLoadMoreEvent(viewLayout.getId()));
            }
        });

        if (RecyclerViewUpdater.getViewUpdater(listView) != null) {
            RecyclerViewUpdater.getViewUpdater(listView).setFooterView(footerView);
        }

        // When the list's plain tag holds a RecyclerViewUpdater, the values stored in its fields
        // are applied to the new adapter, and the data set is refreshed once at the end. Without
        // this step, props that were set before the adapter existed would not reach it.
        if (listView.getTag() != null && listView.getTag() instanceof RecyclerViewUpdater) {

            RecyclerViewUpdater updater = (RecyclerViewUpdater) listView.getTag();
            listViewAdapter.setDataSource(updater.dataSource);
            listViewAdapter.setItemHeight(updater.itemHeight);
            updater.setEnableLoadMore(listView, updater.enableLoadMore);
            updater.setEnablePullToRefresh(listView, updater.enablePullToRefresh);
            updater.setSectionHeight(listView, updater.sectionHeaderModuleName, updater.sectionHeight);
            updater.setSectionHeights(viewLayout.getRecyclerView(), updater.sectionHeights);
            updater.setItemHeights(viewLayout.getRecyclerView(), updater.itemHeights);
            RecyclerViewUpdater.getViewUpdater(listView).setHeaderView(listView, updater.headerView);
            wrapperAdapter.notifyDataSetChanged();
        }

    }

    @ReactProp(name = "sectionHeaderHeights")
    public void setSectionHeaders(CRNRecyclerViewLayout viewLayout, ReadableMap map) {
        LRecyclerView list = viewLayout.getRecyclerView();
        if (RecyclerViewUpdater.getViewUpdater(list) != null) {
            RecyclerViewUpdater.getViewUpdater(list).setSectionHeights(viewLayout.getRecyclerView(), map);
        }
    }

    @ReactProp(name = "reactModuleForSectionHeader")
    public void setSectionHeader(CRNRecyclerViewLayout viewLayout, ReadableMap map) {

        if (!map.hasKey("sectionHeaderModuleName"))
            return;

        String moduleName = map.getString("sectionHeaderModuleName");
        float height = -1.0f;
        if (map.hasKey("sectionHeaderHeight")) {
            height = (float) map.getDouble("sectionHeaderHeight");
        }
        LRecyclerView list = viewLayout.getRecyclerView();
        if (RecyclerViewUpdater.getViewUpdater(list) != null) {
            RecyclerViewUpdater.getViewUpdater(list).setSectionHeight(list, moduleName, height);
        }
    }

    @ReactProp(name = "loadMoreState")
    public void completeLoadMore(CRNRecyclerViewLayout viewLayout, String state) {
        LRecyclerView list = viewLayout.getRecyclerView();
        if (RecyclerViewUpdater.getViewUpdater(list) != null
                && RecyclerViewUpdater.getViewUpdater(list).footerView != null) {

            if (StringUtil.equalsIgnoreCase("normal", state)) {
                RecyclerViewUpdater.getViewUpdater(list).footerView.setState(LoadingFooter.State.Normal);
            } else if (StringUtil.equalsIgnoreCase("loading", state)) {
                RecyclerViewUpdater.getViewUpdater(list).footerView.setState(LoadingFooter.State.Loading);
            } else if (StringUtil.equalsIgnoreCase("done", state)) {
                RecyclerViewUpdater.getViewUpdater(list).footerView.setState(LoadingFooter.State.TheEnd);
            }
        }
    }

    @ReactProp(name = "scrollTo")
    public void scrollTo(CRNRecyclerViewLayout viewLayout, ReadableMap map) {

        double x = map.getDouble("x");
        double y = map.getDouble("y"); //useless

        LRecyclerView list = viewLayout.getRecyclerView();
        if (list.getLayoutManager() != null && list.getAdapter() != null) {
            // The target adapter position is x plus two, truncated to int; for example x = 5.0
            // scrolls to position 7. The notify and fakeLayout calls that follow run after the
            // position is set.
            list.getLayoutManager().scrollToPosition((int) (x + 2));
            list.getAdapter().notifyDataSetChanged();
            list.fakeLayout();
        }
    }

    @ReactProp(name = "finishRefresh")
    public void completeRefresh(CRNRecyclerViewLayout viewLayout, boolean refresh) {
        LRecyclerView list = viewLayout.getRecyclerView();
        if (list.getAdapter() != null) {
            list.refreshComplete();
        }
    }

    @ReactProp(name = "sectionTitles")
    public void setAlphabetButton(CRNRecyclerViewLayout viewLayout, ReadableMap map) {
        try {
            ReadableArray sectionTitles = map.getArray("indexTitles");
            ReadableMap indexPathMapping = map.getMap("mapForSectionIndexTitles");
            LRecyclerView list = viewLayout.getRecyclerView();

            // The updater is passed as returned by getViewUpdater, which may be null.
            viewLayout.setAlphabetList(RecyclerViewUpdater.getViewUpdater(list), sectionTitles, indexPathMapping);
        } catch (Exception e) {
            LogUtil.e("error when setAlphabetButton", e);
        }

    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of(
                "onPullDownToRefresh",
                MapBuilder.of("registrationName", "onPullDownToRefresh"),
                "onLoadMore",
                MapBuilder.of("registrationName", "onLoadMore"));

    }

}
