/*
 * Lists the four page kinds that page metadata can record, each carrying a type string.
 */
package ctrip.foundation.pagemeta;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

/**
 * 页面信息类型
 */
@ProguardKeep
public enum PageType {
    /**
     * 原生页面
     */
    Native("Native"),

    /**
     * H5 页面
     */
    H5("H5"),

    /**
     * RN页面
     */
    CRN("CRN"),

    /**
     * Flutter 页面
     */
    Flutter("Flutter");

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * For each constant this label equals the constant's own name.
     */
    public String type;

    PageType(String type) {
        this.type = type;
    }
}
