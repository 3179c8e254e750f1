/*
 * Back-press hook that returns a boolean; a separate interface of the same name exists in the
 * support package.
 */
package ctrip.business.pic.album.ui.base;

public interface OnBackFragmentListener {
    boolean onBack();
}
