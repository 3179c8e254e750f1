package com.elvalio.atom.home.base;

import android.os.Bundle;

/**
 * The presenter of a screen: attached to its view when the screen is created, given the screen's
 * arguments, and detached when the screen is destroyed.
 */
public interface IPresenter<V extends IView> {

    void attachView(V view);

    /** Reads the screen's arguments or saved state; may be null. */
    void createData(Bundle args);

    void detachView();

    /** Whether a view is attached and still showing. */
    boolean isViewAttached();
}
