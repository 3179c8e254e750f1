/*
 * Hosts a horizontally scrolling list of share templates, inflated from its layout, and fills it
 * through CTShareTemplatesAdapter. The first setTemplatesData call builds the layout manager, the
 * spacing decoration and the adapter, and sets the click listener. Later calls only replace the
 * data and refresh, so the first listener is kept.
 */
package ctrip.business.share.content.template;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.R;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.foundation.util.DeviceUtil;

import java.util.List;

/**
 * @Description: Share Sdk - 分享页 - 模版入口
 */
public class CTShareTemplatesWidget extends FrameLayout {
    private RecyclerView mRecyclerView;
    private CTShareTemplatesAdapter mAdapter;

    public CTShareTemplatesWidget(@NonNull Context context) {
        super(context);
        initView();
    }

    public CTShareTemplatesWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.common_share_templates_widget_layout, this);
        mRecyclerView = view.findViewById(R.id.share_templates_list_rv);
    }

    public void setTemplatesData(List<CTShareTemplateItem> templateList, CTShareTemplatesAdapter.OnItemClickListener onItemClick) {
        // A null adapter marks the first call. Doing the setup only here keeps repeated calls from
        // adding another decoration and stacking the offsets.
        if (mAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new CTShareTemplateSpacingItemDecoration());
            mAdapter = new CTShareTemplatesAdapter(getContext());
            mAdapter.setData(templateList);
            mAdapter.setOnItemClickListener(onItemClick);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(templateList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @Description: Share Sdk - 分享页 - 模版入口 Item Widget 间距
     */
    public class CTShareTemplateSpacingItemDecoration extends RecyclerView.ItemDecoration {
        CTShareTemplateSpacingItemDecoration() {
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            int totalCount = parent.getAdapter().getItemCount();
            // Example with three templates: the left offsets are 16dp, 8dp and 8dp, and the last
            // one also gets 16dp on the right. A single template gets 16dp on both sides. The dp
            // values are converted to pixels on every call.
            if (pos == 0) {
                outRect.left = DeviceUtil.getPixelFromDip(16f);
            } else {
                outRect.left = DeviceUtil.getPixelFromDip(8f);
            }
            if (totalCount - 1 == pos) {
                outRect.right = DeviceUtil.getPixelFromDip(16f);
            }
        }
    }
}
