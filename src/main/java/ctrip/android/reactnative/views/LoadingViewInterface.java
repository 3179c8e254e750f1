package ctrip.android.reactnative.views;

/**
 * A CRN container that shows a loading view while its page loads and renders.
 */
public interface LoadingViewInterface {

    void showLoadingView(String description);

    void hideLoadingView();

    /** Starts the timer that ends the loading view if the JS render takes too long. */
    void startLoadingTimerForJSRender();

    /** Shows the load-failed view with the error code. */
    void showLoadFailViewWithCode(int errorCode);

    /** The code of the last load failure shown; 0 when none. */
    int getLoadFailedCode();
}
