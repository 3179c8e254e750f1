/*
 * Binds template models to item views showing cover, name, selection mask, category gap and a
 * loading or download indicator. A tap on any row but the current selection goes to the listener's
 * onItemClick with a confirm callback, and nothing changes until that callback runs. Once
 * confirmed, the tapped position is stored as the last click and its sticker resources are checked
 * or downloaded. When all resources are present, the item is selected and onItemSelected fires,
 * but only if it is still the last clicked position, so an earlier, slower download cannot
 * override a newer tap. Download callbacks switch to the UI thread before touching adapter state.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.multipleedit.ICTMultipleImagesEdit;
import ctrip.base.ui.imageeditor.multipleedit.resources.ResourceModel;
import ctrip.base.ui.imageeditor.multipleedit.resources.download.ResourcesDownLoadManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.StickerListAdapter;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemEditedModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 模板item列表
 *
 */
public class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.TemplateViewHolder> {

    /**
     * Filled only by setDataList; every adapter position indexes into this list.
     */
    private final List<CTTemplateWrapModel> mDataList = new ArrayList<>();
    private final DisplayImageOptions mDisplayImageOptions;
    /**
     * Position of the most recent confirmed tap, or -1; download results act only while they still
     * match it.
     */
    private int mLastClickPosition = -1;
    /**
     * Row drawn with the mask and white name, or -1 when nothing is selected.
     */
    private int mCurrentSelectedPosition = -1;
    private OnTemplateListEventListener mOnEventListener;

    public TemplateListAdapter(ICTMultipleImagesEdit editor) {
        // One dark fill serves as the placeholder for loading, failure and empty URL, and covers
        // are resized to 60dp squares.
        ColorDrawable drawable = new ColorDrawable(Color.parseColor("#3C3C3C"));
        mDisplayImageOptions
                = new DisplayImageOptions.Builder()
                .setTapToRetryEnabled(false)
                .showImageOnFail(drawable)
                .showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable)
                .setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getPixelFromDip(60f), DeviceUtil.getPixelFromDip(60f)))
                .build();
    }

    /**
     * An out-of-range position such as -1 or the list size gives null instead of throwing.
     */
    public String getCategoryNameByPosition(int position) {
        try {
            return mDataList.get(position).getCategory();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * If every sticker resource is already local, the row is selected at once; otherwise the
     * spinner shows, the model is marked downloading and a download starts whose callbacks redraw
     * all rows on the UI thread.
     */
    private void doDownLoadResources(int position, CTTemplateWrapModel model, TemplateViewHolder holder) {
        Set<ResourceModel> resourceSet = getResourceSet(model.getCtTemplateModel().getStickers());
        if (ResourcesDownLoadManager.checkIsAllDownLoad(resourceSet)) {
            holder.loading.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
            onAllFileDownLoadSuccess(position, model);
        } else {
            holder.loading.setVisibility(View.VISIBLE);
            holder.downloadIcon.setVisibility(View.GONE);
            // This flag lets onBindViewHolder keep the spinner if the row is rebound during the
            // download.
            model.setDownLoading(true);

            ResourcesDownLoadManager.downLoad(resourceSet, new ResourcesDownLoadManager.OnResourcesDownLoadListener() {
                @Override
                public void onDownLoadSuccess(Map<String, String> map) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            model.setDownLoading(false);
                            // A full refresh redraws the row from model state rather than through
                            // the captured holder, which may by now show another row.
                            notifyDataSetChanged();
                            onAllFileDownLoadSuccess(position, model);
                        }
                    });
                }

                @Override
                public void onDownLoadFail() {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            model.setDownLoading(false);
                            notifyDataSetChanged();
                            // Only the latest tapped template shows the failure toast; failures of
                            // superseded taps stay silent.
                            if (mLastClickPosition == position) {
                                ToastUtil.show("模板加载失败");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The listener decides whether the tap proceeds; state changes only when it calls
     * onClickConfirm.
     */
    private void doItemSelectedAction(int position, CTTemplateWrapModel model, TemplateViewHolder holder) {
        mOnEventListener.onItemClick(position, model, new OnItemClickConfirmListener() {
            @Override
            public void onClickConfirm() {
                // Set before the download so the position check in onAllFileDownLoadSuccess passes
                // for this tap.
                mLastClickPosition = position;
                doDownLoadResources(position, model, holder);
            }
        });
    }

    /**
     * Unites the resources of all stickers in a HashSet, so a resource shared by two stickers
     * appears once; a null sticker list gives null, not an empty set.
     */
    private static Set<ResourceModel> getResourceSet(List<StickerItemEditedModel> list) {
        if (list == null) return null;
        Set<ResourceModel> returnValue = new HashSet<>();
        for (StickerItemEditedModel stickerItemEditedModel : list) {
            returnValue.addAll(StickerListAdapter.getResourceSet(stickerItemEditedModel));
        }
        return returnValue;
    }

    /**
     * A success that arrives after the user has tapped another row is dropped without selecting
     * anything.
     */
    private void onAllFileDownLoadSuccess(int position, CTTemplateWrapModel model) {
        if (mLastClickPosition == position) {
            refreshSelectedByPosition(position);
            if (mOnEventListener != null) {
                mOnEventListener.onItemSelected(position, model);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final CTTemplateWrapModel model = mDataList.get(position);
        // Loads with the shared options, so an empty or failed cover URL shows the dark
        // placeholder.
        CtripImageLoader.getInstance().displayImage(model.getCtTemplateModel().getCoverImageUrl(), holder.imageView, mDisplayImageOptions);
        holder.nameTv.setText(model.getCtTemplateModel().getName());

        if (mCurrentSelectedPosition == position) {
            holder.mask.setVisibility(View.VISIBLE);
            holder.mask.setBackground(getMaskBgDrawable());
            holder.nameTv.setTextColor(getSelectedNameTvColor());
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
            holder.nameTv.setTextColor(getUnselectedNameTvColor());
        }

        // A spacer is shown when the listener returns this row's own position for its category,
        // except at row 0; for example, if the category maps to 5, only row 5 of that category
        // gets the gap.
        Integer positionByCategory = mOnEventListener != null ? mOnEventListener.getPositionByCategory(model.getCategory())
                : null;
        if (position > 0 && positionByCategory != null && positionByCategory == position) {
            holder.spaceView.setVisibility(View.VISIBLE);
        } else {
            holder.spaceView.setVisibility(View.GONE);
        }

        // The spinner shows only on the last clicked row while it downloads; other rows show the
        // download badge until all their resources exist.
        if (mLastClickPosition == position && model.isDownLoading()) { // 正在下载
            holder.loading.setVisibility(View.VISIBLE);
            holder.downloadIcon.setVisibility(View.GONE);
        } else { // 根据是否下载过 判断logo和角标显示
            holder.loading.setVisibility(View.GONE);
            if (ResourcesDownLoadManager.checkIsAllDownLoad(getResourceSet(model.getCtTemplateModel().getStickers()))) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }

        // The listener captures this bind's position and holder; each notifyDataSetChanged rebinds
        // and refreshes them.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected template does nothing.
                if (mCurrentSelectedPosition == position) return;
                doItemSelectedAction(position, model, holder);
            }
        });
    }

    @Override
    @NonNull
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_multiple_edit_images_template_list_item, parent,false);
        return new TemplateViewHolder(view);
    }

    public int getSelectedNameTvColor() {
        return Color.WHITE;
    }

    public int getUnselectedNameTvColor() {
        // Read through the statically held application context, not the item view's context.
        return FoundationContextHolder.context.getColor(R.color.ct_imageeditor_color_white_a60);
    }

    public boolean hasSelected() {
        // False at the start (-1); setDataList can set any index, including one out of range.
        return mCurrentSelectedPosition >= 0;
    }

    public interface OnItemClickConfirmListener {
        void onClickConfirm();
    }

    public GradientDrawable getMaskBgDrawable() {
        // Built anew on each call: a rounded rectangle with a 2dp white border and no fill.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(7.3f));
        gradientDrawable.setStroke(DeviceUtil.getPixelFromDip(2f), Color.WHITE);
        return gradientDrawable;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void refreshSelectedByPosition(int position) {
        // Redraws every row so the previous selection's mask is cleared as well.
        mCurrentSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Looks up the item's child views once on creation and applies the name text appearance there.
     */
    public static class TemplateViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameTv;
        View mask;
        View spaceView;
        View loading;
        View downloadIcon;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.edit_images_template_item_iv);
            nameTv = itemView.findViewById(R.id.edit_images_template_item_name_tv);
            MultipleImagesEditUtil.setTextAppearance(nameTv, null);
            mask = itemView.findViewById(R.id.edit_images_template_item_iv_mask);
            spaceView = itemView.findViewById(R.id.edit_images_template_item_space_view);
            loading = itemView.findViewById(R.id.edit_images_template_item_loading);
            downloadIcon = itemView.findViewById(R.id.edit_images_template_item_download_icon);
        }
    }

    public void setDataList(List<CTTemplateWrapModel> modelList, int selectedIndex) {
        // A null list leaves both the data and the selection unchanged; no notify is issued, so
        // the caller must refresh the view.
        if (modelList != null) {
            mDataList.clear();
            mDataList.addAll(modelList);
            mCurrentSelectedPosition = selectedIndex;
        }
    }

    public void setOnTemplateListEventListener(OnTemplateListEventListener listener) {
        this.mOnEventListener = listener;
    }

    /**
     * Callbacks for category lookup used for spacing, the tap gate, and the final selection after
     * resources are ready.
     */
    public interface OnTemplateListEventListener {
        Integer getPositionByCategory(String category);
        void onItemClick(int position, CTTemplateWrapModel model, OnItemClickConfirmListener listener);
        void onItemSelected(int position, CTTemplateWrapModel model);
    }

}
