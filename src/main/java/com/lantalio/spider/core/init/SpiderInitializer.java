package com.lantalio.spider.core.init;

import com.elvalio.atom.home.receiver.SpiderLoginReceiver;
import com.elvalio.atom.uc.manager.protocol.LoginEventListener;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.lantalio.core.basectx.application.QApplication;

/**
 * Engine (spider) set-up once home is shown: from then on every login refreshes the engine's
 * cookie and saves the agreed protocols, the work of {@link SpiderLoginReceiver}. Runs once per
 * process.
 */
public class SpiderInitializer {

    private static boolean initialized;

    private SpiderInitializer() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        LoginHelper.getInstance().addLoginEventListener(new LoginEventListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo, boolean isFastLogin) {
                new SpiderLoginReceiver().onReceive(QApplication.getContext(), null);
            }

            @Override
            public void onLogout() {
            }
        });
    }
}
