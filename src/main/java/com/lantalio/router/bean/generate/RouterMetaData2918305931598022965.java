/*
 * Supplies one ACTION entry whose final argument is "/captcha". It is returned in a new list on
 * each call, for QRouter's reflective loader at init.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData2918305931598022965 {

    public static ArrayList<RouterMeta> getRouterMetaList() {
        ArrayList<RouterMeta> routerMetaList = new ArrayList<>();
        
        routerMetaList.add(new RouterMeta("ACTION","com.lantalio.patch.view.verify.router.VerifyAction","","captcha","/captcha"));
        return routerMetaList;
    }
}
