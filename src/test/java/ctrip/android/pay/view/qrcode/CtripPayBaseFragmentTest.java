package ctrip.android.pay.view.qrcode;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.widget.CtripLoadingLayout;

/** A pay page built on CtripPayBaseFragment shows its full-page loading for a business send. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripPayBaseFragmentTest {

    /** A page whose whole view is its loading layout. */
    public static class LoadingPage extends CtripPayBaseFragment {
        @Override
        public View getView(LayoutInflater inflater) {
            mCtripLoadingLayout = new CtripLoadingLayout(inflater.getContext());
            return mCtripLoadingLayout;
        }

        @Override public void initListeners() { }
        @Override public void initData() { }
        @Override public void initPresenters() { }
        @Override public void initViews(View view) { }
    }

    @Test
    public void aSendShownWithTheFullPageLoadingReachesTheLoadingLayout() {
        PaySetUp.signedOut();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoadingPage page = new LoadingPage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // a send that finished at once (not unSync): its result goes straight to the loading layout
        SenderResultModel send = new SenderResultModel();
        send.setToken("send-1");
        page.showFullPageLoading(send);
        assertEquals(1, page.mCtripLoadingLayout.getSuccessCount());
    }
}
