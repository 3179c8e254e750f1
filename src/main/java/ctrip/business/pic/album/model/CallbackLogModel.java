package ctrip.business.pic.album.model;

/**
 * One picked item as the selection-callback trace logs it (JSON): its place in its album.
 */
public class CallbackLogModel {
    public int index;
    public String album;

}
