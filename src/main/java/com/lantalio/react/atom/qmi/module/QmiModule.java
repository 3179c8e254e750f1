package com.lantalio.react.atom.qmi.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lantalio.react.atom.qmi.net.PitcherCallback;
import com.lantalio.react.atom.qmi.net.VoicePitcher;

/**
 * The voice assistant (Qmi) for React pages (module QRCTQmi): fetches the assistant's
 * configuration and sends voice or text queries to the assistant server through
 * {@link VoicePitcher}. Replies reach JS on the UI thread, as the server's JSON text.
 */
public class QmiModule extends ReactContextBaseJavaModule {

    private static final String NAME = "QRCTQmi";

    private final VoicePitcher pitcher;

    public QmiModule(ReactApplicationContext reactContext) {
        super(reactContext);
        pitcher = new VoicePitcher(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** Version of the React package, sent with every query. */
    @ReactMethod
    public void setQpVersion(String qpVersion) {
        pitcher.setQpVersion(qpVersion);
    }

    /** Fetches the assistant configuration newer than {@code dataVersion}. */
    @ReactMethod
    public void requestConf(String dataVersion, String from, Callback success, Callback error) {
        if (!pitcher.isConnectedNet()) {
            invoke(error, pitcher.NOT_NETWORK);
            return;
        }
        pitcher.requestPitcherByConf(newCallback(success, error), dataVersion, from);
    }

    /** Sends a query; {@code inputType} tells voice from typed text. */
    @ReactMethod
    public void query(int inputType, String input, String from, Callback success, Callback error) {
        if (!pitcher.isConnectedNet()) {
            invoke(error, pitcher.NOT_NETWORK);
            return;
        }
        pitcher.requestPitcherByQuery(newCallback(success, error), inputType, input, from);
    }

    /** Drops all running queries; their replies are not delivered. */
    @ReactMethod
    public void cancelAll() {
        pitcher.cancelAll();
    }

    private PitcherCallback newCallback(final Callback success, final Callback error) {
        return new PitcherCallback() {
            @Override
            public void onMsgRequestUI(String msg) {
                invoke(success, msg);
            }

            @Override
            public void onError() {
                invoke(error, pitcher.NETWORK_ERROR);
            }
        };
    }

    private static void invoke(Callback callback, String value) {
        if (callback != null) {
            callback.invoke(value);
        }
    }
}
