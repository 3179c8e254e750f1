/*
 * Checks how WebPayActivity loads the bank page named in its intent and how its WebViewClient
 * treats each later URL. The open helper builds the launch intent with four extras: the page URL,
 * a one-entry list of pay-end URLs, a cache-clear flag and a "from" value. The test takes the
 * client the page installed and calls shouldOverrideUrlLoading on it directly, with no real
 * navigation. It then reads the outcome from the page's finishing state, its result code and the
 * next activity it started.
 */
package com.lantalio.pay.inner.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.foundation.FoundationContextHolder;

/** Web pay: WapAction opens WebPayActivity on the bank's page; reaching one of the pay-end URLs closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPayActivityTest {

    @Before
    public void setUp() {
        // Robolectric creates a new application for each test, so the holder is pointed at the
        // current one before any page is built.
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * The "from" argument is the only extra that changes between calls, so the two pages differ
     * only in how they treat the pay-end URL; setup() takes the page through create, start and
     * resume before it is returned.
     */
    private static WebPayActivity open(int from) {
        // the bundle WapAction puts together
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPayActivity.class)
                .putExtra("url", "https://bank.example/pay?o=1")
                .putStringArrayListExtra("pay_url_list", new ArrayList<>(Arrays.asList("https://pay.example/done")))
                .putExtra("clear_cache_history", true)
                .putExtra("from", from);
        return Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();
    }

    @Test
    public void theBankPageLoadsAndThePayEndUrlClosesThePageWithOk() {
        WebPayActivity page = open(1);
        // The shadow records the last URL given to loadUrl, which shows the "url" extra was loaded
        // on start.
        assertEquals("https://bank.example/pay?o=1", shadowOf(page.webview).getLastLoadedUrl());
        WebViewClient client = shadowOf(page.webview).getWebViewClient();

        // A URL that is not a pay-end URL returns false, so the WebView goes on loading it and the
        // page stays open.
        assertFalse(client.shouldOverrideUrlLoading(page.webview, "https://bank.example/step2"));
        assertFalse(page.isFinishing());
        // This URL is the listed entry with a query string added, and it still counts as the
        // pay-end URL: true means the client consumed it, and the page finishes with RESULT_OK.
        assertTrue(client.shouldOverrideUrlLoading(page.webview, "https://pay.example/done?r=ok"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // opened from elsewhere (from != 1) the end URL is just loaded
        WebPayActivity other = open(0);
        // The return value is ignored here; only the fact that the page is still open matters.
        shadowOf(other.webview).getWebViewClient().shouldOverrideUrlLoading(other.webview, "https://pay.example/done");
        assertFalse(other.isFinishing());
        // a phone link on the bank page goes to the dialer
        assertTrue(shadowOf(other.webview).getWebViewClient().shouldOverrideUrlLoading(other.webview, "tel:95588"));
        // The tel: link is consumed and turned into an ACTION_DIAL start.
        assertEquals(Intent.ACTION_DIAL, shadowOf(other).getNextStartedActivity().getAction());
    }
}
