/*
 * Handles the bus job "livenessUnderlying/start", matched ignoring case. The first parameter is
 * parsed as liveness JSON into a LivenessModel, and a session is started on the calling Activity.
 * Each JSONObject the session reports is logged and passed on as text to the caller's listener.
 * The other bus entry points do nothing or return null. Methods with logic first call PatchProxy
 * and return at once when its result reports supported.
 */
package ctrip.android.pay.facekit;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.bus.BusObject;
import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

public class LivenessBusObject extends BusObject {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LivenessBusObject(String moduleName) {
        super(moduleName);
    }

    @Override
    public void onBundleCreate() {

    }

    @Override
    public void doAsyncDataJob(Context context, String jobName, AsyncCallResultListener resultListener, Object... paras) {
        if (PatchProxy.proxy(new Object[]{context, jobName, resultListener, paras}, this, changeQuickRedirect, false, 16461, new Class[]{Context.class, String.class, AsyncCallResultListener.class, Object[].class}).isSupported) {
            return;
        }
        if ("livenessUnderlying/start".equalsIgnoreCase(jobName)) {
            // paras[0] must be a String, because it is cast directly. An empty array throws
            // ArrayIndexOutOfBoundsException, and the context must be an Activity or the cast at
            // the next call throws ClassCastException.
            LivenessModel livenessModel = LivenessUtilKt.parseLivenessJson((String) paras[0]);
            LivenessManager.INSTANCE.startLiveNess((Activity) context, livenessModel,
                    new LivenessManager.StartLiveNessListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void liveNessDataCallback(JSONObject jsonObject) {
                            if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 16462, new Class[]{JSONObject.class}).isSupported) {
                                return;
                            }
                            LogUtil.d("Live", jsonObject.toString());
                            // The listener gets an empty string as its first argument and the full
                            // JSON text as the second. It receives one call per callback the
                            // session makes.
                            resultListener.asyncCallResult("", jsonObject.toString());
                        }
                    });
        }

    }

    @Override
    public void doAsyncURLJob(Context context, String jobName, AsyncCallResultListener resultListener) {

    }

    @Override
    public Object doDataJob(Context context, String jobName, Object... paras) {
        return null;
    }

    @Override
    public Object doURLJob(Context context, String jobName) {
        return null;
    }
}
