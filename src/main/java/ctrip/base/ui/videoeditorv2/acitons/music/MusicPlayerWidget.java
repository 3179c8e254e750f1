/*
 * Shows the current music name in a marquee text view and routes background-music source, loop,
 * volume and trim times to the player view of a bound EditorPlayerController.
 * bindVideoPlayerController must run before any method that reaches mPlayerController, since that
 * field is null until then. The widget registers itself for player state callbacks so the name
 * scrolls only while the state is PLAYING. Confirmed volumes are kept apart from the live music
 * volume: setConfirmVolume stores and applies both, while setPlayMusicVolume changes only the live
 * level, which is reapplied whenever a new track is loaded.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.player.tx.PlayerState;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.widget.VideoEditorMarqueeTextView;

public class MusicPlayerWidget extends FrameLayout implements IMusicPlayerWidget, TXEditorPlayerView.OnPlayerStateCallback {
    /**
     * Confirmed levels default to 1 and change only through setConfirmVolume; the getters return
     * them, not the live playing levels.
     */
    private float mConfirmMusicVolume = 1;
    private float mConfirmVideoVolume = 1;

    /**
     * Trim times as last recorded; setMusicItemModel resets both to 0 whenever the track changes.
     */
    private long mMusicEndTime;
    private MusicItemModel mMusicItemModel;
    private VideoEditorMarqueeTextView mMusicNameTv;
    private long mMusicStartTime;
    private EditorPlayerController mPlayerController;
    /**
     * Last live music volume applied, reused by updateMusicSource so a newly loaded track plays at
     * the current level, not the player default.
     */
    private float mPlayMusicVolume = 1;
    /**
     * Default label, shown for a no-music item and also used to fix the text view width.
     */
    private String noMusicShowText;

    public MusicPlayerWidget(@NonNull Context context) {
        super(context);
        init();
    }

    public MusicPlayerWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicPlayerWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // When the patch proxy handles the call, the whole setup below is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35062, new Class[0]).isSupported){
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_music_player_widget, this, true);
        mMusicNameTv = findViewById(R.id.music_player_widget_music_name_tv);
        noMusicShowText = getResources().getString(R.string.mul_video_editor_music_player_widget_music_name_default);
        // The width is the measured length of the default label plus 1, cut to int, so it rounds
        // up; a measured 87.4 gives 88. Longer names fit only by scrolling.
        int minLength = (int) (VideoEditorMarqueeTextView.getTextViewLength(mMusicNameTv, noMusicShowText) + 1.0F);
        ViewGroup.LayoutParams layoutParams = mMusicNameTv.getLayoutParams();
        layoutParams.width = minLength;
        mMusicNameTv.setLayoutParams(layoutParams);
        mMusicNameTv.initTextLength(minLength, noMusicShowText);
        mMusicNameTv.updateRelText(noMusicShowText);
        // Starts still; scrolling begins only after a track is set or the player reports PLAYING.
        mMusicNameTv.setMarqueeFocused(false);
    }

    private void setTextViewMarqueeFocused(boolean focused) {
        if (PatchProxy.proxy(new Object[]{new Byte(focused ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35068, new Class[]{Boolean.TYPE}).isSupported){
            return;
        }
        mMusicNameTv.setMarqueeFocused(focused);
    }

    private void updateMusicSource(MusicItemModel musicItemModel, String musicPath) {
        if (PatchProxy.proxy(new Object[]{musicItemModel, musicPath}, this, changeQuickRedirect, false, 35069, new Class[]{MusicItemModel.class, String.class}).isSupported){
            return;
        }
        // A non-empty path loads a looping track at mPlayMusicVolume; a null or empty path clears
        // the background music instead.
        if (!TextUtils.isEmpty(musicPath)) {
            mPlayerController.getPlayerView().setBGM(musicPath);
            mPlayerController.getPlayerView().setBGMLoop(true);
            mPlayerController.getPlayerView().setBGMVolume(mPlayMusicVolume);
        } else {
            mPlayerController.getPlayerView().setBGM(null);
        }
        // Called in both branches, so every source change goes through the controller's rePlay.
        mPlayerController.rePlay();
    }

    public void bindVideoPlayerController(EditorPlayerController editorPlayerController) {
        if (PatchProxy.proxy(new Object[]{editorPlayerController}, this, changeQuickRedirect, false, 35063, new Class[]{EditorPlayerController.class}).isSupported){
            return;
        }
        this.mPlayerController = editorPlayerController;
        // The widget now gets each state change of this controller in onPlayerStateChange.
        mPlayerController.addOnPlayerStateCallback(this);
    }

    @Override
    public float getConfirmMusicVolume() {
        return mConfirmMusicVolume;
    }

    @Override
    public float getConfirmVideoVolume() {
        return mConfirmVideoVolume;
    }

    @Override
    public MusicItemModel getCurrentMusicItemModel() {
        return mMusicItemModel;
    }

    @Override
    public long getMusicEndTime() {
        return mMusicEndTime;
    }

    @Override
    public long getMusicStartTime() {
        return mMusicStartTime;
    }

    @Override
    public void onPlayerStateChange(PlayerState state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 35072, new Class[]{PlayerState.class}).isSupported){
            return;
        }
        // Any state other than PLAYING stops the name from scrolling, so pausing also freezes the
        // marquee.
        setTextViewMarqueeFocused(state == PlayerState.PLAYING);
    }

    @Override
    public void setConfirmVolume(float videoVolume, float musicVolume) {
        if (PatchProxy.proxy(new Object[]{new Float(videoVolume), new Float(musicVolume)}, this, changeQuickRedirect, false, 35066, new Class[]{Float.TYPE, Float.TYPE}).isSupported){
            return;
        }
        mConfirmVideoVolume = videoVolume;
        mConfirmMusicVolume = musicVolume;
        // Going through the live setters also updates mPlayMusicVolume, so a track loaded later
        // uses the confirmed music level.
        setPlayMusicVolume(mConfirmMusicVolume);
        setPlayVideoVolume(mConfirmVideoVolume);
    }

    @Override
    public void setMarqueeFocused() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35070, new Class[0]).isSupported){
            return;
        }
        // This can only turn scrolling on; if the player is not playing, the current marquee state
        // is left as it is.
        if (mPlayerController.getCurrentState() == PlayerState.PLAYING) {
            setTextViewMarqueeFocused(true);
        }
    }

    @Override
    public void setMusicItemModel(MusicItemModel musicItemModel, String musicPath) {
        if (PatchProxy.proxy(new Object[]{musicItemModel, musicPath}, this, changeQuickRedirect, false, 35067, new Class[]{MusicItemModel.class, String.class}).isSupported){
            return;
        }
        mMusicItemModel = musicItemModel;
        // The passed model is changed in place and must not be null; it now carries the path given
        // here.
        musicItemModel.setInnerMusicPath(musicPath);
        // callPlay is false, so the 0, 0 trim is only recorded and not pushed to the player before
        // the new source loads.
        setMusicStartEndTime(0, 0, false);
        boolean isMusicNamePlay = !musicItemModel.isInnerIsNoMusic();
        // For a no-music item the default label is shown and the marquee is turned off; otherwise
        // the name scrolls at once, whatever the player state, until the next state change.
        String showText = musicItemModel.isInnerIsNoMusic() ? noMusicShowText : mMusicItemModel.getName();
        mMusicNameTv.updateRelText(showText);
        setTextViewMarqueeFocused(isMusicNamePlay);
        updateMusicSource(musicItemModel, musicPath);
    }

    @Override
    public void setMusicStartEndTime(long startTime, long endTime, boolean callPlay) {
        if(PatchProxy.proxy( new Object[]{new Long(startTime),new Long(endTime), new Byte(callPlay ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,35071,new Class[]{Long.TYPE,Long.TYPE,Boolean.TYPE}).isSupported){
            return;
        }
        mMusicStartTime = startTime;
        mMusicEndTime = endTime;
        // With callPlay false only the fields change; for example setMusicItemModel records 0 and
        // 0 without touching the player.
        if (callPlay) {
            mPlayerController.getPlayerView().setBGMStartEndTime(startTime, endTime);
        }
    }

    @Override
    public void setPlayMusicVolume(float musicVolume) {
        if (PatchProxy.proxy(new Object[]{new Float(musicVolume)}, this, changeQuickRedirect, false, 35065, new Class[]{Float.TYPE}).isSupported){
            return;
        }
        // Stored before it is applied, so updateMusicSource reuses this level for the next track.
        mPlayMusicVolume = musicVolume;
        mPlayerController.getPlayerView().setBGMVolume(musicVolume);
    }

    @Override
    public void setPlayVideoVolume(float videoVolume) {
        if (PatchProxy.proxy(new Object[]{new Float(videoVolume)}, this, changeQuickRedirect, false, 35064, new Class[]{Float.TYPE}).isSupported){
            return;
        }
        // The video level is not stored here; only the confirmed video volume is kept by this
        // widget.
        mPlayerController.setVideoVolume(videoVolume);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
