/*
 * Hosts a horizontally scrolling RecyclerView of IM users, inflated from its layout, and fills it
 * through CTShareIMListAdapter. The first setIMListData call sets up the layout manager, the
 * spacing decoration, the adapter, the data and the click listener. Later calls only swap the data
 * and refresh, so the listener from the first call stays in place. The nested decoration adds the
 * edge margins and the gaps between rows.
 */
package ctrip.business.share.content.imlist;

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
import ctrip.business.share.content.bean.CTShareIMUserItem;
import ctrip.business.share.util.CTShareViewCalculateUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.List;

/**
 * @Description: Share Sdk - IM分享 List - Widget 用户
 */
public class CTShareIMListWidget extends FrameLayout {
    private RecyclerView mRecyclerView;
    private CTShareIMListAdapter mAdapter;

    public CTShareIMListWidget(@NonNull Context context) {
        super(context);
        initView();
    }

    public CTShareIMListWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this widget as root attaches the layout into the widget, so findViewById
        // on the result finds the list.
        View view = View.inflate(getContext(), R.layout.common_share_im_users_widget_layout, this);
        mRecyclerView = view.findViewById(R.id.share_im_users_list_rv);
    }

    public void setIMListData(List<CTShareIMUserItem> userItemList, CTShareIMListAdapter.OnItemClickListener onItemClick) {
        // The adapter also serves as the setup flag. Building everything only here means a repeat
        // call cannot add a second decoration and double the spacing.
        if (mAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new CTShareIMListSpacingItemDecoration());
            mAdapter = new CTShareIMListAdapter(getContext());
            mAdapter.setData(userItemList);
            mAdapter.setOnItemClickListener(onItemClick);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(userItemList);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @Description: Share Sdk - IM分享 Item Widget 间距
     */
    public class CTShareIMListSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Both dimensions are read once per decoration instance through FoundationContextHolder's
         * context, not the widget's context.
         */
        int margin = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.share_sdk_horizontal_item_margin_left);
        int itemSpace = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.share_sdk_horizontal_item_space);

        CTShareIMListSpacingItemDecoration() {
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            int totalCount = parent.getAdapter().getItemCount();
            int moveLeftWidthFroIM = CTShareViewCalculateUtil.getMoveLeftWidthFroIM();
            // Example with three rows, margin 15 and a shift of 5 from CTShareViewCalculateUtil:
            // row 0 gets left 10, rows 1 and 2 get itemSpace, and row 2 also gets right 7 because
            // margin / 2 drops the fraction. A single row gets both the shifted left and the
            // half-margin right.
            if (pos == 0) {
                outRect.left = margin - moveLeftWidthFroIM;
            } else {
                outRect.left = itemSpace;
            }
            if (totalCount - 1 == pos) {
                outRect.right = margin / 2;
            }
        }
    }
}
