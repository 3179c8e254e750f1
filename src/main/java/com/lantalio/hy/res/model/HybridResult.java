package com.lantalio.hy.res.model;

import com.alibaba.fastjson.JSONArray;

/**
 * The answer to an offline-package (QP) update request: status 0 on success, and in data the
 * packages to download, each {hybridId, version, url, md5}.
 */
public class HybridResult {
    public int status;
    public JSONArray data;
}
