/*
 * Shows a bottom-sheet dialog with two 0–100 sliders, one for the video's own sound and one for
 * the background music, and reports volumes as fractions from 0.0 to 1.0. The caller sets a
 * MusicVolumeListener. After the dialog has been shown once, so that onCreate has bound the views,
 * the caller seeds the sliders with setVolume. Each slider move updates its label and sends a live
 * preview volume. The confirm button sends both final volumes, sets isFormClickConfirmBtn and
 * dismisses, while other dismissals end in onDismiss, which reports onCancel when that flag is
 * unset.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorBottomConfirmView;

public class MusicVolumeDialog extends Dialog implements CTMultipleVideoEditorBottomConfirmView.OnBottomMenuClickListener, DialogInterface.OnDismissListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private MusicVolumeListener mListener;
    /**
     * Upper bound of both sliders. Progress is divided by 100f elsewhere, so progress 100 maps to
     * full volume 1.0, and this value and those divisors must change together.
     */
    private final int maxProgress = 100;
    private CTMultipleVideoEditorBottomConfirmView mBottomConfirmView;
    private SeekBar mVideoVolumeSeekbar;
    private SeekBar mMusicVolumeSeekbar;
    private TextView mVideoVolumeProgressTv;
    private TextView mMusicVolumeProgressTv;
    /**
     * Set just before a confirm-triggered dismiss, so onDismiss can tell a confirm from the close
     * button, the back key or an outside touch and skip onCancel.
     */
    private boolean isFormClickConfirmBtn;

    /**
     * All volumes passed here are progress / 100f, so from 0.0 to 1.0. The onPlay methods fire on
     * each slider change for live preview, onConfirm fires once with both final values, and
     * onCancel fires on other dismissals.
     */
    public interface MusicVolumeListener {
        void onCancel();

        void onConfirm(float videoVolume, float musicVolume);

        void onPlayVideoVolumeChange(float volume);

        void onPlayMusicVolumeChange(float volume);
    }

    public void setMusicVolumeListener(MusicVolumeListener mListener) {
        this.mListener = mListener;
    }

    public MusicVolumeDialog(@NonNull Context context) {
        super(context, R.style.CTMultipleVideosEditDialogStyle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a Robust patch is installed for this method, PatchProxy runs the patch instead and
        // the body below is skipped; the same guard opens every method in both dialogs.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 35132, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_multiple_video_editor_select_music_volume_layout);
        mBottomConfirmView = (CTMultipleVideoEditorBottomConfirmView) findViewById(R.id.music_volume_bottom_confirmview);
        mVideoVolumeSeekbar = (SeekBar) findViewById(R.id.music_volume_video_volume_seekbar);
        mMusicVolumeSeekbar = (SeekBar) findViewById(R.id.music_volume_bgm_volume_seekbar);
        // Both sliders span 0..maxProgress, which is the range that setVolume and the /100f
        // conversions assume.
        mVideoVolumeSeekbar.setMax(maxProgress);
        mMusicVolumeSeekbar.setMax(maxProgress);

        mVideoVolumeProgressTv = (TextView) findViewById(R.id.music_volume_video_volume_progress_tv);
        mMusicVolumeProgressTv = (TextView) findViewById(R.id.music_volume_bgm_volume_progress_tv);

        mBottomConfirmView.setBottomMenuClickListener(this);
        // The back key and outside touches dismiss the dialog, and through the dismiss listener
        // set next they count as a cancel.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnDismissListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CTMultipleVideosEditDialogAnimation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Listeners are attached last, after the labels they write to have been found.
        initSeekBarChangeListener();
    }

    private void initSeekBarChangeListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35133, new Class[0]).isSupported) {
            return;
        }
        mVideoVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35140, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}).isSupported) {
                    return;
                }
                // Fires for user drags and for programmatic setProgress calls alike, for example
                // from setVolume; progress 45 shows 45 and previews at 0.45.
                mVideoVolumeProgressTv.setText(String.valueOf(progress));
                if (mListener != null) {
                    mListener.onPlayVideoVolumeChange(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mMusicVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35141, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}).isSupported) {
                    return;
                }
                // Works like the video slider, but for the background music: it sets the label
                // text and sends a live preview volume of progress / 100f.
                mMusicVolumeProgressTv.setText(String.valueOf(progress));
                if (mListener != null) {
                    mListener.onPlayMusicVolumeChange(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35139, new Class[0]).isSupported) {
            return;
        }
        // Exceptions from showing the window are caught and dropped, so a failed show does not
        // reach the caller.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35138, new Class[0]).isSupported) {
            return;
        }
        // As in show, any exception from dismissing is swallowed.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Seeds both sliders from fractional volumes and must be called only after onCreate, because
     * the views are null before that. Each value is scaled by 100 and truncated, so 0.5 becomes 50
     * and 0.257 becomes 25.
     */
    public void setVolume(float videoVolume, float musicVolume) {
        if (PatchProxy.proxy(new Object[]{new Float(videoVolume), new Float(musicVolume)}, this, changeQuickRedirect, false, 35134, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }
        int _videoVolume = (int) (videoVolume * 100);
        int _musicVolume = (int) (musicVolume * 100);
        // setProgress fires the slider listeners when the value changes, so this also sends
        // preview callbacks to mListener.
        mVideoVolumeSeekbar.setProgress(_videoVolume);
        mMusicVolumeSeekbar.setProgress(_musicVolume);
        // Labels are written here as well, because an unchanged progress does not fire the
        // listener.
        mVideoVolumeProgressTv.setText(String.valueOf(_videoVolume));
        mMusicVolumeProgressTv.setText(String.valueOf(_musicVolume));
    }

    @Override
    public void onBottomCloseBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35135, new Class[0]).isSupported) {
            return;
        }
        dismiss();
    }

    @Override
    public void onBottomConfirmBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35136, new Class[0]).isSupported) {
            return;
        }
        // Reads the current slider positions; for example, 80 and 30 become 0.8 and 0.3.
        float videoVolume = mVideoVolumeSeekbar.getProgress() / 100f;
        float musicVolume = mMusicVolumeSeekbar.getProgress() / 100f;
        if (mListener != null) {
            mListener.onConfirm(videoVolume, musicVolume);
        }
        // Must be set before dismiss, which leads to onDismiss; otherwise a confirm would also be
        // reported as a cancel.
        this.isFormClickConfirmBtn = true;
        this.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 35137, new Class[]{DialogInterface.class}).isSupported) {
            return;
        }
        // Any dismissal not preceded by a confirm, whether from the close button, the back key or
        // an outside touch, is reported as onCancel.
        if (!this.isFormClickConfirmBtn) {
            this.isFormClickConfirmBtn = false;
            if (null != mListener) {
                mListener.onCancel();
            }
        }
    }
}
