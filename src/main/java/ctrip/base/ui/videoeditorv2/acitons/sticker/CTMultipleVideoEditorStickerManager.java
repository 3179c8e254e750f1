/*
 * Connects the video editor's sticker menu dialog to a sticker range widget owned by the actions
 * container. The constructor loads the sticker model for a style id and creates the widget,
 * restoring earlier stickers if any are passed in. showDialog builds the menu dialog once and
 * reuses it, registering this object as both its item-click and show/dismiss listener. A picked
 * sticker closes the dialog, starts the container animation, is copied and logged, and is then
 * added to the widget. While the dialog is up the activity's top menu is hidden, and getResultData
 * reads the final sticker properties from the player's edit view.
 */
package ctrip.base.ui.videoeditorv2.acitons.sticker;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.StickerDataManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.CTImageEditStickerMenuDialog;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.StickerListAdapter;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerModel;
import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorActivity;
import ctrip.base.ui.videoeditorv2.acitons.CTMultipleVideoEditorDynamicActionsContainer;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorTabModel;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 视频编辑 - 贴纸相关操作的管理类
 * 对贴纸中用来显示的Ui：dialog、底部的横向列表，将在此类引用。
 */
public class CTMultipleVideoEditorStickerManager implements StickerListAdapter.OnItemClickListener, CTImageEditStickerMenuDialog.OnDialogShowListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    private CTMultipleVideoEditorActivity mActivity;
    private EditorPlayerController mPlayerController;
    private CTMultipleVideoEditorDynamicActionsContainer mActionsContainer;
    private CTImageEditStickerMenuDialog mDialog;
    private StickerModel mStickerModel;
    private CTMultipleVideoEditorStickerRangeWidget mStickerRangeWidget;

    /**
     * mStickerModel stays null when no sticker data is found for styleId; showDialog and
     * isStickerDataAvailable depend on that. A null existyleData means there are no stickers to
     * restore.
     */
    public CTMultipleVideoEditorStickerManager(CTMultipleVideoEditorActivity activity,
                                               CTMultipleVideoEditorDynamicActionsContainer actionsContainer,
                                               ArrayList<StickerItemPropertyModel> existyleData,
                                               String styleId) {
        this.mActivity = activity;
        this.mPlayerController = activity.getPlayerController();
        this.mActionsContainer = actionsContainer;
        mStickerModel = StickerDataManager.getStickerModelFromMCD(false, styleId, StickerDataManager.CHANNEL_VIDEO_EDIT);
        mStickerRangeWidget = mActionsContainer.createStickerRangeWidget(CTMultipleVideoEditorTabModel.STICKER);
        mStickerRangeWidget.setLayoutParamsHeight(0);
        // The activity receives the widget's data events, so sticker changes made in the widget
        // reach the activity rather than this manager.
        mStickerRangeWidget.setDataEventTransfer(mActivity);
        if (existyleData != null) {
            mStickerRangeWidget.initAndAllStickersViews(existyleData);
        }
    }

    /**
     * The dialog is dismissed only if it was created and is on screen; otherwise nothing happens.
     */
    private void dismissDialog() {
        // When the PatchProxy check reports a replacement as supported, the method returns at
        // once; the same guard opens every method here that has one.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35190, new Class[0]).isSupported) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void OnItemStickerClick(StickerItemModel item, Map baseLog) {
        if (PatchProxy.proxy(new Object[]{item, baseLog}, this, changeQuickRedirect, false, 35191, new Class[]{StickerItemModel.class, Map.class}).isSupported) {
            return;
        }
        dismissDialog();
        this.mActionsContainer.startViewPopAnimal(CTMultipleVideoEditorTabModel.STICKER, true);
        StickerItemModel tmp_module_item = null;
        try {
            // A JSON round trip gives the widget its own StickerItemModel instance instead of the
            // menu's item. If serialization throws, the copy stays null and the click adds
            // nothing.
            tmp_module_item = JSON.parseObject(JSON.toJSONString(item), StickerItemModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tmp_module_item != null) {
            MultipleVideoEditorLogUtil.videoStickerStyleClickLog(mActivity.getBaseLogMap(), tmp_module_item.getCn_name());
            mStickerRangeWidget.addStickerItem(tmp_module_item, null);
        }
    }

    @Override
    public Map getBaseLog() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35193, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        return mActivity.getBaseLogMap();
    }

    /**
     * The result is read from the player's video edit view, not from mStickerRangeWidget, so it
     * reflects what the view currently holds.
     */
    public ArrayList<StickerItemPropertyModel> getResultData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35196, new Class[0]);
        if (proxyResult.isSupported) {
            return (ArrayList<StickerItemPropertyModel>) proxyResult.result;
        }
        return this.mPlayerController.getVideoEditView().getStickersV2PropertyData();
    }

    @Override
    public boolean isDialogShowing() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35192, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Before the first showDialog call mDialog is null, so this reports false.
        if (mDialog != null && mDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * False when the constructor's lookup returned null; showDialog then does nothing.
     */
    public boolean isStickerDataAvailable() {
        return mStickerModel != null;
    }

    @Override
    public void onDialogDismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35195, new Class[0]).isSupported) {
            return;
        }
        // The top menu is brought back only when the range widget exists and is not showing. While
        // it is showing, the menu stays hidden after the dialog closes.
        if (mStickerRangeWidget == null || mStickerRangeWidget.isShowing()) {
            return;
        }
        mActivity.setTopMenuViewShow(true);
    }

    @Override
    public void onDialogShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35194, new Class[0]).isSupported) {
            return;
        }
        mActivity.setTopMenuViewShow(false);
    }

    /**
     * The first call creates the dialog and passes this manager twice, as the item-click listener
     * and as the show/dismiss listener. Later calls reuse that instance.
     */
    public void showDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35189, new Class[0]).isSupported) {
            return;
        }
        if (mStickerModel == null) {
            return;
        }
        if (mDialog == null) {
            mDialog = CTImageEditStickerMenuDialog.create(mActivity, mStickerModel, this, this);
        }
        mDialog.show();
    }
}
