/*
 * A single hook, invokeFinish, for asking the picture-selection screen to finish.
 */
package ctrip.business.pic.album.ui;

public interface PicSelectActivityEvent {
    void invokeFinish();
}
