/*
 * Posted after a fresh launch to clear DetectActivity's launch flag.
 */
package com.lantalio.faceverify.ui;

/**
 * 清除 DetectActivity 的启动标记
 */
public final class ResetFlagRunnable implements Runnable {
    @Override
    public final void run() {
        DetectActivity.setLaunching(false);
    }
}
