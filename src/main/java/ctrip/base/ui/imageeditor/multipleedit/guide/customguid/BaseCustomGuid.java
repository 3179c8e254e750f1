package ctrip.base.ui.imageeditor.multipleedit.guide.customguid;

/** SKELETON */
public class BaseCustomGuid {
}
