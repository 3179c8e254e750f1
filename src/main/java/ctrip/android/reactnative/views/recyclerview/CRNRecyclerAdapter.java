/*
 * Feeds a RecyclerView in which every row is a ReactRootView running a React Native module, with
 * optional section header rows drawn by a second module. A DataSource maps each adapter position
 * to a section, a row and a height. Each row is sized in dips, and its React application is
 * started on the first bind. After that, the application is re-run through AppRegistry with the
 * root's tag and fresh initial props. During a fast settling fling those re-runs are parked in
 * cachedParams, and setScrollState flushes them once the scroll state leaves settling. Most
 * methods with logic first offer the call to PatchProxy and return its result when it reports
 * support.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class CRNRecyclerAdapter extends RecyclerView.Adapter {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Mirrors the scroll state passed to setScrollState and starts at 0, which is
     * RecyclerView.SCROLL_STATE_IDLE; onBindViewHolder reads it to decide whether to defer a
     * re-run.
     */
    public int scrollState = 0;
    public CRNRecyclerAdapter(ReactInstanceManager reactInstanceManager, String moduleName){
        this.mReactInstanceManager = reactInstanceManager;
        this.moduleName = moduleName;
    }
    /**
     * Stays null until setDataSource; getItemCount then reports 0, so no row is bound without it.
     */
    public DataSource dataSource;
    private OnCRNScrollListener listener;
    private CRNRecyclerViewLayout viewLayout;
    private View.OnClickListener onClickListener;

    private String sectionHeaderViewModule;
    /**
     * Fallback header height in dips; it also counts as one of the two ways needRenderHeader can
     * turn on, when it is above 0.
     */
    private float sectionHeaderHeight = 0;
    /**
     * Fallback row height in dips, used when the data source gives 0 or less; it is truncated to
     * an int before use.
     */
    private float itemHeight;
    /**
     * Pending re-runs keyed by the root view id as a double, so each root keeps at most one entry
     * and a later bind replaces or drops it.
     */
    public ArrayMap<Double,WritableNativeMap> cachedParams = new ArrayMap<>();

    /**
     * View type for section header rows; all other rows keep the default type from the superclass.
     */
    public static final int TYPE_HEADER = 8888;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * False until startReactApplication has run on this holder's root; it decides between
         * starting the app and re-running it.
         */
        boolean hasRendered = false;
        public ViewHolder(View view){
            super(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)},this,changeQuickRedirect,false,26761, new Class[]{ViewGroup.class, Integer.TYPE});
        if(result.isSupported){
            return (RecyclerView.ViewHolder)result.result;
        }
        return createReactViewHolder(viewGroup, i);
    }

    public ViewHolder createReactViewHolder(ViewGroup viewGroup, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)},this,changeQuickRedirect,false,26753, new Class[]{ViewGroup.class, Integer.TYPE});
        if(result.isSupported){
            return (ViewHolder)result.result;
        }
        // onBindViewHolder reads child 0 as the ReactRootView, so the FrameLayout must hold only
        // this root, which fills it with MATCH_PARENT (-1) in both directions.
        FrameLayout layout = new FrameLayout(viewGroup.getContext());
        ReactRootView reactRootView = new ReactRootView(viewGroup.getContext());
        layout.addView(reactRootView,new FrameLayout.LayoutParams(-1,-1));
        ViewHolder viewHolder = new ViewHolder(layout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(PatchProxy.proxy(new Object[]{holder,position},this,changeQuickRedirect,false,26760, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}).isSupported){
            return;
        }
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(final ViewHolder holder, int position) {
        if(PatchProxy.proxy(new Object[]{holder,position},this,changeQuickRedirect,false,26755, new Class[]{ViewHolder.class, Integer.TYPE}).isSupported){
            return;
        }
        // A header-typed holder takes the header path only when needRenderHeader is true;
        // otherwise it is bound like a normal row.
        if(holder.getItemViewType() == TYPE_HEADER && needRenderHeader()){
            renderSectionView(holder,position);
        }else {
            Bundle bundle = new Bundle();
            bundle.putInt("section",dataSource.getSectionPosition(position));
            // The row index depends on whether header rows take up adapter positions, so the
            // header flag is passed along.
            bundle.putInt("row",dataSource.getRowPosition(position,needRenderHeader()));

            FrameLayout layout = (FrameLayout)holder.itemView;
            ReactRootView root = (ReactRootView)layout.getChildAt(0);
            double itemH = dataSource.getItemHeight(position,needRenderHeader());
            // Example: the data source returns 0 and itemHeight is 44.7, so the row is 44 dips,
            // which getPixelFromDip then converts to pixels.
            if(itemH <= 0) itemH = (int)itemHeight;
            ViewGroup.LayoutParams lp =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip((float)itemH));
            holder.itemView.setLayoutParams(lp);

            // -1 is View.NO_ID: the root has no id yet, so it is swapped for a fresh
            // ReactRootView, and hasRendered is reset so the app is started below.
            if(root.getId() == -1 ){
                layout.removeAllViews();
                root = new ReactRootView(holder.itemView.getContext());
                layout.addView(root);
                holder.hasRendered = false;
            }
            root.setOnClickListener(onClickListener);
            root.setClickable(true);
            if(holder.hasRendered){
                // The root's id is sent as rootTag so that AppRegistry re-renders into the
                // existing root instead of building a new one.
                int rootTag = root.getId();
                WritableMap initProps = Arguments.fromBundle(bundle);
                WritableNativeMap param = new WritableNativeMap();
                param.putDouble("rootTag",rootTag);
                param.putMap("initialProps",initProps);
                // during a fast fling, defer re-rendering until scrolling settles
                if(scrollState == RecyclerView.SCROLL_STATE_SETTLING && Math.abs(listener.getSpeed()) > 7 && !hasAlphabetList()){
                    // Speed is read from the scroll listener, so one must be set before a bind can
                    // happen while settling. The alphabet-index case is excluded so that jumps
                    // land on rendered rows.
                    cachedParams.put((double)root.getId(),param);
                }else{
                    // Dropping the cached entry keeps a later flush from overwriting these newer
                    // props with older ones.
                    cachedParams.remove((double)root.getId());
                    mReactInstanceManager.getCatalystInstance().getJSModule(AppRegistry.class)
                            .runApplication(moduleName,param);
                }
            }else{
                // The bundle becomes the initial props, carrying section and row, for the first
                // render of this root.
                root.startReactApplication(mReactInstanceManager,moduleName,bundle);
                holder.hasRendered = true;
            }
        }
    }

    private boolean hasAlphabetList(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,26756, new Class[0]);
        if(result.isSupported){
            return (Boolean)result.result;
        }
        // Without a layout there is no alphabet index, so the answer is false.
        return viewLayout!= null && viewLayout.hasAlphabetList();
    }
    private void renderSectionView(final ViewHolder holder , int position) {
        if(PatchProxy.proxy(new Object[]{holder,position},this,changeQuickRedirect,false,26757, new Class[]{ViewHolder.class, Integer.TYPE}).isSupported){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("section",dataSource.getSectionPosition(position));
        FrameLayout layout = (FrameLayout)holder.itemView;
        ReactRootView root = (ReactRootView)layout.getChildAt(0);
        int headerHeight = dataSource.getSectionHeaderHeight(position);
        // -1 from the data source falls back to the shared header height, truncated: 30.5 becomes
        // 30 dips.
        if(headerHeight == -1){
            headerHeight = (int)sectionHeaderHeight;
        }
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip(headerHeight));
        holder.itemView.setLayoutParams(lp);

        // A rendered root with a nonzero id is re-run with new props. Any other root is restarted
        // with the header module.
        if(holder.hasRendered && root.getId()!=0) {
            WritableMap initProps = Arguments.fromBundle(bundle);
            WritableNativeMap param = new WritableNativeMap();
            param.putDouble("rootTag",root.getId());
            param.putMap("initialProps",initProps);
            mReactInstanceManager.getCatalystInstance().getJSModule(AppRegistry.class)
                    .runApplication(sectionHeaderViewModule,param);
        }else {
            // A root that already holds an instance manager is unmounted before the header module
            // is started on it.
            if(root.getReactInstanceManager() != null){
                root.unmountReactApplication();
            }
            root.startReactApplication(mReactInstanceManager,sectionHeaderViewModule,bundle);
            holder.hasRendered = true;
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,26758, new Class[0]);
        if(result.isSupported){
            return (Integer)result.result;
        }
        // The count includes header rows only when needRenderHeader is true, matching how
        // getRowPosition and getItemHeight are asked.
        return dataSource != null ? dataSource.getCount(needRenderHeader()) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)},this,changeQuickRedirect,false,26759, new Class[]{Integer.TYPE});
        if(result.isSupported){
            return (Integer)result.result;
        }
        // A header type needs only a non-empty header module name, while needRenderHeader also
        // needs a height.
        if(!StringUtil.isEmpty(sectionHeaderViewModule) && dataSource.isHeaderView(position)){
            return  TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    public boolean needRenderHeader(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,26754, new Class[0]);
        if(result.isSupported){
            return (Boolean)result.result;
        }
        // Headers render only with a module name and either a positive shared height or
        // per-section heights on the data source.
        return !StringUtil.isEmpty(sectionHeaderViewModule) && (sectionHeaderHeight > 0 || dataSource.sectionHeights != null);
    }

    public void setDataSource(DataSource data){
        if(PatchProxy.proxy(new Object[]{data},this,changeQuickRedirect,false,26752, new Class[]{DataSource.class}).isSupported){
            return;
        }
        dataSource = data;
        // A new source changes positions and counts throughout, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public void setItemHeight(float height){
        this.itemHeight = height;
    };

    public void setOnCRNScrollListener(OnCRNScrollListener listener){
        this.listener = listener;
    }
    public void setOnClickListener(View.OnClickListener listener){
        this.onClickListener = listener;
    }
    public String moduleName;
    public ReactInstanceManager mReactInstanceManager;

    public void setScrollState(int state){
        if(PatchProxy.proxy(new Object[]{new Integer(state)},this,changeQuickRedirect,false,26751, new Class[]{Integer.TYPE}).isSupported){
            return;
        }
        this.scrollState = state;
        // Example: a fast fling caches params for roots 12 and 15; when the state turns idle or
        // dragging, both run under the row module and the cache empties. While the state is
        // settling, nothing is flushed.
        if(scrollState != RecyclerView.SCROLL_STATE_SETTLING){
            for (Double rootTag:cachedParams.keySet()) {
                mReactInstanceManager.getCatalystInstance().getJSModule(AppRegistry.class)
                        .runApplication(moduleName,cachedParams.get(rootTag));
            }
            cachedParams.clear();
        }
    }

    public void setSectionView(String name,float height){
        // Passing -1 keeps the previous header height, while the module name is always replaced.
        if(height != -1){
            sectionHeaderHeight = height;
        }
        sectionHeaderViewModule = name;
    }

    public void setViewLayout(CRNRecyclerViewLayout layout){
        this.viewLayout = layout;
    }
}
