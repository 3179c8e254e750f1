/*
 * Supplies ten ACTIVITY routing entries, all aimed at the same activity class, through the static
 * getRouterMetaList that QRouter invokes by reflection at init. Every call builds a new list and
 * new RouterMeta objects. That matters because RouterCenter writes the scheme and group back into
 * each entry it registers.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData13855343011618301719 {

    public static ArrayList<RouterMeta> getRouterMetaList() {
        ArrayList<RouterMeta> routerMetaList = new ArrayList<>();
        
        routerMetaList.add(new RouterMeta("ACTIVITY","com.lantalio.hy.browser.WebSchemeParseActivity","http","browser.qunar.com",""));
        routerMetaList.add(new RouterMeta("ACTIVITY","com.lantalio.hy.browser.WebSchemeParseActivity","qunaraphone","web",""));
        // From here the values come in pairs that differ only in "http" versus "https". Each
        // member of a pair is its own entry, so removing one leaves the other variant registered.
        routerMetaList.add(new RouterMeta("ACTIVITY","com.lantalio.hy.browser.WebSchemeParseActivity","http","d.qunar.com",""));
        routerMetaList.add(new RouterMeta("ACTIVITY","com.lantalio.hy.browser.WebSchemeParseActivity","https","d.qunar.com",""));
        routerMetaList.add(new RouterMeta("ACTIVITY","com.lantalio.hy.browser.WebSchemeParseActivity","http","qnr.io",""));
        routerMetaList.add(new RouterMeta("ACTIVITY","com.lantalio.hy.browser.WebSchemeParseActivity","https","qnr.io",""));
        routerMetaList.add(new RouterMeta("ACTIVITY","com.lantalio.hy.browser.WebSchemeParseActivity","http","opsai.cn",""));
        routerMetaList.add(new RouterMeta("ACTIVITY","com.lantalio.hy.browser.WebSchemeParseActivity","https","opsai.cn",""));
        routerMetaList.add(new RouterMeta("ACTIVITY","com.lantalio.hy.browser.WebSchemeParseActivity","http","touch.qunar.com",""));
        routerMetaList.add(new RouterMeta("ACTIVITY","com.lantalio.hy.browser.WebSchemeParseActivity","https","touch.qunar.com",""));
        return routerMetaList;
    }
}
