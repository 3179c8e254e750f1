/*
 * Tracer that supplies a page-name lookup and otherwise passes its create, background and front
 * events straight on to BaseTracer.
 */
package com.lantalio.qapm.tracing;

import android.app.Activity;
import android.text.TextUtils;

import com.lantalio.qapm.ILastPageNameFinder;
import com.lantalio.qapm.QAPM;
import com.lantalio.qapm.plugin.TracePlugin;

@Deprecated
public class MemoryAndCpuTrace extends BaseTracer {
    /**
     * Prefers QAPM's last recorded page name and falls back to getScene() when that name is null
     * or empty; the fromPageChange flag is not consulted.
     */
    private ILastPageNameFinder pageNameFinder = new ILastPageNameFinder() {
        @Override
        public String getLastPage(boolean fromPageChange) {
            String lastPageName = QAPM.getInstance().getLastPageName();
            if (TextUtils.isEmpty(lastPageName)) {
                return getScene();
            } else {
                return lastPageName;
            }
        }
    };

    public MemoryAndCpuTrace(TracePlugin tracePlugin) {
        super(tracePlugin);
    }

    @Override
    protected String getTag() {
        return "MemoryAndCpuTrace";
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onBackground(Activity activity) {
        super.onBackground(activity);
    }

    @Override
    public void onFront(Activity activity) {
        super.onFront(activity);
    }

    /**
     * The empty body does not call super, so no stop handling runs for this tracer.
     */
    @Override
    public void onActivityStopped(Activity activity) {
    }
}
