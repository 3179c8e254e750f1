/*
 * Holds page-view info for one page. Both timestamps default to -1, which means not yet recorded.
 */
package com.elvalio.atom.pagetracev2.page;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class PageInfoConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String pageCommonInfo;
    public long onResumeTime = -1L;
    public long onShowTime = -1L;
    public int pinc;
    
    public boolean pvConfigValid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1216, new Class[0]);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Fails when pageCommonInfo is null or empty. It also fails when onShowTime is still the
        // default -1 or is 0, so a page counts as valid only after a positive show time is set.
        return !TextUtils.isEmpty(pageCommonInfo) && onShowTime > 0;
    }
}
