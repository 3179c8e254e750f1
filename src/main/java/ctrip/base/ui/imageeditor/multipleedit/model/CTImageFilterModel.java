/*
 * A serializable bean holding one image's chosen filter: its name, strength and applied-name
 * prefix. It also reports whether that choice amounts to no filter at all.
 */
package ctrip.base.ui.imageeditor.multipleedit.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.io.Serializable;

@ProguardKeep
public class CTImageFilterModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 滤镜名
     */
    private String filterName;

    /**
     * 滤镜强度
     */
    private float strength;

    /**
     * 滤镜中文前缀
     */
    private String appliedName;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public String getAppliedName() {
        return appliedName;
    }

    public void setAppliedName(String appliedName) {
        this.appliedName = appliedName;
    }

    /**
     * Marked serialize = false so that fastjson does not write this computed flag as a JSON
     * property.
     */
    @JSONField(serialize = false)
    public boolean emptyFilterState() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33579,
                    new Class[0]);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // A null name, an empty name or the name "original" all count as no filter. For example,
        // the name "original" with strength 0.8 still returns true.
        return TextUtils.isEmpty(filterName) || "original".equals(filterName);
    }
}
