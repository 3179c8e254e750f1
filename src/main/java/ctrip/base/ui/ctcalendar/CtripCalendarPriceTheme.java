package ctrip.base.ui.ctcalendar;

/**
 * Default calendar theme, used for calendars that show prices under the days: the standard blue
 * for selection and highlighted tips, orange for the price tips.
 */
public class CtripCalendarPriceTheme extends CtripCalendarTheme {

    @Override
    public int getPrimaryColor() {
        return mDefalutThemeColor;
    }

    @Override
    public int getTipsPrimaryColor() {
        return CALENDAR_ORANGE;
    }

    @Override
    public int getTopTipHighLightColor() {
        return CALENDAR_BLUE;
    }
}
