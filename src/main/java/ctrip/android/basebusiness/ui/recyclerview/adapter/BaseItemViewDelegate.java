package ctrip.android.basebusiness.ui.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates and binds the rows of one view type of a BaseDelegateAdapter.
 *
 * @param <T>  the item type of the rows
 * @param <VH> the row holder
 */
public abstract class BaseItemViewDelegate<T, VH extends RecyclerView.ViewHolder> {

    public abstract VH onCreateViewHolder(Context context, ViewGroup parent);

    public abstract void onBindViewHolder(VH holder, T item, int position);
}
