package ctrip.android.pay;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.bus.BusManager;
import ctrip.android.pay.common.plugin.CRNPayPlugin;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.backend.BackendStandIn;
import ctrip.business.orm.DbManage;
import ctrip.backend.StandInEnvironment;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.SignedOutUser;

/** What the pay tests set up before the pay parts run: the app, the pay gateway, the "Pay" plugin on a React Native page. Not a test. */
public final class PaySetUp {

    private PaySetUp() {
    }

    /** Sets the app context, starts the foundation for a signed-out user (SignedOutUser) and the bus (BusInit); returns the app. */
    public static Application signedOut() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        SignedOutUser.start(app);
        BusManager.init(new BusInit());
        return app;
    }

    /**
     * Starts the backend stand-in's network (StandInEnvironment points the pay gateway, the "PayIndex"
     * mobile config, at it) and, as AppInitHelper does, hands the database layer this test's app.
     */
    public static BackendStandIn gatewayAtStandIn() throws IOException {
        DbManage.setContext(RuntimeEnvironment.getApplication());
        return StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
    }

    /**
     * The "Pay" plugin (CRNPayPlugin) on a React Native page. As a @Rule it runs signedOut(), registers
     * the plugin with the CRN plugin manager and builds the page before each test.
     */
    public static class RnPage<T extends Activity> extends ExternalResource {

        /** What the plugin passed to the page's callbacks, one entry per answer. */
        public final List<Object[]> replies = new ArrayList<>();
        private final Class<T> pageClass;
        public T page;

        public RnPage(Class<T> pageClass) {
            this.pageClass = pageClass;
        }

        @Override
        protected void before() {
            signedOut();
            CRNPluginManager.get().registFunctions(Collections.singletonList(new CRNPayPlugin()));
            page = Robolectric.buildActivity(pageClass).setup().get();
        }

        /** Calls Pay.function from the page as the CRN bridge does; its answers go to replies. */
        public Object call(String function, ReadableMap params) {
            return CRNPluginManager.get().invokeCallback(page, "Pay", function, params, args -> replies.add(args), false);
        }

        /** Calls Pay.nativeThirdPay with the pay type and the signature. */
        public Object thirdPay(String type, String signature) {
            WritableNativeMap params = new WritableNativeMap();
            params.putString("thirdPayType", type);
            params.putString("signature", signature);
            return call("nativeThirdPay", params);
        }
    }
}
