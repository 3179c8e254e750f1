package ctrip.android.http;

import java.io.IOException;

import okhttp3.Response;

/**
 * The server answered with an error status; carries that response.
 */
public class SOAIOExceptionV2 extends IOException {
    public final Response response;

    public SOAIOExceptionV2(String message, Response response) {
        super(message);
        this.response = response;
    }
}
