package com.melsalio.core;

/** Told by the detect page's views which colour the status bar should take. */
public interface StatusBarColorCallback {
    void setStatusBarColor(int color);
}
