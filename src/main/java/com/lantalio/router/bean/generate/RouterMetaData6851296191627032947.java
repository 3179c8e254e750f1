/*
 * Supplies one ACTION entry whose final argument is "/syncCookie". It is returned in a new list on
 * each call, for QRouter to collect reflectively during init.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData6851296191627032947 {

    public static ArrayList<RouterMeta> getRouterMetaList() {
        ArrayList<RouterMeta> routerMetaList = new ArrayList<>();
        
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.hy.util.HySyncCookieAction","","hy","/syncCookie"));
        return routerMetaList;
    }
}
