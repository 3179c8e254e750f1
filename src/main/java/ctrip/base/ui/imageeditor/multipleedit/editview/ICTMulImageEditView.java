/*
 * Contract for a multi-image edit view: it exposes its frame rectangle and all V2 sticker views,
 * accepts an edit signal, and switches between CTMulImageEditMode values.
 */
package ctrip.base.ui.imageeditor.multipleedit.editview;

import android.graphics.RectF;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;

import java.util.List;

public interface ICTMulImageEditView {

    public RectF getFrame();

    public void onEdit();

    public List<CTImageEditEditStickerV2View> getAllStickersV2();

    public void setMode(CTMulImageEditMode mode);
}
