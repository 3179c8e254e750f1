package ctrip.android.service.clientinfo;

/**
 * Lets a host that already knows the device's client id (e.g. when the pay SDK is opened by
 * another app) hand it to this app.
 */
public class ClientInfoProvider {

    private ClientInfoProvider() {
    }

    /** Stores the client id; one that is not a valid 20-character id is ignored. */
    public static void setClientId(String clientId) {
        ClientID.saveClientID(clientId);
    }
}
