/*
 * Adds or strips the Android suffix on hybrid ids.
 */
package com.lantalio.react.bridge.loader;

public class HybridMessage {

    private static final String ADR_SUFFIX = "_android";

    public static String getAdrHybridId(String oriId) {
        return oriId + ADR_SUFFIX;
    }

    public static String getOriginalHybriId(String oriId) {
        // Cuts at the first occurrence of the suffix, so "a_android" gives "a"; null or "_android"
        // alone comes back unchanged.
        if (oriId != null && oriId.endsWith(ADR_SUFFIX)) {
            int tempIndex = oriId.indexOf(ADR_SUFFIX);
            if (tempIndex > 0) {
                oriId = oriId.substring(0, tempIndex);
            }
        }
        return oriId;
    }
}
