/*
 * Keeps a static, lazily loaded list of jump-filter ConfigInfo entries and chooses where they come
 * from. The "FinanceCFHyFilter" mobile config is used when its useNewConfig flag is true and it
 * yields at least one entry; otherwise InitDataManager supplies the list. Each load logs which
 * source was used. refresh reloads unconditionally, then caches the JS files of load-JS entries
 * that carry no inline content.
 */
package com.elvalio.atom.uc.hytive.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class CFHyConfigHelper {
    /**
     * Static, so every caller sees the same list; each load swaps in a new reference rather than
     * editing the old list.
     */
    private static List<CFHyFilterConfigResponse.ConfigInfo> configs;

    private static void preloadJsFiles() {
        AppMethodBeat.i(90823);
        for(CFHyFilterConfigResponse.ConfigInfo info : getConfigs()) {
            CFHyFilterConfigResponse.InterceptAction action = info.action;
            // Only entries whose action lacks inline cJsContent need the file fetched from jsUrl.
            if (info.isLoadJsAction() && TextUtils.isEmpty(action.cJsContent)) {
                info.cacheJsFile(action.jsUrl);
            }
        }
        AppMethodBeat.o(90823);
    }

    public static List<CFHyFilterConfigResponse.ConfigInfo> getConfigs() {
        AppMethodBeat.i(90780);
        // An empty list counts as not loaded, so an empty source is read again on every call.
        if (configs == null || configs.size() == 0) {
            loadConfigs();
        }
        AppMethodBeat.o(90780);
        return configs;
    }

    private static List<CFHyFilterConfigResponse.ConfigInfo> loadMobileConfigs() {
        AppMethodBeat.i(90805);
        List<CFHyFilterConfigResponse.ConfigInfo> configInfos = new ArrayList<>();
        CtripMobileConfigManager.CtripMobileConfigModel configModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("FinanceCFHyFilter");
        if (configModelByCategory != null && configModelByCategory.configJSON() != null) {
            JSONArray filterConfigArray = configModelByCategory.configJSON().optJSONArray("jumpFilterConfigs");
            if (filterConfigArray != null) {
                configInfos.addAll(JSON.parseArray(filterConfigArray.toString(), CFHyFilterConfigResponse.ConfigInfo.class));
            }
        }
        // Sorted ascending by priority: priority 1 comes before priority 5 because 1 - 5 = -4.
        if (configInfos.size() > 0) {
            Collections.sort(configInfos, new Comparator<CFHyFilterConfigResponse.ConfigInfo>() {
                @Override
                public int compare(CFHyFilterConfigResponse.ConfigInfo o, CFHyFilterConfigResponse.ConfigInfo t1) {
                    return o.priority - t1.priority;
                }
            });
        }
        AppMethodBeat.o(90805);
        return configInfos;
    }

    public static void refresh() {
        AppMethodBeat.i(90775);
        loadConfigs();
        preloadJsFiles();
        AppMethodBeat.o(90775);
    }

    private static void loadConfigs() {
        AppMethodBeat.i(90793);
        configs = new ArrayList<>();
        JSONObject param = new JSONObject();
        // The mobile config is parsed once to check that it is non-empty and again to take the
        // list. With the flag off or an empty array, the legacy source is used instead.
        if (isNewConfigEnabled() && loadMobileConfigs().size() > 0) {
            configs = loadMobileConfigs();
            LogUtil.d("CFHyConfigHelper", "use new config");
            param.put("useNewConfig", true);
        } else {
            configs = InitDataManager.getInstance().getJumpFilterConfigs();
            param.put("useNewConfig", false);
        }
        // Records which source supplied the list as the boolean useNewConfig.
        LogEngine.getInstance().logCustom("CFHyFilterConfig", param, null);
        AppMethodBeat.o(90793);
    }

    private static boolean isNewConfigEnabled() {
        AppMethodBeat.i(90814);
        boolean isEnabled = false;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("FinanceCFHyFilter");
        if (configModel != null && configModel.configJSON() != null) {
            // A missing key defaults to false, which keeps the legacy source.
            isEnabled = configModel.configJSON().optBoolean("useNewConfig", false);
        }
        AppMethodBeat.o(90814);
        return isEnabled;
    }
}
