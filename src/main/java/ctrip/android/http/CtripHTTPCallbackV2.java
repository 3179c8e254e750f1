package ctrip.android.http;

import java.io.IOException;

/**
 * Result callback of a {@link CtripHTTPClientV2} request.
 */
public interface CtripHTTPCallbackV2 {

    void onFailure(CtripHttpFailure failure);

    void onResponse(CtripHttpResponse response) throws IOException;
}
