/*
 * Full-screen page that plays one video described by the CTVideoPlayerPagerParams stored in the
 * intent extra "params". onCreate sets up the status bar, inflates the layout, turns the params
 * into a CTVideoPlayerModel and starts playback; a missing extra finishes the page at once.
 * Lifecycle callbacks then drive the same player: onStop pauses it for the background, onRestart
 * brings it back and onDestroy releases it. The back key is offered to the player before the
 * activity handles it, and the player's embed-window back button closes the page.
 */
package ctrip.base.ui.videoplayer.page;

import android.os.Bundle;
import android.view.KeyEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.player.CTVideoPlayer;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerEvent;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;

/**
 * ClassName:CTVideoPlayerActivity.java
 *
 * @description the video palyer activity
 */
public class CTVideoPlayerActivity extends CtripBaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private CTVideoPlayer mCtVideoPlayer;
    /**
     * Set in onCreate before the model is built, so buildCTVideoPlayerModel can pass it on as the
     * full-screen status-bar offset flag.
     */
    private boolean isTransparentStatusBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 35888, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The status bar is made transparent only where supported; the flag records whether that
        // happened.
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setTransparentForWindow(this);
            isTransparentStatusBar = true;
        }
        isSlideSwitch = false;
        setContentView(R.layout.common_activity_video_player);
        // The extra must be the Serializable that CTVideoPlayerPagerManager puts under the same
        // key; without it the page finishes and mCtVideoPlayer stays null, which is why onStop and
        // onDestroy check for null.
        CTVideoPlayerPagerParams params = (CTVideoPlayerPagerParams) getIntent().getSerializableExtra("params");
        if (params == null) {
            finish();
            return;
        }
        // The view id comes from the layout set above; the model is applied before play() is
        // called.
        mCtVideoPlayer = (CTVideoPlayer) findViewById(R.id.commmo_video_player);
        mCtVideoPlayer.setPlayerParams(buildCTVideoPlayerModel(params));
        mCtVideoPlayer.play();
    }

    /**
     * Starts from the builder derived from the page params, then overrides settings for this page:
     * full-screen embed, rotation while full screen, and the status-bar offset taken from
     * isTransparentStatusBar.
     */
    private CTVideoPlayerModel buildCTVideoPlayerModel(CTVideoPlayerPagerParams params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 35893,
                new Class[]{CTVideoPlayerPagerParams.class});
        if (result.isSupported) {
            return (CTVideoPlayerModel) result.result;
        }
        CTVideoPlayerModel.Builder builder = CTVideoPlayerPagerParams.buildBuilder(params);
        builder.setIsFullScreenEmbed(true);
        builder.setIsSupportRotateFullScreenEmbed(true);
        builder.setIsOffsetStatusBarInFullScreen(isTransparentStatusBar);
        // The event subclass keeps the default back-button handling through super, then closes
        // this activity.
        builder.setCtVideoPlayerEvent(new CTVideoPlayerEvent() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onEmbedWindowBackBtnClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35894, new Class[0]).isSupported) {
                    return;
                }
                super.onEmbedWindowBackBtnClick();
                CTVideoPlayerActivity.this.finish();
            }
        });
        CTVideoPlayerModel model = builder.build();
        return model;
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35889, new Class[0]).isSupported) {
            return;
        }
        super.onStop();
        if (mCtVideoPlayer != null) {
            // Runs whenever the page stops being visible, including when another activity covers
            // it; the pause call is made with a null argument.
            mCtVideoPlayer.switchToBackgroundPause(null);
        }
    }

    @Override
    public void onRestart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35890, new Class[0]).isSupported) {
            return;
        }
        super.onRestart();
        // Mirrors onStop; the platform calls onRestart only after onStop.
        mCtVideoPlayer.switchToForeground(null);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35891, new Class[0]).isSupported) {
            return;
        }
        // The player is released before super.onDestroy; it is null when the params were missing.
        if (mCtVideoPlayer != null) {
            mCtVideoPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode is boxed for the proxy's Object array, and a patched result is unboxed back to
        // boolean.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect,
                false, 35892, new Class[]{int.class, KeyEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The back key goes to the player first; if the player reports it handled the press, the
        // activity consumes the event, otherwise the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCtVideoPlayer.onBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
