package com.elvalio.atom.home.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

/**
 * A screen (UCBaseActivity or a QFragment) as its presenter sees it: toasts, alerts, loading
 * dialogs, starting other screens and handing a result back.
 */
public interface IView {

    void showToast(int resId);

    void showToast(String text);

    void qShowAlertMessage(String title, String message);

    void qShowAlertMessage(int titleResId, String message);

    void qShowAlertMessage(EditText inputEditText, int titleResId, String message);

    void qShowAlertMessage(int titleResId, int messageResId);

    void qStartActivity(Intent intent);

    void qStartActivity(Class<? extends Activity> cls);

    void qStartActivity(Class<? extends Activity> cls, Bundle bundle);

    void qStartActivityForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode);

    /** Finishes the screen with the result code and data. */
    void qBackForResult(int resultCode, Bundle data);

    /** A request failed with a server code and message. */
    void onFail(Throwable throwable, String code, String message);

    /** A request failed for want of a network. */
    void onNetError();

    /** Shows a loading dialog known by its tag. */
    void showLoading(String text, String tag);

    /** Hides the loading dialog of the tag. */
    void hideLoading(String tag);
}
