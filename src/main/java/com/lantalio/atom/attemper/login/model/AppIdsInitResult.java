package com.lantalio.atom.attemper.login.model;

import com.lantalio.atom.attemper.BaseResult;

import java.io.Serializable;

/**
 * Answer of the app-ids config call (mk_config): whether the device-ids SDK is to be started.
 */
public class AppIdsInitResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public AppIdsInitData data;

    public static class AppIdsInitData implements Serializable {
        private static final long serialVersionUID = 1L;

        /** Start the device-ids SDK on this device. */
        public boolean enable;
    }
}
