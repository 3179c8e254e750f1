/*
 * Declares another static table of the same shape, mapping two key strings to sets of plugin class
 * names. QPluginRegister merges it by key with the other tables.
 */
package com.lantalio.plugin.annotation.generate;

import java.util.HashMap;
import java.util.HashSet;

public final class PluginMetaData19207192351621500886 {
    /**
     * This map stays empty, so only the HY entries below reach the merged view.
     */
    private static final HashMap<String, HashSet<String>> reactPackagesMap = new HashMap<>();
    private static final HashMap<String, HashSet<String>> hyPackagesMap = new HashMap<>();

    static {
        {
            HashSet<String> set = new HashSet<>();
            //noinspection ALL
            set.add("com.lantalio.atom.meglive.hy.plugin.LocationPermissionPlugin");
            set.add("com.lantalio.atom.meglive.hy.plugin.PermissionCheckPlugin");
            // The same key also appears in the other table above, which is why the register merges
            // sets instead of replacing them.
            hyPackagesMap.put("i_finance_app_hy_hy", set);
        }
        {
            HashSet<String> set = new HashSet<>();
            //noinspection ALL
            set.add("com.lantalio.atom.meglive.hy.plugin.LocationPermissionPlugin");
            set.add("com.lantalio.atom.meglive.hy.plugin.PermissionCheckPlugin");
            hyPackagesMap.put("HybridId", set);
        }
    }

    public static HashMap<String, HashSet<String>> getRNPkgMap() {
        return reactPackagesMap;
    }

    public static HashMap<String, HashSet<String>> getHYPkgMap() {
        return hyPackagesMap;
    }
}
