package ctrip.business.location;

/**
 * Runs indoor locating through one IIndoorLocationHelper (the Baidu indoor helper of
 * IndoorLocationManager): launch checks that the helper is ready (it reports the failure itself
 * otherwise) and starts it; stop ends it.
 */
public class IndoorLocationEngine {
    private static final IndoorLocationEngine INSTANCE = new IndoorLocationEngine();

    private final IIndoorLocationHelper helper = new IndoorLocationManager.IndoorLocationHelper();

    private IndoorLocationEngine() {
    }

    public static IndoorLocationEngine getInstance() {
        return INSTANCE;
    }

    public void launch(IIndoorLocationHelper.IndoorLocationListener listener) {
        if (listener == null) {
            return;
        }
        if (helper.isReadyToLaunch(listener)) {
            helper.startLocate(listener);
        }
    }

    public void stop() {
        helper.stop();
    }
}
