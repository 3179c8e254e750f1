package ctrip.android.reactnative.preloadv2;

/**
 * Told when the instance preloaded for a page key is ready, instead of it being stored for later.
 */
public interface ICRNPreloadInstanceCallback {

    void onCRNInstanceReady(CRNPreloadInstanceEntity instanceEntity);
}
