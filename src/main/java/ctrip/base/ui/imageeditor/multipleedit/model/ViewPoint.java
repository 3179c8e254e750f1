package ctrip.base.ui.imageeditor.multipleedit.model;

/** SKELETON */
public class ViewPoint {
}
