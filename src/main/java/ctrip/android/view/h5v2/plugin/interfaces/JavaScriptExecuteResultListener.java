/*
 * Single-method callback that receives the string result of a JavaScript execution.
 */
package ctrip.android.view.h5v2.plugin.interfaces;

public interface JavaScriptExecuteResultListener {
    void onResult(String value);
}
