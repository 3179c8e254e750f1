package ctrip.base.ui.imageeditor.multipleedit.template.model;

/** SKELETON */
public class CTTemplateCategoryModel {
}
