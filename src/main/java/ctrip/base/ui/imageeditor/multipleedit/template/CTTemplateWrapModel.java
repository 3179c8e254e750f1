package ctrip.base.ui.imageeditor.multipleedit.template;

/** SKELETON */
public class CTTemplateWrapModel {
}
