/*
 * A mutable value object that pairs a page's visit sequence number with its instance hash, and
 * prints both through toString.
 */
package ctrip.foundation.ubt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class UBTPageInfo{
    /**
     * Hook read by PatchProxy.proxy; when the proxy reports isSupported, its result replaces the
     * method body's result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /** 页面唯一序列号 */
    private int pageVisitID;
    /** 页面唯一实例ID */
    private String pageInstanceHash;

    public UBTPageInfo() {
        // -1 means no visit ID has been assigned yet; pageInstanceHash stays null until set.
        this.pageVisitID = -1;
    }

    public UBTPageInfo(int pageVisitID,String pageInstanceHash) {
        this.pageVisitID = pageVisitID;
        this.pageInstanceHash = pageInstanceHash;
    }

    public String getPageInstanceHash() {
        return pageInstanceHash;
    }

    public int getPageVisitID() {
        return pageVisitID;
    }

    public void setPageInstanceHash(String pageInstanceHash) {
        this.pageInstanceHash = pageInstanceHash;
    }

    public void setPageVisitID(int pageVisitID) {
        this.pageVisitID = pageVisitID;
    }

    @Override
    public String toString() {
        // If the proxy supplies a result, that result is returned and the string below is not
        // built.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42945, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "UBTPageInfo{" +
                "pageVisitID=" + pageVisitID +
                ", pageInstanceHash='" + pageInstanceHash + '\'' +
                '}';
    }
}
