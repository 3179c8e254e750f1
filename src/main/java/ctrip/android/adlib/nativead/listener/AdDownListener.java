package ctrip.android.adlib.nativead.listener;

/**
 * Steps of an app download started from an ad, for the ad's monitoring links.
 */
public interface AdDownListener {

    void downStart();

    void downEnd();

    void installComplete();
}
