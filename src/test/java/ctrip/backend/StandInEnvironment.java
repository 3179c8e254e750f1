package ctrip.backend;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.base.http.CTNetworkInitializer;
import com.elvalio.base.env.EnvConfig;
import com.lantalio.atomenv.PlatformSetting;
import com.lantalio.atomenv.env.Environment;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.pay.inner.constants.ConfigConstants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import ctrip.android.http.HttpConfig;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPEventManager;
import ctrip.android.httpv2.params.ICTHTTPUrlPolicy;
import ctrip.android.network.NetworkConfigManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.comm.CommConfig;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.DeviceUtil;

/**
 * Starts the backend stand-in and points the app's own test-environment settings at it: the dev
 * environment setting of {@link EnvConfig}, which gives the HTTP base and the SOTP test config's IP
 * and port, the pay module's "payUrl" and test "env" of the platform config with its contract-auth
 * address, the cashier's pay gateway ("PayIndex" config), and the test SOA base (HTTPS gateway).
 * The start command and the network tests use it. Not a test.
 */
public final class StandInEnvironment {
    private static BackendStandIn standIn;
    private static boolean networkInitialized;

    private StandInEnvironment() {
    }

    /**
     * Starts the stand-in once per class loader and sets both settings to it; the versions and
     * packages an earlier test offered on its SOA gateway are withdrawn.
     */
    public static synchronized BackendStandIn pointAppAtStandIn() throws IOException {
        if (standIn == null) {
            standIn = BackendStandIn.start();
        }
        final BackendStandIn s = standIn;
        s.soa().withdrawOffers();
        EnvConfig.setDevEnvSetting(new StandInSetting(s));
        CommConfig.getInstance().setSotpTestConfig(sotpTestConfig(s));
        PlatformSetting.getConfig().put("payUrl", s.httpBase() + "/pay");
        // The pay module runs in its test environment too, where its contract-auth address is the stored one.
        PlatformSetting.getConfig().put("env", Environment.BETA);
        if (QApplication.getContext() != null) {
            ConfigConstants.setContractAuthUrl(s.httpBase() + "/wlcashier/authpay");
        }
        // The test environment's SOA base, which the URL policy of CTNetworkInitializer reads (from
        // the app's preferences, once it has a context); the device trusts the gateway's certificate.
        if (FoundationContextHolder.getContext() != null) {
            SharedPreferenceUtil.putString("test_soa_base_url", s.soa().base());
            pointPayGatewayAt(s);
        }
        System.setProperty("javax.net.ssl.trustStore", SoaGateway.keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", SoaGateway.PASSWORD);
        return s;
    }

    /**
     * The cashier's pay gateway: the "PayIndex" mobile config's base URLs (PayBaseUrlUtils), set in
     * the config's local override, which the app reads before the configs the server sends.
     */
    private static void pointPayGatewayAt(BackendStandIn s) {
        String soa = s.httpBase() + "/restful/soa2";
        JSONObject payIndex = new JSONObject();
        payIndex.put("payProBaseUrl", soa);
        payIndex.put("payFatBaseUrl", soa);
        payIndex.put("payUatBaseUrl", soa);
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSPLocal", "PayIndex", payIndex.toJSONString());
    }

    /** The SOTP test config: every service code goes to the stand-in's socket. */
    public static CommConfig.SOTPTestConfig sotpTestConfig(final BackendStandIn s) {
        return new StandInSetting(s);
    }

    /**
     * The debug tool's environment setting as the start hands it to the app: the stand-in's HTTP
     * base and, as the SOTP test config the app's network init takes from it, the stand-in's socket
     * for every service code.
     */
    private static final class StandInSetting extends EnvConfig.DefaultDevEnvSetting implements CommConfig.SOTPTestConfig {
        private final BackendStandIn s;

        StandInSetting(BackendStandIn s) {
            this.s = s;
        }

        @Override
        public String getDevServerAddress() {
            return s.httpBase();
        }

        public String getSpecialIP(String businessCode) {
            return s.sotpHost();
        }

        public int getSpecialPort(String businessCode) {
            return s.sotpPort();
        }

        public String getTestIP(String businessCode) {
            return s.sotpHost();
        }

        public int getTestPort(String businessCode) {
            return s.sotpPort();
        }
    }

    /**
     * For the tests that run on a plain Application: sets the context and runs the network init
     * once with the options CTNetworkInitializer gives it, the SOTP test config pointing at the
     * stand-in.
     */
    public static synchronized BackendStandIn initNetwork(Application app) throws IOException {
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BackendStandIn s = pointAppAtStandIn();
        if (FoundationLibConfig.getBaseInfoProvider() == null) {
            // In place of AppInitializer.initFoundation, which this does not run: placeholder app values, a signed-out user.
            FoundationLibConfig.init(app, "5125", app.getPackageName(), "3.7.2", "372", "32", "", "8888", new BaseInfoProvider() {
                public String getUserId() {
                    return "";
                }

                public String getUserAuth() {
                    return "";
                }

                public String getUserSAuth() {
                    return "";
                }

                public String getClientID() {
                    return ClientID.getClientID();
                }
            });
        }
        if (!networkInitialized) {
            networkInitialized = true;
            NetworkConfigManager.SOTPConfigOption sotp = new NetworkConfigManager.SOTPConfigOption();
            sotp.setDevTestConfig(sotpTestConfig(s));
            sotp.setClientIDProvider(new CommConfig.SOTPClientIDProvider() {
                public boolean isCurrentNewClientID() {
                    return false;
                }

                public String getClientIDCreateByClient() {
                    return DeviceUtil.getAndroidID();
                }

                public void saveClientID(String clientID) {
                    ClientID.saveClientID(clientID);
                }
            });
            HttpConfig.HttpConfigOptions http = new HttpConfig.HttpConfigOptions().setAutoSetCookie(true).setDebugMode(false);
            http.setSslPinningEnable(false);
            http.setUrlPolicy(appUrlPolicy());
            NetworkConfigManager.getInstance().init(sotp, http);
        }
        return s;
    }

    /** The URL policy of the app's network init (CTNetworkInitializer.getHTTPConfig), which reads the test SOA base. */
    private static ICTHTTPUrlPolicy appUrlPolicy() {
        try {
            Method options = CTNetworkInitializer.class.getDeclaredMethod("getHTTPConfig");
            options.setAccessible(true);
            Field policy = HttpConfig.HttpConfigOptions.class.getDeclaredField("urlPolicy");
            policy.setAccessible(true);
            return (ICTHTTPUrlPolicy) policy.get(options.invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stand-in's answers to the requests whose URL ends so, as the app's HTTP client hears them
     * through its own event hook; the list fills as they arrive.
     */
    public static List<JSONObject> answersTo(final String urlEnd) {
        final List<JSONObject> answers = new CopyOnWriteArrayList<>();
        CTHTTPClient.getInstance().addEventListener(new CTHTTPEventManager.CTHTTPEventListener() {
            @Override
            public void performRequestSuccess(CTHTTPClient.RequestDetail request, boolean hasCache, int code, String redirect, byte[] body) {
                if (request.url.endsWith(urlEnd)) {
                    answers.add(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
                }
            }
        });
        return answers;
    }

    /** The first of these answers, once it has come. */
    public static JSONObject first(List<JSONObject> answers) throws InterruptedException {
        idleUntil(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /** Runs the main looper until done holds, as the stand-in's answers come in (ten seconds at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * What a device gives the start and Robolectric does not: the VM's HTTP agent, which the app's
     * user agent builds on, and the binder of the app's Hermes compile service; then the backend
     * stand-in.
     */
    public static BackendStandIn startDevice(Application app) throws IOException {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        bindInProcess(app, ctrip.android.hermes.HermesService.class);
        return pointAppAtStandIn();
    }

    /**
     * Robolectric hands a bound connection no binder of its own; as on a device, a bind to this
     * service of the app gets the binder that the service itself returns.
     */
    private static void bindInProcess(Application app, Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        Service service = Robolectric.buildService(type, intent).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, type), service.onBind(intent));
    }
}
