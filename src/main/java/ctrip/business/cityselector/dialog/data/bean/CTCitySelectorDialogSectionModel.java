/*
 * Describes one section of the city selector dialog: a title, anchor text, the cities it lists,
 * and a layout Type that picks a linear or grid arrangement. fastjson reads and writes the layout
 * as the integer field "type" through getAnchorType and setAnchorType. Those methods map 1 to the
 * grid constant and every other number to the linear one.
 */
package ctrip.business.cityselector.dialog.data.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class CTCitySelectorDialogSectionModel {

    public static ChangeQuickRedirect changeQuickRedirect;

    private String anchorText;

    private Type type;

    private List<CTCitySelectorDialogCityModel> cityList;

    private String title;

    public static class Type {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final Type CITY_LINEAR_LAYOUT = new Type(0);
        public static final Type CITY_GRID_LAYOUT = new Type(1);
        private int value;

        public int getValue() { return value; }

        public Type(int value) {
            this.value = value;
        }

        /**
         * Unknown values fall back to linear, for example valueOf(7) or valueOf(-1) both give
         * CITY_LINEAR_LAYOUT.
         */
        public static Type valueOf(int value) {
            switch (value) {
                case 0:
                    return CITY_LINEAR_LAYOUT;
                case 1:
                    return CITY_GRID_LAYOUT;
                default:
                    return CITY_LINEAR_LAYOUT;
            }
        }
    }

    /**
     * Starts as linear so a section parsed without a "type" field still has a layout.
     */
    public CTCitySelectorDialogSectionModel() {
        this.type = Type.CITY_LINEAR_LAYOUT;
    }

    public String getAnchorText() { return anchorText; }

    @JSONField(name = "type")
    public int getAnchorType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37354, new Class[0]);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // setType(null) is allowed; the getter then reports 0, the linear value.
        return (this.type == null ? Type.CITY_LINEAR_LAYOUT : this.type).getValue();
    }

    public List<CTCitySelectorDialogCityModel> getCityList() {
        return cityList;
    }

    public String getTitle() {
        return title;
    }

    public Type getType() { return type; }

    public void setAnchorText(String anchorText) { this.anchorText = anchorText; }

    @JSONField(name = "type")
    public void setAnchorType(int anchorType) {
        if (PatchProxy.proxy(new Object[]{new Integer(anchorType)}, this, changeQuickRedirect, false, 37353,
                new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // For example, JSON "type": 1 gives CITY_GRID_LAYOUT and "type": 5 gives
        // CITY_LINEAR_LAYOUT.
        this.type = Type.valueOf(anchorType);
    }

    public void setCityList(List<CTCitySelectorDialogCityModel> cityList) {
        this.cityList = cityList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Type type) { this.type = type; }
}
