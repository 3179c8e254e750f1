/*
 * Keeps a list of items and a map from view type to delegate. RecyclerView asks for a type per
 * position, onCreateViewHolder builds the holder with that type's delegate, and onBindViewHolder
 * hands the item at that position to the same delegate. A delegate must be registered with
 * addDelegate for every type getItemViewType can return.
 */
package ctrip.android.basebusiness.ui.recyclerview.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are made by one BaseItemViewDelegate per view type (subclasses
 * map positions to types in getItemViewType). replaceData swaps all items.
 */
public class BaseDelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keyed by view type; adding a delegate for a type already present replaces the old one.
     */
    private final SparseArray<BaseItemViewDelegate> delegates = new SparseArray<BaseItemViewDelegate>();
    private final List<Object> items = new ArrayList<Object>();

    public void addDelegate(int viewType, BaseItemViewDelegate<?, ?> delegate) {
        delegates.put(viewType, delegate);
    }

    /**
     * The live list, not a copy, so changes made through it need a notify call.
     */
    public List<Object> getItems() {
        return items;
    }

    public void replaceData(List<?> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewDelegate delegate = delegates.get(viewType);
        if (delegate == null) {
            // A type with no delegate fails here, while binding a row of such a type is skipped.
            throw new IllegalStateException("No delegate for view type " + viewType);
        }
        return (RecyclerView.ViewHolder) delegate.onCreateViewHolder(parent.getContext(), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseItemViewDelegate delegate = delegates.get(getItemViewType(position));
        if (delegate != null) {
            delegate.onBindViewHolder(holder, items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
