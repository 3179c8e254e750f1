/*
 * Places, moves and removes tag views over the image inside a CTMulImageEditView, using each tag
 * model's point stored as percentages of the image frame. addStickerTagView adds a hidden tag
 * view; after its first global layout, calculate turns the model's point into a pixel position and
 * addListener connects the popup actions. The popup's edit action records the tag and model as the
 * editing pair, and the next addStickerTagView call replaces that tag, carrying over its point and
 * side. The model list given to addStickerTagView is kept and shared with the caller, and
 * deleteTag removes models from it. Most methods first return early when PatchProxy reports the
 * call as supported.
 */
package ctrip.base.ui.imageeditor.multipleedit.tags;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.ICTMultipleImagesEdit;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;

import java.util.ArrayList;
import java.util.List;

public class CTImageEditTagsHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set together with editingItemTagView by the popup's edit action; addStickerTagView replaces
     * a tag only when both are non-null, and clearTagEditingState resets both.
     */
    private CTAddTagModel editingCTAddTagModel;
    private CTImageEditTagView editingItemTagView;
    private CTMulImageEditView mImageEditView;
    /**
     * Replaced by the list passed to addStickerTagView, so deleteTag's removals change the
     * caller's list; this initial empty list is used only until then.
     */
    private List<CTAddTagModel> allTagModels = new ArrayList();
    /**
     * May be null; every logging call below checks it first.
     */
    private ICTMultipleImagesEdit ictMultipleImagesEdit;

    public CTImageEditTagsHelper(CTMulImageEditView mImageEditView) {
        this.mImageEditView = mImageEditView;
    }

    /**
     * Called only from the first global layout, so popup actions cannot reach a tag before
     * calculate has placed it.
     */
    private void addListener(final CTImageEditTagView cTImageEditTagView, final CTAddTagModel cTAddTagModel, final String selectTagUrl) {
        if (PatchProxy.proxy(new Object[]{cTImageEditTagView, cTAddTagModel, selectTagUrl}, this, changeQuickRedirect, false, 33886, new Class[]{CTImageEditTagView.class, CTAddTagModel.class, String.class}).isSupported) {
            return;
        }
        cTImageEditTagView.setEditTagPopupWindowListener(new CTImageEditTagPopupWindow.EditTagPopupWindowListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTouchMove() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33900, new Class[0]).isSupported) {
                    return;
                }
                CTImageEditTagsHelper.this.mImageEditView.onEdit();
            }

            @Override
            public void onDelete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33897, new Class[0]).isSupported) {
                    return;
                }
                CTImageEditTagsHelper.this.mImageEditView.onEdit();
                // Removes both the view and its model from the shared list.
                CTImageEditTagsHelper.this.deleteTag(cTImageEditTagView, cTAddTagModel);
                if (CTImageEditTagsHelper.this.ictMultipleImagesEdit != null) {
                    MultipleImagesEditLogUtil.locationDeleteLog(CTImageEditTagsHelper.this.ictMultipleImagesEdit.getBaseLogMap());
                }
            }

            @Override
            public void onEdit() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33898, new Class[0]).isSupported) {
                    return;
                }
                CTImageEditTagsHelper.this.mImageEditView.onEdit();
                if (CTImageEditTagsHelper.this.ictMultipleImagesEdit != null) {
                    MultipleImagesEditLogUtil.locationEditLog(CTImageEditTagsHelper.this.ictMultipleImagesEdit.getBaseLogMap());
                }
                // The tag itself is left unchanged here; opening the selection screen and
                // remembering this pair lets a later addStickerTagView call replace the tag,
                // keeping its point and side.
                MultipleImagesEditUtil.gotoSelectPoi(cTImageEditTagView.getContext(), selectTagUrl);
                CTImageEditTagsHelper.this.editingCTAddTagModel = cTAddTagModel;
                CTImageEditTagsHelper.this.editingItemTagView = cTImageEditTagView;
            }

            @Override
            public void onFlip() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33899, new Class[0]).isSupported) {
                    return;
                }
                CTImageEditTagsHelper.this.mImageEditView.onEdit();
                if (CTImageEditTagsHelper.this.ictMultipleImagesEdit != null) {
                    MultipleImagesEditLogUtil.locationOverturnLog(CTImageEditTagsHelper.this.ictMultipleImagesEdit.getBaseLogMap());
                }
                // Logging runs before the flip, and onEdit is signalled first in every action.
                CTImageEditTagsHelper.this.flip(cTImageEditTagView, cTAddTagModel);
            }
        });
    }

    /**
     * Positions the tag view inside the image frame. A model without a stored point
     * is placed in the middle of the edit view and its point is derived from there.
     */
    private void calculate(CTImageEditTagView cTImageEditTagView, CTAddTagModel cTAddTagModel) {
        if (PatchProxy.proxy(new Object[]{cTImageEditTagView, cTAddTagModel}, this, changeQuickRedirect, false, 33887, new Class[]{CTImageEditTagView.class, CTAddTagModel.class}).isSupported) {
            return;
        }
        // The width is the measured width, while the height is the laid-out height, used below for
        // vertical centring.
        int measuredWidth = cTImageEditTagView.getMeasuredWidth();
        int height = cTImageEditTagView.getHeight();
        RectF frame = getFrame();
        int circleRadius = cTImageEditTagView.circleradius;
        int circleViewWidth = cTImageEditTagView.getCircleViewWidth();
        int leftImageWidth = cTImageEditTagView.getLeftImageWidth();
        boolean isRight = false;
        float pointY;
        float left;
        // A stored point counts only when both percentages are positive, so a point at exactly 0
        // on the frame's left or top edge is handled like a new tag and recentred.
        if (cTAddTagModel.getPointPercentX() > 0.0f && cTAddTagModel.getPointPercentY() > 0.0f) {
            isRight = cTAddTagModel.isRight();
            pointY = (cTAddTagModel.getPointPercentY() * frame.height()) + frame.top;
            if (isRight) {
                // A right-facing tag ends at its point, so left = point + radius - width, measured
                // from the frame's left edge. With frame width 1000, percent 0.5, radius 10 and
                // width 300 this gives 210. With width 600 it gives -90, so the text is narrowed
                // and the tag is pinned to frame.left.
                int offsetX = (int) ((cTAddTagModel.getPointPercentX() * frame.width()) + (float) circleRadius - measuredWidth);
                if (offsetX < 0) {
                    cTImageEditTagView.setTextViewWidth((int) ((cTAddTagModel.getPointPercentX() * frame.width()) - (float) circleRadius - circleViewWidth - leftImageWidth));
                    left = frame.left;
                } else {
                    left = offsetX + frame.left;
                }
            } else {
                // A left-facing tag starts one radius before its point. With percent 0.2, frame
                // width 1000, frame.left 40 and radius 10, left = 200 + 40 - 10 = 230.
                left = (cTAddTagModel.getPointPercentX() * frame.width()) + frame.left - cTImageEditTagView.circleradius;
            }
        } else {
            // New tags are centred on the edit view, not on the frame. With view width 1080 and
            // tag width 300, centeredLeft is 390; with frame.left 40, frame width 1000 and radius
            // 10, the stored percentX is (390 - 40 + 10) / 1000 = 0.36.
            float centeredLeft = this.mImageEditView.getWidth() / 2.0f - measuredWidth / 2.0f;
            pointY = this.mImageEditView.getHeight() / 2.0f;
            cTAddTagModel.setPointPercentX((centeredLeft - frame.left + circleRadius) / frame.width());
            cTAddTagModel.setPointPercentY((pointY - frame.top) / frame.height());
            cTAddTagModel.setRight(false);
            // Clamps left to at least frame.left.
            left = frame.left;
            if (!(centeredLeft < left)) {
                left = centeredLeft;
            }
        }
        // Left-facing and new tags that would cross frame.right are narrowed. With frame.right
        // 1040, left 900 and width 300, only 140 pixels fit, so the text width becomes 140 minus
        // the circle and left image widths.
        if (!isRight) {
            float availableWidth = frame.right - left;
            if (availableWidth < measuredWidth) {
                cTImageEditTagView.setTextViewWidth((int) availableWidth - circleViewWidth - leftImageWidth);
            }
        }
        cTImageEditTagView.setTranslationX(left);
        // Centres the tag vertically on pointY.
        cTImageEditTagView.setTranslationY(pointY - (height / 2));
    }

    /**
     * If removeView throws, the exception is printed and swallowed, and the model stays in the
     * list.
     */
    private void deleteTag(CTImageEditTagView cTImageEditTagView, CTAddTagModel cTAddTagModel) {
        if (PatchProxy.proxy(new Object[]{cTImageEditTagView, cTAddTagModel}, this, changeQuickRedirect, false, 33888, new Class[]{CTImageEditTagView.class, CTAddTagModel.class}).isSupported) {
            return;
        }
        try {
            this.mImageEditView.removeView(cTImageEditTagView);
            this.allTagModels.remove(cTAddTagModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the tag to the other side of its point, keeping the point itself in place.
     */
    private void flip(CTImageEditTagView cTImageEditTagView, CTAddTagModel cTAddTagModel) {
        if (PatchProxy.proxy(new Object[]{cTImageEditTagView, cTAddTagModel}, this, changeQuickRedirect, false, 33889, new Class[]{CTImageEditTagView.class, CTAddTagModel.class}).isSupported) {
            return;
        }
        RectF frame = getFrame();
        int circleRadius = cTImageEditTagView.circleradius;
        boolean showRight = !cTAddTagModel.isRight();
        // Despite its name, this local holds the point's offset in pixels from the frame's left
        // edge.
        float pointPercentX = cTAddTagModel.getPointPercentX() * frame.width();
        if (showRight) {
            // Example with frame width 1000, percent 0.3, tag width 200 and radius 10: the new
            // percent is (300 + 200 - 10) / 1000 = 0.49. Only the model and the view's side
            // change; the translation is not recalculated here.
            cTAddTagModel.setPointPercentX((pointPercentX + cTImageEditTagView.getWidth() - circleRadius) / frame.width());
        } else {
            cTAddTagModel.setPointPercentX((pointPercentX - cTImageEditTagView.getWidth() + circleRadius) / frame.width());
        }
        cTAddTagModel.setRight(showRight);
        cTImageEditTagView.setShowRightOrLeft(showRight);
    }

    public void addStickerTagView(ICTMultipleImagesEdit ictMultipleImagesEdit, List<CTAddTagModel> allTagModels, final CTAddTagModel ctAddTagModel, final String selectTagUrl) {
        if (PatchProxy.proxy(new Object[]{ictMultipleImagesEdit, allTagModels, ctAddTagModel, selectTagUrl}, this, changeQuickRedirect, false, 33885, new Class[]{ICTMultipleImagesEdit.class, List.class, CTAddTagModel.class, String.class}).isSupported) {
            return;
        }
        // Keeps the caller's list itself, not a copy.
        this.allTagModels = allTagModels;
        this.ictMultipleImagesEdit = ictMultipleImagesEdit;
        CTAddTagModel editingModel = this.editingCTAddTagModel;
        // Replacement case: the old view and model are removed, and the new model inherits their
        // point and side before the editing pair is cleared, so the next call is a plain add.
        if (editingModel != null && this.editingItemTagView != null) {
            deleteTag(this.editingItemTagView, editingModel);
            ctAddTagModel.setPointPercentX(this.editingCTAddTagModel.getPointPercentX());
            ctAddTagModel.setPointPercentY(this.editingCTAddTagModel.getPointPercentY());
            ctAddTagModel.setRight(this.editingCTAddTagModel.isRight());
            clearTagEditingState();
        }
        // Each call creates a new view; none are reused.
        final CTImageEditTagView cTImageEditTagView = new CTImageEditTagView(this.mImageEditView.getContext());
        cTImageEditTagView.setOnTagEditListener(new CTImageEditTagView.OnTagEditListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onEdit() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33895, new Class[0]).isSupported) {
                    return;
                }
                CTImageEditTagsHelper.this.mImageEditView.onEdit();
            }
        });
        // The measured width is the tag's natural width, which calculate relies on.
        this.mImageEditView.addView(cTImageEditTagView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // INVISIBLE: the tag is still laid out and measured, but stays hidden until it has
        // been moved to its spot.
        cTImageEditTagView.setVisibility(View.INVISIBLE);
        // Gets the frame at this moment; the model's point is not applied until calculate runs
        // after layout.
        cTImageEditTagView.setData(ctAddTagModel, getFrame());
        cTImageEditTagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33896, new Class[0]).isSupported) {
                    return;
                }
                // Unregistering first makes calculate and addListener run only once per view, so
                // later layouts, such as after setTextViewWidth, do not move the tag again or add
                // listeners twice.
                cTImageEditTagView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                CTImageEditTagsHelper.this.calculate(cTImageEditTagView, ctAddTagModel);
                CTImageEditTagsHelper.this.addListener(cTImageEditTagView, ctAddTagModel, selectTagUrl);
                // Shown only once positioned.
                cTImageEditTagView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * No PatchProxy guard here. Calling it drops a pending edit, so the next addStickerTagView
     * adds a tag instead of replacing one.
     */
    public void clearTagEditingState() {
        this.editingItemTagView = null;
        this.editingCTAddTagModel = null;
    }

    /**
     * Read fresh from the edit view's image helper on each call, so positions follow the current
     * frame.
     */
    public RectF getFrame() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33890, new Class[0]);
        if (proxy.isSupported) {
            return (RectF) proxy.result;
        }
        return this.mImageEditView.getImageEditHelper().getFrame();
    }

    public void removeAllStickerTagView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33884, new Class[0]).isSupported) {
            return;
        }
        // Tag views are collected first and removed afterwards, because removing inside the index
        // loop would shift the children and skip some. The model list is left untouched.
        List<CTImageEditTagView> tagViews = new ArrayList<>();
        for (int i = 0; i < this.mImageEditView.getChildCount(); i++) {
            View childAt = this.mImageEditView.getChildAt(i);
            if (childAt instanceof CTImageEditTagView) {
                tagViews.add((CTImageEditTagView) childAt);
            }
        }
        for (CTImageEditTagView tagView : tagViews) {
            this.mImageEditView.removeView(tagView);
        }
    }
}
