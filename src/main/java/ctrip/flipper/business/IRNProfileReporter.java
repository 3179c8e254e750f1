package ctrip.flipper.business;

/**
 * Receives the React Native profile messages (JSON) for the debug tools; found through the
 * service locator under "CTRNProfile".
 */
public interface IRNProfileReporter {

    void reportRNProfile(String message);
}
