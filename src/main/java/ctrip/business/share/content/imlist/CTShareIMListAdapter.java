/*
 * Binds IM user entries to RecyclerView rows that show an icon and a title, and reports taps to a
 * single listener. Callers hand over data with setData and must then refresh the adapter
 * themselves, because setData does not notify. onBindViewHolder reads the copied list by position,
 * resizes the row, loads the icon through the share config's image source and wires up the click.
 */
package ctrip.business.share.content.imlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.R;
import ctrip.business.share.content.bean.CTShareIMUserItem;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareImageLoader;
import ctrip.business.share.util.CTShareViewCalculateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Share Sdk - IM分享 List - Item adapter
 */
public class CTShareIMListAdapter extends RecyclerView.Adapter<CTShareIMListAdapter.ViewHolder> {
    private Context mContext;
    private List<CTShareIMUserItem> mDataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public CTShareIMListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_sharec_im_user_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The width set in the inflated layout is overwritten at every bind with the width that
        // CTShareViewCalculateUtil computes.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.width = CTShareViewCalculateUtil.calculateItemWidth();
        holder.itemView.setLayoutParams(layoutParams);

        final CTShareIMUserItem item = mDataList.get(position);
        holder.mTitleTv.setText(item.title);
        // Icon URLs that begin with "res" load with the transparent default options. Any other
        // value, including null, uses the IM list options, and no loading callback is passed.
        boolean isTransparent = item.iconUrl != null && item.iconUrl.startsWith("res");
        CTShareConfig.getInstance().getShareConfigSource().displayImage(item.iconUrl, holder.mIconIv, isTransparent ?
                CTShareImageLoader.getTransparentDefaultImageLoaderOptions() : CTShareImageLoader.getIMListImageLoaderOptions(), null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so a listener set after binding still
                // gets the click. With no listener set, taps do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    public void setData(List<CTShareIMUserItem> dataList) {
        // Entries are copied into the adapter's own list, so later changes to the caller's list
        // are not seen here. A null argument leaves the list empty.
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(CTShareIMUserItem userItem);
    }

    /**
     * @Description: Share Sdk - IM分享 List 用户 - Item view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIconIv;
        private TextView mTitleTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIconIv = itemView.findViewById(R.id.share_im_user_item_icon_iv);
            mTitleTv = itemView.findViewById(R.id.share_im_user_item_title_tv);
        }
    }
}
