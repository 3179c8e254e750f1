// Stand-in for ACRA (private fork of ch.acra:acra); called members only.
// Reports are written to logcat (tag "ACRA") with the custom data; nothing is uploaded.
package org.acra;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ErrorReporter {

    private static final String TAG = "ACRA";

    private final Map<String, String> customData = new ConcurrentHashMap<>();
    private final List<BeforeWriteCrashAdder> adders = new CopyOnWriteArrayList<>();
    private Context context;

    void setContext(Context context) {
        this.context = context;
    }

    public String putCustomData(String key, String value) {
        if (key == null) {
            return null;
        }
        return value == null ? customData.remove(key) : customData.put(key, value);
    }

    public void recodeModuleInfo(String moduleId, int version) {
        putCustomData("module_" + moduleId, String.valueOf(version));
    }

    public void addBeforeWriteCrashAdder(BeforeWriteCrashAdder adder) {
        if (adder != null) {
            adders.add(adder);
        }
    }

    public void handleException(Throwable e) {
        report("exception", e);
    }

    public void handleSilentException(Throwable e) {
        report("silent", e);
    }

    public void handCrashException(Throwable e) {
        report("crash", e);
    }

    private void report(String kind, Throwable e) {
        for (BeforeWriteCrashAdder adder : adders) {
            try {
                adder.add(context, e);
            } catch (Throwable ignored) {
            }
        }
        Log.e(TAG, kind + " report " + customData + " c=" + ACRA.getcParam(), e);
    }
}
