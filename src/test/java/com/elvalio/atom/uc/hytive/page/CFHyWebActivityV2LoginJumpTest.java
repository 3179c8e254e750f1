package com.elvalio.atom.uc.hytive.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.atom.uc.hytive.model.CFHyFilterConfigResponse;
import com.elvalio.atom.uc.hytive.model.HytiveModelHelper;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.init.InitInfoResponse;
import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.base.router.DispatcherPastSplash;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.backend.StandInEnvironment;
import ctrip.common.ConfigConstantsHolder;

/**
 * The finance web page's jump rule to the login. The app's scheme is read once for the JVM's life
 * (DispatcherLogic.SCHEME), so this runs in a JVM of its own (the pom's isolated list).
 */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class CFHyWebActivityV2LoginJumpTest {

    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();

    @Test
    public void aJumpToTheLoginComesBackThroughTheLoginUrlToThePage() throws Exception {
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone"; // as AppInitializer sets it
        String web = StandInEnvironment.pointAppAtStandIn().httpBase();
        CFHyWebActivityV2 page = CFHyWebActivityV2Test.open(web + "/webapp/a");
        // as AppInitHelper leaves the dispatcher: the user centre's links go to its scheme page
        dispatcher.open(Activity.class, Collections.singletonMap(
                SchemeControl.class.getName(), Collections.singletonList("pcenter")));
        CFHyFilterConfigResponse.ConfigInfo login = CFHyWebActivityV2Test.rule(1, "/login", "jump", "pcenter/userlogin");
        login.action.jumpInfo.replaceReg = "^.*$";
        InitInfoResponse init = new InitInfoResponse();
        init.data = new InitInfoResponse.InitData();
        init.data.jumpFilterConfigs = new ArrayList<>(Collections.singletonList(login));
        init.data.flogincUrl = web + "/flogin?scope=FQ";
        InitDataManager.getInstance().cacheInitInfo(init);
        HytiveModelHelper.init(); // as the user centre's init does
        H5WebView view = page.getWebView();
        String pageUrl = view.getUrl();

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, web + "/login"));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SchemeControl.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals("ctripfinanceaphone://pcenter/userlogin", asked.intent.getDataString());
        assertEquals(101, asked.requestCode);
        // Logged in: the page goes through the login url, which comes back to it.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        assertEquals(web + "/flogin?scope=FQ&jumpUrl=" + URLEncoder.encode(pageUrl, "UTF-8"),
                shadowOf(view).getLastLoadedUrl());
    }
}
