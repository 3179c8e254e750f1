/*
 * Manages image templates for the multi-image editor activity. isDataLegal has to run first,
 * because it builds the template metadata, and without that metadata doInitRenderTemplate and
 * showDialog do nothing while diffTemplateAndProduct's lookup fails. After that,
 * doInitRenderTemplate downloads resources for the selected template, and showDialog opens a new
 * template picker whose selections come back through onItemSelected. A chosen template is applied
 * to an image model as stickers, filter, clip and identifier. diffTemplateAndProduct later drops
 * that identifier once neither the filter nor any sticker still matches the template, and the
 * activity's template tab cover is updated in each case.
 */
package ctrip.base.ui.imageeditor.multipleedit.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageTemplateConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTTemplateSelectedModel;
import ctrip.base.ui.imageeditor.multipleedit.resources.download.ResourcesDownLoadManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemEditedModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateDataHandle;
import ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateDataHandle.TemplateMetaData;
import ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateDialog;
import ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateResources;
import ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateWrapModel;
import ctrip.base.ui.imageeditor.multipleedit.template.model.CTTemplateModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Any method whose PatchProxy.proxy call reports isSupported returns at once, using the proxied
 * result if it has one, and skips the body shown here.
 */
public class CTMultipleImagesEditTemplateManager implements CTTemplateDialog.TemplateDialogListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private CTTemplateDialog mDialog;
    /**
     * Set only when isDataLegal gets a non-empty id and a non-null config; while set, the initial
     * render does not apply the template itself.
     */
    private String mInitOnlySelectTemplateId;
    /**
     * Replaced on every isDataLegal call; null when no metadata could be built from the config.
     */
    private TemplateMetaData mTemplateMetaData;
    private final CTMultipleImagesEditActivity mView;

    public CTMultipleImagesEditTemplateManager(CTMultipleImagesEditActivity cTMultipleImagesEditActivity) {
        this.mView = cTMultipleImagesEditActivity;
    }

    /**
     * Turns each template sticker into a property model, passing the edited model itself as the
     * sticker item, a JSON copy of it as metadata, and its percent position, scale and angle. Each
     * result is marked as coming from a template; a null template, or one without stickers, gives
     * an empty list.
     */
    private static ArrayList<StickerItemPropertyModel> getStickersPropertyByTemplateModel(CTTemplateModel cTTemplateModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cTTemplateModel}, null, changeQuickRedirect, true, 33569, new Class[]{CTTemplateModel.class});
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        if (cTTemplateModel == null) {
            return new ArrayList<>();
        }
        ArrayList<StickerItemPropertyModel> arrayList = new ArrayList<>();
        List<StickerItemEditedModel> stickers = cTTemplateModel.getStickers();
        if (stickers != null) {
            for (StickerItemEditedModel stickerItemEditedModel : stickers) {
                StickerItemPropertyModel stickerItemPropertyModel = new StickerItemPropertyModel();
                stickerItemPropertyModel.setStickerItemModel(stickerItemEditedModel);
                stickerItemPropertyModel.setMetaData(JSON.toJSONString(stickerItemEditedModel));
                stickerItemPropertyModel.setPercentX(stickerItemEditedModel.getPercentX());
                stickerItemPropertyModel.setPercentY(stickerItemEditedModel.getPercentY());
                stickerItemPropertyModel.setScale(stickerItemEditedModel.getScale());
                stickerItemPropertyModel.setAngle(stickerItemEditedModel.getAngle());
                stickerItemPropertyModel.setInnerIsFromTemplate(true);
                arrayList.add(stickerItemPropertyModel);
            }
        }
        return arrayList;
    }

    /**
     * True only when the image has a non-empty filter whose name equals the template filter's
     * name. A null template filter, or a null image filter name, throws inside the try and ends as
     * false.
     */
    private boolean hasSameFilter(CTImageFilterModel cTImageFilterModel, CTImageFilterModel cTImageFilterModel2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cTImageFilterModel, cTImageFilterModel2}, this, changeQuickRedirect, false, 33566, new Class[]{CTImageFilterModel.class, CTImageFilterModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (cTImageFilterModel == null || cTImageFilterModel.emptyFilterState()) {
            return false;
        }
        try {
            return cTImageFilterModel.getFilterName().equals(cTImageFilterModel2.getFilterName());
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Checks every template sticker against every current sticker and returns true at the first
     * equal non-null identifier. It returns false for a null or empty template list, and when a
     * null current list or sticker model throws.
     */
    private boolean hasSameSticker(List<StickerItemEditedModel> list, ArrayList<StickerItemPropertyModel> arrayList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list, arrayList}, this, changeQuickRedirect, false, 33567, new Class[]{List.class, ArrayList.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (list != null && list.size() != 0) {
            try {
                for (StickerItemModel stickerItemModel : list) {
                    for (StickerItemPropertyModel next : arrayList) {
                        if (stickerItemModel.getIdentifier() != null && stickerItemModel.getIdentifier().equals(next.getStickerItemModel().getIdentifier())) {
                            return true;
                        }
                    }
                }
            } catch (Exception unused) {
                return false;
            }
        }
        return false;
    }

    /**
     * A null wrap clears all four template-derived fields of the image; otherwise stickers, filter
     * and clip are copied from the template, and a fresh selected model holds only its identifier.
     */
    public static void setImageTemplateData(CTMultipleImagesEditImageModel cTMultipleImagesEditImageModel, CTTemplateWrapModel cTTemplateWrapModel) {
        if (PatchProxy.proxy(new Object[]{cTMultipleImagesEditImageModel, cTTemplateWrapModel}, null, changeQuickRedirect, true, 33568, new Class[]{CTMultipleImagesEditImageModel.class, CTTemplateWrapModel.class}).isSupported || cTMultipleImagesEditImageModel == null) {
            return;
        }
        if (cTTemplateWrapModel == null) {
            cTMultipleImagesEditImageModel.setStickers(null);
            cTMultipleImagesEditImageModel.setFilter(null);
            cTMultipleImagesEditImageModel.setClip(null);
            cTMultipleImagesEditImageModel.setTemplate(null);
            return;
        }
        CTTemplateModel ctTemplateModel = cTTemplateWrapModel.getCtTemplateModel();
        cTMultipleImagesEditImageModel.setStickers(getStickersPropertyByTemplateModel(ctTemplateModel));
        cTMultipleImagesEditImageModel.setFilter(ctTemplateModel.getFilter());
        cTMultipleImagesEditImageModel.setClip(ctTemplateModel.getClip());
        CTTemplateSelectedModel cTTemplateSelectedModel = new CTTemplateSelectedModel();
        cTTemplateSelectedModel.setIdentifier(ctTemplateModel.getIdentifier());
        cTMultipleImagesEditImageModel.setTemplate(cTTemplateSelectedModel);
    }

    /**
     * Does nothing for an image with no template. Otherwise it looks the template up by identifier
     * and keeps it if the filter or any sticker still matches. The finally block always updates
     * the tab cover: the template's cover URL when kept, null when cleared, and whatever had been
     * read when an exception cut the lookup short.
     */
    public void diffTemplateAndProduct(CTMultipleImagesEditImageModel cTMultipleImagesEditImageModel) {
        if (PatchProxy.proxy(new Object[]{cTMultipleImagesEditImageModel}, this, changeQuickRedirect, false, 33565, new Class[]{CTMultipleImagesEditImageModel.class}).isSupported || cTMultipleImagesEditImageModel == null || cTMultipleImagesEditImageModel.getTemplate() == null) {
            return;
        }
        String str2 = null;
        try {
            String identifier = cTMultipleImagesEditImageModel.getTemplate().getIdentifier();
            CTTemplateWrapModel cTTemplateWrapModel = CTTemplateDataHandle.getTemplateSelectedData(this.mTemplateMetaData, identifier).selectedModel;
            String str = cTTemplateWrapModel.getCtTemplateModel().getCoverImageUrl();
            str2 = str;
            List<StickerItemEditedModel> stickers = cTTemplateWrapModel.getCtTemplateModel().getStickers();
            CTImageFilterModel filter = cTTemplateWrapModel.getCtTemplateModel().getFilter();
            // Stickers are read from the activity's current edit view, not from the image model
            // passed in, so the two are expected to be the same image.
            ArrayList<StickerItemPropertyModel> stickersV2PropertyData = this.mView.getCurrentImageEditView().getStickersV2PropertyData();
            // The template is kept if either check matches; for example, a matching filter name
            // with no sticker left in common still keeps it.
            if (!hasSameFilter(cTMultipleImagesEditImageModel.getFilter(), filter) && !hasSameSticker(stickers, stickersV2PropertyData)) {
                cTMultipleImagesEditImageModel.setTemplate(null);
                // the image no longer matches the template, so the tab cover is cleared
                str2 = null;
            }
        } catch (Exception unused) {
        } finally {
            this.mView.updateTemplateTabCover(str2);
        }
    }

    /**
     * Runs only when metadata exists and has a selected template, and shows a loading state until
     * the download for that template's resources ends.
     */
    public void doInitRenderTemplate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33560, new Class[0]).isSupported || this.mTemplateMetaData == null) {
            return;
        }
        final CTTemplateWrapModel selectedModel = this.mTemplateMetaData.getSelectedModel();
        if (selectedModel == null) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        this.mView.showLoading("合成中");
        ResourcesDownLoadManager.downLoad(CTTemplateResources.getResourceSetByTemplateWrapModel(selectedModel), new ResourcesDownLoadManager.OnResourcesDownLoadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.base.ui.imageeditor.multipleedit.resources.download.ResourcesDownLoadManager.OnResourcesDownLoadListener
            public void onDownLoadFail() {
                // On failure the loading state is dismissed on the UI thread and no template is
                // applied.
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33571, new Class[0]).isSupported) {
                    return;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // java.lang.Runnable
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33573, new Class[0]).isSupported) {
                            return;
                        }
                        CTMultipleImagesEditTemplateManager.this.mView.dismissLoading();
                    }
                });
            }

            @Override // ctrip.base.ui.imageeditor.multipleedit.resources.download.ResourcesDownLoadManager.OnResourcesDownLoadListener
            public void onDownLoadSuccess(Map<String, String> map) {
                if (PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 33570, new Class[]{Map.class}).isSupported) {
                    return;
                }
                // Keeps the loading state up for at least 200 ms after it was shown; for example,
                // a download that took 50 ms waits 150 ms more, while one that took 300 ms runs at
                // once.
                long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
                int i = 0;
                if (currentTimeMillis2 < 200) {
                    i = (int) (200 - currentTimeMillis2);
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // java.lang.Runnable
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33572, new Class[0]).isSupported) {
                            return;
                        }
                        // With an init-only id, the template is not applied here, but loading is
                        // still dismissed.
                        if (TextUtils.isEmpty(CTMultipleImagesEditTemplateManager.this.mInitOnlySelectTemplateId)) {
                            // Passes true as the flag on this path, while the picker dialog
                            // decides the flag on its own calls.
                            CTMultipleImagesEditTemplateManager.this.onItemSelected(selectedModel, true);
                        }
                        CTMultipleImagesEditTemplateManager.this.mView.dismissLoading();
                    }
                }, i);
            }
        });
    }

    /**
     * Also records the given id as the config's selected identifier, but only when both are
     * present. The result is whether template metadata could be built from the config, and that
     * metadata is stored for the other methods.
     */
    public boolean isDataLegal(CTImageTemplateConfig cTImageTemplateConfig, String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cTImageTemplateConfig, str}, this, changeQuickRedirect, false, 33559, new Class[]{CTImageTemplateConfig.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (cTImageTemplateConfig != null && !TextUtils.isEmpty(str)) {
            cTImageTemplateConfig.setSelectedIdentifier(str);
            this.mInitOnlySelectTemplateId = str;
        }
        TemplateMetaData createTemplateMetaData = CTTemplateDataHandle.createTemplateMetaData(cTImageTemplateConfig);
        this.mTemplateMetaData = createTemplateMetaData;
        return createTemplateMetaData != null;
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateDialog.TemplateDialogListener
    public void onDialogDismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33562, new Class[0]).isSupported) {
            return;
        }
        this.mView.setTopMenuViewVisibility(true);
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateDialog.TemplateDialogListener
    public void onDialogShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33563, new Class[0]).isSupported) {
            return;
        }
        this.mView.setTopMenuViewVisibility(false);
    }

    @Override // ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateDialog.TemplateDialogListener
    public void onItemSelected(CTTemplateWrapModel cTTemplateWrapModel, boolean z) {
        String str;
        if (PatchProxy.proxy(new Object[]{cTTemplateWrapModel, new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33564, new Class[]{CTTemplateWrapModel.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (cTTemplateWrapModel == null || cTTemplateWrapModel.getCtTemplateModel() == null) {
            this.mView.updateImageEditViewWhenTemplateChanged(cTTemplateWrapModel, z);
            MultipleImagesEditLogUtil.tempClickClearLog(this.mView.getBaseLogMap());
            str = null;
        } else {
            this.mView.updateImageEditViewWhenTemplateChanged(cTTemplateWrapModel, z);
            CTTemplateModel ctTemplateModel = cTTemplateWrapModel.getCtTemplateModel();
            String coverImageUrl = ctTemplateModel.getCoverImageUrl();
            MultipleImagesEditLogUtil.tempItemSelectedLog(this.mView.getBaseLogMap(), ctTemplateModel.getIdentifier(), ctTemplateModel.getName());
            str = coverImageUrl;
        }
        this.mView.updateTemplateTabCover(str);
    }

    /**
     * Unlike the sticker manager, this builds a new dialog on every call, after closing any dialog
     * still showing and detaching this manager from it.
     */
    public void showDialog(CTTemplateSelectedModel cTTemplateSelectedModel) {
        if (PatchProxy.proxy(new Object[]{cTTemplateSelectedModel}, this, changeQuickRedirect, false, 33561, new Class[]{CTTemplateSelectedModel.class}).isSupported) {
            return;
        }
        TemplateMetaData templateMetaData = this.mTemplateMetaData;
        if (templateMetaData == null) {
            return;
        }
        CTTemplateDialog cTTemplateDialog = this.mDialog;
        if (cTTemplateDialog != null && cTTemplateDialog.isShowing()) {
            this.mDialog.dismiss();
            this.mDialog.setDialogListener(null);
        }
        // The selection is reset to the given identifier, or to null when none is passed, before
        // the new dialog reads the metadata.
        templateMetaData.refreshCurrentSelectedData(cTTemplateSelectedModel != null ? cTTemplateSelectedModel.getIdentifier() : null);
        CTTemplateDialog create = CTTemplateDialog.create(this.mView, this.mTemplateMetaData);
        this.mDialog = create;
        create.setDialogListener(this);
        this.mDialog.show();
    }
}
