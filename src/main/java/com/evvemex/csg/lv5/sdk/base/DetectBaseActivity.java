package com.evvemex.csg.lv5.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evvemex.csg.lv5.sdk.utils.DialogHelper;
import com.melsalio.core.BaseConfig;
import com.melsalio.core.ErrorCodes;
import com.melsalio.core.FaceLivenessManager;
import com.melsalio.core.PanelState;
import com.melsalio.core.PanelStateHolder;
import com.melsalio.core.ResourceHelper;
import com.melsalio.core.ResultCallback2;

/**
 * Base of the liveness detect pages. onCreate sets the page's layout, then lets the page look up
 * its views (initView / initViews, whichever the page overrides) and then load its data
 * (initData), which may already use the views.
 */
public abstract class DetectBaseActivity extends Activity {
    /** This activity, for helpers that take a Context. */
    public Context context;
    /** The exit/confirm dialog currently shown by the page, if any. */
    public Dialog dialog;
    /** The quit dialog of pages that name it so. */
    public Dialog quitDialog;
    /** True while a system permission request of the page is pending. */
    public boolean isRequestingPermission;
    /** True while the page waits for a permission answer before starting preview. */
    public boolean waitingPermission;

    // Skin of the page, looked up by resource name through ResourceHelper so a host app can
    // override it (see loadSkin). Colour/dimen/string fields hold resource ids; 0 means unset.
    public int textColorRes;
    public int warnTextColorRes;
    public int bgColorRes;
    public int progressLineColor;
    public int verticalTipsColor;
    public int topTipsBgColorRes;
    public int topTipsTextColorRes;
    public int tipsTextSizeRes;
    public int finishTipsTextSizeRes;
    public int verticalTipsTextSize;
    public int permissionDeniedTextRes;
    public int confirmTextRes;
    public Drawable closeDrawable;
    /** Close icon for dark backgrounds. */
    public Drawable altCloseDrawable;
    public Drawable poweredByDrawable;
    public Drawable verticalBackgroundDrawable;
    /** True when a "powered by" image is supplied. */
    public boolean showPoweredBy;
    /** True when the host puts the tips below the face frame. */
    public boolean tipsAtBottom;
    /** True when the page should warn about a muted volume before voice prompts. */
    public boolean volumeCheckEnabled;
    /** Folder of downloaded voice prompt files; empty when the bundled ones are used. */
    public String audioDir;
    /** View whose background follows the status bar colour. */
    public View backgroundView;
    /** Builds the page's quit dialog. */
    public DialogHelper dialogHelper;
    /** Layout state of the panel hosting the page. */
    public PanelState panelState;
    /** Image information of the finished session, set when the result frame arrives. */
    public ResultCallback2 imageInfo;
    /** Where the page's final result goes; by default to the app's listeners. */
    public DetectResultCallback resultCallback = new DetectResultDispatcher();
    /** Media volume (percent of the maximum) below which the page asks the user to turn it up. */
    public int volumeTipConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dialogHelper = new DialogHelper(this);
        loadSkin();
        setContentView(getLayoutId());
        backgroundView = findViewById(android.R.id.content);
        initView();
        initViews();
        initData();
    }

    /** Reads the page's skin resources and host settings. */
    private void loadSkin() {
        ResourceHelper skin = ResourceHelper.getInstance(this);
        textColorRes = skin.getColorResId("liveness_text_color");
        warnTextColorRes = skin.getColorResId("liveness_warn_text_color");
        bgColorRes = skin.getColorResId("liveness_bg_color");
        progressLineColor = skin.getColorResId("liveness_progress_line_color");
        verticalTipsColor = skin.getColorResId("liveness_vertical_tips_color");
        topTipsBgColorRes = skin.getColorResId("liveness_top_tips_bg_color");
        topTipsTextColorRes = skin.getColorResId("liveness_top_tips_text_color");
        tipsTextSizeRes = getResources().getIdentifier("liveness_tips_text_size", "dimen", ResourceHelper.packageName);
        finishTipsTextSizeRes = getResources().getIdentifier("liveness_finish_tips_text_size", "dimen",
                ResourceHelper.packageName);
        verticalTipsTextSize = getResources().getIdentifier("liveness_vertical_tips_text_size", "dimen",
                ResourceHelper.packageName);
        permissionDeniedTextRes = skin.getStringResId("liveness_permission_denied_text");
        confirmTextRes = skin.getStringResId("liveness_confirm_text");
        closeDrawable = skin.getDrawable2("liveness_close");
        altCloseDrawable = skin.getDrawable2("liveness_close_light");
        if (altCloseDrawable == null) {
            altCloseDrawable = closeDrawable;
        }
        poweredByDrawable = skin.getDrawable2("liveness_powered_by");
        showPoweredBy = poweredByDrawable != null;
        verticalBackgroundDrawable = skin.getDrawable2("liveness_vertical_bg");
        int bottomFlag = getResources().getIdentifier("liveness_tips_at_bottom", "bool", ResourceHelper.packageName);
        tipsAtBottom = bottomFlag != 0 && getResources().getBoolean(bottomFlag);
        int volumeFlag = getResources().getIdentifier("liveness_volume_check", "bool", ResourceHelper.packageName);
        volumeCheckEnabled = volumeFlag != 0 && getResources().getBoolean(volumeFlag);
        java.io.File audio = getExternalFilesDir("liveness_audio");
        audioDir = audio != null && audio.isDirectory() && audio.list() != null && audio.list().length > 0
                ? audio.getAbsolutePath() : "";
        panelState = PanelStateHolder.getInstance().state;
        BaseConfig config = FaceLivenessManager.Holder.INSTANCE.config;
        volumeTipConfig = config != null ? config.suggestVolume : 0;
    }

    /**
     * Shows the volume tip when the media volume is below suggestPercent of its maximum, so the
     * voice prompts can be heard.
     */
    public void checkVolume(int suggestPercent) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (max > 0 && current * 100 < suggestPercent * max) {
            int tipRes = ResourceHelper.getInstance(this).getStringResId("liveness_volume_low_text");
            if (tipRes != 0) {
                Toast.makeText(this, tipRes, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Prompt text for a face quality code of the detector (e.g. 8 too far, 9 too close, 14 hold
     * still, 15 hold the phone upright), looked up by the name "liveness_quality_tip_<code>" so a
     * host app can override it; the name with "_step<step>" appended wins when the host defines
     * one for the current step. Unknown codes get the general tip.
     */
    public String getQualityTip(int code, int step) {
        ResourceHelper skin = ResourceHelper.getInstance(this);
        int res = skin.getStringResId("liveness_quality_tip_" + code + "_step" + step);
        if (res == 0) {
            res = skin.getStringResId("liveness_quality_tip_" + code);
        }
        if (res == 0) {
            res = skin.getStringResId("liveness_quality_tip_default");
        }
        return res == 0 ? "" : getString(res);
    }

    /** Layout resource of the page. */
    public abstract int getLayoutId();

    /** Looks up the page's views. */
    public void initView() {
    }

    /** Looks up the page's views (pages that use this name). */
    public void initViews() {
    }

    /** Loads the page's configuration and starts its work. */
    public void initData() {
    }

    /** Close button of the page: asks the user whether to quit. */
    public void onCloseClick() {
        showQuitDialog();
    }

    /** Shows the quit dialog, if the page allows quitting at this point. */
    public abstract void showQuitDialog();

    /** The user confirmed quitting in the quit dialog. */
    public abstract void confirmQuit();

    /** Ends the page with the given failure reason for the session identified by token. */
    public abstract void reportFailure(ErrorCodes error, String token);
}
