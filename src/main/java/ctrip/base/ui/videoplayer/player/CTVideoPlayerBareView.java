/*
 * Presents a video player that draws nothing but a cover image over the video. Play state changes
 * come in through onPlayStateChanged, which passes them to mVideoPlayer and, for the focus player
 * only, shows or hides the cover and starts or stops the progress timer inherited from
 * CTVideoPlayerViewController. That timer drives updateProgress, which reads position and duration
 * from mVideoPlayer and hands them to progressChangedCallback. setViewData must run first to fill
 * isLive, which picks the default cover colour and decides whether state 7 brings the cover back.
 * Most menu, loading, gesture and icon hooks are left empty because the layout holds only the
 * cover.
 */
package ctrip.base.ui.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.player.render.VideoCoverScaleImageView;

/**
 * 裸视频播放View，只有封面，没有其他view
 *
 */
public class CTVideoPlayerBareView extends CTVideoPlayerViewController {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String TAG = CTVideoPlayerBareView.class.getName();
    private Context mContext;
    private String mVideoUrl;
    private String mCoverImageUrl;
    /**
     * Set from the model in setViewData and false until then; it selects a black rather than light
     * grey default cover and makes state 7 show the cover again.
     */
    private boolean isLive;

    public CTVideoPlayerBareView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // When a patch registered on changeQuickRedirect reports the call as supported, the patch
        // has handled it and the original body is skipped; the same guard opens the methods below
        // that carry logic.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36052, new Class[0]).isSupported) {
            return;
        }

        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // findViewById finds the cover directly; the cast requires the layout's cover view to be a
        // VideoCoverScaleImageView.
        LayoutInflater.from(mContext).inflate(R.layout.common_videoplayer_bare_layout, this, true);

        mCoverImageIv = (VideoCoverScaleImageView) findViewById(R.id.videoplayer_cover_image);

    }

    /**
     * No-op: this layout has no top or bottom menu, so there is no dismiss timer to start or
     * cancel.
     */
    @Override
    void cancelDismissTopBottomTimer() {

    }

    @Override
    void startDismissTopBottomTimer() {

    }

    @Override
    public void setPauseIcon() {

    }

    @Override
    public void setPlayIcon() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * isRemoveCover is not read here; only the progress timer is stopped and, unless the caller
     * asks to keep it, the cover is made visible again.
     */
    @Override
    public void reset(boolean isKeepCover, boolean isRemoveCover) {
        if (PatchProxy.proxy(new Object[]{new Byte(isKeepCover ? (byte) 1 : (byte) 0), new Byte(isRemoveCover ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36057, new Class[]{Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }

        cancelUpdateProgressTimer();
        if (!isKeepCover) {
            mCoverImageIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTopBottomMenuForce(boolean withProgress) {

    }

    @Override
    public void showTopBottomMenuIfNeed(boolean withProgress) {

    }

    @Override
    public void setPageNumText(CharSequence pageNum) {

    }

    @Override
    public void setVolumeTips() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Left empty, so callers cannot hide the cover through this hook; the cover is hidden only
     * when onPlayStateChanged receives state 3.
     */
    @Override
    public void hideCoverImageIv() {

    }

    @Override
    public boolean showCenterNetworkToast() {
        return false;
    }

    @Override
    public void showChangePosition(long duration, int newPositionProgress) {

    }

    @Override
    public void hideChangePosition() {

    }

    @Override
    public void showChangeVolume(int newVolumeProgress) {

    }

    @Override
    public void hideChangeVolume() {

    }

    @Override
    public void showChangeBrightness(int newBrightnessProgress) {

    }

    @Override
    public void hideChangeBrightness() {

    }

    @Override
    public void showProgressInEmbed(boolean animate) {

    }

    @Override
    public void hideLockMenuInEmbed(boolean animate) {

    }

    @Override
    public void onVolumeChange(boolean hasVolume) {

    }

    @Override
    public void onPlayWindowModeChanged(int windowMode, boolean isPlaying) {

    }

    @Override
    public void setProgress(long progress) {

    }

    /**
     * Caches the URLs and live flag and then loads the cover through setCoverImageView; mData must
     * not be null because its getters are called without a check.
     */
    @Override
    public void setViewData(CTVideoPlayerModel mData) {
        if (PatchProxy.proxy(new Object[]{mData}, this, changeQuickRedirect, false, 36053, new Class[]{CTVideoPlayerModel.class}).isSupported) {
            return;
        }

        mVideoUrl = mData.getVideoUrl();
        mCoverImageUrl = mData.getCoverImageUr();
        isLive = mData.getIsLive();
        setCoverImageView(mCoverImageUrl, mVideoUrl);
    }

    @Override
    public void enterFullScreen() {

    }

    /**
     * Runs on each progress timer tick and once more on state 7. It returns without reporting when
     * there is no player, when getDurationRealTime is zero or less, or when the player is neither
     * completed nor playing, so the last reported progress stays in place.
     */
    @Override
    public void updateProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36058, new Class[0]).isSupported) {
            return;
        }
        if (mVideoPlayer == null) {
            return;
        }
        if (mVideoPlayer.getDurationRealTime() <= 0) {
            return;
        }

        long duration = mVideoPlayer.getDuration();
        long bufferedPosition = mVideoPlayer.getBufferedPosition();
        long position;
        if (mVideoPlayer.isCompleted()) {
            // 播放完成时，直接把position设为duration，而不是获取当前的时间
            position = duration;
        } else if (mVideoPlayer.isMediaPlayerPlaying()) {
            position = mVideoPlayer.getCurrentPosition();
        } else {
            return;
        }

        // setProgress is a no-op in this class, so progressChangedCallback is the only place the
        // values reach; a completed clip with duration 60000 reports position 60000 and duration
        // 60000.
        setProgress(position);
        progressChangedCallback(position, duration, bufferedPosition);
    }

    @Override
    public ImageView getCoverImageView() {
        return mCoverImageIv;
    }

    @Override
    public View getCoverImageViewContainer() {
        // Returns null because this view has no separate container around the cover, so callers
        // must handle a missing container.
        return null;
    }

    @Override
    public Drawable getCoverImageDefaultDrawable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36054, new Class[0]);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        // Live content falls back to solid black and other content to light grey #E6E6E6 as the
        // default cover drawable.
        if (isLive) {
            return new ColorDrawable(Color.parseColor("#000000"));
        } else {
            return new ColorDrawable(Color.parseColor("#E6E6E6"));
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (PatchProxy.proxy(new Object[]{new Integer(playState)}, this, changeQuickRedirect, false, 36055, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        // Delegates with isPlayingWhenBuffering true; the two-argument version never reads that
        // flag, so both overloads act the same here.
        onPlayStateChanged(playState, true);
    }

    @Override
    public void onPlayStateChanged(int playState, boolean isPlayingWhenBuffering) {
        if (PatchProxy.proxy(new Object[]{new Integer(playState), new Byte(isPlayingWhenBuffering ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36056, new Class[]{Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }

        if (mVideoPlayer == null) {
            return;
        }

        // The player hears of every state before the focus check, so a player without focus still
        // records the change but leaves this view's cover and timer untouched.
        mVideoPlayer.playerStateChangedCallback(playState);

        if (!mVideoPlayer.isFocusPlayer()) {
            return;
        }

        // States 0 and 1 show the cover, state 2 shows it and starts the timer, state 3 starts the
        // timer and hides it, state 4 only stops the timer, and any other state except 7 changes
        // nothing.
        switch (playState) {
            case 0:
                mCoverImageIv.setVisibility(View.VISIBLE);
                break;

            case 1:
                mCoverImageIv.setVisibility(View.VISIBLE);
                break;

            case 2:
                startUpdateProgressTimer();
                mCoverImageIv.setVisibility(View.VISIBLE);
                break;

            case 3:
                startUpdateProgressTimer();
                mCoverImageIv.setVisibility(View.GONE);
                break;

            case 4:
                cancelUpdateProgressTimer();
                break;

            // The timer is stopped first and updateProgress then runs once by hand, so a completed
            // player still sends a final report with position equal to duration; only live content
            // brings the cover back here.
            case 7:
                if (isLive) {
                    mCoverImageIv.setVisibility(View.VISIBLE);
                }
                cancelUpdateProgressTimer();
                updateProgress();
                break;

            default:
                break;
        }

    }
}
