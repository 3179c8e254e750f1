/*
 * Drives a RecyclerView list of image filters, where each item shows a filter's name, a preview
 * drawable and a selection marker. The list is held by reference, and setSelectedPosition and
 * setClickFilterListener only store state that onBindViewHolder reads at the next bind. The
 * adapter never calls a notify method itself, so the caller has to refresh items after changing
 * the selection or listener. One click listener is shared by all items and can tell them apart by
 * the item tag, which holds the position. The count, create and bind methods first defer to the
 * static patch redirect when it handles the call.
 */
package ctrip.business.pic.album.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.imageeditor.filter.FilterModel;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.util.LogUtil;

import java.util.List;

/**
 * 滤镜列表Adapter
 */
public class FilterItemAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;
    private List<FilterModel> mFilterList;
    private View.OnClickListener mOnClickFilterListener;
    /**
     * Starts at the first item, so item 0 shows the selection marker until another position is
     * set.
     */
    private int mSelectedPosition = 0;

    public FilterItemAdapter(Context context, List<FilterModel> filterList) {
        mFilterList = filterList;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 40078, new Class[]{});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // A null filter list counts as empty, so no items are created.
        return mFilterList != null ? mFilterList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, position}, this, changeQuickRedirect, false, 40077, new Class[]{RecyclerView.ViewHolder.class, int.class}).isSupported) {
            return;
        }
        final FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        final FilterModel model = mFilterList.get(position);
        // A null entry leaves a recycled holder showing whatever it was last bound to.
        if (model != null) {
            filterViewHolder.camera_filter_name.setText(model.ctripName);
            LogUtil.e("zhangsan", "model.getImageUrl==" + model.getImageUrl());
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnFail(R.drawable.common_pic_loading_s).showImageOnLoading(R.drawable.common_pic_loading_s)
                    .showImageForEmptyUri(R.drawable.common_pic_loading_s).cacheInMemory(true).cacheOnDisk(true).setScaleType(ImageView.ScaleType.FIT_XY);
            // The model's image url is used as a drawable resource name in this app's package, not
            // as a URL; getIdentifier returns 0 when no drawable has that name.
            int drawId = mContext.getResources().getIdentifier(model.getImageUrl(), "drawable", mContext.getPackageName());
            filterViewHolder.camera_filter_image.setImageResource(drawId);
            // Only the selected position shows the marker; others use GONE so the marker takes no
            // space.
            if (mSelectedPosition == position) {
                filterViewHolder.camera_filter_select.setVisibility(View.VISIBLE);
            } else {
                filterViewHolder.camera_filter_select.setVisibility(View.GONE);
            }
            // With no listener set, the item gets no tag, click handler or selected state; with
            // one, the tag carries the position so the shared listener knows which filter was
            // tapped.
            if (mOnClickFilterListener != null) {
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(mOnClickFilterListener);
                holder.itemView.setSelected(mSelectedPosition == position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, viewType}, this, changeQuickRedirect, false, 40076, new Class[]{ViewGroup.class, int.class});
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }
        // Inflated with no parent, so the layout params declared on the item layout's root are not
        // applied.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_filter_item, null);
        return new FilterViewHolder(layoutView);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView camera_filter_image;
        TextView camera_filter_name;
        ImageView camera_filter_select;

        public FilterViewHolder(View view) {
            super(view);
            this.view = view;
            camera_filter_image = view.findViewById(R.id.camera_filter_image);
            camera_filter_name = view.findViewById(R.id.camera_filter_name);
            camera_filter_select = view.findViewById(R.id.camera_filter_select);
        }
    }

    public void setClickFilterListener(View.OnClickListener onClickFilterListener) {
        mOnClickFilterListener = onClickFilterListener;
    }

    /**
     * Only stores the index; the old and new items must be rebound for the marker to move.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }
}
