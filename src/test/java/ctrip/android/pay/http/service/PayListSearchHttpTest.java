package ctrip.android.pay.http.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import ctrip.android.pay.PaySetUp;
import ctrip.android.pay.http.model.DisplayInfo;
import ctrip.android.pay.http.model.PayCatalogInfo;
import ctrip.android.pay.http.model.PaymentListSearchResponse;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/** The ordinary pay reads the pay server's pay list (paymentListSearch) into its cache bean. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayListSearchHttpTest {

    @Test
    public void anAlertWindowInfoThatIsNotJsonLeavesTheRestOfTheResponseRead() {
        PaySetUp.signedOut();
        PaymentListSearchResponse response = new PaymentListSearchResponse();
        response.payCatalogInfo = new PayCatalogInfo();
        response.displayInfo = new DisplayInfo();
        response.displayInfo.alertWindowInfo = "";
        response.userInfoAttributes = Arrays.asList("1", "3");
        PaymentCacheBean bean = new PaymentCacheBean();
        PayListSearchHttp.INSTANCE.parseData$app(bean, response);
        // the user info attributes come after the display info: 1 and 3 set bits 0 and 2
        assertEquals(5, bean.userInfoSaveFlag);
    }
}
