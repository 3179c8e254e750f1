/*
 * Binds one group's stickers into grid cells and turns a tap into a delivered sticker. onItemClick
 * gathers a sticker's files with getResourceSet and delivers at once when all are on disk.
 * Otherwise it marks the sticker as loading and starts a download whose callbacks return to the UI
 * thread. mLoadingModel is the shared state: it drives the spinner in onBindViewHolder and lets a
 * callback see whether its sticker is still the latest tap. deliver builds the click log and then
 * calls the listener.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.base.ui.imageeditor.multipleedit.resources.ResourceFileType;
import ctrip.base.ui.imageeditor.multipleedit.resources.ResourceModel;
import ctrip.base.ui.imageeditor.multipleedit.resources.download.ResourcesDownLoadManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerTextModeModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The grid of stickers of one tab of the sticker menu. Each cell shows the sticker's thumbnail;
 * a tap downloads the sticker's resources (picture, fonts) if needed, with a spinner on the cell,
 * and then hands the sticker to the listener together with its log data.
 */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerViewHolder> {
    private final int mSpanCount;
    private final List<StickerItemModel> mDataList = new ArrayList<>();
    private String mType;
    private String mTitle;
    private OnItemClickListener mListener;
    /**
     * The one sticker whose download is awaited, compared by reference; null when there is none. A
     * newer tap replaces it, which voids the older download's result.
     */
    private StickerItemModel mLoadingModel;

    public StickerListAdapter(int spanCount) {
        this.mSpanCount = spanCount;
    }

    /**
     * Copies entries into the adapter's own list but does not notify, so a caller that changes
     * data on a shown grid must refresh it; type and title only feed the click log.
     */
    public void setDataList(List<StickerItemModel> dataList, String type, String title) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mType = type;
        mTitle = title;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /** The files a sticker needs before it can be drawn: its picture and the fonts of its texts. */
    public static Set<ResourceModel> getResourceSet(StickerItemModel model) {
        // For example, a sticker with a picture and two texts, one with a font URL and one
        // without, yields one PIC and one TTF entry; a null model yields an empty set.
        Set<ResourceModel> set = new HashSet<>();
        if (model == null) {
            return set;
        }
        if (!TextUtils.isEmpty(model.getImageUrl())) {
            set.add(new ResourceModel(ResourceFileType.PIC, model.getImageUrl()));
        }
        if (model.getTexts() != null) {
            for (StickerTextModeModel text : model.getTexts()) {
                if (text != null && !TextUtils.isEmpty(text.getFontUrl())) {
                    set.add(new ResourceModel(ResourceFileType.TTF, text.getFontUrl()));
                }
            }
        }
        return set;
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        // The cell side is the parent width split by the span count, e.g. 1080 / 4 = 270 px,
        // giving padding of 270 / 8 = 33 px and a 90 px spinner; before the parent is measured,
        // the screen width is used instead.
        int size = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / mSpanCount
                : parent.getResources().getDisplayMetrics().widthPixels / mSpanCount;
        cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, size));
        int padding = size / 8;
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setPadding(padding, padding, padding, padding);
        cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ProgressBar loading = new ProgressBar(parent.getContext());
        cell.addView(loading, new FrameLayout.LayoutParams(size / 3, size / 3, android.view.Gravity.CENTER));
        return new StickerViewHolder(cell, image, loading);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        final StickerItemModel model = mDataList.get(position);
        CtripImageLoader.getInstance().displayImage(model.getThumbnailUrl(), holder.image);
        // Only the cell of the sticker being downloaded shows its spinner; each
        // notifyDataSetChanged rebinds the cells, so this follows mLoadingModel.
        holder.loading.setVisibility(model == mLoadingModel ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private void onItemClick(final StickerItemModel model) {
        Set<ResourceModel> resources = getResourceSet(model);
        // With all files present the sticker goes out at once; clearing mLoadingModel also drops
        // any earlier pending download's result and hides its spinner.
        if (ResourcesDownLoadManager.checkIsAllDownLoad(resources)) {
            mLoadingModel = null;
            notifyDataSetChanged();
            deliver(model);
            return;
        }
        // Set before the download starts so the spinner shows and the callbacks can tell whether
        // this tap is still the latest.
        mLoadingModel = model;
        notifyDataSetChanged();
        ResourcesDownLoadManager.downLoad(resources, new ResourcesDownLoadManager.OnResourcesDownLoadListener() {
            @Override
            public void onDownLoadSuccess(Map<String, String> map) {
                // Switches to the UI thread, whatever thread the download reports on, before
                // touching adapter state or views.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the latest tapped sticker is added, and only while the menu is open.
                        if (mLoadingModel != model) {
                            return;
                        }
                        mLoadingModel = null;
                        notifyDataSetChanged();
                        if (mListener != null && mListener.isDialogShowing()) {
                            deliver(model);
                        }
                    }
                });
            }

            @Override
            public void onDownLoadFail() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingModel != model) {
                            return;
                        }
                        mLoadingModel = null;
                        notifyDataSetChanged();
                        // The failure toast appears only while the menu is showing.
                        if (mListener != null && mListener.isDialogShowing()) {
                            ToastUtil.show("贴纸加载失败");
                        }
                    }
                });
            }
        });
    }

    private void deliver(StickerItemModel model) {
        if (mListener == null) {
            return;
        }
        // Base log entries go in first, so type, title and cn_name override any keys of the same
        // name from it.
        Map<String, Object> logMap = new HashMap<>();
        Map base = mListener.getBaseLog();
        if (base != null) {
            logMap.putAll(base);
        }
        logMap.put("type", mType);
        logMap.put("title", mTitle);
        logMap.put("cn_name", model.getCn_name());
        // The click is logged before the listener hears it.
        MultipleImagesEditLogUtil.stickerItemClickLog(logMap);
        mListener.OnItemStickerClick(model, logMap);
    }

    /**
     * Keeps the cell's image and spinner so binding needs no view lookups.
     */
    static class StickerViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ProgressBar loading;

        StickerViewHolder(View itemView, ImageView image, ProgressBar loading) {
            super(itemView);
            this.image = image;
            this.loading = loading;
        }
    }

    /** Hears a sticker picked from the menu, and supplies the menu's log data and state. */
    public interface OnItemClickListener {

        /** The sticker, its resources ready, with the log data of the click. */
        void OnItemStickerClick(StickerItemModel stickerItemModel, Map map);

        /**
         * May return null; deliver then logs only the adapter's own keys.
         */
        Map getBaseLog();

        /**
         * Checked after a download succeeds or fails, to decide whether to deliver the sticker or
         * show the error.
         */
        boolean isDialogShowing();
    }
}
