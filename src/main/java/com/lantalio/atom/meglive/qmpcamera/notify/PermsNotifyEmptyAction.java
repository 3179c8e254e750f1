/*
 * Supplies a no-op PermsNotifyActionInterface, so a notify view can be shown without reacting to
 * its display, tap or upward slide.
 */
package com.lantalio.atom.meglive.qmpcamera.notify;

/**
 * 用于通知消息View生成后的回调,此类为空实现
 */
public final class PermsNotifyEmptyAction implements PermsNotifyActionInterface {
    PermsNotifyEmptyAction() {

    }
    
    @Override
    public void onShow(String msg) {

    }

    @Override
    public void onClickNotifyView(String msg) {

    }
    
    @Override
    public void upSlidingView(String msg) {

    }
}
