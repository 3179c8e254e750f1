/*
 * Enumerates four location modes, with an unset state as the first constant.
 */
package ctrip.android.location;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public enum CTLocationType {
    Unsetted,
    Default,
    Force,
    Manual;
    public static ChangeQuickRedirect changeQuickRedirect;
}
