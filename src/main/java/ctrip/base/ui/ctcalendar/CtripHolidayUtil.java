/*
 * Holds one shared holiday table, loaded from the "Holiday" mobile-config category, and answers
 * two per-day questions: the holiday name for a date string, and whether a Calendar day is a
 * make-up workday (1), a rest day (2) or unknown (-1). initHolidayInfo parses the config into
 * mHolidayList, rebuilds the name map and the day-type map from it, and then sets
 * mIsHolidayLoadComplete. The lookup methods call initHolidayInfo themselves while that flag is
 * false, and fall back when loading fails. Separately, requestAbroadCityHoliday fetches holiday
 * ranges for one destination city over HTTP. It expands each range into per-day CityHolidayCell
 * entries and delivers them through a callback, without touching the shared table.
 */
package ctrip.base.ui.ctcalendar;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ProguardKeep
public class CtripHolidayUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ArrayList<HolidayCell> mHolidayList = new ArrayList<HolidayCell>(); //服务器返回假期列表
    /**
     * Keys are padded yyyyMMdd strings, in the same form getdateString builds. Values are 1 for a
     * make-up workday and 2 for a rest day, as read back by checkVacation.
     */
    private Map<String, Integer> mHolidayMap = new HashMap<String, Integer>(); //假期Map对象
    /**
     * Keys are a HolidayCell Year joined directly to a HolidayInfo.HolidayDay. getHolidayName
     * returns a value only on an exact key match.
     */
    private Map<String, String> mHolidayNameMap = new HashMap<String, String>(); //假期名称对应Map
    /**
     * Volatile because the lookups read it without the lock that initHolidayInfo holds while
     * writing it. It stays false until a parse yields at least one HolidayCell.
     */
    private volatile boolean mIsHolidayLoadComplete; //假期信息加载完毕，为true，加载失败为false。

    /**
     * 构造函数私有化
     */
    private CtripHolidayUtil() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and with it the single
     * CtripHolidayUtil, on first access from getInstance. Class initialization is thread-safe, so
     * no explicit locking is needed.
     */
    public static class CtripHolidayUtilHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static CtripHolidayUtil instance = new CtripHolidayUtil();

        private CtripHolidayUtilHolder() {
        }
    }

    public static CtripHolidayUtil getInstance() {
        // PatchProxy.proxy is consulted first; when its result reports isSupported, that result is
        // returned instead of running the body below. The same guard opens most methods in this
        // file.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31140,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripHolidayUtil) proxyResult.result;
        }
        return CtripHolidayUtilHolder.instance;
    }

    /**
     * 获取假期名称，数据来源在旧方式结合MC判断
     */
    public String getHolidayName(String dateString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dateString}, this, changeQuickRedirect, false,
                31141, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Anything shorter than eight characters cannot be a full yyyyMMdd key, so it gets an
        // empty name without touching the holiday data.
        if (dateString == null || dateString.length() < 8) {
            return "";
        }
        // While the table is not loaded, every call retries the load. A failed load leaves the
        // flag false, so the next call tries again.
        if (!mIsHolidayLoadComplete) {
            initHolidayInfo(false);
        }
        // With loaded data the answer comes only from the name map and is null when the date has
        // no entry. The DateUtil fallback is used only when loading failed or produced no names.
        if (mIsHolidayLoadComplete && mHolidayNameMap.size() > 0) {
            String name = mHolidayNameMap.get(dateString);
            return name;
        }
        return DateUtil.getHolidayString(dateString);
    }

    /**
     * 获取节假日的名字
     */
    public static String getHolidayName(Calendar cal) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cal}, null, changeQuickRedirect, true, 31148,
                new Class[]{Calendar.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (cal == null) {
            return null;
        }
        // Calendar.MONTH is zero-based, hence the +1 before building the yyyyMMdd key.
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        String dateString = getdateString(year, month, cal.get(Calendar.DAY_OF_MONTH));
        return getInstance().getHolidayName(dateString);
    }

    /**
     * Expands one city holiday range into an entry for every day from start to end inclusive,
     * keyed by CtripCalendarUtil.calendar2yyyyMMdd. Slashes are stripped from both bounds, and
     * each must then be exactly eight characters. Otherwise, or on any exception, null is returned
     * and transToHolidayCellMap skips the range. An end before the start gives an empty map rather
     * than null. A range from the 7th to the 9th of a month yields three entries.
     */
    private static Map<String, CityHolidayCell> getHolidayCellMapByRange(CityHolidayModel cityHolidayModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cityHolidayModel}, null, changeQuickRedirect,
                true, 31151, new Class[]{CityHolidayModel.class});
        if (proxyResult.isSupported) {
            return (Map<String, CityHolidayCell>) proxyResult.result;
        }
        Map<String, CityHolidayCell> map = new HashMap<String, CityHolidayCell>();
        try {
            String sDateStr = cityHolidayModel.sDateStr;
            String endDateStr = cityHolidayModel.endDateStr;
            sDateStr = sDateStr.replace("/", "");
            endDateStr = endDateStr.replace("/", "");
            if (sDateStr.length() == 8 && endDateStr.length() == 8) {
                Calendar startCal = DateUtil.getCalendarByDateStr(sDateStr);
                Calendar endCal = DateUtil.getCalendarByDateStr(endDateStr);
                // Using before-or-equals makes the end date inclusive. startCal is advanced in
                // place by one day per pass.
                while (startCal.before(endCal) || startCal.equals(endCal)) {
                    CityHolidayCell cityHolidayCell = new CityHolidayCell();
                    String dateKey = CtripCalendarUtil.calendar2yyyyMMdd(startCal);
                    cityHolidayCell.name = cityHolidayModel.name;
                    // isStart is set only on the day whose key equals the slash-stripped start
                    // string.
                    if (sDateStr.equals(dateKey)) {
                        cityHolidayCell.isStart = 1;
                    }
                    map.put(dateKey, cityHolidayCell);
                    startCal.add(Calendar.DAY_OF_YEAR, 1);
                }
                return map;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 以传参形式拼接成日历类常用的"20140101"，此方法可将几个分离的int整理后合并成日期字符串，保证月、日的位数。
     *
     * @param year 年
     * @param month 月
     * @param day 日
     */
    public static String getdateString(int year, int month, int day) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{year, month, day}, null, changeQuickRedirect,
                true, 31147, new Class[]{int.class, int.class, int.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String dateString = "";
        // Pads month and day to two digits by choosing among four concatenations. For year 2000,
        // month 3, day 7 the second branch gives "2000"+"0"+"3"+"0"+"7" = "20000307"; month 12,
        // day 5 takes the last branch and gives "20001205". The year itself is not padded.
        if (month >= 10 && day >= 10) {
            dateString = year + "" + month + day;
        } else if (month < 10 && day < 10) {
            dateString = year + "0" + month + "0" + day;
        } else if (month < 10 && day >= 10) {
            dateString = year + "0" + month + day;
        } else if (month >= 10 && day < 10) {
            dateString = year + "" + month + "0" + day;
        }
        return dateString;
    }

    /**
     * 初始化假期信息
     */
    private void initHolidayMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31145, new Class[0]).isSupported) {
            return;
        }
        // Fills mHolidayMap from mHolidayList in two passes per HolidayInfo. First, each
        // comma-separated WorkDay entry becomes key year+entry with value 1. Then HolidayCount
        // consecutive days from StartDay become padded yyyyMMdd keys with value 2. Because work
        // days are written first, a day listed in both ends up as 2. Exceptions such as a
        // non-numeric StartDay propagate to initHolidayInfo's catch, which leaves the load flagged
        // incomplete.
        int month = 0;
        int day = 0;
        int year = 0;
        for (int i = 0; i < mHolidayList.size(); i++) {
            HolidayCell cell = mHolidayList.get(i);
            if (cell == null) {
                continue;
            }
            // An empty Year ends the whole build here, so later cells are not processed; a null
            // cell only skips itself.
            if (StringUtil.emptyOrNull(cell.Year)) {
                return;
            }
            year = Integer.parseInt(cell.Year);
            List<HolidayInfo> holidayInfoList = cell.HolidayList;
            for (int j = 0; j < holidayInfoList.size(); j++) {
                HolidayInfo info = holidayInfoList.get(j);
                // StartDay is read as the month in characters 0-1 and the day in characters 2-3.
                if (StringUtil.emptyOrNull(info.StartDay.substring(0, 2))) {
                    return;
                }
                if (StringUtil.emptyOrNull(info.StartDay.substring(2, 4))) {
                    return;
                }
                month = Integer.parseInt(info.StartDay.substring(0, 2));
                day = Integer.parseInt(info.StartDay.substring(2, 4));
                // Year is prefixed to each entry as-is, so these keys match checkVacation lookups
                // only when an entry is a four-digit month and day.
                String[] workDays = info.WorkDay.split(",");
                if (!StringUtil.emptyOrNull(workDays)) {
                    for (int k = 0; k < workDays.length; k++) {
                        mHolidayMap.put(year + workDays[k], 1);//工作日
                    }
                }
                // Walks HolidayCount days forward from the start. At a month end, day resets to 1
                // and the month advances (December also advances the year), and continue skips the
                // day++ below. February ends at 29 or 28 depending on isLeapYear(year). For
                // StartDay "0430" and a count of 3, the rest days are April 30, May 1 and May 2.
                for (int q = 0; q < info.HolidayCount; q++) {
                    if (month >= 10 && day >= 10) {
                        mHolidayMap.put(year + "" + month + day, 2);
                    } else if (month < 10 && day < 10) {
                        mHolidayMap.put(year + "0" + month + "0" + day, 2);
                    } else if (month < 10 && day >= 10) {
                        mHolidayMap.put(year + "0" + month + day, 2);
                    } else if (month >= 10 && day < 10) {
                        mHolidayMap.put(year + "" + month + "0" + day, 2);
                    }
                    mHolidayMap.put(year + "" + month + day, 2);//休息日
                    if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10) {
                        if (day == 31) {
                            month++;
                            day = 1;
                            continue;
                        }
                    } else if (month == 4 || month == 6 || month == 9 || month == 11) {
                        if (day == 30) {
                            month++;
                            day = 1;
                            continue;
                        }
                    } else if (month == 2 && isLeapYear(year)) {
                        if (day == 29) {
                            month++;
                            day = 1;
                            continue;
                        }
                    } else if (month == 2 && !isLeapYear(year)) {
                        if (day == 28) {
                            month++;
                            day = 1;
                            continue;
                        }
                    } else if (month == 12) {
                        if (day == 31) {
                            year++;
                            month = 1;
                            day = 1;
                            continue;
                        }
                    } else {
                        continue;
                    }
                    day++;
                }
            }
        }
    }

    private void initHolidayNameMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31146, new Class[0]).isSupported) {
            return;
        }
        // Maps cell.Year + HolidayDay to HolidayName for each non-null info. A later entry with
        // the same key replaces the earlier one.
        if (mHolidayList != null) {
            for (int i = 0; i < mHolidayList.size(); i++) {
                HolidayCell cell = mHolidayList.get(i);
                if (cell != null && cell.HolidayList != null) {
                    List<HolidayInfo> holidayInfoList = cell.HolidayList;
                    if (holidayInfoList == null) {
                        continue;
                    }
                    for (int j = 0; j < holidayInfoList.size(); j++) {
                        HolidayInfo info = holidayInfoList.get(j);
                        if (info == null) {
                            continue;
                        }
                        mHolidayNameMap.put(cell.Year + info.HolidayDay, info.HolidayName);
                    }
                }
            }
        }
    }

    /**
     * 判断是否是闰年
     *
     * @param y 年
     */
    public boolean isLeapYear(int y) {
        // Gregorian rule: 2000 is a leap year (divisible by 400), 1900 is not (divisible by 100
        // but not 400), and 1996 is (divisible by 4 only).
        return y % 400 == 0 || (y % 4 == 0) && y % 100 != 0;
    }

    /**
     * 返回当前时间是否为假期
     *
     * @return {-1：无数据 1：上班工作日 2：休息日}
     */
    public int checkVacation(Calendar cal) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cal}, this, changeQuickRedirect, false, 31142,
                new Class[]{Calendar.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // -1 covers a null calendar, an unloaded or empty table and a day with no entry, so
        // callers cannot tell these cases apart.
        if (cal == null) {
            return -1;
        }
        if (!mIsHolidayLoadComplete) {
            initHolidayInfo(false);
        }
        if (mIsHolidayLoadComplete && mHolidayMap.size() > 0) {
            int day;
            int month;
            int year;
            Calendar c = (Calendar) cal.clone();
            day = c.get(Calendar.DAY_OF_MONTH);
            month = c.get(Calendar.MONTH) + 1;
            year = c.get(Calendar.YEAR);
            // This is the same padded yyyyMMdd form that initHolidayMap writes, so day 7 of month
            // 3 in 2000 looks up "20000307".
            String dateString = getdateString(year, month, day);
            if (dateString != null && dateString.length() >= 8) {
                if (mHolidayMap.containsKey(dateString)) {
                    return mHolidayMap.get(dateString);
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Lets logFetchHolidayConfig report an empty, unforced config only once per instance.
     */
    private boolean hasLogEmptyConfig;

    /**
     * 初始化假期信息
     */
    public synchronized boolean initHolidayInfo(boolean forceRefreshConfig) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{Byte.valueOf(forceRefreshConfig ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 31143, new Class[]{boolean.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Synchronized so concurrent lookups do not rebuild the shared list and maps at the same
        // time. Unless forced, an already loaded table is kept; forceRefreshConfig re-reads the
        // config and rebuilds even when loaded.
        if (!forceRefreshConfig && mIsHolidayLoadComplete) {
            return true;
        }
        long startTime = System.currentTimeMillis();
        String logErrorMsg = null;
        String configContent = null;
        boolean loadComplete = false;
        //解析返回的假期列表信息
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("Holiday");
        // The config content is parsed as a JSON object whose "Holiday" member is a JSON array of
        // objects with "Year" and "HolidayList". A null model leaves configContent null, and that
        // case is logged as empty.
        if (configModel != null) {
            configContent = configModel.configContent;
        }
        try {
            if (!TextUtils.isEmpty(configContent)) {
                org.json.JSONObject configJson = new org.json.JSONObject(configContent);
                String holidayStr = configJson.getString("Holiday");
                // The array text is round-tripped through org.json and then parsed by fastjson
                // into plain maps. Each map's HolidayList is parsed again into HolidayInfo objects
                // below.
                List<Map<String, Object>> listMap = JSON.parseObject(new org.json.JSONArray(holidayStr).toString(), new TypeReference<List<Map<String, Object>>>() {
                });
                if (listMap != null && !listMap.isEmpty()) {
                    // The old list is cleared only when the new array is non-empty. With an empty
                    // array the previous cells stay and are rebuilt into the maps below.
                    mHolidayList.clear();
                    for (int i = 0; i < listMap.size(); i++) {
                        Map<String, Object> map = listMap.get(i);
                        List<HolidayInfo> holidayInfos = JSON.parseArray(map.get("HolidayList").toString(), HolidayInfo.class);
                        HolidayCell holidayCell = new HolidayCell();
                        // Year is cast to String, so a numeric Year in the config throws
                        // ClassCastException, which the catch turns into a failed load.
                        holidayCell.Year = (String) map.get("Year");
                        holidayCell.HolidayList = (ArrayList<HolidayInfo>) holidayInfos;
                        mHolidayList.add(holidayCell);
                    }
                }
                if (mHolidayList.size() > 0) {
                    // Both maps are cleared and rebuilt together, so no entries from a previous
                    // load survive a refresh.
                    mHolidayMap.clear();
                    mHolidayNameMap.clear();
                    initHolidayNameMap();
                    initHolidayMap();
                    loadComplete = true;
                } else {
                    loadComplete = false;
                }
            } else {
                logErrorMsg = "configContent isEmpty";
            }

        } catch (Exception e) {
            // On any exception, the error text and stack trace go to the metric and loadComplete
            // stays false. Cells already added to mHolidayList remain.
            logErrorMsg = e.toString();
            logErrorMsg += " StackTrace=" + ThreadUtils.getStackTraceString(e.getStackTrace());
            LogUtil.d("error when parse mobileconfig holiday data");
        }
        final float costSeconds = (System.currentTimeMillis() - startTime) / 1000f;
        // The metric is sent before mIsHolidayLoadComplete is updated on the next line, so its
        // isHolidayLoadComplete property reports the state from before this call.
        logFetchHolidayConfig(configContent, logErrorMsg, costSeconds, forceRefreshConfig);
        mIsHolidayLoadComplete = loadComplete;
        return mIsHolidayLoadComplete;
    }

    /**
     * 拉MC配置 假期日历的指标
     */
    private void logFetchHolidayConfig(String configContent, String logErrorMsg, final double costSeconds,
                                       boolean forceRefreshConfig) {
        if (PatchProxy.proxy(new Object[]{configContent, logErrorMsg, Double.valueOf(costSeconds),
                        Byte.valueOf(forceRefreshConfig ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31144,
                new Class[]{String.class, String.class, double.class, boolean.class}).isSupported) {
            return;
        }
        // A missing or empty config on an unforced load is reported only the first time. Forced
        // refreshes and non-empty configs are reported every time, with full dumps of both maps
        // and whether the call ran on the main thread.
        if (!forceRefreshConfig && TextUtils.isEmpty(configContent)) {
            // 只记录一次空返回的情况
            if (hasLogEmptyConfig) {
                return;
            }
            hasLogEmptyConfig = true;
        }
        Map<String, Object> mapPro = new HashMap<>();
        if (logErrorMsg != null) {
            mapPro.put("logErrorMsg", logErrorMsg);
        }
        mapPro.put("isHolidayLoadComplete", mIsHolidayLoadComplete);
        mapPro.put("HolidayMap", mHolidayMap.toString());
        mapPro.put("HolidayNameMap", mHolidayNameMap.toString());
        mapPro.put("isMainThread", ThreadUtils.isMainThread());
        mapPro.put("forceRefreshConfig", forceRefreshConfig);
        // costSeconds is the load duration in seconds; for example, 250 ms becomes 0.25.
        UBTLogUtil.logMetric("o_platform_get_holiday_config", (Double) costSeconds, mapPro);
    }

    /**
     * One year's holiday entries as parsed from the config. initHolidayInfo fills Year and
     * HolidayList, and both lookup maps are derived from them.
     */
    @ProguardKeep
    public static class HolidayCell implements Serializable {

        private static final long serialVersionUID = 1L;

        public String Year; //假期年份

        public ArrayList<HolidayInfo> HolidayList; //假期串

    }

    /**
     * One holiday as parsed by fastjson from the config. Here HolidayName and HolidayDay feed the
     * name map, while StartDay (month and day as four characters), HolidayCount and the
     * comma-separated WorkDay feed the day-type map.
     */
    @ProguardKeep
    public static class HolidayInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String HolidayName; //节假日名称

        public String HolidayDay; //节假日日期

        public String StartDay; //假期开始

        public String EndDay; //假期结束

        public int HolidayCount; //假期天数

        public String NoWorkDay; //不上班工作日

        public String WorkDay; //上班工作日

    }

    /**
     * Result channel for requestAbroadCityHoliday. onResult receives day-keyed cells, possibly an
     * empty map. onErro covers invalid input, a failed request, a non-Success Ack and parse
     * failures.
     */
    public interface OnAbroadCityHolidayCallBack {
        void onResult(Map<String, CityHolidayCell> holidayCellMap);

        void onErro();
    }

    @ProguardKeep
    public static class CityHolidayRequestModel {
        public String destCityId;
    }

    /**
     * One holiday range from the city query. The date strings may contain slashes, which are
     * removed before the eight-character check.
     */
    @ProguardKeep
    public static class CityHolidayModel {
        public String sDateStr;
        public String endDateStr;
        public String name;
    }

    /**
     * isStart is 1 only on the first day of its range and 0 on the others.
     */
    @ProguardKeep
    public static class CityHolidayCell {
        public String name;
        public int isStart;
    }

    /**
     * Queries holidays for one destination city and reports them through callBack. A null model or
     * an empty destCityId fails at once via onErro, without sending a request. The body asks for
     * the "holidays" field with query type "Choice", and the call times out after 5000 ms.
     */
    public static void requestAbroadCityHoliday(CityHolidayRequestModel requestModel, final OnAbroadCityHolidayCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{requestModel, callBack}, null, changeQuickRedirect, true, 31149,
                new Class[]{CityHolidayRequestModel.class, OnAbroadCityHolidayCallBack.class}).isSupported) {
            return;
        }
        if (requestModel == null || StringUtil.isEmpty(requestModel.destCityId)) {
            if (callBack != null) {
                callBack.onErro();
            }
            return;
        }
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("appId", "common");
        requestMap.put("sceneName", "flt");
        requestMap.put("destCityId", requestModel.destCityId);
        JSONArray fields = new JSONArray();
        fields.add("holidays");
        requestMap.put("fields", fields);
        requestMap.put("holidayQueryType", "Choice");
        final CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest("12849/queryDest", requestMap, JSONObject.class);
        request.timeout(5000);
        CTHTTPClient.getInstance().sendRequest(request,
                new CTHTTPCallback<JSONObject>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResponse(final CTHTTPResponse<JSONObject> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 31153,
                                new Class[]{CTHTTPResponse.class}).isSupported) {
                            return;
                        }
                        try {
                            // The response bean is re-serialized and parsed again to get a
                            // fastjson JSONObject to navigate.
                            JSONObject responseJson = JSON.parseObject(response.responseBean.toJSONString());
                            JSONObject responseStatus = responseJson.getJSONObject("ResponseStatus");
                            String ack = responseStatus != null ? responseStatus.getString("Ack") : "";
                            // Only a case-insensitive "Success" Ack counts. A missing
                            // ResponseStatus gives an empty Ack and therefore an error callback.
                            if ("Success".equalsIgnoreCase(ack)) {
                                Map<String, CityHolidayCell> holidayCellMap = new HashMap<>();
                                JSONArray holidayJSONArray = responseJson.getJSONArray("result");
                                // Only the first element of result is read. When result is missing
                                // or empty, onResult still fires with an empty map.
                                if (holidayJSONArray != null && holidayJSONArray.size() > 0) {
                                    JSONObject holidayObject = holidayJSONArray.getJSONObject(0);
                                    if (holidayObject != null) {
                                        List<CityHolidayModel> cityHolidayModels = JSON.parseArray(holidayObject.getString("holidays"), CityHolidayModel.class);
                                        holidayCellMap = transToHolidayCellMap(cityHolidayModels);
                                    }
                                }
                                if (callBack != null) {
                                    callBack.onResult(holidayCellMap);
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onErro();
                                }
                            }

                        } catch (Exception e) {
                            if (callBack != null) {
                                callBack.onErro();
                            }
                        }
                    }

                    @Override
                    public void onError(final CTHTTPError error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 31154,
                                new Class[]{CTHTTPError.class}).isSupported) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.onErro();
                        }
                    }
                });
    }

    /**
     * Merges the per-range maps, skipping any range that getHolidayCellMapByRange rejects. When
     * ranges overlap, the later range's cell replaces the earlier one for shared days. A null list
     * gives an empty map, never null.
     */
    private static Map<String, CityHolidayCell> transToHolidayCellMap(List<CityHolidayModel> cityHolidayModels) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cityHolidayModels}, null, changeQuickRedirect,
                true, 31150, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (Map<String, CityHolidayCell>) proxyResult.result;
        }
        if (cityHolidayModels == null) {
            return new HashMap<>();
        }
        Map<String, CityHolidayCell> resultMap = new HashMap<>();
        for (CityHolidayModel item : cityHolidayModels) {
            Map<String, CityHolidayCell> map = getHolidayCellMapByRange(item);
            if (map != null) {
                resultMap.putAll(map);
            }
        }
        return resultMap;
    }
}
