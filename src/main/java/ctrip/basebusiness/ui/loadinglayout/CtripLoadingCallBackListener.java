package ctrip.basebusiness.ui.loadinglayout;

/** SKELETON */
public interface CtripLoadingCallBackListener {
}
