/*
 * Back-press hook, separate from the interface of the same name in album.ui.base.
 */
package ctrip.business.pic.support;

public interface OnBackFragmentListener {
    /**
     * 返回按钮回调
     * @return true表示处理了回调，false表示没处理回调
     */
    boolean onBack();
}
