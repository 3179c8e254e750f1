package ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates;

/** SKELETON */
public class StickerTemplateBaseView {
}
