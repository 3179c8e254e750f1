/*
 * Writes the result of a JavaScript evaluation to the error log with a windowName prefix; the
 * creating ImplWebViewClient is kept in owner.
 */
package ctrip.android.view.h5v2.view;

import ctrip.android.view.h5v2.plugin.interfaces.JavaScriptExecuteResultListener;
import ctrip.foundation.util.LogUtil;

public class WindowNameResultListener implements JavaScriptExecuteResultListener {
    final ImplWebViewClient owner;
    WindowNameResultListener(ImplWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String value) {
        LogUtil.e("windowName- js execute:" + value);
    }
}
