package ctrip.android.reactnative.preloadv2;

/**
 * Told of each step (PreloadOperation) the preload takes for the instance of a page, registered
 * under the page's identify code with CRNInstanceManagerV2.registCRNPreloadOptCallback.
 */
public interface ICRNPreloadOptCallback {

    void onCallback(CRNPreloadInstanceEntity optItem, PreloadOperation operation);
}
