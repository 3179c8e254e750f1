package ctrip.android.httpv2.badnetwork;

/**
 * How a request behaves on a bad network: how often and how long to wait for the network before
 * sending (see {@link BadNetworkUtils#doUntilNetworkAvailable}), and whether it may still be sent
 * after the app has been in the background for a while.
 */
public class BadNetworkConfig {
    /** Network checks before the request is sent anyway; -1 waits without limit. */
    public int retryCount = 3;
    /** Milliseconds between network checks. */
    public long retryDelay = 1000;
    /** Whether the request is still sent once the checks are used up. */
    public boolean sendFinally;
    /** Milliseconds in the background after which the request is dropped. */
    public long appIsBackgroundTime = 30 * 1000;
    /** Sends even after appIsBackgroundTime in the background. */
    public boolean sendWhenAppIsBackground = false;

    public BadNetworkConfig(boolean sendFinally) {
        this.sendFinally = sendFinally;
    }
}
