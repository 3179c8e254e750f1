package ctrip.base.ui.imageeditor.multipleedit.editview;

/** SKELETON */
public class CTMulImageEditView {
}
