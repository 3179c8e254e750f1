package ctrip.android.basebusiness.utils;

import android.text.TextUtils;

/**
 * Shows a short message to the user, e.g. an error text from a service answer.
 */
public class MessageUtil {

    private MessageUtil() {
    }

    /** Shows the message as a toast; a null or empty message shows nothing. */
    public static void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }
}
