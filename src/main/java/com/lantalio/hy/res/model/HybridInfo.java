package com.lantalio.hy.res.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * One installed offline package (QP): its hybridId, version, the package file (path), its md5 and
 * its manifest. The manifest's "map" maps each url the package serves to an entry of the package.
 */
public class HybridInfo {
    public String hybridId;
    public int version;
    public String path;
    private String md5;
    private JSONObject manifest;

    public HybridInfo() {
    }

    public HybridInfo(String hybridId, int version) {
        this.hybridId = hybridId;
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public JSONObject getManifest() {
        return manifest;
    }

    public void setManifest(JSONObject manifest) {
        this.manifest = manifest;
    }

    /** A copy of the manifest without its url map (empty when there is none). */
    public JSONObject getManifestJsonExclusiveFiles() {
        JSONObject ret = manifest == null ? new JSONObject() : new JSONObject(new java.util.HashMap<String, Object>(manifest));
        ret.remove("map");
        ret.remove("files");
        return ret;
    }

    /** {hybridId, version}, the form update requests use. */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        json.put("hybridId", hybridId);
        json.put("version", version);
        return JSON.toJSONString(json);
    }
}
