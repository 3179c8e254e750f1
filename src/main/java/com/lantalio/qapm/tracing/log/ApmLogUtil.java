package com.lantalio.qapm.tracing.log;

import java.util.HashMap;
import java.util.Map;

/**
 * The common fields of an APM component log; the caller adds its samples under "ext".
 */
public class ApmLogUtil {

    public static Map<String, Object> getApmLogMap(String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("bizTag", "APP");
        map.put("bizType", "app");
        map.put("module", type + "_monitor");
        map.put("appcode", "adr_llama_qapm_lib");
        map.put("page", type);
        map.put("id", "1");
        map.put("operType", "monitor");
        return map;
    }
}
