package ctrip.android.basebusiness;

/**
 * Told by CtripStatusBarUtil when a page enters or leaves full screen, so views laid out against
 * the status bar can lay themselves out again.
 */
public interface OnFullScreenSetListener {
    void onFullScreenSet();

    void onFullScreenExit();
}
