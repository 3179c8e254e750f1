package com.lantalio.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lantalio.atomenv.privacy.PrivacyStateManager;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.dispatcher.DispatcherLogic;
import com.lantalio.llama.base.LlamaAppInitHelper;
import com.lantalio.llama.base.OnLlamaAppInitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.foundation.FoundationContextHolder;

/** Job: the second stack's splash, once privacy is agreed and init is done, dispatches home or the route it was started with. */
@RunWith(RobolectricTestRunner.class)
// The second stack's own Application.
@Config(application = QApplication.class)
public class SplashActivityTest {

    @Test
    public void onlyARouteOnTheTestHostItselfIsDispatchedInPlaceOfHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        PrivacyStateManager.getInstance().setState(PrivacyStateManager.STATE_FINISH);
        // A start with no steps of its own: init is done once its background thread ends.
        LlamaAppInitHelper.onCreate(app, new OnLlamaAppInitListener() {
            public void onInitStartInMainThread() {}
            public void onInitInMainThread() {}
            public void onInitInBgThread() {}
            public void onInitFinishInBgThread() {}
            public void onFail(Throwable e) {}
        });
        for (int i = 0; i < 300 && !LlamaAppInitHelper.isLoadDone(); i++) {
            Thread.sleep(10);
        }
        assertTrue(LlamaAppInitHelper.isLoadDone());
        // The dispatcher's scheme interceptor sees each intent the splash hands to the dispatcher.
        List<Uri> dispatched = new ArrayList<>();
        DispatcherLogic.setDispatchSchemeInterceptor(app, (context, intent) -> dispatched.add(intent.getData()));

        String elsewhere = "https://other.example/page?from=http://scrimmage.qunar.com";
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("route_uri", elsewhere)).setup();
        String plain = "http://scrimmage.qunar.com/x";
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("route_uri", plain)).setup();

        assertEquals(2, dispatched.size());
        assertEquals(app.getString(com.ctrip.jr.R.string.main_scheme), dispatched.get(0).toString());
        assertEquals(plain, dispatched.get(1).toString());
        DispatcherLogic.setDispatchSchemeInterceptor(app, null);
    }
}
