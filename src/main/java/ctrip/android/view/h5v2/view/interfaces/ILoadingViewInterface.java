package ctrip.android.view.h5v2.view.interfaces;

/**
 * The page hosting a v2 H5 web view: shows and hides its loading view and the load-failure view.
 */
public interface ILoadingViewInterface {

    void showLoadingView();

    void hideLoadingView();

    void showLoadFailViewWithCode(int code);
}
