/*
 * Hosts the multi-video editor screen: it reads the editor config from the intent, builds the
 * player, the action container and the bottom tabs, and routes clicks and callbacks between them.
 * Tabs exist only for the features the config enables and, for filter and sticker, only when their
 * managers report usable data. Playback is paused when the page leaves and resumed on return,
 * using the state saved at pause time. The cover picker runs as a fragment that suspends that
 * resume logic while visible. The next step hands the config to the controller, which drives the
 * loading dialog through the package-private methods at the end.
 */
package ctrip.base.ui.videoeditorv2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.acitons.CTMultipleVideoEditorDynamicActionsContainer;
import ctrip.base.ui.videoeditorv2.acitons.cover.CTMultipleVideoEditorCoverSelectFragment;
import ctrip.base.ui.videoeditorv2.acitons.filter.CTMultipleVideoEditorSelectFilterManager;
import ctrip.base.ui.videoeditorv2.acitons.music.MusicSelectManager;
import ctrip.base.ui.videoeditorv2.acitons.sticker.CTMultipleVideoEditorStickerManager;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorTabModel;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerUtil;
import ctrip.base.ui.videoeditorv2.player.tx.PlayerState;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;
import ctrip.base.ui.videoeditorv2.util.CheckDoubleClick;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.util.ThemeColorManager;
import ctrip.base.ui.videoeditorv2.util.VideoEditorTXSDKLoader;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorBottomTabView;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorTopMenuView;
import ctrip.base.ui.videoplayer.widget.circleprogress.VideoTaskCircleProgressDialog;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each public or overridden method starts with a patch proxy check. When the proxy reports the
 * call as supported, the method returns at once, with the proxy's result where there is a return
 * value, and skips its own body.
 */
@UIWatchIgnore
public class CTMultipleVideoEditorActivity extends CtripBaseActivity implements CTMultipleVideoEditorBottomTabView
        .OnTabSelectedListener,
        CTMultipleVideoEditorTopMenuView.VideoContentEditorTopMenuListener,
        CTMultipleVideoEditorDynamicActionsContainer.OnActionViewListener,
        CTMultipleVideoEditorCoverSelectFragment.OnCoverSelectCallback, IDataEventTransfer {

    /**
     * Static hook read by every patch proxy check in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private CTMultipleVideoEditorTopMenuView mTopMenuView;
    private CTMultipleVideoEditorBottomTabView mBottomTabView;
    private CTMultipleVideoEditorDynamicActionsContainer mActionsContainer;
    private CTMultipleVideoEditorConfig mConfig;
    private EditorPlayerController mPlayerController;//播放器相关
    /**
     * Starts as PLAYING, so the first resume plays the video. After that it holds whatever state
     * the player had when the page last disappeared.
     */
    private PlayerState mLastPlayState = PlayerState.PLAYING;
    private CTMultipleVideoEditorController mController;

    private CTMultipleVideoEditorSelectFilterManager mSelectFilterManager;//视频滤镜
    private CTMultipleVideoEditorStickerManager mStickerManager;//视频贴纸
    /**
     * Once true, backing out asks for confirmation instead of closing. It is set by any bottom tab
     * click or by hasEditAction and is never reset here.
     */
    private boolean hasEdited;//用于回退标识

    private VideoTaskCircleProgressDialog mProgressDialog;

    private MusicSelectManager mMusicSelectManager;

    private ThemeColorManager mThemeColorManager;
    /**
     * Kept so onDestroy can drop the caller's registered callback under the same id.
     */
    String mCallbackId;

    /**
     * Loads the native player SDK and sets its licence. onCreate calls this only on the restore
     * path.
     */
    private void checkLoadTXSO() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34646, new Class[0]).isSupported) {
            return;
        }
        VideoEditorTXSDKLoader.loadTXSO();
        VideoEditorTXSDKLoader.setTXSDKLicence();
    }

    /**
     * Called through IDataEventTransfer by views that change the edit, so that back press asks
     * before discarding.
     */
    @Override
    public void hasEditAction() {
        hasEdited = true;
    }

    /**
     * Scans the fragment list from last to first and returns true as soon as a visible cover
     * picker is found. A null or empty list gives false. onResume and onKeyDown use it to leave
     * playback and back handling to the picker.
     */
    private boolean hasCoverSelectFragmentFragment() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34638, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        List<Fragment> fragments = CtripFragmentExchangeController.getAllFragments(this);
        if (fragments != null && !fragments.isEmpty()) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment.isVisible() && fragment instanceof CTMultipleVideoEditorCoverSelectFragment) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The order matters: the controller and layout must exist before initViews finds the views,
     * and initViews must create the player controller before initData passes it to the actions
     * container.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 34620, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being rebuilt from saved state. The native SDK
        // is reloaded and a recreate event is logged before anything else is set up.
        if (savedInstanceState != null) {
            checkLoadTXSO();
            //被系统杀掉了再拉起来
            MultipleVideoEditorLogUtil.reCreateLog(getBaseLogMap());
        }
        mController = new CTMultipleVideoEditorController(this);
        CtripStatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.cc_black));
        setContentView(R.layout.common_multiple_video_editor_activity);
        initViews();
        initData();
        MultipleVideoEditorLogUtil.callLog(getBaseLogMap());
    }


    /**
     * The player view gets this activity as its data transfer, which lets it report edits and
     * reach getBaseLogMap and getTXVideoInfoProvider.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34621, new Class[0]).isSupported) {
            return;
        }
        mTopMenuView = findViewById(R.id.mul_video_editor_top_menuview);
        mBottomTabView = findViewById(R.id.mul_video_editor_bottom_tab_view);
        mActionsContainer = findViewById(R.id.mul_video_editor_actions_container);

        mTopMenuView.setVideoContentEditorTopMenuListener(this);

        mActionsContainer.setOnActionViewListener(this);
        TXEditorPlayerView playerView = findViewById(R.id.mul_video_editor_player_view);
        playerView.setMultipleVideoEditorTransfer(this);
        // Everything else reaches the player view only through this controller.
        mPlayerController = new EditorPlayerController(playerView);
    }

    /**
     * Reads the config and callback id, drops out if the first asset's file is gone, then builds
     * the tabs and managers. Tab order is fixed: CLIP, COVER, FILTER, STICKER.
     */
    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34622, new Class[0]).isSupported) {
            return;
        }
        // Both keys must match the ones the launcher puts into the intent. A missing config leaves
        // mConfig null.
        mConfig = (CTMultipleVideoEditorConfig) getIntent().getSerializableExtra("video_content_editor_config_key");
        mCallbackId = getIntent().getStringExtra("video_content_editor_callback_id");

        boolean isFileExist = true;
        try {// 读取失败时按文件存在处理
            // If mConfig is null, this line throws and the catch leaves isFileExist true. The null
            // check below then still finishes the activity.
            File file = new File(mConfig.getAssets().get(0).getAssetPath());
            isFileExist = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Finishing here returns before any tab or manager is set up, so the managers stay null.
        if (mConfig == null || mConfig.getAssets() == null || !isFileExist) {
            finish();
            return;
        }
        mThemeColorManager = new ThemeColorManager(mConfig.getThemeColorType());
        mTopMenuView.setThemeColorManager(mThemeColorManager);
        //进来先处理下数据
        for (CTMultipleVideoEditorAssetItem item : mConfig.getAssets()) {
            // Any inner attributes the items arrived with are cleared first. Each item then gets a
            // new id made of the millisecond clock, an underscore and a random UUID. The UUID
            // keeps ids distinct even when two items are stamped in the same millisecond.
            item.clearInnerAttribute();
            item.innerAttribute().id = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
        }

        // The container and the player both read the asset list after the id loop, so they see the
        // new ids.
        mActionsContainer.setData(mConfig, mPlayerController);
        mPlayerController.setVideoParam(mConfig.getAssets());
        List<CTMultipleVideoEditorTabModel> tabModelList = new ArrayList<>();
        // A null sub-config means the feature is off and gets no tab. For example, cover and
        // filter configs with unusable filter data give just [COVER].
        if (mConfig.getClip() != null) {
            tabModelList.add(CTMultipleVideoEditorTabModel.CLIP);
            MultipleVideoEditorLogUtil.videoClipShowLog(getBaseLogMap());
        }
        if (mConfig.getCover() != null) {
            tabModelList.add(CTMultipleVideoEditorTabModel.COVER);
            MultipleVideoEditorLogUtil.videoCoverShowLog(getBaseLogMap());
        }
        if (mConfig.getFilter() != null) {
            // The manager is built only to test its data. If the test fails, the field goes back
            // to null, which the tab handler and getFilterManager callers must expect.
            this.mSelectFilterManager = new CTMultipleVideoEditorSelectFilterManager(CTMultipleVideoEditorActivity
                    .this, mConfig.getFilterData());
            if (this.mSelectFilterManager.isFilterDataAvailable()) {
                tabModelList.add(CTMultipleVideoEditorTabModel.FILTER);
                MultipleVideoEditorLogUtil.videoFilterShowLog(getBaseLogMap());
            } else {
                this.mSelectFilterManager = null;
            }
        }

        if (mConfig.getSticker() != null) {
            this.mStickerManager = new CTMultipleVideoEditorStickerManager(CTMultipleVideoEditorActivity.this,
                    mActionsContainer, mConfig.getStickers(), mConfig.getBiztype());
            if (this.mStickerManager.isStickerDataAvailable()) {
                tabModelList.add(CTMultipleVideoEditorTabModel.STICKER);
                MultipleVideoEditorLogUtil.videoStickerShowLog(getBaseLogMap());
            } else {
                this.mStickerManager = null;
            }
        }

        // With no tabs the bar is GONE, so it takes no layout space.
        if (tabModelList.size() > 0) {
            mBottomTabView.setVisibility(View.VISIBLE);
            mBottomTabView.setTabItems(tabModelList, this);
        } else {
            mBottomTabView.setVisibility(View.GONE);
        }
        // Music adds no tab. Its manager attaches to the top menu's music player widget instead,
        // and is null when music is off.
        if(mConfig.getMusic() != null){
            this.mMusicSelectManager = MusicSelectManager.create(CTMultipleVideoEditorActivity.this,mConfig.getMusics(),mPlayerController,mTopMenuView.getMusicPlayerWidget());
            MultipleVideoEditorLogUtil.musicShowLog(getBaseLogMap());
        }

    }


    @Override
    public void onBackBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34629, new Class[0]).isSupported) {
            return;
        }
        onBackPress();
    }

    /**
     * With no edits it closes at once. Otherwise a two-choice dialog appears whose primary button
     * finishes the activity.
     */
    private void onBackPress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34631, new Class[0]).isSupported) {
            return;
        }
        MultipleVideoEditorLogUtil.backLog(getBaseLogMap());
        if (hasEdited) {
            CtripUIDialogConfig config = new CtripUIDialogConfig(CtripUIDialogConfig
                    .CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
            config.setCancelAble(true);
            config.setTitle("是否放弃当前视频编辑?");
            config.setPrimaryBtnText("确定");
            config.setMinorBtn0Text("继续编辑");
            config.setCancelAble(true);
            CTMultipleVideoEditorActivity activity = CTMultipleVideoEditorActivity.this;
            // The lambda captures the activity in a local so that the finish call targets the
            // activity explicitly.
            config.setPrimaryBtnClickListener(() -> {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34647, new Class[0]).isSupported) {
                    return;
                }
                activity.finish();
            });
            // If the dialog cannot be shown, the error is printed and the activity stays open.
            try {
                CtripUIDialog dialog = new CtripUIDialog(CTMultipleVideoEditorActivity.this, config);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onNextBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34627, new Class[0]).isSupported) {
            return;
        }
        // Repeated taps within the double-click window are dropped, so handNext is not started
        // twice.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        mController.handNext(mConfig);
    }

    @Override
    public void onBottomTabSelected(CTMultipleVideoEditorTabModel tabModel) {
        if(PatchProxy.proxy(new Object[]{tabModel}, this, changeQuickRedirect, false, 34623, new Class[]{CTMultipleVideoEditorTabModel.class}).isSupported){
            return;
        }
        // Even opening a tab counts as an edit, so a later back press asks for confirmation.
        hasEdited = true;
        if (tabModel == CTMultipleVideoEditorTabModel.COVER){
            // Called before the picker opens, so the current play state is saved and restored when
            // onCoverSelectClose runs.
            onPageDisappear();
            CTMultipleVideoEditorCoverSelectFragment.openCoverSelectFragment(getSupportFragmentManager(),mConfig.getCover(),mConfig.getAssets(),this);
            if(mPlayerController != null){
                mPlayerController.pause();
            }
            MultipleVideoEditorLogUtil.videoCoverTabClickLog(getBaseLogMap());
        }else if(tabModel== CTMultipleVideoEditorTabModel.CLIP){
            // The clip tab animates the action panel open in this activity instead of opening a
            // fragment. The open and close callbacks below hide and restore the menus.
            mActionsContainer.startViewPopAnimal(tabModel,true);
            if(mPlayerController != null){
                mPlayerController.pause();
            }
            MultipleVideoEditorLogUtil.videoClipTabClickLog(getBaseLogMap());
        }else if(tabModel==CTMultipleVideoEditorTabModel.FILTER){
            if(mSelectFilterManager != null){
                mSelectFilterManager.showDialog();
            }
            MultipleVideoEditorLogUtil.videoFilterTabClickLog(getBaseLogMap());
        }else if(tabModel == CTMultipleVideoEditorTabModel.STICKER){
            if(mStickerManager != null){
                mStickerManager.showDialog();
            }
            MultipleVideoEditorLogUtil.videoStickerTabClickLog(getBaseLogMap());
        }
    }

    /**
     * While an action panel is open, the seek bar, top menu and bottom tabs are hidden. INVISIBLE
     * keeps their layout space, so the player does not shift.
     */
    @Override
    public void onActionViewOpenStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34625, new Class[0]).isSupported) {
            return;
        }
        if (mPlayerController != null) {
            mPlayerController.setPlayerViewSeekBarVisible(false);
        }
        setTopMenuViewShow(false);
        mBottomTabView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onActionViewOpenEnd() {

    }

    /**
     * Puts back what onActionViewOpenStart hid and turns looping back on for normal preview.
     */
    @Override
    public void onActionViewCloseEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34626, new Class[0]).isSupported) {
            return;
        }
        if (mPlayerController != null) {
            mPlayerController.setPlayerViewSeekBarVisible(true);
            mPlayerController.setLooping(true);
        }
        setTopMenuViewShow(true);
        mBottomTabView.setVisibility(View.VISIBLE);
    }

    public void setTopMenuViewShow(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 34624, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        mTopMenuView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Saves and pauses playback before giving up audio focus.
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34633, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
        onPageDisappear();
        EditorPlayerUtil.cancelAudioFocus();

    }

    /**
     * Audio focus is taken back first. Playback resumes only if no cover picker is showing,
     * because the picker's close callback handles that case.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34634, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        EditorPlayerUtil.requestAudioFocus();
        if (!hasCoverSelectFragmentFragment()) {
            onPageAppear();
        }
    }

    /**
     * Replays or re-pauses based on mLastPlayState. When paused, the current frame is redrawn so
     * the view shows the right image.
     */
    private void onPageAppear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34635, new Class[0]).isSupported) {
            return;
        }
        if (mPlayerController != null) {
            if (mLastPlayState == PlayerState.PLAYING) {
                mPlayerController.play();
            } else {
                mPlayerController.pause();
                if (mController != null) {
                    mPlayerController.refreshCurrentFrame();
                }
            }
        }
    }

    /**
     * The state must be read before pause(), or it would always record a paused state.
     */
    private void onPageDisappear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34636, new Class[0]).isSupported) {
            return;
        }
        if (mPlayerController != null) {
            mLastPlayState = mPlayerController.getCurrentState();
            mPlayerController.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34637, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();

        // Player resources are released on every destroy, including a rotation or recreate.
        if (mPlayerController != null) {
            mPlayerController.onDestroy();
        }
        // The caller's callback goes once the editor is closed; an editor recreated with the same
        // intent still finds it.
        if (isFinishing()) {
            CTMultipleVideoEditorManager.removeCallbackByCallbackId(mCallbackId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 34630, new Class[]{Integer.TYPE, KeyEvent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // While the cover picker is visible, the back key goes to super so the fragment handles
        // it. Otherwise it goes through the same confirmation path as the top back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && !hasCoverSelectFragmentFragment()) {
            onBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 34632, new Class[]{Configuration.class}).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // Tab widths depend on the screen width, so they are measured again after a configuration
        // change.
        mBottomTabView.refreshWidth();


    }

    @Override
    public void onCoverSelectClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34628, new Class[0]).isSupported) {
            return;
        }
        // Restores playback that the cover tab paused, because onResume skipped it while the
        // picker was showing.
        onPageAppear();

    }

    /**
     * Writes the chosen path and time into the config's cover section, which onNextBtnClick later
     * passes to the controller. The hasClip flag is not used here.
     */
    @Override
    public void onCoverSelectResultCallback(String currentPath, long currentCoverTime, boolean hasClip) {
        if (PatchProxy.proxy(new Object[]{currentPath, new Long(currentCoverTime), new Byte(hasClip ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 34644, new Class[]{String.class, Long.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (mConfig == null) {
            return;
        }
        CTMultipleVideoEditorCoverConfig coverConfig = mConfig.getCover();
        if (coverConfig != null) {
            coverConfig.setCoverPath(currentPath);
            coverConfig.setCoverTime(currentCoverTime);
        }
    }

    @Override
    public Map<String, Object> getBaseLogMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34642, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Returns an empty map when there is no player controller yet. When the controller has no
        // info provider, the asset log string passed in is null.
        return mPlayerController != null ? MultipleVideoEditorLogUtil.getLogBase(mConfig,
                mPlayerController.getVideoInfoProvider() != null ? mPlayerController.getVideoInfoProvider().getAssetLogString() : null) : new HashMap<>();
    }

    @Override
    public String getPageCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34643, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return MultipleVideoEditorLogUtil.getPageCode(mConfig);
    }


    public ThemeColorManager getThemeColorManager() {
        return mThemeColorManager;
    }

    @Override
    public TXVideoInfoProvider getTXVideoInfoProvider() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34645, new Class[0]);
        if (result.isSupported) {
            return (TXVideoInfoProvider) result.result;
        }
        // Null when there is no player controller or when the controller has no provider. Callers
        // must handle both.
        return mPlayerController != null ? mPlayerController.getVideoInfoProvider() : null;
    }

    public EditorPlayerController getPlayerController() {
        return mPlayerController;
    }

    /**
     * Any showing dialog is dismissed first, and the dialog instance is reused. Each call resets
     * progress to 0 and attaches the given cancel listener.
     */
    void showLoading(View.OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 34639, new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        dismissLoading();
        if (mProgressDialog == null) {
            mProgressDialog = VideoTaskCircleProgressDialog.createDialog(this);
        }
        if (mProgressDialog != null) {
            mProgressDialog.setTitle("视频生成中\n请勿退出");
            mProgressDialog.setShowCancelBtn(true);
            mProgressDialog.setProgress(0);
            mProgressDialog.show();
            mProgressDialog.setOnCancelBtnClickListener(listener);
        }
    }

    /**
     * Progress can arrive from a worker thread. In that case the update is posted to the UI
     * thread, and the dialog is checked for null inside the runnable when it runs.
     */
    void updateLoadingProgress(final int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 34640, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (ThreadUtils.isMainThread()) {
            if (mProgressDialog != null) {
                mProgressDialog.setProgress(progress);

            }
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34648, new Class[0]).isSupported) {
                        return;
                    }
                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress(progress);
                    }
                }
            });
        }

    }

    /**
     * Hides the dialog but keeps the instance, so showLoading can reuse it.
     */
    void dismissLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34641, new Class[0]).isSupported) {
            return;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    CTMultipleVideoEditorSelectFilterManager getFilterManager() {
        return mSelectFilterManager;
    }

    CTMultipleVideoEditorStickerManager getStickerManager() {
        return mStickerManager;
    }

    MusicSelectManager getMusicSelectManager(){
        return mMusicSelectManager;
    }

}
