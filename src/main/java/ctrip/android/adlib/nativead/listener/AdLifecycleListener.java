package ctrip.android.adlib.nativead.listener;

/**
 * Lifecycle of the host page, relayed by AdLifecycleFragment.
 */
public interface AdLifecycleListener {

    void onLifeOnCreate();

    void onLifeOnDestroy();

    void onLifeOnResume();

    void onLifeOnStop();
}
