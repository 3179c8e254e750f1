package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerLogFrom;

import java.util.List;
import java.util.Map;

/**
 * What the page hosting a placed sticker (image or video editor) supplies to it and hears from it:
 * the options of its pop-up menu, the log source and map, and the sticker's move, edit-state,
 * option and removal events.
 */
public interface ICTImageEditStickerV2EventProvider {

    List<StickerV2PopupWindowOptionsView.Option> getPopOptions();

    boolean isPopOutsideTouchDismiss();

    StickerLogFrom logFrom();

    Map<String, Object> logMap();

    void onDoOtherOption(StickerV2PopupWindowOptionsView.Option option, CTImageEditEditStickerV2View stickerV2View);

    void onMoveStop();

    void onRemoveStickerItem(StickerItemModel stickerItemModel);

    void onStickerEditStateChange(CTImageEditEditStickerV2View stickerV2View, boolean isEditMode);
}
