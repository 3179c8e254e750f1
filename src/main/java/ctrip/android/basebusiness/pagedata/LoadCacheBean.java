/*
 * A lazily created singleton PageCacheBean holding counters that all start at -1. clean drops the
 * shared reference, so the next getInstance builds a fresh object with every counter back at -1.
 * References already held elsewhere keep the old object.
 */
package ctrip.android.basebusiness.pagedata;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class LoadCacheBean extends PageCacheBean {
    private static LoadCacheBean cacheBean;
    public static ChangeQuickRedirect changeQuickRedirect;

    public int flightCityCount;
    public int ctripCityCount;
    public int destCityCount;
    public int railCityCount;
    public int globalFlightCityCount;
    public int overseasHotelCount;
    public int depositCardCount;

    /**
     * Every counter starts at -1 rather than Java's default 0.
     */
    private LoadCacheBean(){
        flightCityCount = -1;
        ctripCityCount = -1;
        destCityCount = -1;
        railCityCount = -1;
        globalFlightCityCount = -1;
        overseasHotelCount = -1;
        depositCardCount = -1;
    }

    public static LoadCacheBean getInstance(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6866, new Class[0]);
        if (result.isSupported) {
            return (LoadCacheBean) result.result;
        }
        if(cacheBean == null){
            cacheBean = new LoadCacheBean();
        }
        return cacheBean;
    }

    /**
     * Clears only the static reference; the object this is called on keeps its current values.
     */
    public void clean(){
        cacheBean = null;
    }

}
