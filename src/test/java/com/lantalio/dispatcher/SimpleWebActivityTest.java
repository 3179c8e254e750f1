/*
 * Checks the simple web page end to end under Robolectric. systemStart is called on a plain
 * Activity, the Intent it started is read back from that Activity's shadow, and SimpleWebActivity
 * is built from that Intent, so the page sees exactly what the starter put in.
 */
package com.lantalio.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The simple web page opens its url, shows the page's title and its back image closes it; without a url it closes at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ctrip.BaseApplication.class)
public class SimpleWebActivityTest {

    @Test
    public void opensItsUrlAndShowsThePageTitle() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleWebActivity.systemStart(from, "https://m.example.com/help");
        Intent opened = shadowOf(from).getNextStartedActivity();
        // setup() runs create through resume, so by the time the WebView shadow is read the page
        // has already loaded its url.
        SimpleWebActivity page = Robolectric.buildActivity(SimpleWebActivity.class, opened).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("https://m.example.com/help", web.getLastLoadedUrl());
        // Robolectric loads no real page, so the title callback is invoked by hand on the chrome
        // client the page registered.
        web.getWebChromeClient().onReceivedTitle(page.webView, "帮助");
        assertEquals("帮助", page.titleView.getText().toString());
        page.findViewById(R.id.spider_router_title_left_img).performClick();
        assertTrue(page.isFinishing());

        // With an empty url the started page is already finishing once setup returns.
        SimpleWebActivity.systemStart(from, "");
        assertTrue(Robolectric.buildActivity(SimpleWebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get().isFinishing());
    }
}
