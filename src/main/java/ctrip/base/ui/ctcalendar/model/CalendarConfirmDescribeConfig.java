/*
 * Holds the caller-supplied texts and flexible date entries as plain getter/setter pairs, with no
 * defaults or validation, so values arrive exactly as they were parsed. Every field is an object
 * type, so any of them may be absent, including ignoreDefaultText, which can be true, false or
 * null.
 */
package ctrip.base.ui.ctcalendar.model;

import java.io.Serializable;

import ctrip.base.ui.ctcalendar.flexible.model.CalendarFlexibleSearchConfig;

/**
 * Texts of the confirm-describe bar under the range calendar: the selected dates and their
 * describe lines (html), placeholders, the confirm button text, the toasts for an incomplete
 * selection and the flexible date entries. Parsed from the caller's JSON; a null field keeps the
 * bar's current text.
 */
public class CalendarConfirmDescribeConfig implements Serializable {
    /**
     * Kept as a boxed Boolean so that "not given" (null) stays distinct from false.
     */
    private Boolean ignoreDefaultText;
    private String fromDate;
    private String toDate;
    private String fromDateDescribe;
    private String toDateDescribe;
    private String fromDatePlaceHolder;
    private String toDatePlaceHolder;
    private String confirmText;
    /**
     * Two separate toasts for an incomplete selection: this one when nothing is selected, the next
     * when only part of the range is selected.
     */
    private String emptySelectedConfirmToast;
    private String notEnoughSelectedConfirmToast;
    /**
     * If this is null, or its list is null, CalendarFlexibleDateListView.setFlexibleDateModels
     * shows an empty row.
     */
    private CalendarFlexibleSearchConfig flexibleSearchConfig;

    /**
     * Returns the boxed value unchanged, so unboxing a null result into a boolean throws
     * NullPointerException.
     */
    public Boolean getIgnoreDefaultText() {
        return ignoreDefaultText;
    }

    public void setIgnoreDefaultText(Boolean ignoreDefaultText) {
        this.ignoreDefaultText = ignoreDefaultText;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getFromDateDescribe() {
        return fromDateDescribe;
    }

    public void setFromDateDescribe(String fromDateDescribe) {
        this.fromDateDescribe = fromDateDescribe;
    }

    public String getToDateDescribe() {
        return toDateDescribe;
    }

    public void setToDateDescribe(String toDateDescribe) {
        this.toDateDescribe = toDateDescribe;
    }

    public String getFromDatePlaceHolder() {
        return fromDatePlaceHolder;
    }

    public void setFromDatePlaceHolder(String fromDatePlaceHolder) {
        this.fromDatePlaceHolder = fromDatePlaceHolder;
    }

    public String getToDatePlaceHolder() {
        return toDatePlaceHolder;
    }

    public void setToDatePlaceHolder(String toDatePlaceHolder) {
        this.toDatePlaceHolder = toDatePlaceHolder;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getEmptySelectedConfirmToast() {
        return emptySelectedConfirmToast;
    }

    public void setEmptySelectedConfirmToast(String emptySelectedConfirmToast) {
        this.emptySelectedConfirmToast = emptySelectedConfirmToast;
    }

    public String getNotEnoughSelectedConfirmToast() {
        return notEnoughSelectedConfirmToast;
    }

    public void setNotEnoughSelectedConfirmToast(String notEnoughSelectedConfirmToast) {
        this.notEnoughSelectedConfirmToast = notEnoughSelectedConfirmToast;
    }

    /**
     * Returns the stored object itself. If the list view was fed this config, the status changes
     * it makes on the entries are visible here.
     */
    public CalendarFlexibleSearchConfig getFlexibleSearchConfig() {
        return flexibleSearchConfig;
    }

    public void setFlexibleSearchConfig(CalendarFlexibleSearchConfig flexibleSearchConfig) {
        this.flexibleSearchConfig = flexibleSearchConfig;
    }
}
