/*
 * Enumerates the two behaviours, NAVIGATE and POIMARKER, alongside the patch hook field.
 */
package ctrip.android.map.navigation.type;

import com.meituan.robust.ChangeQuickRedirect;

public enum CTMapNavigationBehaviorType {
    NAVIGATE,
    POIMARKER;
    
    public static ChangeQuickRedirect changeQuickRedirect;
}
