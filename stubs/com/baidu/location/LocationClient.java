// Stand-in for the Baidu Location SDK (com.baidu.location, not served by any registry); called members only.
// The SDK's location service is not in this build, so no location is made up: each start or request is
// answered on the main thread with a BDLocation of type TypeServerError (167) and no coordinate, and a
// diagnostic message saying why.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Client of the Baidu location service. */
public final class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean indoorMode;

    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("The privacy policy has not been agreed: call LocationClient.setAgreePrivacy(true) first");
        }
        this.context = context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        reportNoFix();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) return 6;
        reportNoFix();
        return 0;
    }

    public boolean startIndoorMode() {
        indoorMode = true;
        return false;
    }

    public boolean stopIndoorMode() {
        indoorMode = false;
        return true;
    }

    private void reportNoFix() {
        handler.post(() -> {
            if (!started) return;
            BDLocation location = new BDLocation();
            location.setLocType(BDLocation.TypeServerError);
            location.setCoorType(option.getCoorType());
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
                l.onLocDiagnosticMessage(BDLocation.TypeServerError, 0, "Baidu location SDK is not part of this build");
            }
        });
    }
}
