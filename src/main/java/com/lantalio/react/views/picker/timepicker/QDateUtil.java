/*
 * Converts picker dates between three forms: five-integer lists (year, 0-based month, day, hour,
 * minute), "yyyy-MM-dd HH:mm" strings and Calendar objects. It also supplies the value range for
 * each wheel and keeps a scrolled wheel inside a minimum/maximum window. Lists go to strings
 * through convertToString, strings are parsed into calendars by the shared formatter, and calendar
 * arithmetic comes back as lists through convertToDateArray. A list that is missing or empty is
 * replaced by a default string, either 1900-01-01 00:00 or 2100-01-01 00:00.
 */
package com.lantalio.react.views.picker.timepicker;

import com.facebook.react.bridge.ReadableArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class QDateUtil {

    public static final int YEAR_INDEX = 0;
    public static final int MONTH_INDEX = 1;
    public static final int DAY_INDEX = 2;
    public static final int HOUR_INDEX = 3;
    public static final int MIN_INDEX = 4;

    public static final String DEFAULT_DATE_START = "1900-01-01 00:00";
    public static final String DEFAULT_DATE_END = "2100-01-01 00:00";

    private static final int YEAR_START_INDEX = 1900;
    private static final int YEAR_END_INDEX = 2100;

    public static final int SAME_SELECT_STATUS = 100;
    public static final int USELESS_SELECT_STATUS = 101;
    public static final int UPDATE_SELECT_STATUS = 201;

    /**
     * Month numbers are 1-based strings for the 31-day and 30-day months; February is in neither
     * array, so getDaysOfMonth applies the leap-year test only for it.
     */
    public static final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
    public static final String[] months_little = { "4", "6", "9", "11" };

    /**
     * Every parse and format call uses this one formatter; SimpleDateFormat is lenient by default,
     * so a field such as day 30 in February rolls into the next month instead of raising an error.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 将时间转化为calendar对象后再比较,可避免2月30号这种不合法日期带来的误差.
     */
    public static int compareDate(List<Integer> startDateList, List<Integer> endDateList) {
        Calendar calendarStart = convertToCalendar(startDateList, DEFAULT_DATE_START);
        Calendar calendarEnd = convertToCalendar(endDateList, DEFAULT_DATE_END);
        return calendarStart.compareTo(calendarEnd);
    }

    /**
     * Copies as many entries as dest holds, so source must have at least that many.
     */
    public static void cloneDate(List<Integer> dest, List<Integer> source) {
        for (int i = 0; i < dest.size(); i++) {
            dest.set(i, source.get(i));
        }
    }

    /**
     * A null or empty list uses defaultDate, and a list that fails to parse also falls back to it;
     * if defaultDate fails as well, the calendar keeps the current time it was created with.
     */
    public static Calendar convertToCalendar(List<Integer> dateList, String defaultDate) {
        Calendar calendar = new GregorianCalendar();
        try {
            try {
                if (dateList != null && dateList.size() > 0) {
                    calendar.setTime(format.parse(convertToString(dateList)));
                } else {
                    calendar.setTime(format.parse(defaultDate));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                calendar.setTime(format.parse(defaultDate));
            }
        } catch (Throwable e1) {
        }
        return calendar;
    }

    /**
     * Shifts the month to 1-based and pads nothing, e.g. [2021, 0, 5, 9, 3] becomes "2021-1-5
     * 9:3", which the formatter still parses; it returns null for a null or empty list.
     */
    public static String convertToString(List<Integer> dateList) {
        if (dateList != null && dateList.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(dateList.get(0));
            stringBuffer.append("-");
            stringBuffer.append(dateList.get(1) + 1);
            stringBuffer.append("-");
            stringBuffer.append(dateList.get(2));
            stringBuffer.append(" ");
            stringBuffer.append(dateList.get(3));
            stringBuffer.append(":");
            stringBuffer.append(dateList.get(4));
            return stringBuffer.toString();
        }
        return null;
    }

    public static List<String> getBigMonthList() {
        List<String> list = Arrays.asList(months_big);
        return list;
    }

    public static List<String> getLittleMonthList() {
        List<String> list = Arrays.asList(months_little);
        return list;
    }

    /**
     * 通过时间字符串返回相应的数组
     */
    public static List<Integer> convertToDateArray(String date) {
        // Expects a date and a time separated by one space and shifts the month back to 0-based,
        // e.g. "2100-01-01 00:00" gives [2100, 0, 1, 0, 0]; it returns null for null or "".
        if (date != null && !date.equals("")) {
            String[] yearsAndTimes = date.split(" ");
            String[] years = yearsAndTimes[0].split("-");
            String[] times = yearsAndTimes[1].split(":");
            List<Integer> dateList = new ArrayList<Integer>();
            dateList.add(Integer.valueOf(years[0]));
            dateList.add(Integer.valueOf(Integer.valueOf(years[1]) - 1));
            dateList.add(Integer.valueOf(years[2]));
            dateList.add(Integer.valueOf(times[0]));
            dateList.add(Integer.valueOf(times[1]));
            return dateList;
        }
        return null;
    }

    /**
     * 返回显示滚轮的数量,最大或最小值
     */
    public static Integer[] getVisibleItemRange(List<Integer> currentDate, int index) {
        // Passes the current year and month so that the day wheel's range fits that month.
        return getInitItemRange(currentDate.get(YEAR_INDEX), currentDate.get(MONTH_INDEX), index);
    }

    /**
     * Returns current unchanged unless min and max sit on either side of a boundary of the next
     * larger field, in which case that larger field of current is moved by one.
     */
    public static List<Integer> updateCurrentDate(List<Integer> current, List<Integer> min, List<Integer> max,
            int scrollDirection, int viewIndex) {
        //判断逻辑:1-判断日期范围是否只有一个选择.2才处理滚动事件
        Integer newOne = scrollDirection + getVisibleItemRange(current, viewIndex)[0];
        // newOne is scrollDirection plus the start of the wheel's range, e.g. 4 + 1 = 5 on the day
        // wheel; months are stored 0-based while their range starts at 1, hence the decrement.
        if (viewIndex == MONTH_INDEX) {
            newOne--;
        }

        //滚轮所处的实际日期是否超出时间范围
        Integer currentOne = current.get(viewIndex);
        Integer minOne = min.get(viewIndex);
        Integer maxOne = max.get(viewIndex);

        //min是否已到最小时间,max是否已到最大时间
        Calendar maxCalendar = addToCalendar(min, min, viewIndex - 1, 1);
        // min advanced by one unit of the next larger field (viewIndex - 1); on the year wheel
        // that index is -1, which addToCalendar ignores.
        List<Integer> newMinList = convertToDateArray(format.format(maxCalendar.getTime()));

        //滚动范围只有一个选择时，前面的都会位于最小
        if (minOne >= (maxOne + 1) && isSameItem(newMinList, max, viewIndex)) {
            //当滚轮实际选择的日期还未到最大最小的日期区间时
            if (currentOne >= minOne && newOne <= maxOne) {
                // Example on the month wheel: min is December 2020 (11) and max is January 2021
                // (0); 11 >= 1, and min plus one year matches max's year. Moving from month 11 or
                // later to 0 or earlier advances current by one year.
                current = addToDateArray(current, min, viewIndex - 1, 1);
            } else if (currentOne <= maxOne && newOne >= minOne) {
                // The reverse move, from month 0 or earlier back to 11 or later, steps current
                // back by one year.
                current = addToDateArray(current, min, viewIndex - 1, -1);
            }
        }
        return current;
    }

    /**
     * Compares only the fields before viewIndex, so for the year wheel the loop is empty and the
     * result is true.
     */
    private static boolean isSameItem(List<Integer> newMinList, List<Integer> maxList, int viewIndex) {
        boolean result = true;
        for (int i = 0; i < viewIndex; i++) {
            Integer minItem = newMinList.get(i);
            Integer maxItem = maxList.get(i);
            if (!minItem.equals(maxItem)) {
                result = false;
                break;
            }
        }
        return result;
    }

    private static List<Integer> addToDateArray(List<Integer> dateList, List<Integer> currentDateList, int index,
            int add) {
        Calendar calendar = addToCalendar(dateList, currentDateList, index, add);
        return convertToDateArray(format.format(calendar.getTime()));
    }

    /**
     * When dateList is empty or null, currentDateList supplies the start value; an index outside
     * 0–4 leaves the calendar unshifted.
     */
    private static Calendar addToCalendar(List<Integer> dateList, List<Integer> currentDateList, int index, int add) {
        Calendar calendar = convertToCalendar(dateList, convertToString(currentDateList));

        if (index == YEAR_INDEX) {
            calendar.add(Calendar.YEAR, add);
        } else if (index == MONTH_INDEX) {
            calendar.add(Calendar.MONTH, add);
        } else if (index == DAY_INDEX) {
            calendar.add(Calendar.DAY_OF_MONTH, add);
        } else if (index == HOUR_INDEX) {
            calendar.add(Calendar.HOUR_OF_DAY, add);
        } else if (index == MIN_INDEX) {
            calendar.add(Calendar.MINUTE, add);
        }
        return calendar;
    }

    /**
     * Both bounds are inclusive; an index outside 0–4 returns an array of two nulls.
     */
    private static Integer[] getInitItemRange(int year, int monthSub, int index) {
        Integer[] range = new Integer[2];
        switch (index) {
        case YEAR_INDEX:
            range[0] = YEAR_START_INDEX;
            range[1] = YEAR_END_INDEX;
            break;
        case MONTH_INDEX:
            range[0] = 1;
            range[1] = 12;
            break;
        case DAY_INDEX:
            range = getDaysOfMonth(year, monthSub);
            break;
        case HOUR_INDEX:
            range[0] = 0;
            range[1] = 23;
            break;
        case MIN_INDEX:
            range[0] = 0;
            range[1] = 59;
            break;
        }
        return range;
    }

    /**
     * monthSub is 0-based. Example: year 2000, monthSub 1 is February; 2000 % 400 == 0 gives 29
     * days, while 1900 (divisible by 100 but not by 400) gives 28.
     */
    private static Integer[] getDaysOfMonth(int year, int monthSub) {
        List<String> bigList = getBigMonthList();
        List<String> littleList = getLittleMonthList();
        Integer[] range = new Integer[] { 1, 30 };
        int monthAdd = monthSub + 1;
        if (bigList.contains(String.valueOf(monthAdd))) {
            range[1] = 31;
        } else if (littleList.contains(String.valueOf(monthAdd))) {
            range[1] = 30;
        } else if ((((year % 4) == 0) && ((year % 100) != 0)) || ((year % 400) == 0)) {
            range[1] = 29;
        } else {
            range[1] = 28;
        }
        return range;
    }

    /**
     * Reads exactly five integers from a non-empty array; a null or empty array yields an empty
     * list.
     */
    public static List<Integer> convertToList(ReadableArray arraySource) {
        List<Integer> list = new ArrayList<Integer>();
        if (arraySource != null && arraySource.size() > 0) {
            for (int i = 0; i < 5; i++) {
                list.add(arraySource.getInt(i));
            }
        }
        return list;
    }

    /**
     * Moves wall-clock fields from the device zone to the requested offset. Example: with the
     * device at UTC+8 and an offset of 0, the difference is 28,800,000 ms, so 12:00 becomes 04:00.
     * Returns null when the list does not parse.
     */
    public static List<Integer> getCurrentFromTimeZone(List<Integer> currentList,int timeZoneOffsetInMinutes){

        try {
            int diffRawOffset = getDiffTimeZoneRawOffset(timeZoneOffsetInMinutes);
            Date currentDate = format.parse(convertToString(currentList));
            long newOffsetTime = currentDate.getTime() - diffRawOffset;
            Date newOne = new Date(newOffsetTime);
            return QDateUtil.convertToDateArray(format.format(newOne));
        } catch (ParseException e) {
            return null;
        }

    }

    private static int getDiffTimeZoneRawOffset(int timeZoneOffsetInMinutes) {
        // getRawOffset leaves out daylight saving, so the difference ignores any DST shift.
        return TimeZone.getDefault().getRawOffset() - timeZoneOffsetInMinutes * 60 * 1000;
    }

}
