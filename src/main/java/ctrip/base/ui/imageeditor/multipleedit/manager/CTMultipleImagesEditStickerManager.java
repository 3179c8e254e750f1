/*
 * Connects the sticker menu dialog to the multi-image editor activity. showDialog creates the
 * dialog once, and the dialog reports back through this manager in two ways: item clicks come in
 * as the list's click listener, and show or dismiss events come in as the dialog listener. A click
 * dismisses the menu and builds a template view for the chosen sticker. That view is then placed
 * on the activity's current edit view, together with an event provider that writes sticker changes
 * back to the activity.
 */
package ctrip.base.ui.imageeditor.multipleedit.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.CTImageEditStickerMenuDialog;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.StickerListAdapter;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerLogFrom;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerSupportTemplateTypeManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerTemplateBaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Any method whose PatchProxy.proxy call reports isSupported returns at once, using the proxied
 * result if it has one, and skips the body shown here.
 */
public class CTMultipleImagesEditStickerManager implements StickerListAdapter.OnItemClickListener, CTImageEditStickerMenuDialog.OnDialogShowListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private CTMultipleImagesEditActivity mActivity;
    /**
     * Stays null until the first showDialog call, then is kept and reused for the life of this
     * manager.
     */
    private CTImageEditStickerMenuDialog mDialog;

    public CTMultipleImagesEditStickerManager(CTMultipleImagesEditActivity activity) {
        this.mActivity = activity;
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.StickerListAdapter.OnItemClickListener
    public void OnItemStickerClick(StickerItemModel stickerItemModel, final Map map) {
        if (PatchProxy.proxy(new Object[]{stickerItemModel, map}, this, changeQuickRedirect, false, 33551, new Class[]{StickerItemModel.class, Map.class}).isSupported) {
            return;
        }
        // The menu is closed before anything else, so it closes even when the sticker is then not
        // added.
        CTImageEditStickerMenuDialog cTImageEditStickerMenuDialog = this.mDialog;
        if (cTImageEditStickerMenuDialog != null) {
            cTImageEditStickerMenuDialog.dismiss();
        }
        // A null view (no template matches the item) or no current edit view ends the click
        // without adding a sticker.
        StickerTemplateBaseView stickerTemplateViewByType = StickerSupportTemplateTypeManager.getStickerTemplateViewByType(this.mActivity, stickerItemModel);
        CTMulImageEditView currentImageEditView = this.mActivity.getCurrentImageEditView();
        if (stickerTemplateViewByType == null || currentImageEditView == null) {
            return;
        }
        // The provider is built per click and captures both the click's log map and the edit view
        // that was current at click time.
        ICTImageEditStickerV2EventProvider iCTImageEditStickerV2EventProvider = new ICTImageEditStickerV2EventProvider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider
            public List<StickerV2PopupWindowOptionsView.Option> getPopOptions() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33556, new Class[0]);
                if (result.isSupported) {
                    return (List) result.result;
                }
                // The popup for a sticker placed from this menu offers DELETE as its only option,
                // so onDoOtherOption is left empty.
                ArrayList arrayList = new ArrayList();
                arrayList.add(StickerV2PopupWindowOptionsView.Option.DELETE);
                return arrayList;
            }

            @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider
            public boolean isPopOutsideTouchDismiss() {
                return true;
            }

            @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider
            public StickerLogFrom logFrom() {
                return StickerLogFrom.IMAGE_EDITOR;
            }

            @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider
            public Map logMap() {
                // Returns the map passed with the click, so the sticker's later log events carry
                // the same base values as the click.
                return map;
            }

            @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider
            public void onDoOtherOption(StickerV2PopupWindowOptionsView.Option option, CTImageEditEditStickerV2View cTImageEditEditStickerV2View) {
            }

            @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider
            public void onMoveStop() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33558, new Class[0]).isSupported) {
                    return;
                }
                // After a drag ends, the sticker properties of the edit view captured at click
                // time are stored as the activity's current image sticker data.
                CTMultipleImagesEditStickerManager.this.mActivity.setCurrentImageModelStickerProperty(currentImageEditView.getStickersV2PropertyData());
            }

            @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider
            public void onRemoveStickerItem(StickerItemModel stickerItemModel2) {
                if (PatchProxy.proxy(new Object[]{stickerItemModel2}, this, changeQuickRedirect, false, 33557, new Class[]{StickerItemModel.class}).isSupported) {
                    return;
                }
                // Removing a sticker asks the activity to compare the image with its template
                // again, since the template may no longer match.
                CTMultipleImagesEditStickerManager.this.mActivity.diffTemplateAndProduct();
            }

            @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider
            public void onStickerEditStateChange(CTImageEditEditStickerV2View cTImageEditEditStickerV2View, boolean z) {
            }
        };
        // onEdit runs on the edit view before the sticker is added to it.
        currentImageEditView.onEdit();
        currentImageEditView.addStickerV2(stickerTemplateViewByType, stickerItemModel, null, iCTImageEditStickerV2EventProvider);
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.StickerListAdapter.OnItemClickListener
    public Map getBaseLog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33553, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Base log values come from the activity and are not stored here.
        return this.mActivity.getBaseLogMap();
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.StickerListAdapter.OnItemClickListener
    public boolean isDialogShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33552, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        CTImageEditStickerMenuDialog cTImageEditStickerMenuDialog = this.mDialog;
        // False when no dialog has been created yet.
        return cTImageEditStickerMenuDialog != null && cTImageEditStickerMenuDialog.isShowing();
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.CTImageEditStickerMenuDialog.OnDialogShowListener
    public void onDialogDismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33555, new Class[0]).isSupported) {
            return;
        }
        // The activity's top menu is shown again when the sticker menu closes, and onDialogShow
        // hides it while the menu is open.
        this.mActivity.setTopMenuViewVisibility(true);
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.CTImageEditStickerMenuDialog.OnDialogShowListener
    public void onDialogShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33554, new Class[0]).isSupported) {
            return;
        }
        this.mActivity.setTopMenuViewVisibility(false);
    }

    public void showDialog(StickerModel stickerModel) {
        if (PatchProxy.proxy(new Object[]{stickerModel}, this, changeQuickRedirect, false, 33550, new Class[]{StickerModel.class}).isSupported) {
            return;
        }
        // Only the first call's stickerModel builds the dialog, with this manager as both click
        // and show listener, and later calls show that same dialog again.
        if (this.mDialog == null) {
            this.mDialog = CTImageEditStickerMenuDialog.create(this.mActivity, stickerModel, this, this);
        }
        this.mDialog.show();
    }
}
