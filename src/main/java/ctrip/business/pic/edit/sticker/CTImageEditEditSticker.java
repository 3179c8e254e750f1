/*
 * Merges the transform contract and the sticker contract into one type and adds no members.
 */
package ctrip.business.pic.edit.sticker;

import ctrip.business.pic.edit.CTImageEditPortrait;

public interface CTImageEditEditSticker extends CTImageEditPortrait, CTImageEditStickerPortrait {

}
