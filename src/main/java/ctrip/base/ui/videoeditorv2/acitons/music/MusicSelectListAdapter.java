/*
 * Backs the music picker's list. Each song row is bound with a selected outline, a playing icon
 * and a loading spinner, and taps become events for a MusicSelectListEventListener. The selected
 * item is read from the owning MusicSelectDialog on every bind. The adapter itself keeps only the
 * id of the one item being downloaded. A tap reports the choice at once for the built-in no-music
 * row or a file already on disk; otherwise it starts a download whose result comes back on the UI
 * thread, and every state change ends in notifyDataSetChanged.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.filedownload.CTVideoEditorFileDownLoadManager;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: ctrip.base.ui.videoeditorv2.acitons.music
 */
public class MusicSelectListAdapter extends RecyclerView.Adapter<MusicSelectListAdapter.MusicItemHolder> {
    /**
     * Row data; after setDataList, index 0 is always the synthetic no-music entry, followed by the
     * caller's items.
     */
    private List<MusicItemModel> mDataList = new ArrayList<>();
    /**
     * Id of the single item whose download is in progress, or null; starting another download
     * overwrites it, which is how stale download results are recognised and dropped.
     */
    private String mCurrentLoadingId;
    /**
     * Owner of the current selection; onBindViewHolder asks it for the selected item on each bind
     * instead of keeping a copy here.
     */
    private MusicSelectDialog mMusicSelectDialog;

    private MusicSelectListEventListener mListener;

    /**
     * onItemClick fires first on every handled tap; OnMusicSelectedSuccess follows once a playable
     * path is known (null for the no-music row); isDialogShowing gates the failure toast and late
     * success callbacks.
     */
    public interface MusicSelectListEventListener {
      void onItemClick(MusicItemModel musicItemModel, int position);
      void OnMusicSelectedSuccess(MusicItemModel musicItemModel, String downloadPath);

      boolean isDialogShowing();
    }

    public class MusicItemHolder extends RecyclerView.ViewHolder {
        private View musicLayout;
        private View noMusicLayout;
        private TextView musicNameTv;
        private TextView musicTimeTv;
        private View loadingView;
        private View selectedMaskView;
        private View playingIcon;

        public MusicItemHolder(@NonNull View view) {
            super(view);
            noMusicLayout = view.findViewById(R.id.select_music_item_no_music_layout);
            musicLayout = view.findViewById(R.id.select_music_item_music_name_layout);
            musicNameTv = view.findViewById(R.id.select_music_item_music_name_tv);
            musicTimeTv = view.findViewById(R.id.select_music_item_music_time_tv);
            loadingView = view.findViewById(R.id.select_music_item_loading);
            selectedMaskView = view.findViewById(R.id.select_music_item_selected_mask);
            playingIcon = view.findViewById(R.id.select_music_playing_icon);
        }
    }

    public MusicSelectListAdapter(MusicSelectDialog musicSelectDialog) {
        mMusicSelectDialog = musicSelectDialog;
    }

    @Override
    public void onBindViewHolder(@NonNull MusicItemHolder holder, int position) {
        MusicItemModel currentMusicModel = mMusicSelectDialog.getCurrentMusicItemModel();//当前选中的
        MusicItemModel itemModel = mDataList.get(position);
        //当前是否选中
        boolean isSelected = (currentMusicModel != null && currentMusicModel.getId() != null && currentMusicModel.getId().equals(itemModel.getId()));

        //当前是否正在加载
        boolean isLoading = (mCurrentLoadingId != null && mCurrentLoadingId.equals(itemModel.getId()));

        // The no-music row swaps in its own layout and skips the name and duration fields.
        if (itemModel.isInnerIsNoMusic()) {//是否不选音乐
            holder.musicLayout.setVisibility(View.GONE);
            holder.noMusicLayout.setVisibility(View.VISIBLE);
        } else {
            holder.musicLayout.setVisibility(View.VISIBLE);
            holder.noMusicLayout.setVisibility(View.GONE);
            holder.musicNameTv.setText(itemModel.getName());
            holder.musicTimeTv.setText(formatSecond(itemModel.getDuration()));
        }

        //是否显示选中mask
        if (isSelected) {
            // A new outline drawable is built on every selected bind, and the duration text is
            // hidden while the row is selected.
            holder.selectedMaskView.setBackground(getSelectedBgDrawable());
            holder.selectedMaskView.setVisibility(View.VISIBLE);
            holder.musicTimeTv.setVisibility(View.GONE);
        } else {
            holder.musicTimeTv.setVisibility(View.VISIBLE);
            holder.selectedMaskView.setVisibility(View.GONE);
        }

        //播放状态
        if (isSelected) {
            holder.playingIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playingIcon.setVisibility(View.GONE);
        }

        //loading状态
        if (isLoading) {
            holder.loadingView.setVisibility(View.VISIBLE);
        } else {
            holder.loadingView.setVisibility(View.GONE);
        }

        // isSelected is captured at bind time, and each selection change rebinds every row, so a
        // tap on the row currently selected is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //已经选择了，暂不处理
                if (isSelected) {
                    return;
                }

                //选择了
                onClickItem(itemModel, position);


            }
        });
    }

    /**
     * Worked example of the download path: tapping A, which is not on disk, sets the loading id to
     * A; tapping B before A finishes sets it to B; when A's result arrives its id no longer
     * matches, so it is dropped with no toast or selection, while B's result completes the choice.
     */
    public void onClickItem (MusicItemModel itemModel, int position) {
        if (itemModel.isInnerIsNoMusic()) {
            // Clearing the loading id also makes any download still running ignore its result when
            // it finishes.
            mCurrentLoadingId = null;
            if (mListener != null) {
                mListener.onItemClick(itemModel, position);
                mListener.OnMusicSelectedSuccess(itemModel, null);
            }
            notifyDataSetChanged();
        } else {
            //判断是否有本地文件了
            String localFile = CTVideoEditorFileDownLoadManager.getInstance().isCompleteFileExit(itemModel.fetchDownLoadDirPath(), itemModel.fetchDownLoadUrl());
            // A non-empty path means the complete file is already local, so the choice is reported
            // with that path and no download starts.
            if (!TextUtils.isEmpty(localFile)) {//文件已存在
                mCurrentLoadingId = null;

                if (mListener != null) {
                    mListener.onItemClick(itemModel, position);
                    mListener.OnMusicSelectedSuccess(itemModel, localFile);
                }

                notifyDataSetChanged();
            } else {
                //没有本地文件，开始新的下载
                mCurrentLoadingId = itemModel.getId();

                if (mListener != null) {
                    mListener.onItemClick(itemModel, position);
                }

                notifyDataSetChanged();
                CTVideoEditorFileDownLoadManager.getInstance().addDownLoadTask(itemModel, new CTVideoEditorFileDownLoadManager.OnFileDownLoadListener<MusicItemModel>() {
                    @Override
                    public void onResult(MusicItemModel model, String filePath) {
                        //回到主线程，通知数据刷新
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(filePath)) {//下载失败
                                    // Failure is handled only if this item is still the one
                                    // loading.
                                    if (mCurrentLoadingId != null && mCurrentLoadingId.equals(model.getId())) {
                                        mCurrentLoadingId = null;
                                        if (mListener != null && mListener.isDialogShowing()) {
                                            ToastUtil.show("下载失败了，请选择其他音乐");
                                        }
                                        notifyDataSetChanged();
                                    }
                                } else {//下载成功
                                    if (mCurrentLoadingId != null && mCurrentLoadingId.equals(model.getId())) {//通知数据刷新
                                        mCurrentLoadingId = null;
                                        // If the dialog was closed during the download, the
                                        // loading flag is cleared but no selection is reported.
                                        if (mListener != null && mListener.isDialogShowing()) {
                                            //补偿一下点击事件，弹窗并没有消失
                                            mListener.OnMusicSelectedSuccess(itemModel, filePath);
                                        }
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public MusicItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MusicItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_multiple_video_editor_select_music_item, parent, false));
    }

    /**
     * Durations are held in seconds and converted to milliseconds for the formatter, e.g. 95
     * becomes 95000.
     */
    private static String formatSecond(long second) {
       return MultipleVideoEditorUtil.formatTime(second * 1000L);
    }

    /**
     * Selected-row outline: corners of 7.3 dp and a 2 dp white stroke, with no fill colour set.
     */
    private GradientDrawable getSelectedBgDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DeviceUtil.getPixelFromDip(7.3f));
        drawable.setStroke(DeviceUtil.getPixelFromDip(2.0f), Color.WHITE);
        return drawable;
    }

    /**
     * Returns the live backing list, including the no-music entry at index 0.
     */
    public List<MusicItemModel> getDataList() {
        return mDataList;
    }

    /**
     * Always prepends the no-music entry with a fixed id, so a null argument leaves only that
     * entry; observers are not notified here, so a shown list changes only after a notify call.
     */
    public void setDataList(List<MusicItemModel> dataList) {
        mDataList.clear();
        MusicItemModel innerNoMusic = new MusicItemModel();
        innerNoMusic.setId("id_innerIsNoMusic");
        innerNoMusic.setInnerIsNoMusic(true);
        mDataList.add(innerNoMusic);
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setMusicSelectListEventListener(MusicSelectListEventListener listener) {
        mListener = listener;
    }
}
