/*
 * Represents one selectable city in the city selector dialog as a plain bean with a category id, a
 * city id and a name. Besides its accessors, it can turn itself into a fastjson JSONObject through
 * its public getters.
 */
package ctrip.business.cityselector.dialog.data.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * @功能描述 城市选择弹框中用于表示城市的数据模型
 * @文件名称 CTCitySelectorDialogCityModel.java
 */
public class CTCitySelectorDialogCityModel {

    /**
     * Hook that PatchProxy consults; while it holds no Robust patch, each proxied method here runs
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * geo属性类别的ID
     */
    private int geoCategoryId;

    /**
     * 城市的ID
     */
    private int globalId;

    /**
     * 城市名称
     */
    private String name;

    /**
     * 获取geo属性类别ID
     * @return geo类别ID
     */
    public int getGeoCategoryId() { return geoCategoryId; }

    /**
     * 获取城市ID
     * @return 城市ID
     */
    public int getGlobalId() { return globalId; }

    /**
     * 获取城市名
     * @return 城市名
     */
    public String getName() { return name; }

    /**
     * 设置geo属性类别ID
     * @param geoCategoryId geo属性类别ID
     */
    public void setGeoCategoryId(int geoCategoryId) { this.geoCategoryId = geoCategoryId; }

    /**
     * 设置城市ID
     * @param globalId 城市ID
     */
    public void setGlobalId(int globalId) { this.globalId = globalId; }

    /**
     * 设置城市名称
     * @param name 城市名称
     */
    public void setName(String name) { this.name = name; }

    /**
     * 将当前模型转换为fastJson的JSONObject对象
     * @return 转换后的fastJson的JSONObject对象
     */
    public JSONObject toFastJsonObject() {
        // If a loaded Robust patch handles this method, its result is returned and the conversion
        // below is skipped; the empty arrays mean no arguments.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37348, new Class[0]);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        // fastjson reads the bean through its getters, so the object gets the keys geoCategoryId,
        // globalId and name; a plain bean converts to a JSONObject, which makes the cast hold.
        JSONObject json = (JSONObject) JSON.toJSON(this);
        return json;
    }
}
