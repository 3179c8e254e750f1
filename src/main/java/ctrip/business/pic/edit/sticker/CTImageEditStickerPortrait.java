package ctrip.business.pic.edit.sticker;

/** SKELETON */
public interface CTImageEditStickerPortrait {
}
