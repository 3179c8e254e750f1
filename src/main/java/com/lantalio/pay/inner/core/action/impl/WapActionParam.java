package com.lantalio.pay.inner.core.action.impl;

import com.lantalio.patch.model.param.BaseParam;

import java.util.ArrayList;

/**
 * What WapAction opens in the web view: the pay page url, the urls that mark the return to the cashier and
 * whether the web view starts with its cache and history cleared.
 */
public class WapActionParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String url;
    public ArrayList<String> jumpUrlList;
    public boolean clearCacheAndHistory;
}
