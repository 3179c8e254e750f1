/*
 * Holds the settings a calendar view is built from: the date range, a preset selection, per-day
 * and per-month title maps, display flags, theme and listeners. Callers fill a Builder. Its
 * build() supplies defaults, clamps the range, clears preset selections that fall outside it or
 * don't suit the select mode, and then hands every builder field to the private constructor. After
 * build, only the selection dates and the two config maps can change, through plain setters that
 * skip those checks. Each method that calls PatchProxy.proxy returns the proxy's result instead of
 * running its own body whenever that result is marked supported.
 */
package ctrip.base.ui.ctcalendar.v2;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.ctcalendar.v2.callback.CtripCalendarOnMonthSelectedListener;
import ctrip.base.ui.ctcalendar.v2.callback.CtripCalendarPagerHightChangeListener;
import ctrip.base.ui.ctcalendar.v2.callback.OnViewCalendarDoubleSelectedListener;
import ctrip.base.ui.ctcalendar.v2.callback.OnViewCalendarScrollListener;
import ctrip.base.ui.ctcalendar.v2.callback.OnViewCalendarSingleSelectedListener;
import ctrip.base.ui.ctcalendar.v2.model.DayConfig;
import ctrip.base.ui.ctcalendar.v2.model.MonthSubTitleModel;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;

/**
 * 日历格式化的配置参数
 */
public class CtripCalendarOptions implements Serializable, Cloneable {

    /**
     * An unset themeColorType stays at the int default 0, which equals THEME_COLOR_DEFAULT_TYPE.
     */
    public static final int THEME_COLOR_DEFAULT_TYPE = 0;/* 默认类型*/
    public static final int THEME_COLOR_ORANGE_TYPE = 1; /* 亮橙色 */
    public static final int THEME_COLOR_ROYALBLUE_TYPE = 2; /* 宝蓝色 */
    public static final int THEME_COLOR_ALIZARINRED_TYPE = 3; /* 茜红色 */

    public static final int MONTH_TOTAL_DAFAULT = 12;
    public static final String TAG = "CtripCalendarOptions";

    /**
     * Passed to PatchProxy.proxy by clone, cloneOptions and getDefaultOptions; Builder has its own
     * field of this name for build().
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = -7060211212354464481L;
    /**
     * When these are unset, build() fills each with Calendar.getInstance(). It moves the end to a
     * copy of the start when dayBeforeOtherByDay reports the end earlier.
     */
    private Calendar startCalendar; //起始日期
    private Calendar endCalendar; /* 终止日期  */
    private Calendar currentCalendar; /* 指定日 */

    /**
     * Preset selection; in SINGLE mode build() nulls the end before passing it through
     * calendarInitClone.
     */
    private Calendar selectCalendarStart;//选中的开始日期
    private Calendar selectCalendarEnd;//选中的结束日期
    private Map<String, MonthSubTitleModel> monthTitleConfigs;//title配置
    private Map<String, DayConfig> dayConfigs; //单项配置

    /**
     * These flags get their defaults only through Builder, where isInland, isShowToday,
     * showVacationIcon and canChooseSameDay start true and the rest false; the fields here have no
     * initializer.
     */
    private boolean isInland; /* 是否是国内（默认是国内）*/
    private boolean reverse; /* 是否逆排*/
    private boolean isGMT08; /* 是否八时区 */

    private boolean canCancelSameDayOnSingleSelectType; /* 在单选中是否可取消选中当日 */
    private boolean isFourLines; /* 是否显示四行，默认false：三行 */
    private boolean isShowToday; /* 是否展示今天，默认：true */
    private boolean showVacationIcon; /* 是否展示节假日角标，默认：true */
    private boolean isUnScrollToDayAfterReload;/* 重新加载后是否不滚动到选中处，默认false */

    /**
     * build() supplies SINGLE, CENTER and VERTICAL when these are unset, so options made by build
     * carry non-null values.
     */
    private DateSelectType dateSelectType;  /*  日期选择态类型，默认为SINGLE */
    private MonthDisPlayType monthDisplayType; /*  月份展示的样式类型 */
    private CalendarStyle calendarStyle; /*  CALENDAR的类型，默认为VERTICAL*/

    /**
     * Listeners are held by reference, and cloneOptions shares them with the copy.
     */
    private CtripCalendarDateSingleSelectListener dateSingleSelectListener;
    private CtripCalendarDateDoubleSelectListener dateDoubleSelectListener;
    private CtripCalendarOnMonthSelectedListener onMonthSelectedListener;
    private CtripCalendarPagerHightChangeListener onPagerHightChangeListener;

    private OnViewCalendarScrollListener onScrollListener;/* 日历滚动监听*/
    private OnViewCalendarSingleSelectedListener onViewCalendarDateSingleSelectListener;/* 日期单选监听*/
    private OnViewCalendarDoubleSelectedListener onViewCalendarDateDoubleSelectListener;/* 日期双选监听*/

    /**
     * These survive only in DOUBLE mode; build() nulls all three for SINGLE.
     */
    private String leftSelectedLabel;/* 双选左侧标签 */
    private String rightSelectedLabel;/* 双选右侧标签 */
    private String someSelectedLabel;/* 双选双侧表签 */

    private String biztype; /* 业务类型 */
    private int themeColorType;/* 设置主题颜色，默认值为THEME_COLOR_DEFAULT_TYPE，已知可选值为：THEME_COLOR_ORANGE_TYPE(亮橙色)、THEME_COLOR_ROYALBLUE_TYPE(宝蓝色)*/
    private boolean canChooseSameDay; /* 能够选择同日，默认true */

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Falls through to cloneOptions, so both entry points follow the same copy rules.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31329, new Class[]{});
        if (result.isSupported) {
            return result.result;
        }
        return cloneOptions();
    }

    private CtripCalendarOptions() {

    }

    /**
     * Object.clone copies field by field, so maps, listeners and strings are shared with this
     * instance. Only the five Calendar fields are replaced with Calendar.clone copies, which lets
     * a caller move the copy's dates without touching this one's.
     */
    public CtripCalendarOptions cloneOptions() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31327, new Class[]{});
        if (result.isSupported) {
            return (CtripCalendarOptions) result.result;
        }
        CtripCalendarOptions optionsModel = (CtripCalendarOptions) super.clone();

        // Null Calendars are left null in the copy rather than cloned.
        if (null != this.startCalendar) {
            optionsModel.startCalendar = (Calendar) this.startCalendar.clone();
        }
        if (null != this.endCalendar) {
            optionsModel.endCalendar = (Calendar) this.endCalendar.clone();
        }
        if (null != this.currentCalendar) {
            optionsModel.currentCalendar = (Calendar) this.currentCalendar.clone();
        }
        if (null != this.selectCalendarStart) {
            optionsModel.selectCalendarStart = (Calendar) this.selectCalendarStart.clone();
        }
        if (null != this.selectCalendarEnd) {
            optionsModel.selectCalendarEnd = (Calendar) this.selectCalendarEnd.clone();
        }
        return optionsModel;
    }

    /**
     * Copies every builder field as it stands after build() has normalised it. A new option needs
     * a field here, a Builder field and a line in this constructor, plus a Calendar.clone in
     * cloneOptions if it is a Calendar.
     */
    private CtripCalendarOptions(Builder builder) {
        this.startCalendar = builder.startCalendar;
        this.endCalendar = builder.endCalendar;
        this.currentCalendar = builder.currentCalendar;
        this.selectCalendarStart = builder.selectCalendarStart;
        this.selectCalendarEnd = builder.selectCalendarEnd;

        this.monthTitleConfigs = builder.monthTitleConfigs;
        this.dayConfigs = builder.dayConfigs;

        this.isInland = builder.isInland;
        this.showVacationIcon = builder.showVacationIcon;
        this.isShowToday = builder.isShowToday;
        this.isFourLines = builder.isFourLines;

        this.dateSelectType = builder.dateSelectType;
        this.monthDisplayType = builder.monthDisplayType;
        this.calendarStyle = builder.calendarStyle;


        this.dateSingleSelectListener = builder.dateSingleSelectListener;
        this.dateDoubleSelectListener = builder.dateDoubleSelectListener;
        this.onMonthSelectedListener = builder.onMonthSelectedListener;
        this.onPagerHightChangeListener = builder.onPagerHightChangeListener;

        this.biztype = builder.biztype;
        this.themeColorType = builder.themeColorType;
        this.isGMT08 = builder.isGMT08;
        this.reverse = builder.reverse;

        this.canCancelSameDayOnSingleSelectType = builder.canCancelSameDayOnSingleSelectType;

        this.onViewCalendarDateSingleSelectListener = builder.onViewCalendarDateSingleSelectListener;
        this.onViewCalendarDateDoubleSelectListener = builder.onViewCalendarDateDoubleSelectListener;
        this.onScrollListener = builder.onScrollListener;


        this.isUnScrollToDayAfterReload = builder.isUnScrollToDayAfterReload;

        this.leftSelectedLabel = builder.leftSelectedLabel;
        this.rightSelectedLabel = builder.rightSelectedLabel;
        this.someSelectedLabel = builder.someSelectedLabel;

        this.canChooseSameDay = builder.canChooseSameDay;
    }

    /**
     * Equivalent to building an empty Builder: SINGLE, CENTER and VERTICAL, start and end from
     * Calendar.getInstance(), no preset selection passed in, and isInland, isShowToday,
     * showVacationIcon and canChooseSameDay true.
     */
    public static CtripCalendarOptions getDefaultOptions() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 31328, new Class[]{});
        if (result.isSupported) {
            return (CtripCalendarOptions) result.result;
        }
        return new Builder().build();
    }

    /**
     * 是否可以选择同日
     */
    public boolean canChooseSameDay() {
        return canChooseSameDay;
    }

    public String getBiztype() {
        return biztype;
    }

    public CalendarStyle getCalendarStyle() {
        return calendarStyle;
    }

    /**
     * build() does not range-check this date; it only passes it through calendarInitClone.
     */
    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    public CtripCalendarDateDoubleSelectListener getDateDoubleSelectListener() {
        return dateDoubleSelectListener;
    }

    public DateSelectType getDateSelectType() {
        return dateSelectType;
    }

    public CtripCalendarDateSingleSelectListener getDateSingleSelectListener() {
        return dateSingleSelectListener;
    }

    /**
     * Returns the stored map itself, which cloneOptions copies share, so changes made through it
     * reach every copy.
     */
    public Map<String, DayConfig> getDayConfigs() {
        return dayConfigs;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    public String getLeftSelectedLabel() {
        return leftSelectedLabel;
    }

    public MonthDisPlayType getMonthDisplayType() {
        return monthDisplayType;
    }

    public Map<String, MonthSubTitleModel> getMonthTitleConfigs() {
        return monthTitleConfigs;
    }

    public CtripCalendarOnMonthSelectedListener getOnMonthSelectedListener() {
        return onMonthSelectedListener;
    }

    public OnViewCalendarScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public CtripCalendarPagerHightChangeListener getPagerHightChangeListener() {
        return onPagerHightChangeListener;
    }

    public String getRightSelectedLabel() {
        return rightSelectedLabel;
    }

    public Calendar getSelectCalendarStart() {
        return selectCalendarStart;
    }

    public Calendar getSelectEndCalendar() {
        return selectCalendarEnd;
    }

    public String getSomeSelectedLabel() {
        return someSelectedLabel;
    }

    public Calendar getStartCalendar() {
        return startCalendar;
    }

    public int getThemeColorType() {
        return themeColorType;
    }

    public OnViewCalendarDoubleSelectedListener getViewCalendarDateDoubleSelectListener() {
        return onViewCalendarDateDoubleSelectListener;
    }

    public OnViewCalendarSingleSelectedListener getViewCalendarDateSingleSelectListener() {
        return onViewCalendarDateSingleSelectListener;
    }

    public boolean isCanCancelSameDayOnSingleSelectType() {
        return canCancelSameDayOnSingleSelectType;
    }

    /**
     * The select type compares by enum identity. For options from build the type is non-null and
     * the enum has two values, so exactly one of this and isSingleSelect is true.
     */
    public boolean isDoubleSelect() {
        return dateSelectType == DateSelectType.DOUBLE;
    }

    public boolean isFourLines() {
        return isFourLines;
    }

    public boolean isGMT08() {
        return isGMT08;
    }

    public boolean isInland() {
        return isInland;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isShowToday() {
        return isShowToday;
    }

    public boolean isShowVacationIcon() {
        return showVacationIcon;
    }

    public boolean isSingleSelect() {
        return dateSelectType == DateSelectType.SINGLE;
    }

    public boolean isUnScrollToDayAfterReload() {
        return isUnScrollToDayAfterReload;
    }


    /**
     * The map is stored as given with no check, replacing the one set at build time.
     */
    public void setDayConfigs(Map<String, DayConfig> dayConfigs) {
        this.dayConfigs = dayConfigs;
    }

    public void setMonthTitleConfigs(Map<String, MonthSubTitleModel> monthTitleConfigs) {
        this.monthTitleConfigs = monthTitleConfigs;
    }

    /**
     * Unlike the Builder path, these selection setters run none of build()'s checks. An end can be
     * set in SINGLE mode, or a date outside the range, and nothing here rejects it.
     */
    public void setSelectCalendarEnd(Calendar selectCalendarEnd) {
        this.selectCalendarEnd = selectCalendarEnd;
    }

    public void setSelectCalendarStart(Calendar selectCalendarStart) {
        this.selectCalendarStart = selectCalendarStart;
    }

    /**
     * 日期选择模式：单选/双选
     */
    public enum DateSelectType {
        /**
         * SINGLE makes build() drop any preset end and the labels; DOUBLE keeps a start–end pair
         * subject to the range checks.
         */
        SINGLE, DOUBLE;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * 日历控制类型： 垂直/横线
     */
    public enum CalendarStyle {
        HORIZONTAL, VERTICAL;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * 月份展示类型
     */
    public enum MonthDisPlayType {
        /**
         * CENTER is what build() uses when no type is set.
         */
        CENTER, /* 居中*/
        HORIZONTAL_SCROLL,/* 当前显示月前后滑动*/
        HORIZONTAL_SCROLL_SUBTITLE;/* 前后滑动并展示副标题*/

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * 构造器
     */
    public static class Builder {

        public static ChangeQuickRedirect changeQuickRedirect;
        /* 日期配置 */
        private Calendar startCalendar; //起始日期
        private Calendar endCalendar; /* 终止日期  */
        private Calendar currentCalendar; /* 指定日 */
        private Calendar selectCalendarStart;
        private Calendar selectCalendarEnd;

        /* title配置 */
        private Map<String, MonthSubTitleModel> monthTitleConfigs;
        /* 具体某一天的单项配置 */
        private Map<String, DayConfig> dayConfigs;
        /* 行为操作配置 */
        private boolean isInland = true; /* 是否是国内（默认是国内）*/
        private boolean reverse; /* 是否逆排*/
        private boolean isGMT08; /* 是否八时区 */
        private boolean canCancelSameDayOnSingleSelectType; /* 在单选中是否可取消选中当日 */
        private boolean showVacationIcon = true; /* 是否展示节假日角标，默认：true */
        private boolean isFourLines; /* 是否显示四行，默认false：三行 */
        private boolean isShowToday = true; /* 是否展示今天，默认：true*/
        /* 展示行为配置 */
        private DateSelectType dateSelectType; /* 日期选择态类型，默认为SINGLE */
        private MonthDisPlayType monthDisplayType; /*  月份展示的样式类型 */
        private CalendarStyle calendarStyle; /*  CALENDAR的类型，默认为VERTICAL*/
        private boolean isUnScrollToDayAfterReload;/* 重新加载后是否不滚动到选中处，默认false */
        private String leftSelectedLabel;/* 双选左侧标签 */
        private String rightSelectedLabel;/* 双选右侧标签 */
        private String someSelectedLabel;/* 双选双侧表签 */

        /* api监听 */
        private CtripCalendarDateSingleSelectListener dateSingleSelectListener;
        private CtripCalendarDateDoubleSelectListener dateDoubleSelectListener;
        private CtripCalendarOnMonthSelectedListener onMonthSelectedListener;
        private CtripCalendarPagerHightChangeListener onPagerHightChangeListener;
        /* View形式日历的监听*/
        private OnViewCalendarScrollListener onScrollListener;
        private OnViewCalendarSingleSelectedListener onViewCalendarDateSingleSelectListener;
        private OnViewCalendarDoubleSelectedListener onViewCalendarDateDoubleSelectListener;

        /* 模块化配置 */
        private String biztype; /* 业务类型 */
        private int themeColorType;/* 设置主题颜色，默认值为THEME_COLOR_DEFAULT_TYPE，已知可选值为：THEME_COLOR_ORANGE_TYPE(亮橙色)、THEME_COLOR_ROYALBLUE_TYPE(宝蓝色)*/
        private boolean canChooseSameDay = true; /*是否能够选择同日，默认true*/

        /**
         * Normalises the builder's own fields in place and then constructs the options, so the
         * builder keeps the corrected values afterwards. A second build() reuses them: labels
         * nulled for SINGLE stay null even if the type is later set to DOUBLE. Defaults come
         * first, so every later dayBeforeOtherByDay call gets non-null range bounds.
         */
        public CtripCalendarOptions build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 31330, new Class[]{});
            if (result.isSupported) {
                return (CtripCalendarOptions) result.result;
            }
            if (dateSelectType == null) {
                dateSelectType = DateSelectType.SINGLE;
            }
            // Calendar.getInstance() returns the current moment in the default time zone and
            // locale.
            if (startCalendar == null) {
                startCalendar = Calendar.getInstance();
            }
            if (endCalendar == null) {
                endCalendar = Calendar.getInstance();
            }
            // For example, if the start is the 10th and the end the 5th, and dayBeforeOtherByDay
            // reports that, the range collapses to the single day of the start rather than
            // failing.
            if (CtripCalendarUtil.dayBeforeOtherByDay(endCalendar, startCalendar)) {
                endCalendar = (Calendar) startCalendar.clone();
            }

            if (dateSelectType == DateSelectType.DOUBLE) {/* 双选情况下*/
                // This check runs first so the later ones can rely on it. Without a start, both
                // ends are cleared, so a lone end never survives and a non-null end at the next
                // check implies a non-null start.
                if (selectCalendarStart == null) {/* 修正selectStart,双选模式下，selectStart和selectEnd同时存在才有效 */
                    selectCalendarStart = null;
                    selectCalendarEnd = null;
                }

                // Suppose the end is the 3rd and the start the 8th, and dayBeforeOtherByDay
                // reports that. The whole selection is dropped rather than swapped.
                if (selectCalendarEnd != null && CtripCalendarUtil.dayBeforeOtherByDay(selectCalendarEnd, selectCalendarStart)) {/* 修正endStart,selectStart和selectEnd间隔在正确范围内 */
                    selectCalendarStart = null;
                    selectCalendarEnd = null;
                }

                // If the range start is reported later than the selected start, both selected
                // dates are dropped.
                if (selectCalendarStart != null && CtripCalendarUtil.dayBeforeOtherByDay(selectCalendarStart, startCalendar)) {/* 修正startCalendar,startCalendar和selectStart间隔在正确范围内 */
                    selectCalendarStart = null;
                    selectCalendarEnd = null;
                }

                // Only the end is dropped here, so the start stays as a lone chosen day. For a
                // range ending on the 20th with a selection of the 15th to the 25th, only the 15th
                // remains, given dayBeforeOtherByDay reports the 20th as earlier.
                if (selectCalendarEnd != null && CtripCalendarUtil.dayBeforeOtherByDay(endCalendar, selectCalendarEnd)) {/* 修正endCalendar,endCalendar和selectEnd间隔在正确范围内 */
                    selectCalendarEnd = null;
                }

                // When same-day pairs are not allowed, a pair on one day (as calendarsIsSameDay
                // judges it) keeps its start and loses its end. A start with no end passes through
                // untouched.
                if (!canChooseSameDay && selectCalendarStart != null) {
                    if (selectCalendarEnd != null) {
                        if (CtripCalendarUtil.calendarsIsSameDay(selectCalendarStart, selectCalendarEnd)) {
                            selectCalendarEnd = null;
                        }
                    }
                }
            }

            if (dateSelectType == DateSelectType.SINGLE) {/* 单选情况下*/
                // Single mode never carries a selection end, whatever the caller set.
                selectCalendarEnd = null;

                // Only the lower bound is checked in this mode; the selected start is not compared
                // with endCalendar.
                if (selectCalendarStart != null && CtripCalendarUtil.dayBeforeOtherByDay(selectCalendarStart, startCalendar)) {/* 修正StartCalendar,startCalendar和selectStart间隔在正确范围内 */
                    selectCalendarStart = null;
                }

                leftSelectedLabel = null;/* 单选时清空双选labels */
                rightSelectedLabel = null;
                someSelectedLabel = null;
            }

            if (monthDisplayType == null) {
                monthDisplayType = MonthDisPlayType.CENTER;
            }

            if (calendarStyle == null) {
                calendarStyle = CalendarStyle.VERTICAL;
            }

            /* 初始化并复制所有的calendar */
            startCalendar = CtripCalendarUtil.calendarInitClone(startCalendar);
            // These assignments run after every check. The comparisons above work on the caller's
            // Calendar objects, while the options receive whatever calendarInitClone returns for
            // each, null inputs included.
            endCalendar = CtripCalendarUtil.calendarInitClone(endCalendar);
            currentCalendar = CtripCalendarUtil.calendarInitClone(currentCalendar);
            selectCalendarStart = CtripCalendarUtil.calendarInitClone(selectCalendarStart);
            selectCalendarEnd = CtripCalendarUtil.calendarInitClone(selectCalendarEnd);

            return new CtripCalendarOptions(this);
        }

        public Builder setBiztype(String biztype) {
            this.biztype = biztype;
            return this;
        }

        public Builder setCalendarOnMonthSelectedListener(CtripCalendarOnMonthSelectedListener onMonthSelectedListener) {
            this.onMonthSelectedListener = onMonthSelectedListener;
            return this;
        }

        public Builder setCalendarPagerHightChangeListener(CtripCalendarPagerHightChangeListener onPagerHightChangeListener) {
            this.onPagerHightChangeListener = onPagerHightChangeListener;
            return this;
        }

        /**
         * 设置CALENDAR展现类型
         *
         * @param calendarStyle CALENDAR的类型，默认为VERTICAL，示例：CalendarStyle.HORIZONTAL
         */
        public Builder setCalendarStyle(CalendarStyle calendarStyle) {
            // Null is accepted; build() then uses VERTICAL.
            this.calendarStyle = calendarStyle;
            return this;
        }

        /**
         * 单选模式下的二次点击日期，默认不可取消选中当日
         */
        public Builder setCanCancelSameDayOnSingleSelectType(boolean canCancelSameDayOnSingleSelectType) {
            this.canCancelSameDayOnSingleSelectType = canCancelSameDayOnSingleSelectType;
            return this;
        }

        /**
         * 设置是否能够选择同一天，默认true
         */
        public Builder setCanChooseSameDay(boolean canChooseSameDay) {
            this.canChooseSameDay = canChooseSameDay;
            return this;
        }

        /**
         * 设置当前天
         */
        public Builder setCurrentCalendar(Calendar currentCalendar) {
            this.currentCalendar = currentCalendar;
            return this;
        }

        /**
         * 设置日期双选监听
         */
        @Deprecated
        public Builder setDateDoubleSelectListener(CtripCalendarDateDoubleSelectListener dateDoubleSelectListener) {
            this.dateDoubleSelectListener = dateDoubleSelectListener;
            return this;
        }

        /**
         * 设置选择方式，默认为单选：DateSelectType.SINGLE
         */
        public Builder setDateSelectType(DateSelectType dateSelectType) {
            // Null is accepted; build() then uses SINGLE.
            this.dateSelectType = dateSelectType;
            return this;
        }

        /**
         * 设置日期单选监听
         */
        @Deprecated
        public Builder setDateSingleSelectListener(CtripCalendarDateSingleSelectListener dateSingleSelectListener) {
            this.dateSingleSelectListener = dateSingleSelectListener;
            return this;
        }

        /**
         * 设置具体特定日的具体配置，默认null
         */
        public Builder setDayConfigs(Map<String, DayConfig> dayConfigs) {
            this.dayConfigs = dayConfigs;
            return this;
        }

        /**
         * 设置终点日期，早于起点日期时取起点日期，默认今天
         */
        public Builder setEndCalendar(Calendar endCalendar) {
            this.endCalendar = endCalendar;
            return this;
        }

        /**
         * 设置是否是8时区，默认false，true代表是8时区
         */
        @Deprecated
        public Builder setGMT08(Boolean isGMT08) {
            // The Boolean is unboxed into a boolean field, so passing null throws
            // NullPointerException.
            this.isGMT08 = isGMT08;
            return this;
        }

        /**
         * 设置是否是国内（默认是国内）
         */
        @Deprecated
        public Builder setInland(boolean isInland) {
            this.isInland = isInland;
            return this;
        }

        /**
         * 是否显示四行，默认false：三行
         */
        public Builder setIsFourLines(boolean isFourLines) {
            this.isFourLines = isFourLines;
            return this;
        }

        /**
         * 设置重新加载后是否不滚动到选中处，默认false
         */
        public Builder setIsUnScrollToDayAfterReload(boolean isUnScrollToDayAfterReload) {
            this.isUnScrollToDayAfterReload = isUnScrollToDayAfterReload;
            return this;
        }

        /**
         * This label and the right and both-side labels reach the options only when the built type
         * is DOUBLE.
         */
        public Builder setLeftSelectedLabel(String leftSelectedLabel) {
            this.leftSelectedLabel = leftSelectedLabel;
            return this;
        }

        /**
         * 月份的展示类型：必须为CtripCalendarOptions.MonthDisPlayType.CENTER、CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL、CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL_SUBTITLE其中一个,默认居中显示
         */
        public Builder setMonthDisplayType(MonthDisPlayType monthDisplayType) {
            // Null is accepted; build() then uses CENTER.
            this.monthDisplayType = monthDisplayType;
            return this;
        }

        public Builder setMonthTitleConfigs(Map<String, MonthSubTitleModel> monthTitleConfigs) {
            this.monthTitleConfigs = monthTitleConfigs;
            return this;
        }

        /**
         * 日历是否是逆排
         */
        public Builder setReverse(boolean reverse) {
            this.reverse = reverse;
            return this;
        }

        public Builder setRightSelectedLabel(String rightSelectedLabel) {
            this.rightSelectedLabel = rightSelectedLabel;
            return this;
        }

        /**
         * 设置选中终点日期
         */
        public Builder setSelectCalendarEnd(Calendar selectCalendarEnd) {
            // Takes effect only in DOUBLE mode and only with a start set; build() may still drop
            // it under the range and same-day checks.
            this.selectCalendarEnd = selectCalendarEnd;
            return this;
        }

        /**
         * 设置选中起点日期
         */
        public Builder setSelectCalendarStart(Calendar selectCalendarStart) {
            this.selectCalendarStart = selectCalendarStart;
            return this;
        }

        /**
         * 是否展示今日，默认：true
         */
        public Builder setShowToday(boolean isShowToday) {
            this.isShowToday = isShowToday;
            return this;
        }

        /**
         * 是否展示节假日角标，默认：true，false表示不展示角标
         */
        public Builder setShowVacationIcon(boolean showVacationIcon) {
            this.showVacationIcon = showVacationIcon;
            return this;
        }

        public Builder setSomeSelectedLabelbel(String someSelectedLabel) {
            this.someSelectedLabel = someSelectedLabel;
            return this;
        }

        /**
         * 设置起点日期，默认今天
         */
        public Builder setStartCalendar(Calendar startCalendar) {
            // Also serves as the lower bound for the preset selection start in both modes.
            this.startCalendar = startCalendar;
            return this;
        }

        /**
         * 设置主题颜色，默认值为THEME_COLOR_DEFAULT_TYPE，已知可设值为：THEME_COLOR_ORANGE_TYPE(亮橙色)、THEME_COLOR_ROYALBLUE_TYPE(宝蓝色)
         */
        public Builder setThemeColorType(int themeColorType) {
            // Any int is stored; nothing checks it against the THEME_COLOR constants.
            this.themeColorType = themeColorType;
            return this;
        }

        /**
         * View形式的 calendar 双选模式监听
         */

        public Builder setViewCalendarDoubleSelectedListener(OnViewCalendarDoubleSelectedListener onViewCalendarDateDoubleSelectListener) {
            this.onViewCalendarDateDoubleSelectListener = onViewCalendarDateDoubleSelectListener;
            return this;
        }

        /**
         * 设置日历滚动监听
         */
        public Builder setViewCalendarScrollListener(OnViewCalendarScrollListener onScrollListener) {
            this.onScrollListener = onScrollListener;
            return this;
        }

        /**
         * View形式的 calendar  单选模式监听
         */
        public Builder setViewCalendarSingleSelectedListener(OnViewCalendarSingleSelectedListener onViewCalendarDateSingleSelectListener) {
            this.onViewCalendarDateSingleSelectListener = onViewCalendarDateSingleSelectListener;
            return this;
        }
    }

}
