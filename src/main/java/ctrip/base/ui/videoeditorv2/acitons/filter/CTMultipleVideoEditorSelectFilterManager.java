/*
 * Holds the filter catalogue and the previously chosen filter for the editor activity, and opens
 * the filter dialog on demand. The constructor loads the category-to-filters map from
 * VideoFilterDataManager and then tries to reapply the previous filter to the player. If that
 * fails, the previous choice is cleared, so the dialog opens with no default selection. showDialog
 * creates the dialog on its first call and reuses it afterwards. getFilterCallbackData reads the
 * selection back through the dialog's content view, so it returns null until showDialog has run.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter;

import android.graphics.BitmapFactory;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorActivity;
import ctrip.base.ui.videoeditorv2.acitons.filter.data.VideoFilterDataManager;
import ctrip.base.ui.videoeditorv2.acitons.filter.data.VideoFilterDataModel;
import ctrip.base.ui.videoeditorv2.acitons.filter.widget.SelectFilterItemModel;
import ctrip.base.ui.videoeditorv2.filedownload.CTVideoEditorFileDownLoadUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CTMultipleVideoEditorSelectFilterManager {


    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Maps each category name to its filter items, as loaded from VideoFilterDataManager. This
     * class treats a null or empty map as having no filter data.
     */
    private Map<String, List<SelectFilterItemModel>> mVideoFilterDataMap;

    private CTMultipleVideoEditorActivity mView;
    private CTMultipleVideoEditorSelectFilterDialog mDialog;

    // 用户点击视频滤镜，需要配置播放器的视频滤镜
    private VideoFilterDataModel mLastSelectedVideoFilter;

    /**
     * 对外暴露的构造函数（内部使用）
     */
    public CTMultipleVideoEditorSelectFilterManager(CTMultipleVideoEditorActivity videoEditorActivity,
                                                    VideoFilterDataModel lastSelectedVideoFilter) {
        this.mView = videoEditorActivity;
        this.mLastSelectedVideoFilter = lastSelectedVideoFilter;
        this.mVideoFilterDataMap = VideoFilterDataManager.getVideoFilterDataFromMCD();
        // A false result means nothing was applied to the player. Clearing the field here keeps
        // the dialog's default selection matching what the player actually renders.
        if (!initSetLastFilterSuccess()) {
            mLastSelectedVideoFilter = null;
        }
    }

    /**
     * Looks for an item whose name equals the previous filter's name. On a match, it decodes that
     * item's downloaded file as a bitmap and sets it and the item's strength on the player. Any
     * name match ends the scan of its own category, whether the file exists, is missing or throws.
     * The outer loop still moves on to the next category unless isSuccess is set. For example,
     * with a missing file under category A, a same-named item under category B is tried next.
     */
    private boolean initSetLastFilterSuccess() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 34989, new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (mLastSelectedVideoFilter != null
                && mVideoFilterDataMap != null) {
            boolean isSuccess = false;
            for (String key : mVideoFilterDataMap.keySet()) {
                List<SelectFilterItemModel> modelList = mVideoFilterDataMap.get(key);
                if (modelList != null) {
                    for (SelectFilterItemModel model : modelList) {
                        if ((model.getFilterName() != null
                                && model.getFilterName().equals(mLastSelectedVideoFilter.getFilterName()))) {
                            try {
                                // The local file path comes from the item's download directory and
                                // URL. Only an existing file is applied.
                                String filterPath = CTVideoEditorFileDownLoadUtil.getCompleteFilePath(model.fetchDownLoadDirPath(), model.fetchDownLoadUrl());
                                if (new File(filterPath).exists()) {
                                    mView.getPlayerController()
                                            .setFilter(BitmapFactory.decodeFile(filterPath));
                                    mView.getPlayerController()
                                            .setFilterStrength(model.fetchCurrentStrength());
                                    isSuccess = true;
                                    break;
                                }
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                }
                if (isSuccess) {
                    break;
                }
            }
            // Returns true only if a matching filter file was decoded and handed to the player.
            return isSuccess;
        }

        return false;
    }

    /**
     * 显示滤镜弹窗，首次调用时创建
     */
    public void showDialog() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 34988, new Class[]{}).isSupported) {
            return;
        }
        // The dialog is created lazily and reused, so its view keeps its selection between
        // openings.
        if (this.mDialog == null) {
            this.mDialog = CTMultipleVideoEditorSelectFilterDialog.create(mView, mVideoFilterDataMap, mLastSelectedVideoFilter);
        }
        mDialog.show();
    }

    public boolean isFilterDataAvailable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 34987, new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True for any non-null map with at least one category, even if that category's list is
        // empty.
        if (mVideoFilterDataMap != null && mVideoFilterDataMap.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 当前选中的滤镜，弹窗未创建时返回null
     */
    public VideoFilterDataModel getFilterCallbackData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 34990, new Class[]{});
        if (result.isSupported) {
            return (VideoFilterDataModel) result.result;
        }
        // Returns null before the first showDialog call, because mDialog is not yet set.
        if (mDialog != null && mDialog.mContentView != null) {
            return mDialog.mContentView.getFilterCallbackData();
        }
        return null;
    }
}
