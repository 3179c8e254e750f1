/*
 * Sets up main-thread block and ANR monitoring on top of Matrix's TracePlugin. The constructor
 * routes Matrix logging to CTMonitorMatrixLog and, on armeabi devices, turns off signal ANR and
 * touch tracing. start then runs in a fixed order: prepare creates the ANR directory and runs the
 * cleanup helper, a data manager is built from the config's report switches, initMatrix installs
 * that manager as the plugin listener and starts tracing, and reportReserveAnr sends any ANR text
 * held in storage. stop halts the TracePlugin that Matrix.init registered.
 */
package ctrip.business.performance;

import android.app.Application;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.Matrix;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.matrix.util.MatrixLog;
import com.tencent.mrs.plugin.IDynamicConfig;

import ctrip.business.performance.config.CTMonitorBlockConfig;
import ctrip.business.performance.data.CTMonitorBlockDataManager;
import ctrip.business.performance.data.CTMonitorStorage;
import ctrip.business.performance.matrix.CTMonitorMatrixLog;
import ctrip.business.performance.matrix.CTMonitorPluginListener;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CTMonitorBlockModule implements CTMonitorModule{
    private static final String TAG = "CTMonitorBlockModule";
    /**
     * Robust redirect slot: every method first asks PatchProxy whether a redirect claims it, and
     * if isSupported is true the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Supplies the evil-method threshold through getBlockTime and the two report switches used in
     * start.
     */
    private final CTMonitorBlockConfig mConfig;
    private boolean enableBlockTouch = true;
    // signal ANR tracing and touch tracing are turned off on armeabi devices
    private boolean enableAnrSystem = true;
    /**
     * The Matrix log implementation is set here, before initMatrix, so log output from Matrix
     * setup already goes through CTMonitorMatrixLog.
     */
    public CTMonitorBlockModule(CTMonitorBlockConfig config) {
        this.mConfig = config;
        MatrixLog.setMatrixLogImp(new CTMonitorMatrixLog());
        if (CTMonitorUtils.isArmeabi()) {
            this.enableAnrSystem = false;
            this.enableBlockTouch = false;
        }
    }
    /**
     * Builds the global Matrix instance with a single TracePlugin and starts it. The ANR trace
     * path points inside the directory that prepare creates, so prepare must run before this.
     */
    private void initMatrix(CTMonitorBlockDataManager manager) {
        if (PatchProxy.proxy(new Object[]{manager}, this, changeQuickRedirect, false, 39239, new Class[]{CTMonitorBlockDataManager.class}).isSupported)
            return;
        Application app = CTMonitorContext.getApplication();
        Matrix.Builder builder = new Matrix.Builder(app);

        // build listener
        builder.pluginListener(new CTMonitorPluginListener(app, manager));

        // trace plugin
        TraceConfig.Builder traceConfig = new TraceConfig.Builder()
                .enableAppMethodBeat(true)
                .dynamicConfig(new IDynamicConfig() {
                    @Override
                    public boolean get(String key, boolean defaultValue) {
                        // Every lookup except the int threshold returns the default that Matrix
                        // passes in, which leaves those settings unchanged.
                        return defaultValue;
                    }

                    @Override
                    public int get(String key, int defaultValue) {
                        // Only the evil-method threshold key is overridden. It returns the
                        // config's block time narrowed to int, so a block time of 700 makes Matrix
                        // use 700. All other int keys keep Matrix's default.
                        if (ExptEnum.clicfg_matrix_trace_evil_method_threshold.name().equals(key)) {
                            return (int)mConfig.getBlockTime();
                        }
                        return defaultValue;
                    }

                    @Override
                    public long get(String key, long defaultValue) {
                        return defaultValue;
                    }

                    @Override
                    public float get(String key, float defaultValue) {
                        return defaultValue;
                    }

                    @Override
                    public String get(String key, String defaultValue) {
                        return defaultValue;
                    }
                }).isDevEnv(CTMonitorContext.isDebugEnv());
        // Evil-method tracing is the feature that reads the threshold above. The looper printer
        // stack style is passed as 1.
        traceConfig.enableEvilMethodTrace(true);
        traceConfig.looperPrinterStackStyle(1);
        // Signal ANR tracing and its output file are set only off armeabi. The dump goes to
        // trace.txt inside the anr directory.
        if (enableAnrSystem) {
            traceConfig.enableSignalAnrTrace(true);
            traceConfig.anrTracePath(CTMonitorConstants.ANR_STACK_PATH);
        }
        if (enableBlockTouch) {
            traceConfig.enableTouchEventTrace(true);
        }
        traceConfig.enableIdleHandlerTrace(true);
        LogUtil.e(CTMonitorConstants.TAG," enableBlockTouch " + enableBlockTouch + " enableAnrSystem " + enableAnrSystem);
        TracePlugin tracePlugin = new TracePlugin(traceConfig.build());
        builder.plugin(tracePlugin);
        // Matrix.init must come before start so that the plugin belongs to the global instance.
        // stop later finds it through Matrix.with().
        Matrix.init(builder.build());
        tracePlugin.start();
    }
    /**
     * mkdirs also creates missing parents, and it is called only when the directory is absent. A
     * false result is sent to logError. cleanAnrFile runs whether or not the directory was just
     * created.
     */
    private void prepare() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39238, new Class[0]).isSupported)
            return;

        File anrFile = new File(CTMonitorConstants.ANR_FILE_PATH);
        if (!anrFile.exists()) {
            boolean result = anrFile.mkdirs();
            LogUtil.d(CTMonitorConstants.TAG, "apm mkdirs: " + result);
            if (!result) {
                Map<String, Object> tags = new HashMap<>();
                tags.put("path", CTMonitorConstants.APM_FILE_PATH);
                CTMonitorUtils.logError("mkdirFail", tags);
            }
        }
        CTMonitorUtils.cleanAnrFile();
    }
    /**
     * Sends the stored ANR content with the current time, then clears the key so the same content
     * is reported only once. Nothing happens when the key is absent.
     */
    private void reportReserveAnr(CTMonitorBlockDataManager manager) {
        if (PatchProxy.proxy(new Object[]{manager}, this, changeQuickRedirect, false, 39237, new Class[]{CTMonitorBlockDataManager.class}).isSupported)
            return;

        if (CTMonitorStorage.contains(CTMonitorConstants.SYSTEM_ANR_CACHE_KEY)) {
            LogUtil.e(TAG, "report reserve anr info");
            manager.reportContent(CTMonitorStorage.getString(CTMonitorConstants.SYSTEM_ANR_CACHE_KEY),
                    System.currentTimeMillis(), false);
            CTMonitorStorage.clear(CTMonitorConstants.SYSTEM_ANR_CACHE_KEY);
        }
    }
    /**
     * The same manager instance serves both as the Matrix listener and as the reporter of stored
     * ANR content.
     */
    @Override
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39236, new Class[0]).isSupported)
            return;
        LogUtil.e(TAG, "start");
        prepare();
        CTMonitorBlockDataManager manager = new CTMonitorBlockDataManager(this.mConfig.isReportBlock(), this.mConfig.isReportAnr());

        initMatrix(manager);
        reportReserveAnr(manager);
    }

    @Override
    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39240, new Class[0]).isSupported)
            return;
        // Looks up the plugin through the global Matrix instance, so start must have run first.
        // Only the plugin is stopped; Matrix stays initialized.
        Matrix.with().getPluginByClass(TracePlugin.class).stop();
    }
}
