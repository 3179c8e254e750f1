package ctrip.android.view.h5.view;

/**
 * The page hosting an H5 web view: shows and hides its loading view and the load-failure view.
 */
public interface LoadingViewInterface {

    void showLoadingView();

    void hideLoadingView();

    void showLoadFailViewWithCode(int code);
}
