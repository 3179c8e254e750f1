package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.common.R;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "NavBar_a" bridge: the page sets its title bar (title, right button) and hides the bar. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5NavBarPluginV2Test {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageSetsItsTitleAndRightButtonAndHearsTheButtonTapped() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5NavBarPluginV2 navBar = (H5NavBarPluginV2) web.getJavascriptInterface("NavBar_a");

        // The page's first refresh: a centre title and one right button, the "share" icon.
        navBar.refresh("{\"callback_tagname\":\"nav\",\"center\":[{\"tagname\":\"title\",\"value\":\"My orders\"}],"
                + "\"right\":[{\"tagname\":\"share\"}]}");
        assertEquals("nav", CFH5ContainerV2Test.answer(web).getString("tagname"));
        assertEquals("My orders", page.h5Fragment.mCenterTitle.getText().toString());
        assertEquals(View.VISIBLE, page.h5Fragment.mCenterTitle.getVisibility());

        // A single right item takes the second right slot, shown as its icon font.
        View share = page.h5Fragment.getView().findViewById(R.id.common_titleview_btn_right2_iconfont);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertEquals("share", CFH5ContainerV2Test.answer(web).getString("tagname"));

        // Two right items, a text then an icon: the text button moves left of the icon's slot.
        navBar.refresh("{\"right\":[{\"tagname\":\"help\",\"value\":\"Help\"},{\"tagname\":\"share\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        View bar = page.h5Fragment.mTitleView;
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 150);
        TextView help = page.h5Fragment.getView().findViewById(R.id.common_right_navbar_textview1);
        assertEquals("Help", help.getText().toString());
        assertTrue(help.getWidth() > 0 && help.getRight() <= share.getLeft());

        // setNavBarHidden hides the title bar and shows it again.
        navBar.setNavBarHidden("{\"callback_tagname\":\"hide\",\"isHidden\":true}");
        assertEquals("hide", CFH5ContainerV2Test.answer(web).getString("tagname"));
        assertEquals(View.GONE, page.h5Fragment.mTitleView.getVisibility());
        navBar.setNavBarHidden("{\"callback_tagname\":\"show\",\"isHidden\":false}");
        assertEquals("show", CFH5ContainerV2Test.answer(web).getString("tagname"));
        assertEquals(View.VISIBLE, page.h5Fragment.mTitleView.getVisibility());
    }
}
