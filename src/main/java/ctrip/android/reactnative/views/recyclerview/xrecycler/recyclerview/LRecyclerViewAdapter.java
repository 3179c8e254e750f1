/*
 * Keeps the inner adapter's items in the middle of one combined list and works out each row's kind
 * from the current counts alone. The constructor registers an observer on the inner adapter, and
 * the observer forwards each change shifted by getHeadersCount(). Each extra row gets its own view
 * type that encodes its index in its list. onCreateViewHolder decodes that index to hand out the
 * prebuilt view. Only inner rows are bound and given ids. Every change to the extra rows rebuilds
 * the whole list.
 */
package ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list's adapter with extra rows: the pull-to-refresh header first (set by
 * LRecyclerView), then header views, then the inner adapter's items, then footer views (e.g. the
 * "load more" footer). Item types of the extra rows are kept clear of the inner adapter's.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any type from 10000 up marks an extra row. Header types count up from 10001 and footer types
     * from 20001, each by list index.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_HEADER_BASE = 10001;
    private static final int TYPE_FOOTER_BASE = 20001;

    private final Context context;
    private final RecyclerView.Adapter innerAdapter;
    private View refreshHeader;
    /**
     * Header and footer views are created outside and reused as the rows themselves; duplicates
     * and nulls are refused by the add methods.
     */
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    /**
     * Inner positions become outer positions by adding the rows above them. For example, with a
     * refresh header and 2 header views, an insert at inner 0 is reported at 3.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is not shifted by the header count; the whole list is refreshed instead.
            notifyDataSetChanged();
        }
    };

    public LRecyclerViewAdapter(Context context, RecyclerView.Adapter innerAdapter) {
        this.context = context;
        this.innerAdapter = innerAdapter;
        // Without this registration, changes to the inner adapter would never reach the
        // RecyclerView.
        innerAdapter.registerAdapterDataObserver(observer);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    /** The pull-to-refresh header shown as the first row; null for none. */
    public void setRefreshHeader(View refreshHeader) {
        this.refreshHeader = refreshHeader;
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        if (view != null && !headerViews.contains(view)) {
            headerViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (headerViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view != null && !footerViews.contains(view)) {
            footerViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        if (footerViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public List<View> getHeaderViews() {
        return headerViews;
    }

    public List<View> getFooterViews() {
        return footerViews;
    }

    /** Rows before the inner items: the refresh header and the header views. */
    public int getHeadersCount() {
        // For example, a refresh header plus 2 header views gives 3.
        return (refreshHeader != null ? 1 : 0) + headerViews.size();
    }

    public boolean isRefreshHeader(int position) {
        return refreshHeader != null && position == 0;
    }

    public boolean isHeader(int position) {
        int start = refreshHeader != null ? 1 : 0;
        // Header views sit directly after the refresh header. With one set and 2 headers, that is
        // positions 1 and 2.
        return position >= start && position < start + headerViews.size();
    }

    public boolean isFooter(int position) {
        // Footers take whatever remains after the headers and inner items, up to getItemCount().
        return position >= getHeadersCount() + innerAdapter.getItemCount() && position < getItemCount();
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isRefreshHeader(position)) {
            return TYPE_REFRESH_HEADER;
        }
        if (isHeader(position)) {
            // The type is 10001 plus the header's index, whether or not a refresh header is shown.
            return TYPE_HEADER_BASE + position - (refreshHeader != null ? 1 : 0);
        }
        if (isFooter(position)) {
            // Worked case: refresh header, 2 headers, 5 inner items, 1 footer gives 9 rows.
            // Position 8 maps to 20001 + 8 - 3 - 5 = 20001, footer index 0.
            return TYPE_FOOTER_BASE + position - getHeadersCount() - innerAdapter.getItemCount();
        }
        // Inner rows keep the inner adapter's own view types, asked for with the shifted position.
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public long getItemId(int position) {
        int inner = position - getHeadersCount();
        if (inner >= 0 && inner < innerAdapter.getItemCount()) {
            return innerAdapter.getItemId(inner);
        }
        // Extra rows have no stable id.
        return RecyclerView.NO_ID;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            // The refresh header is handed over as is, wrapped in a holder, rather than inflated.
            return new ExtraViewHolder(detach(refreshHeader));
        }
        // Reverses getItemViewType: the type minus its base is the index into the header or footer
        // list.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
            return new ExtraViewHolder(detach(headerViews.get(viewType - TYPE_HEADER_BASE)));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footerViews.size()) {
            return new ExtraViewHolder(detach(footerViews.get(viewType - TYPE_FOOTER_BASE)));
        }
        // Any type outside the extra ranges belongs to the inner adapter.
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    private static View detach(View view) {
        // A View can have only one parent, so it is taken out of any earlier holder or container
        // before it is reused.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            // A view with no layout params gets full width and its own height as a list row.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int inner = position - getHeadersCount();
        // Extra rows are never bound, because their views already hold their content.
        if (inner >= 0 && inner < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, inner);
        }
    }

    /** Holds a refresh header, header or footer row. */
    static class ExtraViewHolder extends RecyclerView.ViewHolder {
        ExtraViewHolder(View itemView) {
            super(itemView);
        }
    }
}
