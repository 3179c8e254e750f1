package ctrip.base.ui.imageeditor.styleimpl.permission;

/** SKELETON */
public class RequestPermissionsParam {
}
