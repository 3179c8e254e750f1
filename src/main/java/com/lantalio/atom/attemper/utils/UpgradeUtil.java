/*
 * Decides whether the upgrade prompt is shown, based on the dialog flag and a "skip for today"
 * timestamp. That timestamp is stored under "p_ignore_date" in the "upgrade" Storage.
 */
package com.lantalio.atom.attemper.utils;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.storage.Storage;
import com.lantalio.upgrader.model.UpdateResult;

import java.util.Calendar;
import java.util.Date;

public class UpgradeUtil {
    /**
     * Flag 0 never shows the prompt. Flag 1 shows it unless it was ignored today. Any other value
     * always shows it.
     */
    public static boolean showPUpgradeActivity(UpdateResult.UpgradeInfo info) {
        if (info.upgradeDialogFlag == 0) {
            return false;
        } else if (info.upgradeDialogFlag == 1) {
            return !isIgnoredToday();
        } else {
            return true;
        }
    }

    /**
     * 当天是否忽略升级
     *
     * @return 是否忽略升级
     */
    private static boolean isIgnoredToday(){
        return isIgnoreDateToday();
    }

    /**
     * 忽略日期是否为今天
     */
    private static boolean isIgnoreDateToday(){
        // Compares calendar year and day-of-year in the default time zone. Ignoring at 23:59 and
        // checking at 00:01 the next day gives different days, so the prompt returns. An unset
        // value defaults to 0, the 1970 epoch, which never matches today.
        Date ignoreDate = new Date(getIgnoreDateTimeMillis());
        Date nowDate = new Date();
        Calendar ignoreCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        ignoreCalendar.setTime(ignoreDate);
        int ignoreYear = ignoreCalendar.get(Calendar.YEAR);
        int ignoreDayOfYear = ignoreCalendar.get(Calendar.DAY_OF_YEAR);
        nowCalendar.setTime(nowDate);
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowDayOfYear = nowCalendar.get(Calendar.DAY_OF_YEAR);
        return ignoreYear == nowYear && ignoreDayOfYear == nowDayOfYear;
    }

    /**
     * 获取忽略日期时间戳
     */
    private static long getIgnoreDateTimeMillis(){
        Storage storage = Storage.newStorage(AttemperApp.getContext(),"upgrade");
        return storage.getLong("p_ignore_date",0);
    }

    /**
     * 保存忽略日期时间戳
     */
    public static void putIgnoreDateTimeMillis(long dateMillis){
        Storage storage = Storage.newStorage(AttemperApp.getContext(),"upgrade");
        storage.putLong("p_ignore_date",dateMillis);
    }

    /**
     * 是否显示忽略按钮
     */
    public static boolean shouldShowIgnoreUI(UpdateResult.UpgradeInfo forceUpdate) {
        // Offering "ignore" is limited to the non-forced flag-1 case, the only case where the
        // stored ignore date has any effect.
        boolean isPromote = forceUpdate != null && !forceUpdate.force
                && forceUpdate.upgradeDialogFlag == 1; // 升级提示弹层
        return isPromote;
    }
}
