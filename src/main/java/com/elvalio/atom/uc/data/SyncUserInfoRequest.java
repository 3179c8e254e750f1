package com.elvalio.atom.uc.data;

import com.elvalio.atom.uc.manager.userinfo.SyncInfoManager;

/**
 * Launch-time sync of the user info with the server, sent through SyncInfoManager with the
 * APP_LAUNCH scene.
 */
public class SyncUserInfoRequest {

    public void request() {
        SyncInfoManager.getInstance().syncInfoRequest(SyncInfoManager.APP_LAUNCH);
    }
}
