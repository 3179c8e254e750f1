package ctrip.android.basecupui.toast;

/**
 * The base-UI toast helper the image, video and gallery screens call; it is the basebusiness
 * ToastUtil (short toasts from any thread) under this package.
 */
public class ToastUtil extends ctrip.android.basebusiness.utils.ToastUtil {
}
