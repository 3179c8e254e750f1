/*
 * Starts OtherPayActivity with a pay page URL in its PAYMENT_INFO_XML extra, then drives the
 * screen's WebViewClient by hand through the shadow WebView. The screen must load that URL and
 * keep running when another page loads on the way. Once the result page loads, it must finish with
 * RESULT_OK and return that page's result parameter and its full URL.
 */
package ctrip.android.pay.view.otherpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.pay.R;
import ctrip.foundation.FoundationContextHolder;

/** The other-pay screen shows the third party's pay page from its intent and hands the page's result back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtherPayActivityTest {

    @Test
    public void thePayPageIsShownAndItsResultPageClosesTheScreenWithTheResult() {
        Application app = RuntimeEnvironment.getApplication();
        // The foundation context is set to the test application before the activity is built.
        FoundationContextHolder.setContext(app);
        Intent intent = new Intent(app, OtherPayActivity.class)
                .putExtra(OtherPayActivity.PAYMENT_INFO_XML, "https://wap.pay.example/cashier?order=1");
        OtherPayActivity screen = Robolectric.buildActivity(OtherPayActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.payv2_other_pay_web);
        assertEquals("https://wap.pay.example/cashier?order=1", shadowOf(web).getLastLoadedUrl());

        // pages on the way are passed by; the result page returns its "result" to the caller
        shadowOf(web).getWebViewClient().onLoadResource(web, "https://secure.pay.example/wapSecurity/PaySuccess.aspx?a=1");
        // The earlier page leaves the screen running.
        assertFalse(screen.isFinishing());
        String resultPage = "https://secure.pay.example/wapSecurity/PayResult.aspx?result=T&sign=s";
        // onLoadResource is called directly, so nothing is fetched; the URL alone decides the
        // outcome.
        shadowOf(web).getWebViewClient().onLoadResource(web, resultPage);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("T", shadowOf(screen).getResultIntent().getStringExtra("result"));
        // trade_no carries the entire result page URL, not a value parsed from it.
        assertEquals(resultPage, shadowOf(screen).getResultIntent().getStringExtra("trade_no"));
    }
}
