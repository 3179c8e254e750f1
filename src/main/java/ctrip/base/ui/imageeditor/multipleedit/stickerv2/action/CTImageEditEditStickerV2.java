package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditPortrait;

/**
 * 编辑时自动实现
 *     贴纸 "显示-隐藏-编辑-编辑完成-删除" 管理
 */
public interface CTImageEditEditStickerV2 extends CTMulImageEditPortrait, CTImageEditStickerV2Portrait {
}
