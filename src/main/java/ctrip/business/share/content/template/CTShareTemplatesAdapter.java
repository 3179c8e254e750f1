/*
 * Binds template entries to RecyclerView rows that show a cover image, a title and a loading view,
 * and reports taps to one listener. setData copies the entries without notifying, so the owner
 * must refresh the adapter afterward. Each bind starts a cover load whose callbacks show the
 * loading view and then hide it again.
 */
package ctrip.business.share.content.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.R;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Share Sdk - 分享页 - 模版入口
 */
public class CTShareTemplatesAdapter extends RecyclerView.Adapter<CTShareTemplatesAdapter.ViewHolder> {
    private Context mContext;
    private List<CTShareTemplateItem> mDataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public CTShareTemplatesAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_share_template_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CTShareTemplateItem item = mDataList.get(position);
        holder.mTitleTv.setText(item.templateTitle);

        // tag the loading view with the cover url so callbacks for a recycled holder's old url are ignored
        holder.mLoadingIV.setTag(item.templateCoverUrl);
        CTShareConfig.getInstance().getShareConfigSource().displayImage(item.templateCoverUrl, holder.mCoverIv, CTShareImageLoader.getDefaultImageLoaderOptions(), new CTShareImageLoader.Callback() {
            @Override
            public void onLoadingStarted(String uri, ImageView view) {
                // Loading start shows the loading view, and the failure and completion callbacks
                // below hide it. A null URI is skipped before the comparison, and a null tag
                // compares as the text "null" because of String.valueOf.
                if (uri != null && uri.equals(String.valueOf(holder.mLoadingIV.getTag()))) {
                    holder.mLoadingIV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String uri, ImageView view, Throwable ex) {
                if (uri != null && uri.equals(String.valueOf(holder.mLoadingIV.getTag()))) {
                    holder.mLoadingIV.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String url, ImageView view, Drawable drawable, CTShareImageLoader.ImageInfo info) {
                if (url != null && url.equals(String.valueOf(holder.mLoadingIV.getTag()))) {
                    holder.mLoadingIV.setVisibility(View.GONE);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, so one set after binding still receives
                // clicks, and with none set the tap is ignored. The item is captured per bind, so
                // a recycled holder reports its newest entry.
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

    public void setData(List<CTShareTemplateItem> dataList) {
        // Entries are copied into the adapter's own list, so later edits to the caller's list are
        // not seen. A null argument empties the list.
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(CTShareTemplateItem templateItem);
    }

    /**
     * @Description: Share Sdk - 分享页 - 模版入口模版图片 & 标题 ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCoverIv;
        private TextView mTitleTv;
        /**
         * Made visible while the cover loads and hidden once loading fails or completes. Its tag
         * holds the cover URL the row is currently bound to.
         */
        private View mLoadingIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCoverIv = itemView.findViewById(R.id.share_template_item_cover_iv);
            mTitleTv = itemView.findViewById(R.id.share_template_item_title_tv);
            mLoadingIV = itemView.findViewById(R.id.share_template_item_cover_loading_iv);
        }
    }
}
