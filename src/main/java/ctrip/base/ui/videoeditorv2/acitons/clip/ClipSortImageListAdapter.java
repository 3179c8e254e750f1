/*
 * RecyclerView adapter that keeps its own list of cover models. setData replaces the whole list
 * and redraws everything, move reorders one item and reports a single move, and getData returns a
 * snapshot of the current order. Each cover is a square ImageView that is only created and bound
 * here.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cover list of the clip sort view: one cover image per video clip, in the order the user
 * drags them into.
 */
public class ClipSortImageListAdapter extends RecyclerView.Adapter<ClipSortImageListAdapter.CoverHolder> {

    /** A clip's cover and the id linking it back to its asset. */
    public static class VideoCoverItemModel {
        public String id;
        public Bitmap bitmap;
    }

    /**
     * The adapter owns this list; callers never get the list itself, only copies of it.
     */
    private final List<VideoCoverItemModel> mData = new ArrayList<>();
    private final int mItemSize;
    private final int mItemSpace;

    public ClipSortImageListAdapter(int itemSize, int itemSpace) {
        mItemSize = itemSize;
        mItemSpace = itemSpace;
    }

    public void setData(List<VideoCoverItemModel> data) {
        mData.clear();
        // A null list leaves the adapter empty instead of failing.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** The covers in their current order. */
    public List<VideoCoverItemModel> getData() {
        // A new list with the same model objects, so later reordering does not change what the
        // caller holds.
        return new ArrayList<>(mData);
    }

    /** Moves the cover at from to to. */
    public void move(int from, int to) {
        // Out-of-range positions, such as the -1 that RecyclerView reports for an item with no
        // position, and a zero-length move are ignored.
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size() || from == to) {
            return;
        }
        // Adjacent swaps shift the items in between by one: moving 0 to 2 in [A,B,C] gives [B,A,C]
        // and then [B,C,A], which matches what notifyItemMoved tells the list.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    @NonNull
    @Override
    public CoverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mItemSize, mItemSize);
        // Half the spacing on each side puts a full mItemSpace between neighbours and half of it
        // at the two ends of the row.
        params.leftMargin = mItemSpace / 2;
        params.rightMargin = mItemSpace / 2;
        imageView.setLayoutParams(params);
        return new CoverHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull CoverHolder holder, int position) {
        // A model with a null bitmap clears the image on a reused holder.
        holder.imageView.setImageBitmap(mData.get(position).bitmap);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class CoverHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        CoverHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
