/*
 * Two-step view contract, initView then doRefresh; T appears in neither method.
 */
package com.elvalio.atom.uc.home.area;

public interface ViewPresenter<T> {
    void initView();

    void doRefresh();

}
