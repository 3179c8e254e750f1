package ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyTextModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a placed sticker, one subclass per template type (StickerSupportTemplateTypeManager
 * picks it). It is bound to a sticker model, gives back the texts the user typed, reacts to taps
 * and to its sticker being selected or not, and tells its listener when it opens or closes its
 * text edit dialog.
 */
public abstract class StickerTemplateBaseView extends FrameLayout {
    protected StickerItemModel mStickerItemModel;
    protected onStickerTemplateViewListener mListener;

    public StickerTemplateBaseView(Context context) {
        super(context);
    }

    /** Binds the sticker (with any saved texts already merged in) and draws it. */
    public void setData(StickerItemModel stickerItemModel) {
        this.mStickerItemModel = stickerItemModel;
        onBindData(stickerItemModel);
    }

    protected abstract void onBindData(StickerItemModel stickerItemModel);

    /** The texts of the sticker as the user left them; empty for a picture sticker. */
    public List<StickerItemPropertyTextModel> getTexts() {
        return new ArrayList<>();
    }

    /** Hides the hint of texts left empty, before the image is saved. */
    public void clearEmptyTextHint() {
    }

    /** A tap on the sticker's content while it is selected. */
    public void onContentViewTap(MotionEvent event) {
    }

    /** The sticker was selected for editing. */
    public void onShowing() {
    }

    /** The sticker was deselected. */
    public void onDismiss() {
    }

    public void setOnStickerTemplateViewListener(onStickerTemplateViewListener listener) {
        this.mListener = listener;
    }

    /** Hears the template's text edit dialog open and close. */
    public interface onStickerTemplateViewListener {

        void onEditDialogShow();

        void onEditDialogDismiss();
    }
}
