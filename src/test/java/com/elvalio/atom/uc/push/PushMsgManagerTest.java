package com.elvalio.atom.uc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.elvalio.atom.uc.scheme.SchemeControl;
import com.elvalio.atom.uc.scheme.SchemeControlTest;
import com.elvalio.base.router.DispatcherManager;
import com.elvalio.base.util.PrivacyStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.backend.StandInEnvironment;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.crouter.CTRouter;

/** A vendor push tapped by the user: its push scheme goes to SchemeControl, which opens the push's deep link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushMsgManagerTest {

    private final List<String> opened = new ArrayList<>();

    @After
    public void reset() {
        CTRouter.setSwitchHandler(null);
    }

    @Test
    public void pushSchemeOpensTheDeepLinkOrElseTheNoticeList() throws Exception {
        // the dispatcher as AppInitHelper sets it up
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone";
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        DispatcherManager.Params params = new DispatcherManager.Params();
        params.setSplashCls(SchemeControlTest.Splash.class);
        DispatcherManager.getInstance().init(params);
        DispatcherManager.getInstance().setDefaultComponentsActivityMap(
                Collections.singletonMap(SchemeControl.class.getName(), Collections.singletonList("push")));
        DispatcherManager.getInstance().setSplashDisplayed(true);
        PrivacyStateManager.getInstance().setPrivacyAgreed();
        CTRouter.setSwitchHandler(new CTRouter.ISwitchHandler() {
            public boolean switchToOpenUrl() {
                return true;
            }

            public boolean switchOpenUrl(Context context, String url, String inputTitle) {
                return opened.add(url);
            }

            public boolean switchToGoToH5Container() {
                return false;
            }

            public boolean switchGoToH5Container(Context c, String u, String t, String type, boolean h, boolean s, String m) {
                return false;
            }
        });

        SchemeControlTest.open("ctripfinanceaphone://push/open?push_payload_key="
                + Uri.encode("{\"DeepLink\":\"ctripfinanceaphone://finance/bill?id=1\"}"));
        assertEquals(Collections.singletonList("ctripfinanceaphone://finance/bill?id=1"), opened);

        // no payload: the notice list opens
        SchemeControlTest.open("ctripfinanceaphone://push/open");
        assertEquals(2, opened.size());
        assertTrue(opened.get(1), Uri.decode(opened.get(1)).contains("/m/finweb/ssr/finapp/noticeList"));
    }
}
