package ctrip.base.ui.imageeditor.multipleedit.tags;

/** SKELETON */
public class CTImageEditTagView {
}
