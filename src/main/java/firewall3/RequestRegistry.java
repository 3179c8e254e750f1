/*
 * Holds two process-wide static maps keyed by string: lists of JSON objects, and TickCount values
 * in a concurrent map.
 */
package firewall3;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.infosec.firewall.v2.sdk.domain.TickCount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestRegistry {
    public static final Map<String, List<JSONObject>> jsonCache = new HashMap<>();
    public static final Map<String, TickCount> tickCounts = new ConcurrentHashMap<>();
}
