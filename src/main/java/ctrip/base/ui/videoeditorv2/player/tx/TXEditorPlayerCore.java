/*
 * Drives a Tencent TXVideoEditer behind the IEditorPlayerCore interface, covering preview
 * playback, background music, filters, pasters and export. setDataSource must run first: it loads
 * the path, binds the preview view, installs the preview listener and sets mHasProcessVideo, which
 * most other calls check before touching the editor. Preview callbacks update the cached position
 * and readiness flags and are forwarded to the registered IPlayerEventListener. generateVideo runs
 * an export with its own listener and blocks seeks until it completes. release hands the editor to
 * a background thread and nulls the field, so later calls skip it.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class TXEditorPlayerCore implements IEditorPlayerCore {
    protected TXVideoEditer mInternalPlayer;
    protected Context mAppContext;
    private IPlayerEventListener mEventListener;

    /**
     * Last position reported by the preview progress callback. getCurrentPosition returns this
     * cache rather than querying the editor.
     */
    private long mCurrentPosition;
    private boolean mHasCallStartPlay;
    /**
     * Cleared by seekTo and set again by the next progress callback, startPlayFromTime, stop or
     * release.
     */
    private boolean mIsReadyState = true;
    private long mVideoDuration;
    private String mVideoPath;
    /**
     * Set only by setDataSource and never cleared, not even by release. It gates most editor
     * calls.
     */
    private boolean mHasProcessVideo;
    /**
     * Volatile, so the value written in the generate callback, on whatever thread the editor uses,
     * is seen by seekTo.
     */
    private volatile boolean isGenerateVideoing;

    public TXEditorPlayerCore(Context context) {
        mAppContext = context.getApplicationContext();
        initPlayer();
    }

    private void initPlayer(){
        if (mInternalPlayer != null) {
            release();
        }
        mInternalPlayer = new TXVideoEditer(mAppContext);
    }

    @Override
    public void cancelGenerate() {
        if (mInternalPlayer != null) {
            mInternalPlayer.cancel();
        }
    }

    @Override
    public boolean generateVideo(long mTotalCutStartTime, long mTotalCutEndTime, int resolution, int videoBitrate, String mSavePath, IVideoGenerateListener generateListener) {
        if (mInternalPlayer != null) {
            // A non-positive end time leaves any cut range already set on the editor in place.
            if(mTotalCutEndTime>0){
                mInternalPlayer.setCutFromTime(mTotalCutStartTime, mTotalCutEndTime);
            }
            isGenerateVideoing = true;
            if (videoBitrate > 0){
                mInternalPlayer.setVideoBitrate(videoBitrate);
            }
            mInternalPlayer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
                @Override
                public void onGenerateProgress(float progress) {
                    if (generateListener != null) {
                        generateListener.onGenerateProgress(progress);
                    }
                }

                @Override
                public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
                    isGenerateVideoing = false;
                    if (generateListener != null) {
                        // A null result is reported as code 1000 with an empty message.
                        generateListener.onGenerateComplete(result != null ? result.retCode : 1000, result != null ? result.descMsg : "");
                    }
                }
            });
            mInternalPlayer.generateVideo(resolution, mSavePath);
        }
        // Returns false on every path. Completion is reported only through generateListener.
        return false;
    }

    @Override
    public long getCurrentPosition() {
        return mCurrentPosition;
    }


    @Override
    public TXVideoEditer getTXVideoEditer() {
        return mInternalPlayer;
    }

    @Override
    public boolean hasCallStartPlay() {
        return mHasCallStartPlay;
    }

    @Override
    public void pause() {
        if(!mHasProcessVideo){
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.pausePlay();
            LogUtil.d("TXEditorPlayerCore:pausePlay");
        }
    }

    @Override
    public void refreshCurrentFrame() {
        if(!mHasProcessVideo){
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.refreshOneFrame();
        }
    }


    @Override
    public void release() {
        if (mInternalPlayer != null) {
            // The field is nulled before the background release, so calls made meanwhile see null
            // and skip the editor. Errors from release are printed, not thrown.
            final TXVideoEditer player = mInternalPlayer;
            mInternalPlayer = null;
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        player.release();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
        mHasCallStartPlay = false;
        mIsReadyState = true;
    }

    @Override
    public void resumePlay() {
        if(!mHasProcessVideo){
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.resumePlay();
            LogUtil.d("TXEditorPlayerCore:resumePlay");
        }
    }

    @Override
    public void seekTo(long time) {
        if(!mHasProcessVideo){
            return;
        }
        // Seeks are dropped while an export runs, from generateVideo until its completion callback
        // clears the flag.
        if (isGenerateVideoing){
            return;
        }
        if (mInternalPlayer != null) {
            mIsReadyState = false;
            mInternalPlayer.previewAtTime(time);
        }
    }

    @Override
    public void setBGM(String bgmPath) {
        if(!mHasProcessVideo){
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setBGM(bgmPath);
        }
    }

    @Override
    public void setBGMAtVideoTime(long seekTime) {
        if(!mHasProcessVideo){
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setBGMAtVideoTime(seekTime);
        }
    }

    @Override
    public void setBGMLoop(boolean loop) {
        if(!mHasProcessVideo){
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setBGMLoop(loop);
        }
    }

    @Override
    public void setBGMStartEndTime(long startTime, long endTime) {
        if(!mHasProcessVideo){
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setBGMStartTime(startTime, endTime);
        }
    }

    @Override
    public void setBGMVolume(float volume) {
        if(!mHasProcessVideo){
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setBGMVolume(volume);
        }
    }

    @Override
    public void setDataSource(String dataSource, long duration, FrameLayout videoView) {
        // Resets the start and readiness flags for the new source. mHasProcessVideo is set only
        // after the path has been given to the editor.
        mHasCallStartPlay = false;
        mIsReadyState = true;
        mVideoDuration = duration;
        mVideoPath = dataSource;
        mInternalPlayer.setVideoPath(dataSource);
        mHasProcessVideo = true;
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.renderMode = 2;
        param.videoView = videoView;
        mInternalPlayer.initWithPreview(param);
        mInternalPlayer.setTXVideoPreviewListener(new TXVideoEditer.TXVideoPreviewListenerEx() {
            @Override
            public void onPreviewError(TXVideoEditConstants.TXPreviewError error) {
                if (mEventListener != null) {
                    mEventListener.onError();
                }
            }

            @Override
            public void onPreviewFinished() {
                // Reaching the end counts as no longer started, so hasCallStartPlay returns false
                // until the next startPlayFromTime.
                mHasCallStartPlay = false;
                if (mEventListener != null) {
                    mEventListener.onCompletion();
                }
            }

            @Override
            public void onPreviewProgress(int current) {
                mIsReadyState = true;
                // Integer division by 1000 truncates; for example 2500 becomes 2. The result is
                // cached and then forwarded.
                mCurrentPosition = current / 1000;
                if (mEventListener != null) {
                    mEventListener.onPreviewProgress(mCurrentPosition);
                }
            }
        });
    }

    @Override
    public void setFilter(Bitmap bit) {
        if(!mHasProcessVideo){
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setFilter(bit);
        }
    }

    @Override
    public void setFilterStrength(float strenth) {
        if(!mHasProcessVideo){
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setSpecialRatio(strenth);
        }
    }

    @Override
    public void setPasterList(List<Paster> bitmapList) {
        // Unlike most setters, this does not check mHasProcessVideo. A null or empty list leaves
        // the editor's pasters as they were, because the editor is only called with a non-empty
        // list.
        if (mInternalPlayer != null) {
            List<TXVideoEditConstants.TXPaster> txPasterList = new ArrayList<>();
            if (bitmapList != null) {
                for (Paster paster : bitmapList) {
                    TXVideoEditConstants.TXPaster txPaster = new TXVideoEditConstants.TXPaster();
                    txPaster.pasterImage = paster.pasterBitmap;
                    txPaster.startTime = paster.startTime;
                    txPaster.endTime = paster.endTime;
                    TXVideoEditConstants.TXRect frame = new TXVideoEditConstants.TXRect();
                    frame.x = paster.x;
                    frame.y = paster.y;
                    frame.width = paster.width;
                    txPaster.frame = frame;
                    txPasterList.add(txPaster);
                }
            }
            if (txPasterList.size() > 0) {
                mInternalPlayer.setPasterList(txPasterList);
            }
        }
    }


    @Override
    public void setPlayerEventListener(IPlayerEventListener listener) {
        mEventListener = listener;
    }

    @Override
    public void setVolume(float volume) {
        if(!mHasProcessVideo){
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setVideoVolume(volume);
        }
    }

    @Override
    public void startPlayFromTime(long startTime, long endTime) {
        if(!mHasProcessVideo){
            return;
        }
        if (mVideoPath == null || mInternalPlayer == null) {
            return;
        }
        // A negative or too-large end is clamped to the stored duration. For example, with
        // duration 10000, an end of -1 or 12000 becomes 10000.
        if (endTime < 0 || endTime > mVideoDuration) {
            endTime = mVideoDuration;
        }
        mInternalPlayer.startPlayFromTime(startTime, endTime);
        mHasCallStartPlay = true;
        mIsReadyState = true;
        LogUtil.d("TXEditorPlayerCore:startPlayFromTime " + startTime + "-" + endTime);
    }

    @Override
    public void stop() {
        if(!mHasProcessVideo){
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.stopPlay();
            LogUtil.d("TXEditorPlayerCore:stopPlay");
        }
        // The flags are reset even when the editor is null, as release does.
        mHasCallStartPlay = false;
        mIsReadyState = true;
    }
}
