package ctrip.base.ui.imageeditor.styleimpl.loading;

/** SKELETON */
public class LoadingConfig {
}
