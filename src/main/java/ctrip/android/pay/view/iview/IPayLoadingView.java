package ctrip.android.pay.view.iview;

/**
 * A view that can show and hide its own loading state while a request runs.
 */
public interface IPayLoadingView {

    void startLoading();

    void stopLoading();
}
