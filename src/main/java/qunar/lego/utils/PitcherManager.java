package qunar.lego.utils;

/**
 * Holds the default proxy url that Pitcher requests are sent through. Once locked, the url can no
 * longer be changed.
 */
public class PitcherManager {
    private static final PitcherManager INSTANCE = new PitcherManager();

    private String defaultProxyUrl;
    private boolean locked;

    public static PitcherManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getDefaultProxyUrl() {
        return defaultProxyUrl;
    }

    public synchronized void setDefaultProxyUrl(String url) {
        if (!locked) {
            defaultProxyUrl = url;
        }
    }

    public synchronized void lockUrl() {
        locked = true;
    }
}
