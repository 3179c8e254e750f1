package ctrip.android.httpv2;

import java.util.List;
import java.util.function.Function;

/**
 * The app's server as a test gives it, through the HTTP client's interceptor hook: a request whose
 * URL the test answers gets status 200 and the test's bean, and its body is kept; any other request
 * goes on to the client. Not a test.
 */
public final class ServerAnswers {

    private ServerAnswers() {
    }

    /** beans gives the answer for a URL, or null to let the request through; sent may be null. */
    public static void answer(Function<String, Object> beans, List<Object> sent) {
        CTHTTPClient.setInterceptor((request, callback) -> {
            Object bean = beans.apply(request.getUrl());
            if (bean == null) {
                return false;
            }
            if (sent != null) {
                sent.add(request.getBodyData());
            }
            CTHTTPResponse<Object> response = new CTHTTPResponse<>();
            response.statusCode = 200;
            response.responseBean = bean;
            callback.onResponse(response);
            return true;
        });
    }
}
