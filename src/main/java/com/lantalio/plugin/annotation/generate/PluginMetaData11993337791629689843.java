/*
 * Declares static lookup tables that map key strings to sets of fully qualified plugin class
 * names, filled once by the static initializer when the class loads. QPluginRegister calls the two
 * static getters by reflection and merges the results by key with other tables of the same shape.
 */
package com.lantalio.plugin.annotation.generate;

import java.util.HashMap;
import java.util.HashSet;

public final class PluginMetaData11993337791629689843 {
    /**
     * Nothing is ever added to this map, so getRNPkgMap returns an empty map and adds no entries
     * on merge.
     */
    private static final HashMap<String, HashSet<String>> reactPackagesMap = new HashMap<>();
    private static final HashMap<String, HashSet<String>> hyPackagesMap = new HashMap<>();

    static {
        {
            // Each key gets its own new set, so adding names to one key's set during a merge
            // leaves the other keys unchanged.
            HashSet<String> set = new HashSet<>();
            //noinspection ALL
            set.add("com.elvalio.atom.uc.hytive.plugin.BindPhoneCallbackPlugin");
            set.add("com.elvalio.atom.uc.hytive.plugin.OpenCTCashierPlugin");
            hyPackagesMap.put("i_loan_app_home_qp_hy", set);
        }
        {
            HashSet<String> set = new HashSet<>();
            //noinspection ALL
            set.add("com.elvalio.atom.uc.hytive.plugin.BindPhoneCallbackPlugin");
            set.add("com.elvalio.atom.uc.hytive.plugin.OpenCTCashierPlugin");
            hyPackagesMap.put("i_finance_app_hy_hy", set);
        }
        {
            HashSet<String> set = new HashSet<>();
            //noinspection ALL
            set.add("com.elvalio.atom.uc.hytive.plugin.BindPhoneCallbackPlugin");
            set.add("com.elvalio.atom.uc.hytive.plugin.OpenCTCashierPlugin");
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
