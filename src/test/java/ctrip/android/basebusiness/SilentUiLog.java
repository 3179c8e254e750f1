package ctrip.android.basebusiness;

import java.util.Map;

/** The base UI's log hooks, which the start installs (AppInitializer.initBaseBusinessUI), for tests that need them present but not heard. */
public class SilentUiLog implements BaseUIConfig.BaseUILogConfig {
    public void logPage(String p, Map<String, Object> c) { }
    public void logPage(String p, Map<String, Object> c, Map<String, String> o) { }
    public void logCode(String code) { }
    public void logTrace(String code, Map<String, Object> tags) { }
    public void logTrace(String key, Object value, Map<String, String> tags) { }
    public int createPageviewIdentify() { return 0; }
}
