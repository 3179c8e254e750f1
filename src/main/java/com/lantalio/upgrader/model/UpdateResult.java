package com.lantalio.upgrader.model;

import java.io.Serializable;

/**
 * Answer of the upgrade check service (parsed with fastjson): status 0 is success, message the
 * reason otherwise; data describes the new version, if any (upgradeFlag > 0).
 */
public class UpdateResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;
    public String message;
    public UpgradeInfo data;

    /**
     * The new version and how to get it.
     */
    public static class UpgradeInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /** > 0 when a new version is offered. */
        public int upgradeFlag;
        /** The upgrade must be taken; the app cannot be used without it. */
        public boolean force;
        /** The new version name. */
        public String nversion;
        /** What the new version brings. */
        public String upgradeNote;
        /** Full apk URL. */
        public String upgradeUrl;
        /** Patch (diff) URL, applied to the installed apk. */
        public String patchUrl;
        /** MD5 of the resulting apk. */
        public String md5;
        /** Kind of release; 1 shows the upgrade page in the new-version style. */
        public int releaseType;
        /** Package of the app store to open. */
        public String supportStore;
        /** 0: the upgrade page; 1: the upgrade dialog. */
        public int upgradeDialogFlag;
    }
}
