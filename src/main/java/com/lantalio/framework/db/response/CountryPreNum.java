package com.lantalio.framework.db.response;

import java.io.Serializable;

/**
 * A country or region with its telephone calling code (prenum, without "+"), as listed by the
 * country picker; {@link #getDefault()} is mainland China, 86.
 */
public class CountryPreNum implements Serializable {
    private static final long serialVersionUID = 1L;

    public String cname;
    public String ename;
    public String pinyin;
    public String prenum;
    public boolean ishot;

    public static CountryPreNum getDefault() {
        CountryPreNum china = new CountryPreNum();
        china.cname = "中国";
        china.ename = "China";
        china.pinyin = "zhongguo";
        china.prenum = "86";
        china.ishot = true;
        return china;
    }
}
