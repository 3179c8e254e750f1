package ctrip.android.reactnative.preloadv2;

/**
 * Told when the instance a CRN page start asked for is ready (or failed, see the entity's error).
 */
public interface ICRNInstanceReadyNotify {

    void onCRNInstanceReadyNotify(CRNPreloadInstanceEntity entity);
}
