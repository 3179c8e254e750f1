package trip.pay.sdk.base;

import android.view.View;
import android.view.WindowManager;

/**
 * What a Trip.com pay presenter asks of its screen.
 */
public interface ITripPayBaseView {

    void showLoading(String loadingText);

    void dissmissLoading();

    WindowManager getActivityWindowManager();

    View getRootView();
}
