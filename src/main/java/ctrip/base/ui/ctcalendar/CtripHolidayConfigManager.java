/*
 * Builds a map from date keys to holiday names out of the "Holiday" mobile-config category and
 * serves it through a shared instance that is created on first use. The constructor parses the
 * config once. getHolidayName parses it again on each call until one parse succeeds, then reads
 * the map. While the map is empty it falls back to DateUtil.getHolidayString, and it returns an
 * empty string rather than null.
 */
package ctrip.base.ui.ctcalendar;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.DateUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtripHolidayConfigManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Keyed by Year joined directly to HolidayDay with no separator, so lookups only match dates
     * given in that combined form. Entries are only ever added: a repeated parse overwrites keys
     * that already exist and keeps all the others.
     */
    private Map<String, String> mHolidayNameMap = new ConcurrentHashMap<>();

    /**
     * Set only after the whole JSON has parsed. It is volatile, so a parse finished on one thread
     * is seen by callers on other threads.
     */
    private volatile boolean mIsLoadedSuccess;

    public static CtripHolidayConfigManager getInstance() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Object[] args = new Object[0];
        PatchProxyResult result = PatchProxy.proxy(args, (Object) null, redirect, true, 31137, new Class[0]);
        if (result.isSupported) {
            CtripHolidayConfigManager patchedInstance = (CtripHolidayConfigManager) result.result;
            return patchedInstance;
        } else {
            CtripHolidayConfigManager instance = CtripHolidayConfigManager.CtripHolidayConfigManagerHolder.instance;
            return instance;
        }
    }

    public CtripHolidayConfigManager() {
        this.initHolidayNameMap();
    }

    private void initHolidayNameMap() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31138, new Class[0]).isSupported) {
            CtripMobileConfigManager.CtripMobileConfigModel holidayModel = CtripMobileConfigManager.getMobileConfigModelByCategory("Holiday");
            // Missing config leaves the flag false, so the next getHolidayName tries again.
            if (holidayModel != null && holidayModel.configContent != null) {
                try {
                    JSONObject holiday = new JSONObject(holidayModel.configContent);
                    JSONArray holidays = holiday.getJSONArray("Holiday");

                    for (int i = 0; i < holidays.length(); ++i) {
                        JSONObject item = holidays.getJSONObject(i);
                        String year = item.optString("Year");
                        if (!TextUtils.isEmpty(year)) {
                            JSONArray items = item.optJSONArray("HolidayList");
                            if (items != null) {
                                for (int j = 0; j < items.length(); ++j) {
                                    JSONObject holidayItem = items.getJSONObject(j);
                                    // Items without isHoliday count as holidays, and items with an
                                    // explicit false are skipped.
                                    boolean isHoliday = holidayItem.optBoolean("isHoliday", true);
                                    if (isHoliday) {
                                        String name = holidayItem.optString("HolidayName");
                                        String holidayDay = holidayItem.optString("HolidayDay");
                                        // Items missing a name or a day are dropped rather than
                                        // stored as empty.
                                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(holidayDay)) {
                                            this.mHolidayNameMap.put(year + holidayDay, name);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    this.mIsLoadedSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public String getHolidayName(String date) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[]{String.class};
        PatchProxyResult result = PatchProxy.proxy(new Object[]{date}, this, redirect, false, 31139, paramTypes);
        String holiday;
        if (result.isSupported) {
            holiday = (String) result.result;
            return holiday;
        } else {
            // Each new parse runs on the calling thread, on every call, until one succeeds.
            if (!this.mIsLoadedSuccess) {
                this.initHolidayNameMap();
            }

            holiday = null;
            if (!TextUtils.isEmpty(date)) {
                // An empty map means no usable config, so DateUtil answers instead. Once the map
                // has any entry, a date missing from it returns empty even if DateUtil has a name
                // for it.
                if (this.mHolidayNameMap.isEmpty()) {
                    holiday = DateUtil.getHolidayString(date);
                } else {
                    holiday = (String) this.mHolidayNameMap.get(date);
                }
            }

            if (holiday == null) {
                holiday = "";
            }

            return holiday;
        }
    }

    public static class CtripHolidayConfigManagerHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Created the first time getInstance reads the holder, which also runs the first config
         * parse. Class initialization makes that creation happen once across threads.
         */
        private static CtripHolidayConfigManager instance = new CtripHolidayConfigManager();

        private CtripHolidayConfigManagerHolder() {
        }
    }
}
