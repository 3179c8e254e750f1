/*
 * Shows the chosen stickers as a horizontal row of thumbnails inside a FrameLayout that holds one
 * RecyclerView. The inner adapter owns the sticker list. Selection is not kept in the adapter but
 * in the selected flag of each item's innerGetAttribute(), and the mask border is drawn from that
 * flag. Every public mutator first changes the adapter's list or flags and then calls
 * notifyDataSetChanged, so each change rebinds the whole row. Tapping a thumbnail selects only
 * that sticker and then reports it through EventListener. addStickerItem, setSelectedStateItem and
 * a tap each leave at most one item selected.
 */
package ctrip.base.ui.videoeditorv2.acitons.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * describe 贴图已选中列表
 */
public class VideoStickerRangeSelectedListView extends FrameLayout {

    /**
     * Hook field read by the PatchProxy checks that open most methods. When a check reports a
     * replacement as supported, the method returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ListAdapter mAdapter;
    /**
     * May be null; the tap handler checks for that before calling it.
     */
    private EventListener mListener;

    /**
     * Called after a tap has already updated the selection flags and rebound the list, so the
     * listener sees the new state.
     */
    public interface EventListener {
        void onStickerItemSelectedFromBottomList(StickerItemModel data);
    }

    public VideoStickerRangeSelectedListView(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoStickerRangeSelectedListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoStickerRangeSelectedListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this. Clearing the children first ensures the frame holds exactly one
     * RecyclerView, with a horizontal LinearLayoutManager, the spacing decoration and a new
     * adapter.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35257, new Class[0]).isSupported) {
            return;
        }
        removeAllViews();
        mRecyclerView = new RecyclerView(getContext());
        // The list is as wide as its content and as tall as this frame.
        addView(mRecyclerView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        mAdapter = new ListAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 显示图加载
     *
     * @param imageView
     * @param url
     */
    public static void showImageAsyn(ImageView imageView, String url, int pixel) {
        if (PatchProxy.proxy(new Object[]{imageView, url, new Integer(pixel)}, null, changeQuickRedirect, true, 35266, new Class[]{ImageView.class, String.class, int.class}).isSupported) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(new ColorDrawable(0))// 加载图片失败时显示的图片
                .showImageOnLoading(new ColorDrawable(0))
                .showImageForEmptyUri(new ColorDrawable(0))
                .setTapToRetryEnabled(false)
                .setImageResizeOptions(new ImageResizeOptions(pixel, pixel))
                .build();
        CtripImageLoader.getInstance().displayImage(url, imageView, options, new DrawableLoadListener() {

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedImage) {
            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
            }

            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
            }

        });
    }

    /**
     * 添加贴图
     *
     * @param resultData
     * @param selected
     */
    public void addStickerItem(StickerItemModel resultData, boolean selected) {
        if (PatchProxy.proxy(new Object[]{resultData, new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35258, new Class[]{StickerItemModel.class, boolean.class}).isSupported) {
            return;
        }
        for (StickerItemModel dataModel : mAdapter.mDataList) {
            dataModel.innerGetAttribute().setSelected(false);
        }
        resultData.innerGetAttribute().setSelected(selected);
        mAdapter.addItemData(resultData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Scans in list order and returns the first item whose flag is set. Returns null for an empty
     * list or when nothing is selected.
     */
    public StickerItemModel findSelectedStateItem() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35262, new Class[0]);
        if (proxyResult.isSupported) {
            return (StickerItemModel) proxyResult.result;
        }
        for (StickerItemModel stickerItemModel : mAdapter.mDataList) {
            if (stickerItemModel.innerGetAttribute().isSelected()) {
                return stickerItemModel;
            }
        }
        return null;
    }

    /**
     * A null list leaves the current contents in place but still rebinds. Otherwise the adapter
     * replaces its contents with the given items.
     */
    public void initData(List<StickerItemModel> initData) {
        if (PatchProxy.proxy(new Object[]{initData}, this, changeQuickRedirect, false, 35259, new Class[]{List.class}).isSupported) {
            return;
        }
        mAdapter.initData(initData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list, because no item is selected.
     */
    public boolean isAllUnSelected() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35264, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        for (StickerItemModel stickerItemModel : mAdapter.mDataList) {
            if (stickerItemModel.innerGetAttribute().isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The adapter matches the item with List.contains/remove, which use equals, and removes only
     * the first match.
     */
    public void removeStickerItem(StickerItemModel itemModel) {
        if (PatchProxy.proxy(new Object[]{itemModel}, this, changeQuickRedirect, false, 35260, new Class[]{StickerItemModel.class}).isSupported) {
            return;
        }
        mAdapter.removeItemData(itemModel);
        mAdapter.notifyDataSetChanged();
    }

    public void setAllUnSelectedState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35265, new Class[0]).isSupported) {
            return;
        }
        mAdapter.setAllUnSelectedState();
        mAdapter.notifyDataSetChanged();
    }

    public void setEventListener(EventListener listener) {
        this.mListener = listener;
    }

    /**
     * Compares by reference, so an item not in the list leaves every item unselected. A null item
     * changes nothing, but the list is still rebound.
     */
    public void setSelectedStateItem(StickerItemModel itemModel) {
        if (PatchProxy.proxy(new Object[]{itemModel}, this, changeQuickRedirect, false, 35261, new Class[]{StickerItemModel.class}).isSupported) {
            return;
        }
        mAdapter.setSelectedStateItem(itemModel);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the flag only on the entry that is the same instance as itemModel. The other entries
     * keep their state.
     */
    public void setUnSelectedStateItem(StickerItemModel itemModel) {
        if (PatchProxy.proxy(new Object[]{itemModel}, this, changeQuickRedirect, false, 35263, new Class[]{StickerItemModel.class}).isSupported) {
            return;
        }
        mAdapter.setUnSelectedStateItem(itemModel);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The constructor is private, so only the enclosing view creates this adapter. The enclosing
     * view also reads mDataList directly when it scans selection flags.
     */
    public class ListAdapter extends RecyclerView.Adapter {

        public static ChangeQuickRedirect changeQuickRedirect;
        private List<StickerItemModel> mDataList = new ArrayList<>();

        private ListAdapter() {
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public static ChangeQuickRedirect changeQuickRedirect;
            private FrameLayout mTextContainer;
            private ImageView mSingleImageView;
            private View mMask;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                mTextContainer = itemView.findViewById(R.id.sticker_selected_item_text_container);
                mSingleImageView = itemView.findViewById(R.id.sticker_selected_item_single_image_iv);
                mMask = itemView.findViewById(R.id.sticker_selected_item_mask);
            }
        }

        /**
         * Each row always shows the image view and hides the text container. The thumbnail loads
         * at 34dp, and the mask border width follows the item's selection flag.
         */
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 35274, new Class[]{ItemViewHolder.class, int.class}).isSupported) {
                return;
            }
            StickerItemModel stickerItemModel = mDataList.get(position);
            holder.mSingleImageView.setVisibility(VISIBLE);
            holder.mTextContainer.setVisibility(GONE);
            showImageAsyn(holder.mSingleImageView, stickerItemModel.getThumbnailUrl(), DeviceUtil.getPixelFromDip(34));
            holder.mMask.setBackground(getMaskBgDrawable(stickerItemModel.innerGetAttribute().isSelected()));
            // The listener captures this row's model. A tap sets the flag on that instance only,
            // by reference, clears every other flag, rebinds, and then notifies mListener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 35279, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    for (StickerItemModel model : mDataList) {
                        model.innerGetAttribute().setSelected(stickerItemModel == model);
                    }
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onStickerItemSelectedFromBottomList(stickerItemModel);
                    }
                }
            });
        }

        /**
         * Builds a new drawable on every bind: a white outline with 7.3dp rounded corners. The
         * stroke is 2dp when the item is selected and 0.5dp when it is not, so only the border
         * marks the selection.
         */
        private GradientDrawable getMaskBgDrawable(boolean isSelected) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isSelected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35276, new Class[]{boolean.class});
            if (proxyResult.isSupported) {
                return (GradientDrawable) proxyResult.result;
            }
            GradientDrawable maskBgDrawable = new GradientDrawable();
            maskBgDrawable.setGradientType(GradientDrawable.RECTANGLE);
            maskBgDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(7.3f));
            maskBgDrawable.setStroke(DeviceUtil.getPixelFromDip(isSelected ? 2 : 0.5f), Color.WHITE);
            return maskBgDrawable;
        }

        /**
         * Null is ignored. The same instance can be added more than once, because the list does
         * not check for duplicates.
         */
        public void addItemData(StickerItemModel itemModel) {
            if (PatchProxy.proxy(new Object[]{itemModel}, this, changeQuickRedirect, false, 35268, new Class[]{StickerItemModel.class}).isSupported) {
                return;
            }
            if (itemModel == null) {
                return;
            }
            mDataList.add(itemModel);
        }

        @Override
        public int getItemCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35275, new Class[0]);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
            // mDataList is created at declaration, so in practice this returns its size.
            return mDataList != null ? mDataList.size() : 0;
        }
        /**
         * The caller's elements are copied into mDataList, so later changes to the caller's list
         * do not reach the adapter.
         */
        public void initData(List<StickerItemModel> initData) {
            if (PatchProxy.proxy(new Object[]{initData}, this, changeQuickRedirect, false, 35267, new Class[]{List.class}).isSupported) {
                return;
            }
            if (initData == null) {
                return;
            }
            mDataList.clear();
            mDataList.addAll(initData);
        }

        /**
         * Null is ignored. Only the first element equal to itemModel is removed.
         */
        public void removeItemData(StickerItemModel itemModel) {
            if (PatchProxy.proxy(new Object[]{itemModel}, this, changeQuickRedirect, false, 35269, new Class[]{StickerItemModel.class}).isSupported) {
                return;
            }
            if (itemModel == null) {
                return;
            }
            if (mDataList.contains(itemModel)) {
                mDataList.remove(itemModel);
            }
        }

        /**
         * Clears every item's flag; the caller then rebinds.
         */
        public void setAllUnSelectedState() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35272, new Class[0]).isSupported) {
                return;
            }
            for (StickerItemModel stickerItemModel : mDataList) {
                stickerItemModel.innerGetAttribute().setSelected(false);
            }
        }

        /**
         * Sets the flag on the entry that is the same instance as itemModel and clears it on all
         * others.
         */
        public void setSelectedStateItem(StickerItemModel itemModel) {
            if (PatchProxy.proxy(new Object[]{itemModel}, this, changeQuickRedirect, false, 35270, new Class[]{StickerItemModel.class}).isSupported) {
                return;
            }
            if (itemModel == null) {
                return;
            }
            for (StickerItemModel stickerItemModel : mDataList) {
                stickerItemModel.innerGetAttribute().setSelected(itemModel == stickerItemModel);
            }
        }

        public void setUnSelectedStateItem(StickerItemModel itemModel) {
            if (PatchProxy.proxy(new Object[]{itemModel}, this, changeQuickRedirect, false, 35271, new Class[]{StickerItemModel.class}).isSupported) {
                return;
            }
            if (itemModel == null) {
                return;
            }
            for (StickerItemModel stickerItemModel : mDataList) {
                if (itemModel == stickerItemModel) {
                    stickerItemModel.innerGetAttribute().setSelected(false);
                }
            }
        }


        /**
         * attachToRoot is false because RecyclerView attaches the row view itself.
         */
        @NonNull
        public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 35273, new Class[]{ViewGroup.class, int.class});
            if (proxyResult.isSupported) {
                return (ItemViewHolder) proxyResult.result;
            }
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_multiple_video_editor_sticker_selected_list_item, parent, false);
            return new ItemViewHolder(inflate);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 35278, new Class[]{ViewGroup.class, Integer.TYPE});
            return proxy.isSupported ? (RecyclerView.ViewHolder) proxy.result : createItemViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)}, this, changeQuickRedirect, false, 35277, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}).isSupported) {
                return;
            }
            // Calls the typed overload above, which does the actual binding.
            onBindViewHolder((ItemViewHolder) viewHolder, i);
        }
    }

    /**
     * Adds a fixed left gap before every item, the first one included. The other sides of outRect
     * are left as the superclass sets them.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Converted to pixels once, when the decoration is created.
         */
        private int leftSpace = DeviceUtil.getPixelFromDip(10);

        SpaceItemDecoration() {
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 35280, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
                return;
            }
            super.getItemOffsets(outRect, view, parent, state);
            parent.getChildAdapterPosition(view);
            parent.getAdapter().getItemCount();
            outRect.left = leftSpace;
        }
    }
}
