package com.lantalio.tools;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.atomenv.PlatformSetting;

/**
 * The atoms (modules) this build contains, as the platform config lists them under "atomInfo":
 * a JSON array of {"packageName", "version"}.
 */
public class AtomInfoWrap {

    private AtomInfoWrap() {
    }

    /** The atom list; empty when the config has none. */
    public static JSONArray getAtomInfo4JsonArray() {
        JSONArray atoms = PlatformSetting.getConfig().getJSONArray("atomInfo");
        return atoms == null ? new JSONArray() : atoms;
    }
}
