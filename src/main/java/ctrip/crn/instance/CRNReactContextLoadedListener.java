package ctrip.crn.instance;

import com.facebook.react.ReactInstanceManager;

/**
 * Told when a ReactInstanceManager has made its React context (the common bundle is loaded), or
 * failed to.
 */
public interface CRNReactContextLoadedListener {

    void onReactContextLoaded(ReactInstanceManager reactInstanceManager);
}
