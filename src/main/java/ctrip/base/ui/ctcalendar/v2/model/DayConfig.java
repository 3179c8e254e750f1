/*
 * Holds the per-day display settings that a caller attaches to a DayModel: price and label text
 * with their colors, an info-icon flag, a grey color mode and the disable flags. DatePagerDayView
 * reads it to show price and label, to draw the icon when infoIconType is SHOW_CELL_ICON, and to
 * grey the cell when dayDefaultColorType is DAY_GREY_COLOR_TYPE. clone and copy both return a
 * field-by-field copy from Object.clone. Every field is a primitive, a String or a Boolean, so the
 * copy shares no mutable state with the source.
 */
package ctrip.base.ui.ctcalendar.v2.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.ctcalendar.CtripWeekViewBase;

import java.io.Serializable;

public class DayConfig implements Serializable, Cloneable {
    /**
     * Values for dayDefaultColorType; DatePagerDayView tests for 1 to grey the day, holiday and
     * price text.
     */
    public static final int DAY_DEFAULT_COLOR_TYPE = 0;
    public static final int DAY_GREY_COLOR_TYPE = 1;
    /**
     * Values for infoIconType; a value of 1 makes DatePagerDayView show the day icon.
     */
    public static final int SHOW_CELL_ICON = 1;
    public static final int SHOW_CELL_ICON_HIDE = 0;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = -7123211212354423481L;
    private int infoIconType;
    private String price = "";
    /**
     * Both color defaults come from CtripWeekViewBase; DatePagerDayView treats a color of 0 as
     * unset and falls back to its own default.
     */
    private int priceColor = CtripWeekViewBase.PRICE_DEFAULT;
    private String label = "";
    private int labelColor = CtripWeekViewBase.LABEL_DEFAULT;
    /**
     * Three states: it stays null until setDisable is called, so isDisable() can return null and
     * callers must check before unboxing.
     */
    private Boolean isDisable = null;
    private int dayDefaultColorType = 0;
    private Boolean allowSelectDisable = Boolean.FALSE;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // When the PatchProxy redirect reports isSupported, its result replaces the local body;
        // the same guard opens the other guarded methods.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31375, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return copy();
    }

    public Boolean getAllowSelectDisable() {
        return this.allowSelectDisable;
    }

    public int getDayDefaultColorType() {
        return this.dayDefaultColorType;
    }

    public int getInfoIconType() {
        return this.infoIconType;
    }

    public String getLabel() {
        return this.label;
    }

    public int getLabelColor() {
        return this.labelColor;
    }

    public String getPrice() {
        return this.price;
    }

    public int getPriceColor() {
        return this.priceColor;
    }

    public Boolean isDisable() {
        return this.isDisable;
    }

    public void setAllowSelectDisable(boolean allowSelectDisable) {
        // The boolean is passed to PatchProxy boxed as a Byte of 1 or 0.
        if (PatchProxy.proxy(new Object[]{new Byte(allowSelectDisable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31373, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        this.allowSelectDisable = Boolean.valueOf(allowSelectDisable);
    }

    public void setDayDefaultColorType(int dayDefaultColorType) {
        this.dayDefaultColorType = dayDefaultColorType;
    }

    public void setDisable(boolean disable) {
        if (PatchProxy.proxy(new Object[]{new Byte(disable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31372, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        this.isDisable = Boolean.valueOf(disable);
    }

    public void setInfoIconType(int infoIconType) {
        this.infoIconType = infoIconType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceColor(int priceColor) {
        this.priceColor = priceColor;
    }

    public DayConfig copy() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31374, new Class[0]);
        // Object.clone succeeds here because the class implements Cloneable.
        return proxyResult.isSupported ? (DayConfig) proxyResult.result : (DayConfig) super.clone();
    }
}
