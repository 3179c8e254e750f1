/*
 * Coordinates the multi-image editing screen. It holds the image models that the activity pages
 * through, decodes and filters each image's bitmap off the UI thread, and draws it into that
 * page's edit view with watermark, tags and stickers. It also turns back, delete and done taps
 * into dialogs or the final result. On done, callbackDataAndClose drops a trailing blank entry,
 * snapshots or re-renders every page to a saved edit path on background threads, waits for image
 * metadata once every model is flagged complete, then finishes the activity and hands the result
 * to the callback registered under the activity's callback id. State shared across threads is
 * mImages, isFinished, which makes pending decodes give up, and isDataCompleteNotified, which lets
 * the completion step start only once; most methods first run a PatchProxy guard that can return a
 * result in place of the body.
 */
package ctrip.base.ui.imageeditor.multipleedit;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.imageeditor.multipleedit.helper.ImageCoordinateHelper;
import ctrip.base.ui.imageeditor.multipleedit.helper.ImageMetadataHelper;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageClipModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditResult;
import ctrip.base.ui.imageeditor.multipleedit.model.Coordinate;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.StickerDataManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerLogFrom;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerSupportTemplateTypeManager;
import ctrip.base.ui.imageeditor.multipleedit.tags.CTAddTagModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesCompressUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.DialogBoxConfig;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.DialogBoxInstance;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.IDialogBox;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.OnDialogBoxClickCallback;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance serves one editing activity: the activity passes itself, the image list and the
 * config to the constructor, then calls back in for clicks, page display, tag additions and
 * lifecycle events.
 */
public class CTMultipleImagesEditController {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Aspect-ratio bounds copied from the config at construction; getRealClipRatio reads the
     * bounds from the config it is given, not from these fields.
     */
    private float minAspectRatio = 0f;
    private float maxAspectRatio = 0f;
    /**
     * The same list object the caller passed in, so removals made here show in the caller's list
     * too; entries are removed on the UI thread by a confirmed delete and on a background thread
     * when a trailing blank is dropped before the result is built.
     */
    private volatile ArrayList<CTMultipleImagesEditImageModel> mImages;
    /**
     * The hosting activity, used to look up the edit view for a position, read the current page
     * index, get log maps, show dialogs and loading, run filters and finish.
     */
    private CTMultipleImagesEditActivity view;
    private CTMultipleImagesEditConfig mConfig;
    /**
     * Set by finish() and onDestroy(); once true, isCanStopTask answers true for every image, so
     * decode tasks still running drop their bitmaps instead of drawing them.
     */
    private boolean isFinished;
    /**
     * Makes sure the metadata wait and the final result callback start once, even though one
     * background task per image reports completion through checkIsAllDataComplete.
     */
    private boolean isDataCompleteNotified;

    /**
     * config must be non-null because its ratio bounds are read immediately; images is kept by
     * reference, not copied.
     */
    public CTMultipleImagesEditController(CTMultipleImagesEditActivity view, ArrayList<CTMultipleImagesEditImageModel> images, CTMultipleImagesEditConfig config) {
        this.view = view;
        this.mImages = images;
        this.mConfig = config;
        minAspectRatio = config.getMinAspectRatio();
        maxAspectRatio = config.getMaxAspectRatio();

        // Starts coordinate work over every image on a background task at construction, before any
        // page is displayed.
        ImageCoordinateHelper.getImageCoordinateBackgroundTask(mImages);
    }

    /**
     * Clears the empty-text hint on every page whose edit view the activity can return; positions
     * without a view are skipped. It runs on the UI thread just before the background snapshot
     * work begins.
     */
    private void clearEmptyViewOnUIThread() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33124, new Class[0]).isSupported) {
            return;
        }
        for (int i = 0; i < mImages.size(); i++) {
            CTMulImageEditView editView = view.getImageEditViewByPosition(i);
            if (editView != null) {
                editView.clearEmptyTextHint();
            }
        }
    }

    /**
     * Number of real images: the list size, minus one when the last entry is a blank placeholder.
     * For example, four entries whose last is blank give 3, and an empty list gives 0.
     */
    private int getRelImageCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33105, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int realImageSize = mImages.size();
        if (hasBlank()) {
            realImageSize = mImages.size() - 1;
        }
        return realImageSize;
    }

    /**
     * Only the last entry is inspected, so a blank placeholder anywhere else is not detected; an
     * empty list gives false.
     */
    private boolean hasBlank() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33106, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean has = false;
        if (mImages.size() > 0) {
            CTMultipleImagesEditImageModel last = mImages.get(mImages.size() - 1);
            if (last.innerGetImageAttribute().isBlank()) {
                has = true;
            }
        }
        return has;
    }

    /**
     * When any image reports a modification, a give-up confirmation is shown and only its positive
     * button finishes; otherwise, including when mImages is null, the activity finishes at once.
     * If DialogBoxInstance.create() returns null, no dialog appears and the method returns without
     * finishing.
     */
    public void onBackPress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33122, new Class[0]).isSupported) {
            return;
        }
        boolean modify = false;
        if (mImages != null) {
            // The scan stops at the first modified image, since one is enough to require
            // confirmation.
            for (int i = 0; i < mImages.size(); i++) {
                CTMultipleImagesEditImageModel image = mImages.get(i);
                if (image.isModify()) {
                    modify = true;
                    break;
                }
            }
            if (modify) {
                DialogBoxConfig config = new DialogBoxConfig();
                config.title = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getGiveupAlertTextData());
                config.btnNegativeText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getContinueEditTextData());
                config.btnPositiveText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getConfirmTextData());
                config.callback = new OnDialogBoxClickCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    // Choosing to continue editing leaves every image and the activity untouched.
                    public void onClickNegativeBtn() {
                    }
                    public void onClickPositiveBtn() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33148, new Class[0]).isSupported) {
                            return;
                        }
                        finish();
                    }
                };
                IDialogBox box = DialogBoxInstance.create();
                if (box != null) {
                    box.show(view, config);
                }
                // Returning here means the unconditional finish below is reached only when nothing
                // was modified.
                return;
            }
        }
        finish();
    }

    public void onClickAddItem() {
    }

    /**
     * Called at activity teardown; marking finished lets background decode tasks abandon their
     * work at their next isCanStopTask check.
     */
    void onDestroy() {
        isFinished = true;
    }

    /**
     * The delete tap is logged before any check, even for an out-of-range position. The removal
     * happens only when the user confirms, in doRemoveCurrentItem, with the position captured when
     * the button was tapped.
     */
    public void onDeleteBtnClick(final int position) {

        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 33103, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        MultipleImagesEditLogUtil.deleteLog(view.getBaseLogMap());
        if (mImages != null && mImages.size() > 0) {
            // An out-of-range position shows no dialog and removes nothing.
            if (mImages.size() > position) {
                DialogBoxConfig config = new DialogBoxConfig();
                config.title = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getDeleteAlertTitleTextData());
                config.btnNegativeText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getCancelTextData());
                config.btnPositiveText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getDeleteTextData());
                config.callback = new OnDialogBoxClickCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onClickNegativeBtn() {
                    }

                    public void onClickPositiveBtn() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33140, new Class[0]).isSupported) {
                            return;
                        }
                        // Runs only on confirmation; the index is re-checked against the list size
                        // inside doRemoveCurrentItem.
                        doRemoveCurrentItem(position);
                    }
                };
                IDialogBox box = DialogBoxInstance.create();
                if (null != box) {
                    box.show(view,config);
                }
            }
        }
    }


    /**
     * Removes the model and notifies the adapter so the page disappears. When that empties the
     * list, the result path runs at once: for example, deleting position 0 of a one-image list
     * leaves size 0, and handleCallbackImages then completes immediately with an empty image list.
     */
    private void doRemoveCurrentItem(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 33104, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (this.mImages != null && this.mImages.size() > position) {
            this.mImages.remove(position);
            this.view.adapterNotifyItemRemoved(position);
        }
        if (this.mImages != null && this.mImages.size() == 0) {
            callbackDataAndClose();
        }
    }

    /**
     * The done button goes straight to building and returning the result; no confirmation is
     * asked.
     */
    public void onDoneClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33123, new Class[0]).isSupported) {
            return;
        }
        callbackDataAndClose();
    }

    /**
     * All four arguments are required; any null makes the call do nothing. The clipped bitmap is
     * written to internal storage, and only when that yields a non-empty path does the model
     * change: the scale type is stored on the existing or a new clip model, the image path points
     * to the clip file, and the page is redrawn.
     */
    public void onClipCallback(Bitmap clipBitmap, CTMulImageClipScaleType type, CTMulImageEditView currentImageEditView, CTMultipleImagesEditImageModel currentImageModel) {
        boolean z = false;
        if (PatchProxy.proxy(new Object[]{clipBitmap, type, currentImageEditView, currentImageModel}, this, changeQuickRedirect, false, 33121, new Class[]{Bitmap.class, CTMulImageClipScaleType.class, CTMulImageEditView.class, CTMultipleImagesEditImageModel.class}).isSupported) {
            return;
        }
        if (!(type == null || clipBitmap == null || currentImageEditView == null || currentImageModel == null)) {
            z = true;
        }
        if (z) {
            String clipPath = MultipleImagesEditUtil.saveBitmapToInternalSDCard(clipBitmap);
            if (!TextUtils.isEmpty(clipPath)) {
                CTImageClipModel clipModel = currentImageModel.getClip();
                if (clipModel == null) {
                    clipModel = new CTImageClipModel();
                }
                clipModel.setScaleType(type.getScaleType());
                currentImageModel.setClip(clipModel);
                currentImageModel.setImagePath(clipPath);
                // The old edit path and filter were derived from the pre-clip image, so both are
                // cleared; the page now shows the clip unfiltered and a fresh edit path is
                // produced when the result is built.
                currentImageModel.setEditPath((String) null);
                currentImageModel.setFilter((CTImageFilterModel) null);
                // The clip bitmap is drawn directly, so no re-decode from disk is needed for the
                // new source.
                drawImageViewCover(currentImageEditView, clipBitmap, currentImageModel);
            }
        }
    }

    /**
     * Redraws page p when forced, when its view still shows the default placeholder bitmap, or
     * when the filter the view shows differs from the model's filter per needRefreshFilter. An
     * out-of-range p or a missing view or model does nothing, and the drawing itself happens
     * asynchronously in showBitmapOnEditView.
     */
    public void updateDisplayByPosition(int p, boolean forceUpdate) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(p), new Byte(forceUpdate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33107, new Class[]{Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (p >= 0 && p < this.mImages.size()) {
            CTMulImageEditView imageEditView = this.view.getImageEditViewByPosition(p);
            CTMultipleImagesEditImageModel model = this.mImages.get(p);
            if (imageEditView != null && model != null) {
                boolean isDefaultBitmap = imageEditView.isDefaultBitmap();
                if (forceUpdate || isDefaultBitmap || needRefreshFilter(imageEditView.getFilterModel(), model.getFilter())) {
                    showBitmapOnEditView(model, imageEditView);
                }
            }
        }
    }

    /**
     * Non-forced variant: the page is redrawn only if it still shows the placeholder or its filter
     * is stale.
     */
    public void updateDisplayByPosition(int p) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(p)}, this, changeQuickRedirect, false, 33108, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        updateDisplayByPosition(p, false);
    }

    /**
     * Decodes and filters on the calling thread, which is why handleCallbackImages calls it from a
     * background thread. cb is called in every path: at once when p is out of range or the view or
     * model is missing, otherwise 500 ms after the page has been drawn.
     */
    public void updateDisplayByPositionBackground(int p, OnRenderCompleteCallback cb) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(p), cb}, this, changeQuickRedirect, false, 33110, new Class[]{Integer.TYPE, OnRenderCompleteCallback.class}).isSupported) {
            return;
        }
        if (p < 0 || p >= this.mImages.size()) {
            if (cb != null) {
                cb.onCallback();
            }
        } else {
            CTMulImageEditView imageEditView = this.view.getImageEditViewByPosition(p);
            CTMultipleImagesEditImageModel model = this.mImages.get(p);
            if (imageEditView == null || model == null) {
                if (cb != null) {
                    cb.onCallback();
                }
            } else {
                showBitmapOnEditViewBackground(model, imageEditView, cb);
            }
        }
    }

    /**
     * Drawing order is bitmap, watermark, tags, stickers, then the overlay flag;
     * handleCallbackImages treats a view with that flag as ready to be snapshotted directly.
     */
    private void drawImageViewCover(CTMulImageEditView v, Bitmap bitmap, CTMultipleImagesEditImageModel imageModel) {
        if (!PatchProxy.proxy(new Object[]{v, bitmap, imageModel}, this, changeQuickRedirect, false, 33115, new Class[]{CTMulImageEditView.class, Bitmap.class, CTMultipleImagesEditImageModel.class}).isSupported) {
            // Clears the Android flag that would let this view's own onDraw be skipped, so the
            // drawn layers are painted.
            v.setWillNotDraw(false);
            v.setImageBitmap(bitmap);
            addWatermark(v);
            addAllTagsViews(imageModel, v);
            addAllStickersViews(imageModel, v);
            v.setHasDrawOverlay(true);
        }
    }

    /**
     * Rebuilds the sticker views for one page from the model's stored sticker properties. Existing
     * sticker views are removed first so that repeated redraws do not duplicate them, and
     * properties whose metadata yields no sticker item are skipped.
     */
    private void addAllStickersViews(CTMultipleImagesEditImageModel imageModel, CTMulImageEditView imageEditView) {
        if (!PatchProxy.proxy(new Object[]{imageModel, imageEditView}, this, changeQuickRedirect, false, 33116, new Class[]{CTMultipleImagesEditImageModel.class, CTMulImageEditView.class}).isSupported) {
            if (!(imageEditView == null || imageModel == null)) {
                imageEditView.removeAllStickerV2View();
                if (!(imageModel.getStickers() == null || imageModel.getStickers().size() <= 0)) {
                    for (final StickerItemPropertyModel propertyModel : imageModel.getStickers()) {
                        final StickerItemModel stickerItemModel = StickerDataManager.getStickerItemModel(propertyModel.getMetaData());
                        if (stickerItemModel != null) {
                            // The sticker's own log map goes in first and the activity's base log
                            // map second, so the base values win on any shared key.
                            final Map newMap = new HashMap<>();
                            if (stickerItemModel.getInnerLogMap() != null) {
                                newMap.putAll(stickerItemModel.getInnerLogMap());
                            }
                            newMap.putAll(view.getBaseLogMap());
                            // The template view is chosen from the sticker item's type, and the
                            // event provider below defines how this page reacts to the sticker.
                            imageEditView.addStickerV2(StickerSupportTemplateTypeManager.getStickerTemplateViewByType(imageEditView.getContext(), stickerItemModel), stickerItemModel, propertyModel, new ICTImageEditStickerV2EventProvider() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onMoveStop() {
                                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33146, new Class[0]).isSupported) {
                                        view.setCurrentImageModelStickerProperty(imageEditView.getStickersV2PropertyData());
                                    }
                                }


                                @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider
                                public List<StickerV2PopupWindowOptionsView.Option> getPopOptions() {
                                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33145, new Class[0]);
                                    if (result.isSupported) {
                                        return (List) result.result;
                                    }
                                    List<StickerV2PopupWindowOptionsView.Option> list = new ArrayList<>();
                                    list.add(StickerV2PopupWindowOptionsView.Option.DELETE);
                                    return list;
                                }

                                @Override
                                public boolean isPopOutsideTouchDismiss() {
                                    return true;
                                }

                                @Override
                                public StickerLogFrom logFrom() {
                                    return StickerLogFrom.IMAGE_EDITOR;
                                }

                                @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider
                                public void onStickerEditStateChange(CTImageEditEditStickerV2View view, boolean isEditMode) {
                                }

                                @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider
                                public void onRemoveStickerItem(StickerItemModel itemData) {
                                }

                                @Override // ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider
                                public void onDoOtherOption(StickerV2PopupWindowOptionsView.Option option, CTImageEditEditStickerV2View stickerEditView) {
                                }


                                @Override
                                public Map logMap() {
                                    return newMap;
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Tag views are added 100 ms after the call, through the view's message queue, rather than at
     * once. The task switches the view to TAG mode, removes existing tag views and then adds one
     * per tag, each given the full list and a URL built from the image's coordinate.
     */
    private void addAllTagsViews(final CTMultipleImagesEditImageModel imageModel, final CTMulImageEditView imageEditView) {
        if (!PatchProxy.proxy(new Object[]{imageModel, imageEditView}, this, changeQuickRedirect, false, 33117, new Class[]{CTMultipleImagesEditImageModel.class, CTMulImageEditView.class}).isSupported && imageEditView != null && imageModel != null) {
            // The list reference is captured now, so tags added to the same list before the
            // delayed task runs are drawn too.
            final List<CTAddTagModel> tags = imageModel.getTags();
            if (tags != null && tags.size() > 0) {
                imageEditView.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33147, new Class[0]).isSupported) {
                            return;
                        }
                        imageEditView.setMode(CTMulImageEditMode.TAG);
                        imageEditView.removeAllStickerTagView();
                        Iterator it = tags.iterator();
                        while (it.hasNext()) {
                            imageEditView.addStickerTagView(CTMultipleImagesEditController.this.view, tags, (CTAddTagModel) it.next(), CTMultipleImagesEditController.this.view.getSelectTagUrl(imageModel.getCoordinate()));
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Adds one tag from a JSON payload to the current page. The value under key is used only when
     * "scen" is absent, empty or "MediaEdit"; any other scene, or a missing key (getString throws
     * and the exception is caught), leaves tag empty and nothing is added.
     */
    public void addTag(final JSONObject o, String key) {
        if (PatchProxy.proxy(new Object[]{o, key}, this, changeQuickRedirect, false, 33119, new Class[]{JSONObject.class, String.class}).isSupported) {
            return;
        }
        String tag = null;
        try {
            String scen = o.optString("scen");
            // For example, with key "name", {"scen":"MediaEdit","name":"x"} and {"name":"x"} both
            // give tag "x", while {"scen":"Other","name":"x"} gives no tag.
            if (TextUtils.isEmpty(scen) || "MediaEdit".equals(scen)) {
                tag = o.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        final CTMultipleImagesEditImageModel item = this.view.getCurrentImageModel();
        final CTMulImageEditView editView = this.view.getCurrentImageEditView();
        if (item != null && editView != null) {
            CTAddTagModel tagModel = new CTAddTagModel();
            tagModel.setITag(tag);
            // The whole JSON payload is kept on the tag model as its poi string, not just the
            // extracted value.
            tagModel.setPoi(o.toString());
            // A model without a tag list gets a new one, so the first tag can always be appended.
            if (item.getTags() == null) {
                item.setTags(new ArrayList());
            }
            item.getTags().add(tagModel);
            // The view is marked as edited before the new tag view is added.
            editView.onEdit();
            this.addTagView(editView, item.getTags(), tagModel, item.getCoordinate());
        }
    }

    /**
     * Adds one tag view, passing the image's full tag list and a tag URL that the activity builds
     * from the coordinate.
     */
    private void addTagView(CTMulImageEditView editView, List<CTAddTagModel> tags, CTAddTagModel addTagModel, Coordinate coordinate) {
        if (!PatchProxy.proxy(new Object[]{editView, tags, addTagModel, coordinate}, this, changeQuickRedirect, false, 33120, new Class[]{CTMulImageEditView.class, List.class, CTAddTagModel.class, Coordinate.class}).isSupported) {
            editView.addStickerTagView(this.view, tags, addTagModel, this.view.getSelectTagUrl(coordinate));
        }
    }

    /**
     * A watermark is added only when the config has a watermark config whose text and icon are
     * both non-empty; if either is empty, nothing is drawn.
     */
    private void addWatermark(CTMulImageEditView editView) {
        if (!PatchProxy.proxy(new Object[]{editView}, this, changeQuickRedirect, false, 33118, new Class[]{CTMulImageEditView.class}).isSupported && this.mConfig.getWatermarkConfig() != null && !TextUtils.isEmpty(this.mConfig.getWatermarkConfig().getWatermarkText()) && !TextUtils.isEmpty(this.mConfig.getWatermarkConfig().getWatermarkIcon())) {
            editView.addWatermark(this.mConfig.getWatermarkConfig());
        }
    }

    /**
     * Shows loading and clears empty-text hints on the UI thread, then builds the result on a
     * background thread. When every image is complete, the per-image attributes are cleared and a
     * result wrapping the same mImages list is logged. Back on the UI thread, loading is
     * dismissed, the activity finishes, and only then is the result delivered.
     */
    private void callbackDataAndClose() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33125, new Class[0]).isSupported) {
            this.view.showLoading((String) null);
            clearEmptyViewOnUIThread();
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33149, new Class[0]).isSupported) {
                        handleCallbackImages(new OnDataCompleteCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override // ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditController.OnDataCompleteCallback
                            public void onDataCompleteCallback() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33150, new Class[0]).isSupported) {
                                    LogUtil.d("dataComplete onDataCompleteCallback");
                                    setImagesAttributeNUll();
                                    final CTMultipleImagesEditResult resultModel = new CTMultipleImagesEditResult();
                                    resultModel.setImages(mImages);
                                    MultipleImagesEditLogUtil.callbackLog(view.getBaseLogMap(), resultModel);
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        public void run() {
                                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33151, new Class[0]).isSupported) {
                                                view.dismissLoading();
                                                finish();
                                                // The callback is looked up by id at delivery time;
                                                // when none is registered under the id, the activity
                                                // still finishes but the result goes nowhere.
                                                CTMultipleImagesEditManager.CTMultipleImagesEditCallback callback = CTMultipleImagesEditManager.getCallbackByCallbackId(view.mCallBackId);
                                                if (callback != null) {
                                                    callback.onResultCallback(resultModel);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Runs on a background thread and gives every image an edit path. Pages whose view exists, has
     * its overlay drawn and shows the model's filter are snapshotted directly in this loop; the
     * others are re-rendered first and snapshotted in a later background task. Each image is
     * flagged complete after saving, and only the check that finds all flags set starts the
     * completion step.
     */
    private void handleCallbackImages(OnDataCompleteCallback onDataCompleteCallback) {
        boolean needDiff;
        if (!PatchProxy.proxy(new Object[]{onDataCompleteCallback}, this, changeQuickRedirect, false, 33126, new Class[]{OnDataCompleteCallback.class}).isSupported) {
            // The trailing blank placeholder is removed from the shared list so it never reaches
            // the result.
            if (hasBlank() && mImages.size() > 0) {
                mImages.remove(mImages.size() - 1);
            }
            // Read once before the loop, so each page's position is compared with the page shown
            // when saving started.
            final int currentIndex = view.getCurrentIndex();
            // With no images left, completion is reported directly; the per-image flags and the
            // metadata wait are skipped.
            if (this.mImages.size() == 0) {
                onDataCompleteCallback.onDataCompleteCallback();
                return;
            }
            for (int i = 0; i < this.mImages.size(); i++) {
                final CTMultipleImagesEditImageModel imageModel = this.mImages.get(i);
                final CTMulImageEditView ctImageEditView = view.getImageEditViewByPosition(i);
                imageModel.getEditPath();
                CTImageFilterModel viewFilterModel = null;
                if (ctImageEditView != null) {
                    viewFilterModel = ctImageEditView.getFilterModel();
                }
                CTImageFilterModel modelFilterModel = imageModel.getFilter();
                // Sticker positions are copied back only from views that have drawn their overlay,
                // so pages never displayed keep the sticker data already stored in their models.
                if (!(ctImageEditView == null || !ctImageEditView.hasDrawOverlay())) {
                    imageModel.setStickers(ctImageEditView.getStickersV2PropertyData());

                }
                // Re-render when the page has no view, has never drawn its overlay, or shows a
                // filter different from the model's.
                if (ctImageEditView == null || !ctImageEditView.hasDrawOverlay() || needRefreshFilter(viewFilterModel, modelFilterModel)) {
                    final int finalI = i;
                    updateDisplayByPositionBackground(i, new OnRenderCompleteCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditController.OnRenderCompleteCallback
                        public void onCallback() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33152, new Class[0]).isSupported) {
                                ThreadUtils.runOnBackgroundThread(new Runnable() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    public void run() {
                                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33153, new Class[0]).isSupported) {
                                            try {
                                                // Waits 350 ms after the render callback, which
                                                // itself fires 500 ms after drawing, before taking
                                                // the snapshot.
                                                Thread.sleep(350);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // When no view existed for this position during the
                                            // loop, it is looked up again after the wait; if there
                                            // is still none, the bitmap stays null.
                                            CTMulImageEditView v = ctImageEditView;
                                            if (v == null) {
                                                v = view.getImageEditViewByPosition(finalI);
                                            }
                                            Bitmap bitmap = null;
                                            if (v != null) {
                                                bitmap = v.saveBitmapForMultipleImagesEdit();
                                            }
                                            String path = MultipleImagesEditUtil.saveBitmapToInternalSDCard(bitmap);
                                            // When nothing could be saved, the model's image path
                                            // becomes its edit path, so this image still
                                            // completes.
                                            if (TextUtils.isEmpty(path)) {
                                                path = imageModel.getImagePath();
                                            }
                                            imageModel.setEditPath(path);
                                            // The flag is set before the check, so the image that
                                            // finishes last is the one whose check starts the
                                            // completion step.
                                            imageModel.innerGetImageAttribute().setDataComplete(true);
                                            recycleBitmap(bitmap);
                                            checkIsAllDataComplete(onDataCompleteCallback);
                                            LogUtil.d("dataComplete item bg");
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Only pages with stored stickers are asked to dismiss their sticker editing
                    // state; needDiff records whether that changed anything on screen.
                    if (imageModel.getStickers() == null || imageModel.getStickers().size() <= 0) {
                        needDiff = false;
                    } else {
                        needDiff = ctImageEditView.setAllStickersV2Dismiss();
                    }
                    // The non-short-circuit | always hides the live-photo mark, even when needDiff
                    // is already true, so the mark never appears in the snapshot.
                    boolean needDelay = ctImageEditView.setShowLivePhotoMark(false) | needDiff;
                    // A 220 ms pause is taken for the page being viewed, or when hiding stickers
                    // or the mark changed the view, before the snapshot is taken.
                    if (currentIndex == i || needDelay) {
                        try {
                            Thread.sleep(220);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Bitmap bitmap = ctImageEditView.saveBitmapForMultipleImagesEdit();
                    String path = MultipleImagesEditUtil.saveBitmapToInternalSDCard(bitmap);
                    // As in the re-render branch, a failed save falls back to the original image
                    // path.
                    if (TextUtils.isEmpty(path)) {
                        path = imageModel.getImagePath();
                    }
                    imageModel.setEditPath(path);
                    imageModel.innerGetImageAttribute().setDataComplete(true);
                    recycleBitmap(bitmap);
                    checkIsAllDataComplete(onDataCompleteCallback);
                    LogUtil.d("dataComplete item hasDrawOverlay");
                }
            }
        }
    }

    /**
     * Accepts null, skips bitmaps that are already recycled, and swallows any exception thrown by
     * recycle.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (!PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 33129, new Class[]{Bitmap.class}).isSupported) {
            try {
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is set right after finishing the activity so that background decode tasks stop at
     * their next check.
     */
    void finish() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33130, new Class[0]).isSupported) {
            view.finish();
            isFinished = true;
        }
    }

    /**
     * Called from one task per image, possibly at the same time, hence synchronized. It returns
     * while any image is still incomplete: with three images, the calls after the first and second
     * completions return early and the third passes. The notified flag is set before the metadata
     * wait starts, so that wait and the final callback run once.
     */
    private synchronized void checkIsAllDataComplete(final OnDataCompleteCallback onDataCompleteCallback) {
        if (!PatchProxy.proxy(new Object[]{onDataCompleteCallback}, this, changeQuickRedirect, false, 33127, new Class[]{OnDataCompleteCallback.class}).isSupported) {
            if (isDataCompleteNotified) {
                return;
            }
            for (int i = 0; i < mImages.size(); i++) {
                if (!this.mImages.get(i).innerGetImageAttribute().isDataComplete()) {
                    return;
                }
            }
            isDataCompleteNotified = true;
            ImageMetadataHelper.waitGetImageMetadataBackgroundTask(mImages, new ImageMetadataHelper.OnImageMetadataCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onMetadataComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33154, new Class[0]).isSupported) {
                        onDataCompleteCallback.onDataCompleteCallback();
                    }
                }
            });
        }
    }

    /**
     * Answers whether background decoding for an image may be abandoned: work continues only while
     * the activity is not finished and the image is the current page or next to it.
     */
    private boolean isCanStopTask(CTMultipleImagesEditImageModel p) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{p}, this, changeQuickRedirect, false, 33112, new Class[]{CTMultipleImagesEditImageModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // For example, with the current page at 2, an image at 4 is not close and its task stops,
        // while one at 3 keeps loading; an image no longer in the list counts as close.
        boolean closePosition = isClosePosition(p);
        if (!isFinished && closePosition) {
            return false;
        }
        LogUtil.d("isCanStopTask = true p=" + p.getImagePath() + " isFinished = " + isFinished);
        return true;
    }

    // True when the image is the current page or one of its neighbours, or is no longer in the list.
    private boolean isClosePosition(CTMultipleImagesEditImageModel p) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{p}, this, changeQuickRedirect, false, 33113, new Class[]{CTMultipleImagesEditImageModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (mImages == null) {
            return false;
        } else {
            int currentPosition = view.getCurrentIndex();
            int targetPosition = -1;
            int i = 0;
            while (true) {
                if (i >= mImages.size()) {
                    break;
                } else if (p == mImages.get(i)) {
                    targetPosition = i;
                    break;
                } else {
                    i++;
                }
            }
            if (targetPosition < 0) {
                return true;
            }
            // With the current page at 3, targets 2, 3 and 4 are close; 1 and 5 are not.
            if (targetPosition == currentPosition || targetPosition - 1 == currentPosition || targetPosition + 1 == currentPosition) {
                return true;
            }
            return false;
        }
    }

    /**
     * Decides whether the filter a view shows differs from the one its model wants. If exactly one
     * side is null, the answer is true only when the non-null side has a non-empty filter name,
     * and both null gives false. If both are present and both are in the empty-filter state, the
     * answer is false. Otherwise the answer is true when the view's name is null, the names differ
     * or the strengths differ; for example, the same name with strengths 0.5 and 0.8 needs a
     * refresh.
     */
    private static boolean needRefreshFilter(CTImageFilterModel viewFilterModel, CTImageFilterModel modelFilterModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewFilterModel, modelFilterModel}, null, changeQuickRedirect, true, 33114, new Class[]{CTImageFilterModel.class, CTImageFilterModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (viewFilterModel == null || modelFilterModel == null) {
            if (viewFilterModel != null || modelFilterModel == null || TextUtils.isEmpty(modelFilterModel.getFilterName())) {
                return modelFilterModel == null && viewFilterModel != null && !TextUtils.isEmpty(viewFilterModel.getFilterName());
            }
            return true;
        } else if (viewFilterModel.emptyFilterState() && modelFilterModel.emptyFilterState()) {
            return false;
        } else {
            if (viewFilterModel.getFilterName() == null || !viewFilterModel.getFilterName().equals(modelFilterModel.getFilterName()) || modelFilterModel.getStrength() != viewFilterModel.getStrength()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Clears the load-error flag and, unless the task may already stop, decodes in the background.
     * The background work repeats the stop check before decoding, after decoding and after
     * filtering, recycling whatever it holds when told to stop. Drawing is posted to the UI thread
     * only when all checks pass.
     */
    private void showBitmapOnEditView(final CTMultipleImagesEditImageModel model, final CTMulImageEditView editView) {
        if (!PatchProxy.proxy(new Object[]{model, editView}, this, changeQuickRedirect, false, 33109, new Class[]{CTMultipleImagesEditImageModel.class, CTMulImageEditView.class}).isSupported) {
            model.innerGetImageAttribute().setErrorLoad(false);
            if (!isCanStopTask(model)) {
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33141, new Class[0]).isSupported) {
                            boolean canStop = isCanStopTask(model);
                            if (!canStop) {
                                // The decode is sized by the effective clip ratio, so a
                                // fixed-ratio clip uses that ratio for both bounds.
                                float[] ratio = getRealClipRatio(mConfig, model);
                                Bitmap sourceBitmap = MultipleImagesCompressUtil.getBitmap(model.getImagePath(), ratio[0], ratio[1]);
                                Bitmap outBitmap = null;
                                boolean canStop2 = isCanStopTask(model);
                                if (canStop2) {
                                    recycleBitmap(sourceBitmap);
                                    return;
                                }
                                // A filter is applied only when the model has a non-empty filter
                                // and the activity reports the filter engine usable. The source is
                                // recycled only when the filter returned a different bitmap, so a
                                // filter that hands back its input keeps that input alive.
                                if (!(model.getFilter() == null || model.getFilter().emptyFilterState() || !view.isFilterSDKUserAble())) {
                                    outBitmap = view.syncProduceFilter(sourceBitmap, model.getFilter().getFilterName(), model.getFilter().getStrength());
                                    if (!(outBitmap == null || sourceBitmap == outBitmap)) {
                                        recycleBitmap(sourceBitmap);
                                        sourceBitmap = null;
                                    }
                                }
                                boolean canStop3 = isCanStopTask(model);
                                if (!canStop3) {
                                    final Bitmap finalFilterBitmap = outBitmap;
                                    final Bitmap finalOriginalBitmap = sourceBitmap;
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        public void run() {
                                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33142, new Class[0]).isSupported) {
                                                // When both bitmaps are null the image is flagged as
                                                // failed to load, and drawImageViewCover still runs
                                                // with a null bitmap so the overlays are laid out.
                                                if (finalFilterBitmap == null && finalOriginalBitmap == null) {
                                                    model.innerGetImageAttribute().setErrorLoad(true);
                                                }
                                                if (finalFilterBitmap != null) {
                                                    // The view records the model's filter only when a
                                                    // filtered bitmap is shown, which is what
                                                    // needRefreshFilter compares against later.
                                                    editView.setNewFilterModel(model.getFilter());
                                                    drawImageViewCover(editView, finalFilterBitmap, model);
                                                } else {
                                                    editView.setNewFilterModel(null);
                                                    drawImageViewCover(editView, finalOriginalBitmap, model);
                                                }
                                                editView.setShowLivePhotoMark(model.isLivePhoto());
                                            }
                                        }
                                    });
                                    return;
                                }
                                // Reached only when the last stop check passed, so neither bitmap
                                // was handed to the view.
                                recycleBitmap(outBitmap);
                                recycleBitmap(sourceBitmap);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Same decode, filter and draw pipeline as showBitmapOnEditView, but with no stop checks, so
     * it runs even for far or finished pages, and the decode runs on the caller's thread. The
     * callback fires 500 ms after drawing, later than the 100 ms tag insertion that
     * addAllTagsViews posts on the same view.
     */
    private void showBitmapOnEditViewBackground(final CTMultipleImagesEditImageModel model, final CTMulImageEditView editView, final OnRenderCompleteCallback cb) {
        if (!PatchProxy.proxy(new Object[]{model, editView, cb}, this, changeQuickRedirect, false, 33111, new Class[]{CTMultipleImagesEditImageModel.class, CTMulImageEditView.class, OnRenderCompleteCallback.class}).isSupported) {
            float[] ratio = getRealClipRatio(this.mConfig, model);
            Bitmap sourceBitmap = MultipleImagesCompressUtil.getBitmap(model.getImagePath(), ratio[0], ratio[1]);
            Bitmap outBitmap = null;
            if (model.getFilter() != null && !model.getFilter().emptyFilterState() && view.isFilterSDKUserAble()) {
                outBitmap = view.syncProduceFilter(sourceBitmap, model.getFilter().getFilterName(), model.getFilter().getStrength());
                if (!(outBitmap == null || sourceBitmap == outBitmap)) {
                    recycleBitmap(sourceBitmap);
                    sourceBitmap = null;
                }
            }
            final Bitmap finalFilterBitmap = outBitmap;
            final Bitmap finalOriginalBitmap = sourceBitmap;
            ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33143, new Class[0]).isSupported) {
                            // As in the foreground path, both bitmaps missing flags a load error,
                            // and the view is still drawn.
                            if (finalFilterBitmap == null && finalOriginalBitmap == null) {
                                model.innerGetImageAttribute().setErrorLoad(true);
                            }
                            if (finalFilterBitmap != null) {
                                editView.setNewFilterModel(model.getFilter());
                                drawImageViewCover(editView, finalFilterBitmap, model);
                            } else {
                                editView.setNewFilterModel(null);
                                drawImageViewCover(editView, finalOriginalBitmap, model);
                            }
                            editView.postDelayed(new Runnable() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    public void run() {
                                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33144, new Class[0]).isSupported) {
                                            OnRenderCompleteCallback compileCallback = cb;
                                            if (compileCallback != null) {
                                                compileCallback.onCallback();
                                            }
                                        }
                                    }
                                }, 500);
                        }
                    }
                });
        }
    }

    /**
     * Prepares models for the result: each image's internal attribute is cleared and the activity
     * compares it against its template. When getKeepImageModifyFromMCD() is true, every image is
     * also marked modified whether or not it was edited.
     */
    private void setImagesAttributeNUll() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33128, new Class[0]).isSupported) {
            boolean t = MultipleImagesEditUtil.getKeepImageModifyFromMCD();
            for (int i = 0; i < mImages.size(); i++) {
                CTMultipleImagesEditImageModel imageModel = mImages.get(i);
                imageModel.innerSetImageAttribute(null);
                view.diffTemplateAndProduct(imageModel);
                if (t) {
                    imageModel.setModify(true);
                }
            }
        }
    }

    /**
     * Returns {min, max} aspect bounds for decoding: the config's bounds by default, replaced by
     * the clip scale type's fixed ratio when the model has a clip whose type is found and has a
     * ratio. For example, config bounds 0.5 and 2 with a clip ratio of 1 give {1, 1}; a null
     * config or model gives {0, 0}.
     */
    public static float[] getRealClipRatio(CTMultipleImagesEditConfig config, CTMultipleImagesEditImageModel model) {
        float min = 0.0f;
        float max = 0.0f;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{config, model}, null, changeQuickRedirect, true, 33131, new Class[]{CTMultipleImagesEditConfig.class, CTMultipleImagesEditImageModel.class});
        if (result.isSupported) {
            return (float[]) result.result;
        }
        if (config != null && model != null) {
            min = config.getMinAspectRatio();
            max = config.getMaxAspectRatio();
            if (model.getClip() != null) {
                CTMulImageClipScaleType scaleType = CTMulImageClipScaleType.getCTMulImageClipScaleTypeByName(model.getClip().getScaleType());
                if (!(scaleType == null || scaleType.getAspectRatio() == null)) {
                    min = scaleType.getAspectRatio().floatValue();
                    max = scaleType.getAspectRatio().floatValue();
                }
            }
        }
        return new float[]{min, max};
    }

    /**
     * Fired once, after every image has an edit path and the metadata wait has finished, or
     * directly when no images remain.
     */
    public interface OnDataCompleteCallback {
        void onDataCompleteCallback();
    }

    /**
     * Fired when a background render has drawn the page and its delay has passed, or at once when
     * there was nothing to render.
     */
    public interface OnRenderCompleteCallback {
        void onCallback();
    }



    /** True when any image being edited is a live photo. */
    public boolean existLivePhoto() {
        // A null list and null entries count as no live photo.
        if (mImages != null) {
            for (CTMultipleImagesEditImageModel model : mImages) {
                if (model != null && model.isLivePhoto()) {
                    return true;
                }
            }
        }
        return false;
    }
}
