/*
 * Shows a bottom-sheet dialog that lets the user choose which stretch of a background music track
 * plays under the video. setData, called after onCreate has bound the views, fills in the title,
 * the time labels and the MusicCutRangeView with the track path, the current cut and both
 * durations. While the user drags the range view, onScrollStateChanged pushes the new cut to the
 * shared EditorPlayerController and calls rePlay. onScrollChange updates the start-time label, and
 * player progress flows back through onPlayProgressChanged into the range view. Confirm reads the
 * selected range from the view and passes it to MusicCutListener, and onDismiss reports a cancel
 * whenever isFormClickConfirmBtn is false.
 */
package ctrip.base.ui.videoeditorv2.acitons.music.cut;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.acitons.music.MusicItemModel;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerCallback;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorBottomConfirmView;

public class MusicCutDialog extends Dialog implements CTMultipleVideoEditorBottomConfirmView.OnBottomMenuClickListener, DialogInterface.OnDismissListener, EditorPlayerCallback, MusicCutRangeView.OnMusicCutRangeViewListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private MusicCutListener mListener;
    private CTMultipleVideoEditorBottomConfirmView mBottomConfirmView;
    private TextView mTitleTv;
    private TextView mTitleDurationTv;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mMusicNameTv;
    private MusicCutRangeView mMusicCutRangeView;
    private boolean isFormClickConfirmBtn;
    /**
     * Holds the cut range last passed to setData or read from the range view on confirm, in the
     * same time units as setData's arguments.
     */
    private long mLastConfirmStart = 0;
    private long mLastConfirmEnd = 0;
    /**
     * Shared player; the dialog registers itself as its callback in the constructor and
     * unregisters in onDetachedFromWindow.
     */
    private EditorPlayerController mPlayerController;

    public interface MusicCutListener {
        void onMusicCutCancel();

        void onMusicCutConfirm(long start, long end);
    }

    public void setMusicCutListener(MusicCutListener mListener) {
        this.mListener = mListener;
    }

    public MusicCutDialog(@NonNull Context context, EditorPlayerController mPlayerController) {
        super(context, R.style.CTMultipleVideosEditDialogStyle);
        this.mPlayerController = mPlayerController;
        // The controller must be non-null here, and the callback stays registered until the dialog
        // is detached from its window.
        mPlayerController.addEditorPlayerCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 35142, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_multiple_video_editor_select_music_cut_layout);
        // findViews also wires the confirm bar and range-view listeners, so it must run right
        // after setContentView.
        findViews();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CTMultipleVideosEditDialogAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void findViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35143, new Class[0]).isSupported) {
            return;
        }
        mBottomConfirmView = (CTMultipleVideoEditorBottomConfirmView) findViewById(R.id.music_cut_bottom_confirmview);
        mBottomConfirmView.setBottomMenuClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.music_cut_title_tv);
        mTitleDurationTv = (TextView) findViewById(R.id.music_cut_title_duration_tv);
        mStartTimeTv = (TextView) findViewById(R.id.music_cut_start_time_tv);
        mEndTimeTv = (TextView) findViewById(R.id.music_cut_end_time_tv);
        mMusicNameTv = (TextView) findViewById(R.id.music_cut_music_name_tv);
        mMusicCutRangeView = (MusicCutRangeView) findViewById(R.id.music_cut_music_range_view);
        mMusicCutRangeView.setOnMusicCutRangeViewListener(this);
    }

    /**
     * Does nothing if called before onCreate, while mMusicNameTv is still null, or with a null
     * model. A musicEndTime of 0 means no cut yet and is replaced by the shorter of the two
     * durations for the range view, while mLastConfirmEnd keeps the 0 passed in.
     */
    public void setData(MusicItemModel musicItemModel, long videoDuration, long musicStartTime, long musicEndTime) {
        if (PatchProxy.proxy(new Object[]{musicItemModel, new Long(videoDuration), new Long(musicStartTime), new Long(musicEndTime)}, this, changeQuickRedirect, false, 35144, new Class[]{MusicItemModel.class, Long.TYPE, Long.TYPE, Long.TYPE}).isSupported || mMusicNameTv == null || musicItemModel == null) {
            return;
        }
        mLastConfirmStart = musicStartTime;
        mLastConfirmEnd = musicEndTime;
        mMusicNameTv.setText(musicItemModel.getName());
        // The model's duration is scaled by 1000 so it can be compared with videoDuration. For
        // example, 30 becomes 30000, and with a video of 15000 an end of 0 becomes 15000.
        long musicDuration = musicItemModel.getDuration() * 1000L;
        if (musicEndTime == 0) {
            musicEndTime = musicDuration > videoDuration ? videoDuration : musicDuration;
        }
        String title = "";

        String description = "";
        // There are three title cases. Longer music gets a title plus a description with the video
        // length, shorter music gets a title with the video length built in, and equal lengths get
        // a fixed title with an empty description. Seconds are rounded, so a video of 14600 shows
        // 15.
        if (musicDuration > videoDuration) {//music大于视频
            title = mMusicNameTv.getResources().getString(R.string.mul_video_editor_music_player_widget_music_selected_title);
            description = String.format(mMusicNameTv.getResources().getString(R.string.mul_video_editor_music_player_widget_music_selected_title_duration), String.valueOf(Math.round((videoDuration / 1000f))));
        } else if (musicDuration < videoDuration) {
            title = String.format(mMusicNameTv.getResources().getString(R.string.mul_video_editor_music_player_widget_music_selected_title2), String.valueOf(Math.round((videoDuration / 1000f))));
        } else {
            title = mMusicNameTv.getResources().getString(R.string.mul_video_editor_music_player_widget_music_selected_title_equals);
        }

        mTitleTv.setText(title);
        mTitleDurationTv.setText(description);
        // The end label shows the full music length, not the cut end, while the start label
        // follows the cut start.
        mEndTimeTv.setText(MultipleVideoEditorUtil.formatTime(musicDuration));
        updateTimeTvShow(musicStartTime);

        // The range view gets the defaulted end time but the caller's start time unchanged.
        mMusicCutRangeView.setSpectrumData(musicItemModel.getInnerMusicPath(), musicStartTime, musicEndTime, videoDuration, musicDuration);
    }

    private void updateTimeTvShow(long time) {
        // Skips silently before onCreate, while the label is not yet bound.
        if (PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 35145, new Class[]{Long.TYPE}).isSupported || mStartTimeTv == null) {
            return;
        }
        mStartTimeTv.setText(MultipleVideoEditorUtil.formatTime(time));
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35150, new Class[0]).isSupported) {
            return;
        }
        // Exceptions from show and dismiss are caught and dropped so they never reach the caller.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35149, new Class[0]).isSupported) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBottomCloseBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35146, new Class[0]).isSupported) {
            return;
        }
        dismiss();
    }

    @Override
    public void onBottomConfirmBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35147, new Class[0]).isSupported) {
            return;
        }

        // The stored range is refreshed only when a listener is set, and the selected times come
        // straight from the range view's current state.
        if (null != mListener) {
            mLastConfirmStart = mMusicCutRangeView.getSelectedMusicStartTime();
            mLastConfirmEnd = mMusicCutRangeView.getSelectedMusicEndTime();
            mListener.onMusicCutConfirm(mLastConfirmStart, mLastConfirmEnd);
        }

        this.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 35148, new Class[]{DialogInterface.class}).isSupported) {
            return;
        }
        // Reports onMusicCutCancel on every dismissal that finds isFormClickConfirmBtn false,
        // including the close button, the back key and outside touches.
        if (!this.isFormClickConfirmBtn) {
            this.isFormClickConfirmBtn = false;
            if (null != mListener) {
                mListener.onMusicCutCancel();
            }
        }
    }


    @Override
    public void onPlayProgressChanged(long currentPosition, long musicStartTime, long musicEndTime) {
        if (PatchProxy.proxy(new Object[]{new Long(currentPosition), new Long(musicStartTime), new Long(musicEndTime)}, this, changeQuickRedirect, false, 35152, new Class[]{Long.TYPE, Long.TYPE, Long.TYPE}).isSupported) {
            return;
        }
        // Forwards the player position and the current music range so the range view can follow
        // playback.
        mMusicCutRangeView.onPlayProgressChanged(currentPosition, musicStartTime, musicEndTime);
    }

    @Override
    public void onScrollStateChanged(boolean isScrollStart, long currentCutStartTime, long currentCutEndTime) {
        if (PatchProxy.proxy(new Object[]{new Byte(isScrollStart ? (byte) 1 : (byte) 0), new Long(currentCutStartTime), new Long(currentCutEndTime)}, this, changeQuickRedirect, false, 35153, new Class[]{boolean.class, long.class, long.class}).isSupported) {
            return;
        }
        // Only the start of a drag acts here: the player gets the range reported at that moment
        // and then rePlay is called. The end-of-drag event does nothing.
        if (mPlayerController != null && isScrollStart) {
            mPlayerController.setBGMStartEndTime(currentCutStartTime, currentCutEndTime);
            mPlayerController.rePlay();
        }
    }

    @Override
    public void onScrollChange(long currentPosition) {
        if (PatchProxy.proxy(new Object[]{new Long(currentPosition)}, this, changeQuickRedirect, false, 35154, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        // Each scroll step moves the start-time label to the position that the range view reports.
        updateTimeTvShow(currentPosition);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35151, new Class[0]).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Unregistering here stops the controller from calling back into this dialog once it has
        // left its window.
        if (mPlayerController != null) {
            mPlayerController.removeEditorPlayerCallback(this);
        }
    }
}
