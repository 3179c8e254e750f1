/*
 * Plays the video named in the edit config inside a VideoView, loops it between a start and end
 * position, and offers cut, cover, volume, back and complete controls that hand off to the hosting
 * CTVideoEditorActivity. onCreateView reads the config from the arguments, binds the views, shows
 * the bottom menu only in edit mode, wires the listeners and then starts playback. The prepared
 * callback keeps the MediaPlayer, applies the host's mute state and records the duration as the
 * end position. A Handler loop polls the position every 20 ms and seeks back to the start when
 * playback nears the end. Pause and hide stop the video and the loop; resume and show restart it,
 * taking the range from the host's last confirmed cut.
 */
package ctrip.base.ui.videoeditor.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.commoncomponent.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.ui.videoeditor.CTVideoEditorActivity;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.view.VideoEditorTopMenuView;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

import app.text.TextResolver;
import app.text.TextResources;

public class VideoPreviewFragment extends CtripBaseFragment implements View.OnClickListener {
    /**
     * Most methods first call PatchProxy.proxy with this field and a method id; when the result
     * reports isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View mToCutBtn;
    private VideoView mVideoView;
    private View mToCoverBtn;
    private VideoEditorTopMenuView mVideoEditorTopMenuView;
    private View mBottomMenu;
    private IconFontView mVolumeIF;
    private String mVideoPath;
    private MediaPlayer mMediaPlayer;
    /**
     * Message code for the progress-polling loop run by mHandler.
     */
    private static final int WHAT_PROGRESS = 1;
    /**
     * Cleared by playVideo and set in onPrepared; the cut, cover and video-tap handlers ignore
     * clicks until it is true.
     */
    private boolean hasPrepared;
    /**
     * Set in onPause and cleared in onResume; isPageShowing reads it.
     */
    private boolean isActivityPause;  //记录当前Activity是否处于pause状态
    /**
     * Loop range in milliseconds; it is replaced by the host's last confirmed cut positions
     * whenever restartVideo runs.
     */
    private int mStartPosition = 0;
    /**
     * Zero means the end is not yet known, which disables the end check in updateVideoProgress;
     * the first prepare sets it to the duration.
     */
    private int mEndPosition = 0;
    private TextView cutTv;
    private TextView coverTv;
    private VideoEditConfig videoEditConfig;

    /**
     * The mute state is held by the host activity; with no activity attached this reports muted.
     */
    private boolean getCurrentMute() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34320, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (getActivity() != null) {
            return ((CTVideoEditorActivity) getActivity()).getCurrentMute();
        } else return true;

    }

    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34303, new Class[0]).isSupported) {
            return;
        }
        // The bottom menu with the cut and cover buttons is shown only in edit mode.
        if (this.videoEditConfig.isEdit()) {
            mBottomMenu.setVisibility(View.VISIBLE);
        } else {
            mBottomMenu.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 34302, new Class[]{View.class}).isSupported) {
            return;
        }
        mVideoView = (VideoView) view.findViewById(R.id.video_preview_player_view);
        mToCutBtn = view.findViewById(R.id.video_preview_tocut_btn);
        mToCoverBtn = view.findViewById(R.id.video_preview_tocover_btn);
        mVideoEditorTopMenuView = (VideoEditorTopMenuView) view.findViewById(R.id.video_preview_top_menu_view);
        mBottomMenu = view.findViewById(R.id.video_preview_bottom_menu_layout);
        mVolumeIF = (IconFontView) view.findViewById(R.id.video_preview_volume_btn);
        cutTv = (TextView) view.findViewById(R.id.video_preview_cut_tv);
        coverTv = (TextView) view.findViewById(R.id.video_preview_cover_tv);
        cutTv.setText(TextResolver.resolve(TextResources.getVideoCropText()));
        coverTv.setText(TextResolver.resolve(TextResources.getCoverText()));
    }

    /**
     * The bundle is expected to carry a VideoEditConfig under "video_edit_config_key", which
     * onCreateView reads.
     */
    public static VideoPreviewFragment instance(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 34298, new Class[]{Bundle.class});
        if (result.isSupported) {
            return (VideoPreviewFragment) result.result;
        }
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isPageShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34309, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else
            return (isActivityPause) ? false : (isHidden()) ? false : true;
    }

    private void logClick(String clip) {
        if (PatchProxy.proxy(new Object[]{clip}, this, changeQuickRedirect, false, 34314, new Class[]{String.class}).isSupported) {
            return;
        }
        // The map may be the host activity's own log map, so the keys put here land in that map.
        Map<String, Object> logBaseMap = getLogBaseMap();
        logBaseMap.put("mode", "video");
        logBaseMap.put("edit", clip);
        UBTLogUtil.logAction("c_edit_click", logBaseMap);
    }

    //点击“封面”按钮
    private void onClickToCoverBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34318, new Class[0]).isSupported) {
            return;
        }
        // Ignored until the player has prepared.
        if (!hasPrepared) {
            return;
        }
        if (getActivity() != null) {
            ((CTVideoEditorActivity) getActivity()).showVideoCoverSelectFragment();
        }
    }

    //点击“裁剪”按钮
    private void onClickToCutBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34317, new Class[0]).isSupported) {
            return;
        }
        if (!hasPrepared) {
            return;
        }
        if (getActivity() != null) {
            ((CTVideoEditorActivity) getActivity()).showVideoRangeCutFragment();
        }
    }

    //点击视频
    private void onClickVideoView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34316, new Class[0]).isSupported) {
            return;
        }
        if (!hasPrepared) {
            return;
        }
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
    }

    private void playVideo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34305, new Class[0]).isSupported) {
            return;
        }
        // Reset so the next onPrepared treats this as the first preparation.
        hasPrepared = false;
        mVideoView.setVideoURI(Uri.parse(mVideoPath));
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 34327, new Class[]{MediaPlayer.class}).isSupported) {
                    return;
                }
                mMediaPlayer = mp;
                changeVolume(getCurrentMute());
                // Only the first prepare after playVideo pauses a page that is not showing, since
                // start() below was already requested, and records the duration as the end; later
                // prepares only reapply the volume.
                if (!hasPrepared) {
                    if (!isPageShowing()) {
                        mVideoView.pause();
                    }
                    mEndPosition = mVideoView.getDuration();
                }
                hasPrepared = true;
            }
        });
        // Start is requested before preparation completes; the VideoView begins playback once
        // prepared.
        mVideoView.start();
    }

    /**
     * needWhat starts the polling loop; the loop itself passes false because handleMessage already
     * reschedules, and a second message would run two loops at once.
     */
    private void restartVideo(boolean needWhat) {
        if (PatchProxy.proxy(new Object[]{new Byte(needWhat ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 34308, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (getActivity() != null) {
            // positions[0] is the start and positions[1] the end; a null array keeps the current
            // range.
            int[] positions = ((CTVideoEditorActivity) getActivity()).getLastConfimCutPositions();
            if (positions != null) {
                mStartPosition = positions[0];
                mEndPosition = positions[1];
            }
        }
        // A hidden or paused page is left paused; only a showing page seeks to the start and
        // plays.
        if (isPageShowing()) {
            mVideoView.seekTo(mStartPosition);
            mVideoView.start();
            if (needWhat) {
                mHandler.sendEmptyMessage(WHAT_PROGRESS);
            }
        }
    }

    private void setCurrentMute(boolean mute) {
        if (PatchProxy.proxy(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 34319, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (getActivity() != null) {
            ((CTVideoEditorActivity) getActivity()).setCurrentMute(mute, false);
        }
    }

    private void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34304, new Class[0]).isSupported) {
            return;
        }
        mToCutBtn.setOnClickListener(this);
        mToCoverBtn.setOnClickListener(this);
        mVideoView.setOnClickListener(this);
        mVolumeIF.setOnClickListener(this);
        // Back and complete are delegated to the host activity.
        mVideoEditorTopMenuView.setTopMenuClickListener(new VideoEditorTopMenuView.OnTopMenuBtnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTopBackBtnClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34325, new Class[0]).isSupported) {
                    return;
                }
                if (getActivity() != null) {
                    ((CTVideoEditorActivity) getActivity()).onClickBackInVideoPreview();
                }
            }


            @Override
            public void onTopCompleteBtnClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34326, new Class[0]).isSupported) {
                    return;
                }
                if (getActivity() != null) {
                    ((CTVideoEditorActivity) getActivity()).completeVideoAndCallBack();
                }

                // The select event is logged whether or not an activity was attached.
                Map<String, Object> map = getLogBaseMap();
                map.put("mode", "video");
                UBTLogUtil.logAction("c_edit_select", map);
            }
        });
    }

    private void updateVideoProgress(int currentProgress) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentProgress)}, this, changeQuickRedirect, false, 34306, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // The duration is not known yet, so there is no end to compare against.
        if (mEndPosition == 0) {
            return;
        }
        // The 100 ms margin covers the 20 ms polling step; with an end of 8000, position 7900
        // gives 8000 and restarts at mStartPosition, while 7899 gives 7999 and keeps playing.
        if (currentProgress + 100 >= mEndPosition) {
            restartVideo(false);
        }

    }

    /**
     * Does nothing until onPrepared has stored the player, so a toggle before then changes neither
     * the icon nor the host's state.
     */
    public void changeVolume(boolean mute) {
        if (PatchProxy.proxy(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 34315, new Class[]{boolean.class}).isSupported) {
            return;
        }
        if (mMediaPlayer == null) {
            return;
        }
        // Muting zeroes both channels; unmuting sets the music stream and full volume. The icon
        // glyph is swapped, and the new state is pushed to the host.
        if (mute) {
            mMediaPlayer.setVolume(0f, 0f);
            mVolumeIF.setCode("\ued9a");
        } else {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setVolume(1f, 1f);
            mVolumeIF.setCode("\ueda3");
        }
        setCurrentMute(mute);

    }

    @Override
    public Map<String, Object> generatePageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34299, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        } else
            return getLogBaseMap();
    }

    /**
     * Returns an empty map when the fragment is not attached to a CTVideoEditorActivity.
     */
    public Map<String, Object> getLogBaseMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34300, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        } else if (getActivity() instanceof CTVideoEditorActivity) {
            return ((CTVideoEditorActivity) getActivity()).getLogBaseMap();
        } else {
            return new HashMap<>();
        }
    }

    @Override
    public String getPageCode() {
        return "widget_video_preview";
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 34313, new Class[]{View.class}).isSupported) {
            return;
        }
        if (v == mToCutBtn) {
            onClickToCutBtn();
            Map<String, Object> map = getLogBaseMap();
            map.put("mode", "video");
            logClick("clip");
        } else if (v == mToCoverBtn) {
            onClickToCoverBtn();
            logClick("cover");
        } else if (v == mVideoView) {
            onClickVideoView();
        } else if (v == mVolumeIF) {
            // The volume button sets the opposite of the host's current mute state.
            changeVolume(!getCurrentMute());
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 34301, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        // The layout is inflated without a parent, so no container layout params are applied.
        View view = inflater.inflate(R.layout.common_fragment_video_edit_preview, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The path taken here is what playVideo parses into a URI.
            videoEditConfig = (VideoEditConfig) bundle.getSerializable("video_edit_config_key");
            mVideoPath = videoEditConfig.getVideoPath();
        }
        // Views must be bound before initData and setListener use them, and playVideo needs both
        // mVideoView and mVideoPath.
        initView(view);
        initData();
        setListener();
        playVideo();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34321, new Class[0]).isSupported) {
            return;
        }
        super.onDestroyView();
        // Removing pending messages stops the polling loop once the view is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Any exception from stopping playback is printed rather than propagated.
        try {
            mVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 34312, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
        // Hiding removes the VideoView from layout and pauses it; showing restores it and restarts
        // from the start with polling.
        if (hidden) {
            mVideoView.setVisibility(View.GONE);
            pauseVideo();
        } else {
            mVideoView.setVisibility(View.VISIBLE);
            restartVideo(true);
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34310, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
        // The flag is set before pausing so that isPageShowing reports false from now on.
        isActivityPause = true;
        pauseVideo();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34311, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        // Cleared before restartVideo, which plays only when isPageShowing is true.
        isActivityPause = false;
        restartVideo(true);
    }

    public void pauseVideo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34307, new Class[0]).isSupported) {
            return;
        }
        // Stops the polling loop as well as playback.
        mVideoView.pause();
        mHandler.removeMessages(WHAT_PROGRESS);
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the fragment.
     */
    Handler mHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 34328, new Class[]{Message.class}).isSupported) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_PROGRESS:
                    // Each WHAT_PROGRESS message checks the position against the end and then
                    // schedules the next check 20 ms later; the loop runs until pauseVideo or
                    // onDestroyView removes the messages.
                    updateVideoProgress(mVideoView.getCurrentPosition());
                    sendEmptyMessageDelayed(WHAT_PROGRESS, 20);
                    break;
            }
        }
    };

}
