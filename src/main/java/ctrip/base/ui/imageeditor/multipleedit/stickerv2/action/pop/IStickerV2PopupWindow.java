/*
 * Contract for a sticker option popup: shown centered below an anchor view with a list of options,
 * repositioned for the same anchor, and reporting events through one listener.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop;

import android.view.View;

import java.util.List;

/**
 * 贴纸特殊文案气泡
 */
public interface IStickerV2PopupWindow {
    void showAsDropDownCenter(View anchor, List<StickerV2PopupWindowOptionsView.Option> options);
    void refreshPopupWindowPosition(View anchor, List<StickerV2PopupWindowOptionsView.Option> options);
    boolean isShowing();
    void dismiss();
    void setOnStickerV2PopupWindowListener(CTImageEditStickerV2PopupWindow.OnStickerV2PopupWindowListener onStickerV2PopupWindowListener);
}
