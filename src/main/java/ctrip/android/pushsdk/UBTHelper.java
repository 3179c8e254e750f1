package ctrip.android.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking of the push SDK. The app registers its app id and client id (registerUBT); they are
 * kept in preferences so that the push service, which may run in its own process, can start the
 * tracking agent with them (initUBTFromParameters) and report how it was woken.
 */
public class UBTHelper {

    private static final String PREF_NAME = "push_ubt_params";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_ENV = "env";
    private static boolean inited;

    public static synchronized void init(Context context, String appId, String clientId, Environment environment) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_APP_ID, appId)
                .putString(KEY_CLIENT_ID, clientId)
                .putString(KEY_ENV, environment == null ? Environment.PRD.name() : environment.name())
                .apply();
        startAgent(context, appId, clientId, environment);
    }

    /** Starts tracking in the push service's process with the parameters the app registered. */
    public static synchronized void initUBTFromParameters() {
        Context context = PushSDK.getContext();
        if (context == null || inited) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String appId = sp.getString(KEY_APP_ID, null);
        if (appId == null) {
            return;
        }
        Environment environment = Environment.PRD;
        try {
            environment = Environment.valueOf(sp.getString(KEY_ENV, Environment.PRD.name()));
        } catch (IllegalArgumentException ignored) {
        }
        startAgent(context, appId, sp.getString(KEY_CLIENT_ID, ""), environment);
    }

    private static void startAgent(Context context, String appId, String clientId, Environment environment) {
        boolean mainProcess = context.getPackageName().equals(currentProcessName(context));
        UBTMobileAgent.getInstance().init(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                appId, clientId, mainProcess, environment);
        inited = true;
    }

    private static String currentProcessName(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        return context.getPackageName();
    }

    /** The push service was started by the daemon process. */
    public static void traceDaemon() {
        traceUBT("o_push_daemon_start", new HashMap<String, Object>());
    }

    /** The push service was woken by the app; source is who woke it. */
    public static void traceWakeUpForm(boolean isInited, String source) {
        Map<String, Object> map = new HashMap<>();
        map.put("isInited", isInited);
        map.put("source", source);
        traceUBT("o_push_wakeup_from_app", map);
    }

    public static void traceUBT(String key, Map<String, Object> data) {
        if (!inited) {
            initUBTFromParameters();
        }
        UBTMobileAgent.getInstance().trace(key, data);
    }
}
