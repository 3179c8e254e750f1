package com.lantalio.hy.res.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * The packages an offline-package (QP) update request names: the current (home) package and the
 * list ("hlist") of installed packages, each sent as {hybridId, version}.
 */
public class HybridParam {
    public HybridInfo current;
    public List<HybridInfo> hlist;

    /** The list as a JSON array of {hybridId, version}; "[]" for null. */
    public static String toJsonString(List<HybridInfo> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (HybridInfo info : list) {
                if (info != null) {
                    array.add(JSON.parseObject(info.toJsonString()));
                }
            }
        }
        return array.toJSONString();
    }
}
