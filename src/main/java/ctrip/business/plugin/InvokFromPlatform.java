/*
 * Names the platform a call came from with four constants. Each constant stores a fixed lowercase
 * tag, and getName returns that tag unchanged.
 */
package ctrip.business.plugin;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public enum InvokFromPlatform {
    CRN("crn"),
    HYBRID("hybrid"),
    FLUTTER("flutter"),
    NATIVE("native");
    
    public static ChangeQuickRedirect changeQuickRedirect;
    private String name;

    InvokFromPlatform(String str) {
        this.name = str;
    }

    public String getName() {
        return this.name;
    }
}
