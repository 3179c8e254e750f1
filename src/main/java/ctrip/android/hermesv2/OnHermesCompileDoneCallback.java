package ctrip.android.hermesv2;

/**
 * Told when a product's bundle was compiled to Hermes bytecode: where, the times, the result code
 * and whether it succeeded.
 */
public interface OnHermesCompileDoneCallback {

    void onHermesCompileDone(String productName, String targetPath, String packageId, long queueTime, long costTime,
                             int compileResultCode, long realCost, int degree, boolean incremental, boolean result,
                             String errorCode);
}
