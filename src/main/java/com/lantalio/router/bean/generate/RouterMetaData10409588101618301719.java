/*
 * Supplies one ACTION routing entry through the static no-argument getRouterMetaList, which
 * QRouter finds by class name and calls reflectively at init.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData10409588101618301719 {

    public static ArrayList<RouterMeta> getRouterMetaList() {
        ArrayList<RouterMeta> routerMetaList = new ArrayList<>();
        
        routerMetaList.add(new RouterMeta("ACTION","com.lantalio.hy.browser.HyMainRouterAction","","hy",""));
        return routerMetaList;
    }
}
