/*
 * Keeps timing state for each page, keyed by any page object, and turns it into a page-view record
 * sent through TalneLioLogV2. setPageOnShowTime and updatePageConfig create or refresh an entry,
 * logPVTime reads it to compute durations since show and since resume, and removePageConfig drops
 * it. updatePageConfig calls logPVTime itself before resetting the times, so a page's earlier
 * visit is reported before a new one starts. Each public method first hands its arguments to
 * PatchProxy and returns at once when that reports the call as supported.
 */
package h5.trace;

import android.text.TextUtils;

import com.elvalio.atom.pagetracev2.api.TalneLioLogV2;
import com.elvalio.atom.pagetracev2.page.PageInfoConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalneLioManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Values are PageInfoConfig entries and may be null, since setPageOnShowTime stores back
     * whatever it read.
     */
    private HashMap<Object, Object> pageConfigs = new HashMap<Object, Object>();


    public static TalneLioManager getInstance() {
        return SingletonHolder.get();
    }

    private TalneLioManager() {
    }

    public static class SingletonHolder {
        private static final TalneLioManager INSTANCE = new TalneLioManager();

        static TalneLioManager get() {
            return INSTANCE;
        }
    }

    public void logPVTime(Object page) {
        if (PatchProxy.proxy(new Object[]{page}, this, changeQuickRedirect, false, 1217, new Class[]{Object.class}).isSupported) {
            return;
        }
        LogUtil.d("TalneLioLog", "logPVTime: " + page);
        // A page with no entry, a null entry, or an entry failing pvConfigValid logs nothing.
        if(pageConfigs.containsKey(page)) {
            PageInfoConfig pageCommonInfo = (PageInfoConfig) pageConfigs.get(page);
            if (pageCommonInfo != null && pageCommonInfo.pvConfigValid()) {
                try {
                    JSONObject pvlog = new JSONObject(pageCommonInfo.pageCommonInfo);
                    long now = System.currentTimeMillis();
                    pvlog.put("aid", "7");
                    pvlog.put("ts", now);

                    // -1 marks a resume time never set, so the show time stands in and is kept.
                    // For example, onShowTime 1000 and now 5000 give npst and rpst both 4000,
                    // while onResumeTime 3000 would give npst 2000.
                    if (pageCommonInfo.onResumeTime == -1) {
                        pageCommonInfo.onResumeTime = pageCommonInfo.onShowTime;
                    }
                    pvlog.put("npst", now - pageCommonInfo.onResumeTime);//跟onResumeTime的时间差
                    pvlog.put("rpst", now - pageCommonInfo.onShowTime);//跟onShowTime的时间差
                    pvlog.put("pinc", pageCommonInfo.pinc);
                    JSONArray json = new JSONArray();
                    json.put(pvlog);
                    TalneLioLogV2.traceLogJs(json);
                    // 强制上传数据
                    TalneLioLogV2.forceUpload();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void removePageConfig(Object page){
        if (PatchProxy.proxy(new Object[]{page}, this, changeQuickRedirect, false, 1220, new Class[]{Object.class}).isSupported) {
            return;
        }
        pageConfigs.remove(page);
    }

    public  void setPageOnShowTime(Object page, long time) {
        if (PatchProxy.proxy(new Object[]{page, new Long(time)}, this, changeQuickRedirect, false, 1218,
                new Class[]{Object.class, long.class}).isSupported) {
            return;
        }
        LogUtil.d("TalneLioLog", "setPageOnShowTime: " + page);
        PageInfoConfig pageCommonInfo = null;
        // An existing entry is reset only when it has common info: both times move to the given
        // time and pinc counts one more show. An entry without info is stored back unchanged.
        if(pageConfigs.containsKey(page)) {
            pageCommonInfo = (PageInfoConfig) pageConfigs.get(page);
            if (pageCommonInfo != null && !TextUtils.isEmpty(pageCommonInfo.pageCommonInfo)) {
                pageCommonInfo.onShowTime = time;
                pageCommonInfo.onResumeTime = time;
                pageCommonInfo.pinc++;
            }
        }else{
            // A new entry gets only its resume time here; onShowTime and the common info are left
            // for updatePageConfig to set.
            pageCommonInfo = new PageInfoConfig();
            pageCommonInfo.onResumeTime = time;
        }
        pageConfigs.put(page, pageCommonInfo);
    }

    /**
     * 更新一个页面的信息
     * @param updateOnly true 只更新信息不重置时间
     */
    public void updatePageConfig(Object page, String pageCommonInfo, boolean updateOnly) {
        if (PatchProxy.proxy(new Object[]{page, pageCommonInfo, new Byte(updateOnly ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 1219, new Class[]{Object.class, String.class, boolean.class}).isSupported) {
            return;
        }
        LogUtil.d("TalneLioLog", "updatePageConfig: " + page +", onlyUpdate: " + updateOnly);
        if(page == null) return;
        PageInfoConfig info = null;
        // 已有配置时先上报之前的PV时长
        if(pageConfigs.containsKey(page)){
            info = (PageInfoConfig)pageConfigs.get(page);
            // A full update on a valid entry first reports the visit so far, then restarts the
            // resume clock so that the next record measures from now.
            if(info!= null && info.pvConfigValid() && !updateOnly){
                logPVTime(page);
                info.onResumeTime = System.currentTimeMillis();
            }
        }

        if(info ==null){
            info = new PageInfoConfig();
        }

        info.pageCommonInfo = pageCommonInfo;
        // An update-only call keeps the existing times and count; only an entry whose onShowTime
        // is still -1 is stamped with the current time.
        if(updateOnly){
            // 只更新数据不重置时间
            if(info.onShowTime == -1){
                info.onShowTime = System.currentTimeMillis();
            }
        }else{
            // A full update starts a new visit: onShowTime becomes now and pinc drops back to 0,
            // so the next setPageOnShowTime counts from 1.
            info.onShowTime = System.currentTimeMillis();
            // 重置次数
            info.pinc = 0;
        }
        pageConfigs.put(page, info);
    }
}
