/*
 * Supplies one ACTION entry and one GROUP_MANAGER entry. RouterCenter creates a manager's class
 * with its no-argument constructor, casts it to RouterGroupManager, and calls init and
 * shouldIntercept on it.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData20040766711629689843 {

    public static ArrayList<RouterMeta> getRouterMetaList() {
        ArrayList<RouterMeta> routerMetaList = new ArrayList<>();

        routerMetaList.add(new RouterMeta("ACTION", "com.elvalio.atom.uc.scheme.CThyOpenAction", "", "cthy", ""));
        routerMetaList.add(new RouterMeta("GROUP_MANAGER", "com.elvalio.atom.uc.scheme.FaceVerifyRouter", "", "faceverify", ""));
        return routerMetaList;
    }
}
