package ctrip.base.ui.videoeditor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.controller.CTVideoEditorController;
import ctrip.base.ui.videoeditor.fragment.VideoCoverSelectFragment;
import ctrip.base.ui.videoeditor.fragment.VideoPreviewFragment;
import ctrip.base.ui.videoeditor.fragment.VideoRangeCutFragment;
import ctrip.base.ui.videoeditor.interfaces.VideoEditCallBack;
import ctrip.base.ui.videoeditor.model.VideoEditVideoInfo;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.base.ui.videoeditor.utils.VideoEditCheckDoubleClick;
import ctrip.base.ui.videoeditor.utils.VideoEditUtil;
import ctrip.base.ui.videoplayer.widget.circleprogress.VideoTaskCircleProgressDialog;

/**
 * Video editor screen started by {@link CTVideoEditStartManager#startVideoEdit}. It hosts the
 * preview, range-cut and cover-select fragments in one container, keeps the mute state and the
 * confirmed cut range they share, and on completion cuts (and compresses) the video through
 * {@link CTVideoEditorController}. The result goes to the VideoEditCallBack registered under the
 * request id, and the screen closes.
 */
public class CTVideoEditorActivity extends CtripBaseActivity {
    private static final String TAG_PREVIEW = "video_edit_preview";
    private static final String TAG_RANGE_CUT = "video_edit_range_cut";
    private static final String TAG_COVER = "video_edit_cover";

    private VideoEditConfig videoEditConfig;
    private String requestId;
    private CTVideoEditorController controller;
    private VideoTaskCircleProgressDialog progressDialog;
    private VideoEditVideoInfo videoEditVideoInfo;
    private int containerId;
    private boolean currentMute;
    /** Set once the result went to the caller; the output files must then survive onDestroy. */
    private boolean resultDelivered;

    private VideoPreviewFragment previewFragment;
    private VideoRangeCutFragment rangeCutFragment;
    private VideoCoverSelectFragment coverSelectFragment;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent().getStringExtra(CTVideoEditStartManager.REQUEST_ID_KEY);
        Object config = getIntent().getSerializableExtra(CTVideoEditStartManager.VIDEO_EDIT_CONFIG_KEY);
        if (!(config instanceof VideoEditConfig) || ((VideoEditConfig) config).getVideoPath() == null) {
            finish();
            return;
        }
        videoEditConfig = (VideoEditConfig) config;
        controller = new CTVideoEditorController(this);

        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        container.setBackgroundColor(Color.BLACK);
        setContentView(container, new ViewGroup.LayoutParams(-1, -1));

        // Cover-only and cut-only configs open straight on that page (those pages then show their
        // own back/complete bar); otherwise the preview comes first.
        if (videoEditConfig.getEditType() == VideoEditConfig.EditType.COVER) {
            showVideoCoverSelectFragment();
        } else if (videoEditConfig.getEditType() == VideoEditConfig.EditType.EDIT) {
            showVideoRangeCutFragment();
        } else {
            showVideoPreviewFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        // Cancelling deletes the job's files, so it is done only for a job still running.
        if (controller != null && !resultDelivered) {
            controller.cancleCutAndCompress();
        }
        // The caller hears nothing when the screen closes without a result; its callback is dropped.
        CTVideoEditStartManager.removeVideoEditCallBackById(requestId);
    }

    /**
     * Back on the cut or cover page returns to the preview when the screen has one; otherwise the
     * editor closes.
     */
    @Override
    public void onBackPressed() {
        if (previewFragment != null && currentFragment != previewFragment) {
            showVideoPreviewFragment();
            return;
        }
        super.onBackPressed();
    }

    private Bundle fragmentArguments() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CTVideoEditStartManager.VIDEO_EDIT_CONFIG_KEY, videoEditConfig);
        return bundle;
    }

    /**
     * Adds the fragment on first use, then only hides the current one and shows it, so each page
     * keeps its state (cut range, chosen cover) between switches.
     */
    private void switchFragment(Fragment target, String tag) {
        if (target == currentFragment || isFinishing()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(containerId, target, tag);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = target;
    }

    public void showVideoPreviewFragment() {
        if (previewFragment == null) {
            previewFragment = VideoPreviewFragment.instance(fragmentArguments());
        }
        switchFragment(previewFragment, TAG_PREVIEW);
    }

    public void showVideoRangeCutFragment() {
        if (rangeCutFragment == null) {
            rangeCutFragment = new VideoRangeCutFragment();
            rangeCutFragment.setArguments(fragmentArguments());
        }
        switchFragment(rangeCutFragment, TAG_RANGE_CUT);
    }

    public void showVideoCoverSelectFragment() {
        if (coverSelectFragment == null) {
            coverSelectFragment = new VideoCoverSelectFragment();
            coverSelectFragment.setArguments(fragmentArguments());
        }
        switchFragment(coverSelectFragment, TAG_COVER);
    }

    public boolean getCurrentMute() {
        return currentMute;
    }

    /**
     * Stores the mute state shared by the pages and applies it to the other page's player:
     * fromRangeCut true means the cut page changed it, so the preview follows, and the reverse.
     * The other page's changeVolume calls back here with the same value and stops at the check.
     */
    public void setCurrentMute(boolean mute, boolean fromRangeCut) {
        if (currentMute == mute) {
            return;
        }
        currentMute = mute;
        if (fromRangeCut) {
            if (previewFragment != null && previewFragment.isAdded()) {
                previewFragment.changeVolume(mute);
            }
        } else if (rangeCutFragment != null && rangeCutFragment.isAdded()) {
            rangeCutFragment.changeVolume(mute);
        }
    }

    /**
     * Start and end in ms of the last confirmed cut, or null while none is confirmed.
     */
    public int[] getLastConfimCutPositions() {
        return rangeCutFragment != null ? rangeCutFragment.getLastConfimPositions() : null;
    }

    /**
     * Duration and first frame of the video, read once and kept.
     */
    public VideoEditVideoInfo initVideoEditVideoInfo() {
        if (videoEditVideoInfo == null && videoEditConfig != null) {
            videoEditVideoInfo = VideoEditUtil.getVideoEditVideoInfo(videoEditConfig.getVideoPath());
        }
        return videoEditVideoInfo;
    }

    public void onClickBackInVideoPreview() {
        finish();
    }

    /**
     * Base of every log of the editor pages. A new map each call, since callers add their own keys.
     */
    public Map<String, Object> getLogBaseMap() {
        Map<String, Object> map = new HashMap<>();
        if (videoEditConfig != null) {
            map.put("biztype", videoEditConfig.getBiztype());
            map.put("source", videoEditConfig.getSource());
        }
        return map;
    }

    /**
     * Cuts the confirmed range (the whole video when none was confirmed) with the confirmed cover
     * (a frame at the start when none was chosen), compresses unless ORIGINAL quality is asked for,
     * and hands the result on in {@link #onVideoHandleDone}.
     */
    public void completeVideoAndCallBack() {
        if (videoEditConfig == null || VideoEditCheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        // On a cut-only screen the complete button is the confirmation of the range.
        if (currentFragment == rangeCutFragment && rangeCutFragment != null
                && videoEditConfig.getEditType() == VideoEditConfig.EditType.EDIT
                && !rangeCutFragment.preClickConfirmBtn()) {
            return;
        }
        int[] positions = getLastConfimCutPositions();
        int start = positions != null ? positions[0] : 0;
        int end = positions != null ? positions[1] : 0;
        Object cover = coverSelectFragment != null ? coverSelectFragment.getLastConfimImage() : null;
        controller.startCutVideo(videoEditConfig.getVideoQualityType(), videoEditConfig.getVideoPath(), cover, start, end);
    }

    /**
     * Called by the controller on the UI thread when the cut (and compression) is done.
     */
    public void onVideoHandleDone(boolean hasCompressed, String resultVideoPath, String coverImagePath) {
        dismissLoading();
        resultDelivered = true;
        VideoEditCallBack callBack = CTVideoEditStartManager.getVideoEditCallBackById(requestId);
        if (callBack != null) {
            VideoRecordOrEditInfo info = new VideoRecordOrEditInfo();
            info.setVideoPath(resultVideoPath);
            info.setVideoCoverPath(coverImagePath);
            callBack.onVideoEditComplete(info);
        }
        finish();
    }

    public void showLoading() {
        dismissLoading();
        if (progressDialog == null) {
            progressDialog = VideoTaskCircleProgressDialog.createDialog(this);
        }
        if (progressDialog != null) {
            progressDialog.setTitle("视频生成中\n请勿退出");
            progressDialog.setShowCancelBtn(true);
            progressDialog.setProgress(0);
            progressDialog.show();
            progressDialog.setOnCancelBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.cancleCutAndCompress();
                    dismissLoading();
                }
            });
        }
    }

    public void updateCompressProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    public void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
