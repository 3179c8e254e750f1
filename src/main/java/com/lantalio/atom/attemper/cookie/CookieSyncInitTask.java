/*
 * Syncs all cookies through QSyncCookieUtil. Before and after, it logs only whether a cookie
 * exists for a fixed host, never its value.
 */
package com.lantalio.atom.attemper.cookie;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.qcookie.QCookieUtil;
import com.lantalio.qcookie.QSyncCookieUtil;
import com.lantalio.tools.log.QLog;

public class CookieSyncInitTask {
    public void init() {
        QLog.i("QCookieUtil", "CookieSyncInitTask bef hasCookie:" +
                (QCookieUtil.getCookie("travel.example", AttemperApp.getContext()) != null));
        QSyncCookieUtil.syncAllCookie(AttemperApp.getContext());
        QLog.i("QCookieUtil", "CookieSyncInitTask aft hasCookie:" +
                (QCookieUtil.getCookie("travel.example", AttemperApp.getContext()) != null));
    }
}
