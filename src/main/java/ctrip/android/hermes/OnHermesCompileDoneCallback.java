package ctrip.android.hermes;

/**
 * Told when a product's bundle was compiled to Hermes bytecode: where, the result code, the times,
 * and whether the compile was incremental or ran in the compile pool.
 */
public interface OnHermesCompileDoneCallback {

    void onHermesCompileDone(String productName, String packageId, String targetPath, int compileResult, long queueTime,
                             long costTime, boolean incremental, boolean useCompilePool);
}
