/*
 * Carries the subtitle text shown for a month, which is read through MonthSelectModel.subTitle.
 * clone hands off to copy, which returns a field copy from Object.clone. title is an immutable
 * String, so the copy can be changed without touching the source.
 */
package ctrip.base.ui.ctcalendar.v2.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.io.Serializable;

@ProguardKeep
public class MonthSubTitleModel implements Serializable, Cloneable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = -7123211212354464481L;
    public String title;

    public MonthSubTitleModel(String title) {
        this.title = title;
    }

    public MonthSubTitleModel() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31379, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return copy();
    }

    public MonthSubTitleModel copy() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31378, new Class[0]);
        // Object.clone succeeds because the class implements Cloneable; a PatchProxy redirect can
        // supply the result instead.
        return proxyResult.isSupported ? (MonthSubTitleModel) proxyResult.result : (MonthSubTitleModel) super.clone();
    }
}
