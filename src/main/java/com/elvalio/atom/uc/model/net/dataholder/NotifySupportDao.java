/*
 * Holds a notification status, starting at NONE, and a URL that updateUrl overwrites.
 */
package com.elvalio.atom.uc.model.net.dataholder;

public class NotifySupportDao {

    public STATUS status = STATUS.NONE;

    public String url;

    public enum STATUS {
        NONE,
        WAIT_FAST_LOGIN
    }

    public void updateUrl(String url) {
        this.url = url;
    }
}
