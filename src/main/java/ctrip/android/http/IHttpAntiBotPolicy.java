package ctrip.android.http;

/**
 * Reacts when the server answers a request with an anti-bot (crawler check) response.
 */
public interface IHttpAntiBotPolicy {

    void antiBot(String url);
}
