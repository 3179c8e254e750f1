package ctrip.android.view.h5;

import java.util.Map;

/**
 * Receives a script to inject into the page at url, with log data about where it came from
 * (e.g. "fromCache", "dataIndex").
 */
public interface IInjectJSListener {

    void injectJS(String url, String injectJscode, Map<String, Object> logData);
}
