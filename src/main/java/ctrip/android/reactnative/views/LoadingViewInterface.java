package ctrip.android.reactnative.views;

/**
 * A CRN container that shows a loading view while its page loads and renders.
 */
public interface LoadingViewInterface {

    void showLoadingView(String description);

    void hideLoadingView();

    /** Starts the timer that ends the loading view if the JS render takes too long. */
    void startLoadingTimerForJSRender();
}
