package com.lantalio.atomenv.version;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.tools.AtomInfoWrap;

/**
 * Versions of the atoms (modules) of this build.
 */
public class VersionUtils {

    private VersionUtils() {
    }

    /** The version code of the atom with this package name, -1 when it isn't listed. */
    public static int getAtomVersionCode(String packageName) {
        JSONArray atoms = AtomInfoWrap.getAtomInfo4JsonArray();
        for (int i = 0; i < atoms.size(); i++) {
            JSONObject atom = atoms.getJSONObject(i);
            if (atom != null && packageName != null && packageName.equals(atom.getString("packageName"))) {
                Integer version = atom.getInteger("version");
                return version == null ? -1 : version;
            }
        }
        return -1;
    }
}
