/*
 * Turns a list of frames into the cells of a horizontal frame strip for one clip. Each FrameItem
 * becomes either a blank spacer or a thumbnail cell, chosen by its isBlank flag. setDataList
 * replaces the contents but sends no change notice, so ClipItemView.refreshFrameList calls
 * notifyDataSetChanged after it. Binding tags a cell "bitmap" once it holds an image, and
 * ClipRecyclerView.refreshFrameRange later fills only untagged cells. Taps on a thumbnail go to
 * the registered listener together with the owning ClipItemView.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ClipFrameListAdapter
 */
public class ClipFrameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list: setDataList copies the caller's items into it, so later changes to
     * the caller's list have no effect until it is set again.
     */
    private List<FrameItem> dataList = new ArrayList<>();
    /**
     * View type for items whose isBlank flag is true; VIEWTYPE_BITMAP is used for all other items.
     */
    private int VIEWTYPE_BLANK = 1;
    private int VIEWTYPE_BITMAP = 2;
    /**
     * Pixel width of one full frame cell, read from a dimension resource on the first thumbnail
     * bind; 0 means it has not been read yet.
     */
    private int itemWidth;
    /**
     * The owning view, passed back in every click callback so the listener knows which clip was
     * tapped.
     */
    private ClipItemView mClipViewItem;

    public ClipFrameListAdapter(ClipItemView clipViewItem) {
        mClipViewItem = clipViewItem;
    }


    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.get(position).isBlank) {
            return VIEWTYPE_BLANK;
        }
        return VIEWTYPE_BITMAP;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final FrameItem frameItem = dataList.get(position);
        if (holder instanceof ClipFrameBlankItemViewHolder) {
            // A spacer cell is half the screen width wide and 1 px tall, and it has no image or
            // click handling.
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtil.getScreenWidth() / 2, 1));
        } else {
            ClipFrameItemViewHolder viewHolder = (ClipFrameItemViewHolder) holder;
            viewHolder.frameIv.setImageBitmap(frameItem.bitmap);
            // A recycled holder may still carry the tag from an earlier item, so the tag is
            // cleared when there is no bitmap. Otherwise refreshFrameRange would skip the cell and
            // never fill in the late image.
            if (frameItem.bitmap != null) {
                viewHolder.frameIv.setTag("bitmap");
            } else {
                viewHolder.frameIv.setTag(null);
            }

            ViewGroup.LayoutParams layoutParams1 = viewHolder.frameItemRoot.getLayoutParams();
            FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) viewHolder.frameIv.getLayoutParams();

            // Read lazily because the adapter is built without a Context and only gets resources
            // through a bound view.
            if (itemWidth == 0) {
                itemWidth = viewHolder.frameItemRoot.getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_frame_item_width);
            }

            // Types 1 and 2 scale the cell by timeRange; for example, itemWidth 60 px and
            // timeRange 0.5 give a 30 px cell. The image is anchored to the right edge for type 1
            // and to the left edge for type 2.
            if (frameItem.showType == 1) {
                layoutParams1.width = (int) (itemWidth * frameItem.timeRange);
                layoutparams.gravity = Gravity.RIGHT;
            } else if (frameItem.showType == 2) {
                layoutParams1.width = (int) (itemWidth * frameItem.timeRange);
                layoutparams.gravity = Gravity.LEFT;
            } else {
                // Any other showType gets a full-width, left-anchored cell.
                layoutParams1.width = itemWidth;
                layoutparams.gravity = Gravity.LEFT;
            }
            viewHolder.frameItemRoot.setLayoutParams(layoutParams1);
            viewHolder.frameIv.setLayoutParams(layoutparams);


            // The click handler is attached only if a listener is set at bind time, so cells bound
            // before setOnItemClickListener stay unclickable until they are bound again.
            if (mOnItemClickListener != null) {
                viewHolder.frameIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mOnItemClickListener != null) {
                            // isEdit is always false for taps reported by this adapter.
                            mOnItemClickListener.onItemClick(frameItem, mClipViewItem, false);
                        }

                    }

                });
            }
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_BLANK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_multiple_video_editor_frame_blank_item_view, parent, false);
            return new ClipFrameBlankItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_multiple_video_editor_clip_frame_item_layout, parent, false);
            return new ClipFrameItemViewHolder(view);
        }
    }

    /**
     * A null list leaves the adapter empty. No notify call is made here.
     */
    public void setDataList(List<FrameItem> frameList) {

        dataList.clear();
        if (frameList != null) {
            dataList.addAll(frameList);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(FrameItem item, ClipItemView clickView, boolean isEdit);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;

    }

    public static class ClipFrameItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView frameIv;
        public FrameLayout frameItemRoot;

        public ClipFrameItemViewHolder(@NonNull View itemView) {
            super(itemView);
            frameIv = itemView.findViewById(R.id.frame_item_iv);
            frameItemRoot = itemView.findViewById(R.id.frame_item_root);
        }
    }


    /**
     * Holds no child views, since spacer cells are only sized in onBindViewHolder.
     */
    public class ClipFrameBlankItemViewHolder extends RecyclerView.ViewHolder {

        public ClipFrameBlankItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
