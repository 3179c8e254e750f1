/*
 * Turns the editor's current video asset into a result model for the caller when the user presses
 * next. handNext picks the asset, checks the clip length limit, shows a cancellable loading view
 * and moves to a background thread. There handCallbackDataAction either renders a new file through
 * the player controller, with stickers as pasters, music and filter, or just copies the source
 * file. preparCallbackData then fills the result and enriches it off the UI thread via
 * fetchExtDataBackground. The result goes back on the UI thread unless the shared mHasClickCancel
 * flag was set meanwhile.
 */
package ctrip.base.ui.videoeditorv2;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.ugc.TXVideoInfoReader;

import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.videoeditorv2.acitons.filter.data.VideoFilterDataModel;
import ctrip.base.ui.videoeditorv2.callback.CTMultipleVideoEditorCallback;
import ctrip.base.ui.videoeditorv2.callback.CTMultipleVideoEditorMusicDataModel;
import ctrip.base.ui.videoeditorv2.callback.CTMultipleVideoEditorResultCallbackModel;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.CTVideoMetadata;
import ctrip.base.ui.videoeditorv2.model.Coordinate;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerVideoMetaInfo;
import ctrip.base.ui.videoeditorv2.player.tx.IVideoGenerateListener;
import ctrip.base.ui.videoeditorv2.player.tx.Paster;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;
import ctrip.base.ui.videoeditorv2.util.FetchVideoInfoUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorFileUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorMCDConfig;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;
import ctrip.base.ui.videoeditorv2.util.VideoLocationMetaUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CTMultipleVideoEditorController {
    /**
     * Every method here except the constructor first calls PatchProxy.proxy with this field; when
     * the proxy reports the call as supported, its result is returned and the method's own body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by the loading view's cancel click on the UI thread and read by the copy path and the
     * success callback, so a cancelled run neither copies nor delivers a result.
     */
    private boolean mHasClickCancel;
    private final CTMultipleVideoEditorActivity mView;
    /**
     * Construction time in milliseconds, used by sleep3sIfNeed to make the render start at least
     * 3000 ms after the controller was made.
     */
    private final long mInitTime;

    public CTMultipleVideoEditorController(CTMultipleVideoEditorActivity view) {
        mView = view;
        mInitTime = System.currentTimeMillis();
    }

    /**
     * 坐标转换
     */
    private float[] coordinateTransformation(View view, Bitmap bitmap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, bitmap}, this, changeQuickRedirect, false, 34655, new Class[]{View.class, Bitmap.class});
        if (proxyResult.isSupported) {
            return (float[]) proxyResult.result;
        }
        // The sticker's own X/Y are relative to its parent, so the parent's offset is added to
        // place it one level higher; the view must have a View parent or the cast fails.
        View playerView = (View) view.getParent();
        float x = view.getX() + playerView.getX();
        float y = view.getY() + playerView.getY();
        float oldWidth = view.getWidth();
        float oldHeight = view.getHeight();
        // Shifts by half the size difference so the bitmap stays centred on the view, e.g. view at
        // 10 in a parent at 100, width 50, bitmap width 70 gives x = 110 - 10 = 100.
        x = x - (bitmap.getWidth() - oldWidth) / 2f;
        y = y - (bitmap.getHeight() - oldHeight) / 2f;
        return new float[]{x, y};
    }

    /**
     * 单开线程拉取videoInfo和coverImg
     */
    private void fetchExtDataBackground(CTMultipleVideoEditorResultCallbackModel callbackData, EditorPlayerVideoMetaInfo videoInfo) {
        if (PatchProxy.proxy(new Object[]{callbackData, videoInfo}, this, changeQuickRedirect, false, 34653, new Class[]{CTMultipleVideoEditorResultCallbackModel.class, EditorPlayerVideoMetaInfo.class}).isSupported) {
            return;
        }
        // No output path means nothing to describe, so the model is left untouched.
        if (callbackData == null || callbackData.getVideoPath() == null) {
            return;
        }
        // Without metadata for the output file, duration and cover are skipped and only the
        // per-asset loop below runs.
        if (videoInfo != null) {
            callbackData.setVideoDuration(videoInfo.videoDuration);
            /** 封面 */
            if (callbackData.getCover() == null || TextUtils.isEmpty(callbackData.getCover().getCoverPath())) {

                // A cover is built only when the model has none or its path is empty, so a cover
                // supplied in the editor config is kept.
                CTMultipleVideoEditorCoverConfig coverData = new CTMultipleVideoEditorCoverConfig();
                try {
                    // Any exception here, such as missing clip data, just leaves the cover time
                    // unset while the cover image is still made.
                    if (callbackData.getAssets().size() > 0) {
                        coverData.setCoverTime(callbackData.getAssets().get(0).getClipData().getStartTime());
                    }
                } catch (Exception e) {
                }
                // The cover image is the frame at time 0 of the output file, which begins at the
                // clip start because rendering cuts from startTime.
                String coverPath = MultipleVideoEditorFileUtil.saveCoverBitmapToDisk(TXVideoInfoProvider.getSampleImage(0L, videoInfo.videoPath));
                coverData.setCoverPath(coverPath);
                callbackData.setCover(coverData);
            }
        }

        /** 视频集合相关 */
        if (callbackData.getAssets() != null) {
            // Enriches each asset in place, so the caller sees the coordinate and metadata on the
            // same item objects.
            for (CTMultipleVideoEditorAssetItem item : callbackData.getAssets()) {
                String videoPath = item.getAssetPath();
                if (TextUtils.isEmpty(videoPath)) continue;
                // Type 1 items are skipped, per the inline comment treating them as images, since
                // location and video metadata apply only to videos.
                if (item.getType() == 1) continue;/** 是图片的话不要处理 */
                // An existing coordinate is kept; the file's location metadata is read only when
                // none is set, and a null result leaves it null.
                if (item.getCoordinate() == null) {
                    double[] location = VideoLocationMetaUtil.getVideoLocation(videoPath);
                    if (location != null) {
                        Coordinate coordinate = new Coordinate(location[0], location[1]);
                        item.setCoordinate(coordinate);
                    }
                }
                // Metadata comes from the item's inner attribute, not from the output file, so an
                // item without it gets no CTVideoMetadata here.
                EditorPlayerVideoMetaInfo videoMetaInfo = item.innerAttribute().videoMetaInfo;
                if (videoMetaInfo != null) {
                    CTVideoMetadata videoMetadata = item.getVideoMetadata();
                    videoMetadata = videoMetadata == null ? new CTVideoMetadata() : videoMetadata;
                    // File size is taken from the source asset path, not from the rendered output.
                    videoMetadata.setFileSize(new File(videoPath).length());
                    videoMetadata.setWidth(videoMetaInfo.width);
                    videoMetadata.setHeight(videoMetaInfo.height);
                    // Duration is divided by 1000 as a float, e.g. 12500 becomes 12.5.
                    videoMetadata.setLength(videoMetaInfo.videoDuration / 1000F);
                    item.setVideoMetadata(videoMetadata);
                }
            }
        }
    }

    private java.util.List<Paster> getAllPasters(long startTime, long endTime, boolean isShow) {
        Object[] objArr = {new Long(startTime), new Long(endTime), new Byte(isShow ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect changeQuickRedirect = CTMultipleVideoEditorController.changeQuickRedirect;
        java.lang.Class[] clsArr = new java.lang.Class[3];
        clsArr[0] = long.class;
        clsArr[1] = long.class;
        clsArr[2] = boolean.class;
        PatchProxyResult proxyResult = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 34654, clsArr);
        if (proxyResult.isSupported) {
            return (java.util.List) proxyResult.result;
        }
        // Returns null rather than an empty list when there are no stickers or reading them
        // throws; callers check for null.
        java.util.List<Paster> pasterList = null;
        List<CTImageEditEditStickerV2View> mPasterList = null;
        try {
            // When isShow is true the thread waits 500 ms before reading the stickers; the first,
            // deciding call in handCallbackDataAction passes false and skips the wait.
            if (isShow) {
                Thread.sleep(500);
            }
            mPasterList = mView.getPlayerController().getVideoEditView().getAllStickersV2();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mPasterList == null || mPasterList.size() == 0) {
            return pasterList;
        }
        pasterList = new ArrayList<>();
        // Each sticker's times are clamped to the cut range, and the sticker view itself is
        // changed, e.g. range 2000..8000 turns a 1000..9000 sticker into 2000..8000.
        for (CTImageEditEditStickerV2View mPaster : mPasterList) {
            if (startTime > mPaster.getStartTime()) {
                mPaster.setStartTime(startTime);
            }
            if (endTime < mPaster.getEndTime()) {
                mPaster.setEndTime(endTime);
            }
            /** 时间默认是相对长的时间 */
            Paster paster = new Paster();
            // Stickers that cannot be compounded, or whose bitmap cannot be drawn, are left out of
            // the render.
            if (!mPaster.isCanCompound()) continue;
            Bitmap bitmap = MultipleVideoEditorUtil.createBitmapFromView(mPaster);
            if (bitmap == null) continue;
            paster.pasterBitmap = bitmap;
            long absoluteStartTime = mPaster.getStartTime(); /** 绝对时间 */
            // Times passed to the render are relative to the cut start: with startTime 2000, a
            // clamped 2000..8000 sticker becomes 0..6000.
            paster.startTime = absoluteStartTime - startTime;
            long absoluteEndTime = mPaster.getEndTime(); /** 绝对时间 */
            paster.endTime = absoluteEndTime - startTime;
            // Position comes from the view's layout, centred for the bitmap's size, not from any
            // stored sticker model.
            float[] coordinate = coordinateTransformation(mPaster, bitmap);
            paster.x = coordinate[0];
            paster.y = coordinate[1];
            paster.width = bitmap.getWidth(); /** 这里指的是图片的像素宽度 非预览画面宽度 */
            pasterList.add(paster);
        }
        return pasterList;
    }

    /**
     * 组装数据返回结果
     */
    private void handCallbackDataAction(final CTMultipleVideoEditorAssetItem currentAssetItem, final CTMultipleVideoEditorConfig multipleVideoConfig, final OnPreparCompleteListener onPreparCompleteListener) {
        if (PatchProxy.proxy(new Object[]{currentAssetItem, multipleVideoConfig, onPreparCompleteListener}, this, changeQuickRedirect, false, 34651, new Class[]{CTMultipleVideoEditorAssetItem.class, CTMultipleVideoEditorConfig.class, OnPreparCompleteListener.class}).isSupported) {
            return;
        }
        boolean needGenerateVideo/*是否需要再走腾讯SDK剪切生成*/;

        // With no cut, the whole video is used from 0 to its full length.
        long videoLength = currentAssetItem.innerAttribute().videoLength;
        final long beginGenerateTime = System.currentTimeMillis();

        final String outputVideoPath = MultipleVideoEditorFileUtil.getVideoSavePath();

        /** 执行合成 只需要传绝对时间，下面还针对mPasterList做了绝对相对时间的调整 */
        long startTime = 0;
        long endTime = videoLength;

        boolean hasCutTime = false;
        // Only clip data that reports a cut replaces the range, and hasCutTime records that a cut
        // by itself is an edit.
        if (currentAssetItem.getClipData() != null && currentAssetItem.getClipData().hasCutTime()) {
            startTime = currentAssetItem.getClipData().getStartTime();
            endTime = currentAssetItem.getClipData().getEndTime();
            hasCutTime = true;
        }

        // This first, quick read of the stickers is only used to decide whether rendering is
        // needed.
        java.util.List<Paster> pasters = getAllPasters(startTime, endTime, false);

        CTMultipleVideoEditorMusicDataModel musicModel = mView.getMusicSelectManager() != null ? mView.getMusicSelectManager().getMusicCallbackData() : null;
        VideoFilterDataModel filterModel = mView.getFilterManager() != null ? mView.getFilterManager().getFilterCallbackData() : null;
        ArrayList<StickerItemPropertyModel> stickers = mView.getStickerManager() != null ? mView.getStickerManager().getResultData() : null;

        if (MultipleVideoEditorMCDConfig.isCloseTXVideoEditIfEmptyOperationFromMCDConfig()) {
            // When the config flag is on, the render is skipped only if nothing was edited: no
            // cut, no pasters, no music, no filter and no sticker data; with the flag off every
            // run renders.
            needGenerateVideo = hasCutTime || (pasters != null && pasters.size() > 0) || (musicModel != null) || (filterModel != null) || (stickers != null && stickers.size() > 0);
        } else {
            needGenerateVideo = true;
        }

        if (needGenerateVideo) {

            // Before rendering, the thread waits until 3 s have passed since construction, then
            // rereads the stickers with the 500 ms wait and hands the fresh list to the player
            // controller, which replaces its saved pasters.
            sleep3sIfNeed();
            pasters = getAllPasters(startTime, endTime, true);
            mView.getPlayerController().setPasterList(pasters);/**保存下全部重新赋值*/

            // Bitrate stays -1 unless the bitrate flag is on and the source's bitrate can be read;
            // a read failure also falls back to -1.
            int bitrate = -1;
            if (MultipleVideoEditorMCDConfig.isOpenSetVideoBitrate()) {
                try {
                    bitrate = TXVideoInfoReader.getInstance(FoundationContextHolder.context).getVideoFileInfo(currentAssetItem.getAssetPath()).bitrate;
                } catch (Exception e) {
                    bitrate = -1;
                }
            }

            /*** 开始合成 */
            mView.getPlayerController().generateVideo(startTime, endTime, 4, bitrate, outputVideoPath, new IVideoGenerateListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onGenerateComplete(int result, String errormsg) {
                    // Runs when the player controller reports the render finished; it is not tied
                    // to a particular thread here.
                    if (PatchProxy.proxy(new Object[]{new Integer(result), errormsg}, this, changeQuickRedirect, false, 34667, new Class[]{Integer.TYPE, String.class}).isSupported)
                        return;
                    // Elapsed time in seconds, e.g. 4500 ms becomes 4.5, used for logging.
                    float generateTime = (float) (System.currentTimeMillis() - beginGenerateTime) / 1000;
                    File generateVideo = new File(outputVideoPath);
                    boolean isExistVideo = generateVideo.exists() && generateVideo.length() > 0;
                    // Success needs both a zero result code and a non-empty output file; otherwise
                    // the failure is logged and onFail is called.
                    if (result == 0 && isExistVideo) {
                        mView.updateLoadingProgress(100);
                        preparCallbackData(needGenerateVideo, outputVideoPath, generateTime, currentAssetItem, multipleVideoConfig, onPreparCompleteListener);
                    } else {
                        MultipleVideoEditorLogUtil.generateVideoFaiLog(generateTime, isExistVideo, result, errormsg, mView.getBaseLogMap());
                        onPreparCompleteListener.onFail();
                    }
                }

                @Override
                public void onGenerateProgress(float progress) {
                    if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, changeQuickRedirect, false, 34666, new Class[]{Float.TYPE}).isSupported)
                        return;
                    // Progress is scaled by 100 and rounded, e.g. 0.456 shows 46.
                    mView.updateLoadingProgress(Math.round(progress * 100));
                }

            });

        } else {

            final String outputVideoPath2 = outputVideoPath;

            boolean isFinishCopy = false;
            String copyError = null;

            // A cancel before copying returns without calling either listener method; the cancel
            // click has already hidden the loading view.
            if (mHasClickCancel) return;
            /*** 直接copy */
            try {
                String videoPath = currentAssetItem.getAssetPath();
                String outputVideoPath3 = outputVideoPath2;
                // With no edits the source file is copied to the output path unchanged, and a
                // false result or an exception both count as failure.
                isFinishCopy = MultipleVideoEditorFileUtil.copyFile(videoPath, outputVideoPath3);
            } catch (Exception e) {
                e.printStackTrace();
                copyError = e.toString();
                isFinishCopy = false;
            }

            float generateTime = (float) (System.currentTimeMillis() - beginGenerateTime) / 1000;

            if (isFinishCopy) {
                mView.updateLoadingProgress(100);
                preparCallbackData(needGenerateVideo, outputVideoPath2, generateTime, currentAssetItem, multipleVideoConfig, onPreparCompleteListener);
            } else {
                // A copy failure is logged with result -1 and the exception text, or "null" when
                // copyFile just returned false.
                MultipleVideoEditorLogUtil.generateVideoFaiLog(generateTime, false, -1, "copyFile fail," + copyError, mView.getBaseLogMap());
                onPreparCompleteListener.onFail();
            }

        }
    }

    private void preparCallbackData(final boolean isFinishVideoEdit/*是否走TX SDK生成了视频*/, final String outputVideoPath, final float generateTime, final CTMultipleVideoEditorAssetItem currentAssetItem, final CTMultipleVideoEditorConfig multipleVideoConfig, final OnPreparCompleteListener onPreparCompleteListener) {
        if (PatchProxy.proxy(new Object[]{new Byte(isFinishVideoEdit ? (byte) 1 : (byte) 0), outputVideoPath, new Float(generateTime), currentAssetItem, multipleVideoConfig, onPreparCompleteListener}, this, changeQuickRedirect, false, 34652, new Class[]{Boolean.TYPE, String.class, Float.TYPE, CTMultipleVideoEditorAssetItem.class, CTMultipleVideoEditorConfig.class, OnPreparCompleteListener.class}).isSupported) {
            return;
        }

        // The result is rebuilt from scratch on each run: the output path plus the single chosen
        // asset.
        final CTMultipleVideoEditorResultCallbackModel callbackData = new CTMultipleVideoEditorResultCallbackModel();
        callbackData.setVideoPath(outputVideoPath);

        java.util.List<CTMultipleVideoEditorAssetItem> newAssets = new ArrayList<>();
        newAssets.add(currentAssetItem);
        callbackData.setAssets(newAssets);
        // The cover comes from the editor config; fetchExtDataBackground makes one only if this is
        // null or has no path.
        callbackData.setCover(multipleVideoConfig.getCover());
        if (mView.getMusicSelectManager() != null) {
            callbackData.setMusics(mView.getMusicSelectManager().getMusicCallbackData());
        }
        if (mView.getFilterManager() != null) {
            callbackData.setFilterData(mView.getFilterManager().getFilterCallbackData());
        }
        if (mView.getStickerManager() != null) {
            callbackData.setStickers(mView.getStickerManager().getResultData());
        }

        // Metadata reads, cover extraction and file access run on a background thread, and
        // onSuccess is called from that thread, not the UI thread.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34668, new Class[0]).isSupported) {
                    return;
                }

                // May be null, in which case duration and cover are not filled.
                EditorPlayerVideoMetaInfo mVideoMetaInfo = FetchVideoInfoUtil.getVideoMetaInfo(callbackData.getVideoPath());
                fetchExtDataBackground(callbackData, mVideoMetaInfo);
                // Logging runs after enrichment so the log sees the completed model.
                MultipleVideoEditorLogUtil.callback_infoLog(isFinishVideoEdit, generateTime, mView.getBaseLogMap(), callbackData, mVideoMetaInfo);
                onPreparCompleteListener.onSuccess(callbackData);
            }
        });
    }

    private boolean showOverTimeDialog(final CTMultipleVideoEditorConfig multipleVideoConfig, final CTMultipleVideoEditorAssetItem currentAssetItem) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{multipleVideoConfig, currentAssetItem}, this, changeQuickRedirect, false, 34656, new Class[]{CTMultipleVideoEditorConfig.class, CTMultipleVideoEditorAssetItem.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        /** 区分是否超时长无法提交 */
        if (multipleVideoConfig.getClip() == null || multipleVideoConfig.getClip().getMaxTimeLimit() < 1) {
            // With no clip config or a limit below 1, any length is allowed.
            return false;
        }
        // The limit is in seconds, e.g. 60 becomes 60000 ms.
        long timeLimit = multipleVideoConfig.getClip().getMaxTimeLimit() * 1000;/** 秒转毫秒*/
        // Uses the cut length when a cut exists, otherwise the full video length, e.g. a
        // 5000..70000 cut gives 65000 ms, over a 60000 ms limit.
        long currentVideoDuration = currentAssetItem.getClipData() == null || !currentAssetItem.getClipData().hasCutTime() ? currentAssetItem.innerAttribute().videoLength : currentAssetItem.getClipData().getEndTime() - currentAssetItem.getClipData().getStartTime();
        if (currentVideoDuration > timeLimit) {
            CtripUIDialogConfig dialogConfig = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_SINGLECHOICE_HORIZONTAL);
            dialogConfig.setCancelAble(true);
            dialogConfig.setTitle("视频超出时长");
            dialogConfig.setText("视频已超出上限时间，请调整到" + MultipleVideoEditorUtil.formatTimeToMS(timeLimit) + "以内");
            dialogConfig.setPrimaryBtnText("确定");
            dialogConfig.setCancelAble(true);

            try {
                // The dialog is only informational; true is returned even if showing it throws, so
                // submission stops either way.
                CtripUIDialog dialog = new CtripUIDialog(mView, dialogConfig);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * 如果此方法执行时距初始化未超过3s，需要sleep补足3s
     */
    private void sleep3sIfNeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34650, new Class[0]).isSupported) {
            return;
        }
        long time = System.currentTimeMillis() - mInitTime;
        // Sleeps just the remainder, e.g. called 1200 ms after construction it sleeps 1800 ms;
        // after 3000 ms it returns at once.
        if (time < 3000) {
            try {
                Thread.sleep(3000 - time);
            } catch (Exception e) {

            }
        }
    }

    public void handNext(final CTMultipleVideoEditorConfig multipleVideoConfig) {
        if (PatchProxy.proxy(new Object[]{multipleVideoConfig}, this, changeQuickRedirect, false, 34649, new Class[]{CTMultipleVideoEditorConfig.class}).isSupported) {
            return;
        }

        /**取出最新视频结果*/
        CTMultipleVideoEditorAssetItem currentAssetItem = null;
        // The last asset not marked deleted wins, so earlier live assets are ignored.
        for (CTMultipleVideoEditorAssetItem item : multipleVideoConfig.getAssets()) {
            if (!item.innerAttribute().isDeleted) {
                currentAssetItem = item;
            }
        }

        // With no live asset or no player controller, the screen closes and no callback is made.
        if (currentAssetItem == null || mView.getPlayerController() == null) {

            mView.finish();
            return;

        } else {

            // An over-length video stops here after the dialog, before any logging, pausing or
            // loading view.
            if (showOverTimeDialog(multipleVideoConfig, currentAssetItem)) {
                return;
            }

            MultipleVideoEditorLogUtil.nextClickLog(mView.getBaseLogMap());
            // Playback is paused and stickers dismissed before sticker bitmaps are drawn for the
            // render.
            mView.getPlayerController().pause();

            if (mView.getPlayerController().getVideoEditView() != null) {
                mView.getPlayerController().getVideoEditView().setAllStickersV2Dismiss();
            }

            //检测完成后 再展示切割loading-dialog
            mHasClickCancel = false;
            // The flag is cleared first so a cancel from an earlier run does not suppress this
            // one.
            mView.showLoading(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 34660, new Class[]{View.class}).isSupported)
                        return;
                    mHasClickCancel = true;
                    // Cancelling stops a running render and hides the loading view; a copy already
                    // under way still finishes, but its result is dropped.
                    mView.getPlayerController().cancelGenerate();/** 要停止生成*/
                    mView.dismissLoading();
                }
            });
            final CTMultipleVideoEditorAssetItem aFinalCurrentAssetItem = currentAssetItem;
            // All generation work runs off the UI thread because it sleeps and does file and
            // render work.
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34661, new Class[0]).isSupported) {
                        return;
                    }
                    // Success and failure are both posted back to the UI thread, since the
                    // listener can be called from background or render threads.
                    handCallbackDataAction(aFinalCurrentAssetItem, multipleVideoConfig, new OnPreparCompleteListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(final CTMultipleVideoEditorResultCallbackModel callbackData) {
                            if (PatchProxy.proxy(new Object[]{callbackData}, this, changeQuickRedirect, false, 34662, new Class[]{CTMultipleVideoEditorResultCallbackModel.class}).isSupported)
                                return;
                            ThreadUtils.runOnUiThread(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34664, new Class[0]).isSupported) {
                                        return;
                                    }
                                    // A run cancelled after it finished has its result silently
                                    // dropped, and the screen stays open.
                                    if (mHasClickCancel) {
                                        /** 点了取消*/

                                    } else {

                                        mView.dismissLoading();
                                        mView.finish();
                                        // The screen is finished before the callback is looked up
                                        // by the activity's callback id, and a missing callback
                                        // means the result is discarded.
                                        CTMultipleVideoEditorCallback callback = CTMultipleVideoEditorManager.getCallbackByCallbackId(mView.mCallbackId);
                                        if (callback != null) {
                                            callback.onResultCallback(callbackData);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34663, new Class[0]).isSupported) {
                                return;
                            }
                            // On failure the loading view is hidden and a toast shown, and the
                            // screen stays open so the user can try again.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34665, new Class[0]).isSupported) {
                                        return;
                                    }
                                    mView.dismissLoading();
                                    ToastUtil.show("视频生成失败了");
                                }
                            });
                        }
                    });
                }
            });

            return;
        }
    }

    /**
     * 异步获取结果的回调
     */
    public interface OnPreparCompleteListener {
        /**
         * Called from a background thread with the filled result model.
         */
        void onSuccess(CTMultipleVideoEditorResultCallbackModel callbackData);

        /**
         * Called with no detail on render or copy failure; the reason is only in the log.
         */
        void onFail();
    }

}
