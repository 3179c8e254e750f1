/*
 * Calls the older container's NavBar_a plugin with JSON strings. After each call it checks both
 * the callback tag the page receives, through H5ContainerTest.answer, and the state of the
 * fragment's title views.
 */
package com.elvalio.base.hybrid.plugin;

import static ctrip.android.view.h5.view.H5ContainerTest.answer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.foundation.FoundationContextHolder;

/** A local hybrid page in the older container sets, hides and shows its title bar through "NavBar_a". */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5NavBarPluginTest {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageSetsHidesAndShowsTheTitleBar() throws Exception {
        // Opens a local page named "nav" in the older H5Container, then takes the plugin from its
        // web view by interface name.
        H5Container page = H5ContainerTest.openLocalPage("nav", "导航");
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5NavBarPlugin nav = (H5NavBarPlugin) web.getJavascriptInterface("NavBar_a");

        // The page's refresh: a centre title and a right text button.
        nav.refresh("{\"callback_tagname\":\"nav\",\"center\":[{\"tagname\":\"title\",\"value\":\"My orders\"}],"
                + "\"right\":[{\"tagname\":\"help\",\"value\":\"Help\"}]}");
        // The callback tag is checked before the title, so a refresh that ran but never answered
        // still fails here.
        assertEquals("nav", answer(web).getString("tagname"));
        assertEquals("My orders", page.h5Fragment.mCenterTitle.getText().toString());

        nav.setNavBarHidden("{\"callback_tagname\":\"hide\",\"isHidden\":true}");
        assertEquals("hide", answer(web).getString("tagname"));
        assertEquals(View.GONE, page.h5Fragment.mTitleView.getVisibility());
        // Showing again after hiding proves the call sets visibility both ways, not only to GONE.
        nav.setNavBarHidden("{\"callback_tagname\":\"show\",\"isHidden\":false}");
        assertEquals("show", answer(web).getString("tagname"));
        assertEquals(View.VISIBLE, page.h5Fragment.mTitleView.getVisibility());
    }
}
