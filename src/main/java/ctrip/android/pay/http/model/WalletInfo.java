/*
 * Wraps a single list of CtripPayInfo, with equality, hashing and printing all based on that one
 * list. Each of those methods defers to PatchProxy first.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.http.model.CtripPayInfo;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class WalletInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 0x1L;

    public List<CtripPayInfo> ctripPayInfoList;

    /**
     * Stores the given list reference as is; later changes to that list show up here.
     */
    public WalletInfo(List<CtripPayInfo> ctripPayInfoList) {
        this.ctripPayInfoList = ctripPayInfoList;
    }

    public WalletInfo() {
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19963,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        WalletInfo other = (WalletInfo) o;
        // Delegates to List.equals through Objects.equals: equal when both lists are null, or when
        // they hold equal elements in the same order, whatever List class each is.
        if (Objects.equals(ctripPayInfoList, other.ctripPayInfoList)) {
            return true;
        }
        return false;
    }

    public List<CtripPayInfo> getCtripPayInfoList() {
        return ctripPayInfoList;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19964,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // A null list gives 31*1+0 = 31; an empty list, whose hash is 1, gives 32.
        final int prime = 0x1f;
        int result = 0x1;
        result = prime * result + ((ctripPayInfoList == null) ? 0x0 : ctripPayInfoList.hashCode());
        return result;
    }

    public void setCtripPayInfoList(List<CtripPayInfo> ctripPayInfoList) {
        this.ctripPayInfoList = ctripPayInfoList;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19965,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("ctripPayInfoList", ctripPayInfoList)
                .toString();
    }
}
