package com.lantalio.patch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.lantalio.patch.task.NetworkParam;

/**
 * What the pay and scheme code needs from the page (activity or fragment) that hosts it:
 * context, fragment manager, navigation, alerts, toasts and the progress dialog of a request.
 */
public interface IBaseActFrag {
    Context getContext();

    FragmentManager getV4FragmentManager();

    void qStartActivity(Class<? extends Activity> cls);

    void qStartActivity(Intent intent);

    void qStartActivityForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode);

    /** Opens url in the app's web page. */
    void qOpenWebView(String url);

    /** Finishes the page with the result code and the bundle as result data. */
    void qBackForResult(int resultCode, Bundle bundle);

    /** Goes back to the running cls page (cleared on top), handing it the bundle. */
    void qBackToActivity(Class<? extends Activity> cls, Bundle bundle);

    void qShowAlertMessage(String title, String message);

    void showToast(String message);

    void onShowProgress(NetworkParam param);

    void onCloseProgress(NetworkParam param);
}
