/*
 * Tags which platform a calendar call came from. Each of the four constants holds the lowercase
 * name that getName returns.
 */
package ctrip.business.plugin;

import com.meituan.robust.ChangeQuickRedirect;

public enum CalendarInvokFromPlatform {
    CRN("crn"),
    HYBRID("hybrid"),
    FLUTTER("flutter"),
    NATIVE("native");
    
    public static ChangeQuickRedirect changeQuickRedirect;
    private String name;

    CalendarInvokFromPlatform(String str) {
        this.name = str;
    }

    public String getName() {
        return this.name;
    }
}
