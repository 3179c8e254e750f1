package ctrip.business.pic.edit.sticker;

/** SKELETON */
public class CTImageEditStickerHelper {
}
