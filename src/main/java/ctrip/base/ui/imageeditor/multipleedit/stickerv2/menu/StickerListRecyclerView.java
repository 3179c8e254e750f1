package ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu;

/** SKELETON */
public class StickerListRecyclerView {
}
