/*
 * Pairs a month calendar with an optional subtitle config; subTitle returns the config's title, or
 * null when no config was set.
 */
package ctrip.base.ui.ctcalendar.v2.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.Calendar;

public class MonthSelectModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    private MonthSubTitleModel monthConfig;
    /**
     * Public, and left unset by the no-argument constructor.
     */
    public Calendar calendar;

    public MonthSelectModel() {
    }

    public MonthSelectModel(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setSubTiTleConfig(MonthSubTitleModel monthSubTitleModel) {
        this.monthConfig = monthSubTitleModel;
    }

    public String subTitle() {
        MonthSubTitleModel monthSubTitleModel = this.monthConfig;
        if (monthSubTitleModel == null) {
            return null;
        }
        return monthSubTitleModel.title;
    }
}
