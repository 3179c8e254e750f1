/*
 * Holds the settings a calendar picker is opened with. Callers fill a
 * CalendarSelectExchangeModelBuilder through mostly chainable setters, then call creat(), which
 * fills in a default theme and business type and wraps the builder in a CtripCalendarModel. The
 * model keeps no settings of its own beyond the builder reference, so every getter reads the
 * builder at call time, and later changes to the builder show up in models already created from
 * it. Many getters and a few builder methods first call PatchProxy.proxy with a fixed integer and
 * return its result when isSupported is true, running their own body otherwise. Both classes
 * implement Serializable, so serializing a model writes the builder and everything it references.
 */
package ctrip.base.ui.ctcalendar;

import android.graphics.Color;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.ctcalendar.model.CalendarConfirmDescribeConfig;
import ctrip.base.ui.ctcalendar.model.CalendarLocateInfo;
import ctrip.base.ui.ctcalendar.model.CalendarTopTabConfig;
import ctrip.base.ui.ctcalendar.model.ConfirmTopInfoModel;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.business.plugin.CalendarInvokFromPlatform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Read-only facade over one builder. The constructor is private, so creat() on the builder is the
 * way to obtain one, and all data stays in the builder rather than being copied at creation.
 */
public class CtripCalendarModel implements Serializable {

    /**
     * Fixed so that Java serialization keeps matching streams to this class while its shape stays
     * compatible; the nested builder carries its own separate value.
     */
    private static final long serialVersionUID = 1058939016253735152L;
    public static final String TAG = "CtripCalendarModel";
    /**
     * Theme color type values, returned unchanged by getThemeColorType. THEME_COLOR_ORANGE_TYPE
     * and THEME_HOLIDAY are both 1, so an int of 1 alone does not tell which group of constants a
     * caller meant.
     */
    public static final int THEME_COLOR_ALIZARINRED_TYPE = 2;
    /**
     * 休假日历主题色（橙色）
     */
    public static final int THEME_COLOR_ORANGE_TYPE = 1;
    /**
     * 不传则默认为THEME_PRICE
     */
    public static final int THEME_PRICE = 0;
    /**
     * With THEME_PRICE, these share the int range with the THEME_COLOR_* constants above; nothing
     * in this class maps one group onto the other.
     */
    public static final int THEME_HOLIDAY = 1;

    /**
     * Values for tipsIconType. The builder field starts at 0, which matches neither constant,
     * until setTipsIconType is called.
     */
    public static final int SHOW_TIPS_ICON = 1;

    /**
     * 带强提醒功能的icon
     */
    public static final int SHOW_TIPS_ICON_STRONG_REMIND = 2;


    /**
     * Static, so one value is shared by all instances and is never written during serialization.
     * Each hooked method hands it to PatchProxy.proxy together with its own fixed integer.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Every getter dereferences this field. The constructor rejects null, but setBuilder can
     * replace it later.
     */
    private CalendarSelectExchangeModelBuilder builder;

    /**
     * Returned by getConfirmSelectedTypeEnum. The builder's field has no initializer, so it stays
     * null until setConfirmSelectedTypeEnum is called.
     */
    public enum ConfirmSelectedTypeEnum {
        SINGLE,         //单独选中
        DOUBLE,         //选中段位
        /**
         * Covers both the single and the range case that the two constants above name separately.
         */
        BOTH;

        /**
         * Static hook field of the enum type, separate from the outer class's field of the same
         * name.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * The only two values setTitleBarColor accepts. Both builder constructors start the builder at
     * WHITE_TITLE_BAR.
     */
    public static final int BLUE_TITLE_BAR = 0;
    public static final int WHITE_TITLE_BAR = 1;

    /**
     * Reached only from creat(), which passes its own builder. A null builder ends with a
     * RuntimeException, so every model that is returned holds a builder.
     */
    private CtripCalendarModel(CalendarSelectExchangeModelBuilder builder) {
        this.builder = builder;
        if (builder == null) {
            throw new RuntimeException("CitySelectExchangeModelBuilder can't be null");
        }
    }

    /**
     * 日期显示时需要的颜色
     */
    public Map<String, String> getDateColors() {
        // Hook pattern used throughout: PatchProxy.proxy receives the arguments (none here), this
        // instance, the static redirect field and a fixed integer. When the returned result is
        // supported, its value is cast and returned in place of the normal body.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30845, new Class[0]);
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }

        // Returns the builder's map itself, so edits made through the result change what later
        // calls, and the builder, see.
        return builder.getDateColors();
    }

    /**
     * 第一行的颜色
     */
    public Map<String, String> getFirstSubTitlesColorForDates() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30846, new Class[0]);
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }

        return builder.getFirstSubTitlesColorForDates();
    }

    /**
     * 第一行的文案
     */
    public Map<String, String> getFirstSubTitlesForDates() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30847, new Class[0]);
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }

        return builder.getFirstSubTitlesForDates();
    }

    /**
     * Reads tipsMessage, which only setTipsMessage or a direct write to the public field sets. It
     * is null by default.
     */
    public String getTipsMessage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30848, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.getTipsMessage();
    }

    /**
     * Defaults to the color parsed in the builder's field initializer. highLightTipsMessage can
     * replace it with the theme's primary tips color.
     */
    public int getTipsMessageColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30849, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return builder.getTipsMessageColor();
    }

    /**
     * SHOW_TIPS_ICON 或 SHOW_TIPS_ICON_STRONG_REMIND
     */
    public int getTipsIconType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30850, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return builder.getTipsIconType();
    }

    /**
     * Returns whatever int was stored through setThemeColorType, 0 if that was never called. It is
     * not checked against the THEME_* constants.
     */
    public int getThemeColorType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30851, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return builder.getThemeColorType();
    }

    /**
     * The id is set only through the builder's void setId, or by writing the public field, and is
     * null otherwise.
     */
    public String getId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30852, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.getId();
    }

    /**
     * Reads the builder's mIsOpenCalenderView through getIsOpenViewCalendar. It defaults to false.
     */
    public boolean getIsOpenCalendarView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30853, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.getIsOpenViewCalendar();
    }

    /**
     * Reads mCanChooseSameDay, which defaults to true and is written by
     * setCanChooseSameDayForInterval. This flag is separate from bCanChooseSameDay, which
     * isbCanChooseSameDay returns and which defaults to false.
     */
    public boolean getCanChooseSameDay() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30854, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.getCanChooseSameDay();
    }

    /**
     * Null unless the builder's setInvokFromPlatform was called. That setter returns void, so it
     * cannot sit in the middle of a setter chain.
     */
    public CalendarInvokFromPlatform getInvokFromPlatform() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30856, new Class[0]);
        if (result.isSupported) {
            return (CalendarInvokFromPlatform) result.result;
        }

        return builder.platform;
    }

    /**
     * 顶部tab标题，如：单程，往返
     */
    public List<Object> getTopTabNames() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30857, new Class[0]);
        if (result.isSupported) {
            return (List<Object>) result.result;
        }

        return builder.getTopTabNames();
    }

    public CalendarTopTabConfig getTopTabConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30858, new Class[0]);
        if (result.isSupported) {
            return (CalendarTopTabConfig) result.result;
        }

        return builder.topTabConfig;
    }

    /**
     * This and the next two flags are private builder booleans with no initializer, so each reads
     * false until its setIsUn... setter turns it on.
     */
    public boolean isUnScrollToDayAfterReload() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30859, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.isUnScrollToDayAfterReload;
    }

    public boolean isUnChangeSelectedState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30860, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.isUnChangeSelectedState;
    }

    public boolean isUnSelectedClose() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30861, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.isUnSelectedClose;
    }

    /**
     * Returns the stored text as given, null if never set. The builder does not check for empty
     * strings.
     */
    public String getToastMessage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30862, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.toastMessage;
    }

    /**
     * 底部确认文字
     */
    public String getBottomConfirmText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30863, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.bottomConfirmText;
    }

    /**
     * May be null, since the builder leaves the enum unset by default.
     */
    public ConfirmSelectedTypeEnum getConfirmSelectedTypeEnum() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30864, new Class[0]);
        if (result.isSupported) {
            return (ConfirmSelectedTypeEnum) result.result;
        }

        return builder.confirmSelectedTypeEnum;
    }

    /**
     * 底部描述文本
     */
    public String getBottomInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30865, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.bottomInfo;
    }

    /**
     * 底部描述文本的url链接
     */
    public String getBottomInfoUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30866, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.bottomInfoUrl;
    }

    /**
     * 悬浮时顶部位置的百分比
     */
    public int getFloatingTopPrecent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30867, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return builder.floatingTopPrecent;
    }

    /**
     * 底部描述文本的状态
     */
    public int getBottomInfoState() {
        // Plain int passed through from setBottomInfoState, 0 by default. This class defines no
        // constants for it.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30868, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return builder.bottomInfoState;
    }

    /**
     * 描述文本的对齐方式
     */
    public int getTipsAlignmentType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30869, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return builder.tipsAlignmentType;
    }

    public String getFooterTips() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30870, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.footerTips;
    }

    public ConfirmTopInfoModel getConfirmTopInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30871, new Class[0]);
        if (result.isSupported) {
            return (ConfirmTopInfoModel) result.result;
        }

        return builder.confirmTopInfo;
    }

    /**
     * 是否支持滑动选择
     */
    public boolean isSlidingSelection() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30872, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.isSlidingSelection;
    }

    /**
     * 可选数量的最大值
     */
    public int getSelectedCountMax() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30873, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return builder.selectedCountMax;
    }

    /**
     * 选择超过最大值时toast的内容
     */
    public String getSelectedCountMaxToast() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30874, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.selectedCountMaxToast;
    }

    /**
     * 确认按钮是否保持可点击
     */
    public boolean isConfirmButtonKeepEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30875, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.isConfirmButtonKeepEnabled;
    }

    /**
     * 第二个日期是否可以重新选择
     */
    public boolean isSecondCanReselect() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30876, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.isSecondCanReselect;
    }

    /**
     * 按月的业务配置
     */
    public Map<String, MonthConfigModel> getMonthConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30877, new Class[0]);
        if (result.isSupported) {
            return (Map<String, MonthConfigModel>) result.result;
        }

        return builder.monthConfig;
    }

    public String getLeftSelectedLabel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30878, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.leftSelectedLabel;
    }

    public String getRightSelectedLabel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30879, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.rightSelectedLabel;
    }

    public String getSomeSelectedLabel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30880, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.someSelectedLabel;
    }

    /**
     * Returns the exact list given to setSelectedDates, so adding or removing dates through it
     * changes the builder's state for every holder of this model.
     */
    public ArrayList<Calendar> getSelectedDates() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30881, new Class[0]);
        if (result.isSupported) {
            return (ArrayList<Calendar>) result.result;
        }

        return builder.selectedDates;
    }

    public CalendarTimeSelectConfig getTimeSelectConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30882, new Class[0]);
        if (result.isSupported) {
            return (CalendarTimeSelectConfig) result.result;
        }

        return builder.timeSelectConfig;
    }

    /**
     * Null unless setAnchorDate was called. The Calendar is shared, not cloned, so mutating it
     * affects the builder too.
     */
    public Calendar getAnchorDate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30883, new Class[0]);
        if (result.isSupported) {
            return (Calendar) result.result;
        }

        return builder.anchorDate;
    }

    public String getSelectedStyleTypeTips() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30884, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.selectedStyleTypeTips;
    }

    /**
     * Both tomorrow flags are private builder booleans that default to false.
     */
    public boolean isShowTomorrow() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30885, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.showTomorrow;
    }

    public boolean isShowAfterTomorrow() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30886, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.showAfterTomorrow;
    }

    /**
     * Defaults to false until setIsLocalFestival is called.
     */
    public boolean isLocalFestival() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30887, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.isLocalFestival;
    }

    /**
     * 选择置灰日期时的提示
     */
    public String getSelectDisableDayTips() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30889, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.selectDisableDayTips;
    }

    /**
     * Defaults to false until setShowWithoutAnimation is called.
     */
    public boolean getShowWithoutAnimation() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30890, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.showWithoutAnimation;
    }

    public boolean isBackIconArrow() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30891, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.isBackIconArrow;
    }

    public CalendarLocateInfo getLocateInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30888, new Class[0]);
        if (result.isSupported) {
            return (CalendarLocateInfo) result.result;
        }

        return builder.locateInfo;
    }

    public String getCalendarContainerId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30892, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.calendarContainerId;
    }

    public CalendarConfirmDescribeConfig getConfirmDescribeConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30893, new Class[0]);
        if (result.isSupported) {
            return (CalendarConfirmDescribeConfig) result.result;
        }

        return builder.confirmDescribeConfig;
    }

    /**
     * (0-1000)毫秒延迟
     */
    public int getDismissDelayTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30894, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        // First raise negatives to zero; the upper bound is applied on the next line.
        int result = builder.dismissDelayTime < 0 ? 0 : builder.dismissDelayTime;
        // Cap at 1000, so the range holds even when the builder's field was given a larger number.
        return result > 1000 ? 1000 : result;
    }

    public boolean isFromH5View() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30895, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.isFromH5View;
    }

    /**
     * From here to getCalendarTheme, and again from getCityID on, the getters skip the PatchProxy
     * hook and read the builder's public fields directly.
     */
    public Map<String, Object> getDayConfig() {
        return builder.dayConfig;
    }

    /**
     * Null by default; set through setmDepartSelectedDate.
     */
    public Calendar getmDepartSelectedDate() {
        return builder.mDepartSelectedDate;
    }

    /**
     * Both title texts default to the empty string, not null, unless a caller stores null
     * explicitly.
     */
    public String getmTitleText() {
        return builder.mTitleText;
    }

    public String getSubTitleText() {
        return builder.mSubTitleText;
    }

    public String getSubTitleColorType() {
        return builder.mSubTitleColorType;
    }

    /**
     * Defaults to true in the builder's field initializer.
     */
    public boolean getIsInland() {
        return builder.mIsInland;
    }

    /**
     * Defaults to true in the builder's field initializer; setShowVacationIcon changes it.
     */
    public boolean getShowVacationIcon() {
        return builder.mShowVacationIcon;
    }

    public boolean getShowHolidayBar() {
        return builder.mShowHolidayBar;
    }

    /**
     * Defaults to true; setShowToday turns it off.
     */
    public boolean getShowToday() {
        return builder.mIsShowToday;
    }

    /**
     * Defaults to false; set through setmHasBeforedawnBusiness.
     */
    public boolean getHasBeforedawnBusiness() {
        return builder.mHasBeforedawnBusiness;
    }

    /**
     * Package-private. After creat() this is at least the price theme created there, unless a
     * caller later clears the public field.
     */
    CtripCalendarTheme getCalendarTheme() {
        return builder.mCalendarTheme;
    }

    /**
     * The builder can only switch this flag on, through setIsDefaultDisable, which takes no
     * argument, so it stays true once set.
     */
    public boolean getIsDefaultDisable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30842, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.isDefaultDisable();
    }

    /**
     * Hands out the live builder, so a caller can keep changing settings after the model exists.
     */
    public CalendarSelectExchangeModelBuilder getBuilder() {
        return builder;
    }

    /**
     * Replaces the builder that every getter reads. The null check exists only in the constructor,
     * so after setBuilder(null) the getters that read the builder throw NullPointerException.
     */
    public void setBuilder(CalendarSelectExchangeModelBuilder builder) {
        this.builder = builder;
    }

    /**
     * Reads mIsFourLines through isFourLines. It defaults to false.
     */
    public boolean getIsShowFourLines() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30841, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.isFourLines();
    }

    /**
     * Package-private. On the unhooked path the value is BLUE_TITLE_BAR or WHITE_TITLE_BAR,
     * because the field is private and is written only by the constructors and by the validating
     * setTitleBarColor.
     */
    int getTitleBarColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30844, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return builder.mTitleBarColor;
    }

    /**
     * After creat(), this is "unknown" when no business type was set, because creat fills a null
     * mBizType.
     */
    String getBizType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30843, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        return builder.mBizType;
    }

    /**
     * Boxed and null when setGMT08 was never called, so a caller that unboxes the value must check
     * for null first.
     */
    public Boolean isGMT08() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30855, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return builder.isGMT08();
    }

    /**
     * Defaults to 0; this class offers no setter for it, so it is set by writing the public field.
     */
    public int getCityID() {
        return builder.nCityID;
    }

    /**
     * The builder's constructors set this to -1, and setViewWidth overrides it.
     */
    public int getViewWidth() {
        return builder.viewWidth;
    }

    public String getLeftLabel() {
        return builder.mLeftLabel;
    }

    public String getRightLabel() {
        return builder.mRightLabel;
    }

    public String getLeftTips() {
        return builder.mLeftTips;
    }

    public String getRightTips() {
        return builder.mRightTips;
    }

    /**
     * The builder's constructors start this at 12; setnTotalMonth overrides it with no range
     * check.
     */
    public int getnTotalMonth() {
        return builder.nTotalMonth;
    }

    /**
     * Set by the int constructor or setCalendarType. The no-arg constructor leaves it at 0.
     */
    public int getCalendarType() {
        return builder.calendarType;
    }

    /**
     * number and maxNumber both start at 0 and are stored without any check that number stays
     * within maxNumber.
     */
    public int getNumber() {
        return builder.number;
    }

    public int getMaxNumber() {
        return builder.maxNumber;
    }

    /**
     * The selected, return, minimum, maximum and current dates are all null after either builder
     * constructor until their setters run.
     */
    public Calendar getmSelectedDate() {
        return builder.mSelectedDate;
    }

    public Calendar getmReturnSelectedDate() {
        return builder.mReturnSelectedDate;
    }

    public Calendar getmMinDate() {
        return builder.mMinDate;
    }

    public Calendar getmMaxDate() {
        return builder.mMaxDate;
    }

    public Calendar getCurrentDate() {
        return builder.mCurrentDate;
    }

    public String getmDepartText() {
        return builder.mDepartText;
    }

    /**
     * Defaults to -1 in the builder, as do the depart and arrive title ints below.
     */
    public int getnDelayOffset() {
        return builder.nDelayOffset;
    }

    public int getmDepartTitle() {
        return builder.mDepartTitle;
    }

    public int getmArriveTitle() {
        return builder.mArriveTitle;
    }

    public String getmCodeTitle() {
        return builder.mCodeTitle;
    }

    /**
     * The depart city code and the code title default to empty strings rather than null.
     */
    public String getDepartCityCode() {
        return builder.mDepartCityCode;
    }

    /**
     * Defaults to false; set through setIsOnlyUpToDepartCityTimezone.
     */
    public boolean getIsOnlyUpToDepartCityTimeZone() {
        return builder.isOnlyUpToDepartCityTimezone;
    }

    public boolean isTodayMidnight() {
        return builder.todayMidnight;
    }

    /**
     * The builder's constructors set this to the empty string.
     */
    public String getTag() {
        return builder.tag;
    }

    /**
     * Null unless setCalendarFragment supplied a class. A Class object serializes as a reference
     * to the class.
     */
    public Class<?> getCalendarFragment() {
        return builder.mCalendarFragment;
    }

    public String getmArriveText() {
        return builder.mArriveText;
    }

    /**
     * Defaults to false, unlike mCanChooseSameDay, which getCanChooseSameDay reads and which
     * defaults to true.
     */
    public boolean isbCanChooseSameDay() {
        return builder.bCanChooseSameDay;
    }

    /**
     * Both constructors and the field initializer set this to true; setbIsLeft changes it.
     */
    public boolean isbIsLeft() {
        return builder.bIsLeft;
    }

    /**
     * Mutable holder of every calendar setting. Most setters return this so calls can be chained,
     * but setId, setInvokFromPlatform, setTipsMessage, setGMT08, setDayConfig and the three
     * date-map setters return void. creat() finishes setup and wraps this same instance, so a
     * builder reused after creat changes every model built from it.
     */
    public static class CalendarSelectExchangeModelBuilder implements Serializable {

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Builder's own serialization version, independent of the outer model's value.
         */
        private static final long serialVersionUID = 8590347222786379688L;
        /**
         * Public fields such as this one can be assigned directly as well as through setters.
         * Private fields below can only be changed through their setters.
         */
        public String id;
        public String tag;        //tag用于区分同样的界面
        public int maxNumber = 0;
        public int number = 0;
        public boolean todayMidnight = false;
        public int calendarType;
        public Calendar mSelectedDate;
        public Calendar mDepartSelectedDate = null;
        public Calendar mReturnSelectedDate;
        public Calendar mMinDate;
        public Calendar mCurrentDate;
        public Calendar mMaxDate;
        public boolean bIsLeft = true;
        public String mLeftLabel;
        public String mRightLabel;
        public String mLeftTips;
        public String mRightTips;
        /**
         * Private settings without initializers, so they start at false, 0 or null until a setter
         * runs.
         */
        private boolean isSlidingSelection;
        private List<Object> topTabNames;
        private CalendarTopTabConfig topTabConfig;
        private boolean isUnScrollToDayAfterReload;
        private boolean isUnChangeSelectedState;
        private boolean isUnSelectedClose;
        private int floatingTopPrecent;
        private String footerTips;
        private String toastMessage;
        private String bottomConfirmText;
        private ConfirmSelectedTypeEnum confirmSelectedTypeEnum;
        private String bottomInfo;
        private String bottomInfoUrl;
        private int bottomInfoState;
        private int tipsAlignmentType;
        private int selectedCountMax;
        private String selectedCountMaxToast;
        private CalendarInvokFromPlatform platform;
        private ConfirmTopInfoModel confirmTopInfo;
        private boolean isConfirmButtonKeepEnabled;
        private boolean isSecondCanReselect;
        private Map<String, MonthConfigModel> monthConfig;
        private String leftSelectedLabel;
        private String rightSelectedLabel;
        private String someSelectedLabel;
        private ArrayList<Calendar> selectedDates;
        private CalendarLocateInfo locateInfo;
        private String calendarContainerId;
        private String selectedStyleTypeTips;
        private CalendarTimeSelectConfig timeSelectConfig;
        private Calendar anchorDate;
        private boolean showTomorrow;
        private boolean showAfterTomorrow;

        private boolean isLocalFestival;
        private String selectDisableDayTips;
        private CalendarConfirmDescribeConfig confirmDescribeConfig;

        private int tipsIconType;
        private int themeColorType;
        private boolean showWithoutAnimation;

        private boolean isBackIconArrow;
        private boolean isFromH5View;
        /**
         * Per-date maps keyed by String. They are stored and returned by reference, so the caller
         * and the calendar share one map.
         */
        public Map<String, String> dateColors;
        public Map<String, String> firstSubTitlesColorForDates;
        public Map<String, String> firstSubTitlesForDates;
        public Map<String, Object> dayConfig;
        public int nTotalMonth;
        /**
         * Title texts start as empty strings, while mSubTitleColorType has no initializer and
         * starts as null.
         */
        public String mTitleText = "";
        public String mSubTitleText = "";
        public String mSubTitleColorType;
        public boolean mIsInland = true;
        public boolean mShowVacationIcon = true;
        public boolean mShowHolidayBar = false;
        public boolean mIsShowToday = true;  //是否展示“今天”这两个字
        public Class<?> mCalendarFragment = null;
        public boolean mHasBeforedawnBusiness = false;  // 是否包含凌晨业务
        /**
         * Written by setIsFourLines and read by isFourLines. It defaults to false.
         */
        public boolean mIsFourLines;
        public boolean mIsOpenCalenderView = false;
        /**
         * Written by setCanChooseSameDayForInterval and defaults to true, separate from
         * bCanChooseSameDay further down.
         */
        public boolean mCanChooseSameDay = true;

        private String mBizType;   //用于标记调用日历的业务类型
        //为空时在creat中使用价格主题
        public CtripCalendarTheme mCalendarTheme;
        /**
         * One-way flag: setIsDefaultDisable sets it to true, and no shown method sets it back to
         * false.
         */
        public boolean mIsDefaultDisable = false;


        /**
         * Private and guarded by setTitleBarColor, so outside code cannot store an unsupported
         * color here.
         */
        private int mTitleBarColor;
        public String tipsMessage;
        public String mDepartText;
        public String mArriveText;
        /**
         * These numeric settings start at -1 or 0, not at a real value; setters overwrite them
         * without checks.
         */
        public int nDelayOffset = -1;
        public int nCityID = 0;
        public int viewWidth;
        public boolean bCanChooseSameDay = false;
        /**
         * Parsed with android.graphics.Color each time a builder is constructed, so builders also
         * need the Android runtime outside the UI. highLightTipsMessage overwrites it.
         */
        public int tipsMessageColor = Color.parseColor("#555555");
        public int mDepartTitle = -1;
        public int mArriveTitle = -1;

        public String mDepartCityCode = "";
        public boolean isOnlyUpToDepartCityTimezone = false;

        public String mCodeTitle = "";
        /**
         * Tri-state: null means never set, as opposed to an explicit true or false.
         */
        private Boolean isGMT08 = null;
        /**
         * The default equals the upper bound that getDismissDelayTime clamps to.
         */
        private int dismissDelayTime = 1000;

        /**
         * Field initializers run first; this body then sets the defaults again and records the
         * given calendarType. Dates stay null, the two texts become empty strings and nTotalMonth
         * becomes 12.
         */
        public CalendarSelectExchangeModelBuilder(int calendarType) {
            bIsLeft = true;
            this.viewWidth = -1;
            mTitleBarColor = WHITE_TITLE_BAR;
            this.nTotalMonth = 12;
            this.tag = "";
            this.calendarType = calendarType;
            this.mSelectedDate = null;
            this.mReturnSelectedDate = null;
            this.mMinDate = null;
            this.mCurrentDate = null;
            this.mMaxDate = null;
            this.mDepartText = "";
            this.mArriveText = "";
        }

        /**
         * Same defaults as the int constructor, with calendarType fixed at 0. A change to one
         * constructor's defaults has to be repeated in the other.
         */
        public CalendarSelectExchangeModelBuilder() {
            this.calendarType = 0;
            bIsLeft = true;
            this.viewWidth = -1;
            mTitleBarColor = WHITE_TITLE_BAR;
            this.nTotalMonth = 12;
            this.tag = "";
            this.mSelectedDate = null;
            this.mReturnSelectedDate = null;
            this.mMinDate = null;
            this.mCurrentDate = null;
            this.mMaxDate = null;
            this.mDepartText = "";
            this.mArriveText = "";
        }

        public CalendarSelectExchangeModelBuilder setBackIconArrow(boolean isBackIconArrow) {
            this.isBackIconArrow = isBackIconArrow;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setFloatingTopPrecent(int floatingTopPrecent) {
            this.floatingTopPrecent = floatingTopPrecent;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setFooterTips(String footerTips) {
            this.footerTips = footerTips;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setToastMessage(String toastMessage) {
            this.toastMessage = toastMessage;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setBottomConfirmText(String bottomConfirmText) {
            this.bottomConfirmText = bottomConfirmText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setConfirmSelectedTypeEnum(ConfirmSelectedTypeEnum confirmSelectedTypeEnum) {
            this.confirmSelectedTypeEnum = confirmSelectedTypeEnum;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setBottomInfo(String bottomInfo) {
            this.bottomInfo = bottomInfo;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setBottomInfoUrl(String bottomInfoUrl) {
            this.bottomInfoUrl = bottomInfoUrl;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setTipsAlignmentType(int tipsAlignmentType) {
            this.tipsAlignmentType = tipsAlignmentType;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setBottomInfoState(int bottomInfoState) {
            this.bottomInfoState = bottomInfoState;
            return this;
        }

        /**
         * Despite the parameter name, this writes mCanChooseSameDay, the flag returned by
         * getCanChooseSameDay.
         */
        public CalendarSelectExchangeModelBuilder setCanChooseSameDayForInterval(boolean canChooseSameDayForInterval) {
            this.mCanChooseSameDay = canChooseSameDayForInterval;
            return this;
        }

        /**
         * Returns void, so it has to be called as its own statement rather than inside a setter
         * chain.
         */
        public void setInvokFromPlatform(CalendarInvokFromPlatform platform) {
            this.platform = platform;
        }

        /**
         * Stores the list by reference; later edits to it are visible through the model.
         */
        public CalendarSelectExchangeModelBuilder setTopTabNames(List<Object> topTabNames) {
            this.topTabNames = topTabNames;
            return this;
        }

        public List<Object> getTopTabNames() {
            return topTabNames;
        }

        public CalendarSelectExchangeModelBuilder setTopTabConfig(CalendarTopTabConfig topTabConfig) {
            this.topTabConfig = topTabConfig;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIsUnScrollToDayAfterReload(boolean isUnScrollToDayAfterReload) {
            this.isUnScrollToDayAfterReload = isUnScrollToDayAfterReload;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIsUnChangeSelectedState(boolean unChangeSelectedState) {
            isUnChangeSelectedState = unChangeSelectedState;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIsUnSelectedClose(boolean unSelectedClose) {
            isUnSelectedClose = unSelectedClose;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIsSlidingSelection(boolean slidingSelection) {
            isSlidingSelection = slidingSelection;
            return this;
        }

        /**
         * No lower or upper bound is enforced; the value reaches getSelectedCountMax as given.
         */
        public CalendarSelectExchangeModelBuilder setSelectedCountMax(int max) {
            this.selectedCountMax = max;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setSelectedCountMaxToast(String toast) {
            this.selectedCountMaxToast = toast;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setConfirmButtonKeepEnabled(boolean isKeep) {
            this.isConfirmButtonKeepEnabled = isKeep;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setSecondCanReselect(boolean secondCanReselect) {
            isSecondCanReselect = secondCanReselect;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setMonthConfig(Map<String, MonthConfigModel> monthConfig) {
            this.monthConfig = monthConfig;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setLeftSelectedLabel(String leftSelectedLabel) {
            this.leftSelectedLabel = leftSelectedLabel;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setRightSelectedLabel(String rightSelectedLabel) {
            this.rightSelectedLabel = rightSelectedLabel;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setSomeSelectedLabel(String someSelectedLabel) {
            this.someSelectedLabel = someSelectedLabel;
            return this;
        }

        /**
         * Keeps the caller's list object, so the caller and the calendar share one list.
         */
        public CalendarSelectExchangeModelBuilder setSelectedDates(ArrayList<Calendar> selectedDates) {
            this.selectedDates = selectedDates;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setLocateInfo(CalendarLocateInfo locateInfo) {
            this.locateInfo = locateInfo;
            return this;
        }


        public CalendarSelectExchangeModelBuilder setSelectedStyleTypeTips(String selectedStyleTypeTips) {
            this.selectedStyleTypeTips = selectedStyleTypeTips;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setCalendarTimeSelectConfig(CalendarTimeSelectConfig timeSelectConfig) {
            this.timeSelectConfig = timeSelectConfig;
            return this;
        }

        /**
         * Stores the Calendar by reference; it is not cloned.
         */
        public CalendarSelectExchangeModelBuilder setAnchorDate(Calendar anchorDate) {
            this.anchorDate = anchorDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setShowVacationIcon(boolean showVacationIcon) {
            this.mShowVacationIcon = showVacationIcon;
            return this;
        }

        @Deprecated
        public CalendarSelectExchangeModelBuilder setShowHolidayBar(boolean showHolidayBar) {
            return this;
        }

        public CalendarSelectExchangeModelBuilder setShowTomorrow(boolean showTomorrow) {
            this.showTomorrow = showTomorrow;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setShowAfterTomorrow(boolean showAfterTomorrow) {
            this.showAfterTomorrow = showAfterTomorrow;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIsLocalFestival(boolean localFestival) {
            isLocalFestival = localFestival;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setSelectDisableDayTips(String selectDisableDayTips) {
            this.selectDisableDayTips = selectDisableDayTips;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setShowWithoutAnimation(boolean showWithoutAnimation) {
            this.showWithoutAnimation = showWithoutAnimation;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setCalendarContainerId(String calendarContainerId) {
            this.calendarContainerId = calendarContainerId;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setConfirmDescribeConfig(CalendarConfirmDescribeConfig confirmDescribeConfig) {
            this.confirmDescribeConfig = confirmDescribeConfig;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setFromH5View(boolean fromH5View) {
            isFromH5View = fromH5View;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setConfirmTopInfo(ConfirmTopInfoModel confirmTopInfo) {
            this.confirmTopInfo = confirmTopInfo;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setTipsIconType(int tipsIconType) {
            this.tipsIconType = tipsIconType;
            return this;
        }

        public int getTipsIconType() {
            return tipsIconType;
        }

        /**
         * Read back through isFourLines and the model's getIsShowFourLines.
         */
        public CalendarSelectExchangeModelBuilder setIsFourLines(boolean isfourlines) {
            mIsFourLines = isfourlines;
            return this;
        }

        /**
         * A null value here is turned into "unknown" when creat() runs.
         */
        public CalendarSelectExchangeModelBuilder setBizType(String bizType) {
            mBizType = bizType;
            return this;
        }

        /**
         * This and the other two date-map setters return void and cannot be chained.
         */
        public void setDateColors(Map<String, String> colors) {
            this.dateColors = colors;
        }

        public Map<String, String> getDateColors() {
            return dateColors;
        }

        public void setFirstSubTitlesColorForDates(Map<String, String> firstColors) {
            this.firstSubTitlesColorForDates = firstColors;
        }

        public Map<String, String> getFirstSubTitlesColorForDates() {
            return firstSubTitlesColorForDates;
        }

        public void setFirstSubTitlesForDates(Map<String, String> firstSubTitlesForDates) {
            this.firstSubTitlesForDates = firstSubTitlesForDates;
        }

        public Map<String, String> getFirstSubTitlesForDates() {
            return firstSubTitlesForDates;
        }

        public boolean getCanChooseSameDay() {
            return mCanChooseSameDay;
        }

        /**
         * Stores the raw value, which may be negative or above 1000. The model's getter clamps it
         * when read.
         */
        public CalendarSelectExchangeModelBuilder setDismissDelayTime(int dismissDelayTime) {
            this.dismissDelayTime = dismissDelayTime;
            return this;
        }

        /**
         * Returns void. The map is read through the model's getDayConfig without the hook.
         */
        public void setDayConfig(Map<String, Object> dayConfig) {
            this.dayConfig = dayConfig;
        }

        /**
         * Overrides whatever the constructor set, including the no-arg constructor's 0.
         */
        public CalendarSelectExchangeModelBuilder setCalendarType(int calendarType) {
            this.calendarType = calendarType;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setnTotalMonth(int nTotalMonth) {
            this.nTotalMonth = nTotalMonth;
            return this;
        }

        /**
         * Stored as given; nothing here compares it with maxNumber.
         */
        public CalendarSelectExchangeModelBuilder setNumber(int number) {
            this.number = number;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setMaxNumber(int maxNumber) {
            this.maxNumber = maxNumber;
            return this;
        }

        public int getMaxNumber() {
            return maxNumber;
        }

        public CalendarSelectExchangeModelBuilder setmTitleText(String mTitleText) {
            this.mTitleText = mTitleText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setSubTitleText(String mSubTitleText) {
            this.mSubTitleText = mSubTitleText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmDepartSelectedDate(Calendar mDepartSelectedDate) {
            this.mDepartSelectedDate = mDepartSelectedDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmReturnSelectedDate(Calendar mReturnSelectedDate) {
            this.mReturnSelectedDate = mReturnSelectedDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmMinDate(Calendar mMinDate) {
            this.mMinDate = mMinDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setCurrentDate(Calendar mCurrentDate) {
            this.mCurrentDate = mCurrentDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmMaxDate(Calendar mMaxDate) {
            this.mMaxDate = mMaxDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmSelectedDate(Calendar mSelectedDate) {
            this.mSelectedDate = mSelectedDate;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setShowToday(boolean mIsShowToday) {
            this.mIsShowToday = mIsShowToday;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmHasBeforedawnBusiness(boolean mHasBeforedawnBusiness) {
            this.mHasBeforedawnBusiness = mHasBeforedawnBusiness;
            return this;
        }

        /**
         * 根据主题类型设置颜色
         */
        public CalendarSelectExchangeModelBuilder setThemeColorType(int colorType) {
            // Stores the int as given; nothing checks it against the THEME_* or THEME_COLOR_*
            // constants.
            this.themeColorType = colorType;
            return this;
        }

        public int getThemeColorType() {
            return themeColorType;
        }

        /**
         * 无论传入的类型为何，都使用价格主题
         */
        public CalendarSelectExchangeModelBuilder setCalendarTheme(int themeType) {
            // The int argument is boxed so it can travel in the Object array, and its type is
            // given in the Class array that the hook receives.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(themeType)}, this, changeQuickRedirect, false,
                    30898, new Class[]{int.class});
            if (result.isSupported) {
                return (CalendarSelectExchangeModelBuilder) result.result;
            }

            // Builds a new theme instance on each call, replacing any theme set earlier, including
            // one assigned directly to the public field.
            mCalendarTheme = new CtripCalendarPriceTheme();
            return this;
        }

        /**
         * @param titleBarColor BLUE_TITLE_BAR or WHITE_TITLE_BAR
         */
        public CalendarSelectExchangeModelBuilder setTitleBarColor(int titleBarColor) {
            // Hooked like the getters; a supported result returns before the validation below
            // runs.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(titleBarColor)}, this,
                    changeQuickRedirect, false, 30897, new Class[]{int.class});
            if (result.isSupported) {
                return (CalendarSelectExchangeModelBuilder) result.result;
            }

            // Rejects anything but 0 and 1 with IllegalStateException, for example
            // setTitleBarColor(2). The stored color therefore stays one of the two constants.
            if (titleBarColor != BLUE_TITLE_BAR && titleBarColor != WHITE_TITLE_BAR) {
                throw new IllegalStateException("not support title bar color: " + titleBarColor);
            }
            mTitleBarColor = titleBarColor;
            return this;
        }

        public int getTipsMessageColor() {
            return tipsMessageColor;
        }

        /**
         * Returns void; the text is read back through the model's getTipsMessage.
         */
        public void setTipsMessage(String tipsMessage) {
            this.tipsMessage = tipsMessage;
        }

        public String getTipsMessage() {
            return tipsMessage;
        }

        /**
         * Needs {@link #mCalendarTheme} to be set before using
         */
        public void highLightTipsMessage() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30896, new Class[0]).isSupported) {
                return;
            }

            // Copies the current theme's color into tipsMessageColor once. Changing the theme
            // afterwards does not update the color unless this is called again. Within this class,
            // setCalendarTheme and creat() assign mCalendarTheme, and the field is public, so
            // callers may also assign it directly.
            this.tipsMessageColor = mCalendarTheme.getTipsPrimaryColor();
        }

        /**
         * Writes bCanChooseSameDay, not the mCanChooseSameDay flag that
         * setCanChooseSameDayForInterval writes.
         */
        public CalendarSelectExchangeModelBuilder setbCanChooseSameDay(boolean bCanChooseSameDay) {
            this.bCanChooseSameDay = bCanChooseSameDay;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setDepartText(String mDepartText) {
            this.mDepartText = mDepartText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmArriveText(String mArriveText) {
            this.mArriveText = mArriveText;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setnDelayOffset(int nDelayOffset) {
            this.nDelayOffset = nDelayOffset;
            return this;
        }

        /**
         * Overrides the empty-string tag set by the constructors; null is stored as given.
         */
        public CalendarSelectExchangeModelBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setbIsLeft(boolean bIsLeft) {
            this.bIsLeft = bIsLeft;
            return this;
        }

        /**
         * Replaces the -1 that the constructors put here.
         */
        public CalendarSelectExchangeModelBuilder setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIsInland(boolean mIsInland) {
            this.mIsInland = mIsInland;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setDepartCityCode(String mDepartCityCode) {
            this.mDepartCityCode = mDepartCityCode;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setIsOnlyUpToDepartCityTimezone(boolean isOnlyUpToDepartCityTimezone) {
            this.isOnlyUpToDepartCityTimezone = isOnlyUpToDepartCityTimezone;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setTodayMidnight(boolean todayMidnight) {
            this.todayMidnight = todayMidnight;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmDepartTitle(int mDepartTitle) {
            this.mDepartTitle = mDepartTitle;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmArriveTitle(int mArriveTitle) {
            this.mArriveTitle = mArriveTitle;
            return this;
        }

        public CalendarSelectExchangeModelBuilder setmCodeTitle(String mCodeTitle) {
            this.mCodeTitle = mCodeTitle;
            return this;
        }

        /**
         * 设置日历使用的Fragment类
         */
        public CalendarSelectExchangeModelBuilder setCalendarFragment(Class<?> fragment) {
            // Stored as a Class object and read back through getCalendarFragment. Nothing here
            // checks the class type.
            this.mCalendarFragment = fragment;
            return this;
        }

        /**
         * 标题栏左 label
         */
        public CalendarSelectExchangeModelBuilder setLeftLabel(String leftLabel) {
            this.mLeftLabel = leftLabel;
            return this;
        }

        public String getLeftLabel() {
            return mLeftLabel;
        }

        /**
         * 标题栏右 label
         */
        public CalendarSelectExchangeModelBuilder setRightLabel(String rightLabel) {
            this.mRightLabel = rightLabel;
            return this;
        }

        public String getRightLabel() {
            return mRightLabel;
        }

        /**
         * 左侧tips
         */
        public CalendarSelectExchangeModelBuilder setLeftTips(String leftTips) {
            this.mLeftTips = leftTips;
            return this;
        }

        public String getLeftTips() {
            return mLeftTips;
        }

        /**
         * 右侧tips
         */
        public CalendarSelectExchangeModelBuilder setRightTips(String rightTips) {
            this.mRightTips = rightTips;
            return this;
        }

        public String getRightTips() {
            return mRightTips;
        }

        /**
         * Returns void; the id reaches the model through getId.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public boolean getIsOpenViewCalendar() {
            return mIsOpenCalenderView;
        }

        /**
         * Writes mIsOpenCalenderView, which the model exposes as getIsOpenCalendarView.
         */
        public CalendarSelectExchangeModelBuilder setIsOpenViewCalendar(boolean isOpenViewCalendar) {
            this.mIsOpenCalenderView = isOpenViewCalendar;
            return this;
        }

        /**
         * Finishing step: fills the defaults that the getters rely on, then wraps this builder
         * without copying it. Calling creat twice yields two models that share this builder and
         * see each other's later changes.
         */
        public CtripCalendarModel creat() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30899,
                    new Class[0]);
            if (result.isSupported) {
                return (CtripCalendarModel) result.result;
            }

            // Guarantees a theme for highLightTipsMessage and getCalendarTheme when the caller
            // never picked one; an existing theme is kept.
            if (mCalendarTheme == null) {
                mCalendarTheme = new CtripCalendarPriceTheme();
            }
            // Gives getBizType a fixed non-null label when no business type was supplied.
            if (mBizType == null) {
                mBizType = "unknown";
            }
            // Passes this builder itself, so the model's constructor null check always succeeds on
            // this path.
            return new CtripCalendarModel(this);
        }

        /**
         * Accepts null, which puts the flag back into its unset state.
         */
        public void setGMT08(Boolean isGMT08) {
            this.isGMT08 = isGMT08;
        }

        public Boolean isGMT08() {
            return isGMT08;
        }

        /**
         * Takes no argument and can only switch the flag on; the flag cannot be cleared afterwards
         * through a setter.
         */
        public CalendarSelectExchangeModelBuilder setIsDefaultDisable() {
            mIsDefaultDisable = true;
            return this;
        }

        public boolean isDefaultDisable() {
            return mIsDefaultDisable;
        }

        /**
         * Backs the model's getIsShowFourLines when the hook does not take over.
         */
        public boolean isFourLines() {
            return mIsFourLines;
        }

    }
}
