package ctrip.foundation.util;

import com.ctrip.ubt.mobile.util.RomUtils;

import ctrip.foundation.FoundationContextHolder;

/**
 * Vendor ROM checks for foundation callers. The detection (getName, isMiui, isOppo...) is the
 * location module's RomUtil; this adds the vivo check and the ROM type string.
 */
public class RomUtil extends ctrip.android.location.RomUtil {

    /** True on vivo devices (FuntouchOS / OriginOS). */
    public static boolean isVivo() {
        return "FuntouchOS".equals(getRomTypeString()) || "VIVO".equalsIgnoreCase(getName());
    }

    /** The ROM's type, e.g. "MIUI", "EMUI", "ColorOS", or the brand when unknown. */
    public static String getRomTypeString() {
        return RomUtils.getRomTypeString(FoundationContextHolder.getContext());
    }
}
