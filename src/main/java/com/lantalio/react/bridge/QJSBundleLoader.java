/*
 * Builds bundle loaders that run a script held in memory instead of reading it from a file. The
 * returned loader hands the script to the Catalyst instance. It then queues a task on the JS
 * thread that ends a statistics record keyed by the loader's hash code, adding the source URL
 * unless the bundle is the platform bundle.
 */
package com.lantalio.react.bridge;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.log.Timber;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QJSBundleLoader extends JSBundleLoader {
    public static JSBundleLoader createBundleFromString(final String script, final String sourceURL, final boolean isPLt){
        return new JSBundleLoader() {
            @Override
            public String loadScript(CatalystInstanceImpl instance) {
                Timber.d("loadScript, sourceURL: %s", sourceURL);
                instance.loadScriptFromString(script, sourceURL, false);
                // Captured because inside the Runnable, this would mean the Runnable and not the
                // loader whose hash code keys the record.
                final JSBundleLoader outsideJsBundleLoader = this;
                instance.getReactQueueConfiguration()
                        .getJSQueueThread()
                        .runOnQueue(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = new JSONObject();
                                if (!isPLt){
                                    try {
                                        jsonObject.put("url", sourceURL);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                YReactStaticsManager
                                        .getInstance()
                                        .signEnd(outsideJsBundleLoader.hashCode()+"", jsonObject);
                            }
                        });
                return sourceURL;
            }
        };
    }
}
