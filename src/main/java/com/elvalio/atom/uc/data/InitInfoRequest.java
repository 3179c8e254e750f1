package com.elvalio.atom.uc.data;

import com.elvalio.atom.uc.init.InitDataManager;

/**
 * Launch-time request of the user-center init info (auth config, protocols, tabs, cookie
 * domains...): sent through InitDataManager, which caches the reply and schedules the retry.
 */
public class InitInfoRequest {

    public void request() {
        InitDataManager.getInstance().requestInitInfo();
    }
}
