/*
 * Helpers that link plain time strings to CalendarWheelNumberPicker items. Callers turn strings
 * such as "07:00" into WheelPickerItem lists with transToPickerList and push them with
 * refreshDisplayedValues. They move the wheel to a label with seekTimeNumPosition, read the
 * current label back with getPickerNum, and split it into hour or minute with getTimeSingleNum.
 * Lookups match item labels by exact string equality, so the strings passed in must use the same
 * format as the list.
 */
package ctrip.base.ui.ctcalendar.timepicker.wheel;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.wheel.BaseWheelPickerView;
import ctrip.android.basebusiness.ui.wheel.WheelPickerItem;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存放 CalendarWheelNumberPicker 的一些通用方法，包括更新数字列表，获取选中数字，切换选中数字
 */
public class CalendarWheelNumberPickerUtil {
    /**
     * Consulted by each PatchProxy.proxy call below; when the proxy result is supported, its
     * result is returned instead of running the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取选择器当前选中的数字
     */
    public static String getPickerNum(CalendarWheelNumberPicker wheelNumberPicker) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{wheelNumberPicker}, null, changeQuickRedirect, true, 31311, new Class[]{CalendarWheelNumberPicker.class});
        if(result.isSupported) {
            return (String) result.result;
        }
        try{
            // getValue() is used as an index into the displayed list; a null picker or list, or an
            // index out of range, lands in the catch, which logs a dev trace with the stack and
            // falls through to return null.
            WheelPickerItem wheelPickerItem = wheelNumberPicker.getDisplayedValues().get(wheelNumberPicker.getValue());
            return wheelPickerItem.label;
        }catch (Exception e){
            e.printStackTrace();
            Map map = new HashMap();
            map.put("StackTrace", ThreadUtils.getStackTraceString(e.getStackTrace()));
            UBTLogUtil.logDevTrace("o_bbz_can_time_get_pick_exc", map);
        }
        return null;
    }

    /**
     * 将字符串的（如 "07:00"）列表转换为 ArrayList<WheelPickerItem>，供 CalendarWheelNumberPicker 使用
     */
    public static ArrayList<WheelPickerItem> transToPickerList(List<String> timeStrList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{timeStrList}, null, changeQuickRedirect, true, 31312, new Class[]{List.class});
        if(result.isSupported) {
            return (ArrayList) result.result;
        }
        if (timeStrList == null) {
            return null;
        }
        ArrayList<WheelPickerItem> mDisplayList = new ArrayList<>();
        // Null strings are dropped, which shifts later indices: ["07:00", null, "08:00"] yields
        // two items with "08:00" at index 1.
        for (String timeStr : timeStrList) {
            if (timeStr == null) {
                continue;
            }
            WheelPickerItem item = new WheelPickerItem();
            item.label = timeStr;
            mDisplayList.add(item);
        }
        return mDisplayList;
    }

    /**
     * 更新选择器数字列表
     */
    public static void refreshDisplayedValues(BaseWheelPickerView wheelPickerView, ArrayList<WheelPickerItem> WheelPickerItems) {
        if(PatchProxy.proxy(new Object[]{wheelPickerView, WheelPickerItems}, null, changeQuickRedirect, true, 31310, new Class[]{BaseWheelPickerView.class, ArrayList.class}).isSupported) {
            return;
        }
        // A null or empty list leaves the picker's current items untouched.
        if(WheelPickerItems != null && WheelPickerItems.size() > 0){
            wheelPickerView.refreshByNewDisplayedValues(WheelPickerItems);
        }
    }

    /**
     * 滚动号码选择器到指定数据的位置
     */
    public static void seekTimeNumPosition(String str, final CalendarWheelNumberPicker picker) {
        if(PatchProxy.proxy(new Object[]{str, picker}, null, changeQuickRedirect, true, 31314, new Class[]{String.class, CalendarWheelNumberPicker.class}).isSupported) {
            return;
        }
        if (str == null || picker == null) return;
        final Integer position = getListPosition(str, picker.getDisplayedValues());
        // A label that is not found leaves the wheel where it is. Otherwise scrolling is stopped
        // first, and setValue runs from the view's message queue 50 ms later; an exception from
        // setValue is printed and dropped.
        if (position != null) {
            picker.stopScrolling();
            picker.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31315, new Class[0]).isSupported) {
                        return;
                    }
                    try {
                        picker.setValue(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
        }
    }

    /**
     * 查找值在时间号码列表的位置
     */
    private static Integer getListPosition(String str, ArrayList<WheelPickerItem> times) {
        if (times == null) return null;
        // Returns the first match by exact equality, e.g. "07:30" in ["07:00", "07:30", "07:30"]
        // gives 1; null labels are skipped.
        for (int i = 0;i < times.size();i ++) {
            String label = times.get(i).label;
            if (label == null) continue;
            if (label.equals(str)) {
                return i;
            }
        }
        return null;
    }

    /**
     * 获取时间单个数字。time-时间数据例如 “9:00”；isHour-取时 或 取分
     */
    public static String getTimeSingleNum(String time, boolean isHour) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{time, new Byte(isHour ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 31313, new Class[]{String.class, Boolean.TYPE});
        if(result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(time) || !time.contains(":")){
            return null;
        }else {
            // split drops trailing empty parts, so "9:" gives one part and returns null, while
            // "9:00" gives hour "9" and minute "00", and ":30" gives an empty hour.
            String[] time_Arr = time.split(":");
            if (time_Arr == null || time_Arr.length < 2) {
                return null;
            } else {
                if (isHour) {
                    return time_Arr[0];
                }else {
                    return time_Arr[1];
                }
            }
        }
    }
}
