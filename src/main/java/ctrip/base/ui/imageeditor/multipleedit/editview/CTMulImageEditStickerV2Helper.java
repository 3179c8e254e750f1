/*
 * Creates, tracks and removes movable sticker overlays on the multi-image editor, with one overlay
 * view per sticker placed in a shared FrameLayout. Each overlay is also kept in the list returned
 * by the edit view's getAllStickersV2(), and every lookup, dismiss and show loop in this class
 * walks that list. addStickerV2 builds the overlay around a template view and decides its size and
 * gravity. It either restores a saved sticker from a property model or shows a new one at once,
 * and it wires the callbacks that log actions, remove stickers and keep other stickers dismissed.
 * Each method first asks PatchProxy whether to return a redirected result instead of running its
 * own body.
 */
package ctrip.base.ui.imageeditor.multipleedit.editview;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;
import ctrip.base.ui.imageeditor.multipleedit.resources.download.ResourcesDownLoadManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditStickerV2Portrait;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.StickerListAdapter;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyTextModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerTextModeModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerImageTemplateView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerTemplateBaseView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerText17TemplateView;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;

public class CTMulImageEditStickerV2Helper {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the returned result reports
     * isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Taken from the container in the constructor, so it is the container's context; the
     * edit-dialog hooks only act when it is a CTMultipleImagesEditActivity.
     */
    private Context mContext;
    /**
     * Owns the sticker list that this class adds to, removes from and iterates, and supplies the
     * image frame and the edit mode.
     */
    private ICTMulImageEditView mImageEditView;
    /**
     * Parent view for every sticker overlay; removeAllStickerV2View clears all of its children.
     */
    private FrameLayout mStickerV2ContainerView;

    public CTMulImageEditStickerV2Helper(ICTMulImageEditView imageEditView, FrameLayout frameLayout) {
        this.mImageEditView = imageEditView;
        this.mStickerV2ContainerView = frameLayout;
        this.mContext = frameLayout.getContext();
    }

    /**
     * Returns true for any model, so every overlay built by addStickerV2 reports that it can
     * rotate.
     */
    private boolean canRotation(StickerItemModel stickerItemModel) {
        return true;
    }

    /**
     * Removes the overlay from the tracked list first and then detaches it from its parent, so
     * later loops over getAllStickersV2() no longer see it.
     */
    private void doRemoveSticker(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33247, new Class[]{View.class}).isSupported) {
            return;
        }
        this.mImageEditView.getAllStickersV2().remove(view);
        // A view that was never attached has a null parent, so the detach step is skipped for it.
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Copies saved text into the sticker model by index and returns the same model object, now
     * changed, rather than a copy.
     */
    private StickerItemModel getStickerItemModelData(StickerItemModel stickerItemModel, StickerItemPropertyModel stickerItemPropertyModel) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{stickerItemModel, stickerItemPropertyModel}, this, changeQuickRedirect, false, 33246, new Class[]{StickerItemModel.class, StickerItemPropertyModel.class});
        if (proxy.isSupported) {
            return (StickerItemModel) proxy.result;
        }
        // A null model or a model without texts is returned unchanged; a null property model
        // leaves every text as it was.
        if (!(stickerItemModel == null || stickerItemModel.getTexts() == null)) {
            for (int i = 0; i < stickerItemModel.getTexts().size(); i++) {
                if (stickerItemPropertyModel != null) {
                    try {
                        // If the saved list is shorter, get(i) throws and the catch leaves that
                        // text unchanged; for example, 3 model texts and 2 saved texts overwrite
                        // the first two and keep the third.
                        StickerItemPropertyTextModel stickerItemPropertyTextModel = (StickerItemPropertyTextModel) stickerItemPropertyModel.getTexts().get(i);
                        // A null entry in the saved list also leaves the matching model text
                        // unchanged.
                        if (stickerItemPropertyTextModel != null) {
                            ((StickerTextModeModel) stickerItemModel.getTexts().get(i)).setText(stickerItemPropertyTextModel.getText());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return stickerItemModel;
    }

    /**
     * Text17 and image templates use the fixed pixel size from the model; every other template
     * returns true and is sized to wrap its content.
     */
    private boolean isNeedExtendSize(StickerTemplateBaseView stickerTemplateBaseView) {
        if (stickerTemplateBaseView instanceof StickerText17TemplateView) {
            return false;
        }
        return !(stickerTemplateBaseView instanceof StickerImageTemplateView);
    }

    /**
     * Shows the activity's top menu again once a template's edit dialog closes; it does nothing
     * when the context is not that activity.
     */
    private void whenEditDialogDismiss() {
        Context context;
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33252, new Class[0]).isSupported && (context = this.mContext) != null && (context instanceof CTMultipleImagesEditActivity)) {
            ((CTMultipleImagesEditActivity) context).setTopMenuViewVisibility(true);
        }
    }

    /**
     * Hides the activity's top menu while a template's edit dialog is open, under the same
     * activity check as the dismiss hook.
     */
    private void whenEditDialogShow() {
        Context context;
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33251, new Class[0]).isSupported && (context = this.mContext) != null && (context instanceof CTMultipleImagesEditActivity)) {
            ((CTMultipleImagesEditActivity) context).setTopMenuViewVisibility(false);
        }
    }

    /**
     * Wraps the template in a new overlay, adds it to the container and the tracked list, and
     * returns it; it returns null for a null model or template, or when a saved sticker's
     * resources are not all downloaded.
     */
    public CTImageEditEditStickerV2View addStickerV2(final StickerTemplateBaseView stickerTemplateBaseView, final StickerItemModel stickerItemModel, final StickerItemPropertyModel stickerItemPropertyModel, final ICTImageEditStickerV2EventProvider eventProvider) {
        final boolean showAfterAdd;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{stickerTemplateBaseView, stickerItemModel, stickerItemPropertyModel, eventProvider}, this, changeQuickRedirect, false, 33245, new Class[]{StickerTemplateBaseView.class, StickerItemModel.class, StickerItemPropertyModel.class, ICTImageEditStickerV2EventProvider.class});
        if (proxy.isSupported) {
            return (CTImageEditEditStickerV2View) proxy.result;
        }
        if (stickerItemModel == null || stickerTemplateBaseView == null) {
            return null;
        }
        final boolean isNeedExtendSize = isNeedExtendSize(stickerTemplateBaseView);
        final boolean canRotation = canRotation(stickerItemModel);
        int widthPx = MultipleImagesEditUtil.toPX(stickerItemModel.getWidth());
        int heightPx = MultipleImagesEditUtil.toPX(stickerItemModel.getHeight());
        // A width or height that converts to zero or less becomes -2 (WRAP_CONTENT); for example,
        // a model width of 0 gives -2, and the content then wraps in that direction.
        final int viewWidth = widthPx <= 0 ? -2 : widthPx;
        final int viewHeight = heightPx <= 0 ? -2 : heightPx;
        // The template gets its data before the overlay exists, with saved texts already merged
        // into the model.
        stickerTemplateBaseView.setData(getStickerItemModelData(stickerItemModel, stickerItemPropertyModel));
        final CTImageEditEditStickerV2View stickerV2View = new CTImageEditEditStickerV2View(stickerTemplateBaseView.getContext()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            public ViewGroup.LayoutParams getContentLayoutParams() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33259, new Class[0]);
                if (proxy.isSupported) {
                    return (ViewGroup.LayoutParams) proxy.result;
                }
                // Templates that need extended size ignore the model size and wrap both ways.
                if (isNeedExtendSize) {
                    return new ViewGroup.LayoutParams(-2, -2);
                }
                return new ViewGroup.LayoutParams(viewWidth, viewHeight);
            }

            public StickerItemModel getStickerItemModel() {
                return stickerItemModel;
            }

            // Gives the overlay the edit view's current image frame on each call, so it always
            // reads the live frame rather than one captured here.
            public RectF getImageFrame() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33260, new Class[0]);
                if (proxy.isSupported) {
                    return (RectF) proxy.result;
                }
                return CTMulImageEditStickerV2Helper.this.mImageEditView.getFrame();
            }

            public ICTImageEditStickerV2EventProvider getStickerV2DataProvider() {
                return eventProvider;
            }

            public View onCreateContentView(Context context) {
                return stickerTemplateBaseView;
            }

            public boolean canRotation() {
                return canRotation;
            }
        };
        // Gravity 17 is CENTER and is used when no saved percent position exists; a saved percentX
        // of -1 then switches to 1 (CENTER_HORIZONTAL), even if CENTER was set just before.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        if (stickerItemPropertyModel == null || stickerItemPropertyModel.getPercentX() == null || stickerItemPropertyModel.getPercentY() == null) {
            layoutParams.gravity = 17;
        }
        if (stickerItemPropertyModel != null && stickerItemPropertyModel.getPercentX() != null && stickerItemPropertyModel.getPercentX().floatValue() == -1.0f) {
            layoutParams.gravity = 1;
        }
        stickerV2View.setLayoutParams(layoutParams);
        // A property model means a saved sticker is being restored; without one, a new sticker is
        // added and selected.
        if (stickerItemPropertyModel != null) {
            // Restoration stops here with null before anything is added if any resource in the
            // sticker's set is missing, though the template has already received its data.
            if (!ResourcesDownLoadManager.checkIsAllDownLoad(StickerListAdapter.getResourceSet(stickerItemModel))) {
                return null;
            }
            showAfterAdd = false;
            // Keep the sticker hidden until it is laid out and its saved properties are applied
            stickerV2View.setAlpha(0.0f);
            this.mStickerV2ContainerView.addView(stickerV2View);
            // The listener removes itself on its first call, so the reveal and setPropertyShow run
            // once, after the overlay has a layout to apply the saved properties to.
            stickerV2View.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onGlobalLayout() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33261, new Class[0]).isSupported) {
                        stickerV2View.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        stickerV2View.setAlpha(1.0f);
                        stickerV2View.setPropertyShow(stickerItemPropertyModel);
                    }
                }
            });
        } else {
            // A new sticker clears the selection of all others before it is added, and show() is
            // called only after the callbacks below are registered.
            showAfterAdd = true;
            setAllStickersV2Dismiss();
            this.mStickerV2ContainerView.addView(stickerV2View);
        }
        // The overlay enters the tracked list on both paths, after it is attached to the
        // container.
        this.mImageEditView.getAllStickersV2().add(stickerV2View);
        stickerV2View.registerCallback(new CTImageEditStickerV2Portrait.Callback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public boolean isShowing() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33264, new Class[0]);
                return !proxy.isSupported ? stickerV2View.isShowing() : ((Boolean) proxy.result).booleanValue();
            }

            public void onEdit() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33266, new Class[0]).isSupported && CTMulImageEditStickerV2Helper.this.mImageEditView != null) {
                    CTMulImageEditStickerV2Helper.this.mImageEditView.onEdit();
                }
            }

            public void onScale() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33265, new Class[0]).isSupported) {
                    ICTImageEditStickerV2EventProvider provider = eventProvider;
                    // Logs an adjust action only when the provider, its log source and the sticker
                    // model are all present.
                    if (provider != null && provider.logFrom() != null && stickerV2View.getStickerItemModel() != null) {
                        MultipleImagesEditLogUtil.stickerItemActionLog(eventProvider.logFrom().getAdjust_name(), eventProvider.logMap(), stickerV2View.getStickerItemModel().getCn_name());
                    }
                }
            }

            // Hands the option to the provider together with this overlay and returns false in
            // every case.
            public boolean onDoOtherOption(final StickerV2PopupWindowOptionsView.Option option) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{option}, this, changeQuickRedirect, false, 33269, new Class[]{StickerV2PopupWindowOptionsView.Option.class});
                if (!proxy.isSupported) {
                    ICTImageEditStickerV2EventProvider provider = eventProvider;
                    if (provider != null) {
                        provider.onDoOtherOption(option, stickerV2View);
                    }
                    return false;
                }
                return ((Boolean) proxy.result).booleanValue();
            }

            // Logs the delete, removes the overlay from the list and the container, unregisters
            // this callback, and then tells the provider which model was removed; it returns true.
            public <V extends View & CTImageEditEditStickerV2> boolean onRemove(V v) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 33268, new Class[]{View.class});
                if (!proxy.isSupported) {
                    ICTImageEditStickerV2EventProvider provider = eventProvider;
                    if (!(provider == null || provider.logFrom() == null || stickerV2View.getStickerItemModel() == null)) {
                        MultipleImagesEditLogUtil.stickerItemActionLog(eventProvider.logFrom().getDelete_name(), eventProvider.logMap(), stickerV2View.getStickerItemModel().getCn_name());
                    }
                    CTMulImageEditStickerV2Helper.this.doRemoveSticker(v);
                    ((CTImageEditStickerV2Portrait) v).unregisterCallback(this);
                    ICTImageEditStickerV2EventProvider removeProvider = eventProvider;
                    if (removeProvider != null) {
                        removeProvider.onRemoveStickerItem(stickerV2View.getStickerItemModel());
                    }
                    return true;
                }
                return ((Boolean) proxy.result).booleanValue();
            }

            // Posts to the UI thread, where the template is told it was dismissed and the provider
            // is told that editing ended for this overlay.
            public <V extends View & CTImageEditEditStickerV2> void onDismiss(V v, boolean z) {
                if (!PatchProxy.proxy(new Object[]{v, new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 33262, new Class[]{View.class, Boolean.TYPE}).isSupported) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void run() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33270, new Class[0]).isSupported) {
                                stickerTemplateBaseView.onDismiss();
                                ICTImageEditStickerV2EventProvider provider = eventProvider;
                                if (provider != null) {
                                    provider.onStickerEditStateChange(stickerV2View, false);
                                }
                            }
                        }
                    });
                }
            }

            // On the UI thread, every other showing overlay is dismissed first, then the template
            // and the provider are told that this one entered the edit state.
            public <V extends View & CTImageEditEditStickerV2> void onShowing(V v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 33263, new Class[]{View.class}).isSupported) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void run() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33271, new Class[0]).isSupported) {
                                CTMulImageEditStickerV2Helper.this.setOtherStickersV2Dismiss(stickerV2View);
                                stickerTemplateBaseView.onShowing();
                                ICTImageEditStickerV2EventProvider provider = eventProvider;
                                if (provider != null) {
                                    provider.onStickerEditStateChange(stickerV2View, true);
                                }
                            }
                        }
                    });
                }
            }

            // Forwards the end of a touch gesture to the provider as a move stop.
            public void onTouchUp() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33267, new Class[0]).isSupported) {
                    ICTImageEditStickerV2EventProvider provider = eventProvider;
                    if (provider != null) {
                        provider.onMoveStop();
                    }
                }
            }
        });
        stickerTemplateBaseView.setOnStickerTemplateViewListener(new StickerTemplateBaseView.onStickerTemplateViewListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Opening the template's edit dialog hides the top menu and dismisses this overlay's
            // showing state, which in turn triggers onDismiss above.
            public void onEditDialogShow() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33272, new Class[0]).isSupported) {
                    CTMulImageEditStickerV2Helper.this.whenEditDialogShow();
                    stickerV2View.dismiss();
                }
            }

            // Only the top menu is restored; the overlay stays dismissed until it is shown again.
            public void onEditDialogDismiss() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33273, new Class[0]).isSupported) {
                    CTMulImageEditStickerV2Helper.this.whenEditDialogDismiss();
                }
            }
        });
        // Saved stickers skip show() and stay unselected, while new ones are shown and so dismiss
        // any other showing sticker through onShowing.
        if (showAfterAdd) {
            stickerV2View.show();
        }
        // The edit view is put into sticker mode on every successful add, for restored stickers as
        // well as new ones.
        this.mImageEditView.setMode(CTMulImageEditMode.STICKER);
        return stickerV2View;
    }

    /**
     * Matches by object identity, so only the exact model instance passed to addStickerV2 is
     * found; it returns the first match, or null when none matches.
     */
    public CTImageEditEditStickerV2View findStickerV2ViewByStickerItemModel(StickerItemModel stickerItemModel) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{stickerItemModel}, this, changeQuickRedirect, false, 33254, new Class[]{StickerItemModel.class});
        if (proxy.isSupported) {
            return (CTImageEditEditStickerV2View) proxy.result;
        }
        for (CTImageEditEditStickerV2View next : this.mImageEditView.getAllStickersV2()) {
            if (next.getStickerItemModel() == stickerItemModel) {
                return next;
            }
        }
        return null;
    }

    /**
     * Collects the current property model of each tracked overlay in list order and skips overlays
     * that return null, so the result can be shorter than the sticker list.
     */
    public ArrayList<StickerItemPropertyModel> getStickersV2PropertyData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33250, new Class[0]);
        if (proxy.isSupported) {
            return (ArrayList) proxy.result;
        }
        ArrayList<StickerItemPropertyModel> arrayList = new ArrayList<>();
        for (CTImageEditEditStickerV2View stickerView : this.mImageEditView.getAllStickersV2()) {
            StickerItemPropertyModel stickerItemProperty = stickerView.getStickerItemProperty();
            if (stickerItemProperty != null) {
                arrayList.add(stickerItemProperty);
            }
        }
        return arrayList;
    }

    /**
     * Clears every child of the container, not only stickers, and then empties the tracked list
     * without running any remove callbacks or provider notifications.
     */
    public void removeAllStickerV2View() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33253, new Class[0]).isSupported) {
            this.mStickerV2ContainerView.removeAllViews();
            this.mImageEditView.getAllStickersV2().clear();
        }
    }

    /**
     * Dismisses each overlay that is showing and returns true if at least one was, or false for an
     * empty list or when none was showing.
     */
    public boolean setAllStickersV2Dismiss() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33249, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean dismissedAny = false;
        for (CTImageEditEditStickerV2View next : this.mImageEditView.getAllStickersV2()) {
            if (next.isShowing()) {
                next.dismiss();
                dismissedAny = true;
            }
        }
        return dismissedAny;
    }

    /**
     * Leaves the given view untouched and dismisses every other showing overlay; addStickerV2's
     * onShowing uses it.
     */
    public void setOtherStickersV2Dismiss(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33248, new Class[]{View.class}).isSupported) {
            for (CTImageEditEditStickerV2View next : this.mImageEditView.getAllStickersV2()) {
                if (view != next && next.isShowing()) {
                    next.dismiss();
                }
            }
        }
    }

    /**
     * Shows the overlay whose model is this exact instance and calls dismiss on all others; if no
     * overlay holds this model, every overlay is dismissed.
     */
    public void showStickerItemView(StickerItemModel stickerItemModel) {
        if (!PatchProxy.proxy(new Object[]{stickerItemModel}, this, changeQuickRedirect, false, 33255, new Class[]{StickerItemModel.class}).isSupported) {
            for (CTImageEditEditStickerV2View next : this.mImageEditView.getAllStickersV2()) {
                if (next.getStickerItemModel() == stickerItemModel) {
                    next.show();
                } else {
                    next.dismiss();
                }
            }
        }
    }
}
