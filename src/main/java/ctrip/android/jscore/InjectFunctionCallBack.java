package ctrip.android.jscore;

/**
 * Receives the result a function injected into a JS context returned, by function name.
 */
public interface InjectFunctionCallBack {

    void callBack(String functionName, String result);
}
