package com.lantalio.hy.plugin.share;

/**
 * Holds the host app's IShare (set at app start or through HyInit).
 */
public class ShareControler {
    private static final ShareControler INSTANCE = new ShareControler();
    private IShare share;

    public static ShareControler getInstance() {
        return INSTANCE;
    }

    public IShare getShare() {
        return share;
    }

    public void setShare(IShare share) {
        this.share = share;
    }
}
