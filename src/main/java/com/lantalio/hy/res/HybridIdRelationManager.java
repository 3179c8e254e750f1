package com.lantalio.hy.res;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.res.model.HybridInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Which offline packages (QP) belong together. A package's manifest may name, in its "extra"
 * object, the packages its pages also load ("relations": [hybridId...]); the home package is the
 * one the home tab's hy pages use.
 */
public class HybridIdRelationManager {
    /** The hybridId of the home tab's hy project (UCBaseHyFragment). */
    public static final String HOME_HYBRID_ID = "i_finance_app_hy_hy";
    public static final String KEY_RELATIONS = "relations";

    private static final HybridIdRelationManager INSTANCE = new HybridIdRelationManager();

    public static HybridIdRelationManager getInstance() {
        return INSTANCE;
    }

    private HybridIdRelationManager() {
    }

    /** The installed home package, or version 0 of it when it is not installed yet. */
    public HybridInfo getDefaultHomeHybridInfo() {
        HybridInfo info = HybridManager.getInstance().getHybridInfoById(HOME_HYBRID_ID);
        return info != null ? info : HybridManager.getInstance().getDefaultHybridInfo(HOME_HYBRID_ID);
    }

    /**
     * The packages of the list that belong with hybridId: itself and those its manifest names as
     * relations. A package that names no relations keeps the whole list.
     */
    public List<HybridInfo> getHybridInfoRelationList(List<HybridInfo> list, String hybridId) {
        if (list == null || TextUtils.isEmpty(hybridId)) {
            return list;
        }
        JSONObject extra = HybridManager.getInstance().getExtraByHyId(hybridId);
        JSONArray relations = extra == null ? null : extra.getJSONArray(KEY_RELATIONS);
        if (relations == null || relations.isEmpty()) {
            return list;
        }
        Set<String> related = new HashSet<>();
        related.add(hybridId);
        for (int i = 0; i < relations.size(); i++) {
            String id = relations.getString(i);
            if (!TextUtils.isEmpty(id)) {
                related.add(id);
            }
        }
        List<HybridInfo> ret = new ArrayList<>();
        for (HybridInfo info : list) {
            if (info != null && related.contains(info.hybridId)) {
                ret.add(info);
            }
        }
        return ret;
    }
}
