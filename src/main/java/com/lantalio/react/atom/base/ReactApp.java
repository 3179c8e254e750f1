/*
 * Performs the one-time setup of the React SDK. init only queues a task named "React" with
 * QPreExecuteTaskUtils. When that task runs, it builds a QRNConfigure wired with this package's
 * error listener, resource helper, scheme proxy, cookie handlers, animation set and environment
 * adapter, then calls ReactSdk.init. A static flag checked under a lock on the singleton makes
 * later runs do nothing. The helper methods rate-limit reports of library load failures to one per
 * day through shared preferences and adapt GlobalEnv to the SDK's IEnv interface.
 */
package com.lantalio.react.atom.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.react.ReactSdk;
import com.lantalio.react.atom.AtomReactPackage;
import com.lantalio.react.atom.cookie.QForwardingCookieHandler;
import com.lantalio.react.base.QRNConfigure;
import com.lantalio.react.env.EnvType;
import com.lantalio.react.env.IEnv;
import com.lantalio.tools.QPreExecuteTaskUtils;
import com.cyvabex.core.log.Timber;

import org.acra.ACRA;

public class ReactApp {

    /**
     * Created eagerly, and the private constructor keeps this as the only instance.
     */
    private static final ReactApp INSTANCE = new ReactApp();

    /**
     * Read and written only inside synchronized(ReactApp.this), and the single instance makes that
     * lock process-wide. It is set only after ReactSdk.init returns, so an exception before then
     * leaves it false and a later run tries again.
     */
    private static boolean hasInited = false;

    private ReactApp() {
    }

    public static ReactApp getInstance() {
        return INSTANCE;
    }

    /**
     * Returns as soon as the task is queued, so the SDK is initialised only once
     * QPreExecuteTaskUtils executes it.
     */
    public void init(Context context) {
        QPreExecuteTaskUtils.getInstance().addTask("React",
                new QPreExecuteTaskUtils.QPreExecuteTask() {
                    @Override
                    public void execute() {
                        synchronized (ReactApp.this) {
                            if (hasInited)
                                return;
                            QRNConfigure configure = QRNConfigure.newBuilder()
                                    .showNetTips(SwitchEnv.getInstance().isShowNetTips())
                                    .customForwardingCookieHandler(new QRNConfigure.Creator<ReactContext, ForwardingCookieHandler>() {
                                        @Override
                                        public ForwardingCookieHandler create(ReactContext reactContext) {
                                            return new QForwardingCookieHandler(reactContext);
                                        }
                                    })
                                    .env(getEnvInterface(GlobalEnv.getInstance()))
                                    .schemeModuleProxy(new AtomSchemeModuleProxy())
                                    .soLoadErrorCallback(new QRNConfigure.ErrorCallback() {
                                        @Override
                                        public void onError(Throwable error) {
                                            try {
                                                // A second load failure within the same day is only
                                                // logged as a warning and not reported.
                                                if (hasReportedSoError()) {
                                                    Timber.tag("YRN").w(error, "Fail to load qrn library and ignore this time because it has reported!");
                                                    return;
                                                }
                                                ACRA.getErrorReporter().handCrashException(error);
                                            } catch (Throwable e) {
                                                // Failures while reporting are only logged, so the
                                                // callback never throws back into the SDK.
                                                Timber.tag("YRN").e(error, "Fail to invoke QRNConfigure.soLoadErrorCallback");
                                            }
                                        }
                                    })
                                    .cookieManagerHandler(new YRNCookieManagerHandlerImpl())
                                    .addGlobalReactPackage(new AtomReactPackage())
                                    .shouldInterceptFrescoInitOperation(true)
                                    .errorReportListener(new AtomErrorReportListener())
                                    .resourceUriHelper(new AtomResourceUriHelper())
                                    .appIdWechat(GlobalEnv.getInstance().getWXAppId())
                                    .animatonType(new QAnimationType())
                                    .build();
                            // Init React
                            ReactSdk.init((Application) QApplication.getContext().getApplicationContext(), configure);
                            hasInited = true;
                        }
                    }
                });


    }

    /**
     * This both checks and claims the daily slot. With a last report at T, a call at T+3,600,000
     * returns true, while one at T+90,000,000 stores the new time and returns false. A missing key
     * reads as -1, so the first failure is always reported.
     */
    private boolean hasReportedSoError() {
        SharedPreferences prefs = QApplication.getContext().getSharedPreferences("com.lantalio.react.so", Context.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        long lastTime = prefs.getLong("time", -1);
        Timber.tag("YRN").d("hasReportedSoError, curTime: %s, lastTime: %s", currentTime, lastTime);
        if (lastTime > 0 && currentTime - lastTime < 86400000) { //one day
            return true;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("time", currentTime);
        // apply saves to disk asynchronously, but the preferences object sees the new time at once
        // for the next check.
        editor.apply();
        return false;
    }

    /**
     * Each getter forwards to GlobalEnv on every call and so reflects current values, except the
     * type, which is computed once when the adapter is built.
     */
    private IEnv getEnvInterface(final GlobalEnv env) {
        final EnvType type = getEnvType(env);
        return new IEnv() {
            @Override
            public String getPid() {
                return env.getPid();
            }

            @Override
            public String getVid() {
                return env.getVid();
            }

            @Override
            public String getUid() {
                return env.getUid();
            }

            @Override
            public String getUUid() {
                return env.getUUID();
            }

            @Override
            public String getGid() {
                return env.getGid();
            }

            @Override
            public String getCid() {
                return env.getCid();
            }

            @Override
            public String getMac() {
                return env.getMac();
            }

            @Override
            public String getSid() {
                return env.getSid();
            }

            @Override
            public String getScheme() {
                return env.getScheme();
            }

            @Override
            public EnvType getType() {
                return type;
            }

            @Override
            public String getUserId() {
                return env.getUserId();
            }
        };
    }

    /**
     * Checked in the order release, beta, dev, and the first that holds wins.
     */
    private EnvType getEnvType(GlobalEnv env) {
        if (env.isRelease())
            return EnvType.RELEASE;
        if (env.isBeta())
            return EnvType.BETA;
        if (env.isDev())
            return EnvType.DEV;
        else {
            throw new IllegalStateException("Can't init react sdk.");
        }
    }
}
