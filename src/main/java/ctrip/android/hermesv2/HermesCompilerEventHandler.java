package ctrip.android.hermesv2;

/**
 * Told when the Hermes compiler finished a bundle compile task: what was compiled, its timing and
 * priority, and how it went.
 */
public interface HermesCompilerEventHandler {

    void onCompileCompleted(String targetPath, String targetProduct, long taskId, long finishTime, int taskPriority,
                            long compileTime, TaskPriority priority, boolean memoryFootprintReported, boolean loadCache,
                            String memoryFootprint);
}
