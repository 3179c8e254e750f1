/*
 * Ties the music widget on the video editor screen to the music-picker dialog and to the value
 * reported back from the editor. create builds a manager only when the MCD song list is non-empty;
 * otherwise it hides the widget and returns null. The constructor restores an earlier choice from
 * the incoming parameters. A tap on the widget opens a single reused dialog, and
 * getMusicCallbackData reads the final choice back from the widget.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.text.TextUtils;
import android.view.View;

import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorActivity;
import ctrip.base.ui.videoeditorv2.callback.CTMultipleVideoEditorMusicDataModel;
import ctrip.base.ui.videoeditorv2.filedownload.CTVideoEditorFileDownLoadConst;
import ctrip.base.ui.videoeditorv2.filedownload.CTVideoEditorFileDownLoadUtil;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;

import java.util.List;
import java.util.Map;

/**
 * @Package: ctrip.base.ui.videoeditorv2.acitons.music
 */
public class MusicSelectManager implements View.OnClickListener {
    private MusicSelectDialog mMusicSelectDialog;
    private MusicPlayerWidget mMusicPlayerWidget;
    private EditorPlayerController mPlayerController;
    private CTMultipleVideoEditorActivity mMultipleVideoEditorActivity;
    private CTMultipleVideoEditorMusicDataModel mMusicParamData;
    /**
     * Song list from MCD; create passes it in only when it is non-null and non-empty.
     */
    private List<MusicItemModel> mMusicListFormMCD;

    /**
     * The player controller and click listener are bound before the restore step, so the widget is
     * wired by the time its music is set.
     */
    MusicSelectManager(CTMultipleVideoEditorActivity context, CTMultipleVideoEditorMusicDataModel musicParamData, EditorPlayerController playerController, MusicPlayerWidget musicPlayerWidget, List<MusicItemModel> musicListFormMCD) {
        mMusicPlayerWidget = musicPlayerWidget;
        mPlayerController = playerController;
        musicPlayerWidget.bindVideoPlayerController(playerController);
        mMultipleVideoEditorActivity = context;
        mMusicListFormMCD = musicListFormMCD;
        mMusicParamData = musicParamData;
        musicPlayerWidget.setOnClickListener(this);
        findLastSelectedMusicByParam();
    }

    public static MusicSelectManager create(CTMultipleVideoEditorActivity context, CTMultipleVideoEditorMusicDataModel musicParamData, EditorPlayerController playerController, MusicPlayerWidget musicPlayerWidget) {
        List<MusicItemModel> musicListFormMCD = MusicSelectDataManager.getMusicsFromMCD();//从MCD拿数据
        // Hidden first so that a null return leaves the widget invisible.
        musicPlayerWidget.setVisibility(View.GONE);
        if (musicListFormMCD != null && musicListFormMCD.size() > 0) {//有配置数据才显示音乐编辑view
            musicPlayerWidget.setVisibility(View.VISIBLE);
            return new MusicSelectManager(context, musicParamData, playerController, musicPlayerWidget, musicListFormMCD);
        }

        return null;
    }

    /**
     * Restores a previous pick by id. Only the first id match is used, and it is applied only if
     * its file is already fully downloaded; otherwise nothing is restored.
     */
    private void findLastSelectedMusicByParam() {
        if (mMusicListFormMCD != null && mMusicParamData != null && !TextUtils.isEmpty(mMusicParamData.getId())) {
            for (MusicItemModel itemModel : mMusicListFormMCD) {
                if (mMusicParamData.getId().equals(itemModel.getId())) {
                    String filePath = CTVideoEditorFileDownLoadUtil.getCompleteFilePath(CTVideoEditorFileDownLoadConst.MUSIC_DOWNLOAD_DIR_PATH, itemModel.getUrl());
                    if (!TextUtils.isEmpty(filePath)) {//已经下载成功
                        mMusicPlayerWidget.setMusicItemModel(itemModel, filePath);
                        //配置剩余数据
                        mMusicPlayerWidget.setConfirmVolume(mMusicParamData.getOriginVolume(), mMusicParamData.getBgVolume());
                        mMusicPlayerWidget.setMusicStartEndTime(mMusicParamData.getStartTime(), mMusicParamData.getEndTime(), true);
                    }
                    break;
                }
            }
        }
    }

    private void showDialog() {
        // Created lazily on the first tap and reused afterwards, so the dialog keeps its state
        // between openings.
        if (mMusicSelectDialog == null) {
            mMusicSelectDialog = new MusicSelectDialog(mMusicPlayerWidget.getContext(), mPlayerController, mMusicPlayerWidget, mMusicListFormMCD);
        }

        // The listener is set on every show, replacing the previous one; showing hides the
        // activity's top menu and dismissing restores it.
        mMusicSelectDialog.setOnMusicSelectDialogEventListener(new MusicSelectDialog.OnMusicSelectDialogEventListener() {
            @Override
            public void onShow() {
                mMultipleVideoEditorActivity.setTopMenuViewShow(false);
            }

            @Override
            public void onDismiss() {
                mMultipleVideoEditorActivity.setTopMenuViewShow(true);
            }

            @Override
            public Map getBaseLogMap() {
                return mMultipleVideoEditorActivity.getBaseLogMap();
            }
        });

        mMusicSelectDialog.show();

    }

    //获取CallbackData
    public CTMultipleVideoEditorMusicDataModel getMusicCallbackData () {
        if (mMusicPlayerWidget != null) {
            MusicItemModel itemModel = mMusicPlayerWidget.getCurrentMusicItemModel();
            if (itemModel != null) {
                CTMultipleVideoEditorMusicDataModel editorMusicDataModel = new CTMultipleVideoEditorMusicDataModel();
                editorMusicDataModel.setId(itemModel.getId());
                editorMusicDataModel.setAssetPath(itemModel.getInnerMusicPath());//修改关键
                editorMusicDataModel.setBgVolume(mMusicPlayerWidget.getConfirmMusicVolume());
                editorMusicDataModel.setOriginVolume(mMusicPlayerWidget.getConfirmVideoVolume());
                editorMusicDataModel.setStartTime(mMusicPlayerWidget.getMusicStartTime());
                editorMusicDataModel.setEndTime(mMusicPlayerWidget.getMusicEndTime());
                return editorMusicDataModel;
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only taps on the music widget are handled; each marks the editor as edited and logs
        // before opening the dialog.
        if (view == mMusicPlayerWidget) {//点击音乐view
            mMultipleVideoEditorActivity.hasEditAction();//修改了action
            MultipleVideoEditorLogUtil.musicClickLog(mMultipleVideoEditorActivity.getBaseLogMap());
            showDialog();
        }
    }
}
