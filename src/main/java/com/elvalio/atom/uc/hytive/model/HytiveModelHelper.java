package com.elvalio.atom.uc.hytive.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point to the hy jump-filter rules: init() loads them and caches their scripts at app
 * start; getConfigInfoList() gives them in priority order.
 */
public class HytiveModelHelper {

    public static void init() {
        CFHyConfigHelper.refresh();
    }

    public static List<CFHyFilterConfigResponse.ConfigInfo> getConfigInfoList() {
        List<CFHyFilterConfigResponse.ConfigInfo> configs = CFHyConfigHelper.getConfigs();
        return configs == null ? new ArrayList<CFHyFilterConfigResponse.ConfigInfo>() : configs;
    }
}
