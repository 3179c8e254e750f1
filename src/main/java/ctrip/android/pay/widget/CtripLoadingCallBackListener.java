package ctrip.android.pay.widget;

/**
 * Hears how the service call behind the payment {@link CtripLoadingLayout} ended. It is the
 * base-business loading listener under the payment package, with the same callbacks.
 */
public interface CtripLoadingCallBackListener extends ctrip.basebusiness.ui.loadinglayout.CtripLoadingCallBackListener {
}
