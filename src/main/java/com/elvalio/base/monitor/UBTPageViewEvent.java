/*
 * Holds a page name and the previous page's name, set only in the constructor and read through
 * getters, with no setters.
 */
package com.elvalio.base.monitor;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class UBTPageViewEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String pageName;
    private String prevPageName;

    /**
     * Either argument may be null; it is stored as given.
     */
    public UBTPageViewEvent(String pageName, String prevPageName) {
        this.pageName = pageName;
        this.prevPageName = prevPageName;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPrevPageName() {
        return prevPageName;
    }
}
