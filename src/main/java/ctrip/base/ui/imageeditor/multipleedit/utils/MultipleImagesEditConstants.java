package ctrip.base.ui.imageeditor.multipleedit.utils;

/** SKELETON */
public class MultipleImagesEditConstants {
}
