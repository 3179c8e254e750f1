/*
 * Shows filter thumbnails in a RecyclerView, marks the selected filter, and downloads a filter's
 * file on first tap before reporting it as selected. Selection state lives in the listener: each
 * bind asks getCurrentFilterItemModel and compares filter names, while the adapter itself only
 * tracks which filter is downloading. A tap goes through doClickFilterItem. It either reports the
 * already downloaded file at once or starts a download whose result is applied in a runnable and
 * triggers a full rebind.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.filedownload.CTVideoEditorFileDownLoadManager;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectFilterAdapter extends RecyclerView.Adapter<SelectFilterAdapter.SelectFilterViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Owned copy of the items. setDataList refills it in place, so getDataList returns the same
     * list object across updates.
     */
    private List<SelectFilterItemModel> mDataList = new ArrayList<>();
    /**
     * Maps each category to the adapter position of its first item. A spacer is drawn at that
     * position.
     */
    private Map<String, Integer> mCategoryIndexMap;
    private OnFilterItemSelectedListener mListener;
    /**
     * Name of the filter being downloaded, or null. The result of that download clears it.
     */
    private String mCurrentLoadingFilterName;

    public interface OnFilterItemSelectedListener {
        void onFilterItemClick(int position);

        void onFilterItemSelected(int position, SelectFilterItemModel selectFilterItemModel, String localPath);

        SelectFilterItemModel getCurrentFilterItemModel();

        boolean isDialogShowing();
    }

    public class SelectFilterViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView nameTv;
        View mask;
        View spaceView;
        View downloadBtn;
        View loadingView;

        public SelectFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.media_editor_filter_item_iv);
            nameTv = itemView.findViewById(R.id.media_editor_filter_item_name_tv);
            mask = itemView.findViewById(R.id.media_editor_filter_item_iv_mask);
            spaceView = itemView.findViewById(R.id.media_editor_filter_item_space_view);
            downloadBtn = itemView.findViewById(R.id.media_editor_filter_item_download_btn_view);
            loadingView = itemView.findViewById(R.id.media_editor_filter_item_loading_view);
        }
    }

    public List<SelectFilterItemModel> getDataList() {
        return mDataList;
    }

    public void setDataList(List<SelectFilterItemModel> dataList, Map<String, Integer> mCategoryIndexMap) {
        if (PatchProxy.proxy(new Object[]{dataList, mCategoryIndexMap}, this, changeQuickRedirect, false, 35002, new Class[]{List.class, Map.class}).isSupported) {
            return;
        }
        // A null dataList keeps the current items, but the category map is replaced either way. A
        // null map turns every spacer off.
        if (dataList != null) {
            mDataList.clear();
            mDataList.addAll(dataList);
        }
        this.mCategoryIndexMap = mCategoryIndexMap;
    }

    @NonNull
    @Override
    public SelectFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 35003, new Class[]{ViewGroup.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (SelectFilterViewHolder) proxyResult.result;
        }
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.common_multiple_media_editor_filter_item, parent, false);
        return new SelectFilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectFilterViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 35004, new Class[]{SelectFilterViewHolder.class, Integer.TYPE}).isSupported) {
            return;
        }
        SelectFilterItemModel model = mDataList.get(position);

        // The same placeholder shows while loading, on failure and for an empty url, and
        // tap-to-retry is off.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .setTapToRetryEnabled(false)
                .showImageOnFail(R.drawable.common_pic_loading_s)
                .showImageOnLoading(R.drawable.common_pic_loading_s)
                .showImageForEmptyUri(R.drawable.common_pic_loading_s)
                .cacheInMemory(true).build();

        CtripImageLoader.getInstance().displayImage(model.getDrawableUrl(), holder.img, options);
        holder.nameTv.setText(model.getCtripName());
        // A row is selected when the listener's current model has a non-null filter name equal to
        // this row's. With no listener or no current model, nothing is selected.
        SelectFilterItemModel currentFilterItemModel = mListener == null ? null : mListener.getCurrentFilterItemModel();
        boolean isSelected = currentFilterItemModel != null && currentFilterItemModel.getFilterName() != null &&
                currentFilterItemModel.getFilterName().equals(model.getFilterName());

        if (isSelected) {
            holder.mask.setVisibility(View.VISIBLE);
            holder.mask.setBackground(getMaskBgDrawable());
            holder.nameTv.setTextColor(Color.WHITE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
            holder.nameTv.setTextColor(holder.nameTv.getResources().getColor(R.color.cc_white_a60));
        }

        // Spacer example: with map {x: 0, y: 3}, position 3 shows the spacer. Position 0 never
        // does because of the position > 0 test. A row whose category maps to a different position
        // shows none.
        Integer integer = mCategoryIndexMap == null ? null : mCategoryIndexMap.get(model.getCategory());
        if (position > 0 && integer != null && integer == position) {
            holder.spaceView.setVisibility(View.VISIBLE);
        } else {
            holder.spaceView.setVisibility(View.GONE);
        }

        // Rows whose filter name matches mCurrentLoadingFilterName show the loading view, and
        // every other row hides it.
        if (mCurrentLoadingFilterName != null && mCurrentLoadingFilterName.equals(model.getFilterName())) {
            holder.loadingView.setVisibility(View.VISIBLE);
        } else {
            holder.loadingView.setVisibility(View.GONE);
        }

        // The download button is hidden once isCompleteFileExit returns a non-empty local path for
        // this url in the filter download directory.
        String completeDownLoadLocalPath = CTVideoEditorFileDownLoadManager.getInstance().isCompleteFileExit(model.fetchDownLoadDirPath(), model.getUrl());
        if (!TextUtils.isEmpty(completeDownLoadLocalPath)) {
            holder.downloadBtn.setVisibility(View.GONE);
        } else {
            holder.downloadBtn.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 35010, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Taps on the row that was selected when it was bound are ignored. isSelected,
                // position and model are the values captured at that bind.
                if (!isSelected) {
                    doClickFilterItem(position, model);
                }
            }
        });
    }

    /**
     * Built fresh on each selected bind: a rounded rectangle with 7.3dp corners and a 2dp white
     * outline, with no fill color set.
     */
    private GradientDrawable getMaskBgDrawable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35007, new Class[0]);
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(7.3f));
        gradientDrawable.setStroke(DeviceUtil.getPixelFromDip(2), Color.WHITE);
        return gradientDrawable;
    }

    /**
     * Two paths. If the file already exists locally, the listener gets onFilterItemSelected with
     * that path at once and any loading mark is cleared. Otherwise the listener gets
     * onFilterItemClick, this filter becomes the loading one, rows rebind to show the spinner, and
     * a download task is queued. Tapping another filter while one is loading moves the mark, and
     * the earlier result is then ignored.
     */
    public void doClickFilterItem(int position, SelectFilterItemModel model) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), model}, this, changeQuickRedirect, false, 35005, new Class[]{Integer.TYPE, SelectFilterItemModel.class}).isSupported) {
            return;
        }
        String completeDownLoadLocalPath = CTVideoEditorFileDownLoadManager.getInstance().isCompleteFileExit(model.fetchDownLoadDirPath(), model.getUrl());
        if (!TextUtils.isEmpty(completeDownLoadLocalPath)) {
            if (mListener != null) {
                mListener.onFilterItemSelected(position, model, completeDownLoadLocalPath);
            }
            mCurrentLoadingFilterName = null;
            notifyDataSetChanged();
        } else {
            if (mListener != null) {
                mListener.onFilterItemClick(position);
            }
            // Set before the download starts, so the result check can tell this request's result
            // from that of a later tap.
            mCurrentLoadingFilterName = model.getFilterName();
            notifyDataSetChanged();
            CTVideoEditorFileDownLoadManager.getInstance().addDownLoadTask(model, new CTVideoEditorFileDownLoadManager.OnFileDownLoadListener<SelectFilterItemModel>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(SelectFilterItemModel resModel, String localPath) {
                    if (PatchProxy.proxy(new Object[]{resModel, localPath}, this, changeQuickRedirect, false, 35011, new Class[]{SelectFilterItemModel.class, String.class}).isSupported) {
                        return;
                    }
                    // mCurrentLoadingFilterName and the adapter are read and changed only inside
                    // the runnable passed to runOnUiThread, not in onResult itself.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35013, new Class[0]).isSupported) {
                                return;
                            }
                            // A result for a filter that is no longer the one loading is dropped.
                            if (!TextUtils.equals(mCurrentLoadingFilterName, model.getFilterName())) {
                                return;
                            }
                            mCurrentLoadingFilterName = null;
                            // While the listener reports no dialog showing, a result only clears
                            // the loading state: nothing is selected and no toast is shown. An
                            // empty local path counts as a failed download and shows a toast.
                            if (mListener != null && mListener.isDialogShowing()) {
                                if (!TextUtils.isEmpty(localPath)) {
                                    if (mListener != null) {
                                        mListener.onFilterItemSelected(position, model, localPath);
                                    }
                                } else {
                                    ToastUtil.show("下载失败了");
                                }
                            }
                            // Runs for every current result so that the loading indicator is removed.
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35006, new Class[0]);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return mDataList.size();
    }

    public void setOnFilterItemSelectedListener(OnFilterItemSelectedListener listener) {
        this.mListener = listener;
    }
}
