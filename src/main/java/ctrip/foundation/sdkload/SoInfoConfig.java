package ctrip.foundation.sdkload;

import com.alibaba.fastjson.JSONObject;

import ctrip.foundation.ProguardKeep;

/**
 * One SDK's entry in assets/dynamic_so_config.json: its name, how its native libraries are
 * loaded, and per ABI the array of its libraries (each bound to SoInfo).
 */
@ProguardKeep
public class SoInfoConfig {
    private String name;
    private Integer loadType;
    private JSONObject libs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLoadType() {
        return loadType;
    }

    public void setLoadType(Integer loadType) {
        this.loadType = loadType;
    }

    /** ABI name (e.g. "arm64-v8a") to a JSON array of libraries. */
    public JSONObject getLibs() {
        return libs;
    }

    public void setLibs(JSONObject libs) {
        this.libs = libs;
    }
}
