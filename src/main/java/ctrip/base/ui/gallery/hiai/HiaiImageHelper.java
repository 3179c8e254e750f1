package ctrip.base.ui.gallery.hiai;

/** SKELETON */
public class HiaiImageHelper {
}
